/*
 * Runs the program once for the whole class and drives its JavaFX windows through
 * ProgramFixture.call and the search helpers of TestNodes. The tests open the bundled example,
 * insert templates through the "+ name" buttons of an edit pane and use the controls the example
 * ruleset builds. Results are checked in the JDOM document of the view, or in the rules document
 * in AppOptions, which all tests share. Each test closes the views it opened, so that no open view
 * is left over for the next test.
 */
package xmltool.misc;

import static assistant.ProgramFixture.call;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import assistant.ProgramFixture;
import assistant.TestNodes;
import assistant.file.FileView;
import assistant.files.FileType;
import assistant.window.AssistantWindow;
import assistant.window.support.ContentType;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.TextArea;

import org.jdom2.Element;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import xmltool.lang.L;

/** The example with its ruleset and templates, and the system templates the rules view inserts. */
class ExampleTest {

    @BeforeAll
    static void start() throws Exception {
        // The program starts once for the class, so each test finds the state the tests before it
        // left, such as the shared rules document.
        ProgramFixture.start();
    }

    private static FileView openExample() throws Exception {
        return call(() -> {
            AppActions.openExample();
            // The view is looked up by the example's file name, which comes from the language
            // texts.
            return TestNodes.view(App.getExampleXmlFile(L.get("EXAMPLE_1_FILENAME")));
        });
    }

    /** Fires the template button "+ name" of the view's edit pane. */
    private static void insertTemplate(FileView view, String name) {
        Node tab = AssistantWindow.inst.getFileInst(view).dockNode;
        // The button is matched by its full text, so insertTemplate(view, "book") fires the button
        // "+ book".
        TestNodes.find(tab, Button.class, b -> b.getText().equals("+ " + name)).fire();
    }

    private static List<Element> rulesets() {
        // The rulesets are the ruleset children of the root element of the shared rules document.
        return AppOptions.rulesDocument.getRootElement().getChildren("ruleset");
    }

    @Test
    void exampleOpensWithItsRulesetAndTemplatesInPlace() throws Exception {
        FileView example = openExample();
        assertEquals(FileType.FILE_TYPE_NEW, example.o.fileType);
        assertEquals(L.get("EXAMPLE_1_RULESET"), example.getRulesetSelectedName());
        call(() -> {
            AppActions.openTemplates();
            Node templates = AssistantWindow.inst.getDockNode(ContentType.TEMPLATES, null);
            List<String> names = TestNodes.findAll(templates, Hyperlink.class, l -> true).stream().map(Hyperlink::getText).collect(Collectors.toList());
            // containsAll lets other templates be listed as well; the message shows the names that
            // were found.
            assertTrue(names.containsAll(List.of("book.xml", "quote.xml")), names.toString());
            AssistantWindow.inst.getDockNode(ContentType.TEMPLATES, null).requestClose();

            insertTemplate(example, "book");
            Element library = example.o.xmlManager.getDocument().getRootElement();
            // The count of book children is taken after the insert, and three are expected.
            assertEquals(3, library.getChildren("book").size());
            // the ruleset shapes a book's edit pane: genre as a choice, read as a checkbox
            example.o.fileTree.selectNode(library.getChild("book"), true);
            return null;
        });
        call(() -> {
            Node tab = AssistantWindow.inst.getFileInst(example).dockNode;
            // The genre choice is recognised by its four items, and the checkbox only if it is
            // ticked, so finding it also shows that read is set.
            assertNotNull(TestNodes.find(tab, ChoiceBox.class, c -> c.getItems().size() == 4));
            assertNotNull(TestNodes.find(tab, CheckBox.class, c -> c.isSelected()));
            return null;
        });
        TestNodes.close(example, 1);
    }

    /** The genre choice of the shown book. Call on the FX thread. */
    private static ChoiceBox<?> genre(FileView view) {
        // This is the same four-item test as in the first test, so it finds the genre choice of
        // whichever book is selected.
        return TestNodes.find(AssistantWindow.inst.getFileInst(view).dockNode, ChoiceBox.class, c -> c.getItems().size() == 4);
    }

    @Test
    void genreChoiceAndOtherValueLandInTheBook() throws Exception {
        FileView example = openExample();
        Element book = call(() -> {
            Element first = example.o.xmlManager.getDocument().getRootElement().getChild("book");
            example.o.fileTree.selectNode(first, true);
            return first;
        });
        call(() -> {
            // Selecting index 1 writes "novel" into the genre child of the book element.
            genre(example).getSelectionModel().select(1);
            return null;
        });
        assertEquals("novel", call(() -> book.getChildText("genre")));
        call(() -> {
            // Index 3 is the last of the four entries; after it the genre text of the book is
            // empty, as the next call checks.
            genre(example).getSelectionModel().select(3);
            return null;
        });
        call(() -> {
            assertEquals("", book.getChildText("genre"));
            // the pane is built again with the text box beside the choice, and what is typed lands
            ChoiceBox<?> other = genre(example);
            assertEquals(3, other.getSelectionModel().getSelectedIndex());
            // The text area is searched only under the parent of the choice box, which means
            // beside it.
            TestNodes.find(other.getParent(), TextArea.class, t -> true).setText("poetry");
            // Setting the text writes into the element straight away, with no further step.
            assertEquals("poetry", book.getChildText("genre"));
            return null;
        });
        TestNodes.close(example, 1);
    }

    @Test
    void rulesViewInsertsASystemTemplate() throws Exception {
        FileView rules = call(() -> {
            AppActions.editRules();
            return AssistantWindow.inst.getFileInst(FileType.FILE_TYPE_RULES).fileView;
        });
        int before = call(() -> {
            int count = rulesets().size();
            insertTemplate(rules, "ruleset");
            // The inserted ruleset is appended, so it sits at the old size as its index.
            Element added = rulesets().get(count);
            assertEquals("New ruleset", added.getAttributeValue("name"));
            assertNotNull(added.getChild("rule").getChild("condition").getChild("value1"));
            assertTrue(rules.isDirty());
            return count;
        });
        TestNodes.close(rules, 1);
        // Closing the dirty rules view leaves the rules document with as many rulesets as before
        // the insert.
        assertEquals(before, (int) call(() -> rulesets().size()));
    }

    @Test
    void newRuleForAnElementWithoutOneIsMadeFromTheSystemTemplate() throws Exception {
        File file = ProgramFixture.file("shelves.xml", "<library><shelf><book><title>T</title></book></shelf></library>");
        FileView view = call(() -> {
            App.openFileWithRuleset(file, FileType.FILE_TYPE_NORMAL, "Example");
            FileView opened = TestNodes.view(file);
            // The shelf element is selected so that jumpToRuleAction acts on it.
            opened.o.fileTree.selectNode(opened.o.xmlManager.getDocument().getRootElement().getChild("shelf"), true);
            return opened;
        });
        // The action runs while the two dialogs it opens are each answered with OK, in that order.
        TestNodes.answering(() -> {
            view.o.fileOperations.jumpToRuleAction.run();
            return null;
        }, ButtonType.OK, ButtonType.OK);
        call(() -> {
            List<Element> rules = RuleUtils.getRuleset("Example").getChildren("rule");
            // The new rule is the last one in ruleset Example, and its condition names shelf.
            assertEquals("shelf", rules.get(rules.size() - 1).getChild("condition").getChildText("value1"));
            Element shelf = view.o.xmlManager.getDocument().getRootElement().getChild("shelf");
            // The view's display rules already hold the new rule, since it is the last one
            // matching shelf.
            assertEquals("shelf", Utils.getLastDisplayRuleMatching(view.displayRules, shelf).getElement().getChild("condition").getChildText("value1"));
            return null;
        });
        // The jump also opened the rules view, so that view is closed here as well.
        TestNodes.close(call(() -> AssistantWindow.inst.getFileInst(FileType.FILE_TYPE_RULES).fileView), 1);
        TestNodes.close(view, 0);
    }

    @Test
    void exampleBringsItsRulesetBackWhenTheRulesLackIt() throws Exception {
        // The example ruleset is taken out of the rules document before the example is opened.
        call(() -> RuleUtils.getRuleset(L.get("EXAMPLE_1_RULESET")).detach());
        FileView example = openExample();
        assertEquals(L.get("EXAMPLE_1_RULESET"), example.getRulesetSelectedName());
        assertNotNull(call(() -> RuleUtils.getRuleset(L.get("EXAMPLE_1_RULESET"))));
        TestNodes.close(example, 0);
    }
}
