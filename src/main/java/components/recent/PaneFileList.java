package components.recent;

import com.obtavio.application.lang.generic.LCommon;

import java.io.File;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.Locale;

import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.GridPane;

/**
 * Shows the entries of a FileList one per row: the file name (a click opens it), the directory
 * where the entry asks for it, the last-modified date in the given locale, an optional rename
 * button and a delete button. update() rebuilds the rows after the FileList changed.
 */
public class PaneFileList {

    private final FileList fileList;
    private final DateTimeFormatter dateFormat;
    private final GridPane grid = new GridPane();
    private final ScrollPane scrollPane = new ScrollPane(grid);
    private IFileListListener listener;
    private String renameTooltip;
    /**
     * Read when the pane is built, so the language provider must be set before then. setDeleteText
     * replaces it.
     */
    private String deleteText = text("DELETE", "Delete");
    private String deleteTooltip;

    public PaneFileList(FileList fileList, Locale locale) {
        this.fileList = fileList;
        // Medium date and short time in the given locale; the time zone is applied per file in
        // formatDate.
        this.dateFormat = DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM, FormatStyle.SHORT).withLocale(locale);
        grid.setHgap(16);
        grid.setVgap(4);
        grid.setPadding(new Insets(4));
        scrollPane.setFitToWidth(true);
    }

    public void setListener(IFileListListener listener) {
        this.listener = listener;
    }

    /** Gives each entry a rename button with this tooltip. */
    public void setHasButtonRename(String tooltip) {
        this.renameTooltip = tooltip;
    }

    public void setDeleteTooltip(String tooltip) {
        this.deleteTooltip = tooltip;
    }

    void setDeleteText(String text) {
        this.deleteText = text;
    }

    public Node getContent() {
        return scrollPane;
    }

    /** Rebuilds the rows from the FileList; entries without a file are left out. */
    public void update() {
        // Cleared first, so no old rows stay behind when the list has shrunk.
        grid.getChildren().clear();
        int row = 0;
        for (FileListEntry entry : fileList.getEntries()) {
            File file = entry.getFile();
            if (file == null) {
                continue;
            }
            // Columns move left when the directory or rename column is left out, so the delete
            // button's column differs with these settings.
            int column = 0;
            Hyperlink link = new Hyperlink(entry.getFilenameOnly());
            link.setTooltip(new Tooltip(text("CLICK_TO_OPEN", "Click to open") + ": " + file.getAbsolutePath()));
            // A click before setListener throws a NullPointerException.
            link.setOnAction(e -> listener.openFile(entry));
            grid.add(link, column++, row);
            if (entry.isShowDirectory()) {
                // getAbsoluteFile, so a bare name such as "order.xml" still gives a parent
                // directory instead of null.
                grid.add(new Label(file.getAbsoluteFile().getParent()), column++, row);
            }
            grid.add(new Label(formatDate(file)), column++, row);
            if (renameTooltip != null) {
                Button rename = new Button(text("RENAME", "Rename"));
                rename.setTooltip(new Tooltip(renameTooltip));
                rename.setOnAction(e -> listener.onRequestRename(file));
                grid.add(rename, column++, row);
            }
            Button delete = new Button(deleteText);
            if (deleteTooltip != null) {
                delete.setTooltip(new Tooltip(deleteTooltip));
            }
            delete.setOnAction(e -> {
                // Only a true answer drops the entry and rebuilds; with false the listener has
                // changed the list itself or kept the entry.
                if (listener.onRequestDelete(file)) {
                    fileList.remove(entry);
                    // The rebuild numbers the rows again, so no empty row is left.
                    update();
                }
            });
            grid.add(delete, column, row);
            row++;
        }
    }

    /** The last-modified date, or an empty text for a file that does not exist. */
    private String formatDate(File file) {
        long modified = file.lastModified();
        // File.lastModified gives 0 for a missing file or when the date cannot be read.
        if (modified == 0) {
            return "";
        }
        // Shown in the system time zone; the locale only decides the format.
        return dateFormat.format(Instant.ofEpochMilli(modified).atZone(ZoneId.systemDefault()));
    }

    /** Text of the key from the program's language provider, or the fallback without one. */
    static String text(String key, String fallback) {
        // With a provider the fallback is never used, even for a key the provider lacks.
        return LCommon.provider == null ? fallback : LCommon.provider.get(key);
    }
}
