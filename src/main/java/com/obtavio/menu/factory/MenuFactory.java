package com.obtavio.menu.factory;

import com.obtavio.menu.menudef.MenuDef;
import com.obtavio.menu.menudef.RadioMenuItemDef;
import com.obtavio.menu.menudef.base.MenuEntryDef;

import javafx.scene.control.Menu;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.control.ToggleGroup;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JMenu;

/**
 * Works on menus built from definitions.
 */
public class MenuFactory {

    /** Whether the program shows Swing menus (Mac menu bar) instead of JavaFX menus. */
    public static boolean USE_SWING_MENU = false;

    /**
     * Makes the built items of the radio definitions exclude each other: those of the toolkit in
     * use (see USE_SWING_MENU). Call it after the menu is built.
     */
    public static void setToggleGroup(RadioMenuItemDef... defs) {
        // Only the items of the toolkit in use are grouped; the others are left alone.
        if (USE_SWING_MENU) {
            ButtonGroup group = new ButtonGroup();
            for (RadioMenuItemDef def : defs) {
                // Definitions not built yet are skipped, so call this only after the menu is
                // built.
                if (def.getImplSwing() != null) {
                    group.add((AbstractButton) def.getImplSwing());
                }
            }
            return;
        }
        // Each call makes a new group.
        ToggleGroup group = new ToggleGroup();
        for (RadioMenuItemDef def : defs) {
            if (def.getImplFx() != null) {
                ((RadioMenuItem) def.getImplFx()).setToggleGroup(group);
            }
        }
    }

    public static void setEnabled(boolean enabled, MenuEntryDef... defs) {
        for (MenuEntryDef def : defs) {
            // One flag for all given entries, e.g. save and save as together.
            def.setDisable(!enabled);
        }
    }

    /** Rebuilds the items of the JavaFX menu from the definition's entries. */
    public static void updateMenu(MenuDef def, Menu menu) {
        // Cleared first, so entries removed from the definition disappear and every item is
        // created anew.
        menu.getItems().clear();
        for (MenuEntryDef item : def.getItems()) {
            menu.getItems().add(item.createFx());
        }
    }

    /** Rebuilds the items of the Swing menu from the definition's entries, on the Swing thread. */
    public static void updateMenu(MenuDef def, JMenu menu) {
        // Swing components must be changed on the Swing event thread.
        MenuItemFactory.runOnSwing(() -> {
            menu.removeAll();
            for (MenuEntryDef item : def.getItems()) {
                menu.add(item.createSwing());
            }
            // Lays out the changed menu. An open popup is packed so its size fits the new items.
            menu.revalidate();
            if (menu.isPopupMenuVisible()) {
                menu.getPopupMenu().pack();
            }
        });
    }
}
