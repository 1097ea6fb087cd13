// Stand-in for the docking library used by the program: a small working replacement written from its callers.
package com.anchorage.docks.containers.subcontainers;

import com.anchorage.docks.node.DockNode;

import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;

/**
 * Shows dock nodes as tabs; the content of each tab is its dock node.
 */
public class DockTabberContainer extends TabPane {

    public DockTabberContainer() {
        getStyleClass().add("dock-tabber");
        setTabClosingPolicy(TabClosingPolicy.ALL_TABS);
    }

    /** Returns the tab showing the node, or null. */
    public Tab getTabByNode(DockNode node) {
        for (Tab tab : getTabs()) {
            if (tab.getContent() == node) {
                return tab;
            }
        }
        return null;
    }
}
