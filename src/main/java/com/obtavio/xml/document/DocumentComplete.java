package com.obtavio.xml.document;

import org.jdom2.Document;

/**
 * A document read from a file, with the encoding it was read in and its XML declaration.
 */
public class DocumentComplete {

    private final Document document;
    /**
     * Kept apart from the declaration, because a caller may read the file in an encoding other
     * than the one its declaration names.
     */
    private final String encoding;
    private final String declaration;

    /**
     * @param declaration the XML declaration as written in the file, or null if the file has none
     */
    public DocumentComplete(Document document, String encoding, String declaration) {
        this.document = document;
        this.encoding = encoding;
        this.declaration = declaration;
    }

    public Document getDocument() {
        return document;
    }

    public String getEncoding() {
        return encoding;
    }

    public String getDeclaration() {
        return declaration;
    }
}
