package xmltool.rcp.edit;

import com.obtavio.misc.EqualsUtil;

import javafx.scene.control.Control;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;

/** Row data for a text or label + text.  
 * 
 * The setters may be called multiple times (e.g. for multiline textarea), 
 * thus the last defined first field will win.
 * 
 * */
public class ControlsRow {

    public Control first;
    public Control second;
    public Control textfield;
    public Control error;

    public Region content;

    public void setFirst(Control field) {
        this.first = field;
    }

    public void setSecond(Control field) {
        this.second = field;
    }

    public void setError(Control field) {
        this.error = field;
    }

    public void setTextfield(Control field) {
        this.textfield = field;
    }

    public Control getFirst() {
        return first;
    }

    public Control getSecond() {
        return second;
    }

    /**
     * Null never matches. The error control is not checked, so it never counts as part of the row.
     */
    public boolean hasControl(Control control) {
        if (control == null) {
            return false;
        }
        if (EqualsUtil.equal(control, first)) {
            return true;
        }
        if (EqualsUtil.equal(control, second)) {
            return true;
        }
        if (EqualsUtil.equal(control, textfield)) {
            return true;
        }
        return false;
    }

    /** Get content for row (maybe combined by multiple fields) */
    public Region getContent() {
        // A lone second control is returned as is, without a wrapping box, so it is not cached in
        // content.
        if (second != null && textfield == null && error == null) {
            return second;
        }
        // The box is built once and cached; controls set after the first call are not added to it.
        if (content == null) {
            HBox box = new HBox();
            if (second != null) {
                box.getChildren().add(second);
            }
            if (textfield != null) {
                box.getChildren().add(textfield);
            }
            if (error != null) {
                box.getChildren().add(error);
            }
            content = box;
        }
        return content;
    }

}
