/*
 * Offers a mode (empty the values or delete the contents), the kinds of content affected, and
 * whether sub-elements are included. OK accepts every state. Each getter reads its control
 * directly, so it reports the control's state at the moment of the call rather than a value saved
 * when OK is pressed.
 */
package cpdialog;

import com.obtavio.fx.dialog.base.DialogBase;

import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.VBox;
import javafx.stage.Window;

/**
 * Asks which kinds of content of the selected elements are removed: whether their values are
 * emptied or the contents deleted, which kinds, and whether sub-elements are included.
 */
public class CleanUpDialog extends DialogBase {

    private final RadioButton radioClear = new RadioButton(text("CLEAN_MODE_CLEAR", "Empty the values"));
    private final RadioButton radioDelete = new RadioButton(text("CLEAN_MODE_DELETE", "Delete the contents"));
    private final CheckBox checkAttributes = new CheckBox(text("ATTRIBUTES", "Attributes"));
    private final CheckBox checkChildren = new CheckBox(text("CLEAN_CHILD_ELEMENTS", "Child elements"));
    private final CheckBox checkText = new CheckBox(text("TEXT", "Text"));
    private final CheckBox checkComment = new CheckBox(text("COMMENT", "Comment"));
    private final CheckBox checkCDATA = new CheckBox(text("CDATA", "CDATA"));
    private final CheckBox checkPI = new CheckBox(text("PROCESSING_INSTRUCTION", "Processing instruction"));
    private final CheckBox checkWithChildren = new CheckBox(text("CLEAN_WITH_CHILDREN", "Also in all sub-elements"));

    public CleanUpDialog(Window parent, String title) {
        super(parent);
        dialog.setTitle(title);
        // Sharing one toggle group keeps the two modes exclusive. A false getDelete therefore
        // means the values are emptied.
        ToggleGroup group = new ToggleGroup();
        radioClear.setToggleGroup(group);
        radioDelete.setToggleGroup(group);
        // The dialog opens in emptying mode with attributes and text chosen. Child elements,
        // comments, CDATA, processing instructions and sub-elements start unchecked.
        radioClear.setSelected(true);
        checkAttributes.setSelected(true);
        checkText.setSelected(true);
        initContent();
    }

    @Override
    protected Node getContent() {
        // The blank labels work as spacers between the mode pair, the kinds and the sub-element
        // option. The value 8 is the vertical gap between the children.
        VBox box = new VBox(8, radioClear, radioDelete, new Label(), checkAttributes, checkChildren, checkText,
                checkComment, checkCDATA, checkPI, new Label(), checkWithChildren);
        box.setMinWidth(320);
        return box;
    }

    @Override
    protected boolean okPressed() {
        // Any combination is accepted, even one with no kind selected.
        return true;
    }

    public boolean getWithChildren() {
        return checkWithChildren.isSelected();
    }

    public boolean getDelete() {
        return radioDelete.isSelected();
    }

    public boolean getCleanAttributes() {
        return checkAttributes.isSelected();
    }

    public boolean getCleanChildren() {
        return checkChildren.isSelected();
    }

    public boolean getCleanText() {
        return checkText.isSelected();
    }

    public boolean getCleanComment() {
        return checkComment.isSelected();
    }

    public boolean getCleanCDATA() {
        return checkCDATA.isSelected();
    }

    public boolean getCleanPI() {
        return checkPI.isSelected();
    }
}
