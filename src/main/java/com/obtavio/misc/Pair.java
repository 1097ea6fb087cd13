package com.obtavio.misc;

/**
 * Two values held together; the fields are public for direct reading.
 */
public class Pair<T, S> {

    /**
     * Mutable, and equals and hashCode are those of Object: two pairs with equal values are not
     * equal.
     */
    public T first;
    public S second;

    public Pair(T first, S second) {
        this.first = first;
        this.second = second;
    }

    public static <T, S> Pair<T, S> get(T first, S second) {
        return new Pair<>(first, second);
    }

    public T getFirst() {
        return first;
    }

    public S getSecond() {
        return second;
    }
}
