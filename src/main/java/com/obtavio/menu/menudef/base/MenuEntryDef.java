package com.obtavio.menu.menudef.base;

import com.obtavio.menu.factory.MenuItemFactory;

import javafx.application.Platform;
import javafx.scene.control.MenuItem;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCombination;

import javax.swing.JComponent;
import javax.swing.JMenuItem;

/**
 * Definition of a menu entry, from which a JavaFX or a Swing menu item is built. The built item
 * keeps following the definition: a later change of the enabled (or selected) state reaches it.
 * Actions always run on the JavaFX thread.
 */
public abstract class MenuEntryDef {

    private final String label;
    private Runnable onAction;
    private KeyCombination accelerator;
    private ImageView graphic;
    /**
     * Volatile because setDisable and the create methods may run on different threads.
     */
    private volatile boolean disable = false;
    /**
     * Only the item built last is kept; items built earlier no longer follow setDisable or
     * setSelected.
     */
    private MenuItem implFx;
    private JComponent implSwing;

    protected MenuEntryDef(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setOnAction(Runnable onAction) {
        this.onAction = onAction;
    }

    /** Takes effect in items built later. */
    public void setAccelerator(KeyCombination accelerator) {
        this.accelerator = accelerator;
    }

    /** Takes effect in items built later. */
    public void setGraphic(ImageView graphic) {
        this.graphic = graphic;
    }

    public void setDisable(boolean disable) {
        this.disable = disable;
        if (implFx != null) {
            // The JavaFX item is changed on the calling thread; only the Swing item is handed to
            // its own thread.
            implFx.setDisable(disable);
        }
        if (implSwing != null) {
            // Held in a local so the lambda changes the item built now, even if createSwing later
            // builds another.
            JComponent item = implSwing;
            MenuItemFactory.runOnSwing(() -> item.setEnabled(!disable));
        }
    }

    /** The JavaFX item built last, or null. */
    public MenuItem getImplFx() {
        return implFx;
    }

    /** The Swing item built last, or null. */
    public JComponent getImplSwing() {
        return implSwing;
    }

    /** Builds the JavaFX item of this definition. */
    public MenuItem createFx() {
        MenuItem item = newFx();
        item.setDisable(disable);
        // onAction is read at click time, so a later setOnAction reaches items already built.
        item.setOnAction(event -> runAction());
        if (accelerator != null) {
            item.setAccelerator(accelerator);
        }
        if (graphic != null) {
            // The same ImageView node is given to every JavaFX item built, and a node shows in one
            // place only.
            item.setGraphic(graphic);
        }
        implFx = item;
        return item;
    }

    /** Builds the Swing item of this definition; a menu, an item or a separator. */
    public JComponent createSwing() {
        JComponent component = newSwing();
        // Set on every component, menus and separators included.
        component.setEnabled(!disable);
        // JMenu is a JMenuItem and gets an action, accelerator and icon too; a separator does not.
        if (component instanceof JMenuItem) {
            JMenuItem item = (JMenuItem) component;
            // Handed to the JavaFX thread so onAction runs there, as it does for JavaFX items.
            item.addActionListener(event -> Platform.runLater(this::runAction));
            if (accelerator != null) {
                // A null key stroke, for combinations without a key code, leaves the item without
                // an accelerator.
                item.setAccelerator(MenuItemFactory.toKeyStroke(accelerator));
            }
            if (graphic != null) {
                // The image is converted at build time; later changes to the view's image are not
                // seen.
                item.setIcon(MenuItemFactory.toIcon(graphic));
            }
        }
        implSwing = component;
        return component;
    }

    protected abstract MenuItem newFx();

    protected abstract JComponent newSwing();

    private void runAction() {
        if (onAction != null) {
            onAction.run();
        }
    }
}
