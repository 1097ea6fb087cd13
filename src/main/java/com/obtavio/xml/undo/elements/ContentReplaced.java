/*
 * Records one piece of content taking another's place in a parent. The parent and index are read
 * from the old content, so the constructor must run before the swap.
 */
package com.obtavio.xml.undo.elements;

import com.obtavio.xml.undo.ActionPerformed;

import org.jdom2.Content;
import org.jdom2.Parent;

/**
 * Content was replaced by other content at its position, e.g. to change its node type.
 */
public class ContentReplaced extends ActionPerformed {

    private final Parent parent;
    private final Content oldContent;
    private final Content newContent;
    private final int index;

    public ContentReplaced(Content oldContent, Content newContent) {
        this.parent = oldContent.getParent();
        this.oldContent = oldContent;
        this.newContent = newContent;
        this.index = parent.indexOf(oldContent);
    }

    @Override
    public void undo() {
        // Detaching first frees the slot, so the inserted content lands exactly where the other
        // one was.
        newContent.detach();
        parent.addContent(index, oldContent);
    }

    @Override
    public void redo() {
        oldContent.detach();
        parent.addContent(index, newContent);
    }
}
