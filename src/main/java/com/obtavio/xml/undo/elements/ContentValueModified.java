package com.obtavio.xml.undo.elements;

import com.obtavio.xml.misc.XmlUtilsCommon;
import com.obtavio.xml.undo.ActionPerformed;

import org.jdom2.Comment;
import org.jdom2.Content;
import org.jdom2.Element;
import org.jdom2.ProcessingInstruction;
import org.jdom2.Text;

/**
 * The value of content was changed: the text of text, CDATA and comments, the data of a
 * processing instruction, or the first text of an element (a text child is added in front if
 * it has none). Further keystrokes next to the caret extend it, so typing is undone as one step.
 */
public class ContentValueModified extends ActionPerformed {

    private final Content content;
    /** The content whose text changes: the content itself, or the text child of an element. */
    private final Content target;
    /** Whether the text child of an element was added by this edit. */
    private final boolean targetAdded;
    private final String oldValue;
    private String newValue;
    private int caret;

    /**
     * @param caret the caret position in the field being typed in, or -1 if the value does not
     *            come from typing
     */
    public ContentValueModified(Content content, String newValue, int caret) {
        this.content = content;
        // Read before anything changes; the constructor sets no value, only redo or extend does.
        this.oldValue = XmlUtilsCommon.getValueOrFirstChild(content);
        this.newValue = newValue;
        this.caret = caret;
        Content found = content;
        if (content instanceof Element) {
            // An element's value is kept in a text child; null means it has none yet.
            found = XmlUtilsCommon.getValueText((Element) content);
        }
        this.targetAdded = found == null;
        // A new empty text stays unattached until redo, so undo and redo add and remove that same
        // instance.
        this.target = found == null ? new Text("") : found;
    }

    /** True if a value typed at the caret continues this edit: same content, caret moved by at most one. */
    public boolean isContinuedBy(Content content, int caret) {
        // A caret of -1 on either side never merges, so values that do not come from typing stay
        // separate steps. Example: caret 5 then 6 continues the edit; 5 then 8 starts a new one.
        return this.content == content && this.caret >= 0 && caret >= 0 && Math.abs(caret - this.caret) <= 1;
    }

    /** Sets a further value as part of this edit. */
    public void extend(String value, int caret) {
        setValue(value);
        this.newValue = value;
        this.caret = caret;
    }

    @Override
    public void undo() {
        setValue(oldValue);
        // Only a text child that this edit added is removed, so the element goes back to having no
        // text child.
        if (targetAdded) {
            target.detach();
        }
    }

    /** The value is set before the text child is added, so a refused value changes nothing. */
    @Override
    public void redo() {
        setValue(newValue);
        if (targetAdded) {
            ((Element) content).addContent(0, target);
        }
    }

    private void setValue(String value) {
        // The target must be a processing instruction, a Text (CDATA is a Text subclass) or a
        // Comment; any other type fails the cast below.
        if (target instanceof ProcessingInstruction) {
            ((ProcessingInstruction) target).setData(value);
        } else if (target instanceof Text) {
            ((Text) target).setText(value);
        } else {
            ((Comment) target).setText(value);
        }
    }
}
