package com.obtavio.menu.factory;

import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;

import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.image.PixelFormat;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Turns the JavaFX parts of menu definitions into their Swing counterparts.
 */
public class MenuItemFactory {

    /** Set by the program: on the Mac the shortcut key of accelerators is Cmd, elsewhere Ctrl. */
    public static boolean isMac = false;

    /** The Swing key stroke of the combination, or null when it has none. */
    public static KeyStroke toKeyStroke(KeyCombination combination) {
        // Only a KeyCodeCombination carries a key code; other combinations give no Swing
        // accelerator.
        if (!(combination instanceof KeyCodeCombination)) {
            return null;
        }
        int modifiers = 0;
        // Shortcut becomes Cmd or Ctrl by isMac. The masks are ORed, so Shortcut plus Control on a
        // non-Mac yields a single Ctrl.
        if (combination.getShortcut() == KeyCombination.ModifierValue.DOWN) {
            modifiers |= isMac ? InputEvent.META_DOWN_MASK : InputEvent.CTRL_DOWN_MASK;
        }
        if (combination.getControl() == KeyCombination.ModifierValue.DOWN) {
            modifiers |= InputEvent.CTRL_DOWN_MASK;
        }
        if (combination.getMeta() == KeyCombination.ModifierValue.DOWN) {
            modifiers |= InputEvent.META_DOWN_MASK;
        }
        if (combination.getShift() == KeyCombination.ModifierValue.DOWN) {
            modifiers |= InputEvent.SHIFT_DOWN_MASK;
        }
        if (combination.getAlt() == KeyCombination.ModifierValue.DOWN) {
            modifiers |= InputEvent.ALT_DOWN_MASK;
        }
        // the JavaFX key codes are those of AWT
        return KeyStroke.getKeyStroke(((KeyCodeCombination) combination).getCode().getCode(), modifiers);
    }

    /** The Swing icon of the image view's image. */
    public static Icon toIcon(ImageView view) {
        Image image = view.getImage();
        // Fractional sizes are truncated. A zero width or height makes the BufferedImage
        // constructor throw.
        int width = (int) image.getWidth();
        int height = (int) image.getHeight();
        int[] pixels = new int[width * height];
        // The scanline stride equals the width, so rows lie back to back; a 16x16 image fills 256
        // ints.
        image.getPixelReader().getPixels(0, 0, width, height, PixelFormat.getIntArgbInstance(), pixels, 0, width);
        BufferedImage buffered = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        buffered.setRGB(0, 0, width, height, pixels, 0, width);
        return new ImageIcon(buffered);
    }

    /** Runs the change of Swing components on the Swing thread: now when already there. */
    public static void runOnSwing(Runnable runnable) {
        // On the Swing thread the change is done before this returns. From other threads
        // invokeLater returns at once and the change comes later.
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        } else {
            SwingUtilities.invokeLater(runnable);
        }
    }
}
