package cp.mac;

import cp.system.AppCommon;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Which files the program may open. On the Mac (sandbox) only files the user granted, by choosing
 * them in a file dialog or by opening or saving them, may be opened without asking again;
 * elsewhere every existing file may.
 */
public class MacFilesOpened {

    /**
     * Holds absolute files, so "a.xml" and its absolute path count as the same file.
     */
    private static final Set<File> granted = new HashSet<>();

    /**
     * Checks that the file, just opened, chosen or saved, can be read; on the Mac it is then
     * recorded as granted.
     */
    public static boolean hasFileRights(File file) {
        // Only an existing, readable regular file counts; folders never do.
        boolean rights = file != null && file.isFile() && file.canRead();
        if (rights && AppCommon.isMac) {
            // Synchronized, as the Mac dialog records files on the Swing thread while other
            // threads may check.
            synchronized (granted) {
                granted.add(file.getAbsoluteFile());
            }
        }
        return rights;
    }

    /** Whether the file may be opened without asking the user in a file dialog. */
    public static boolean fileAccessPermitted(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // Away from the Mac, existence is enough.
        if (!AppCommon.isMac) {
            return true;
        }
        synchronized (granted) {
            return granted.contains(file.getAbsoluteFile());
        }
    }
}
