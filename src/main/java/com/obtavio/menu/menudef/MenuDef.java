/*
 * Holds an ordered list of child entry definitions and builds a JavaFX Menu or a Swing JMenu from
 * it. The JavaFX menu is filled through MenuFactory.updateMenu, while the Swing menu builds each
 * child once with createSwing. Both route the opening of the menu to the onShowing hook on the
 * JavaFX thread.
 */
package com.obtavio.menu.menudef;

import com.obtavio.menu.factory.MenuFactory;
import com.obtavio.menu.menudef.base.MenuEntryDef;

import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Definition of a menu and its entries. After the entries change, MenuFactory.updateMenu brings
 * the built menu up to date.
 */
public class MenuDef extends MenuEntryDef {

    private final List<MenuEntryDef> items = new ArrayList<>();
    private Runnable onShowing;

    public MenuDef(String label) {
        super(label);
    }

    public List<MenuEntryDef> getItems() {
        // The live list is returned, so callers add or remove entries in place.
        return items;
    }

    /** Runs (on the JavaFX thread) each time the menu is about to open. */
    public void setOnShowing(Runnable onShowing) {
        this.onShowing = onShowing;
    }

    @Override
    public Menu getImplFx() {
        return (Menu) super.getImplFx();
    }

    @Override
    public JMenu getImplSwing() {
        return (JMenu) super.getImplSwing();
    }

    @Override
    protected MenuItem newFx() {
        Menu menu = new Menu(getLabel());
        MenuFactory.updateMenu(this, menu);
        // The JavaFX showing event already arrives on the JavaFX thread, so the hook is called
        // directly.
        menu.setOnShowing(event -> runOnShowing());
        return menu;
    }

    @Override
    protected JComponent newSwing() {
        JMenu menu = new JMenu(getLabel());
        for (MenuEntryDef item : items) {
            // Each child's createSwing records the new component as that child's Swing item, so
            // later setDisable or setSelected calls reach it.
            menu.add(item.createSwing());
        }
        menu.addMenuListener(new MenuListener() {
            @Override
            public void menuSelected(MenuEvent event) {
                // Selecting a JMenu happens on the Swing thread; the hook is handed to the JavaFX
                // thread to keep the setOnShowing rule.
                Platform.runLater(() -> runOnShowing());
            }

            @Override
            public void menuDeselected(MenuEvent event) {
            }

            @Override
            public void menuCanceled(MenuEvent event) {
            }
        });
        return menu;
    }

    private void runOnShowing() {
        // With no hook set, opening the menu does nothing.
        if (onShowing != null) {
            onShowing.run();
        }
    }
}
