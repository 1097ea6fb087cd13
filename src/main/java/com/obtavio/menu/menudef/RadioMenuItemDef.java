/*
 * Works like the check item: one selected flag seeds each built item and is updated by listeners
 * on both the JavaFX and the Swing item.
 */
package com.obtavio.menu.menudef;

import com.obtavio.menu.factory.MenuItemFactory;
import com.obtavio.menu.menudef.base.MenuEntryDef;

import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioMenuItem;

import javax.swing.JComponent;
import javax.swing.JRadioButtonMenuItem;

/**
 * Definition of a radio menu item; MenuFactory.setToggleGroup makes the built items of several
 * definitions exclude each other. A later setSelected reaches the built item.
 */
public class RadioMenuItemDef extends MenuEntryDef {

    /**
     * Volatile because the Swing item listener writes it on the Swing thread, while setSelected
     * and the JavaFX listener may write it on other threads.
     */
    private volatile boolean selected = false;

    public RadioMenuItemDef(String label) {
        super(label);
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        // Set on the calling thread; the item's own listener then writes the value back to the
        // field.
        if (getImplFx() != null) {
            ((RadioMenuItem) getImplFx()).setSelected(selected);
        }
        if (getImplSwing() != null) {
            JRadioButtonMenuItem item = (JRadioButtonMenuItem) getImplSwing();
            // Captures the parameter, not the field, so the value applied is the one passed in.
            MenuItemFactory.runOnSwing(() -> item.setSelected(selected));
        }
    }

    @Override
    protected MenuItem newFx() {
        RadioMenuItem item = new RadioMenuItem(getLabel());
        item.setSelected(selected);
        item.selectedProperty().addListener((observable, oldValue, value) -> selected = value);
        return item;
    }

    @Override
    protected JComponent newSwing() {
        JRadioButtonMenuItem item = new JRadioButtonMenuItem(getLabel(), selected);
        // Item events fire on deselection as well, so the field also clears when another item
        // takes the selection.
        item.addItemListener(event -> selected = item.isSelected());
        return item;
    }
}
