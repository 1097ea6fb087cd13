package cp.util;

import javafx.scene.input.ScrollEvent;

/**
 * Input differences between the operating systems.
 */
public class FxSystemUtils {

    /**
     * Whether the mouse wheel or scroll gesture moved down. On the Mac, where Shift turns vertical
     * scrolling into horizontal, the horizontal amount counts when there is no vertical one.
     */
    public static boolean isScrollDown(ScrollEvent event, boolean isMac) {
        double delta = event.getDeltaY();
        // The horizontal amount is used only on the Mac, and only when the vertical amount is
        // exactly zero.
        if (delta == 0 && isMac) {
            delta = event.getDeltaX();
        }
        // A zero amount counts as not down.
        return delta < 0;
    }
}
