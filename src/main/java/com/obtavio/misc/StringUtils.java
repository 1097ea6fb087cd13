package com.obtavio.misc;

import java.util.ArrayList;
import java.util.List;

/**
 * Small string helpers.
 */
public class StringUtils {

    /** Cuts the text to at most the given length, marking the cut with "...". */
    public static String limitText(String text, int maxLength) {
        if (text == null || text.length() <= maxLength) {
            return text;
        }
        // "abcdefghij" with 8 gives "abcde...". Below 3 the result is just "...", longer than
        // maxLength.
        return text.substring(0, Math.max(0, maxLength - 3)) + "...";
    }

    public static List<Character> toCharList(String text) {
        List<Character> chars = new ArrayList<>();
        // A null text throws NullPointerException.
        for (char c : text.toCharArray()) {
            chars.add(c);
        }
        return chars;
    }

    /** True for a text that holds more than white space. */
    public static boolean isValue(String text) {
        return text != null && !text.trim().isEmpty();
    }

    public static String joinWithComma(List<String> values) {
        // Values holding commas cannot be split back apart.
        return String.join(",", values);
    }
}
