/*
 * Records that an attribute was added to an element, keeping both objects so undo removes it and
 * redo adds it back.
 */
package com.obtavio.xml.undo.attributes;

import com.obtavio.xml.undo.ActionPerformed;

import org.jdom2.Attribute;
import org.jdom2.Element;

/**
 * An attribute was added to an element.
 */
public class AttributeAdded extends ActionPerformed {

    private final Element element;
    private final Attribute attribute;

    public AttributeAdded(Element element, Attribute attribute) {
        this.element = element;
        this.attribute = attribute;
    }

    @Override
    public void undo() {
        element.removeAttribute(attribute);
    }

    @Override
    public void redo() {
        // The same attribute object is set again, so any later edits made to it are kept.
        element.setAttribute(attribute);
    }
}
