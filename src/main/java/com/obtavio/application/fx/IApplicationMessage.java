package com.obtavio.application.fx;

/**
 * Shows the application's error messages on behalf of library code.
 */
public interface IApplicationMessage {

    /**
     * Title and text are shown to the user as given.
     */
    void showErrorMessagePretty(String title, String text);
}
