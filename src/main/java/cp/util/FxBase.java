package cp.util;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Control;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.Tooltip;
import javafx.scene.input.ContextMenuEvent;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;

/**
 * Factories and helpers for the JavaFX controls used all over the program.
 */
public class FxBase {

    private static final Color COLOR_BLUE_LIGHT = Color.rgb(80, 135, 210);

    public static Label createLabel(String text) {
        return new Label(text);
    }

    public static Label createLabelBold(String text) {
        Label label = new Label(text);
        label.setStyle("-fx-font-weight: bold;");
        return label;
    }

    /** A light blue label, e.g. for headings. */
    public static Label createLabelBlueLight(String text, String tooltip) {
        Label label = new Label(text);
        label.setTextFill(COLOR_BLUE_LIGHT);
        setTooltip(label, tooltip);
        return label;
    }

    public static Button createButton(String text) {
        return new Button(text);
    }

    public static CheckBox createCheckBox(String text) {
        return new CheckBox(text);
    }

    public static CheckBox createCheckBox(String text, String tooltip) {
        CheckBox check = new CheckBox(text);
        setTooltip(check, tooltip);
        return check;
    }

    /**
     * Same as createCheckBox with a tooltip, plus the initial selection.
     */
    public static CheckBox createCheckbox(String text, String tooltip, boolean selected) {
        CheckBox check = createCheckBox(text, tooltip);
        check.setSelected(selected);
        return check;
    }

    public static <T> ChoiceBox<T> createChoiceBox() {
        return new ChoiceBox<>();
    }

    public static Hyperlink createHyperlink(String text, String tooltip) {
        Hyperlink link = new Hyperlink(text);
        setTooltip(link, tooltip);
        return link;
    }

    public static TextField createText(String text) {
        return new TextField(text);
    }

    /** A text area that wraps its lines. */
    public static TextArea createTextArea(String text) {
        TextArea area = new TextArea(text);
        area.setWrapText(true);
        return area;
    }

    /** Sets the tooltip text; null or empty removes the tooltip. */
    public static void setTooltip(Control control, String text) {
        // Null or empty text removes any tooltip set before.
        if (text == null || text.isEmpty()) {
            control.setTooltip(null);
            return;
        }
        Tooltip tooltip = new Tooltip(text);
        // Long texts wrap at 600 pixels instead of making one very wide line.
        tooltip.setWrapText(true);
        tooltip.setMaxWidth(600);
        control.setTooltip(tooltip);
    }

    public static void setEnabled(boolean enabled, MenuItem... items) {
        for (MenuItem item : items) {
            // Disabled is the opposite of enabled.
            item.setDisable(!enabled);
        }
    }

    /** Puts the toggles into one new group, so at most one of them is selected. */
    public static void setToggleGroup(Toggle... toggles) {
        // A new group on every call; each toggle leaves the group it was in before.
        ToggleGroup group = new ToggleGroup();
        for (Toggle toggle : toggles) {
            toggle.setToggleGroup(group);
        }
    }

    /** A white background, also for the view area of a scroll pane. */
    public static void setBackgroundWhite(Region region) {
        // The fill colours the region itself. The -fx-background style also reaches a scroll
        // pane's view area, which the fill does not.
        region.setBackground(new Background(new BackgroundFill(Color.WHITE, null, null)));
        // Appended, so the existing inline style is kept; each call appends it again.
        region.setStyle((region.getStyle() == null ? "" : region.getStyle()) + "-fx-background: white;");
    }

    /** Shows the menu at the mouse position of the event, owned by the node. */
    public static void showContextMenu(ContextMenuEvent event, ContextMenu menu, Node owner) {
        // Hidden first, so a menu that is still open moves to the new position.
        menu.hide();
        menu.show(owner, event.getScreenX(), event.getScreenY());
        // Consumed, so no other handler opens a second menu for the same event.
        event.consume();
    }
}
