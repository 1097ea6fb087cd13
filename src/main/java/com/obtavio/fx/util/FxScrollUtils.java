package com.obtavio.fx.util;

import javafx.scene.control.ScrollPane;

/**
 * Helpers for scroll panes.
 */
public class FxScrollUtils {

    /** The content is stretched to the width and height of the scroll pane where it is smaller. */
    public static void setFitTrue(ScrollPane scrollPane) {
        // Only resizable content is kept at the size of the viewport.
        scrollPane.setFitToWidth(true);
        scrollPane.setFitToHeight(true);
    }
}
