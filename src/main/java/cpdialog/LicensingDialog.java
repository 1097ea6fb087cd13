package cpdialog;

import com.obtavio.fx.dialog.base.DialogBase;
import com.obtavio.misc.StringUtils;

import cpdialog.adapt.ILicensingDialogAdapt;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;
import javafx.stage.Window;

/**
 * Asks an unregistered user to buy a licence: an introduction, the state of the trial, two
 * coloured buy-now texts, a link to the order page and a button that opens the licence entry.
 */
public class LicensingDialog extends DialogBase {

    /**
     * The box and both buy-now flows use this width, so all the texts wrap at the same width.
     */
    private static final double WIDTH = 520;

    private final BuyNowText buyNowText1;
    private final BuyNowText buyNowText2;
    private final String introText;
    private final String orderUrl;
    private final String licensingText;
    private final ILicensingDialogAdapt adapt;

    /**
     * @param introText     text above everything else
     * @param orderUrl      the order page, shown as a link
     * @param licensingText the state of the trial, e.g. its days; null for none
     * @param onClosing     shown while the program closes: the OK button then reads "Close"
     */
    public LicensingDialog(Window parent, BuyNowText buyNowText1, BuyNowText buyNowText2, String introText,
            String orderUrl, String licensingText, boolean onClosing, ILicensingDialogAdapt adapt) {
        super(parent);
        this.buyNowText1 = buyNowText1;
        this.buyNowText2 = buyNowText2;
        this.introText = introText;
        this.orderUrl = orderUrl;
        this.licensingText = licensingText;
        this.adapt = adapt;
        hasButtonCancel = false;
        // The lookup below searches the dialog's scene, so it runs after initContent.
        initContent();
        dialog.setTitle(text("LICENSING_TITLE", "Licensing"));
        if (onClosing) {
            // Without Cancel, the default button is the OK button. Only its text changes; pressing
            // it still just closes the dialog.
            dialog.getScene().getRoot().lookupAll(".button").stream()
                    .filter(node -> node instanceof Button && ((Button) node).isDefaultButton())
                    .forEach(node -> ((Button) node).setText(text("CLOSE", "Close")));
        }
    }

    @Override
    protected Node getContent() {
        VBox box = new VBox(10);
        box.setPrefWidth(WIDTH);
        box.getChildren().add(wrappedLabel(introText));
        // Without a trial state, no bold label is added and the buy-now texts follow the
        // introduction directly.
        if (StringUtils.isValue(licensingText)) {
            Label labelLicensing = wrappedLabel(licensingText);
            setBold(labelLicensing);
            box.getChildren().add(labelLicensing);
        }
        box.getChildren().add(buyNowText1.createTextFlow());
        box.getChildren().add(buyNowText2.createTextFlow());

        // The link shows the order address itself. Opening it is left to the program through
        // adapt.
        Hyperlink linkOrder = new Hyperlink(orderUrl);
        // Both actions call adapt, so it must not be null once the dialog is shown.
        linkOrder.setOnAction(event -> adapt.openURL(orderUrl));
        Button buttonEnterLicense = new Button(text("LICENSE_ENTER", "Enter license..."));
        buttonEnterLicense.setOnAction(event -> adapt.openEnterLicenseDialog());
        box.getChildren().addAll(linkOrder, buttonEnterLicense);
        return box;
    }

    @Override
    protected boolean okPressed() {
        return true;
    }

    private static Label wrappedLabel(String text) {
        Label label = new Label(text);
        label.setWrapText(true);
        return label;
    }

    /**
     * A buy-now text in two parts, the first bold, both in one colour.
     */
    public static class BuyNowText {

        private final String first;
        private final String second;
        private final Color color;

        /**
         * Instances come only from get.
         */
        private BuyNowText(String first, String second, Color color) {
            this.first = first;
            this.second = second;
            this.color = color;
        }

        public static BuyNowText get(String first, String second, Color color) {
            return new BuyNowText(first, second, color);
        }

        private TextFlow createTextFlow() {
            // The trailing space separates the two parts, which share one flow.
            Text textFirst = new Text(first + " ");
            setBold(textFirst);
            Text textSecond = new Text(second);
            textFirst.setFill(color);
            textSecond.setFill(color);
            TextFlow flow = new TextFlow(textFirst, textSecond);
            // The width is capped at the box width, so the flow wraps inside the dialog.
            flow.setMaxWidth(WIDTH);
            return flow;
        }
    }
}
