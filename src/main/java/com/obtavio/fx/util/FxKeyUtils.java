package com.obtavio.fx.util;

import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;

/**
 * Key combinations for accelerators. Meta is the shortcut key: Ctrl, or Cmd on the Mac.
 */
public class FxKeyUtils {

    /** Shortcut key with the key of the name, e.g. meta("z"). */
    public static KeyCombination meta(String key) {
        // SHORTCUT_DOWN is Ctrl, and Cmd on the Mac.
        return new KeyCodeCombination(code(key), KeyCombination.SHORTCUT_DOWN);
    }

    public static KeyCombination metaShift(String key) {
        return new KeyCodeCombination(code(key), KeyCombination.SHORTCUT_DOWN, KeyCombination.SHIFT_DOWN);
    }

    /** A combination written out, e.g. "F2" or "ctrl+F2". */
    public static KeyCombination key(String combination) {
        // Uses the JavaFX combination format and throws IllegalArgumentException for text it
        // cannot parse.
        return KeyCombination.keyCombination(combination);
    }

    private static KeyCode code(String key) {
        // Upper-cased, so "s" and "S" give the same key.
        KeyCode code = KeyCode.getKeyCode(key.toUpperCase());
        if (code == null) {
            // An unknown name fails right away rather than giving an accelerator that never fires.
            throw new IllegalArgumentException("Unknown key: " + key);
        }
        return code;
    }
}
