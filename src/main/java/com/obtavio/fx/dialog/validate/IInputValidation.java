package com.obtavio.fx.dialog.validate;

import com.obtavio.misc.Pair;

/**
 * Checks the text of an input field.
 */
public interface IInputValidation {

    /**
     * @return null when the input is fine, else the title and the message shown to the user
     */
    Pair<String, String> validate(String input);
}
