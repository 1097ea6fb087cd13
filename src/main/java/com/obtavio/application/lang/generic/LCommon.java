package com.obtavio.application.lang.generic;

/**
 * The text provider of library code, set by the application at start.
 */
public class LCommon {

    /**
     * Null until set; DialogBase.text then uses its own fallback texts.
     */
    public static ILangProvider provider;
}
