/*
 * Checks XmlManager and Operator on files opened in the running program. Helpers open a file
 * through App.openFile and find its FileView by file. They run operator code inside
 * ProgramFixture.call and return the document text afterwards. They close a view after clearing
 * its dirty flag. Several tests check document text before and after each step, so undo and redo
 * can be compared as whole strings.
 */
package xmltool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import assistant.ProgramFixture;
import assistant.TestNodes;
import assistant.file.FileView;
import assistant.files.FileType;
import assistant.window.AssistantWindow;

import com.obtavio.misc.PathSteps;
import com.obtavio.misc.PathStepsXml;
import com.obtavio.xml.exception.EncodingNotSupportedException;
import com.obtavio.xml.factory.PathStepsFactory;

import cp.util.XmlBasics;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javafx.scene.control.ButtonType;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.filter.Filters;
import org.jdom2.output.XMLOutputter;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import xmltool.misc.App;
import xmltool.misc.AppPreferences;
import xmltool.util.rcp.RcpTreeUtils;

/**
 * XmlManager and Operator on files opened in the program: reading and saving, edits undone and
 * redone, path steps of nodes, and the name, typing and encoding rules these rest on.
 */
class XmlManagerTest {

    /**
     * Two books, each with an id and a title. The edit and typing tests reach them by position.
     */
    private static final String LIBRARY = "<library><book id=\"1\"><title>Alpha</title></book><book id=\"2\"><title>Beta</title></book></library>";

    @BeforeAll
    static void start() throws Exception {
        ProgramFixture.start();
    }

    private static FileView open(String name, String content) throws Exception {
        File file = ProgramFixture.file(name, content);
        return ProgramFixture.call(() -> {
            App.openFile(file, FileType.FILE_TYPE_NORMAL);
            // get throws when no open view has this file, which fails the test at the open.
            return AssistantWindow.inst.getFileViews().stream().filter(v -> file.equals(v.o.file)).findFirst().get();
        });
    }

    private static void close(FileView view) throws Exception {
        ProgramFixture.call(() -> {
            // Clearing the dirty flag lets the close go ahead without a save question. Selecting
            // the view makes closeCurrentContent close this view and not another.
            view.setDirty(false);
            App.setSelectedInMainWindow(view);
            AssistantWindow.inst.closeCurrentContent();
            return null;
        });
    }

    /** Runs the code on the operator on the FX thread and gives the document text after it. */
    private static String run(FileView view, Consumer<Operator> code) throws Exception {
        return ProgramFixture.call(() -> {
            code.accept(view.o);
            return view.o.xmlManager.getAsText();
        });
    }

    /**
     * A null child gives the book element itself; otherwise the book's first child with that name.
     */
    private static Element element(FileView view, int book, String child) {
        Element found = view.o.xmlManager.getDocument().getRootElement().getChildren().get(book);
        return child == null ? found : found.getChild(child);
    }

    @Test
    void fileIsReadAndSavedInTheConfiguredIndentAndLineSeparator() throws Exception {
        FileView view = open("roundtrip.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<?style href=\"s.css\"?>\n"
                + "<lib xmlns=\"urn:lib\" xmlns:b=\"urn:b\" b:id=\"7\">  <!-- note -->\n"
                + "<b:book lang=\"en\"><title><![CDATA[A & <B>]]></title></b:book></lib>");
        // The user's preferences are saved here and restored in the finally block, so later tests
        // keep their output format.
        String indent = AppPreferences.getUserPreference("output.indentString");
        String separator = AppPreferences.getUserPreference("output.lineSeparator");
        try {
            // "[tab]" and "windows" account for the tabs and \r\n in the expected text. The two
            // spaces before the comment are dropped, while the processing instruction, namespaces
            // and CDATA section are kept.
            AppPreferences.setUserPreference("output.indentString", "[tab]");
            AppPreferences.setUserPreference("output.lineSeparator", "windows");
            assertTrue(ProgramFixture.call(() -> view.o.saveToFile(false)));
        } finally {
            AppPreferences.setUserPreference("output.indentString", indent);
            AppPreferences.setUserPreference("output.lineSeparator", separator);
            close(view);
        }
        assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n<?style href=\"s.css\"?>\r\n"
                + "<lib xmlns=\"urn:lib\" xmlns:b=\"urn:b\" b:id=\"7\">\r\n\t<!-- note -->\r\n"
                + "\t<b:book lang=\"en\">\r\n\t\t<title><![CDATA[A & <B>]]></title>\r\n\t</b:book>\r\n</lib>\r\n",
                Files.readString(view.o.file.toPath()));
    }

    @Test
    void editsOfTheOperatorAreUndoneAndRedone() throws Exception {
        FileView view = open("edits.xml", LIBRARY);
        try {
            // The edits run in order, each on the result of the ones before. For each one, undo
            // must restore the exact text before it and redo the exact text after it.
            List<Consumer<Operator>> edits = List.of(
                    o -> o.setContentValue(element(view, 0, "title"), "Gamma"),
                    o -> o.setAttributeValue(element(view, 0, null).getAttribute("id"), "9"),
                    o -> o.addNewElement(element(view, 0, null)),
                    o -> o.addNewAttribute(element(view, 1, null)),
                    o -> o.renameContent(element(view, 1, "title"), "name"),
                    o -> o.moveContentBeforeOrAfter(element(view, 0, null), element(view, 1, null), true, true),
                    o -> o.deleteContent(element(view, 0, null)));
            for (Consumer<Operator> edit : edits) {
                String before = run(view, o -> { });
                String after = run(view, edit);
                assertNotEquals(before, after);
                assertEquals(before, run(view, o -> view.doUndo()));
                assertEquals(after, run(view, o -> view.doRedo()));
            }
            // Traced: the first book's title becomes Gamma, its id becomes 9 and it gets a new
            // child. The move places that book after the other one. The delete at index 0 then
            // removes the other book, along with its new attribute and renamed child.
            assertEquals("<library><book id=\"9\"><title>Gamma</title><new /></book></library>",
                    new XMLOutputter().outputString(view.o.xmlManager.getDocument().getRootElement()));
            // The complex element is added under the book and comes with exactly one child element
            // of its own.
            Element complex = ProgramFixture.call(() -> view.o.addNewComplexElement(element(view, 0, null)));
            assertSame(element(view, 0, null), complex.getParentElement());
            assertEquals(1, complex.getChildren().size());
        } finally {
            close(view);
        }
    }

    @Test
    void pathStepsOfANodeLeadBackToIt() throws Exception {
        // The whitespace text and the comment must not count in the indexes. Indexes count
        // siblings with the same qualified name, so b:book and book number separately.
        FileView view = open("paths.xml", "<lib xmlns:b=\"urn:b\"><b:book><t>1</t></b:book> <c/><b:book><t>2</t><!-- x --><t>3</t></b:book>"
                + "<book><t>4</t></book></lib>");
        try {
            List<String> persisted = ProgramFixture.call(() -> {
                Document document = view.o.xmlManager.getDocument();
                List<String> paths = new ArrayList<>();
                // The root first, then every descendant element in document order, matching the
                // order of the expected list.
                List<Element> elements = new ArrayList<>(List.of(document.getRootElement()));
                document.getRootElement().getDescendants(Filters.element()).forEach(elements::add);
                for (Element element : elements) {
                    PathSteps steps = PathStepsFactory.getPathSteps(element, null);
                    paths.add(steps.persist());
                    assertSame(element, new PathStepsXml(steps.persist()).getElementForDocument(document));
                    // The tree lookup is checked only for elements with child elements.
                    if (XmlBasics.hasSubelements(element)) {
                        assertSame(element, RcpTreeUtils.getNode(view.o.fileTree.getTreeView(), steps).getValue().getElement());
                    }
                }
                return paths;
            });
            assertEquals(List.of("lib", "lib/b:book[1]", "lib/b:book[1]/t[1]", "lib/c[1]", "lib/b:book[2]", "lib/b:book[2]/t[1]",
                    "lib/b:book[2]/t[2]", "lib/book[1]", "lib/book[1]/t[1]"), persisted);
        } finally {
            close(view);
        }
    }

    @Test
    void renameResolvesThePrefixInScopeAndRefusesAnUnknownOrInvalidName() throws Exception {
        // Prefix b is declared on the root, so it is in scope for the title.
        FileView view = open("rename.xml", "<library xmlns:b=\"urn:b\"><book><title>Alpha</title></book></library>");
        try {
            // An undeclared prefix and a name starting with a digit are both refused, and neither
            // leaves an undo step.
            assertFalse(ProgramFixture.call(() -> view.o.renameContent(element(view, 0, "title"), "zz:name")));
            assertFalse(ProgramFixture.call(() -> view.o.renameContent(element(view, 0, "title"), "1name")));
            assertFalse(ProgramFixture.call(() -> view.o.xmlManager.canUndo()));
            assertTrue(ProgramFixture.call(() -> view.o.renameContent(element(view, 0, "title"), "b:name")));
            Element renamed = element(view, 0, null).getChildren().get(0);
            assertEquals("urn:b", renamed.getNamespaceURI());
            assertEquals("b:name", renamed.getQualifiedName());
            // Undo acts on the same element object, giving it back its old name and its empty
            // namespace URI.
            run(view, o -> view.doUndo());
            assertEquals("title", renamed.getQualifiedName());
            assertEquals("", renamed.getNamespaceURI());
        } finally {
            close(view);
        }
    }

    @Test
    void valuesTypedInARowAreOneUndoStep() throws Exception {
        FileView view = open("typing.xml", LIBRARY);
        try {
            String original = run(view, o -> { });
            // Values 6 and 7 are passed for text that continues the previous value, and those two
            // sets merge into one undo step. The set with 1 starts a new step, so two undos reach
            // the original text.
            run(view, o -> o.setContentValue(element(view, 0, "title"), "AlphaX", 6));
            String typed = run(view, o -> o.setContentValue(element(view, 0, "title"), "AlphaXY", 7));
            run(view, o -> o.setContentValue(element(view, 0, "title"), "ZAlphaXY", 1));
            assertEquals(typed, run(view, o -> view.doUndo()));
            assertEquals(original, run(view, o -> view.doUndo()));
            // Two attribute values set in a row also merge, so one undo restores the original and
            // nothing is left to undo.
            run(view, o -> o.setAttributeValue(element(view, 1, null).getAttribute("id"), "23"));
            run(view, o -> o.setAttributeValue(element(view, 1, null).getAttribute("id"), "234"));
            assertEquals(original, run(view, o -> view.doUndo()));
            assertFalse(ProgramFixture.call(() -> view.o.xmlManager.canUndo()));
        } finally {
            close(view);
        }
    }

    @Test
    void encodingIsTakenFromTheFileAndAnUnknownOneIsRefused() throws Exception {
        File latin = ProgramFixture.home.resolve("latin.xml").toFile();
        // The bytes are written in ISO-8859-1, where é is a single byte, so reading it correctly
        // proves the declared encoding was used.
        Files.write(latin.toPath(), "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><a>\u00e9</a>".getBytes(StandardCharsets.ISO_8859_1));
        Operator o = new Operator(latin);
        assertEquals("ISO-8859-1", o.xmlManager.getEncoding());
        assertEquals("\u00e9", o.xmlManager.getDocument().getRootElement().getText());
        // Saving writes the document back in the file's own encoding, as the ISO-8859-1 read below
        // shows.
        o.xmlManager.saveToFile();
        assertTrue(new String(Files.readAllBytes(latin.toPath()), StandardCharsets.ISO_8859_1).contains("<a>\u00e9</a>"));

        File utf16 = ProgramFixture.home.resolve("utf16.xml").toFile();
        Files.write(utf16.toPath(), "\uFEFF<a>\u20ac</a>".getBytes(StandardCharsets.UTF_16BE));
        assertEquals("UTF-16", new Operator(utf16).xmlManager.getEncoding());
        assertEquals("UTF-8", new Operator(ProgramFixture.file("plain.xml", "<a/>")).xmlManager.getEncoding());

        File unknown = ProgramFixture.file("unknown.xml", "<?xml version=\"1.0\" encoding=\"x-none\"?><a/>");
        // An encoding the platform does not know makes the constructor throw, and the exception
        // carries the declared name.
        assertEquals("x-none", assertThrows(EncodingNotSupportedException.class, () -> new Operator(unknown)).encodingString);
    }

    @Test
    void failedOpenEndsTheOperatorItMade() throws Exception {
        File file = ProgramFixture.file("malformed.xml", "<library><book></library>");
        // The malformed file is answered with OK, and the first message shown must name the file's
        // absolute path.
        List<String> messages = TestNodes.answering(() -> {
            App.openFile(file, FileType.FILE_TYPE_NORMAL);
            return null;
        }, ButtonType.OK);
        assertTrue(messages.get(0).contains(file.getAbsolutePath()), messages.toString());
        // Reads the private thread field of the operator left in App.nextOperator. That thread
        // must end within two seconds of the failed open.
        Field field = Operator.class.getDeclaredField("updateTexteditThread");
        field.setAccessible(true);
        Thread thread = (Thread) field.get(App.nextOperator);
        thread.join(2000);
        assertFalse(thread.isAlive());
    }
}
