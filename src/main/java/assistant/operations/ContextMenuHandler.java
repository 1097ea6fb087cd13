/*
 * Builds one JavaFX context menu from runnables, ready-made items and separators, then shows it at
 * given coordinates. Items appear in the order they were added, and since the private menu is
 * never cleared, each call adds to it.
 */
package assistant.operations;

import assistant.context.ContextMenuBase;
import assistant.misc.NamedRunnable;

import cp.context.ContextMenuCommon;

import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;

public class ContextMenuHandler extends ContextMenuBase {

    private ContextMenu menu = new ContextMenu();

    public void add(NamedRunnable namedRunnable) {
        MenuItem menuItem = createMenuItem(namedRunnable);
        // A disabled runnable still gets a greyed-out entry rather than being left out.
        if (!namedRunnable.isEnabled()) {
            menuItem.setDisable(true);
        }
        menu.getItems().add(menuItem);
    }

    public void addMenuItem(MenuItem menuItem) {
        menu.getItems().add(menuItem);
    }

    public void addSeparator() {
        menu.getItems().add(new SeparatorMenuItem());
    }

    public void show(double left, double top) {
        ContextMenuCommon.showContextMenu(menu, left, top);
    }

}
