/*
 * Builds a JavaFX panel that shows the open document's file name and exports that document to an
 * HTML page. The document, file and title come from the input provider, and the selection state
 * and font size come from the config provider. The label and button are refreshed on construction,
 * on each focus change of the stage and before each export. The page holds the title as heading
 * and the pretty-printed, escaped XML in a pre element.
 */
package components.export;

import com.obtavio.application.lang.generic.LCommon;
import com.obtavio.consumer.Global;

import components.export.input.IExportConfigProvider;
import components.export.input.IExportInputProvider;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

/**
 * Exports the open document to an HTML page: its title as heading and its XML, indented and
 * escaped, in the configured font size. Shows the document's name, or that no file is open.
 */
public class PaneExport {

    private final Stage stage;
    private final IExportInputProvider input;
    private final IExportConfigProvider config;
    private final VBox pane = new VBox(12);
    private final Label labelDocument = new Label();
    private final Label labelResult = new Label();
    private final Button buttonExport = new Button(text("EXPORT", "Export") + " (HTML)...");

    public PaneExport(Stage stage, IExportInputProvider input, IExportConfigProvider config) {
        this.stage = stage;
        this.input = input;
        this.config = config;
        buttonExport.setOnAction(e -> chooseFileAndExport());
        // the selected file of the main window can change while the dialog is open
        stage.focusedProperty().addListener((observable, before, focused) -> updateDocument());
        pane.getChildren().addAll(labelDocument, buttonExport, labelResult);
        pane.setPadding(new Insets(20));
        updateDocument();
    }

    public Pane getContent() {
        return pane;
    }

    private boolean hasDocument() {
        // Both checks are needed: a selection in the window with no loaded document still counts
        // as no document.
        return config.hasSelectionInWindow() && input.getDocument() != null;
    }

    private void updateDocument() {
        boolean hasDocument = hasDocument();
        labelDocument.setText(hasDocument ? input.getXmlFilename() : text("EXPORT_NO_FILE_OPENED", "No file opened"));
        buttonExport.setDisable(!hasDocument);
    }

    private void chooseFileAndExport() {
        // Refreshed again because the selection may have changed since the last focus change;
        // nothing happens if no document is open.
        updateDocument();
        if (!hasDocument()) {
            return;
        }
        FileChooser chooser = new FileChooser();
        chooser.setTitle(text("EXPORT", "Export"));
        chooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("HTML", "*.html"));
        File file = input.getFile();
        // getAbsoluteFile lets a relative path yield a parent directory; a file with no parent
        // leaves the chooser's default.
        if (file != null && file.getAbsoluteFile().getParentFile() != null) {
            chooser.setInitialDirectory(file.getAbsoluteFile().getParentFile());
        }
        String filename = input.getXmlFilename();
        if (filename != null) {
            // Strips the last extension, so "report.xml" becomes "report.html"; a name without a
            // dot just gets ".html" appended.
            chooser.setInitialFileName(filename.replaceFirst("\\.[^.]*$", "") + ".html");
        }
        File target = chooser.showSaveDialog(stage);
        // Null means the save dialog was cancelled.
        if (target == null) {
            return;
        }
        try {
            export(target);
            String path = target.getAbsolutePath();
            labelResult.setText(LCommon.provider == null ? "Exported to: " + path : LCommon.provider.get("EXPORTED_TO", path));
        } catch (IOException e) {
            Global.appSpecific.errorWithMessageBox(e);
        }
    }

    /** Writes the open document as an HTML page to the target file (UTF-8). */
    public void export(File target) throws IOException {
        // The XML is serialized with the application's pretty format and default encoding, but the
        // page is written as UTF-8, matching its meta charset.
        Format format = Global.appSpecific.getPrettyFormat(Global.appSpecific.getDefaultEncoding());
        String xml = new XMLOutputter(format).outputString(input.getDocument());
        String title = escape(input.getExportTitle() == null ? "" : input.getExportTitle());
        // A size of zero or less omits the style; for example, 12 gives style="font-size: 12pt".
        String fontSize = config.getFontSize() > 0 ? " style=\"font-size: " + config.getFontSize() + "pt\"" : "";
        String html = "<!DOCTYPE html>\n<html>\n<head>\n<meta charset=\"UTF-8\">\n<title>" + title + "</title>\n</head>\n"
                + "<body>\n<h1>" + title + "</h1>\n<pre" + fontSize + ">" + escape(xml) + "</pre>\n</body>\n</html>\n";
        Files.writeString(target.toPath(), html, StandardCharsets.UTF_8);
    }

    private static String escape(String text) {
        // The ampersand is replaced first so the entities made by the later replacements are not
        // escaped twice; for example, a<b becomes a&lt;b.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String text(String key, String fallback) {
        // When a provider is present, only the key is looked up and the fallback is ignored.
        return LCommon.provider == null ? fallback : LCommon.provider.get(key);
    }
}
