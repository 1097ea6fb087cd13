/*
 * Finds the dock node whose file tree has keyboard focus by walking the dock station's node tree
 * depth-first. Overloads for tab containers, splitters and plain nodes call each other
 * recursively. A tab container only descends into its selected tab, while a splitter tries every
 * item. A dock node matches when FilesOpened maps it to a FileView whose tree reports focus. The
 * first match wins, and null means no file tree has focus.
 */
package assistant.window.support;

import assistant.file.FileView;
import assistant.files.FilesOpened;

import com.anchorage.docks.containers.subcontainers.DockSplitterContainer;
import com.anchorage.docks.containers.subcontainers.DockTabberContainer;
import com.anchorage.docks.node.DockNode;
import com.anchorage.docks.stations.DockStation;

import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.Tab;

public class DocksQuery {
    public static DockNode getDockNodeWithFocus(DockStation station, FilesOpened filesOpened) {
        for (Node node : station.getChildren()) {
            DockNode focused = getDockNodeWithFocus(node, filesOpened);
            if (focused != null) {
                return focused;
            }
        }

        return null;
    }

    /**
     * The type checks are not exclusive: if a container branch finds nothing, the code goes on to
     * the next check and finally returns null.
     */
    private static DockNode getDockNodeWithFocus(Node node, FilesOpened filesOpened) {
        if (node instanceof DockTabberContainer) {
            DockNode focused = getDockNodeWithFocus((DockTabberContainer) node, filesOpened);
            if (focused != null) {
                return focused;
            }
        }
        if (node instanceof DockSplitterContainer) {
            DockNode focused = getDockNodeWithFocus((DockSplitterContainer) node, filesOpened);
            if (focused != null) {
                return focused;
            }
        }
        if (node instanceof DockNode) {
            DockNode dockNode = (DockNode) node;
            FileView fileView = filesOpened.getFileView(dockNode);
            // Dock nodes that FilesOpened maps to no FileView are skipped.
            if (fileView != null) {
                boolean treeHasFocus = fileView.o.fileTree.treeHasFocus();
                if (treeHasFocus) {
                    return dockNode;
                }
            }
        }

        return null;
    }

    private static DockNode getDockNodeWithFocus(DockTabberContainer tabber, FilesOpened filesOpened) {
        ObservableList<Tab> tabs = tabber.getTabs();
        for (Tab tab : tabs) {
            Node node = tab.getContent();
            // Content of tabs that are not selected is not searched.
            if (tab.isSelected()) {
                DockNode focused = getDockNodeWithFocus(node, filesOpened);
                if (focused != null) {
                    return focused;
                }
            }
        }
        return null;
    }

    private static DockNode getDockNodeWithFocus(DockSplitterContainer splitter, FilesOpened filesOpened) {
        ObservableList<Node> children = splitter.getItems();
        for (Node node : children) {
            DockNode focused = getDockNodeWithFocus(node, filesOpened);
            if (focused != null) {
                return focused;
            }
        }
        return null;
    }

}
