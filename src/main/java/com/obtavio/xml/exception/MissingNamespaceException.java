package com.obtavio.xml.exception;

/**
 * A name uses a namespace prefix that is not declared where the name is used.
 */
public class MissingNamespaceException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Only the prefix is reported, not the element or the name it came from.
     */
    public MissingNamespaceException(String prefix) {
        super("Namespace prefix not declared: " + prefix);
    }
}
