/*
 * Holds one search hit produced by FindTool and formats its parts for display. A hit records the
 * element whose row it belongs to, the matched XmlMember, the kind of match, the searched text,
 * its start and end offsets, whether that element has its own row, and a number. The number is
 * stored 1-based; because FindTool passes the list size before adding, hits are numbered 1, 2, 3
 * in search order. The getters turn these values into a type label, a row marker, an element
 * description and an indexed path.
 */
package assistant.file.find;

import assistant.main.XmlMember;

import com.obtavio.misc.PathStepsXml;

import org.jdom2.Element;

import xmltool.lang.L;

public class FindResult
{
	private boolean   isTreeElement = false;
	private Element   parentElement;
	private XmlMember member;
	private String    textFound;
	private int       findingStart;
	private int       findingEnd;
	/**
	 * The kind of text that matched, for example an attribute value or a comment.
	 */
	private FindResultType type = null;
	
	private int counter;
	
	public static enum FindResultType
	{
		ELEMENT_NAME,
		ELEMENT_VALUE,
		ATTRIBUTE_NAME,
		ATTRIBUTE_VALUE,
		NAMESPACE,
		COMMENT,
		CDATA,
		PI
	}
	
	
	public FindResult( Element parentElement, XmlMember member, FindResultType type, String textFound, int findingStart, int findingEnd, boolean isTreeElement, int counter)
	{
		this.parentElement = parentElement;
		this.member        = member;
		this.type          = type;
		this.textFound     = textFound;
		this.findingStart  = findingStart;
		this.findingEnd    = findingEnd;
		this.isTreeElement = isTreeElement;
		// For example, the first hit is created with counter 0 and is numbered 1.
		this.counter       = counter + 1; // counting from 1 upwards
	}
	
	public String getNumberString()
	{
		return "" + counter;
	}
	
	public int getNumber()
	{
		return counter;
	}
	
	public String isTreeElementString()
	{
		// Only a hit on an element with its own row gets the marker; an attribute or namespace
		// hit, or a leaf element hit, returns null.
		if ( !isTreeElement || member.isAttribute() || member.isNamespace()) return null;
		
		return "x";
	}
	
	public String getTypeString()
	{
		// A null type throws NullPointerException at this switch, before default is reached.
		switch( type)
		{
			case ELEMENT_NAME:    return L.get( "ELEMENT_NAME");
			case ELEMENT_VALUE:   return L.get( "ELEMENT_VALUE");
			case ATTRIBUTE_NAME:  return L.get( "ATTRIBUTE_NAME");
			case ATTRIBUTE_VALUE: return L.get( "ATTRIBUTE_VALUE");
			case NAMESPACE:       return L.get( "NORMAL_NS");
			case COMMENT:         return L.get( "COMMENT");
			case CDATA:           return L.get( "CDATA");
			case PI:              return L.get( "PROCESSING_INSTRUCTION");
			
			default: return "" + type;
		}
	}
	
	public Element getParentElement()
	{
		return parentElement;
	}
	
	public String getFindingString()
	{
		// String concatenation turns a null text into "null" instead of returning null.
		return "" + textFound;
	}
	
	/**
	 * Name of the Element, or name and value of the Attribute
	 * @return the description, or <code>null</code> for other members
	 */
	public String getElementString()
	{
		// For example, an attribute id with value 7 gives id="7".
		if ( member.isAttribute())  return member.attribute.getName() + "=\"" + member.attribute.getValue() + "\"";
		
		if ( member.isElement())    return member.element.getName();
		
		return null;
	}
	
	public int getFindingStart()
	{
		return findingStart;
	}
	
	/**
	 * Is -1 for a plain-text hit; for a regex hit it is the exclusive end of the match.
	 */
	public int getFindingEnd()
	{
		return findingEnd;
	}
	
	/**
	 * The path string of the result element
	 * @return the path with indices
	 */
	public String getPathString()
	{
		// The path is rebuilt from parentElement on each call.
		return new PathStepsXml( parentElement).getPathStringWithIndices();
	}

	@Override
	public String toString()
	{
		return "FindResult [isTreeElement=" + isTreeElement + ", member=" + member + ", textFound=" + textFound
				+ ", type=" + type + "]";
	}
	
}
