/*
 * Edits a JDOM namespace's prefix and URI in a two-field dialog and validates both with JDOM's
 * Verifier when OK is pressed. The constructor keeps the namespace and its original prefix and
 * then builds the content, so fields read by getContent must be set first. Editing the prefix can
 * enable the "apply to children" checkbox. After OK, callers read the entered texts through
 * getValue1 and getValue2, and read the checkbox through getApplyToChildren.
 */
package assistant.dialogs;

import com.obtavio.fx.dialog.base.DialogBase;
import com.obtavio.fx.util.FxLayoutUtils;

import cp.util.FxBase;

import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

import org.jdom2.Namespace;
import org.jdom2.Verifier;

import xmltool.lang.L;
import xmltool.message.MessageDialog;

public class EditNamespaceDialog extends DialogBase {

    private TextField            text1;
    private TextField            text2;
    private String               value1           = null;
    private String               value2           = null;
    private String               desc1;
    private String               desc2;
    private Label                label1;
    private Label                label2;
    private Label                label3;
    private CheckBox             applyToChildrenButton;
    /**
     * Read only inside getContent, so it affects the controls only if it is already true when the
     * content is built.
     */
    private boolean              disableValue1    = false;
    /**
     * Stays at its default of true until an OK press passes both validations.
     */
    private boolean              applyToChildren  = true;


	private Namespace      namespace  = null;
	/**
	 * The prefix at construction, compared with the edited prefix in refreshCheckbox.
	 */
	private String         orgPrefix  = null;

	public EditNamespaceDialog
		(final Stage stage, final Namespace namespace,
	     final String title, final String desc1, final String desc2) {

		super(stage);

		this.namespace         = namespace;
		this.desc1             = desc1;
		this.desc2             = desc2;
		// Must be set before initContent, because getContent calls refreshCheckbox, which
		// dereferences orgPrefix.
		orgPrefix              = namespace.getPrefix();

		initContent();
		dialog.setTitle(title);
	}

	@Override
	protected Pane getContent() {

	    final GridPane pane = new GridPane();
        FxLayoutUtils.setDefaultSpacing(pane);

		label1 = FxBase.createLabel(desc1 + ":");
		text1 = FxBase.createText(namespace.getPrefix());
		// Re-checks the checkbox on every keystroke in the prefix field.
		text1.textProperty().addListener((observable, oldValue, newValue) -> {
		    refreshCheckbox();
		});

        label2 = FxBase.createLabel(desc2 + ":");
        text2 = FxBase.createText(namespace.getURI());

		if (disableValue1) {
		    label1.setDisable(true);
		    text1.setDisable(true);
		}

		label3 = FxBase.createLabel(L.get("UPDATE_CHILD_NS"));
        applyToChildrenButton = FxBase.createCheckbox
            (L.get("UPDATE_CHILD_NS_DESC"), L.get("APPLY_TO_CHILDREN_TT"), true);

        pane.add(label1, 0, 0);
        pane.add(text1,  1, 0);
        pane.add(label2, 0, 1);
        pane.add(text2,  1, 1);
        pane.add(label3,               0, 2);
        pane.add(applyToChildrenButton, 1, 2);

        refreshCheckbox();

        return pane;
	}

	public void disableValue1() {
	    disableValue1 = true;
	}

	public String getValue1() { return value1; }
	public String getValue2() { return value2; }

    /**
     * Only ever enables the checkbox, and only once the prefix differs from the original; typing
     * the original prefix back does not disable it again.
     */
    private void refreshCheckbox() {
        if (!orgPrefix.equals(text1.getText())) {
            applyToChildrenButton.setDisable(false);
        }
    }

	public boolean getApplyToChildren() {
	    return applyToChildren;
	}

	@Override
	protected boolean okPressed() {

	    // Stored before validation, so the getters return the rejected text after a failed OK.
	    value1 = text1.getText();
	    value2 = text2.getText();

        // Verifier returns null for a valid value; when both are invalid, only the prefix message
        // is shown.
        String errorPrefix = Verifier.checkNamespacePrefix(value1);
        String errorUri = Verifier.checkNamespaceURI(value2);
        if (errorPrefix != null) {
            MessageDialog.openWarning(L.get("INVALID"), errorPrefix);
            return false;
        }
        if (errorUri != null) {
            MessageDialog.openWarning(L.get("INVALID"), errorUri);
            return false;
        }

        // Reached only when both values are valid.
        applyToChildren = applyToChildrenButton.isSelected();
        return true;
	}
}
