/*
 * Opens error, warning and information alerts over the stage chosen by AppWindowCommon, and hands
 * yes/no and yes/no/cancel confirmations to MessageBase.
 */
package xmltool.message;

import cp.dialog.MessageBase;
import cp.window.AppWindowCommon;

import javafx.application.Platform;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.stage.Window;

/**
 * The program's message boxes, shown over the messages stage. Boxes that give no answer may be
 * opened from any thread.
 */
public class MessageDialog {

    public static void openError(String title, String text) {
        show(Alert.AlertType.ERROR, title, text, null);
    }

    public static void openWarning(String title, String text) {
        show(Alert.AlertType.WARNING, title, text, null);
    }

    public static void openInformation(String title, String text) {
        show(Alert.AlertType.INFORMATION, title, text, null);
    }

    /** The detail, such as a file path, is shown below the text. */
    public static void openInformation(String title, String text, String detail) {
        show(Alert.AlertType.INFORMATION, title, text, detail);
    }

    public static ButtonType showConfirmYesNoCancel(String text, String detail, String title) {
        return MessageBase.showConfirmYesNoCancel(AppWindowCommon.getMessagesStage(), text, detail, title);
    }

    public static Boolean showConfirmDialogYesNo(Window owner, String text, String title) {
        // A null owner falls back to the messages stage. The title is passed to MessageBase ahead
        // of the text, in a different order from this method's parameters.
        return MessageBase.showConfirmDialogYesNo(owner != null ? owner : AppWindowCommon.getMessagesStage(), title, null, text);
    }

    private static void show(Alert.AlertType type, String title, String text, String detail) {
        // Off the FX thread the call is queued and returns at once. On the FX thread, showAndWait
        // blocks until the box is closed.
        if (!Platform.isFxApplicationThread()) {
            Platform.runLater(() -> show(type, title, text, detail));
            return;
        }
        // For example, the text "Saved" with the detail "out.xml" becomes "Saved", a blank line,
        // then "out.xml".
        String content = detail == null ? text : text + "\n\n" + detail;
        MessageBase.create(type, AppWindowCommon.getMessagesStage(), title, null, content).showAndWait();
    }
}
