/*
 * Keeps one selected flag that both the JavaFX and the Swing item built from this definition read
 * when they are created and write back through listeners when the user toggles them.
 */
package com.obtavio.menu.menudef;

import com.obtavio.menu.factory.MenuItemFactory;
import com.obtavio.menu.menudef.base.MenuEntryDef;

import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.MenuItem;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;

/**
 * Definition of a menu item with a check mark. The selected state follows the user's clicks on
 * the built item and a later setSelected reaches the built item.
 */
public class CheckMenuItemDef extends MenuEntryDef {

    /**
     * Volatile because the Swing item listener writes it on the Swing thread, while setSelected
     * and the JavaFX listener may write it on other threads.
     */
    private volatile boolean selected = false;

    public CheckMenuItemDef(String label) {
        super(label);
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        // The JavaFX item is changed on the calling thread, unlike the Swing item below; its
        // listener then writes the same value back to the field.
        if (getImplFx() != null) {
            ((CheckMenuItem) getImplFx()).setSelected(selected);
        }
        if (getImplSwing() != null) {
            JCheckBoxMenuItem item = (JCheckBoxMenuItem) getImplSwing();
            // The lambda captures the parameter, not the field, so a click that lands before it
            // runs cannot change the value applied.
            MenuItemFactory.runOnSwing(() -> item.setSelected(selected));
        }
    }

    public boolean getSelected() {
        return selected;
    }

    @Override
    protected MenuItem newFx() {
        CheckMenuItem item = new CheckMenuItem(getLabel());
        item.setSelected(selected);
        // Keeps the field in step with clicks, so getSelected and items built later see the
        // current state.
        item.selectedProperty().addListener((observable, oldValue, value) -> selected = value);
        return item;
    }

    @Override
    protected JComponent newSwing() {
        JCheckBoxMenuItem item = new JCheckBoxMenuItem(getLabel(), selected);
        item.addItemListener(event -> selected = item.isSelected());
        return item;
    }
}
