/*
 * Three entry points over Objects.equals: two nulls are equal, one null is different, and equal
 * gives the same answer as isEqual.
 */
package com.obtavio.misc;

import java.util.Objects;

/**
 * Null-safe comparisons.
 */
public class EqualsUtil {

    public static boolean isEqual(Object o1, Object o2) {
        return Objects.equals(o1, o2);
    }

    public static boolean isDifferent(Object o1, Object o2) {
        return !isEqual(o1, o2);
    }

    public static boolean equal(Object o1, Object o2) {
        return isEqual(o1, o2);
    }
}
