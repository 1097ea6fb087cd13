package com.obtavio.menu.factory;

import com.obtavio.menu.menudef.MenuDef;

import javafx.scene.control.Menu;

import javax.swing.JMenu;

/**
 * Base of a menu of the menu bar: the subclass defines the entries in {@code menu}, and the
 * JavaFX or the Swing menu is built from them.
 */
public class MenuBase {

    /**
     * Set by the subclass constructor; both getters need it to be non-null.
     */
    protected MenuDef menu;

    public Menu getMenuFx() {
        return (Menu) menu.createFx();
    }

    public JMenu getMenuSwing() {
        return (JMenu) menu.createSwing();
    }
}
