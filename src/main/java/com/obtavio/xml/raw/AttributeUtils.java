package com.obtavio.xml.raw;

import org.jdom2.Element;

/**
 * Attribute access.
 */
public class AttributeUtils {

    /** Value of the attribute without namespace, or null if the element is null or has no such attribute. */
    public static String getAttributeValueSaveNoNamespace(Element element, String name) {
        if (element == null) {
            return null;
        }
        return element.getAttributeValue(name);
    }
}
