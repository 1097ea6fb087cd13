package com.obtavio.xml.raw;

import com.obtavio.xml.document.DocumentComplete;
import com.obtavio.xml.exception.EncodingNotSupportedException;
import com.obtavio.xml.misc.XmlUtilsCommon;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdom2.Document;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

import xml.LogHandler;

/**
 * Reads documents from files and resources. The encoding is taken from a byte order mark, else
 * from the XML declaration, else UTF-8; the bytes are decoded by Java, so every encoding Java
 * knows can be read.
 */
public class XmlFileUtils {

    /** Name of the element that wraps fragments (several roots, plain text) to parse them as one document. */
    public static String HELPER_ELEMENT = "xml-helper-element";

    /**
     * Takes the value between the first pair of quotes after "encoding=", single or double, e.g.
     * encoding='ISO-8859-1' gives ISO-8859-1.
     */
    private static final Pattern ENCODING = Pattern.compile("encoding\\s*=\\s*[\"']([^\"']*)[\"']");

    /**
     * Reads a document.
     *
     * @param encoding the encoding to read in, or null to detect it
     */
    public static DocumentComplete readDocument(File file, String encoding)
            throws IOException, JDOMException, EncodingNotSupportedException {
        return readDocument(Files.readAllBytes(file.toPath()), encoding);
    }

    /**
     * Reads a document from a file in UTF-8. A missing or unreadable file gives a new document
     * with just the given root element; an unreadable file is logged.
     */
    public static Document getDocumentUTF8FailSave(File file, String rootName) {
        if (file.exists()) {
            try {
                // Any failure, an unsupported encoding included, falls back to the empty document
                // below.
                return readDocument(file, "UTF-8").getDocument();
            } catch (Exception e) {
                LogHandler.warn("Cannot read " + file.getAbsolutePath() + ", using an empty document", e);
            }
        }
        return XmlUtilsCommon.createEmptyDocument(rootName);
    }

    /** Reads a document from a resource relative to the class; null (logged) if it is missing or unreadable. */
    public static Document getDocumentFromResource(Class<?> relativeTo, String path) {
        try (InputStream in = relativeTo.getResourceAsStream(path)) {
            if (in == null) {
                LogHandler.warn("Resource not found: " + path);
                return null;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The whole resource is buffered because the head must be inspected before the bytes
            // are decoded.
            in.transferTo(bytes);
            return readDocument(bytes.toByteArray(), null).getDocument();
        } catch (Exception e) {
            LogHandler.warn("Cannot read resource " + path, e);
            return null;
        }
    }

    private static DocumentComplete readDocument(byte[] bytes, String encoding)
            throws IOException, JDOMException, EncodingNotSupportedException {
        String bomEncoding = null;
        // EF BB BF is the UTF-8 byte order mark.
        if (bytes.length >= 3 && (bytes[0] & 0xFF) == 0xEF && (bytes[1] & 0xFF) == 0xBB && (bytes[2] & 0xFF) == 0xBF) {
            bomEncoding = "UTF-8";
        } else if (bytes.length >= 2 && ((bytes[0] & 0xFF) == 0xFE && (bytes[1] & 0xFF) == 0xFF
                || (bytes[0] & 0xFF) == 0xFF && (bytes[1] & 0xFF) == 0xFE)) {
            // FE FF or FF FE marks UTF-16, big or little endian; the UTF-16 decoder reads the mark
            // to choose the order.
            bomEncoding = "UTF-16";
        }
        // The declaration is plain ASCII, so the head is decoded as Latin-1 unless the file is UTF-16.
        int skip = "UTF-8".equals(bomEncoding) ? 3 : 0;
        Charset headCharset = "UTF-16".equals(bomEncoding) ? StandardCharsets.UTF_16 : StandardCharsets.ISO_8859_1;
        // At most 1024 bytes form the head, so a declaration that does not end within them is not
        // found.
        String head = new String(bytes, skip, Math.min(bytes.length - skip, 1024), headCharset);
        String declaration = null;
        String declaredEncoding = null;
        // The declaration counts only if it opens the head and its closing "?>" lies inside the
        // head.
        if (head.startsWith("<?xml") && head.indexOf("?>") > 0) {
            declaration = head.substring(0, head.indexOf("?>") + 2);
            Matcher matcher = ENCODING.matcher(declaration);
            if (matcher.find()) {
                declaredEncoding = matcher.group(1);
            }
        }
        // The caller's encoding wins, then the byte order mark, then the declaration, then UTF-8;
        // a mark outranks a conflicting declaration.
        String used = encoding != null ? encoding : bomEncoding != null ? bomEncoding : declaredEncoding != null ? declaredEncoding : "UTF-8";
        Charset charset;
        try {
            charset = Charset.forName(used);
        } catch (IllegalArgumentException e) {
            // Charset.forName signals both illegal and unknown names with subclasses of
            // IllegalArgumentException; both are reported as the checked exception.
            throw new EncodingNotSupportedException(used);
        }
        String text = new String(bytes, charset);
        // A UTF-8 mark survives decoding as U+FEFF and would stand before the declaration, which
        // must come first, so it is dropped.
        if (text.startsWith("\uFEFF")) {
            text = text.substring(1);
        }
        SAXBuilder builder = new SAXBuilder();
        XmlUtilsCommon.prepareSAXBuilder(builder);
        // The parser reads characters that are already decoded, so the declared encoding has no
        // effect on parsing.
        Document document = builder.build(new StringReader(text));
        // The declaration text is kept as read; null if the document has none.
        return new DocumentComplete(document, used, declaration);
    }
}
