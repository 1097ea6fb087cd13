/*
 * Checks that the Edit, View and later menus of the menu bar enable, check and rebuild their items
 * as the selection, the visible content and the stored options change, and that the input dialogs
 * opened from the Edit menu refuse bad input. Menus are reached by their index in the menu bar at
 * the top of the main window's BorderPane root. Items are found by the start of their localized
 * text. Reads and changes of the scene run inside ProgramFixture.call. Actions that open a dialog
 * are started with Driver.later, so the test thread stays free to wait for the dialog stage, fill
 * it and press its buttons. Each test opens its own file and closes it in a finally block.
 */
package assistant.window;

import static assistant.ProgramFixture.call;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import assistant.ProgramFixture;
import assistant.TestNodes;
import assistant.file.FileView;
import assistant.window.support.ContentType;

import com.anchorage.docks.node.DockNode;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.TreeView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.BorderPane;
import javafx.stage.Stage;

import org.jdom2.Element;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import xmltool.lang.L;
import xmltool.misc.AppActions;
import xmltool.misc.AppOptions;
import xmltool.misc.AppPreferences;

/** The menus of the menu bar following the program's state, and the input dialogs behind the Edit menu. */
class MenusTest {

    /**
     * Starts the program once for the whole class; every test below needs the main window and its
     * menu bar.
     */
    @BeforeAll
    static void start() throws Exception {
        ProgramFixture.start();
    }

    /**
     * The lookup runs inside call because JavaFX scene objects belong to the FX thread. The tests
     * use index 1 for the Edit menu, 2 for the View menu and 3 for the menu that holds
     * SELECT_BASICS.
     */
    private static Menu menu(int index) throws Exception {
        return call(() -> ((MenuBar) ((BorderPane) ProgramFixture.stage.getScene().getRoot()).getTop()).getMenus().get(index));
    }

    /** The item of the menu or of its submenus whose text starts with the text of the key. */
    private static MenuItem item(Menu menu, String key) {
        for (MenuItem item : menu.getItems()) {
            MenuItem found = item instanceof Menu ? item((Menu) item, key) : null;
            if (found != null || item.getText() != null && item.getText().startsWith(L.get(key))) {
                return found != null ? found : item;
            }
        }
        return null;
    }

    private static List<Boolean> enabled(Menu menu, String... keys) throws Exception {
        // Gives one Boolean per key, in the order of the keys, where true means the item is
        // enabled. For example, enabled(edit, "COPY", "DELETE") with the root selected yields
        // [true, false].
        return call(() -> List.of(keys).stream().map(key -> !item(menu, key).isDisable()).collect(Collectors.toList()));
    }

    /** Clicks the item as the menu skin does: a check or radio item toggles, then it fires. */
    private static void click(MenuItem item) throws Exception {
        // The selection changes before fire, so the item's action handler already reads the new
        // state. A radio item is only ever set to true, never cleared, as a click on an already
        // selected radio item leaves it selected.
        call(() -> {
            if (item instanceof CheckMenuItem) {
                ((CheckMenuItem) item).setSelected(!((CheckMenuItem) item).isSelected());
            } else if (item instanceof RadioMenuItem) {
                ((RadioMenuItem) item).setSelected(true);
            }
            item.fire();
            return null;
        });
    }

    /**
     * The first child element of the root, which is the book element in every document these tests
     * open.
     */
    private static Element book(FileView view) {
        return view.o.xmlManager.getDocument().getRootElement().getChildren().get(0);
    }

    @Test
    void editAndViewItemsFollowTheSelectedContent() throws Exception {
        FileView view = Driver.open("menus-select.xml", "<shelf><book><title>A</title></book></shelf>");
        Menu edit = menu(1);
        Menu show = menu(2);
        // Remembers whether the start tab was open before the test, so the finally block closes it
        // only if this test opened it.
        boolean hadStartTab = call(() -> AssistantWindow.inst.getDockNode(ContentType.RECENT, null) != null);
        try {
            // With the root selected, Copy and Find are on, while Delete is off for the root and
            // Undo is off because nothing has been edited yet.
            call(() -> { view.o.fileTree.selectRootNode(); return null; });
            assertEquals(List.of(true, false, false, true), enabled(edit, "COPY", "DELETE", "UNDO", "MENU_FIND"));
            call(() -> { view.o.fileTree.selectNode(book(view), false); return null; });
            assertEquals(List.of(true, true), enabled(edit, "COPY", "DELETE"));
            // Showing the start tab moves the visible content away from the file. Copy, Delete,
            // Find and the View check then turn off, so these items follow the visible content
            // rather than the last file shown.
            call(() -> { AppActions.openRecent(); return null; });
            assertEquals(List.of(false, false, false), enabled(edit, "COPY", "DELETE", "MENU_FIND"));
            assertEquals(List.of(false), enabled(show, "SHOW_ELEMENTS_WITH_CHILDREN"));
            call(() -> { AssistantWindow.inst.setFileVisible(view); return null; });
            assertEquals(List.of(true, true), enabled(edit, "DELETE", "MENU_FIND"));
            assertEquals(List.of(true), enabled(show, "SHOW_ELEMENTS_WITH_CHILDREN"));
        } finally {
            Driver.close(view);
            if (!hadStartTab) {
                // Optional guards against the start tab already being closed, where getDockNode
                // gives null.
                call(() -> { Optional.ofNullable(AssistantWindow.inst.getDockNode(ContentType.RECENT, null)).ifPresent(DockNode::requestClose); return null; });
            }
        }
    }

    @Test
    void viewChecksFollowClicksAndTheSelectedFile() throws Exception {
        Menu show = menu(2);
        CheckMenuItem children = (CheckMenuItem) item(show, "SHOW_ELEMENTS_WITH_CHILDREN");
        // Reads the stored option showRowsWithChildren from the appState element, with false as
        // the default.
        Callable<Boolean> stored = () -> AppOptions.getBooleanOption(AppOptions.getMainElement("appState"), "showRowsWithChildren", false);
        boolean before = call(children::isSelected);
        assertEquals(call(stored), before);
        // Two clicks flip the stored option and then flip it back, so the test leaves the option
        // as it found it and checks both directions.
        click(children);
        assertEquals(!before, call(stored));
        click(children);
        assertEquals(before, call(stored));

        RadioMenuItem vertical = (RadioMenuItem) item(show, "VIEW_SPLIT_VERTICAL");
        RadioMenuItem horizontal = (RadioMenuItem) item(show, "VIEW_SPLIT_HORIZONTAL");
        FileView first = Driver.open("menus-split1.xml", "<a/>");
        FileView second = null;
        try {
            // Selecting horizontal turns the visible file's vertical split off, and only the
            // horizontal radio item stays selected.
            click(horizontal);
            assertEquals(List.of(false, false, true), call(() -> List.of(first.getSplitVertical(), vertical.isSelected(), horizontal.isSelected())));
            second = Driver.open("menus-split2.xml", "<b/>");
            assertEquals(List.of(true, false), call(() -> List.of(vertical.isSelected(), horizontal.isSelected())));
            call(() -> { AssistantWindow.inst.setFileVisible(first); return null; });
            assertEquals(List.of(false, true), call(() -> List.of(vertical.isSelected(), horizontal.isSelected())));

            // the ruleset submenu is rebuilt on opening, checking the file's ruleset
            Menu rulesets = (Menu) item(show, "SELECT_RULESET");
            Callable<List<String>> opened = () -> {
                // Calls the onShowing handler directly, as opening the menu would. Each call
                // rebuilds the items, and every text is joined with its check state, e.g.
                // "Examplefalse".
                rulesets.getOnShowing().handle(new Event(Menu.ON_SHOWING));
                return rulesets.getItems().stream().map(i -> i.getText() + ((CheckMenuItem) i).isSelected()).collect(Collectors.toList());
            };
            // The first entry is the NO_RULES text in angle brackets, and it is checked because
            // the first file was opened without a ruleset.
            assertEquals(List.of("<" + L.get("NO_RULES") + ">true", "Examplefalse"), call(opened));
            // Clicking the Example entry gives the first file that ruleset. After the rebuild,
            // only that entry is checked.
            click(rulesets.getItems().get(1));
            assertEquals(List.of("<" + L.get("NO_RULES") + ">false", "Exampletrue"), call(opened));
            assertEquals("Example", call(first::getRulesetSelectedName));
        } finally {
            Driver.close(first);
            Driver.close(second);
        }
    }

    @Test
    void renameRefusesMissingAndInvalidNamesAndTakesAValidOne() throws Exception {
        FileView view = Driver.open("menus-rename.xml", "<shelf><book><title/></book></shelf>");
        Menu edit = menu(1);
        try {
            call(() -> { view.o.fileTree.selectNode(book(view), false); return null; });
            // Fired through Driver.later, so this thread can wait for the dialog instead of being
            // held while it is shown.
            Driver.later(item(edit, "RENAME")::fire);
            Stage dialog = Driver.await(Stage.class, s -> L.get("RENAME").equals(s.getTitle()));
            // The dialog's first text field starts with the selected element's current name.
            TextField name = (TextField) Driver.find(dialog.getScene().getRoot(), ".text-field", 0);
            assertEquals("book", call(name::getText));
            // Each pair is an input and the message key it must produce. A blank name gives
            // INPUT_MISSING, and a name starting with a digit gives NAME_INVALID.
            for (String[] refused : new String[][] { { " ", "INPUT_MISSING" }, { "1book", "NAME_INVALID" } }) {
                call(() -> { name.setText(refused[0]); return null; });
                Driver.press(dialog, true);
                // The error message is answered with OK, and the rename dialog must still be
                // showing, so a refused name keeps the user in the dialog.
                assertEquals(L.get(refused[1]), Driver.answer(title -> true, ButtonType.OK));
                assertTrue(Driver.showing(dialog));
            }
            call(() -> { name.setText("volume"); return null; });
            Driver.press(dialog, true);
            // The rename is applied after the dialog closes, so the test waits until the renamed
            // element appears. The rename then leaves one undo step.
            Driver.until(() -> view.o.xmlManager.getDocument().getRootElement().getChild("volume") != null);
            assertEquals(List.of(true), enabled(edit, "UNDO"));
        } finally {
            Driver.close(view);
        }
    }

    @Test
    void f2InTheTreeOpensRenameAsTheEditMenuShows() throws Exception {
        FileView view = Driver.open("menus-f2.xml", "<shelf><book><title/></book></shelf>");
        Menu edit = menu(1);
        try {
            // The Rename item shows F2 as its accelerator, and the key press below must open that
            // same dialog from the tree.
            assertEquals(KeyCode.F2, call(() -> ((KeyCodeCombination) item(edit, "RENAME").getAccelerator()).getCode()));
            TreeView<?> tree = call(() -> TestNodes.find(AssistantWindow.inst.getFileInst(view).dockNode, TreeView.class, t -> true));
            // The key event goes straight to the file's TreeView, not through the menu, so this
            // shows the tree's own F2 handling.
            Driver.later(() -> tree.fireEvent(new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.F2, false, false, false, false)));
            Stage dialog = Driver.await(Stage.class, s -> L.get("RENAME").equals(s.getTitle()));
            // Pressing false, the cancelling button as elsewhere in this file, closes the dialog
            // without a rename.
            Driver.press(dialog, false);
            Driver.until(() -> !dialog.isShowing());
        } finally {
            Driver.close(view);
        }
    }

    @Test
    void languageClickedOnAndOffAgainKeepsTheLanguageShown() throws Exception {
        Driver.later(item(menu(3), "SELECT_BASICS")::fire);
        Stage dialog = Driver.await(Stage.class, s -> L.get("SELECT_BASICS").equals(s.getTitle()));
        Node root = dialog.getScene().getRoot();
        List<Boolean> shown = call(() -> {
            // Firing a toggle button twice turns Spanish on and off again. English must then be
            // selected once more, and the restart notice must be hidden.
            ToggleButton spanish = TestNodes.find(root, ToggleButton.class, b -> L.get("LANGUAGE_ES").equals(b.getText()));
            spanish.fire();
            spanish.fire();
            return List.of(TestNodes.find(root, ToggleButton.class, b -> L.get("LANGUAGE_EN").equals(b.getText())).isSelected(),
                    TestNodes.find(root, Label.class, l -> L.get("MAIN_BASICS_NEEDS_RESTART_SIMPLE").equals(l.getText())).isVisible());
        });
        assertEquals(List.of(true, false), shown);
        // OK asks no restart question and keeps the language
        Driver.press(dialog, true);
        Driver.until(() -> !dialog.isShowing());
        assertEquals("en", call(() -> AppPreferences.getUserPreference("language")));
    }

    @Test
    void addDialogsGiveBackNothingOnCancelAndSkipTheRuleOfADisabledField() throws Exception {
        FileView view = Driver.open("menus-add.xml", "<shelf><book><title/></book></shelf>");
        Menu edit = menu(1);
        try {
            call(() -> { view.o.fileTree.selectNode(book(view), false); return null; });
            // a refused OK, then Cancel on a valid name, leaves the document as it was
            Driver.later(item(edit, "ADD_ATTRIBUTE")::fire);
            Stage dialog = Driver.await(Stage.class, s -> L.get("ADD_ATTRIBUTE").equals(s.getTitle()));
            TextField name = (TextField) Driver.find(dialog.getScene().getRoot(), ".text-field", 0);
            // Only the second field, the value, gets text. With the name field empty, OK is
            // refused with INPUT_MISSING.
            call(() -> { ((TextField) Driver.find(dialog.getScene().getRoot(), ".text-field", 1)).setText("en"); return null; });
            Driver.press(dialog, true);
            assertEquals(L.get("INPUT_MISSING"), Driver.answer(title -> true, ButtonType.OK));
            call(() -> { name.setText("lang"); return null; });
            // Cancel after a valid name must return nothing, so the book still has no attributes.
            Driver.press(dialog, false);
            Driver.until(() -> !dialog.isShowing());
            Driver.until(() -> true); // lets the code after the dialog run
            assertTrue(call(() -> book(view).getAttributes().isEmpty()));

            // both values come back once the name is valid
            Driver.later(item(edit, "ADD_ATTRIBUTE")::fire);
            // Excludes the first dialog stage, so the wait cannot pick up the closed stage with
            // the same title.
            Stage again = Driver.await(Stage.class, s -> s != dialog && L.get("ADD_ATTRIBUTE").equals(s.getTitle()));
            call(() -> {
                ((TextField) Driver.find(again.getScene().getRoot(), ".text-field", 0)).setText("lang");
                ((TextField) Driver.find(again.getScene().getRoot(), ".text-field", 1)).setText("en");
                return null;
            });
            Driver.press(again, true);
            // Name and value both reach the document, so the book gets lang="en".
            Driver.until(() -> "en".equals(book(view).getAttributeValue("lang")));

            // the default namespace disables the prefix field, whose name rule is then not applied,
            // while the whole-dialog check still wants a URI
            Driver.later(item(edit, "ADD_NAMESPACE")::fire);
            Stage namespace = Driver.await(Stage.class, s -> L.get("CREATE_NS").equals(s.getTitle()));
            // The first check box chooses the default namespace, which disables the prefix field.
            // The empty prefix is then not refused, but the missing URI still is.
            call(() -> { ((CheckBox) Driver.find(namespace.getScene().getRoot(), ".check-box", 0)).setSelected(true); return null; });
            Driver.press(namespace, true);
            assertEquals(L.get("NAMESPACE_NO_URI_TITLE"), Driver.answer(title -> true, ButtonType.OK));
            // The second text field holds the URI. Once it is filled, the book takes the urn:shelf
            // namespace.
            call(() -> { ((TextField) Driver.find(namespace.getScene().getRoot(), ".text-field", 1)).setText("urn:shelf"); return null; });
            Driver.press(namespace, true);
            Driver.until(() -> "urn:shelf".equals(book(view).getNamespaceURI()));
        } finally {
            Driver.close(view);
        }
    }
}
