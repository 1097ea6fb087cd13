package xml;

import com.obtavio.log.Log;

/**
 * Errors and warnings of the application, written to the log.
 */
public class LogHandler {

    public static void warn(String text) {
        // The one-argument forms pass null for the part they leave out.
        warn(text, null);
    }

    public static void warn(String text, Throwable e) {
        Log.log("WARN", text, e);
    }

    public static void error(Throwable e) {
        error(null, e);
    }

    public static void error(String text, Throwable e) {
        Log.log("ERROR", text, e);
    }
}
