/*
 * Checks the trial logic of LicenseChecker, which works from the last-modified time of the licence
 * data file, and checks that licences are refused. Before each test the App statics it touches are
 * saved and App.applicationDir is pointed at a temporary directory. After each test those statics
 * are put back, the flags are reset and any modal window still showing is hidden. check backdates
 * the file and runs the checker, and the results are read from App.licensingText and the expiry
 * flags. The dialog test presses buttons through Platform.runLater and polls for each new window
 * with waitFor.
 */
package xmltool.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import assistant.ProgramFixture;

import com.obtavio.misc.LicenseConstants;
import com.obtavio.misc.LicenseProduct;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Predicate;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The trial check of LicenseChecker by the install date (trial days, grace period, full expiry)
 * and the refusal of licences, entered through the licensing and about dialogs or stored.
 */
class LicenseCheckerTest {

    /**
     * Milliseconds in one day: 24 × 60 × 60 × 1000.
     */
    private static final long DAY = 86400000L;

    @TempDir
    Path dir;

    private File applicationDir;
    private boolean unregistered;
    private String licensingText;

    @BeforeAll
    static void start() throws Exception {
        ProgramFixture.start();
    }

    @BeforeEach
    void useTempApplicationDir() {
        applicationDir = App.applicationDir;
        unregistered = App.unregistered;
        licensingText = App.licensingText;
        App.applicationDir = dir.toFile();
    }

    @AfterEach
    void restore() throws Exception {
        App.applicationDir = applicationDir;
        App.unregistered = unregistered;
        App.licensingText = licensingText;
        // The three flags are not saved; they go back to the values that resetFlags sets.
        resetFlags();
        // closes the dialogs still open, the innermost first
        ProgramFixture.call(() -> {
            // The windows are copied into an array first, because hiding a window takes it out of
            // the list being walked.
            Window[] windows = Window.getWindows().toArray(new Window[0]);
            for (int i = windows.length - 1; i >= 0; i--) {
                // Only modal stages are hidden, so the main window, whose modality is NONE, stays
                // open.
                if (windows[i] instanceof Stage && ((Stage) windows[i]).getModality() != Modality.NONE) {
                    windows[i].hide();
                }
            }
            return null;
        });
    }

    @Test
    void trialCountsItsDaysInTheLicensingText() throws Exception {
        // The day shown is daysAgo + 1, so 0 gives day 1 and 59 gives day 60 of 60.
        check(0);
        assertEquals("Trial version: day 1 of 60", App.licensingText);
        check(59);
        assertEquals("Trial version: day 60 of 60", App.licensingText);
        assertFalse(App.expired);
        assertTrue(App.unregistered);
    }

    @Test
    void afterTheTrialGraceDaysCountDownToFullExpiry() throws Exception {
        check(60);
        assertEquals("The trial period has expired", App.licensingText);
        // The grace days left are 159 − daysAgo: 60 gives 99, 158 gives 1, and 159 gives 0 with
        // full expiry.
        assertState(true, 99, false);
        check(158);
        assertState(true, 1, false);
        check(159);
        assertState(true, 0, true);
        check(400);
        // Long past the end, the days left stay at 0 rather than going negative.
        assertState(true, 0, true);
    }

    @Test
    void enteredOrStoredLicenceIsRefusedAndProgramStaysUnregistered() throws Exception {
        check(60);
        // The dialog is opened later on the FX thread, so this thread goes on while the dialog
        // waits.
        Platform.runLater(() -> App.showLicencingDialogIfNecessary(true, false, -1));
        Stage licensing = waitFor(window -> "Licensing".equals(((Stage) window).getTitle()));
        assertTrue(ProgramFixture.call(() -> licensing.getScene().getRoot().lookupAll(".label").stream()
                .anyMatch(node -> App.licensingText.equals(((Label) node).getText()))));
        fire(licensing, "Enter license...");

        Stage about = waitFor(window -> "About".equals(((Stage) window).getTitle()));
        ProgramFixture.call(() -> {
            ((TextArea) about.getScene().getRoot().lookup(".text-area")).setText("NOT-A-LICENCE");
            return null;
        });
        fire(about, "Apply license");
        Stage error = waitFor(window -> window.getScene().getRoot() instanceof DialogPane
                && "Invalid license".equals(((Stage) window).getTitle()));
        Platform.runLater(() -> ((Button) ((DialogPane) error.getScene().getRoot()).lookupButton(ButtonType.OK)).fire());
        // An empty call goes through the FX thread, so the OK press queued just before has run
        // when the check follows.
        ProgramFixture.call(() -> null);
        assertFalse(error.isShowing());
        File licenseFile = LicenseConstants.getLicenceFileLocation(LicenseProduct.XML_ASSISTANT);
        assertTrue(App.unregistered);
        // The refused licence leaves the program unregistered and writes no licence file.
        assertFalse(licenseFile.exists());

        // a licence file put in place by hand is not taken either
        Files.writeString(licenseFile.toPath(), "Name\nStreet\nTown\n2024-01-01\n1\n");
        try {
            check(0);
            assertTrue(App.unregistered);
            assertEquals("Trial version: day 1 of 60", App.licensingText);
        } finally {
            // The hand-written file is deleted even when an assertion fails, so later checks do
            // not find it.
            Files.delete(licenseFile.toPath());
        }
    }

    /** Dates the install file daysAgo days back and runs the program's licence check. */
    private static void check(int daysAgo) throws Exception {
        resetFlags();
        File dat = App.getLicenseDatFile();
        // createNewFile keeps an existing file as it is; only its time is set on the next line.
        dat.createNewFile();
        // DAY is a long, so the product is computed in long: 400 days give 34,560,000,000 ms,
        // which an int could not hold.
        assertTrue(dat.setLastModified(System.currentTimeMillis() - daysAgo * DAY));
        new LicenseChecker().checkLicense();
    }

    private static void resetFlags() {
        App.expired = false;
        App.fullExpired = false;
        // -1 is the value that stands for days left not set, before a check runs.
        App.daysLeftGracePeriod = -1;
    }

    private static void assertState(boolean expired, int daysLeft, boolean fullExpired) {
        assertEquals(expired, App.expired);
        assertEquals(daysLeft, App.daysLeftGracePeriod);
        assertEquals(fullExpired, App.fullExpired);
    }

    /** Presses the button later on the FX thread, as the dialog it opens waits there. */
    private static void fire(Stage stage, String text) {
        Platform.runLater(() -> stage.getScene().getRoot().lookupAll(".button").stream()
                .filter(node -> text.equals(((Button) node).getText())).findFirst()
                .ifPresent(node -> ((Button) node).fire()));
    }

    /** The showing window that passes the test, waited for up to 10 s since a modal one opens later. */
    private static Stage waitFor(Predicate<Window> test) throws Exception {
        for (int i = 0; i < 100; i++) {
            Stage found = ProgramFixture.call(() -> (Stage) Window.getWindows().stream()
                    .filter(window -> window.isShowing() && window instanceof Stage && window != ProgramFixture.stage)
                    .filter(test).findFirst().orElse(null));
            if (found != null) {
                return found;
            }
            Thread.sleep(100);
        }
        // This is reached after 100 tries 100 ms apart.
        throw new AssertionError("window did not open");
    }
}
