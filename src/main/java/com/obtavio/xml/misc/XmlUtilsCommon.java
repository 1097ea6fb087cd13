package com.obtavio.xml.misc;

import com.obtavio.consumer.Global;
import com.obtavio.misc.Pair;
import com.obtavio.misc.PathSteps;
import com.obtavio.xml.XmlStringMapping;
import com.obtavio.xml.document.DocumentComplete;
import com.obtavio.xml.exception.EncodingNotSupportedException;
import com.obtavio.xml.exception.MissingNamespaceException;
import com.obtavio.xml.raw.TypeUtils;
import com.obtavio.xml.raw.XmlFileUtils;
import com.obtavio.xml.raw.content.ContentUtils;

import cp.util.XmlBasics;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.jdom2.Attribute;
import org.jdom2.CDATA;
import org.jdom2.Comment;
import org.jdom2.Content;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.Namespace;
import org.jdom2.Parent;
import org.jdom2.ProcessingInstruction;
import org.jdom2.Text;
import org.jdom2.Verifier;
import org.jdom2.filter.Filters;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;
import org.jdom2.xpath.XPathFactory;
import org.xml.sax.InputSource;

/**
 * Common XML helpers on JDOM: names with and without namespace prefix, attribute and child
 * access, values of any content, creating content, namespaces, and reading and writing
 * documents.
 *
 * Names given as text are qualified names ("prefix:name"); a child matches a name when its
 * qualified name is equal. The value of an element is its first text (see
 * {@link #getValueOrFirstChild(Content)}).
 */
public class XmlUtilsCommon {

    /** The kinds of content. */
    public enum NODE_TYPE {
        ELEMENT, TEXT, COMMENT, CDATA, PI
    }

    /** Orders content by its position in the document. */
    public static class ContentComparator implements Comparator<Content> {

        @Override
        public int compare(Content content1, Content content2) {
            // Each position lists the indices from the top down. For example, [0, 2] comes before
            // [0, 3] and before [0, 2, 1], since an ancestor sorts before its descendants.
            List<Integer> position1 = getPosition(content1);
            List<Integer> position2 = getPosition(content2);
            for (int i = 0; i < position1.size() && i < position2.size(); i++) {
                int result = Integer.compare(position1.get(i), position2.get(i));
                if (result != 0) {
                    return result;
                }
            }
            // When one position is a prefix of the other, the shorter one, the ancestor, comes
            // first. Equal positions give 0.
            return Integer.compare(position1.size(), position2.size());
        }

        /** The indices of the content and its ancestors in their parents, from the top. */
        private static List<Integer> getPosition(Content content) {
            List<Integer> position = new ArrayList<>();
            // The index of the root element within the document is included. The loop ends at the
            // root, because getParentElement is null there.
            for (Content current = content; current != null && current.getParent() != null; current = current.getParentElement()) {
                // indexOf counts every kind of content, white space text included, unlike the
                // indices in PathSteps.
                position.add(0, current.getParent().indexOf(current));
            }
            return position;
        }
    }

    /**
     * Orders attributes and content by the position of their name in a list of names; those not
     * listed follow in their given order.
     */
    public static class AttributeContentComparator implements Comparator<Object> {

        private final List<String> names;

        public AttributeContentComparator(List<String> names) {
            this.names = names;
        }

        @Override
        public int compare(Object object1, Object object2) {
            return Integer.compare(getRank(object1), getRank(object2));
        }

        private int getRank(Object object) {
            // Objects that are neither attribute nor content get no name and rank as unlisted.
            String name = null;
            if (object instanceof Attribute) {
                name = getNameWithNamespace((Attribute) object);
            } else if (object instanceof Content) {
                name = getNameWithNamespace((Content) object);
            }
            int index = names.indexOf(name);
            // All unlisted objects get the same rank, so only a stable sort such as List.sort
            // keeps them in their given order.
            return index < 0 ? Integer.MAX_VALUE : index;
        }
    }

    // ---------------------------------------------------------------------------------- kinds

    public static boolean isElement(Content content) {
        return XmlBasics.isElement(content);
    }

    public static boolean isText(Content content) {
        return XmlBasics.isText(content);
    }

    public static boolean isComment(Content content) {
        return XmlBasics.isComment(content);
    }

    public static boolean isCDATA(Content content) {
        return XmlBasics.isCDATA(content);
    }

    public static boolean isPI(Content content) {
        return XmlBasics.isPI(content);
    }

    public static boolean isAttribute(Object object) {
        return object instanceof Attribute;
    }

    public static boolean isContent(Object object) {
        return object instanceof Content;
    }

    /** Only elements have a name that can be edited. */
    public static boolean hasName(Content content) {
        return isElement(content);
    }

    /** True if the element has a child shown (see {@link ContentUtils#isValidChild(Content)}). */
    public static boolean hasContent(Element element) {
        // False for an empty element and for one whose children are none of them shown.
        for (Content content : element.getContent()) {
            if (ContentUtils.isValidChild(content)) {
                return true;
            }
        }
        return false;
    }

    /** True if the element holds nothing but text and CDATA. */
    public static boolean hasTextOnly(Element element) {
        for (Content content : element.getContent()) {
            // CDATA extends Text, so it counts as text. An element with no content is text only.
            if (!(content instanceof Text)) {
                return false;
            }
        }
        return true;
    }

    /** True for a default namespace (no prefix) with a URI. */
    public static boolean isValidDefaultNamespace(Namespace namespace) {
        return namespace != null && namespace.getPrefix().isEmpty() && !namespace.getURI().isEmpty();
    }

    /** True if the text is a valid element name, with an optional namespace prefix. */
    public static boolean isValidNodeName(String name) {
        if (name == null || name.isEmpty()) {
            return false;
        }
        // The name is split at the first colon only. A further colon makes the local part fail the
        // element name check.
        int colon = name.indexOf(':');
        if (colon < 0) {
            return Verifier.checkElementName(name) == null;
        }
        // A leading colon (":b") and an empty local part ("a:") are both rejected.
        return colon > 0 && Verifier.checkNamespacePrefix(name.substring(0, colon)) == null
                && Verifier.checkElementName(name.substring(colon + 1)) == null;
    }

    // ---------------------------------------------------------------------------------- names

    /** The qualified name of an element; for other content the node type string, e.g. "#TEXT". */
    public static String getNameWithNamespace(Content content) {
        if (content instanceof Element) {
            return ((Element) content).getQualifiedName();
        }
        // All non-element content of one kind shares a single name, so sibling indices count text
        // among text, comments among comments, and so on.
        NODE_TYPE type = TypeUtils.getNodeType(content);
        return type == null ? null : TypeUtils.getNodeTypeString(type);
    }

    public static String getNameWithNamespace(Attribute attribute) {
        return attribute.getQualifiedName();
    }

    /** The name of the attribute if given, else that of the content. */
    public static String getNameWithNamespace(Attribute attribute, Content content) {
        return attribute != null ? getNameWithNamespace(attribute) : getNameWithNamespace(content);
    }

    /** The name of an element without prefix; for other content the node type string. */
    public static String getNameWithoutNamespace(Content content) {
        return content instanceof Element ? ((Element) content).getName() : getNameWithNamespace(content);
    }

    public static Pair<String, String> getNameWithNamespaceAndValue(Attribute attribute) {
        return new Pair<>(getNameWithNamespace(attribute), attribute.getValue());
    }

    public static Pair<String, String> getNameWithNamespaceAndValue(Content content) {
        return new Pair<>(getNameWithNamespace(content), getValueOrFirstChild(content));
    }

    // ---------------------------------------------------------------------------------- values

    /**
     * The value of content: for an element the text of its first text or CDATA child that is not
     * white space only (else of its first one, else ""), for a processing instruction its data,
     * for other content its text.
     */
    public static String getValueOrFirstChild(Content content) {
        if (content instanceof Element) {
            Text text = getValueText((Element) content);
            return text == null ? "" : text.getText();
        }
        // For a processing instruction JDOM gives its data, for comments and text their text.
        return content.getValue();
    }

    /** The text child holding the value of an element (see {@link #getValueOrFirstChild(Content)}), or null. */
    public static Text getValueText(Element element) {
        Text first = null;
        for (Content child : element.getContent()) {
            if (child instanceof Text) {
                // White space only text is skipped, but the first one is kept as a fallback. For
                // example, with "\n  " followed by CDATA "x", the CDATA is returned.
                if (!((Text) child).getText().trim().isEmpty()) {
                    return (Text) child;
                }
                first = first == null ? (Text) child : first;
            }
        }
        return first;
    }

    public static String getValue(Attribute attribute) {
        return attribute.getValue();
    }

    /** The value of the attribute if given, else that of the content; null when neither is given. */
    public static String getValue(Attribute attribute, Content content) {
        return attribute != null ? attribute.getValue() : content == null ? null : getValueOrFirstChild(content);
    }

    /** True if the value of the attribute reads as yes: "true", "yes", "y", "on" or "1", in any case. */
    public static boolean isTrue(Attribute attribute) {
        // The attribute must not be null.
        String value = attribute.getValue().trim().toLowerCase();
        return value.equals("true") || value.equals("yes") || value.equals("y") || value.equals("on") || value.equals("1");
    }

    /** 1 for "true", 0 for "false" (trimmed, any case), -1 for anything else and null. */
    public static int getBooleanIntFromString(String text) {
        if (text == null) {
            return -1;
        }
        if (text.trim().equalsIgnoreCase("true")) {
            return 1;
        }
        return text.trim().equalsIgnoreCase("false") ? 0 : -1;
    }

    /** The value of the named child as boolean, or the default if it is missing or neither true nor false. */
    public static boolean getBooleanChildValue(Element element, String name, boolean defaultValue) {
        int value = getBooleanIntFromString(getChildValue(element, name));
        // -1 lets a missing or unreadable value fall back to the default instead of reading as
        // false.
        return value == -1 ? defaultValue : value == 1;
    }

    /** The trimmed, non-empty lines of a text; none for null. */
    public static List<String> getLines(String text) {
        List<String> lines = new ArrayList<>();
        if (text == null) {
            return lines;
        }
        // CRLF, CR and LF all end a line. Any empty pieces are dropped below.
        for (String line : text.split("\r\n|\r|\n")) {
            if (!line.trim().isEmpty()) {
                lines.add(line.trim());
            }
        }
        return lines;
    }

    /**
     * Evaluates an XPath relative to the element, with the prefixed namespaces in scope of the
     * element, and returns the first result as text: the value of an element (see
     * {@link #getValueOrFirstChild(Content)}), attribute or other node, or a string, number or
     * boolean. Null if there is no result.
     */
    public static String getXPathValueDeprecated(Element element, String xpath) {
        List<Namespace> namespaces = new ArrayList<>();
        for (Namespace namespace : element.getNamespacesInScope()) {
            // XPath 1.0 has no default namespace for names, so only prefixed declarations are
            // bound. An unprefixed step matches only elements in no namespace.
            if (!namespace.getPrefix().isEmpty()) {
                namespaces.add(namespace);
            }
        }
        // Only the first result counts. The passthrough filter lets nodes, strings, numbers and
        // booleans through alike.
        Object result = XPathFactory.instance().compile(xpath, Filters.fpassthrough(), null, namespaces).evaluateFirst(element);
        if (result == null) {
            return null;
        } else if (result instanceof Content) {
            // Text and CDATA results are content too, and give their text.
            return getValueOrFirstChild((Content) result);
        } else if (result instanceof Attribute) {
            return ((Attribute) result).getValue();
        } else if (result instanceof Double && (Double) result == Math.rint((Double) result) && !((Double) result).isInfinite()) {
            return String.valueOf(((Double) result).longValue());
        }
        return String.valueOf(result);
    }

    // ---------------------------------------------------------------------------------- attributes

    public static List<Attribute> getAttributes(Element element) {
        return element.getAttributes();
    }

    /** The attribute with the qualified name, or null. */
    public static Attribute getAttribute(Element element, String nameWithNamespace) {
        for (Attribute attribute : element.getAttributes()) {
            // Matched by qualified name as written, so the same local name under another prefix
            // does not match. A null element throws.
            if (attribute.getQualifiedName().equals(nameWithNamespace)) {
                return attribute;
            }
        }
        return null;
    }

    /** The value of the attribute with the qualified name, or null if the element is null or has no such attribute. */
    public static String getAttributeValue(Element element, String nameWithNamespace) {
        Attribute attribute = element == null ? null : getAttribute(element, nameWithNamespace);
        return attribute == null ? null : attribute.getValue();
    }

    public static boolean hasAttribute(Element element, String nameWithNamespace) {
        // The element must not be null, unlike in getAttributeValue.
        return getAttribute(element, nameWithNamespace) != null;
    }

    // ---------------------------------------------------------------------------------- children

    public static List<Element> getChildren(Element element) {
        return element.getChildren();
    }

    /** The first child with the qualified name, or null. */
    public static Element getChild(Element element, String nameWithNamespace) {
        for (Element child : element.getChildren()) {
            // A child in a default namespace has no prefix, so it matches its bare local name.
            if (child.getQualifiedName().equals(nameWithNamespace)) {
                return child;
            }
        }
        return null;
    }

    /** All children with the qualified name. */
    public static List<Element> getChildrenUseNamespace(Element element, String nameWithNamespace) {
        List<Element> found = new ArrayList<>();
        for (Element child : element.getChildren()) {
            if (child.getQualifiedName().equals(nameWithNamespace)) {
                found.add(child);
            }
        }
        return found;
    }

    /** The first child with the name, whatever its namespace; a prefix in the name is ignored. */
    public static Element getChildIgnoreNamespace(Element element, String name) {
        // Without a colon, indexOf gives -1 and the whole name is kept. For example, "x:item"
        // becomes "item".
        String localName = name.substring(name.indexOf(':') + 1);
        for (Element child : element.getChildren()) {
            if (child.getName().equals(localName)) {
                return child;
            }
        }
        return null;
    }

    /** Trimmed text of the first child with the qualified name, or null if there is none. */
    public static String getChildValue(Element element, String nameWithNamespace) {
        Element child = getChild(element, nameWithNamespace);
        // getTextTrim joins all text and CDATA children, unlike getValueOrFirstChild, which takes
        // the first text only.
        return child == null ? null : child.getTextTrim();
    }

    /** True if a child with the name has the value (trimmed). */
    public static boolean hasChildWithValue(Element element, String name, String value) {
        for (Element child : getChildrenUseNamespace(element, name)) {
            if (child.getTextTrim().equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** The first child with the name whose attribute has the value, or null (also for a null parent). */
    public static Element getChildWithAttrValue(Element parent, String childName, String attributeName, String value) {
        if (parent == null) {
            return null;
        }
        for (Element child : getChildrenUseNamespace(parent, childName)) {
            // value.equals is called with the value first, so a missing attribute (null) is simply
            // no match. The value must not be null.
            if (value.equals(getAttributeValue(child, attributeName))) {
                return child;
            }
        }
        return null;
    }

    /** Like {@link #getChildWithAttrValue}, but a missing child is created with that attribute. */
    public static Element getChildWithAttrValueDoCreate(Element parent, String childName, String attributeName, String value) {
        Element child = getChildWithAttrValue(parent, childName, attributeName, value);
        if (child == null) {
            // The parent must not be null. The name must have no prefix, because an element name
            // without namespace cannot hold a colon.
            child = createElementNoNamespace(parent, childName);
            child.setAttribute(attributeName, value);
        }
        return child;
    }

    /** The first child with the name that has a subchild with the value (trimmed), or null (also for a null parent). */
    public static Element getChildWithChildValue(Element parent, String childName, String subchildName, String value) {
        if (parent == null) {
            return null;
        }
        for (Element child : getChildrenUseNamespace(parent, childName)) {
            // A subchild that is missing gives null and does not match.
            if (value.equals(getChildValue(child, subchildName))) {
                return child;
            }
        }
        return null;
    }

    /** The child with the name, created without namespace if missing. */
    public static Element getElementOrCreate(Element parent, String name) {
        Element child = getChild(parent, name);
        // A name with a prefix is found if present, but cannot be created here (see
        // createElementNoNamespace).
        return child != null ? child : createElementNoNamespace(parent, name);
    }

    /** The element at the path of child names below the parent; missing elements are created. */
    public static Element getElementOrCreatePath(Element parent, String[] path) {
        Element current = parent;
        for (String name : path) {
            // An empty path returns the parent itself.
            current = getElementOrCreate(current, name);
        }
        return current;
    }

    /** The element at the path of child names below the parent (first child of each name), or null. */
    public static Element getChildOfPath(Element parent, String[] path) {
        Element current = parent;
        // The loop stops at the first missing name. An empty path returns the parent.
        for (int i = 0; i < path.length && current != null; i++) {
            current = getChild(current, path[i]);
        }
        return current;
    }

    /**
     * All children with the last name of the path, below the element reached by the other names;
     * null if the parent is null or that element is missing.
     */
    public static List<Element> getChildrenOfPath(Element parent, String[] path) {
        // An empty path has no last name and gives null.
        if (parent == null || path.length == 0) {
            return null;
        }
        // All names but the last lead to the container. A path of one name gives children of the
        // parent itself.
        Element container = getChildOfPath(parent, Arrays.copyOf(path, path.length - 1));
        return container == null ? null : getChildrenUseNamespace(container, path[path.length - 1]);
    }

    /** Sets the text of the named child, created without namespace if missing, and returns the child. */
    public static Element setOrCreateElement(Element parent, String name, String value) {
        Element child = getElementOrCreate(parent, name);
        // setText replaces all content of the child, subelements included.
        child.setText(value);
        return child;
    }

    /** Removes all children with the name. */
    public static void detachAllChildren(Element parent, String name) {
        // The list is a fresh copy, so detaching does not disturb the iteration.
        for (Element child : getChildrenUseNamespace(parent, name)) {
            child.detach();
        }
    }

    /** The next sibling shown (see {@link ContentUtils#isValidChild(Content)}), or null. */
    public static Content getNextSibling(Content content) {
        return getSibling(content, 1);
    }

    /** The previous sibling shown (see {@link ContentUtils#isValidChild(Content)}), or null. */
    public static Content getPreviousSibling(Content content) {
        return getSibling(content, -1);
    }

    private static Content getSibling(Content content, int direction) {
        Parent parent = content.getParent();
        if (parent == null) {
            return null;
        }
        // Steps through the parent's content in the given direction and skips content that is not
        // shown. Both ends are bounds.
        for (int i = parent.indexOf(content) + direction; i >= 0 && i < parent.getContentSize(); i += direction) {
            if (ContentUtils.isValidChild(parent.getContent(i))) {
                return parent.getContent(i);
            }
        }
        return null;
    }

    /** The element at the path below and including the root (see {@link PathSteps}), or null. */
    public static Element getElement(Element root, PathSteps steps, boolean doCreate) {
        // The first step names the root itself, and its index is not checked.
        if (steps.size() == 0 || !root.getQualifiedName().equals(steps.get(0).getFirst())) {
            return null;
        }
        Element current = root;
        for (int i = 1; i < steps.size(); i++) {
            Pair<String, Integer> step = steps.get(i);
            List<Element> children = getChildrenUseNamespace(current, step.getFirst());
            // The index counts only children with the same qualified name.
            if (step.getSecond() < children.size()) {
                current = children.get(step.getSecond());
            } else if (doCreate) {
                try {
                    current = createElement(current, step.getFirst(), null);
                } catch (MissingNamespaceException e) {
                    // Elements created by earlier steps stay in the tree.
                    return null;
                }
            } else {
                return null;
            }
        }
        return current;
    }

    // ---------------------------------------------------------------------------------- creating

    public static Document createEmptyDocument(String rootName) {
        return new Document(new Element(rootName));
    }

    /**
     * Creates an element and adds it to the parent. The namespace, if null, is taken from the
     * prefix of the name as declared in scope of the parent, and for a name without prefix it is
     * the default namespace in scope.
     *
     * @throws MissingNamespaceException if the prefix is not declared
     */
    public static Element createElement(Element parent, String nameWithNamespace, Namespace namespace)
            throws MissingNamespaceException {
        // The prefix is resolved in the scope of the parent. A name without prefix takes the
        // default namespace in scope, or none.
        if (namespace == null) {
            namespace = getNamespaceInScope(parent, getPrefix(nameWithNamespace));
        }
        // Only the local name is used, and the prefix comes from the namespace. With an explicit
        // namespace, a prefix in the name is dropped.
        Element element = new Element(getLocalName(nameWithNamespace), namespace);
        parent.addContent(element);
        return element;
    }

    /** Creates an element with one child holding the value, added to the parent as {@link #createElement}. */
    public static Element createComplexElement(Element parent, String nameComplex, String nameChild, String valueChild)
            throws MissingNamespaceException {
        Element complex = createElement(parent, nameComplex, null);
        // The child resolves its prefix in the scope of the new element, so a default namespace in
        // scope also applies to the child.
        createElement(complex, nameChild, null).setText(valueChild);
        return complex;
    }

    /** Creates an element without namespace and adds it to the parent. */
    public static Element createElementNoNamespace(Element parent, String name) {
        Element element = new Element(name);
        parent.addContent(element);
        return element;
    }

    /** Creates an element without namespace holding the value and adds it to the parent. */
    public static Element createSubelementNoNamespace(Element parent, String name, String value) {
        Element element = createElementNoNamespace(parent, name);
        element.setText(value);
        return element;
    }

    /**
     * Creates content of a type, not added anywhere: an element with the name holding the value,
     * a processing instruction with the target and the value as data, else the value as text,
     * comment or CDATA.
     */
    public static Content createEmptyNodeNoNamespace(NODE_TYPE type, String target, String name, String value) {
        switch (type) {
            case ELEMENT:
                // The name must have no prefix. The target is used only for a PI, and the name
                // only for an element.
                return new Element(name).setText(value);
            case COMMENT:
                return new Comment(value);
            case CDATA:
                return new CDATA(value);
            case PI:
                return new ProcessingInstruction(target, value);
            default:
                // TEXT and any other type become plain text.
                return new Text(value);
        }
    }

    // ---------------------------------------------------------------------------------- namespaces

    /**
     * The namespaces declared on the element: its own namespace, if its parent has not declared
     * it, and the additional declarations.
     */
    public static List<Namespace> getNamespaceDeclarations(Element element) {
        List<Namespace> declared = new ArrayList<>();
        Namespace own = element.getNamespace();
        Element parent = element.getParentElement();
        Namespace inherited = null;
        try {
            // The root element has no parent to inherit from, so its own namespace, unless none,
            // is always counted as declared here.
            inherited = parent == null ? null : getNamespaceInScope(parent, own.getPrefix());
        } catch (MissingNamespaceException e) {
            // not declared above, so declared here
        }
        // Declared here if the parent's scope has no namespace for this prefix or binds it to
        // another URI. For example, a parent default of "urn:a" and a child default of "urn:b"
        // declare it on the child.
        if (own != Namespace.NO_NAMESPACE && (inherited == null || !inherited.getURI().equals(own.getURI()))) {
            declared.add(own);
        }
        declared.addAll(element.getAdditionalNamespaces());
        return declared;
    }

    /**
     * The namespace of the prefix in scope of the element, as declared on it or an ancestor; for
     * the empty prefix the default namespace in scope, or none.
     *
     * @throws MissingNamespaceException if the prefix is not declared
     */
    public static Namespace getNamespaceInScope(Element element, String prefix) throws MissingNamespaceException {
        // The xml prefix is bound by the XML namespaces standard and is never declared.
        if (prefix.equals(Namespace.XML_NAMESPACE.getPrefix())) {
            return Namespace.XML_NAMESPACE;
        }
        for (Element current = element; current != null; current = current.getParentElement()) {
            // The nearest element wins. Its own namespace is checked before its additional
            // declarations. An element in no namespace has prefix "", so for the empty prefix it
            // ends the search with no namespace.
            if (current.getNamespacePrefix().equals(prefix)) {
                return current.getNamespace();
            }
            for (Namespace namespace : current.getAdditionalNamespaces()) {
                if (namespace.getPrefix().equals(prefix)) {
                    return namespace;
                }
            }
            for (Attribute attribute : current.getAttributes()) {
                // Attributes without prefix are in no namespace, never the default one, so they
                // cannot answer the empty prefix.
                if (!prefix.isEmpty() && attribute.getNamespacePrefix().equals(prefix)) {
                    return attribute.getNamespace();
                }
            }
        }
        // An empty prefix with nothing in scope means no namespace, not an error.
        if (prefix.isEmpty()) {
            return Namespace.NO_NAMESPACE;
        }
        throw new MissingNamespaceException(prefix);
    }

    /** The prefix of a qualified name, "" if it has none. */
    public static String getPrefix(String nameWithNamespace) {
        int colon = nameWithNamespace.indexOf(':');
        return colon < 0 ? "" : nameWithNamespace.substring(0, colon);
    }

    /** The name without prefix. */
    public static String getLocalName(String nameWithNamespace) {
        return nameWithNamespace.substring(nameWithNamespace.indexOf(':') + 1);
    }

    // ---------------------------------------------------------------------------------- documents

    /** Makes the builder read offline: external DTDs and entities are read as empty. */
    public static void prepareSAXBuilder(SAXBuilder builder) {
        // Any external DTD or entity resolves to empty input, so the parser reads no file or
        // network resource for it, and such entities expand to nothing.
        builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
    }

    /**
     * Reads a document from a file.
     *
     * @param encoding the encoding to read in, or null to take it from the file
     * @throws EncodingNotSupportedException if Java cannot read the encoding
     */
    public static DocumentComplete openFile(File file, String encoding)
            throws IOException, JDOMException, EncodingNotSupportedException {
        return XmlFileUtils.readDocument(file, encoding);
    }

    /** Reads a document from a file in the encoding the file declares. */
    public static DocumentComplete readFile(File file) throws IOException, JDOMException, EncodingNotSupportedException {
        return openFile(file, null);
    }

    /** Reads a document that must be readable; a failure is thrown as IllegalStateException. */
    public static Document getDocumentMustExist(File file) {
        try {
            return openFile(file, null).getDocument();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read " + file.getAbsolutePath() + ": " + e.getMessage(), e);
        }
    }

    /** See {@link XmlFileUtils#getDocumentUTF8FailSave(File, String)}. */
    public static Document getDocumentUTF8FailSave(File file, String rootName) {
        return XmlFileUtils.getDocumentUTF8FailSave(file, rootName);
    }

    /** Parses a text: the document and no error message, or no document and the message. */
    public static Pair<String, Document> getTextAsDocument(String text) {
        SAXBuilder builder = new SAXBuilder();
        prepareSAXBuilder(builder);
        try {
            return new Pair<>(null, builder.build(new StringReader(text)));
        } catch (Exception e) {
            // An exception without a message yields null for both, so success must be judged by
            // the document.
            return new Pair<>(e.getMessage(), null);
        }
    }

    /** Writes the document to the file in the application's pretty format and the encoding. */
    public static void writeToFile(Document document, File file, String encoding) throws IOException {
        // Try-with-resources flushes and closes the buffer even when output fails.
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
            new XMLOutputter(Global.appSpecific.getPrettyFormat(encoding)).output(document, out);
        }
    }

    /** The document as text in the application's pretty format, with the given indent. */
    public static String getDocumentAsText(Document document, String encoding, String indent) {
        Format format = Global.appSpecific.getPrettyFormat(encoding);
        format.setIndent(indent);
        return new XMLOutputter(format).outputString(document);
    }

    /** The element as text in the application's pretty format. */
    public static String getAsText(Element element, String encoding) {
        return new XMLOutputter(Global.appSpecific.getPrettyFormat(encoding)).outputString(element);
    }

    // ---------------------------------------------------------------------------------- text ranges

    /** Range of the whole node at the path in the document text, or null. */
    public static Pair<Integer, Integer> getStringRangeElement(PathSteps steps, String text) {
        return new XmlStringMapping(text).getRangeElement(steps);
    }

    /** Range of the name or value of the node at the path in the document text, or null. */
    public static Pair<Integer, Integer> getStringRangeElement(PathSteps steps, String text, boolean nameTrueValueFalse) {
        return new XmlStringMapping(text).getRangeNameOrValue(steps, nameTrueValueFalse);
    }

    /** Range of the name or value of an attribute of the element at the path in the document text, or null. */
    public static Pair<Integer, Integer> getStringRangeAttribute(PathSteps steps, String text, Attribute attribute,
            boolean nameTrueValueFalse) {
        // The attribute is identified by its qualified name only.
        return new XmlStringMapping(text).getRangeAttribute(steps, attribute.getQualifiedName(), nameTrueValueFalse);
    }
}
