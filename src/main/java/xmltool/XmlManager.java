package xmltool;

import com.obtavio.consumer.Global;
import com.obtavio.xml.document.DocumentComplete;
import com.obtavio.xml.exception.MissingNamespaceException;
import com.obtavio.xml.undo.UndoManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.util.List;

import org.jdom2.Attribute;
import org.jdom2.Content;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.Namespace;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;

import xmltool.helpers.CheckModifiedThread;
import xmltool.lang.L;
import xmltool.misc.XmlUtils;

/**
 * Manages Document instance for o.
 * It provides specific methods, for example to add and remove elements/attributes, save to file,
 * load from file and so forth.
 */
public class XmlManager extends UndoManager {
	
	/**
	 * Encoding of the managed document; set by readFile and setEncoding, and used when writing the
	 * file and rendering text.
	 */
	public String encoding;
	
	/** Document to manage. */
	private Document document;
	/** Reference to opertor. */
	private Operator o;

	/**
	 * Registers this instance on the operator as both its undo manager and its XML manager, so the
	 * operator must not already rely on others.
	 */
	public XmlManager(Operator o) {
		super(o, o);
		this.o = o;
		this.o.undoManager = this;
		this.o.xmlManager = this;
	}

	/**
	 * Read from file.
	 * 
	 * @param file File to open/read.
	 * @throws Exception Reading failed.
	 */
	public void readFile(File file) throws Exception {
		// Encoding and document are replaced together from one read; if openFile throws, both keep
		// their previous values.
		DocumentComplete result = XmlUtils.openFile(file, null);
		this.encoding = result.getEncoding();
		this.document = result.getDocument();
	}
	
	/**
	 * Save to file.
	 * 
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public void saveToFile() throws FileNotFoundException, IOException {
		// Turns off the modification watcher while writing, so our own save is not reported as an
		// outside change.
		CheckModifiedThread.doCheck = false;
		try {
			XmlUtils.writeToFile(document, o.file, encoding);
		} finally {
			// Runs even when writing fails, so the stored timestamp matches the file and the
			// watcher is always switched back on.
			o.updateFileLastModified();
			CheckModifiedThread.doCheck = true;
		}
	}
	
	/**
	 * Set Document by parsing XML from given text.
	 * 
	 * @param text Text to convert to Document and set internal document with.
	 * 
	 * @throws JDOMException
	 * @throws IOException
	 */
	public void setTextAsNewDocument(String text) throws JDOMException, IOException {
		// The document is replaced only if parsing succeeds; on a parse error the old document
		// stays.
		StringReader sr = new StringReader(text);
		SAXBuilder builder = new SAXBuilder(false);
		XmlUtils.prepareSAXBuilder(builder);
		try {
			document = builder.build(sr);
		} finally {
			sr.close();
		}
	}
	
	/**
	 * Set internal document.
	 * 
	 * @param document Document to set.
	 */
	public void setDocument(Document document) {
		this.document = document;
	}
	
	/**
	 * Return source of document.
	 * 
	 * @return Code of document (pretty-format).
	 */
	public String getAsText() {
		// Only the indent of the pretty format is used; the encoding is passed on separately.
		Format format = Global.appSpecific.getPrettyFormat(encoding);
		return XmlUtils.getDocumentAsText(document, encoding, format.getIndent());
	}

	/**
	 * Add a new attribute to the given element.
	 * 
	 * @param element Element to add attribute to.
	 * 
	 * @return New attribute.
	 * @throws MissingNamespaceException
	 */
	public Attribute addNewAttribute(Element element) throws MissingNamespaceException {
		// Default name gets a number suffix if taken, e.g. with the base name and base+"2" present
		// the result is base+"3".
		String name = findAttributeName(element);
		return setAttribute(element, name, null);
	}
	
	/**
	 * Duplicate given attribute and add to parent of attribute. The name of the attribute will be changed, if name
	 * of given attribute/element is not unique.
	 * 
	 * @param attribute Source attribute.
	 * 
	 * @throws MissingNamespaceException
	 */
	public void duplicateAttribute(Attribute attribute) throws MissingNamespaceException {
		// The copy keeps the value but takes the first free numbered name, e.g. "id" becomes "id2"
		// when "id" exists.
		String newName = findAttributeName(attribute);
		setAttribute(attribute.getParent(), newName, attribute.getValue());
	}
	
	/**
	 * Duplicate element.
	 * 
	 * @param element Element to duplicate.
	 * @return New element (copy).
	 */
	public Element duplicateElement(Element element) {
		// The copy is appended as last child of the parent, not placed right after the original.
		Element newElement = element.clone();
		addContent(element.getParentElement(), newElement);
		return newElement;
	}
	
	/**
	 * Insert a clone of content after given content.
	 * 
	 * @param content Content to clone and insert after given content.
	 * @return New content instance (clone).
	 */
	public Content duplicateInsertContent(Content content) {
		Content newContent = content.clone();
		Element parent = content.getParentElement();
		List<Content> contents = parent.getContent();
		// Position just after the original; when the original is the last child there is no
		// following node and the clone is appended.
		int index = parent.indexOf(content) + 1;
		Content before = null;
		if (index < contents.size()) {
			before = contents.get(index);
		}
		if (before != null) {
			insertBefore(newContent, before);
		} else {
			addContent(parent, newContent);
		}
		return newContent;
	}
	
	/**
	 * Duplicate given content.
	 * 
	 * @param content Content to clone and add to parent of given content.
	 * @return Same content as given as parameter! Instead of returning the copy.
	 */
	public Content duplicateContent(Content content) {
		// Returns the original, not the clone, so callers keep working on the source node.
		Content cloned = content.clone();
		addContent(content.getParentElement(), cloned);
		return content;
	}
	
	/**
	 * Insert new element as child of parent of given content and place it before the given content child element.
	 * 
	 * @param before Child element, before which the new element is inserted.
	 */
	public Element insertNewElement(Content before) {
		// Not using addNewElement() to avoid newly inserted element will be placed as last child of parent.
		String newName = findElementName(before.getParentElement());
		// Placed before the given node rather than appended, which is why addNewElement is not
		// used.
		Element newElement = new Element(newName);
		insertBefore(newElement, before);
		return newElement;
	}

	/**
	 * Add a new complex element, having one child element (and no attributes), to the given element.
	 * 
	 * @param element Parent element for new element to add to.
	 * 
	 * @return New complex element.
	 * @throws MissingNamespaceException Namespace is missing.
	 */
	public Element addNewComplexElement(Element element) throws MissingNamespaceException {
		String name = findElementName(element);
		// The outer element gets one child whose name is unique within the new outer element; it
		// is added to the tree only after the child is built.
		Element major = XmlUtils.createElement(element, name, null);
		XmlUtils.createElement(major, findElementName(major), null);
		addElement(element, major);
		return major;
	}
	
	/**
	 * Add a new element as child.
	 * 
	 * @param element Parent for new element.
	 * 
	 * @return Newly added element.
	 * @throws MissingNamespaceException 
	 */
	public Element addNewElement(Element element) throws MissingNamespaceException {
		String newString = L.get("NEW_SMALL");
		String newName = newString;
		int x = 2;
		// Checks only child names in no namespace; the first free numbered name is used, starting
		// at 2.
		while (element.getChild(newName) != null) {
			newName = newString + x;
			++x;
		}
		return addElement(element, newName, null);
	}
	
	/**
	 * Add element.
	 * 
	 * @param parent Parent element.
	 * @param node Element to add to given parent.
	 */
	public void addElement(Element parent, Element node) {
		addContent(parent, node);
	}
	
	public Attribute getAttribute(Element element, String nameAndNamespace) {
		return XmlUtils.getAttribute(element, nameAndNamespace);
	}
	
	/** Get document of this instance. */
	public Document getDocument() {
		return document;
	}
	
	/** Set encoding, for example when saving to file. */
	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}
	
	/** Get encoding. */
	public String getEncoding() {
		return this.encoding;
	}
	
	/** Return whether given object is root element of current document. */
	public boolean isRootElement(Content content) {
		// Compares against the current root, so this is false after the document is replaced.
		return content.equals(document.getRootElement());
	}
	
	/**
	 * Set default namespace of the given element.
	 */
	public Namespace setDefaultNamespace(Element element, String uri) {
		// An empty prefix makes this the default namespace of the element.
		Namespace created = Namespace.getNamespace("", uri);
		element.setNamespace(created);
		return created;
	}
	
	/**
	 * Find a unique name for an attribute.
	 * 
	 * @param attribute The name used is based on the name of the given attribute.
	 * 
	 * @return Name which can be used as new attribute name withing given elment.
	 */
	private String findAttributeName(Attribute attribute) {
		String orgName = attribute.getName();
		String newName = orgName;
		int x = 2;
		// The original name is always taken by the attribute itself, so the loop runs at least
		// once and the result always carries a number.
		while (attribute.getParent().getAttribute(newName) != null) {
			newName = orgName + x;
			++x;
		}
		return newName;
	}
	
	/**
	 * Find a unique name for an attribute.
	 * 
	 * @param element Element to be added.
	 * 
	 * @return Name which can be used as attribute name.
	 */
	private String findAttributeName(Element element) {
		String orgName = L.get("NEW_SMALL");
		String newName = orgName;
		int x = 2;
		while (element.getAttribute(newName) != null) {
			newName = orgName + x;
			++x;
		}
		return newName;
	}
	
	/** Returns valid name of element which is not used, yet. */
	private String findElementName(Element element) {
		String newString = L.get("NEW_SMALL");
		String newName = newString;
		int x = 2;
		while (element.getChild(newName) != null) {
			newName = newString + x;
			++x;
		}
		return newName;
	}
	
}
