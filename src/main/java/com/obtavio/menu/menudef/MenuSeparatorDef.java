/*
 * Builds separator lines with no label; the Swing separator is not a JMenuItem, so createSwing
 * gives it no action, accelerator or icon.
 */
package com.obtavio.menu.menudef;

import com.obtavio.menu.menudef.base.MenuEntryDef;

import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

/**
 * Definition of a separator line in a menu.
 */
public class MenuSeparatorDef extends MenuEntryDef {

    public MenuSeparatorDef() {
        super(null);
    }

    @Override
    protected MenuItem newFx() {
        return new SeparatorMenuItem();
    }

    @Override
    protected JComponent newSwing() {
        return new JPopupMenu.Separator();
    }
}
