package assistant.window.support;

/**
 * Kept as a dock node's user data: what kind of content the dock shows.
 */
public class DockNodeInfo {
    private final ContentType contentType;

    public DockNodeInfo(ContentType contentType) {
        // Set once here; the kind of content never changes later.
        this.contentType = contentType;
    }

    public ContentType getContentType() {
        return contentType;
    }
}
