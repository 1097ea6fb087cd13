package com.obtavio.xml.undo.elements;

import com.obtavio.xml.undo.ActionPerformed;

import org.jdom2.Element;
import org.jdom2.Namespace;

/**
 * The name or namespace of an element was changed.
 */
public class ContentNameModified extends ActionPerformed {

    private final Element element;
    private final String oldName;
    private final Namespace oldNamespace;
    private final String newName;
    private final Namespace newNamespace;

    public ContentNameModified(Element element, String newName, Namespace newNamespace) {
        this.element = element;
        // The old name and namespace are read here, so create this before the change is applied.
        this.oldName = element.getName();
        this.oldNamespace = element.getNamespace();
        this.newName = newName;
        this.newNamespace = newNamespace;
    }

    @Override
    public void undo() {
        // Same order as redo: if the namespace is refused, the name is left as it was instead of
        // being half restored.
        element.setNamespace(oldNamespace);
        element.setName(oldName);
    }

    /** The namespace is set first: it is the part that can be refused. */
    @Override
    public void redo() {
        element.setNamespace(newNamespace);
        element.setName(newName);
    }
}
