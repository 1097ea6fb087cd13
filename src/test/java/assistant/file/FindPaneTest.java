package assistant.file;

import static assistant.ProgramFixture.call;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import assistant.ProgramFixture;
import assistant.TestNodes;
import assistant.file.find.FindResult;
import assistant.files.FileType;
import assistant.window.AssistantWindow;

import java.io.File;
import java.util.List;

import javafx.scene.control.TableView;

import org.jdom2.Element;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import xmltool.misc.App;

/** Find through the find pane of a file: the findings and the tree row each one moves the tree to. */
class FindPaneTest {

    @BeforeAll
    static void start() throws Exception {
        ProgramFixture.start();
    }

    @SuppressWarnings("unchecked")
    @Test
    void eachFindingMovesTheTreeToTheRowThatHoldsIt() throws Exception {
        File file = ProgramFixture.file("find.xml", "<shop><fruits><fruit><name>Red apple</name></fruit>"
                + "<fruit kind=\"apple pie\"><name>Pear</name></fruit><apple><name>Crab</name></apple></fruits></shop>");
        FileView view = call(() -> {
            App.openFile(file, FileType.FILE_TYPE_NORMAL);
            FileView opened = TestNodes.view(file);
            opened.showFind("apple");
            return opened;
        });
        call(() -> {
            TableView<FindResult> table = TestNodes.find(AssistantWindow.inst.getFileInst(view).dockNode, TableView.class, t -> true);
            List<Element> fruits = view.o.xmlManager.getDocument().getRootElement().getChild("fruits").getChildren();
            // the text of a name (no row of its own) and the attribute of the second fruit, then the
            // name of the apple element, which has a row
            for (int i = 0; i < 3; i++) {
                table.getSelectionModel().select(i);
                // Each finding selects the element at the same place among the fruits' children.
                assertEquals(fruits.get(i), view.o.fileTree.getNodesSelected().get(0).getElement());
            }
            // The text finding gives null and the element name finding gives "x".
            assertNull(table.getItems().get(0).isTreeElementString());
            assertEquals("x", table.getItems().get(2).isTreeElementString());
            return null;
        });
        TestNodes.close(view, 0);
    }
}
