// Stand-in for the docking library used by the program: a small working replacement written from its callers.
package com.anchorage.docks.node.interfaces;

import com.anchorage.docks.node.DockNode;

/**
 * Hears when a node has been docked into a station or has been opened floating from it.
 */
public interface IDockStationListener {

    /** The node is docked or floating now; see DockNode.floatingProperty. */
    void dockFinished(DockNode nodeSource);

    /** The node came back from its floating window and is docked in the station again. */
    void putDockFinished(DockNode nodeSource);
}
