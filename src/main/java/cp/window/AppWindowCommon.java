package cp.window;

import javafx.stage.Stage;

/**
 * Keeps the program's main window and the windows in use, to find the owner of dialogs and
 * messages.
 */
public class AppWindowCommon {

    /**
     * Any of the three may be null until it is set. The main window is the last fallback and may
     * itself be null.
     */
    private static Stage stageMainWindow;
    private static Stage focusedStage;
    private static Stage currentStage;

    /**
     * The stage dialogs and messages open over: the focused stage, else the current stage (the
     * floating window last in use), else the main window. Closed stages are skipped.
     */
    public static Stage getMessagesStage() {
        // A closed stage stays stored until it is replaced, so isShowing is checked on every call.
        if (focusedStage != null && focusedStage.isShowing()) {
            return focusedStage;
        }
        if (currentStage != null && currentStage.isShowing()) {
            return currentStage;
        }
        return stageMainWindow;
    }

    public static Stage getStageMainWindow() {
        return stageMainWindow;
    }

    public static void setStageMainWindow(Stage stage) {
        stageMainWindow = stage;
    }

    public static void setFocusedStage(Stage stage) {
        focusedStage = stage;
    }

    public static void setCurrentStage(Stage stage) {
        currentStage = stage;
    }
}
