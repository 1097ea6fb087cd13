package components.recent;

import java.util.ArrayList;
import java.util.List;

/**
 * The entries a PaneFileList shows, in their order.
 */
public class FileList {

    private final List<FileListEntry> entries = new ArrayList<>();

    /** Replaces the entries with the given ones. */
    public void apply(List<FileListEntry> newEntries) {
        entries.clear();
        // The entries are copied in, so later changes to the given list do not reach this one.
        entries.addAll(newEntries);
    }

    List<FileListEntry> getEntries() {
        // This is the list itself, not a copy; the pane reads it again on each update().
        return entries;
    }

    void remove(FileListEntry entry) {
        // FileListEntry has no equals of its own, so only this very instance is removed.
        entries.remove(entry);
    }
}
