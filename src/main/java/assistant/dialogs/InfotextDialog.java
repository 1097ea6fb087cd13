/*
 * Shows an information text with a "don't show again" checkbox. On OK it records the checkbox
 * state so the caller can read it through getDisableDialog.
 */
package assistant.dialogs;

import com.obtavio.fx.dialog.base.DialogBase;
import com.obtavio.fx.util.FxLayoutUtils;

import cp.util.FxBase;

import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

import xmltool.lang.L;

public class InfotextDialog extends DialogBase {

	private String               info;
	private CheckBox             check               = null;
	private boolean              disableDialog       = false;


	public InfotextDialog
		(final Stage parent,  final String title, final String info) {

		super(parent);
        this.info = info;
        initContent();
        dialog.setTitle(title);
	}

	@Override
	protected Pane getContent() {

	    final GridPane pane = new GridPane();
        FxLayoutUtils.setDefaultSpacing(pane);

        Label labelInfo = FxBase.createLabel(info);
        check = FxBase.createCheckBox(L.get("DONT_SHOW_AGAIN"));
        pane.add(labelInfo,       0, 0);
        pane.add(check,           0, 1);
        return pane;
	}

    public boolean getDisableDialog() { return disableDialog; }

	@Override
	protected boolean okPressed() {
	    // Captured only on OK; if the dialog is closed any other way, disableDialog stays false.
	    disableDialog = check.isSelected();
	    return true;
	}
}
