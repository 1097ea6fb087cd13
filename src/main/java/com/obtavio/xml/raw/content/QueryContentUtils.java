package com.obtavio.xml.raw.content;

import java.util.List;

import org.jdom2.Element;

/**
 * Queries of content.
 */
public class QueryContentUtils {

    /** The child elements, in document order. */
    public static List<Element> getChildren(Element element) {
        // JDOM returns a live list; changing it changes the element.
        return element.getChildren();
    }
}
