package com.obtavio.xml.undo;

/**
 * Hears of the edits an {@link UndoManager} makes.
 */
public interface IExecuteListener {

    /** An edit was made and recorded, so what can be undone or redone has changed. */
    void actionPerformed();

    /** While true, the undo manager makes no edits. */
    boolean isStopped();
}
