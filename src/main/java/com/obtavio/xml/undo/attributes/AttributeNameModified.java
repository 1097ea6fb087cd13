package com.obtavio.xml.undo.attributes;

import com.obtavio.xml.undo.ActionPerformed;

import org.jdom2.Attribute;
import org.jdom2.Namespace;

/**
 * The name or namespace of an attribute was changed.
 */
public class AttributeNameModified extends ActionPerformed {

    private final Attribute attribute;
    private final String oldName;
    private final Namespace oldNamespace;
    private final String newName;
    private final Namespace newNamespace;

    public AttributeNameModified(Attribute attribute, String newName, Namespace newNamespace) {
        this.attribute = attribute;
        // The old name and namespace are read here, so create this before the change is applied.
        this.oldName = attribute.getName();
        this.oldNamespace = attribute.getNamespace();
        this.newName = newName;
        this.newNamespace = newNamespace;
    }

    @Override
    public void undo() {
        // Same order as redo: if the namespace is refused, the name is left as it was instead of
        // being half restored.
        attribute.setNamespace(oldNamespace);
        attribute.setName(oldName);
    }

    /** The namespace is set first: it is the part that can be refused. */
    @Override
    public void redo() {
        attribute.setNamespace(newNamespace);
        attribute.setName(newName);
    }
}
