/*
 * Checks the start tab and the templates tab against the options and files behind them. Files
 * enter the recent list by being opened with the Example ruleset and then closed. The tab's
 * hyperlinks, per-row remove buttons and remove-all button are then checked against the AppOptions
 * entries. The template tests write files into the templates folder, drive the buttons in a link's
 * GridPane row, and answer the confirmation with Yes or No. Each test closes the tabs it opened
 * and restores the options it changed.
 */
package assistant.window;

import static assistant.ProgramFixture.call;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import assistant.ProgramFixture;
import assistant.TestNodes;
import assistant.file.FileView;
import assistant.files.FileType;
import assistant.window.support.ContentType;

import com.anchorage.docks.node.DockNode;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.stage.Stage;

import org.jdom2.Element;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import xmltool.lang.L;
import xmltool.misc.App;
import xmltool.misc.AppActions;
import xmltool.misc.AppOptions;

/** The start tab (recent files and favorites as the options hold them, opened and removed there) and the templates tab. */
class StartTabTest {

    @BeforeAll
    static void start() throws Exception {
        ProgramFixture.start();
    }

    private static DockNode startTab() {
        return AssistantWindow.inst.getDockNode(ContentType.RECENT, null);
    }

    /**
     * Texts of all hyperlinks in the start tab, recent entries and favorites alike. A file in both
     * lists therefore shows up twice.
     */
    private static List<String> links() {
        return TestNodes.findAll(startTab(), Hyperlink.class, link -> true).stream().map(Hyperlink::getText).collect(Collectors.toList());
    }

    /** Opens the files one after another and closes them again, as a user puts files into the recent list. */
    private static void openAndClose(File... files) throws Exception {
        call(() -> {
            for (File file : files) {
                App.openFileWithRuleset(file, FileType.FILE_TYPE_NORMAL, "Example");
                AssistantWindow.inst.getFileInst(TestNodes.view(file)).dockNode.requestClose();
            }
            return null;
        });
    }

    @Test
    void recentListShowsTheOptionsAndOpensTheEntryClicked() throws Exception {
        File file = ProgramFixture.file("recent-order.xml", "<order><item/></order>");
        openAndClose(file);
        FileView view = call(() -> {
            AppActions.openRecent();
            // The file opened last is the first entry of the recent options and the first link of
            // the tab.
            assertEquals(file, AppOptions.getFileRulesetPairs("recentFiles").get(0).getFile());
            assertEquals("recent-order.xml", links().get(0));
            TestNodes.find(startTab(), Hyperlink.class, link -> link.getText().equals("recent-order.xml")).fire();
            return TestNodes.view(file);
        });
        assertEquals("order", view.o.xmlManager.getDocument().getRootElement().getName());
        assertEquals("Example", view.getRulesetSelectedName());
        call(() -> {
            AssistantWindow.inst.getFileInst(view).dockNode.requestClose();
            startTab().requestClose();
            return null;
        });
        assertEquals(null, call(StartTabTest::startTab));
    }

    @Test
    void removingEntriesRemovesThemFromTheOptionsAndRemoveAllKeepsFavorites() throws Exception {
        File first = ProgramFixture.file("recent-a.xml", "<a/>");
        File second = ProgramFixture.file("recent-b.xml", "<b/>");
        Element recentBefore = call(() -> AppOptions.getMainElement("recentFiles").clone());
        openAndClose(first, second);
        call(() -> {
            AppActions.openRecent();
            // Marks the second file as a favorite with no ruleset. updateFavorites redraws the tab
            // so the favorite link appears.
            AppOptions.setFileRulesetPair("favoriteFiles", second, null);
            AssistantWindow.inst.updateFavorites();
            Hyperlink link = TestNodes.find(startTab(), Hyperlink.class, l -> l.getText().equals("recent-a.xml"));
            GridPane grid = (GridPane) link.getParent();
            // The remove button of an entry is the button in the same GridPane row as its link.
            TestNodes.find(grid, Button.class, b -> GridPane.getRowIndex(b).equals(GridPane.getRowIndex(link))).fire();
            assertFalse(AppOptions.hasEntry("recentFiles", first));
            assertTrue(AppOptions.hasEntry("recentFiles", second));
            // Filtering keeps only this test's files, since earlier tests leave other entries
            // behind. distinct collapses recent-b.xml, which appears once as a recent entry and
            // once as a favorite.
            assertEquals(List.of("recent-b.xml"), links().stream().filter(n -> n.startsWith("recent-a") || n.startsWith("recent-b"))
                    .distinct().collect(Collectors.toList()));

            // The remove-all button is the one placed in an HBox, unlike the per-row buttons in
            // the grid.
            Button removeAll = TestNodes.find(startTab(), Button.class, b -> b.getParent() instanceof HBox);
            removeAll.fire();
            // Remove-all empties the recent options and disables itself. Only the favorite link
            // remains, and the favorite entry is kept.
            assertTrue(AppOptions.getFileRulesetPairs("recentFiles").isEmpty());
            assertTrue(removeAll.isDisabled());
            assertEquals(List.of("recent-b.xml"), links());
            assertTrue(AppOptions.hasEntry("favoriteFiles", second));

            AppOptions.removeEntry("favoriteFiles", second);
            // removeContent moves the clone's saved children back into the live recentFiles
            // element.
            AppOptions.getMainElement("recentFiles").setContent(recentBefore.removeContent());
            startTab().requestClose();
            return null;
        });
    }

    @Test
    void templatesTabDeletesATemplateOnlyWhenConfirmed() throws Exception {
        File template = new File(App.getTemplatesDir(), "to-delete.xml");
        template.getParentFile().mkdirs();
        Files.writeString(template.toPath(), "<gone/>");
        // NO must come before YES, because the file has to survive the refused delete before the
        // confirmed one can remove it.
        for (ButtonType answer : List.of(ButtonType.NO, ButtonType.YES)) {
            TestNodes.answering(() -> {
                AppActions.openTemplates();
                Node tab = AssistantWindow.inst.getDockNode(ContentType.TEMPLATES, null);
                Hyperlink link = TestNodes.find(tab, Hyperlink.class, l -> l.getText().equals("to-delete.xml"));
                GridPane grid = (GridPane) link.getParent();
                List<Button> buttons = TestNodes.findAll(grid, Button.class, b -> GridPane.getRowIndex(b).equals(GridPane.getRowIndex(link)));
                // The last button in the link's row is taken as the delete button.
                buttons.get(buttons.size() - 1).fire();
                return null;
            }, answer);
            assertEquals(answer == ButtonType.NO, template.exists());
        }
        // After the confirmed delete, the refreshed tab no longer has a link for the template.
        assertEquals(null, call(() -> TestNodes.find(AssistantWindow.inst.getDockNode(ContentType.TEMPLATES, null), Hyperlink.class,
                l -> l.getText().equals("to-delete.xml"))));
        call(() -> {
            AssistantWindow.inst.getDockNode(ContentType.TEMPLATES, null).requestClose();
            return null;
        });
    }

    @Test
    void templatesTabRenamesOverAnotherTemplateOnlyWhenConfirmed() throws Exception {
        File first = new File(App.getTemplatesDir(), "rename-first.xml");
        File second = new File(App.getTemplatesDir(), "rename-second.xml");
        first.getParentFile().mkdirs();
        Files.writeString(first.toPath(), "<first/>");
        Files.writeString(second.toPath(), "<second/>");
        Driver.later(() -> {
            AppActions.openTemplates();
            Node tab = AssistantWindow.inst.getDockNode(ContentType.TEMPLATES, null);
            Hyperlink link = TestNodes.find(tab, Hyperlink.class, l -> l.getText().equals("rename-first.xml"));
            // Fires the row button that TestNodes.find picks for the link; the awaited dialog
            // title shows it is the rename action.
            TestNodes.find(link.getParent(), Button.class, b -> GridPane.getRowIndex(b).equals(GridPane.getRowIndex(link))).fire();
        });
        Stage dialog = Driver.await(Stage.class, s -> L.get("RENAME_TEMPLATE").equals(s.getTitle()));
        TextField name = (TextField) Driver.find(dialog.getScene().getRoot(), ".text-field", 0);
        call(() -> { name.setText("rename-second"); return null; });
        Driver.press(dialog, true);
        // Renaming onto an existing template asks first. Answering NO leaves the other template's
        // content unchanged and the first file in place.
        assertEquals(L.get("TEMPLATE_EXISTS_TITLE"), Driver.answer(title -> true, ButtonType.NO));
        assertEquals("<second/>", Files.readString(second.toPath()));
        assertTrue(first.exists());
        call(() -> {
            AssistantWindow.inst.getDockNode(ContentType.TEMPLATES, null).requestClose();
            return null;
        });
    }
}
