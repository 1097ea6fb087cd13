package cp.util;

import javafx.scene.control.Control;
import javafx.scene.control.TextInputControl;

/**
 * Helpers for controls.
 */
public class FxControlUtils {

    /** Focuses the control and, for a text input, selects its whole text. */
    public static void selectAndFocus(Control control) {
        // Focus is requested for every control; only text inputs also get their whole text
        // selected.
        control.requestFocus();
        if (control instanceof TextInputControl) {
            ((TextInputControl) control).selectAll();
        }
    }
}
