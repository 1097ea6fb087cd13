/*
 * Records adding or removing a namespace declaration on an element. The added flag says which one;
 * undo applies the opposite, and redo repeats it, both through set.
 */
package com.obtavio.xml.undo.namespaces;

import com.obtavio.xml.undo.ActionPerformed;

import org.jdom2.Element;
import org.jdom2.Namespace;

/**
 * A namespace declaration was added to or removed from an element.
 */
public class NamespaceDeclarationModified extends ActionPerformed {

    private final Element element;
    private final Namespace namespace;
    private final boolean added;

    public NamespaceDeclarationModified(Element element, Namespace namespace, boolean added) {
        this.element = element;
        this.namespace = namespace;
        this.added = added;
    }

    @Override
    public void undo() {
        set(!added);
    }

    @Override
    public void redo() {
        set(added);
    }

    /**
     * True adds the declaration and false removes it; for example, with added false, undo calls
     * set(true) and declares the namespace again.
     */
    private void set(boolean declared) {
        if (declared) {
            element.addNamespaceDeclaration(namespace);
        } else {
            element.removeNamespaceDeclaration(namespace);
        }
    }
}
