// Stand-in for the docking library used by the program: a small working replacement written from its callers.
package com.anchorage.docks.containers;

import com.anchorage.docks.node.DockNode;
import com.anchorage.system.AnchorageSystem;
import com.anchorage.system.interfaces.IDockGlobalListener;

import javafx.scene.Scene;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;
import javafx.stage.Window;

/**
 * The window of a floating dock node. Closing it asks the node to close; when it is hidden in
 * another way (for example together with its owner) the node is docked back into its station.
 */
public class StageFloatable extends Stage {

    private final StackPane root;

    public StageFloatable(DockNode node, Window owner) {
        if (owner != null) {
            initOwner(owner);
        }
        setTitle(node.getContent().getTitle());
        root = new StackPane(node);
        setScene(new Scene(root));
        setOnCloseRequest(event -> {
            // the window is closed by the node when its close request handler agrees
            event.consume();
            node.requestClose();
        });
        setOnHidden(event -> {
            if (node.getFloatableStage() == this) {
                node.dockBack();
            }
        });
        focusedProperty().addListener((observable, wasFocused, focused) -> {
            if (focused) {
                for (IDockGlobalListener listener : AnchorageSystem.getGlobalListeners()) {
                    listener.floatableFocusGained(this);
                }
            }
        });
    }

    /** Gives the node back (it is docked elsewhere or closed) and closes the window. */
    public void release(DockNode node) {
        root.getChildren().remove(node);
        close();
    }
}
