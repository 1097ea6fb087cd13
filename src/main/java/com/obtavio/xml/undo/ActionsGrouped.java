package com.obtavio.xml.undo;

import java.util.ArrayList;
import java.util.List;

/**
 * Several edits undone and redone as one.
 */
public class ActionsGrouped extends ActionPerformed {

    private final List<ActionPerformed> actions = new ArrayList<>();

    /** Makes the edit and adds it to the group. */
    public void run(ActionPerformed action) {
        // The edit is made before it is added, so an edit that throws is not part of the group.
        action.redo();
        actions.add(action);
    }

    public boolean isEmpty() {
        return actions.isEmpty();
    }

    @Override
    public void undo() {
        // Undone in reverse order, so each edit is taken back in the state it left behind.
        for (int i = actions.size() - 1; i >= 0; i--) {
            actions.get(i).undo();
        }
    }

    @Override
    public void redo() {
        for (ActionPerformed action : actions) {
            action.redo();
        }
    }
}
