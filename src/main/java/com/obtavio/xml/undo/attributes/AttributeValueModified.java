package com.obtavio.xml.undo.attributes;

import com.obtavio.xml.undo.ActionPerformed;

import org.jdom2.Attribute;

/**
 * The value of an attribute was changed; further changes while typing extend it.
 */
public class AttributeValueModified extends ActionPerformed {

    private final Attribute attribute;
    private final String oldValue;
    /**
     * Not final: extend replaces it so redo restores the last typed value, while oldValue stays
     * the value before the first keystroke.
     */
    private String newValue;

    public AttributeValueModified(Attribute attribute, String oldValue, String newValue) {
        this.attribute = attribute;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    public Attribute getAttribute() {
        return attribute;
    }

    /** Sets a further value as part of this edit. */
    public void extend(String value) {
        // Unlike the constructor, extend applies the value itself.
        attribute.setValue(value);
        newValue = value;
    }

    @Override
    public void undo() {
        attribute.setValue(oldValue);
    }

    @Override
    public void redo() {
        attribute.setValue(newValue);
    }
}
