/*
 * Kinds of content a dock can show, each with its own test method.
 */
package assistant.window.support;

public enum ContentType {
    RECENT,
    TEMPLATES,
    XML_FILE;

    public boolean isRecent() {
        return this == RECENT;
    }

    public boolean isTemplates() {
        return this == TEMPLATES;
    }

    public boolean isXmlFile() {
        return this == XML_FILE;
    }
}
