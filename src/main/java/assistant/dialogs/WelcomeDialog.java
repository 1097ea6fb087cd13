/*
 * Builds a welcome dialog that stacks a title, a tutorial section that opens a localized URL, an
 * example section that opens an example through AppActions, and a checkbox. The checkbox mirrors
 * whether "dialogWelcome" appears under the "display.dialogsDisabled" user preference. The cancel
 * button is turned off before the content is built, and okPressed writes the checkbox state back
 * to that preference.
 */
package assistant.dialogs;

import com.obtavio.fx.dialog.base.DialogBase;
import com.obtavio.fx.util.FxFontUtils;
import com.obtavio.fx.util.FxLayoutUtils;

import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import xmltool.lang.L;
import xmltool.misc.AppActions;
import xmltool.misc.AppPreferences;
import xmltool.util.rcp.RcpMiscUtils;

public class WelcomeDialog extends DialogBase {
	
	private static final int FONT_SIZE_SUBHEADER = 14;

    private CheckBox            checkShow;


	public WelcomeDialog(final Stage parent) {
		
		super(parent);
		
		// Cleared before initContent builds the dialog.
		hasButtonCancel = false;
        initContent();
		dialog.setTitle(L.get("WELCOME"));
		
	}
	
	@Override
	protected Pane getContent() {
		
		final VBox vBox = new VBox();
		vBox.setSpacing(FxLayoutUtils.SPACING_MORE);
		// The order of these calls sets the top-to-bottom order of the sections in the VBox.
		addTitle(vBox);
        addContentTutorial(vBox);
        addContentExample(vBox);
		addShowCheckbox(vBox);
		
		return vBox;
	}
	
	private void addTitle(final Pane parent) {
		
		final Label label = RcpMiscUtils.createLabelBlue(L.get("WELCOME_TITLE"), null);
		final Label labelText = RcpMiscUtils.createLabel(L.get("WELCOME_TEXT"), null);
        label.getStyleClass().add("titles");
		parent.getChildren().add(label);
		parent.getChildren().add(labelText);
	}

    private void addContentTutorial(final Pane parent) {
        
        final Label header = RcpMiscUtils.createLabelBlue(L.get("WELCOME_HEADER2"), null);
        final Label labelText = RcpMiscUtils.createLabel(L.get("WELCOME_INFO2"), null);
        FxFontUtils.addFontSize(header, FONT_SIZE_SUBHEADER);

        final Button button = new Button(L.get("WELCOME_OPEN2"));
        button.setOnAction(e -> {
            // The target address is itself a localized string, so it can differ per language.
            RcpMiscUtils.openUrl(L.get("URL_ASSISTANT"));
        });

        parent.getChildren().add(header);
        parent.getChildren().add(labelText);
        parent.getChildren().add(button);
        
    }

    private void addContentExample(final Pane parent) {
        
        final Label header = RcpMiscUtils.createLabelBlue(L.get("WELCOME_HEADER1"), null);
        final Label labelText = RcpMiscUtils.createLabel(L.get("WELCOME_INFO1"), null);
        FxFontUtils.addFontSize(header, FONT_SIZE_SUBHEADER);

        final Button button = new Button(L.get("WELCOME_OPEN1"));
        button.setOnAction(e -> {
            AppActions.openExample();
            
        });

        parent.getChildren().add(header);
        parent.getChildren().add(labelText);
        parent.getChildren().add(button);
        
    }

	private void addShowCheckbox(final Pane parent) {

	    final GridPane pane = new GridPane();
		// True when "dialogWelcome" is already listed under "display.dialogsDisabled"; the
		// checkbox starts in that state.
		final boolean welcomeDisabled =
		    AppPreferences.hasUserPreference("display.dialogsDisabled",
		        "dialogWelcome");

        checkShow = new CheckBox(L.get("SHOW_WELCOME"));
		checkShow.setSelected(welcomeDisabled);
		pane.add(checkShow, 0, 0);
		
		parent.getChildren().add(pane);
	}

	@Override
	protected boolean okPressed() {

		// Checked adds the entry and unchecked removes it, so after every OK the preference
		// matches the checkbox.
		if (checkShow.isSelected()) {
			AppPreferences.addToUserPreference("display.dialogsDisabled",
			    "dialogWelcome");
		}
		else {
	        AppPreferences.removeFromUserPreference("display.dialogsDisabled",
	            "dialogWelcome");
		}
		
		return true;
	}

}
