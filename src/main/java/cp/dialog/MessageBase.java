package cp.dialog;

import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.stage.Window;

/**
 * Message boxes over a given window.
 */
public class MessageBase {

    public static void openInformation(Window owner, String title, String text) {
        // Blocks until the box is closed.
        create(Alert.AlertType.INFORMATION, owner, title, null, text).showAndWait();
    }

    /** Gives YES, NO or CANCEL; closing the box counts as CANCEL. */
    public static ButtonType showConfirmYesNoCancel(Window owner, String header, String text, String title) {
        Alert alert = create(Alert.AlertType.CONFIRMATION, owner, title, header, text);
        // Replaces the default OK and Cancel buttons.
        alert.getButtonTypes().setAll(ButtonType.YES, ButtonType.NO, ButtonType.CANCEL);
        return alert.showAndWait().orElse(ButtonType.CANCEL);
    }

    /** Gives true for yes, false for no, null where the box was closed without an answer. */
    public static Boolean showConfirmDialogYesNo(Window owner, String title, String header, String text) {
        // The two methods take title, header and text in different orders; this call puts them in
        // the right places.
        ButtonType answer = showConfirmYesNoCancel(owner, header, text, title);
        // For example, YES gives true, NO gives false, and closing the box gives null.
        return answer == ButtonType.CANCEL ? null : answer == ButtonType.YES;
    }

    public static Alert create(Alert.AlertType type, Window owner, String title, String header, String text) {
        Alert alert = new Alert(type);
        // The owner is set only while it is showing; otherwise the alert has no owner.
        if (owner != null && owner.isShowing()) {
            alert.initOwner(owner);
        }
        alert.setTitle(title);
        alert.setHeaderText(header);
        alert.setContentText(text);
        alert.setResizable(true);
        return alert;
    }
}
