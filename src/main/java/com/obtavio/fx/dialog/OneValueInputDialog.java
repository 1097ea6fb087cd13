package com.obtavio.fx.dialog;

import com.obtavio.fx.dialog.base.DialogBase;
import com.obtavio.fx.dialog.validate.IInputValidation;
import com.obtavio.misc.Pair;

import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.stage.Window;

/**
 * Asks the user for a value in a text field. OK is refused, with the reason shown, while a field
 * validation finds the input invalid. The dialogs asking for more values extend this one.
 */
public class OneValueInputDialog extends DialogBase {

    /** Text above the fields, may be null. */
    protected String info;
    /** Text under each field, entries may be null. */
    protected final String[] fieldInfos;
    protected final TextField[] fields;
    private final String[] labels;
    private final IInputValidation[] validations;
    private final String[] values;

    /**
     * @param info   text above the field, may be null
     * @param value1 text the field starts with, may be null
     */
    public OneValueInputDialog(Window parent, String title, String info, String label1, String value1) {
        // Wraps the single label and start value in one-element arrays.
        this(parent, title, info, new String[] { label1 }, new String[] { value1 });
    }

    /** One field for each label, starting with the value of the same index. */
    protected OneValueInputDialog(Window parent, String title, String info, String[] labels, String[] startValues) {
        super(parent);
        dialog.setTitle(title);
        // At least 420 wide when opened, so short labels do not give a narrow dialog.
        minWidthOnOpen = 420;
        this.info = info;
        this.labels = labels;
        // labels sets the number of fields. startValues needs at least as many entries, else this
        // loop throws.
        fields = new TextField[labels.length];
        for (int i = 0; i < labels.length; i++) {
            // A null start value gives an empty field.
            fields[i] = new TextField(startValues[i] == null ? "" : startValues[i]);
            fields[i].setPrefColumnCount(25);
        }
        // fieldInfos and validations start empty. fieldInfos must be filled before open() builds
        // the content; later changes are not shown.
        fieldInfos = new String[labels.length];
        validations = new IInputValidation[labels.length];
        values = new String[labels.length];
    }

    @Override
    protected Node getContent() {
        GridPane pane = new GridPane();
        pane.setHgap(8);
        pane.setVgap(8);
        int row = 0;
        if (info != null) {
            Label labelInfo = new Label(info);
            labelInfo.setWrapText(true);
            // The info spans both columns; each field row follows below it.
            pane.add(labelInfo, 0, row++, 2, 1);
        }
        for (int i = 0; i < fields.length; i++) {
            pane.add(new Label(labels[i]), 0, row);
            Node box = getFieldBox(i);
            // The field column takes the free width when the dialog is widened.
            GridPane.setHgrow(box, Priority.ALWAYS);
            pane.add(box, 1, row++);
        }
        return pane;
    }

    /** The field of the index with the nodes that belong to it, such as the text under it. */
    protected VBox getFieldBox(int index) {
        VBox box = new VBox(4, fields[index]);
        if (fieldInfos[index] != null) {
            Label labelInfo = new Label(fieldInfos[index]);
            labelInfo.setWrapText(true);
            box.getChildren().add(labelInfo);
        }
        return box;
    }

    /**
     * Stores the values, then checks each enabled field and finally the whole dialog.
     */
    @Override
    protected boolean okPressed() {
        for (int i = 0; i < fields.length; i++) {
            // All values are stored before any check, so validateDialog sees every field. The
            // stored values stay even when OK is refused.
            values[i] = fields[i].getText();
        }
        for (int i = 0; i < fields.length; i++) {
            // Disabled fields are not checked. The first failing field stops the checks, and it
            // gets the focus.
            if (validations[i] != null && !fields[i].isDisabled()) {
                Pair<String, String> invalid = validations[i].validate(values[i]);
                if (invalid != null) {
                    showInvalid(invalid);
                    fields[i].requestFocus();
                    return false;
                }
            }
        }
        // Reached only when every field check passed.
        Pair<String, String> invalid = validateDialog();
        if (invalid != null) {
            showInvalid(invalid);
            return false;
        }
        return true;
    }

    /**
     * Checks the values as a whole after the field validations passed.
     *
     * @return null when fine, else title and message for the user
     */
    protected Pair<String, String> validateDialog() {
        return null;
    }

    private void showInvalid(Pair<String, String> invalid) {
        // The title serves as both window title and header; the message is the content.
        Alert alert = new Alert(Alert.AlertType.WARNING, invalid.getSecond());
        // Owned by the dialog so that the warning shows over it.
        alert.initOwner(dialog);
        alert.setTitle(invalid.getFirst());
        alert.setHeaderText(invalid.getFirst());
        alert.showAndWait();
    }

    protected void setValidation(int index, IInputValidation validation) {
        // Used from the next OK on; null removes the check of that field.
        validations[index] = validation;
    }

    /** The value of the field of the index as confirmed with OK, null before. */
    protected String getValue(int index) {
        return values[index];
    }

    public void setValidationField1(IInputValidation validation) {
        setValidation(0, validation);
    }

    public String getValue1() {
        return getValue(0);
    }
}
