package components.recent;

import java.io.File;

/**
 * What happens to the entries of a file list on the user's request.
 */
public interface IFileListListener {

    void openFile(FileListEntry entry);

    /**
     * The pane does not rebuild after a rename; the listener has to supply the new entries.
     */
    void onRequestRename(File file);

    /**
     * Returns true if the list is to drop the entry itself; false if the listener has already
     * updated the list (or kept the entry).
     */
    boolean onRequestDelete(File file);
}
