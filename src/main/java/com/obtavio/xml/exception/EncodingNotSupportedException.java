package com.obtavio.xml.exception;

/**
 * A document declares an encoding that Java cannot read.
 */
public class EncodingNotSupportedException extends Exception {

    private static final long serialVersionUID = 1L;

    /** The encoding as named in the document. */
    public String encodingString;

    /**
     * The name is kept as the document wrote it, so callers can show it without parsing the
     * message.
     */
    public EncodingNotSupportedException(String encodingString) {
        super("Encoding not supported: " + encodingString);
        this.encodingString = encodingString;
    }
}
