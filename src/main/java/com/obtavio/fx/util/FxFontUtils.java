package com.obtavio.fx.util;

import javafx.scene.control.Label;
import javafx.scene.text.Font;
import javafx.scene.text.Text;

/**
 * Font measures and sizes.
 */
public class FxFontUtils {

    /**
     * The width the text takes in the font, plus the extra space (e.g. the padding of a button).
     */
    public static double calculateWidth(String text, Font font, int extra) {
        Text measure = new Text(text);
        measure.setFont(font);
        // Rounded up to whole pixels before the extra is added, e.g. 52.3 plus 10 gives 63.
        return Math.ceil(measure.getLayoutBounds().getWidth()) + extra;
    }

    /**
     * Sets the font size of the label, given in pixels of the default font; it grows with the
     * font size the user chose for the program.
     */
    public static void addFontSize(Label label, int size) {
        // E.g. 18 with a 12 px default font gives 1.5em.
        double em = size / Font.getDefault().getSize();
        // Appended, so the existing style of the label is kept.
        label.setStyle((label.getStyle() == null ? "" : label.getStyle()) + "-fx-font-size: " + em + "em;");
    }
}
