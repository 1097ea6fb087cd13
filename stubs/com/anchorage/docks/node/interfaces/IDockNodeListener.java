// Stand-in for the docking library used by the program: a small working replacement written from its callers.
package com.anchorage.docks.node.interfaces;

import com.anchorage.docks.containers.StageFloatable;
import com.anchorage.docks.node.DockNode;

/**
 * Hears what happens to one dock node.
 */
public interface IDockNodeListener {

    /** The node was taken out of its station or out of its floating window. */
    void dockNodeUndocked(DockNode dockNode);

    /** The user asked to close the floating window of the node; called before the node is asked. */
    void dockNodeBeforeCloseStage(StageFloatable stageFloatable);

    /** The floating window of the node was closed together with the node. */
    void afterDockNodeClosed(StageFloatable stageFloatable);
}
