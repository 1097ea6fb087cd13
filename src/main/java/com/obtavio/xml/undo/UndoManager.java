package com.obtavio.xml.undo;

import com.obtavio.consumer.Global;
import com.obtavio.xml.exception.MissingNamespaceException;
import com.obtavio.xml.misc.XmlUtilsCommon;
import com.obtavio.xml.misc.XmlUtilsCommon.NODE_TYPE;
import com.obtavio.xml.raw.TypeUtils;
import com.obtavio.xml.undo.attributes.AttributeAdded;
import com.obtavio.xml.undo.attributes.AttributeDeleted;
import com.obtavio.xml.undo.attributes.AttributeNameModified;
import com.obtavio.xml.undo.attributes.AttributeValueModified;
import com.obtavio.xml.undo.elements.ContentAdded;
import com.obtavio.xml.undo.elements.ContentDeleted;
import com.obtavio.xml.undo.elements.ContentMoved;
import com.obtavio.xml.undo.elements.ContentNameModified;
import com.obtavio.xml.undo.elements.ContentReplaced;
import com.obtavio.xml.undo.elements.ContentValueModified;
import com.obtavio.xml.undo.namespaces.NamespaceDeclarationModified;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Attribute;
import org.jdom2.CDATA;
import org.jdom2.Comment;
import org.jdom2.Content;
import org.jdom2.Element;
import org.jdom2.Namespace;
import org.jdom2.Parent;
import org.jdom2.ProcessingInstruction;
import org.jdom2.Text;
import org.jdom2.Verifier;

/**
 * Edits a document so that each edit can be undone and redone. Every edit is recorded as an
 * {@link ActionPerformed}; the execute listener hears of each one, the undo listener of each undo
 * and redo and may refuse them. Names given as text are qualified names ("prefix:name") whose
 * prefix must be declared in scope. While the execute listener reports stopped, no edit is made.
 *
 * Edits refused by JDOM (an invalid name or value, a namespace collision) change nothing: a
 * value or name edit then reports no change, the other edits throw the JDOM exception.
 */
public class UndoManager {

    private final IUndoListener undoListener;
    private final IExecuteListener executeListener;
    private final List<ActionPerformed> undoList = new ArrayList<>();
    private final List<ActionPerformed> redoList = new ArrayList<>();
    /** The last edit while further typing may still extend it, else null. */
    private ActionPerformed extendable;

    public UndoManager(IUndoListener undoListener, IExecuteListener executeListener) {
        this.undoListener = undoListener;
        this.executeListener = executeListener;
    }

    // ---------------------------------------------------------------------------------- undo and redo

    public boolean canUndo() {
        return !undoList.isEmpty();
    }

    /** True if there is an action to redo and the undo listener agrees it can be redone now. */
    public boolean canRedo() {
        // Only the newest undone action is asked about; no tree node is known here, so null is
        // passed.
        return !redoList.isEmpty() && undoListener.canRedo(redoList.get(redoList.size() - 1), null);
    }

    /** Undoes the last edit, unless the undo listener refuses. */
    public void undo() {
        if (!canUndo()) {
            return;
        }
        ActionPerformed action = undoList.get(undoList.size() - 1);
        if (!undoListener.beforeUndo(action)) {
            return;
        }
        // The action changes lists only after its undo returns, so an undo that throws leaves both
        // lists as they were.
        action.undo();
        undoList.remove(undoList.size() - 1);
        redoList.add(action);
        // Later typing must not merge into an action that has been undone.
        extendable = null;
        undoListener.undoPerformed(action, true);
    }

    /** Redoes the last undone edit, if it can be redone and the undo listener agrees. */
    public void redo() {
        if (!canRedo()) {
            return;
        }
        ActionPerformed action = redoList.get(redoList.size() - 1);
        if (!undoListener.beforeRedo(action, null)) {
            return;
        }
        // The action changes lists only after its redo returns, so a redo that throws leaves both
        // lists as they were.
        action.redo();
        redoList.remove(redoList.size() - 1);
        undoList.add(action);
        extendable = null;
        undoListener.redoPerformed(action, true);
    }

    /** Makes the edit and records it. */
    private <T extends ActionPerformed> T execute(T action) {
        action.redo();
        record(action);
        return action;
    }

    /** Records an edit already made. */
    private void record(ActionPerformed action) {
        undoList.add(action);
        // A new edit ends the redo history, since undone actions no longer fit the document.
        redoList.clear();
        // Callers that allow merging set this again after recording.
        extendable = null;
        executeListener.actionPerformed();
    }

    /** Records the edits of a group as one, if there are any. */
    private void recordGroup(ActionsGrouped group) {
        // An empty group is not recorded, so an undo never takes a step that changes nothing.
        if (!group.isEmpty()) {
            record(group);
        }
    }

    private boolean isStopped() {
        return executeListener.isStopped();
    }

    // ---------------------------------------------------------------------------------- attributes

    /**
     * Sets the value of an attribute. Consecutive values of the same attribute are one edit.
     *
     * @return the edit, or null if nothing changed
     */
    public AttributeValueModified setAttributeValue(Attribute attribute, String value) {
        // An equal value is no edit and leaves the merge open, so the next value still extends the
        // last edit.
        if (isStopped() || attribute.getValue().equals(value)) {
            return null;
        }
        try {
            // Compared by identity: only the very same attribute object extends the edit.
            if (extendable instanceof AttributeValueModified && ((AttributeValueModified) extendable).getAttribute() == attribute) {
                ((AttributeValueModified) extendable).extend(value);
                // The listener is told although nothing new is recorded, because the end value of
                // the recorded edit changed.
                executeListener.actionPerformed();
                return (AttributeValueModified) extendable;
            }
            AttributeValueModified action = execute(new AttributeValueModified(attribute, attribute.getValue(), value));
            // Set after execute, because record clears it.
            extendable = action;
            return action;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Sets an attribute: the value of an existing one with that name, else a new one.
     *
     * @param value null for an empty value
     * @return the attribute, or null while stopped
     * @throws MissingNamespaceException if the prefix of the name is not declared
     */
    public Attribute setAttribute(Element element, String nameAndNamespace, String value) throws MissingNamespaceException {
        if (isStopped()) {
            return null;
        }
        value = value == null ? "" : value;
        Namespace namespace = getAttributeNamespace(element, XmlUtilsCommon.getPrefix(nameAndNamespace));
        // JDOM finds the attribute by local name and namespace URI, so another prefix for the same
        // URI finds the same attribute.
        Attribute existing = element.getAttribute(XmlUtilsCommon.getLocalName(nameAndNamespace), namespace);
        if (existing != null) {
            // An equal value records nothing, but the attribute is still returned.
            if (!existing.getValue().equals(value)) {
                execute(new AttributeValueModified(existing, existing.getValue(), value));
            }
            return existing;
        }
        Attribute attribute = new Attribute(XmlUtilsCommon.getLocalName(nameAndNamespace), value, namespace);
        execute(new AttributeAdded(element, attribute));
        return attribute;
    }

    /**
     * Renames an attribute.
     *
     * @return false if the name is invalid or another attribute of the element has it
     * @throws MissingNamespaceException if the prefix of the name is not declared
     */
    public boolean setAttributeNameAndNamespace(Attribute attribute, String nameAndNamespace) throws MissingNamespaceException {
        String prefix = XmlUtilsCommon.getPrefix(nameAndNamespace);
        String name = XmlUtilsCommon.getLocalName(nameAndNamespace);
        // Both the qualified form and the local name must be valid before the prefix is looked up.
        if (isStopped() || !XmlUtilsCommon.isValidNodeName(nameAndNamespace) || Verifier.checkAttributeName(name) != null) {
            return false;
        }
        Element element = attribute.getParent();
        Namespace namespace = getAttributeNamespace(element, prefix);
        Attribute existing = element.getAttribute(name, namespace);
        // The same name with the same prefix is no change but still counts as success; the same
        // URI with another prefix falls through and renames.
        if (existing == attribute && attribute.getNamespacePrefix().equals(prefix)) {
            return true;
        } else if (existing != null && existing != attribute) {
            return false;
        }
        try {
            execute(new AttributeNameModified(attribute, name, namespace));
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public void deleteAttribute(Attribute attribute) {
        if (!isStopped()) {
            execute(new AttributeDeleted(attribute));
        }
    }

    /** An attribute without prefix has no namespace; a default namespace does not apply to it. */
    private static Namespace getAttributeNamespace(Element element, String prefix) throws MissingNamespaceException {
        return prefix.isEmpty() ? Namespace.NO_NAMESPACE : XmlUtilsCommon.getNamespaceInScope(element, prefix);
    }

    // ---------------------------------------------------------------------------------- content

    /**
     * Sets the value of content (see {@link ContentValueModified}). Values typed in a row, each
     * with the caret at most one position from the last, are one edit.
     *
     * @param caret the caret position in the field typed in, or -1
     * @return the edit, or null if nothing changed or the value is not allowed there
     */
    public ContentValueModified setContentValue(Content content, String value, int caret) {
        // Compared with the value as shown; an equal value is no edit and leaves the merge open.
        if (isStopped() || XmlUtilsCommon.getValueOrFirstChild(content).equals(value)) {
            return null;
        }
        try {
            if (extendable instanceof ContentValueModified && ((ContentValueModified) extendable).isContinuedBy(content, caret)) {
                ((ContentValueModified) extendable).extend(value, caret);
                executeListener.actionPerformed();
                return (ContentValueModified) extendable;
            }
            ContentValueModified action = execute(new ContentValueModified(content, value, caret));
            extendable = action;
            return action;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Renames an element.
     *
     * @return false for other content, an invalid name, or a prefix not declared in scope
     */
    public boolean setContentNameAndNamespace(Content content, String nameAndNamespace) {
        if (isStopped() || !(content instanceof Element) || !XmlUtilsCommon.isValidNodeName(nameAndNamespace)) {
            return false;
        }
        Element element = (Element) content;
        try {
            Namespace namespace = XmlUtilsCommon.getNamespaceInScope(element, XmlUtilsCommon.getPrefix(nameAndNamespace));
            String name = XmlUtilsCommon.getLocalName(nameAndNamespace);
            // isSame rather than equals, so a change of prefix alone, with the URI kept, is still
            // a rename.
            if (!name.equals(element.getName()) || !isSame(namespace, element.getNamespace())) {
                execute(new ContentNameModified(element, name, namespace));
            }
            return true;
        } catch (MissingNamespaceException | IllegalArgumentException e) {
            return false;
        }
    }

    /** Adds content as last child of the parent; content still attached elsewhere is taken from there first. */
    public void addContent(Element parent, Content content) {
        if (!isStopped()) {
            // JDOM refuses content that still has a parent. The detach itself happens outside the
            // recorded edit.
            content.detach();
            // The size is read after detaching, so an existing child moved to the end is counted
            // only once.
            execute(new ContentAdded(parent, content, parent.getContentSize()));
        }
    }

    /** Inserts content before a sibling; content still attached elsewhere is taken from there first. */
    public void insertBefore(Content content, Content before) {
        if (!isStopped()) {
            content.detach();
            Parent parent = before.getParent();
            // The index of the sibling is read after detaching, so it stays right when the content
            // was an earlier sibling.
            execute(new ContentAdded(parent, content, parent.indexOf(before)));
        }
    }

    /**
     * Adds a new element as last child of the parent, in the namespace its prefix (or the default
     * namespace) has in scope.
     *
     * @param value text of the new element, or null for none
     * @return the new element, or null while stopped
     * @throws MissingNamespaceException if the prefix of the name is not declared
     */
    public Element addElement(Element parent, String nameAndNamespace, String value) throws MissingNamespaceException {
        if (isStopped()) {
            return null;
        }
        // Unlike an attribute, an element without prefix takes the default namespace in scope.
        Namespace namespace = XmlUtilsCommon.getNamespaceInScope(parent, XmlUtilsCommon.getPrefix(nameAndNamespace));
        Element element = new Element(XmlUtilsCommon.getLocalName(nameAndNamespace), namespace);
        if (value != null) {
            element.setText(value);
        }
        // Added through addContent, so the element and its text are recorded as one edit.
        addContent(parent, element);
        return element;
    }

    public void deleteContent(Content content) {
        if (!isStopped()) {
            execute(new ContentDeleted(content));
        }
    }

    /** True if both are siblings and the reference lies after the content for a move down, before it for a move up. */
    public boolean canMoveBeforeOrAfter(Content content, Content ref, boolean down) {
        // The same node, detached content or content under different parents cannot be moved
        // relative to each other.
        if (content == null || ref == null || content == ref || content.getParent() == null || content.getParent() != ref.getParent()) {
            return false;
        }
        Parent parent = content.getParent();
        // Read as down == (index of ref > index of content), since == binds more loosely than >.
        return down == parent.indexOf(ref) > parent.indexOf(content);
    }

    /** Moves the content right after the reference (down) or right before it (up). */
    public void moveBeforeOrAfter(Content content, Content ref, boolean down) {
        if (isStopped() || !canMoveBeforeOrAfter(content, ref, down)) {
            return;
        }
        Parent parent = content.getParent();
        // The reference moves up by one once the content above it is taken out.
        int refIndex = parent.indexOf(ref) - (down ? 1 : 0);
        // E.g. down with content at 1 and ref at 3: ref is at 2 once the content is out, so the
        // content goes to 3. Up with ref at 1: the content goes to 1.
        execute(new ContentMoved(content, down ? refIndex + 1 : refIndex, down));
    }

    /**
     * Replaces content by content of another type with the same value. An element becomes or
     * comes from a processing instruction of its name as target.
     *
     * @param name name of a new element or target of a new processing instruction; null to take
     *            it from the content, or else the application's word for "new"
     */
    public void setNodeType(Content content, NODE_TYPE newType, String name) {
        // Content that already has the new type is left alone.
        if (isStopped() || TypeUtils.getNodeType(content) == newType) {
            return;
        }
        if (name == null) {
            // An element keeps its qualified name, so its prefix can be resolved below.
            name = content instanceof Element ? ((Element) content).getQualifiedName()
                    : content instanceof ProcessingInstruction ? ((ProcessingInstruction) content).getTarget()
                    : Global.appSpecific.getLangString("NEW_SMALL");
        }
        String value = XmlUtilsCommon.getValueOrFirstChild(content);
        // The white space around plain text is layout only; it is not kept in another node type.
        value = XmlUtilsCommon.isText(content) ? value.trim() : value;
        Content newContent;
        switch (newType) {
            case ELEMENT:
                Namespace namespace = Namespace.NO_NAMESPACE;
                try {
                    namespace = XmlUtilsCommon.getNamespaceInScope(content.getParentElement(), XmlUtilsCommon.getPrefix(name));
                } catch (MissingNamespaceException e) {
                    // An undeclared prefix is dropped and the element stays in no namespace
                    // instead of failing.
                    name = XmlUtilsCommon.getLocalName(name);
                }
                newContent = new Element(XmlUtilsCommon.getLocalName(name), namespace).setText(value);
                break;
            case COMMENT:
                newContent = new Comment(value);
                break;
            case CDATA:
                newContent = new CDATA(value);
                break;
            case PI:
                // Only the local part is used as the target.
                newContent = new ProcessingInstruction(XmlUtilsCommon.getLocalName(name), value);
                break;
            default:
                // TEXT, and any type not handled above, becomes plain text.
                newContent = new Text(value);
        }
        execute(new ContentReplaced(content, newContent));
    }

    /**
     * Cleans an element, as one edit: the kinds of content chosen are deleted or, if not, their
     * values emptied (attribute values, the first text of child elements, text, comments, CDATA,
     * processing instruction data).
     *
     * @param withChildren also clean all descendant elements
     */
    public void cleanContentSelective(Element element, boolean withChildren, boolean delete, boolean cleanAttributes,
            boolean cleanChildren, boolean cleanText, boolean cleanComment, boolean cleanCDATA, boolean cleanPI) {
        if (isStopped()) {
            return;
        }
        ActionsGrouped group = new ActionsGrouped();
        try {
            clean(group, element, withChildren, delete, cleanAttributes, cleanChildren, cleanText, cleanComment, cleanCDATA, cleanPI);
        } catch (IllegalArgumentException e) {
            // A failure part-way takes back what the group already did before rethrowing, so
            // nothing half done stays or is recorded.
            group.undo();
            throw e;
        }
        recordGroup(group);
    }

    private void clean(ActionsGrouped group, Element element, boolean withChildren, boolean delete, boolean cleanAttributes,
            boolean cleanChildren, boolean cleanText, boolean cleanComment, boolean cleanCDATA, boolean cleanPI) {
        // Descendants are skipped when delete with cleanChildren removes the child elements
        // anyway.
        if (withChildren && !(delete && cleanChildren)) {
            // A copy is walked, because the edits change the live lists of the element.
            for (Element child : new ArrayList<>(element.getChildren())) {
                clean(group, child, true, delete, cleanAttributes, cleanChildren, cleanText, cleanComment, cleanCDATA, cleanPI);
            }
        }
        if (cleanAttributes) {
            for (Attribute attribute : new ArrayList<>(element.getAttributes())) {
                if (delete) {
                    group.run(new AttributeDeleted(attribute));
                } else if (!attribute.getValue().isEmpty()) {
                    group.run(new AttributeValueModified(attribute, attribute.getValue(), ""));
                }
            }
        }
        for (Content content : new ArrayList<>(element.getContent())) {
            NODE_TYPE type = TypeUtils.getNodeType(content);
            // && binds more tightly than ||. Content without a type (doctype, entity reference) is
            // never chosen.
            boolean chosen = type == NODE_TYPE.ELEMENT && cleanChildren || type == NODE_TYPE.TEXT && cleanText
                    || type == NODE_TYPE.COMMENT && cleanComment || type == NODE_TYPE.CDATA && cleanCDATA || type == NODE_TYPE.PI && cleanPI;
            if (chosen && delete) {
                group.run(new ContentDeleted(content));
            } else if (chosen && !XmlUtilsCommon.getValueOrFirstChild(content).isEmpty()) {
                group.run(new ContentValueModified(content, "", -1));
            }
        }
    }

    // ---------------------------------------------------------------------------------- namespaces

    /** Declares a namespace on the element; an empty prefix adds a default namespace. */
    public Namespace addNamespace(Element element, String prefix, String uri) {
        if (prefix.isEmpty()) {
            return addDefaultNamespace(element, uri);
        }
        Namespace namespace = Namespace.getNamespace(prefix, uri);
        // No edit if the element already declares it or is itself in it with that prefix; the
        // namespace is returned in any case.
        if (!isStopped() && !isDeclared(element, namespace) && !isSame(element.getNamespace(), namespace)) {
            execute(new NamespaceDeclarationModified(element, namespace, true));
        }
        return namespace;
    }

    /**
     * Declares a default namespace on the element: an element without prefix is put into it,
     * otherwise it is declared in addition.
     */
    public Namespace addDefaultNamespace(Element element, String uri) {
        Namespace namespace = Namespace.getNamespace("", uri);
        if (isStopped() || isSame(element.getNamespace(), namespace) || isDeclared(element, namespace)) {
            return namespace;
        }
        // An element without prefix is put into the default namespace itself rather than given an
        // extra declaration.
        if (element.getNamespacePrefix().isEmpty()) {
            execute(new ContentNameModified(element, element.getName(), namespace));
        } else {
            execute(new NamespaceDeclarationModified(element, namespace, true));
        }
        return namespace;
    }

    /**
     * Removes a namespace declaration from the element. If the namespace is the element's own
     * default namespace, the element takes the default namespace in scope of its parent.
     *
     * @param propagate also remove it from all descendants
     */
    public void removeNamespace(Element element, Namespace namespace, boolean propagate) {
        if (isStopped()) {
            return;
        }
        ActionsGrouped group = new ActionsGrouped();
        try {
            removeNamespace(group, element, namespace, propagate);
        } catch (IllegalArgumentException e) {
            group.undo();
            throw e;
        }
        recordGroup(group);
    }

    private void removeNamespace(ActionsGrouped group, Element element, Namespace namespace, boolean propagate) {
        if (isDeclared(element, namespace)) {
            group.run(new NamespaceDeclarationModified(element, namespace, false));
        }
        // Only a default namespace the element is in is replaced; a prefixed namespace the element
        // is in stays.
        if (isSame(element.getNamespace(), namespace) && namespace.getPrefix().isEmpty()) {
            Namespace inherited = Namespace.NO_NAMESPACE;
            try {
                // Looked up from the parent, so the element takes what its ancestors declare, or
                // no namespace.
                inherited = XmlUtilsCommon.getNamespaceInScope(element.getParentElement(), "");
            } catch (MissingNamespaceException e) {
                // not thrown for the empty prefix
            }
            group.run(new ContentNameModified(element, element.getName(), inherited));
        }
        if (propagate) {
            for (Element child : element.getChildren()) {
                removeNamespace(group, child, namespace, true);
            }
        }
    }

    /**
     * Changes a namespace, as one edit, wherever the element uses or declares it: its own
     * namespace, its attributes and its declarations.
     *
     * @param propagate also change it in all descendants
     */
    public void updateNamespaceDec(Element element, Namespace namespace, String newPrefix, String newUri, boolean propagate) {
        Namespace newNamespace = Namespace.getNamespace(newPrefix, newUri);
        if (isStopped() || isSame(namespace, newNamespace)) {
            return;
        }
        ActionsGrouped group = new ActionsGrouped();
        try {
            updateNamespace(group, element, namespace, newNamespace, propagate);
        } catch (IllegalArgumentException e) {
            group.undo();
            throw e;
        }
        recordGroup(group);
    }

    private void updateNamespace(ActionsGrouped group, Element element, Namespace namespace, Namespace newNamespace,
            boolean propagate) {
        // Read before the declaration is removed; it decides below whether the new namespace is
        // declared again.
        boolean declared = isDeclared(element, namespace);
        if (declared) {
            // The old declaration goes first, because the new namespace may keep the prefix with
            // another URI, which JDOM refuses next to the old declaration.
            group.run(new NamespaceDeclarationModified(element, namespace, false));
        }
        if (isSame(element.getNamespace(), namespace)) {
            group.run(new ContentNameModified(element, element.getName(), newNamespace));
        }
        for (Attribute attribute : element.getAttributes()) {
            if (isSame(attribute.getNamespace(), namespace)) {
                group.run(new AttributeNameModified(attribute, attribute.getName(), newNamespace));
            }
        }
        // Declared again only where the old one was declared, and not when the element's own
        // namespace already provides it.
        if (declared && !isSame(element.getNamespace(), newNamespace) && !isDeclared(element, newNamespace)) {
            group.run(new NamespaceDeclarationModified(element, newNamespace, true));
        }
        if (propagate) {
            for (Element child : element.getChildren()) {
                updateNamespace(group, child, namespace, newNamespace, true);
            }
        }
    }

    private static boolean isDeclared(Element element, Namespace namespace) {
        // Only the additional declarations are searched, not the element's own namespace.
        for (Namespace declared : element.getAdditionalNamespaces()) {
            if (isSame(declared, namespace)) {
                return true;
            }
        }
        return false;
    }

    /** Namespaces are the same if prefix and URI are (Namespace.equals compares the URI only). */
    private static boolean isSame(Namespace namespace1, Namespace namespace2) {
        return namespace1.getPrefix().equals(namespace2.getPrefix()) && namespace1.getURI().equals(namespace2.getURI());
    }
}
