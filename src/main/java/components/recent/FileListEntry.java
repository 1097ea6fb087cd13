package components.recent;

import java.io.File;

/**
 * A file of a file list with the name of the ruleset it is opened with (null for none), and
 * whether a list shows the file's directory beside its name: recent files and favorites lie
 * anywhere, while templates all lie in the one templates directory.
 */
public class FileListEntry {

    private final File file;
    private final String rulesetName;
    private final boolean showDirectory;

    /**
     * Entries are made only through get(). Nothing is checked, so the file and the ruleset name
     * may both be null.
     */
    private FileListEntry(File file, String rulesetName, boolean showDirectory) {
        this.file = file;
        this.rulesetName = rulesetName;
        this.showDirectory = showDirectory;
    }

    /** An entry that shows the file's directory. */
    public static FileListEntry get(File file, String rulesetName) {
        return get(file, rulesetName, true);
    }

    /**
     * Templates pass false here, as they all share one directory.
     */
    public static FileListEntry get(File file, String rulesetName, boolean showDirectory) {
        return new FileListEntry(file, rulesetName, showDirectory);
    }

    public File getFile() {
        return file;
    }

    public String getRulesetName() {
        return rulesetName;
    }

    /** The file's name without its directory, e.g. "order.xml". */
    public String getFilenameOnly() {
        // An entry without a file throws a NullPointerException here, so callers skip such entries
        // first.
        return file.getName();
    }

    boolean isShowDirectory() {
        return showDirectory;
    }
}
