package com.obtavio.application.lang.generic;

/**
 * Gives library code the application's texts; parameters fill the placeholders {0} and {1}.
 */
public interface ILangProvider {

    String get(String key);

    /**
     * The parameter fills {0} of the key's text.
     */
    String get(String key, String parameter1);

    String get(String key, String parameter1, String parameter2);
}
