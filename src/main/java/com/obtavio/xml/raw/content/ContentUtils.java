package com.obtavio.xml.raw.content;

import com.obtavio.xml.misc.XmlUtilsCommon;

import org.jdom2.CDATA;
import org.jdom2.Comment;
import org.jdom2.Content;
import org.jdom2.Element;
import org.jdom2.ProcessingInstruction;
import org.jdom2.Text;

/**
 * Checks and values of content.
 */
public class ContentUtils {

    /**
     * True for content shown as a child of its element: elements, comments, processing
     * instructions, CDATA, and text that is not white space only.
     */
    public static boolean isValidChild(Content content) {
        if (content instanceof Text) {
            // CDATA extends Text, so it is handled here and kept even when it is white space only;
            // plain text needs one non-blank character.
            return content instanceof CDATA || !((Text) content).getText().trim().isEmpty();
        }
        return content instanceof Element || content instanceof Comment || content instanceof ProcessingInstruction;
    }

    /** True for an element with attributes or any child shown; other content has neither. */
    public static boolean hasAttributesOrContent(Content content) {
        // Only elements can carry attributes or children.
        if (!(content instanceof Element)) {
            return false;
        }
        Element element = (Element) content;
        return element.hasAttributes() || XmlUtilsCommon.hasContent(element);
    }

    /** Trimmed text of the first child with that name (prefix:name), or null if there is none. */
    public static String getChildValue(Element element, String name) {
        return XmlUtilsCommon.getChildValue(element, name);
    }
}
