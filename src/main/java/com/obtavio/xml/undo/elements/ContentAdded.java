/*
 * Records content inserted into a parent at a given index; undo detaches it from wherever it now
 * sits and redo inserts it at that index again.
 */
package com.obtavio.xml.undo.elements;

import com.obtavio.xml.undo.ActionPerformed;

import org.jdom2.Content;
import org.jdom2.Parent;

/**
 * Content was added to a parent at a position.
 */
public class ContentAdded extends ActionPerformed {

    private final Parent parent;
    private final Content content;
    private final int index;

    public ContentAdded(Parent parent, Content content, int index) {
        this.parent = parent;
        this.content = content;
        this.index = index;
    }

    @Override
    public void undo() {
        content.detach();
    }

    @Override
    public void redo() {
        parent.addContent(index, content);
    }
}
