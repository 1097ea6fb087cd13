package com.obtavio.misc;

import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;

/**
 * Text on the system clipboard; to be called on the JavaFX thread.
 */
public class ClipboardUtils {

    public static void setClipboard(String text) {
        ClipboardContent content = new ClipboardContent();
        // setContent replaces the whole clipboard, so other formats held there are dropped.
        content.putString(text);
        Clipboard.getSystemClipboard().setContent(content);
    }

    /** Gives null where the clipboard holds no text. */
    public static String getClipboard() {
        return Clipboard.getSystemClipboard().getString();
    }
}
