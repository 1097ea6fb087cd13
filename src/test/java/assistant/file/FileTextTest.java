/*
 * Checks the XML text view of a file and the file's export. Each test opens a new file and makes
 * it the main window's selected file. It shows the file's text view, edits the CodeArea on the FX
 * thread and applies the text. It then checks the JDOM document, the file tree, the dirty flag and
 * whether the apply button is enabled. Code that can show a message box runs through
 * TestNodes.answering, which answers the boxes in the order given while that code runs on the FX
 * thread.
 */
package assistant.file;

import static assistant.ProgramFixture.call;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import assistant.ProgramFixture;
import assistant.TestNodes;
import assistant.dialogs.DialogExport;
import assistant.files.FileType;
import assistant.window.AssistantWindow;

import components.export.PaneExport;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import javafx.event.EventHandler;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.stage.Stage;

import org.fxmisc.richtext.CodeArea;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import xmltool.lang.L;
import xmltool.misc.App;

/** The XML text view of a file (edit, apply into the tree, conflicts) and the export of the file. */
class FileTextTest {

    @BeforeAll
    static void start() throws Exception {
        ProgramFixture.start();
    }

    /** Opens the file with its text view shown, as the main window's current file. */
    private static FileView open(String name, String content) throws Exception {
        File file = ProgramFixture.file(name, content);
        return call(() -> {
            App.openFile(file, FileType.FILE_TYPE_NORMAL);
            FileView view = TestNodes.view(file);
            // The view becomes the selected file before its text view is shown.
            App.setSelectedInMainWindow(view);
            view.showTexteditInternal();
            return view;
        });
    }

    private static CodeArea editor(FileView view) {
        // The first CodeArea under the text view is taken; the predicate accepts any.
        return TestNodes.find(view.o.textedit.getContent(), CodeArea.class, area -> true);
    }

    private static Button apply(FileView view) {
        return TestNodes.find(view.o.textedit.getContent(), Button.class, b -> L.get("APPLY_CHANGES").equals(b.getText()));
    }

    private static String rootText(FileView view) {
        // JDOM's getValue joins the text of all descendants, so two titles "one" and "two" give
        // "onetwo".
        return view.o.xmlManager.getDocument().getRootElement().getValue();
    }

    @Test
    void textEditMarksDirtyAndApplyPutsItIntoTheTree() throws Exception {
        FileView view = open("text-edit.xml", "<books><book><title>one</title></book></books>");
        call(() -> {
            assertTrue(editor(view).getText().contains("<title>one</title>"));
            // Text and tree agree right after opening, so apply starts disabled and the file
            // clean.
            assertTrue(apply(view).isDisabled());
            assertFalse(view.isDirty());
            editor(view).replaceText("<books><book><title>one</title></book><book><title>two</title></book></books>");
            assertFalse(apply(view).isDisabled());
            apply(view).fire();
            assertEquals(2, view.o.fileTree.getRootNode().getChildren().size());
            assertEquals("onetwo", rootText(view));
            assertTrue(view.isDirty());
            // After apply the text and tree agree again, so the button is disabled once more while
            // the file stays dirty.
            assertTrue(apply(view).isDisabled());
            return null;
        });
        // The applied change made the file dirty, so closing asks one question.
        TestNodes.close(view, 1);
    }

    @Test
    void applyFromTheContextMenuMarksTheFileChanged() throws Exception {
        FileView view = open("text-menu.xml", "<books><book/></books>");
        call(() -> {
            editor(view).replaceText("<books><book/><book/></books>");
            // The menu item is fired directly; the menu need not be showing.
            editor(view).getContextMenu().getItems().stream().filter(i -> L.get("APPLY_CHANGES").equals(i.getText()))
                    .findFirst().get().fire();
            assertEquals(2, view.o.xmlManager.getDocument().getRootElement().getChildren().size());
            assertTrue(view.isDirty());
            return null;
        });
        TestNodes.close(view, 1);
    }

    @Test
    void invalidTextOrAConflictLeavesTheTreeAsItWas() throws Exception {
        FileView view = open("text-invalid.xml", "<notes><note>one</note></notes>");
        call(() -> {
            assertFalse(view.o.textedit.canUndoTextedit());
            // The note is left unclosed, so the text cannot be parsed.
            editor(view).replaceText("<notes><note>broken</notes>");
            return null;
        });
        // OK answers the message the failed apply shows; its text is returned.
        List<String> error = TestNodes.answering(() -> view.o.textedit.applyChangesNow(), ButtonType.OK);
        // Only the start of the first answered text is compared; on failure all answered texts are
        // printed.
        assertTrue(error.get(0).startsWith(L.get("XML_INVALID", "").trim()), error.toString());
        // closing the tab with Yes (apply) on the invalid text keeps the tab and its text open
        TestNodes.answering(() -> {
            AssistantWindow.inst.getFileInst(view).dockNode.requestClose();
            return null;
        }, ButtonType.YES, ButtonType.OK);
        assertNotNull(call(() -> TestNodes.view(view.o.file)));
        call(() -> {
            assertEquals("one", rootText(view));
            // Apply stays enabled because the text still differs from the tree.
            assertFalse(apply(view).isDisabled());
            // the tree changes while the text is edited: the text stays, marked as a conflict
            view.o.setContentValue(view.o.xmlManager.getDocument().getRootElement().getChild("note"), "changed");
            view.updateTextedit();
            assertEquals("<notes><note>broken</notes>", editor(view).getText());
            assertNotNull(TestNodes.find(view.o.textedit.getContent(), Label.class, l -> L.get("XML_CHANGED_CONFLICT").equals(l.getText())));
            return null;
        });
        // Applying over a conflict asks whether to overwrite the tree; No keeps the tree's
        // "changed".
        List<String> overwrite = TestNodes.answering(() -> view.o.textedit.applyChangesNow(), ButtonType.NO);
        assertEquals(List.of(L.get("APPLY_CHANGES_OVERWRITE_TREE_MESSAGE")), overwrite);
        assertEquals("changed", call(() -> rootText(view)));
        // The unapplied text and the changed tree make the close ask two questions.
        TestNodes.close(view, 2);
    }

    @Test
    void exportWritesTheDocumentToTheFileGiven() throws Exception {
        // The stored title text is "A & B"; the source writes it as &amp;.
        FileView view = open("export-me.xml", "<library><book><title>A &amp; B</title></book></library>");
        File target = new File(ProgramFixture.home.toFile(), "export-me.html");
        String title = call(() -> {
            // An anonymous subclass gives the test the dialog's stage through its dialog field.
            var export = new DialogExport(ProgramFixture.stage, L.get("EXPORT")) {
                Stage stage() {
                    return dialog;
                }
            };
            App.appListeners.remove(export);
            // the pane the dialog shows is reached through its export button's action
            EventHandler<?> action = TestNodes.find(export.stage().getScene().getRoot(), Button.class,
                    b -> b.getText().startsWith(L.get("EXPORT"))).getOnAction();
            // The action's class must hold the pane as its first declared field.
            Field pane = action.getClass().getDeclaredFields()[0];
            pane.setAccessible(true);
            ((PaneExport) pane.get(action)).export(target);
            return export.stage().getTitle();
        });
        // The dialog's title is the export text, a colon, a space and the file's name.
        assertEquals(L.get("EXPORT") + ": export-me.xml", title);
        String html = Files.readString(target.toPath());
        assertTrue(html.contains("<title>export-me.xml</title>"), html);
        // The file's XML text is escaped once more for HTML: the "&amp;" of the XML becomes
        // "&amp;amp;" and "<title>" becomes "&lt;title&gt;".
        assertTrue(html.contains("&lt;title&gt;A &amp;amp; B&lt;/title&gt;"), html);
        // Nothing was changed, so the close asks no question.
        TestNodes.close(view, 0);
    }
}
