/*
 * Records an attribute's removal so undo reinserts it where it was and redo removes it again. The
 * element and the list position are read in the constructor.
 */
package com.obtavio.xml.undo.attributes;

import com.obtavio.xml.undo.ActionPerformed;

import org.jdom2.Attribute;
import org.jdom2.Element;

/**
 * An attribute was removed from its element; undo puts it back at its position.
 */
public class AttributeDeleted extends ActionPerformed {

    private final Element element;
    private final Attribute attribute;
    private final int index;

    public AttributeDeleted(Attribute attribute) {
        this.element = attribute.getParent();
        this.attribute = attribute;
        // Must run while the attribute is still attached, because the element and position are
        // read from the live parent.
        this.index = element.getAttributes().indexOf(attribute);
    }

    @Override
    public void undo() {
        element.getAttributes().add(index, attribute);
    }

    @Override
    public void redo() {
        element.removeAttribute(attribute);
    }
}
