// Stand-in for the docking library used by the program: a small working replacement written from its callers.
package com.anchorage.system.interfaces;

import com.anchorage.docks.containers.StageFloatable;
import com.anchorage.docks.node.DockNode;

/**
 * Hears events of every dock node and floating window; registered with AnchorageSystem.
 */
public interface IDockGlobalListener {

    void floatableFocusGained(StageFloatable floatable);

    /**
     * The user closed the node and it is removed now; stageBefore is the floating window it was
     * in (or null), floatingBefore whether it was floating.
     */
    void closingDockNodeFinished(DockNode node, StageFloatable stageBefore, boolean floatingBefore);
}
