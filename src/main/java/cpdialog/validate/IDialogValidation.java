package cpdialog.validate;

import com.obtavio.misc.Pair;

import cpdialog.TwoValuesInputDialog;

/**
 * Checks the values of a TwoValuesInputDialog together, when OK is pressed.
 */
public interface IDialogValidation {

    /**
     * @return null when the values are fine, else the title and the message shown to the user
     */
    Pair<String, String> validate(TwoValuesInputDialog dialog);
}
