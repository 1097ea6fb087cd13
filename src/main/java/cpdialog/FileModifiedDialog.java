package cpdialog;

import com.obtavio.fx.dialog.base.DialogBase;

import java.io.File;

import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.VBox;
import javafx.stage.Window;

/**
 * Tells that an open file was changed outside the program and asks whether to reload it, and
 * whether to remember that decision. Closing the dialog without OK keeps the version shown.
 */
public class FileModifiedDialog extends DialogBase {

    private final File file;
    private final String info;
    private final RadioButton radioReload = new RadioButton(text("FILE_RELOAD", "Reload the file"));
    private final RadioButton radioKeep = new RadioButton(text("FILE_KEEP", "Keep the version shown"));
    private final CheckBox checkRemember;
    /**
     * Both stay false unless OK is pressed, so closing the dialog any other way keeps the shown
     * version and remembers nothing.
     */
    private boolean reload = false;
    private boolean rememberDecision = false;

    /**
     * @param info         the message about the change
     * @param rememberText text of the checkbox that keeps the decision for this file
     */
    public FileModifiedDialog(Window parent, File file, String title, String info, String rememberText) {
        super(parent);
        this.file = file;
        this.info = info;
        dialog.setTitle(title);
        // Only OK is offered; closing the window is the other way out.
        hasButtonCancel = false;
        ToggleGroup group = new ToggleGroup();
        radioReload.setToggleGroup(group);
        radioKeep.setToggleGroup(group);
        radioReload.setSelected(true);
        // This is created in the constructor rather than as a field, because its text is a
        // constructor argument.
        checkRemember = new CheckBox(rememberText);
        initContent();
    }

    @Override
    protected Node getContent() {
        Label labelName = new Label(file.getName());
        setBold(labelName);
        Label labelInfo = new Label(info);
        labelInfo.setWrapText(true);
        // A long message wraps at 560 pixels instead of widening the dialog.
        labelInfo.setMaxWidth(560);
        return new VBox(8, labelName, labelInfo, new Label(), radioReload, radioKeep, new Label(), checkRemember);
    }

    @Override
    protected boolean okPressed() {
        // The choices are copied only here; the getters return these copies, not the live
        // controls.
        reload = radioReload.isSelected();
        rememberDecision = checkRemember.isSelected();
        return true;
    }

    public boolean getReload() {
        return reload;
    }

    public boolean getRememberDecision() {
        return rememberDecision;
    }
}
