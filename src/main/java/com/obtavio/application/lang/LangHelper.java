package com.obtavio.application.lang;

import java.util.Properties;

/**
 * Holds the texts of the current language and fills their placeholders {0} and {1}.
 */
public class LangHelper {

    public enum Language {
        GERMAN, ENGLISH, SPANISH
    }

    /** the language of the installation, read by LanguageCommon */
    public static Language language = Language.ENGLISH;

    /**
     * Filled through getProperties(). While it is empty, every get returns its key.
     */
    private static final Properties properties = new Properties();

    public static Properties getProperties() {
        return properties;
    }

    /** A missing key gives the key itself, so the gap shows in the UI. */
    public static String get(String key) {
        return properties.getProperty(key, key);
    }

    public static String get(String key, String value1) {
        return get(key).replace("{0}", String.valueOf(value1));
    }

    public static String get(String key, String value1, String value2) {
        // {0} is filled first, so a "{1}" inside value1 is replaced by value2 as well.
        return get(key, value1).replace("{1}", String.valueOf(value2));
    }

    public static String get(String key, int value1) {
        return get(key, String.valueOf(value1));
    }

    public static String get(String key, int value1, int value2) {
        return get(key, String.valueOf(value1), String.valueOf(value2));
    }
}
