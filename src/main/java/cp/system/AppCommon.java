/*
 * Operating system flags that keep their non-Mac defaults until initOperatingSystem sets them from
 * os.name.
 */
package cp.system;

/**
 * The operating system the application runs on.
 */
public class AppCommon {

    public static boolean isMac = false;
    public static boolean isWindows = false;
    public static boolean isNotMac = true;

    public static void initOperatingSystem() {
        // A missing os.name gives an empty text, which leaves isMac and isWindows false.
        String os = System.getProperty("os.name", "").toLowerCase();
        isMac = os.startsWith("mac");
        isWindows = os.startsWith("windows");
        isNotMac = !isMac;
    }
}
