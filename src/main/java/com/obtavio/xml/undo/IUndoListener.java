package com.obtavio.xml.undo;

import cp.adapt.INode;

/**
 * Hears of undo and redo in an {@link UndoManager}, and may refuse them.
 */
public interface IUndoListener {

    /** Called before an action is undone; false refuses the undo. */
    boolean beforeUndo(ActionPerformed action);

    /** Called before an action is redone; false refuses the redo. */
    boolean beforeRedo(ActionPerformed action, INode treeNodeKnown);

    /** Whether the action can be redone in the document as it is now. */
    boolean canRedo(ActionPerformed action, INode treeNodeKnown);

    /**
     * Called after an action was undone; the undo manager always passes true for updateGui.
     */
    void undoPerformed(ActionPerformed action, boolean updateGui);

    /**
     * Called after an action was redone; the undo manager always passes true for updateGui.
     */
    void redoPerformed(ActionPerformed action, boolean updateGui);
}
