package cp.context;

import cp.window.AppWindowCommon;

import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.input.ContextMenuEvent;

/**
 * Shows context menus, hiding one that is still open first.
 */
public class ContextMenuCommon {

    /** Shows the menu at the mouse position of the event, owned by the node the event came to. */
    public static void showContextMenu(ContextMenu menu, ContextMenuEvent event) {
        // Hidden first, so a menu that is still open moves to the new position.
        menu.hide();
        menu.show((Node) event.getSource(), event.getScreenX(), event.getScreenY());
        // Consumed, so no other handler opens a second menu for the same event.
        event.consume();
    }

    /** Shows the menu at the screen position, over the stage messages open over. */
    public static void showContextMenu(ContextMenu menu, double screenX, double screenY) {
        menu.hide();
        // Owned by the messages stage, as no node is given here.
        menu.show(AppWindowCommon.getMessagesStage(), screenX, screenY);
    }
}
