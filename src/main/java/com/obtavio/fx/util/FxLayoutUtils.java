package com.obtavio.fx.util;

import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

/**
 * The common spacings of layouts.
 */
public class FxLayoutUtils {

    /**
     * Not final. A change affects only layouts set up after it, because the value is copied when
     * set.
     */
    public static double SPACING = 8;
    public static double SPACING_MORE = 16;

    /** Space between the columns of the grid only. */
    public static void setDefaultColumnSpacing(GridPane pane) {
        // The rows keep no gap.
        pane.setHgap(SPACING);
    }

    public static void setDefaultSpacing(HBox box) {
        box.setSpacing(SPACING);
    }

    public static void setDefaultSpacing(GridPane pane) {
        pane.setHgap(SPACING);
        pane.setVgap(SPACING);
    }

    public static void setDefaultLineSpacing(VBox box) {
        box.setSpacing(SPACING);
    }

    /** The region takes all free width of its row, e.g. to push the following nodes to the right. */
    public static void setFillWidth(Region region) {
        // Without raising the maximum width, the region stops at its preferred width and growing
        // has no effect.
        region.setMaxWidth(Double.MAX_VALUE);
        // Constraints are set for both GridPane and HBox, so this works in either parent.
        GridPane.setHgrow(region, Priority.ALWAYS);
        GridPane.setFillWidth(region, true);
        HBox.setHgrow(region, Priority.ALWAYS);
    }
}
