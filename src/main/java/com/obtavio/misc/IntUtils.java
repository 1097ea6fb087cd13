package com.obtavio.misc;

/**
 * Number parsing.
 */
public class IntUtils {

    /** Gives null for a missing or malformed number. */
    public static Integer parse(String text) {
        if (text == null) {
            return null;
        }
        try {
            // Trimming lets " 42 " parse as 42; "4.2" or a value beyond the int range gives null.
            return Integer.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
