package com.obtavio.consumer;

/**
 * The application's callbacks, set once at start.
 */
public class Global {

    /**
     * Null until the application sets it at start.
     */
    public static IAppSpecific appSpecific;
}
