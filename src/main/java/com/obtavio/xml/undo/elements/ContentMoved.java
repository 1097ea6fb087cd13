package com.obtavio.xml.undo.elements;

import com.obtavio.xml.undo.ActionPerformed;

import org.jdom2.Content;
import org.jdom2.Parent;

/**
 * Content was moved up or down among its siblings.
 */
public class ContentMoved extends ActionPerformed {

    private final Parent parent;
    private final Content content;
    private final int oldIndex;
    private final int newIndex;
    private final boolean down;

    /**
     * @param newIndex the position of the content after the move, counted without it in place
     */
    public ContentMoved(Content content, int newIndex, boolean down) {
        this.parent = content.getParent();
        this.content = content;
        // Index before the move, taken while the content is still in its old place, so construct
        // this before moving it.
        this.oldIndex = parent.indexOf(content);
        this.newIndex = newIndex;
        this.down = down;
    }

    /** True for a move down, false for a move up. */
    public boolean getDown() {
        return down;
    }

    public Content getContent() {
        return content;
    }

    @Override
    public void undo() {
        // Detach first: the content cannot be added while it has a parent, and both indices count
        // the siblings without it. Example: A,B,C with A moved down has newIndex 1, giving B,A,C;
        // undo detaches A to B,C and adds it at 0, giving A,B,C.
        content.detach();
        parent.addContent(oldIndex, content);
    }

    @Override
    public void redo() {
        content.detach();
        parent.addContent(newIndex, content);
    }
}
