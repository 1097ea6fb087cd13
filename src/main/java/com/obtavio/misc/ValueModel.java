package com.obtavio.misc;

/**
 * A value that can be changed where a final reference is needed, e.g. inside a lambda.
 */
public class ValueModel<T> {

    /**
     * Not synchronized: a value set on one thread may not be seen on another.
     */
    private T value;

    public ValueModel(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }
}
