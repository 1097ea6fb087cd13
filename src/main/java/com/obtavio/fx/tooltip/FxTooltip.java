package com.obtavio.fx.tooltip;

import com.obtavio.fx.util.FxCssUtils;

import java.util.ArrayList;

import javafx.scene.control.Tooltip;
import javafx.stage.Window;

/**
 * Tooltip timing of the program: tooltips show sooner and stay longer than JavaFX's default
 * (stylesheet tooltip.css beside this class).
 */
public class FxTooltip {

    public static void init() {
        // Added only once. FxCssUtils then puts it into every window, including windows opened
        // later.
        FxCssUtils.addCss(FxTooltip.class, "tooltip.css");
    }

    /** Hides a tooltip still showing, stopping its timers, when the program stops. */
    public static void stopThread() {
        // The list is copied first, because hiding a window removes it from the live list.
        for (Window window : new ArrayList<>(Window.getWindows())) {
            if (window instanceof Tooltip) {
                window.hide();
            }
        }
    }
}
