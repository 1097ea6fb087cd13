package com.obtavio.xml.undo;

/**
 * One edit of a document, recorded so that it can be undone and redone.
 */
public abstract class ActionPerformed {

    /** Takes the edit back. */
    public abstract void undo();

    /** Makes the edit, the first time and again after an undo. */
    public abstract void redo();
}
