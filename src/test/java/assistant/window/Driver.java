package assistant.window;

import assistant.ProgramFixture;
import assistant.TestNodes;
import assistant.file.FileView;
import assistant.files.FileType;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;

import xmltool.misc.App;

/** Drives the running program from the test thread: opens files, finds and answers its windows. */
class Driver {

    /** Opens a new file with the content as a tab and gives its view. */
    static FileView open(String name, String content) throws Exception {
        File file = ProgramFixture.file(name, content);
        return ProgramFixture.call(() -> {
            App.openFile(file, FileType.FILE_TYPE_NORMAL);
            return TestNodes.view(file);
        });
    }

    /** Hides dialogs a failed test left open, then closes the file without a save question. */
    static void close(FileView view) throws Exception {
        ProgramFixture.call(() -> {
            // Collected first, as hiding a window changes the window list being streamed.
            Window.getWindows().stream().filter(w -> w instanceof Stage && ((Stage) w).getModality() != Modality.NONE)
                    .collect(Collectors.toList()).forEach(Window::hide);
            if (AssistantWindow.inst.getFileViews().contains(view)) {
                // Not dirty, so the closing asks no save question that would block this call.
                view.setDirty(false);
                AssistantWindow.inst.getFileInst(view).dockNode.requestClose();
            }
            return null;
        });
    }

    /** Runs the code on the FX thread without waiting, for code that opens a modal window. */
    static void later(Runnable code) {
        Platform.runLater(code);
    }

    /** Waits for a showing window that passes the test. */
    static <T extends Window> T await(Class<T> type, Predicate<T> test) throws Exception {
        // Waits at most 200 × 50 ms, ten seconds.
        for (int i = 0; i < 200; i++) {
            T found = ProgramFixture.call(() -> Window.getWindows().stream().filter(type::isInstance).map(type::cast)
                    .filter(w -> w.isShowing() && test.test(w)).findFirst().orElse(null));
            if (found != null) {
                return found;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no such window shows");
    }

    /** Waits until the condition, checked on the FX thread, holds. */
    static void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !ProgramFixture.call(condition); i++) {
            Thread.sleep(50);
        }
        // Checked once more, so the last state decides even when the loop ran out.
        if (!ProgramFixture.call(condition)) {
            throw new AssertionError("the condition does not come true");
        }
    }

    /**
     * Waits for a message box whose title passes the test, answers it, waits until the code that
     * showed it has gone on, and gives its title.
     */
    static String answer(Predicate<String> title, ButtonType button) throws Exception {
        Stage box = await(Stage.class, s -> s.getScene().getRoot() instanceof DialogPane && title.test(s.getTitle()));
        // Pressed later, as the code going on after the box may open another modal window.
        later(() -> ((Button) ((DialogPane) box.getScene().getRoot()).lookupButton(button)).fire());
        until(() -> !box.isShowing());
        // Returns only after the events queued so far have run, so the code that showed the box
        // has gone on.
        ProgramFixture.call(() -> null);
        return box.getTitle();
    }

    /** Presses the button of the dialog (OK is the default button, Cancel the cancel button). */
    static void press(Stage dialog, boolean ok) {
        later(() -> dialog.getScene().getRoot().lookupAll(".button").stream().map(Button.class::cast)
                .filter(b -> ok ? b.isDefaultButton() : b.isCancelButton()).findFirst().get().fire());
    }

    /** Whether the window still shows after the events so far are processed. */
    static boolean showing(Window window) throws Exception {
        return ProgramFixture.call(window::isShowing);
    }

    static Node find(Node root, String selector, int index) {
        // The match at that place in the lookup's result; throws when there are fewer matches.
        return root.lookupAll(selector).toArray(new Node[0])[index];
    }
}
