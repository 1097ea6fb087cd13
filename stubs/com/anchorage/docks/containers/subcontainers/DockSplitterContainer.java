// Stand-in for the docking library used by the program: a small working replacement written from its callers.
package com.anchorage.docks.containers.subcontainers;

import javafx.scene.control.SplitPane;

/**
 * Shows two parts of a dock layout side by side or one above the other; its items are dock
 * nodes or further containers.
 */
public class DockSplitterContainer extends SplitPane {

    public DockSplitterContainer() {
        getStyleClass().add("dock-splitter");
    }
}
