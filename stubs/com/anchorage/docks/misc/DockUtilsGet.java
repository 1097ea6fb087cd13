// Stand-in for the docking library used by the program: a small working replacement written from its callers.
package com.anchorage.docks.misc;

import com.anchorage.docks.containers.subcontainers.DockSplitterContainer;
import com.anchorage.docks.containers.subcontainers.DockTabberContainer;
import com.anchorage.docks.stations.DockStation;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.Tab;

/**
 * Walks the layout of a station: the station holds one root, split containers hold their items,
 * tab containers the dock nodes of their tabs.
 */
public class DockUtilsGet {

    /** Returns the first tab container in the station, searched depth first, or null. */
    public static DockTabberContainer getTabberRecursive(DockStation station) {
        return findTabber(station);
    }

    private static DockTabberContainer findTabber(Node container) {
        for (Node child : getLayoutChildren(container)) {
            if (child instanceof DockTabberContainer) {
                return (DockTabberContainer) child;
            }
            DockTabberContainer found = findTabber(child);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The parts directly inside a station or container, in layout order; none for a dock node. */
    public static List<Node> getLayoutChildren(Node container) {
        List<Node> children = new ArrayList<>();
        if (container instanceof DockStation) {
            children.addAll(((DockStation) container).getChildren());
        } else if (container instanceof DockSplitterContainer) {
            children.addAll(((DockSplitterContainer) container).getItems());
        } else if (container instanceof DockTabberContainer) {
            for (Tab tab : ((DockTabberContainer) container).getTabs()) {
                children.add(tab.getContent());
            }
        }
        return children;
    }
}
