package com.obtavio.fx.font;

/**
 * A font as set by the user: face, size in points, bold and italic.
 */
public class FontSetting {

    public String face;
    public int size;
    public boolean bold;
    public boolean italic;

    /**
     * Fields keep Java defaults until set: a null face, size 0, and neither bold nor italic.
     */
    public FontSetting() {
    }
}
