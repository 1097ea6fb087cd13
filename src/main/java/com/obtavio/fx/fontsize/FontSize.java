package com.obtavio.fx.fontsize;

/**
 * Anchor of the font size stylesheets font-size-N.css beside this class, each setting the font
 * size of the whole window to N percent of the default.
 */
public class FontSize {

    /** The font size stylesheet in use, e.g. "font-size-150.css"; null for the default size. */
    public static String fontSizeFile;
}
