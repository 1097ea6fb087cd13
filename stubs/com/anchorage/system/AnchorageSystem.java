// Stand-in for the docking library used by the program: a small working replacement written from its callers.
package com.anchorage.system;

import com.anchorage.docks.node.DockNode;
import com.anchorage.docks.stations.DockStation;
import com.anchorage.system.interfaces.IDockGlobalListener;

import java.util.ArrayList;
import java.util.List;

import javafx.collections.ListChangeListener;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.stage.Window;

/**
 * Entry point of the docking system: creates stations and dock nodes, keeps the global listeners
 * and installs the docking stylesheet.
 */
public class AnchorageSystem {

    private static final List<IDockGlobalListener> globalListeners = new ArrayList<>();
    private static boolean styleInstalled = false;

    public static DockStation createStation() {
        return new DockStation();
    }

    public static DockNode createDock(String title, Node content) {
        return createDock(title, null, content);
    }

    public static DockNode createDock(String title, String tooltip, Node content) {
        return new DockNode(title, tooltip, content);
    }

    public static void addGlobalListener(IDockGlobalListener listener) {
        globalListeners.add(listener);
    }

    /** A copy of the global listeners, so that a listener may add others while being told. */
    public static List<IDockGlobalListener> getGlobalListeners() {
        return new ArrayList<>(globalListeners);
    }

    /** Adds the docking stylesheet (title bars, tabs) to every window shown from now on and to those shown already. */
    public static void installDefaultStyle() {
        if (styleInstalled) {
            return;
        }
        styleInstalled = true;
        String css = AnchorageSystem.class.getResource("anchorage.css").toExternalForm();
        for (Window window : Window.getWindows()) {
            addStyle(window.getScene(), css);
        }
        Window.getWindows().addListener((ListChangeListener<Window>) change -> {
            while (change.next()) {
                for (Window window : change.getAddedSubList()) {
                    addStyle(window.getScene(), css);
                }
            }
        });
    }

    private static void addStyle(Scene scene, String css) {
        if (scene != null && !scene.getStylesheets().contains(css)) {
            scene.getStylesheets().add(css);
        }
    }
}
