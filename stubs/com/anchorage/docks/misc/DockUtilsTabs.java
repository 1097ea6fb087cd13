// Stand-in for the docking library used by the program: a small working replacement written from its callers.
package com.anchorage.docks.misc;

import com.anchorage.docks.containers.subcontainers.DockTabberContainer;
import com.anchorage.docks.node.DockNode;

import javafx.scene.control.Tab;

/**
 * Helpers for the tabs of a tab container.
 */
public class DockUtilsTabs {

    /** Returns the dock node shown by the tab, or null if the tab is not one of the tabber's. */
    public static DockNode getDockNodeForTab(DockTabberContainer tabber, Tab tab) {
        if (!tabber.getTabs().contains(tab)) {
            return null;
        }
        return (DockNode) tab.getContent();
    }
}
