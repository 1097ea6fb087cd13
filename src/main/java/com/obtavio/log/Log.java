package com.obtavio.log;

import xml.LogDefaultImpl;

/**
 * Holds the log writer; until one is set, entries go to standard error.
 */
public class Log {

    private static LogDefaultImpl impl;

    public static void initLog(LogDefaultImpl logImpl) {
        // Passing null sends entries back to standard error.
        impl = logImpl;
    }

    public static void log(String level, String text, Throwable e) {
        if (impl != null) {
            impl.write(level, text, e);
        } else {
            // Without a writer only the level and text are printed, followed by the stack trace if
            // there is one.
            System.err.println(level + " " + text);
            if (e != null) {
                e.printStackTrace();
            }
        }
    }
}
