package components.export.input;

import java.io.File;

import org.jdom2.Document;

/**
 * The document to export, with its title, its file name and its file; each is null when no
 * document is open.
 */
public interface IExportInputProvider {

    /**
     * Callers check for null before exporting, as no open document gives null here.
     */
    Document getDocument();

    String getExportTitle();

    String getXmlFilename();

    File getFile();
}
