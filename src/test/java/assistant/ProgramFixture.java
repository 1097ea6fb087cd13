package assistant;

import cp.system.AppCommon;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.stage.Stage;

/**
 * Starts the program once per test run the way Startup and Assistant do, headless (Monocle), in a
 * temporary home folder whose preferences already hold a language and switch the welcome dialog
 * off, so the start shows no dialog. A file is given on the command line by its relative path.
 * Tests then work on the running program on the FX thread.
 */
public class ProgramFixture {

    /** the file given on the command line, relative to the working folder */
    public static final String GIVEN_FILE = "target/given-on-command-line.xml";

    public static Path home;
    public static Stage stage;

    public static synchronized void start() throws Exception {
        // JavaFX can be started only once per run, so later calls return here.
        if (stage != null) {
            return;
        }
        home = Files.createTempDirectory("xmlassistant-home");
        // This is set before anything reads the home folder, so the program's config lands in the
        // temporary folder.
        System.setProperty("user.home", home.toString());
        Path config = Files.createDirectories(home.resolve(".xmlassistant"));
        String preferences = new String(Assistant.class.getResourceAsStream("defaults/preferences.xml").readAllBytes(), "UTF-8");
        // Both empty forms of dialogsDisabled are matched. Without the language and the disabled
        // welcome dialog, the start would open a dialog and wait.
        preferences = preferences.replace("</preferences>", "<language>en</language></preferences>")
                .replaceAll("<dialogsDisabled\\s*/>|<dialogsDisabled>\\s*</dialogsDisabled>", "<dialogsDisabled>dialogWelcome</dialogsDisabled>");
        Files.writeString(config.resolve("preferences.xml"), preferences);

        Files.writeString(Path.of(GIVEN_FILE), "<library><book id=\"1\"><title>Alpha</title></book></library>");
        // The arguments are set before start, which reads them.
        Startup.startupArgs = new String[] { GIVEN_FILE };
        AppCommon.initOperatingSystem();
        // This keeps the FX platform running while no window is showing between tests.
        Platform.setImplicitExit(false);
        CompletableFuture<Void> started = new CompletableFuture<>();
        Platform.startup(() -> started.complete(null));
        // A platform that does not come up within 30 seconds fails the run with a
        // TimeoutException.
        started.get(30, TimeUnit.SECONDS);
        stage = call(() -> {
            Stage main = new Stage();
            new Assistant().start(main);
            return main;
        });
        // lets the files queued by the start open
        call(() -> null);
    }

    /** Runs the code on the FX thread and gives its result, or throws what it threw. */
    public static <T> T call(Callable<T> code) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                result.complete(code.call());
            } catch (Throwable e) {
                result.completeExceptionally(e);
            }
        });
        // A stuck FX thread fails the test after 60 seconds.
        return result.get(60, TimeUnit.SECONDS);
    }

    public static File file(String name, String content) throws Exception {
        // Test files go into the temporary home, not the working folder.
        Path path = home.resolve(name);
        Files.writeString(path, content);
        return path.toFile();
    }
}
