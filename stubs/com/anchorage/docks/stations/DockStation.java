// Stand-in for the docking library used by the program: a small working replacement written from its callers.
package com.anchorage.docks.stations;

import com.anchorage.docks.containers.subcontainers.DockSplitterContainer;
import com.anchorage.docks.containers.subcontainers.DockTabberContainer;
import com.anchorage.docks.misc.DockUtilsGet;
import com.anchorage.docks.node.DockNode;
import com.anchorage.docks.node.interfaces.IDockStationListener;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.SplitPane;
import javafx.scene.layout.StackPane;

/**
 * The area that holds docked nodes. Its only child is the root of the layout: a dock node, a tab
 * container or a split container. Containers left with one part are replaced by that part, empty
 * ones are removed.
 */
public class DockStation extends StackPane {

    private final List<IDockStationListener> listeners = new ArrayList<>();

    public DockStation() {
        getStyleClass().add("dock-station");
    }

    public void addListener(IDockStationListener listener) {
        listeners.add(listener);
    }

    /** The nodes docked in this station in layout order; floating nodes are not included. */
    public List<DockNode> getNodes() {
        List<DockNode> nodes = new ArrayList<>();
        collectNodes(this, nodes);
        return nodes;
    }

    private static void collectNodes(Node container, List<DockNode> nodes) {
        for (Node child : DockUtilsGet.getLayoutChildren(container)) {
            if (child instanceof DockNode) {
                nodes.add((DockNode) child);
            }
            collectNodes(child, nodes);
        }
    }

    /** The root of the layout, or null if nothing is docked. */
    public Node getRoot() {
        return getChildren().isEmpty() ? null : getChildren().get(0);
    }

    public void setRoot(Node root) {
        getChildren().setAll(root);
    }

    /** Returns this station or the container that directly holds the part, or null. */
    public Node containerOf(Node part) {
        return findContainer(this, part);
    }

    private static Node findContainer(Node container, Node part) {
        for (Node child : DockUtilsGet.getLayoutChildren(container)) {
            Node found = child == part ? container : findContainer(child, part);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Puts the replacement where the part is; divider positions are kept. */
    public void replace(Node part, Node replacement) {
        Node container = containerOf(part);
        if (container instanceof DockSplitterContainer) {
            SplitPane split = (SplitPane) container;
            double[] positions = split.getDividerPositions();
            split.getItems().set(split.getItems().indexOf(part), replacement);
            split.setDividerPositions(positions);
        } else if (container == this) {
            setRoot(replacement);
        }
    }

    /** Takes the part out of the layout and collapses the containers it leaves behind. */
    public void remove(Node part) {
        Node container = containerOf(part);
        if (container == this) {
            getChildren().remove(part);
        } else if (container instanceof DockTabberContainer) {
            DockTabberContainer tabber = (DockTabberContainer) container;
            tabber.getTabs().remove(tabber.getTabByNode((DockNode) part));
            if (tabber.getTabs().isEmpty()) {
                remove(tabber);
            }
        } else if (container instanceof DockSplitterContainer) {
            SplitPane split = (SplitPane) container;
            split.getItems().remove(part);
            if (split.getItems().size() == 1) {
                replace(split, split.getItems().remove(0));
            } else if (split.getItems().isEmpty()) {
                remove(split);
            }
        }
    }

    public void fireDockFinished(DockNode node) {
        for (IDockStationListener listener : new ArrayList<>(listeners)) {
            listener.dockFinished(node);
        }
    }

    public void firePutDockFinished(DockNode node) {
        for (IDockStationListener listener : new ArrayList<>(listeners)) {
            listener.putDockFinished(node);
        }
    }
}
