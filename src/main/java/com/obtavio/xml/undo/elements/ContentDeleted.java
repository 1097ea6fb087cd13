package com.obtavio.xml.undo.elements;

import com.obtavio.xml.undo.ActionPerformed;

import org.jdom2.Content;
import org.jdom2.Parent;

/**
 * Content was removed from its parent; undo puts it back at its position.
 */
public class ContentDeleted extends ActionPerformed {

    private final Parent parent;
    private final Content content;
    private final int index;

    public ContentDeleted(Content content) {
        this.parent = content.getParent();
        this.content = content;
        // The parent and index are captured before removal; once detached, the content has no
        // parent, so this must run first.
        this.index = parent.indexOf(content);
    }

    @Override
    public void undo() {
        // Re-inserting at the recorded index restores the sibling order.
        parent.addContent(index, content);
    }

    @Override
    public void redo() {
        content.detach();
    }
}
