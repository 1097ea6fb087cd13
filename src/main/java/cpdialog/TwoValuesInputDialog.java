package cpdialog;

import com.obtavio.fx.dialog.OneValueInputDialog;
import com.obtavio.misc.Pair;

import cpdialog.validate.IDialogValidation;

import javafx.scene.control.CheckBox;
import javafx.scene.layout.VBox;
import javafx.stage.Window;

/**
 * Asks the user for two values. Besides the field validations, inputs can be required and both
 * values can be checked together; value 1 can be fixed, or given up through a checkbox.
 */
public class TwoValuesInputDialog extends OneValueInputDialog {

    private IDialogValidation dialogValidation;
    /**
     * There is one flag per field; index 0 belongs to value 1.
     */
    private boolean[] forceInput = { false, false };
    private boolean value1Disabled = false;
    private CheckBox check1;

    /**
     * @param value1 text the first field starts with, may be null; likewise value2
     */
    public TwoValuesInputDialog(Window parent, String title, String label1, String label2, String value1, String value2) {
        super(parent, title, null, new String[] { label1, label2 }, new String[] { value1, value2 });
    }

    public void setDialogValidation(IDialogValidation dialogValidation) {
        this.dialogValidation = dialogValidation;
    }

    /** A required value must not be empty or blank when OK is pressed. */
    public void setForceInput(boolean force1, boolean force2) {
        forceInput = new boolean[] { force1, force2 };
    }

    /**
     * @param introduction text above the fields; info1 and info2 are shown under the fields
     */
    public void setTexts(String introduction, String info1, String info2) {
        info = introduction;
        fieldInfos[0] = info1;
        fieldInfos[1] = info2;
    }

    /** Value 1 keeps its start value and cannot be edited. */
    public void disableValue1() {
        value1Disabled = true;
        // The flag is kept so the checkbox listener leaves the field disabled after the checkbox
        // is cleared.
        fields[0].setDisable(true);
    }

    /**
     * Shows a checkbox under value 1; while it is selected, value 1 is empty and cannot be edited
     * (e.g. "default namespace" instead of a prefix).
     */
    public void setUseValue1Checkbox(boolean use, String text) {
        if (!use) {
            // Turning the checkbox off drops it entirely, and getCheck1Selected then gives false.
            check1 = null;
            return;
        }
        check1 = new CheckBox(text);
        check1.selectedProperty().addListener((observable, oldValue, selected) -> {
            if (selected) {
                // The text is cleared only on selecting. Clearing the checkbox leaves the field
                // empty but editable again.
                fields[0].setText("");
            }
            fields[0].setDisable(value1Disabled || selected);
        });
    }

    public boolean getCheck1Selected() {
        return check1 != null && check1.isSelected();
    }

    @Override
    protected VBox getFieldBox(int index) {
        VBox box = super.getFieldBox(index);
        if (index == 0 && check1 != null) {
            // The checkbox goes in at position 1, right after the first child of the field's box.
            box.getChildren().add(1, check1);
        }
        return box;
    }

    @Override
    protected Pair<String, String> validateDialog() {
        for (int i = 0; i < 2; i++) {
            // Disabled fields, whether fixed or given up through the checkbox, are never required.
            // Input made only of whitespace counts as missing.
            if (forceInput[i] && !fields[i].isDisabled() && getValue(i).trim().isEmpty()) {
                // The first missing field gets the focus, and the remaining fields are not
                // checked.
                fields[i].requestFocus();
                return Pair.get(text("INPUT_MISSING", "Input missing"), text("VALUE_MISSING", "Please fill in every field."));
            }
        }
        // The joint check runs only after every required field has passed; null lets OK go
        // through.
        return dialogValidation == null ? null : dialogValidation.validate(this);
    }

    public String getValue2() {
        return getValue(1);
    }
}
