package com.obtavio.fx.dialog.base;

import com.obtavio.util.FxRect;

import javafx.geometry.Rectangle2D;
import javafx.stage.Screen;
import javafx.stage.Window;

/**
 * Finds sizes for new windows.
 */
public class FxDialogBase {

    /**
     * The wished size, made smaller where it does not fit on the screen of the reference window,
     * but not smaller than the minimum.
     *
     * @param reference window whose screen counts, or null for the primary screen
     */
    public static FxRect findSize(Window reference, int minWidth, int minHeight, double width, double height) {
        Rectangle2D bounds = Screen.getPrimary().getVisualBounds();
        if (reference != null) {
            // Uses the first screen the reference window overlaps, and the primary screen when it
            // overlaps none.
            bounds = Screen.getScreensForRectangle(reference.getX(), reference.getY(), reference.getWidth(),
                    reference.getHeight()).stream().findFirst().map(Screen::getVisualBounds).orElse(bounds);
        }
        // The minimum wins over the screen, so the result can exceed the screen. E.g. width 2000
        // on 1900-wide bounds gives 1900 with minimum 800, and 2000 with minimum 2000.
        return new FxRect(Math.max(minWidth, Math.min(width, bounds.getWidth())),
                Math.max(minHeight, Math.min(height, bounds.getHeight())));
    }

    /** Takes the size over when it is valid, that is when both sides are greater than zero. */
    public static void overwriteSizeIfValid(FxRect rectangle, double width, double height) {
        // A zero or negative side, such as -1 for unknown, leaves the rectangle unchanged.
        if (width > 0 && height > 0) {
            rectangle.setSize(width, height);
        }
    }
}
