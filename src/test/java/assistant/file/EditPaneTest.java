/*
 * Checks that an element's edit pane follows the display rules of a ruleset. Each test writes a
 * file and adds a one-rule ruleset to the rules document; the rule matches the root element's
 * name. It opens the file with that ruleset, then works the pane's controls on the FX thread
 * through ProgramFixture.call and reads the changed JDOM document. Afterwards it closes the tab,
 * answering the one question with No, and detaches the ruleset by the file's name so the rules
 * document no longer holds it.
 */
package assistant.file;

import static assistant.ProgramFixture.call;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import assistant.ProgramFixture;
import assistant.TestNodes;
import assistant.files.FileType;
import assistant.window.AssistantWindow;

import com.obtavio.misc.ClipboardUtils;
import com.obtavio.xml.misc.XmlUtilsCommon;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.ListView;
import javafx.scene.input.ContextMenuEvent;
import javafx.stage.Window;

import org.jdom2.Element;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import xmltool.lang.L;
import xmltool.misc.App;
import xmltool.misc.AppOptions;
import xmltool.misc.RuleUtils;
import xmltool.rcp.ImageList;

/** The edit pane of an element as its display rules shape it: the editors of its rows, its template buttons and its paste. */
class EditPaneTest {

    @BeforeAll
    static void start() throws Exception {
        ProgramFixture.start();
    }

    /** Opens the file with a ruleset of one rule for its root element, the onMatch given. */
    private static FileView open(String name, String content, String onMatch) throws Exception {
        File file = ProgramFixture.file(name, content);
        // The root name is the text between the first character and the first space: "<shelf
        // id=\"1\">..." gives "shelf". The content must therefore start with the root's start tag
        // and hold a space; without one, indexOf gives -1 and substring throws.
        String root = content.substring(1, content.indexOf(' '));
        // The onMatch text goes in unescaped, so it must be well-formed markup or empty. The
        // ruleset is named after the file, and that same name selects it when the file opens and
        // when it is detached.
        String ruleset = "<ruleset name=\"" + name + "\"><rule><condition activated=\"true\"><type>hasName</type><value1>" + root
                + "</value1></condition><onMatch>" + onMatch + "</onMatch></rule></ruleset>";
        return call(() -> {
            // The ruleset must be in the rules document before the file opens with it, so it is
            // added first, in the same FX-thread call.
            AppOptions.rulesDocument.getRootElement().addContent(XmlUtilsCommon.getTextAsDocument(ruleset).getSecond().detachRootElement());
            App.openFileWithRuleset(file, FileType.FILE_TYPE_NORMAL, name);
            return TestNodes.view(file);
        });
    }

    /**
     * The dock node of the file's tab is the root the tests search for the pane's controls.
     */
    private static Node tab(FileView view) {
        return AssistantWindow.inst.getFileInst(view).dockNode;
    }

    @Test
    void editorsShowTheStoredValuesAndTemplatesWithoutMenuPathGiveButtons() throws Exception {
        // The two image files are empty; the image list only needs their names.
        File icons = new File(App.getApplicationDir(), "target/edit-pane-icons");
        icons.mkdirs();
        Files.writeString(new File(icons, "a.png").toPath(), "");
        Files.writeString(new File(icons, "b.png").toPath(), "");
        Files.writeString(new File(App.getTemplatesDir(), "chapter.xml").toPath(), "<chapter/>");
        // Expected from these rules: "ja" equals the yes value, so the read box is checked. "a;c"
        // split on ";" checks a and c of the three values, and the icon selects b.png. The Chapter
        // template with forAddIn gives a "+ Chapter" button.
        FileView view = open("editors.xml", "<shelf id=\"1\"><read>ja</read><tags>a;c</tags><icon>b.png</icon></shelf>",
                "<showAsCheckbox><item name=\"read\"><yesValue>ja</yesValue><noValue>nein</noValue></item></showAsCheckbox>"
                + "<showAsCheckboxList><item name=\"tags\"><delimiter>;</delimiter><keepNonexistingValues>false</keepNonexistingValues>"
                + "<values>a=Apple\nb=Banana\nc=Cherry</values></item></showAsCheckboxList>"
                + "<showAsImageList><item name=\"icon\"><subdir>target/edit-pane-icons</subdir></item></showAsImageList>"
                + "<templates><templateitem title=\"Chapter\"><filename>chapter</filename><forAddIn>true</forAddIn></templateitem></templates>");
        // The root is taken once; the later checks read the same element after the pane has
        // changed the document.
        Element shelf = call(() -> view.o.xmlManager.getDocument().getRootElement());
        call(() -> {
            assertTrue(TestNodes.find(tab(view), CheckBox.class, c -> L.get("YES_LOWER").equals(c.getText())).isSelected());
            // The image list is told apart from other lists by its first item being an image
            // entry.
            ListView<?> images = TestNodes.find(tab(view), ListView.class, l -> !l.getItems().isEmpty() && l.getItems().get(0) instanceof ImageList.ImageEntry);
            // The file names are sorted so the check does not depend on the order the entries come
            // in.
            assertEquals(List.of("a.png", "b.png"), images.getItems().stream().map(e -> ((ImageList.ImageEntry) e).filename).sorted().collect(Collectors.toList()));
            assertEquals("b.png", ((ImageList.ImageEntry) images.getSelectionModel().getSelectedItem()).filename);
            // The button's text is "+ " and the template's title; pressing it adds one chapter
            // child to the root.
            TestNodes.find(tab(view), Button.class, b -> b.getText().equals("+ Chapter")).fire();
            assertEquals(1, shelf.getChildren("chapter").size());
            return null;
        });
        call(() -> {
            // the list cells with their check boxes are made when the pane is laid out
            tab(view).getScene().getRoot().applyCss();
            tab(view).getScene().getRoot().layout();
            // Only the list's check boxes have no text, so the read box is left out. They come in
            // tree order, a, b, c.
            List<CheckBox> tags = TestNodes.findAll(tab(view), CheckBox.class, c -> c.getText() == null || c.getText().isEmpty());
            assertEquals(List.of(true, false, true), tags.stream().map(CheckBox::isSelected).collect(Collectors.toList()));
            tags.get(1).fire();
            // Checking b adds it after the values already stored ("a;c" becomes "a;c;b"), not in
            // the order of the values list.
            assertEquals("a;c;b", shelf.getChildText("tags"));
            return null;
        });
        TestNodes.close(view, 1);
        call(() -> RuleUtils.getRuleset("editors.xml").detach());
    }

    @Test
    void pasteFromTheContextMenuGoesIntoAnEmptyElement() throws Exception {
        // The empty onMatch gives a rule with no display rules, so the pane shows its plain
        // editors.
        FileView view = open("paste.xml", "<shelf xmlns:x=\"urn:x\"><note>one</note><empty/></shelf>", "");
        call(() -> {
            Element empty = view.o.xmlManager.getDocument().getRootElement().getChild("empty");
            view.o.editPane.setFocused(empty);
            // a prefix declared in the document only parses in the document's own text
            ClipboardUtils.setClipboard("<x:b/>");
            // A context-menu request with zero coordinates on the pane's control opens its menu.
            view.o.editPane.getControlClicked().fireEvent(new ContextMenuEvent(ContextMenuEvent.CONTEXT_MENU_REQUESTED, 0, 0, 0, 0, false, null));
            // The menu is found as the showing ContextMenu window; get() throws if none shows.
            ContextMenu menu = (ContextMenu) Window.getWindows().stream().filter(w -> w instanceof ContextMenu && w.isShowing()).findFirst().get();
            menu.hide();
            // The item is fired after the menu is hidden; firing it does not need the menu
            // showing.
            menu.getItems().stream().filter(i -> L.get("PASTE").equals(i.getText())).findFirst().get().fire();
            // The pasted child has the namespace the document binds to x, so the prefix was
            // resolved through the document's declaration.
            assertEquals("urn:x", empty.getChildren().get(0).getNamespaceURI());
            return null;
        });
        TestNodes.close(view, 1);
        call(() -> RuleUtils.getRuleset("paste.xml").detach());
    }
}
