package xmltool.misc;

import assistant.file.EditPane;

import com.obtavio.consumer.Global;
import com.obtavio.misc.Pair;
import com.obtavio.misc.PathSteps;
import com.obtavio.xml.XmlStringMapping;
import com.obtavio.xml.factory.PathStepsFactory;
import com.obtavio.xml.misc.XmlUtilsCommon;
import com.obtavio.xml.raw.XmlFileUtils;
import com.obtavio.xml.raw.content.ContentUtils;

import cp.util.XmlBasics;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.jdom2.Attribute;
import org.jdom2.CDATA;
import org.jdom2.Comment;
import org.jdom2.Content;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.ProcessingInstruction;
import org.jdom2.Text;
import org.jdom2.filter.ContentFilter;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

import xml.LogHandler;

import xmltool.Operator;
import xmltool.TreeNode;
import xmltool.lang.L;
import xmltool.message.MessageDialog;

/**
 * Helper class for xml specific things
 */
public class XmlUtils extends XmlUtilsCommon {
	
	/**
	 * A filter that accepts nothing, opened only for comments.
	 */
	private static final ContentFilter COMMENTS_FILTER = new ContentFilter(false);
	
	static {
		COMMENTS_FILTER.setCommentVisible(true);
	}
	

	public static boolean isMultiline(Content content) {
		return XmlUtilsCommon.getValueOrFirstChild(content).trim().contains("\n");
	}

	/**
	 * If the passed element consists of CDATA only (text is ignored), this is returned as String.
	 * In all other cases null is returned.
	 * 
	 * @param element
	 * @return the CDATA text or null
	 */
	public static String getCdataOnly(Element element) {
		List<Content> content = element.getContent();
		
		String returnValue = null;
		
		// Returns null if any element, processing instruction or comment is found, or if there is
		// more than one CDATA section; whitespace-only text is skipped.
		for (Content object : content) {
			if (object instanceof Element || object instanceof ProcessingInstruction
					|| object instanceof Comment) {
				return null;						
			} else if (object instanceof CDATA) {
				// CDATA is a subclass of Text, so it has to be checked first
				if (returnValue != null) return null;
				returnValue = ((CDATA)object).getText(); // don't trim
			} else if (object instanceof Text) {
				if (((Text) object).getTextTrim().length() == 0) {
					// ignore blanks
				}
			}
		}
		return returnValue;
	}
	
	public static List<Content> getCommentsOnly(Element element) {
		return element.getContent(COMMENTS_FILTER);
	}

	public static boolean displayAsRow(Content content, boolean showAllRows) {
		if (ContentUtils.isValidChild(content)) {
			if (showAllRows) {
				return true;
			}
			// "not showAllRows" - only display if no subelements (no matter if it has values)
			if (!XmlBasics.hasSubelements(content)) {
				return true;
			}
		}
		return false;
	}
	

	/**
	 * Returns a new Document consisting of one or more sibling nodes.
	 * Based on this, one can access hierarchical parent node and in x paths based on these parents  
	 * 
	 * @param nodes
	 * @return the new document
	 */
	public static Document getNodesInNewDocument(List<TreeNode> nodes) {
		Document doc = null;
		
		// A single node becomes the root itself. Several nodes are wrapped in the helper element,
		// because a document has only one root.
		if (nodes.size() == 1) {
			doc = new Document(nodes.get(0).getElement().clone());
		} else {
			doc = new Document(new Element(XmlFileUtils.HELPER_ELEMENT));
			for (TreeNode curr : nodes) {
				doc.getRootElement().addContent(curr.getElement().clone());
			}
		}
		
		return doc;
	}

	/**
	 * Try to parse the given string to a doc.
	 * Shows an error message and returns null if the text cannot be parsed.
	 * 
	 * @param textToParse
	 * @param encoding
	 * @param destination
	 * @param fullText
	 * @param insertMode
	 * @return the parsed document or null
	 */
	public static Document tryToParseTextForPaste(String textToParse, String encoding, Element destination, String fullText, boolean insertMode) {
		if (textToParse == null) {
			MessageDialog.openError(L.get("CANNOT_PASTE"), L.get("CLIPBOARD_IS_EMPTY") );
			return null;
		}

		boolean hasXmlStartChar = textToParse.indexOf('<') != -1;

		String textToParseModified = textToParse;
		Pair<String, Document> parseResult = null;
		String validError = null;
		
		// Parsing is tried in up to three stages. First as is, with an XML declaration added if
		// missing. Then wrapped in the helper element so that several roots or plain text can
		// parse. Finally, except in insert mode, inside the whole document. The last error seen is
		// the one shown.
		if (textToParseModified.trim().startsWith("<?xml")) {
			// ok
		} else {
			textToParseModified = "<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>\n" + textToParseModified;
		}
		
		parseResult = XmlUtilsCommon.getTextAsDocument(textToParseModified);
		if (parseResult.getFirst()!=null) {
			validError = parseResult.getFirst();
		}
		
		if (parseResult.getSecond() == null) {
			int endOfXmlTag = textToParseModified.indexOf("?>");
			// Text with no "<" is not wrapped, so plain text fails here and goes on to the inline
			// stage.
			if (hasXmlStartChar) {
				textToParseModified = textToParseModified.substring(0, endOfXmlTag+2) +
					"<" + XmlFileUtils.HELPER_ELEMENT + ">" + 
						textToParseModified.substring(endOfXmlTag+2) +
					"</" + XmlFileUtils.HELPER_ELEMENT + ">";
			}
			parseResult = XmlUtilsCommon.getTextAsDocument(textToParseModified);
		}
		
		if (parseResult.getFirst()!=null) {
			validError = parseResult.getFirst();
		}

		if (parseResult.getSecond() == null) {
			if (insertMode) {
				MessageDialog.openError(L.get("CANNOT_PASTE"), L.get("CLIPBOARD_INVALID_NAMESPACES", parseResult.getFirst()));
				return null;
			}
			// inline in context of whole document	
			parseResult = parseInline(destination, textToParse, fullText);
		}

		if (parseResult.getFirst()!=null) {
			validError = parseResult.getFirst();
		}
		
		if (parseResult.getSecond() == null) {
			MessageDialog.openError(L.get("CANNOT_PASTE"), L.get("CLIPBOARD_INVALID", validError));
		}
		
		return parseResult.getSecond();
	}

	/**
	 * Method to parse text inline (inline means pasting into an existing document and therefore before closing children can be expected).
	 * Will merge the full text and the text to parse, and try to parse again in the context of the whole document.
	 * 
	 * @param destination
	 * @param textToParse
	 * @param fullText
	 * @return the error (always null) and the parsed document
	 */
	private static Pair<String, Document> parseInline(Element destination, String textToParse, String fullText) {
		// find out where to put it			
		PathSteps steps = PathStepsFactory.getPathSteps(destination, null);
		XmlStringMapping mapping = new XmlStringMapping(fullText);
		Pair<Integer,Integer> range = mapping.getRangeElement(steps);

		// insert just before the closing tag of the destination
		String nodeName = XmlUtilsCommon.getNameWithNamespace(destination);
		int end = range.getSecond().intValue();
		// An empty destination written as "<name/>" is given a closing tag first.
		if (fullText.startsWith("/>", end - 2)) {
			fullText = fullText.substring(0, end - 2) + "></" + nodeName + ">" + fullText.substring(end);
			end += nodeName.length() + 2;
		}
		// Moves back over the closing tag "</name>", whose length is the name plus 3, so the text
		// is placed just before it. For example, an end of 120 and the name "item" gives 113.
		int pos = end - nodeName.length() - 3;
		String newFullFile = fullText.substring(0, pos) +
			"<" + XmlFileUtils.HELPER_ELEMENT + ">" +
			textToParse +
			"</" + XmlFileUtils.HELPER_ELEMENT + ">" +
			fullText.substring(pos);

		// try to parse again
		Document doc = XmlUtilsCommon.getTextAsDocument(newFullFile).getSecond();

		if (doc == null) return new Pair<String, Document>(null, null);
			
		// and select it
		steps.addStep(XmlFileUtils.HELPER_ELEMENT, 0);
		// The helper element sits as the first child under the destination's path; its clone
		// becomes the root of the result.
		Element found = getElement(doc.getRootElement(), steps, false);
		
		Document ret = new Document(found.clone());
		return new Pair<String, Document>(null, ret);
	}

	
	
	/**
	 * Collects the values of all elements below curr that have the same path as element (ignoring indices).
	 * 
	 * @param curr
	 * @param element
	 * @param result
	 */
	public static void getListOfAllNeighbourValues(Element curr, Element element, HashSet<String> result) {
		PathSteps steps = PathStepsFactory.getPathSteps(element, null);
		
		List<Element> children = curr.getChildren();
		for (Element child : children) {
			PathSteps childSteps = PathStepsFactory.getPathSteps(child, null);
			if (steps.equalsIgnoreIndices(childSteps)) {
				result.add(getValueOrFirstChild(child));
			}			
			getListOfAllNeighbourValues(child, element, result);
		}
	}

	public static void getListOfAllNeighbourValues(Element curr, Attribute attribute, HashSet<String> result) {
		PathSteps steps = PathStepsFactory.getPathSteps(attribute.getParent(), null);
		
		List<Element> children = curr.getChildren();
		for (Element child : children) {
			PathSteps childSteps = PathStepsFactory.getPathSteps(child, null);
			if (steps.equalsIgnoreIndices(childSteps)) {
				// we cannot use child.getValue - this will add up all text children (with indentions) together
				String attrValue = child.getAttributeValue(attribute.getName());
				if (attrValue != null) {
					result.add(attrValue);
				}				
			}			
			getListOfAllNeighbourValues(child, attribute, result);
		}
	}

	/**
	 * Only element siblings count; returns null for the last element.
	 */
	public static Element getNextSibling(Content content) {
		List<Element> siblings = content.getParentElement().getChildren();
		
		int index = siblings.indexOf(content);
		index++;
		if (index >= siblings.size()) {
			return null;
		}
		return siblings.get(index);
	}

	public static String getValueOfObject(Object object) {
		if (object instanceof Content) {
			return XmlUtilsCommon.getValueOrFirstChild((Content)object);				
		} else if (object instanceof Attribute) {
			return ((Attribute)object).getValue();				
		} else if (object instanceof ArrayList){
			ArrayList<?> list = (ArrayList<?>)object;
			if (list.size() > 0) {
				Object first = list.get(0);
				return getValueOfObject(first);
			}
		}
		return null;
	}

	/**
	 * Return all selected values as a String. This can be either an attribute or any other mixed content (text with sub-elements).
	 * 
	 * @param content
	 * @param attributes
	 * @param selectMode
	 * @param encoding
	 * @param indent
	 * @return the selection as text
	 * @throws IOException
	 */
	public static String getAllAsText(List<Content> content, List<Attribute> attributes, EditPane.SelectMode selectMode, String encoding, String indent) throws IOException {
		StringWriter out = new StringWriter();
		
		// Sorts the caller's list in place before output.
		Collections.sort(content, new ContentComparator());
		
		XMLOutputter outputter = XmlUtils.getXmlOutputter(Global.appSpecific.getLineSeparator(), encoding, indent);
		
		Element element = null;

		// Each mode wraps the selection in a temporary helper element. Only Contents leaves that
		// wrapper out of the text, and an unknown mode returns "".
		if (selectMode == EditPane.SelectMode.Attributes) {
			// ignore content
			element = new Element(XmlFileUtils.HELPER_ELEMENT);
			addAllAttributes(element, attributes);
			outputter.output(element, out);
		} else if (selectMode == EditPane.SelectMode.Mixed) {
			element = new Element(XmlFileUtils.HELPER_ELEMENT);
			addAllAttributes(element, attributes);
			addAllContent(element, content);
			outputter.output(element, out);
		} else if (selectMode == EditPane.SelectMode.Contents) {
			// ignore attributes
			element = new Element(XmlFileUtils.HELPER_ELEMENT);
			addAllContent(element,content);
			outputter.outputElementContent(element, out);
		} 

		if (element==null) {
			LogHandler.warn("XmlUtils.getAllAsText(): No element for selection", null);
			return "";
		}
		
		return out.toString();
	}

	private static void addAllAttributes(Element element, List<Attribute> attributes) {
		for (int i = 0; i < attributes.size(); i++) {
			element.setAttribute(attributes.get(i).clone());
		}
	}

	private static void addAllContent(Element element, List<Content> content) {
		for (int i = 0; i < content.size(); i++) {
			element.addContent(content.get(i).clone());
		}
	}



	public static String dumpElement(Element element) {
		StringBuffer sb = new StringBuffer();
		sb.append(element.getName() + "\n");
		List<Attribute> attributes = element.getAttributes();
		for (int i = 0; i < attributes.size(); i++) {
			sb.append(" " + String.valueOf(attributes.get(i)) + "\n");
		}
		List<Element> children = element.getChildren();
		for (int i = 0; i < children.size(); i++) {
			sb.append("  " + String.valueOf(children.get(i)) + "\n");
		}
		return sb.toString() + "\n";
	}

	/**
	 * Returns a list of contents.
	 * If the document's root element is the helper element, only its children will be in the result.
	 * In all other cases the root element will be returned in the result.
	 * 
	 * @param document
	 * @return clones of the contents
	 */
	public static ArrayList<Content> getListOfContents(Document document) {
		// The items are clones, so callers can attach them elsewhere without detaching the parsed
		// tree.
		Element root = document.getRootElement();
		ArrayList<Content> ret = new ArrayList<Content>();
		
		if (root.getName().equals(XmlFileUtils.HELPER_ELEMENT)) {
			List<Content> children = root.getContent();
			for (int i = 0; i < children.size(); i++) {
				ret.add(children.get(i).clone());
			}
		} else {
			ret.add(document.getRootElement().clone());
		}
		
		return ret;
	}
	
	/**
	 * This identifies first the name of documents root element.
	 * If it is the helper element, this element will not be added as a direct children of the destination, but
	 * instead it's children (and attributes) will be added to the destination.
	 * For any other name of the documents root element, the root element will be added to the destination.
	 * 
	 * @param o
	 * @param document
	 * @param destination
	 */
	public static void addDocumentContentsToElement(Operator o, Document document, Element destination) {
		ArrayList<Content> contents = getListOfContents(document);
		for (int i = 0; i < contents.size(); i++) {
			Content content = contents.get(i);
			o.addContent(destination, content);
		}
		
		addAllAttributes(o, document, destination);
	}
	
	public static void insertDocumentContentsToElement(Operator o, Document document, Content before) {
		ArrayList<Content> contents = getListOfContents(document);
		for (int i = 0; i < contents.size(); i++) {
			o.insertBefore(contents.get(i), before);
		}
	}

	private static void addAllAttributes(Operator o, Document document, Element destination) {
		Element root = document.getRootElement();
		addAllAttributes(o, root, destination);
	}

	public static void addAllAttributes(Operator o, Element rootElement, Element destination) {
		// Attributes are copied only from the helper wrapper; the attributes of any other root are
		// already part of that root element.
		if (rootElement.getName().equals(XmlFileUtils.HELPER_ELEMENT)) {
			List<Attribute> attributes = rootElement.getAttributes();
			addAllAttributes(destination, attributes);
		}
	}


	public static boolean hasNonElements(List<Content> contents) {
		for (int i = 0; i < contents.size(); i++) {
			if (!isElement(contents.get(i))) return true;
		}
		return false;
	}

	public static ArrayList<Element> getElementsOnly(List<Content> contents) {
		ArrayList<Element> ret = new ArrayList<Element>();

		for (int i = 0; i < contents.size(); i++) {
			if (isElement(contents.get(i))) {
				ret.add((Element)contents.get(i));
			}
		}
		
		return ret;
	}
	
	/**
	 * Content takes precedence over the attribute; non-element content gives its parent.
	 */
	public static Element getElement(Attribute attribute, Content content) {
		if (content != null) {
			if (isElement(content)) {
				return ((Element)content);				
			} else {
				return content.getParentElement();
			}
		} else if (attribute != null) {
			return attribute.getParent();
		} 
		return null;
	}

	private static XMLOutputter getXmlOutputter(String lineSep, String encoding, String indentString) {
		XMLOutputter outputter = new XMLOutputter();
		outputter.setFormat(XmlUtils.getPrettyFormat(encoding, indentString, lineSep));
		return outputter;
	}

	private static Format getPrettyFormat(String encoding, String indentString, String lineSep) {
		Format format = Format.getPrettyFormat();
		format.setEncoding(encoding); // encoding is normally taken from the input-file, since there can be also "8859-15"
		format.setIndent(indentString);
		format.setLineSeparator(lineSep); 
		return format;
	}

	

	
}
