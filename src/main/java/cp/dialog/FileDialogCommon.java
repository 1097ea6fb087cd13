package cp.dialog;

import cp.mac.MacFilesOpened;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javafx.stage.FileChooser;
import javafx.stage.Window;

/**
 * Open and save dialogs for XML files. Files chosen to open are recorded as granted on the Mac
 * (see MacFilesOpened).
 */
public class FileDialogCommon {

    /** Endings of the files the open and save dialogs show, as file chooser patterns. */
    public static String[] XML_FILE_EXTENSIONS = { "*.xml", "*.xsd", "*.xsl", "*.xslt", "*.xhtml", "*.svg", "*.wsdl",
            "*.rss", "*.atom", "*.plist" };

    /** Description of the XML file filter, e.g. "XML (*.xml, *.xsd, ...)". */
    public static String FILE_ENDINGS_TEXT = "XML (" + String.join(", ", XML_FILE_EXTENSIONS) + ")";

    /**
     * Lets the user choose one or more files to open.
     *
     * @param currentPath folder shown first, may be null
     * @return the chosen files, or null when cancelled
     */
    public static List<File> browseForFile(Window parent, String title, String filterText, String[] extensions,
            File currentPath) {
        FileChooser chooser = createChooser(title, filterText, extensions, currentPath);
        // Gives null when cancelled, and then nothing is recorded.
        List<File> files = chooser.showOpenMultipleDialog(parent);
        if (files != null) {
            // On the Mac each chosen file is recorded as granted, so later opens need no dialog.
            files.forEach(MacFilesOpened::hasFileRights);
        }
        return files;
    }

    /**
     * Lets the user choose the file to save to.
     *
     * @param currentFile file whose name is proposed, may be null
     * @return the chosen file, or null when cancelled
     */
    public static File saveDialog(Window parent, String title, String filterText, String[] extensions, File currentPath,
            File currentFile) {
        FileChooser chooser = createChooser(title, filterText, extensions, currentPath);
        if (currentFile != null) {
            // Only the name is proposed; the folder comes from currentPath.
            chooser.setInitialFileName(currentFile.getName());
        }
        return chooser.showSaveDialog(parent);
    }

    /**
     * Shows a native open dialog with the given file already selected, so that the user grants the
     * program access to it (Mac sandbox). Runs on the Swing thread.
     *
     * @param extensions endings as in XML_FILE_EXTENSIONS, or null for all files
     * @return the chosen file, or null when cancelled
     */
    public static File browseForFileOnMacPredefined(Frame parent, String title, String[] extensions, File predefined) {
        FileDialog dialog = new FileDialog(parent, title, FileDialog.LOAD);
        if (predefined != null) {
            // Folder and name together make the dialog open with this file already selected.
            dialog.setDirectory(predefined.getParent());
            dialog.setFile(predefined.getName());
        }
        if (extensions != null) {
            // The name is lowercased and substring(1) drops the '*', so "*.xml" matches "A.XML".
            // Patterns must start with '*' and be lowercase.
            dialog.setFilenameFilter((folder, name) -> Arrays.stream(extensions)
                    .anyMatch(pattern -> name.toLowerCase().endsWith(pattern.substring(1))));
        }
        // Blocks until the user closes the dialog.
        dialog.setVisible(true);
        // Null here means the dialog was cancelled.
        if (dialog.getFile() == null) {
            return null;
        }
        File file = new File(dialog.getDirectory(), dialog.getFile());
        // Recorded as granted on the Mac, so later opens of this file need no dialog.
        MacFilesOpened.hasFileRights(file);
        return file;
    }

    private static FileChooser createChooser(String title, String filterText, String[] extensions, File currentPath) {
        FileChooser chooser = new FileChooser();
        chooser.setTitle(title);
        if (extensions != null) {
            // Without extensions only the all-files filter is offered.
            chooser.getExtensionFilters().add(new FileChooser.ExtensionFilter(filterText, extensions));
        }
        // The all-files filter is always offered, after the XML filter.
        chooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("*", "*"));
        // A path that is missing or is a file is ignored; the dialog then opens in its own default
        // folder.
        if (currentPath != null && currentPath.isDirectory()) {
            chooser.setInitialDirectory(currentPath);
        }
        return chooser;
    }
}
