package com.obtavio.application.fx;

/**
 * The application's message hook, set at start.
 */
public class ApplicationMessage {

    /**
     * Null until the application sets it at start.
     */
    public static IApplicationMessage inst;
}
