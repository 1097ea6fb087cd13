package assistant;

import assistant.file.FileView;
import assistant.window.AssistantWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.ScrollPane;
import javafx.stage.Stage;
import javafx.stage.Window;

/** Finds open files and controls in the program's panes and answers its message boxes, for the GUI tests. */
public class TestNodes {

    /** The view of the open file, or null. Call on the FX thread. */
    public static FileView view(File file) {
        // The file given is the receiver of equals, so a view whose file is null never matches.
        // When several views hold the same file, the first one is given.
        return AssistantWindow.inst.getFileViews().stream().filter(v -> file.equals(v.o.file)).findFirst().orElse(null);
    }

    /** Closes the file's tab from the test thread, answering No to each of the questions it asks. */
    public static void close(FileView view, int questions) throws Exception {
        ButtonType[] answers = new ButtonType[questions];
        Arrays.fill(answers, ButtonType.NO);
        answering(() -> {
            AssistantWindow.inst.getFileInst(view).dockNode.requestClose();
            return null;
        }, answers);
    }

    /** All nodes of the type below the root (the content of scroll panes included) that match, in order. */
    public static <T> List<T> findAll(Node root, Class<T> type, Predicate<T> matches) {
        List<T> found = new ArrayList<>();
        // The root itself is tested too, so the result can hold the root.
        if (type.isInstance(root) && matches.test(type.cast(root))) {
            found.add(type.cast(root));
        }
        // The content comes from getContent, so it is searched even before the skin puts it among
        // the scroll pane's children. The skin's own children are then skipped.
        if (root instanceof ScrollPane && ((ScrollPane) root).getContent() != null) {
            found.addAll(findAll(((ScrollPane) root).getContent(), type, matches));
        } else if (root instanceof Parent) {
            for (Node child : ((Parent) root).getChildrenUnmodifiable()) {
                found.addAll(findAll(child, type, matches));
            }
        }
        return found;
    }

    /**
     * The first match in depth-first order, or null when none matches.
     */
    public static <T> T find(Node root, Class<T> type, Predicate<T> matches) {
        List<T> found = findAll(root, type, matches);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Runs the code on the FX thread and answers the message boxes or dialogs it shows, one after
     * the other, with the buttons given (in the program's own dialogs OK is their default button);
     * gives the texts of the message boxes (the titles of the dialogs) answered.
     */
    public static List<String> answering(Callable<?> code, ButtonType... answers) throws Exception {
        CompletableFuture<Object> done = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                done.complete(code.call());
            } catch (Throwable e) {
                done.completeExceptionally(e);
            }
        });
        List<String> texts = new ArrayList<>();
        // Waits at most 3000 × 20 ms, about a minute. Each pass answers at most one box, and
        // answers left over when the code ends are never used.
        for (int i = 0; i < 3000 && !done.isDone(); i++) {
            if (texts.size() < answers.length) {
                ButtonType answer = answers[texts.size()];
                // The search and the press run on the FX thread while the code waits inside its
                // box.
                String text = ProgramFixture.call(() -> answerShowing(answer));
                if (text != null) {
                    texts.add(text);
                }
            }
            Thread.sleep(20);
        }
        // Throws the code's own failure, wrapped, or times out if the code is still running after
        // the wait.
        done.get(1, TimeUnit.SECONDS);
        return texts;
    }

    private static String answerShowing(ButtonType answer) {
        for (Window window : Window.getWindows()) {
            // The main stage is skipped so that its own default button is never pressed.
            Node root = window.isShowing() && window != ProgramFixture.stage ? window.getScene().getRoot() : null;
            if (root instanceof DialogPane) {
                ((Button) ((DialogPane) root).lookupButton(answer)).fire();
                return ((DialogPane) root).getContentText();
            }
            // A window that is not a DialogPane is answered only with OK, through its default
            // button. Any other answer leaves it showing.
            Button button = root == null || answer != ButtonType.OK ? null : find(root, Button.class, Button::isDefaultButton);
            if (button != null) {
                button.fire();
                return ((Stage) window).getTitle();
            }
        }
        return null;
    }
}
