/*
 * Holds a mutable width and height; setSize replaces both together, so one instance can follow a
 * changing size.
 */
package com.obtavio.util;

/**
 * A size of a window or node.
 */
public class FxRect {

    private double width;
    private double height;

    public FxRect(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public void setSize(double width, double height) {
        this.width = width;
        this.height = height;
    }
}
