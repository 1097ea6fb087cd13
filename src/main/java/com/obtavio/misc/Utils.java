package com.obtavio.misc;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Texts of exceptions for messages and the log.
 */
public class Utils {

    public static String getStacktraceString(Throwable e) {
        StringWriter writer = new StringWriter();
        // Includes causes and suppressed exceptions. PrintWriter over a StringWriter adds no
        // buffer, so no flush is needed.
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /** The exception's class and message, e.g. "FileNotFoundException: a.xml". */
    public static String getExceptionShortText(Throwable e) {
        String message = e.getMessage();
        // A null message gives the class name alone.
        return e.getClass().getSimpleName() + (message != null ? ": " + message : "");
    }
}
