/*
 * Starts the program once through ProgramFixture, then checks on the FX thread the main window's
 * menu bar and the tree of the file passed as a command-line argument.
 */
package assistant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import assistant.file.FileView;
import assistant.window.AssistantWindow;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.layout.BorderPane;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import xmltool.TreeNode;
import xmltool.misc.App;

/**
 * The program's start: the main window with its menus, and the file given on the command line
 * opened as a tab with its tree.
 */
class AssistantStartTest {

    @BeforeAll
    static void start() throws Exception {
        // Every test in the class shares this start. The fixture returns at once if the program is
        // already running.
        ProgramFixture.start();
    }

    @Test
    void mainWindowComesUpWithItsMenus() throws Exception {
        List<String> menus = ProgramFixture.call(() -> {
            // The scene root is expected to be a BorderPane with the menu bar at the top. A
            // failing cast reaches the test as the exception thrown by call.
            MenuBar bar = (MenuBar) ((BorderPane) ProgramFixture.stage.getScene().getRoot()).getTop();
            return bar.getMenus().stream().map(Menu::getText).collect(Collectors.toList());
        });
        assertEquals(List.of("File", "Edit", "View", "Tools", "Help"), menus);
        assertTrue(ProgramFixture.stage.isShowing());
        // The fixture writes only preferences.xml, so a rules.xml present here was created by the
        // program's start.
        assertTrue(new File(ProgramFixture.home.toFile(), ".xmlassistant/rules.xml").isFile());
    }

    @Test
    void fileGivenOnTheCommandLineOpensAsTabWithItsTree() throws Exception {
        FileView view = ProgramFixture.call(() -> AssistantWindow.inst.getFileViews().stream()
                .filter(v -> v.o.file != null && v.o.file.getPath().endsWith("given-on-command-line.xml")).findFirst().orElse(null));
        assertNotNull(view);
        TreeNode root = ProgramFixture.call(() -> view.o.fileTree.getRootNode());
        assertEquals("library", root.getElement().getName());
        // The given file holds one book under library, so the root has exactly one child.
        assertEquals(1, root.getChildren().size());
        assertNotNull(ProgramFixture.call(() -> App.getConfigDir()));
    }
}
