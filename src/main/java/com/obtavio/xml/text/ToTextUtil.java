package com.obtavio.xml.text;

import com.obtavio.misc.StringUtils;
import com.obtavio.xml.misc.XmlUtilsCommon;

import cp.util.XmlBasics;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Attribute;
import org.jdom2.Element;
import org.jdom2.Namespace;

/**
 * Short texts of elements, e.g. for tree labels.
 */
public class ToTextUtil {

    /**
     * The namespaces declared on the element (xmlns:p="uri"), its attributes (name="value") and
     * its child elements without children (name: value), each part as chosen. Separated, the
     * parts are joined with " | " and their items with ", "; otherwise everything with " ".
     *
     * @param textLenLimit maximum length of each value; negative for no limit
     * @return the text, "" if nothing is shown
     */
    public static String elementToText(Element element, boolean showNamespaces, boolean showAttributes,
            boolean showElements, boolean showSeparated, int textLenLimit) {
        List<List<String>> parts = new ArrayList<>();
        if (showNamespaces) {
            List<String> items = new ArrayList<>();
            for (Namespace namespace : XmlUtilsCommon.getNamespaceDeclarations(element)) {
                // The default namespace has an empty prefix and shows as plain xmlns="uri".
                String prefix = namespace.getPrefix().isEmpty() ? "" : ":" + namespace.getPrefix();
                items.add("xmlns" + prefix + "=\"" + limit(namespace.getURI(), textLenLimit) + "\"");
            }
            parts.add(items);
        }
        if (showAttributes) {
            List<String> items = new ArrayList<>();
            for (Attribute attribute : element.getAttributes()) {
                items.add(attribute.getQualifiedName() + "=\"" + limit(attribute.getValue(), textLenLimit) + "\"");
            }
            parts.add(items);
        }
        if (showElements) {
            List<String> items = new ArrayList<>();
            for (Element child : element.getChildren()) {
                // Only elements without child elements are listed, since only those show a single
                // value.
                if (!XmlBasics.hasSubelements(child)) {
                    items.add(child.getQualifiedName() + ": " + limit(XmlUtilsCommon.getValueOrFirstChild(child).trim(), textLenLimit));
                }
            }
            parts.add(items);
        }
        List<String> joined = new ArrayList<>();
        for (List<String> items : parts) {
            // Empty parts are left out so that no stray separator appears, e.g. "xmlns="u" | a: 1"
            // rather than "xmlns="u" |  | a: 1".
            if (!items.isEmpty()) {
                joined.add(String.join(showSeparated ? ", " : " ", items));
            }
        }
        return String.join(showSeparated ? " | " : " ", joined);
    }

    private static String limit(String text, int textLenLimit) {
        // Only a negative limit means no limit; zero is passed on to limitText.
        return textLenLimit < 0 ? text : StringUtils.limitText(text, textLenLimit);
    }
}
