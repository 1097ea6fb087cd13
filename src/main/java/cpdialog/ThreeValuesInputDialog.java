package cpdialog;

import com.obtavio.fx.dialog.OneValueInputDialog;
import com.obtavio.fx.dialog.validate.IInputValidation;

import javafx.stage.Window;

/**
 * Asks the user for three values.
 */
public class ThreeValuesInputDialog extends OneValueInputDialog {

    /**
     * @param value1 text the first field starts with, may be null; likewise value2 and value3
     */
    public ThreeValuesInputDialog(Window parent, String title, String label1, String label2, String label3, String value1,
            String value2, String value3) {
        // Field indexes are 0-based: value 2 is index 1 and value 3 is index 2. The first value is
        // read with getValue(0).
        super(parent, title, null, new String[] { label1, label2, label3 }, new String[] { value1, value2, value3 });
    }

    /**
     * Only the second field gets its validation through this method.
     */
    public void setValidationField2(IInputValidation validation) {
        setValidation(1, validation);
    }

    public String getValue2() {
        return getValue(1);
    }

    public String getValue3() {
        return getValue(2);
    }
}
