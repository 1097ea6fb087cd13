/*
 * Checks the main window's tabs through Driver, which opens files and answers message boxes from
 * the test thread while the FX thread stays free. The tests cover finding a file's tab from its
 * dock node and closing through the context menu of a tab that is not selected. They also cover
 * closes refused with Cancel at the save question, and a file moved into its own window and docked
 * back. The last test follows the layout of a file's parts while the text view and split change.
 * Each test closes its files in a finally block through Driver.close, which hides modal boxes left
 * open and skips views already closed.
 */
package assistant.window;

import static assistant.ProgramFixture.call;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import assistant.ProgramFixture;
import assistant.file.FileView;

import com.anchorage.docks.containers.subcontainers.DockSplitterContainer;
import com.anchorage.docks.node.DockNode;

import java.util.stream.Collectors;

import javafx.geometry.Orientation;
import javafx.scene.AccessibleAction;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Tab;
import javafx.scene.input.ContextMenuEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import xmltool.lang.L;
import xmltool.misc.App;
import xmltool.misc.AppActions;

/** The tabs of the main window: finding content by its tab, refused closings, files in their own window. */
class AssistantTabsTest {

    @BeforeAll
    static void start() throws Exception {
        ProgramFixture.start();
    }

    /**
     * The dock node is read on the FX thread; it is the content of the file's tab.
     */
    private static DockNode node(FileView view) throws Exception {
        return call(() -> AssistantWindow.inst.getFileInst(view).dockNode);
    }

    private static boolean open(FileView view) throws Exception {
        // The file counts as open while the window's file views still hold its view.
        return call(() -> AssistantWindow.inst.getFileViews().contains(view));
    }

    /** Presses the close button of the tab's header as the user does. */
    private static void pressClose(Tab tab) {
        // The header is the ".tab" node that holds this tab under Tab.class in its properties. Its
        // close button is fired through the FIRE accessible action, as a press would. It runs
        // without waiting, because the close can show a modal save question that the test thread
        // must answer.
        Driver.later(() -> tab.getTabPane().lookupAll(".tab").stream().filter(header -> header.getProperties().get(Tab.class) == tab)
                .findFirst().get().lookup(".tab-close-button").executeAccessibleAction(AccessibleAction.FIRE));
    }

    @Test
    void contentAddedAsTabIsFoundAgainByItsTab() throws Exception {
        FileView first = Driver.open("tabs-first.xml", "<a/>");
        // Two files are opened so the test can show that closing one leaves the other and its tab.
        FileView second = Driver.open("tabs-second.xml", "<b/>");
        try {
            DockNode node = node(first);
            Tab tab = call(() -> AssistantWindow.inst.getTabOfNode(node));
            assertSame(node, tab.getContent());
            // the tab's context menu acts on the content of the right-clicked tab, not on the selected one
            call(() -> {
                // The request goes to the tab's graphic, the node the tab's context menu reacts
                // to.
                tab.getGraphic().fireEvent(new ContextMenuEvent(ContextMenuEvent.CONTEXT_MENU_REQUESTED, 0, 0, 0, 0, false, null));
                return null;
            });
            // Any showing context menu is taken.
            ContextMenu menu = Driver.await(ContextMenu.class, m -> true);
            call(() -> {
                menu.getItems().stream().filter(i -> L.get("TAB_CLOSE").equals(i.getText())).findFirst().get().fire();
                menu.hide();
                return null;
            });
            assertFalse(open(first));
            assertNull(call(() -> AssistantWindow.inst.getTabOfNode(node)));
            assertTrue(open(second));
            DockNode secondNode = node(second);
            assertNotNull(call(() -> AssistantWindow.inst.getTabOfNode(secondNode)));
        } finally {
            // Both are closed again; Driver.close does nothing for a view already closed.
            Driver.close(first);
            Driver.close(second);
        }
    }

    @Test
    void closingRefusedBySaveQuestionKeepsTheTab() throws Exception {
        FileView view = Driver.open("tabs-dirty.xml", "<a/>");
        try {
            DockNode node = node(view);
            Tab tab = call(() -> AssistantWindow.inst.getTabOfNode(node));
            // A dirty file makes closing ask the save question.
            call(() -> { view.setDirty(true); return null; });
            pressClose(tab);
            Driver.answer(L.get("SAVE_FILE_QUESTION_TITLE")::equals, ButtonType.CANCEL);
            assertTrue(open(view));
            // Cancel keeps the same Tab object, not a new one.
            assertSame(tab, call(() -> AssistantWindow.inst.getTabOfNode(node)));

            pressClose(tab);
            Driver.answer(L.get("SAVE_FILE_QUESTION_TITLE")::equals, ButtonType.NO);
            // Closing goes on after the box hides, so the test waits until the view has left the
            // file views.
            Driver.until(() -> !AssistantWindow.inst.getFileViews().contains(view));
            assertNull(call(() -> AssistantWindow.inst.getTabOfNode(node)));
        } finally {
            Driver.close(view);
        }
    }

    @Test
    void fileInItsOwnWindowStaysDocksBackOrClosesThere() throws Exception {
        FileView view = Driver.open("tabs-window.xml", "<a/>");
        try {
            DockNode node = node(view);
            call(() -> { AppActions.openInWindow(); return null; });
            // In its own window the dock node shows in its floatable stage instead of a tab.
            Stage window = call(node::getFloatableStage);
            assertTrue(Driver.showing(window));
            assertNull(call(() -> AssistantWindow.inst.getTabOfNode(node)));
            assertNotSame(view, call(() -> App.fileSelectedInMainWindow));

            // a refused closing keeps the file in its window
            call(() -> { view.setDirty(true); return null; });
            // The close request is fired without waiting because it shows a modal save question.
            Driver.later(() -> window.fireEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSE_REQUEST)));
            Driver.answer(L.get("SAVE_FILE_QUESTION_TITLE")::equals, ButtonType.CANCEL);
            assertTrue(Driver.showing(window));
            assertTrue(open(view));

            // docked back from the window's title bar, it is a tab and the main window's file again
            call(() -> {
                // The dock-back button is found among the ".button" nodes of the node's content by
                // its text; get() throws if none matches.
                node.getContent().lookupAll(".button").stream().map(Button.class::cast)
                        .filter(b -> L.get("DOCK_BACK").equals(b.getText())).findFirst().get().fire();
                return null;
            });
            // Docking back makes the file the main window's selected file again, which the test
            // waits for.
            Driver.until(() -> App.fileSelectedInMainWindow == view);
            assertFalse(Driver.showing(window));
            assertNotNull(call(() -> AssistantWindow.inst.getTabOfNode(node)));

            // closed in its window, the file is closed
            call(() -> { AppActions.openInWindow(); return null; });
            // The stage is fetched again after the second move rather than reused from the first.
            Stage again = call(node::getFloatableStage);
            Driver.later(() -> again.fireEvent(new WindowEvent(again, WindowEvent.WINDOW_CLOSE_REQUEST)));
            // No closes the file without saving; its window goes too.
            Driver.answer(L.get("SAVE_FILE_QUESTION_TITLE")::equals, ButtonType.NO);
            Driver.until(() -> !AssistantWindow.inst.getFileViews().contains(view));
            assertFalse(Driver.showing(again));
        } finally {
            Driver.close(view);
        }
    }

    /** The layout of a file view's station: its parts by title, splits as H[..] or V[..]. */
    private static String layout(Node part) {
        // A dock node gives the title of its content.
        if (part instanceof DockNode) {
            return ((DockNode) part).getContent().getTitle();
        }
        boolean split = part instanceof DockSplitterContainer;
        // A splitter gives its items and any other node is cast to Pane, giving its children. So
        // every node below the station must be a dock node, a splitter or a Pane, or the cast
        // throws.
        String inner = (split ? ((DockSplitterContainer) part).getItems() : ((Pane) part).getChildren()).stream()
                .map(AssistantTabsTest::layout).collect(Collectors.joining(","));
        // Panes add no brackets, so a station holding a vertical split of [horizontal split of
        // tree and edit] and code gives "V[H[tree,edit],code]".
        return !split ? inner : (((DockSplitterContainer) part).getOrientation() == Orientation.HORIZONTAL ? "H[" : "V[") + inner + "]";
    }

    @Test
    void fileLayoutCollapsesWhenPartsLeave() throws Exception {
        FileView view = Driver.open("tabs-layout.xml", "<a><b/></a>");
        DockNode node = node(view);
        // The station is the center of the BorderPane at the center of the dock node's content; it
        // is read once and kept after the file closes.
        Node station = call(() -> ((BorderPane) node.getContent().getCenter()).getCenter());
        try {
            String tree = L.get("XML_TREE");
            String edit = L.get("XML_EDIT");
            String code = L.get("XML_CODE");
            // the code shown twice is there once; the split changes keep no container with one part
            call(() -> { AppActions.openTextedit(); AppActions.openTextedit(); return null; });
            assertEquals("V[H[" + tree + "," + edit + "]," + code + "]", call(() -> layout(station)));
            call(() -> { AppActions.setSplit(false); return null; });
            // Without split, tree and code share a vertical split above the edit pane.
            assertEquals("V[V[" + tree + "," + code + "]," + edit + "]", call(() -> layout(station)));
            call(() -> { AppActions.setSplit(true); return null; });
            // With split the outer split turns horizontal; the inner tree and code split stays
            // vertical.
            assertEquals("H[V[" + tree + "," + code + "]," + edit + "]", call(() -> layout(station)));
            // closing the file takes the code away and collapses its split
            Driver.close(view);
            // With the code gone, its split collapses and tree and edit stay in the horizontal
            // split.
            assertEquals("H[" + tree + "," + edit + "]", call(() -> layout(station)));
        } finally {
            Driver.close(view);
        }
    }
}
