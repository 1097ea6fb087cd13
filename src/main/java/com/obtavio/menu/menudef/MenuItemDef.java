/*
 * Supplies a bare JavaFX MenuItem and a Swing JMenuItem with the label; MenuEntryDef adds the
 * state, action, accelerator and icon.
 */
package com.obtavio.menu.menudef;

import com.obtavio.menu.menudef.base.MenuEntryDef;

import javafx.scene.control.MenuItem;

import javax.swing.JComponent;
import javax.swing.JMenuItem;

/**
 * Definition of a plain menu item.
 */
public class MenuItemDef extends MenuEntryDef {

    public MenuItemDef(String label) {
        super(label);
    }

    @Override
    protected MenuItem newFx() {
        return new MenuItem(getLabel());
    }

    @Override
    protected JComponent newSwing() {
        return new JMenuItem(getLabel());
    }
}
