package assistant.main;

import org.jdom2.Attribute;
import org.jdom2.Content;
import org.jdom2.Element;
import org.jdom2.Namespace;

/**
 * One member (Element, Content, Attribute, Namespace) of several possible kinds of XML content / member.
 * <b>Note:</b>
 * If content is an Element (isElement true) also element member is set.
 */
public class XmlMember
{
	public Element element;
	public Content content;
	public Attribute attribute;
	public Namespace namespace;
	
	
	public void set( Content content )
	{
		this.content = content;
		
		// Only an Element also sets element; any other Content leaves the previous element value
		// in place.
		if( content instanceof Element )
			element = (Element) content;
		
		// Keeps the other kinds null so isAttribute and isNamespace report only the last set kind.
		attribute = null;
		namespace = null;
	}
	
	
	/**
	 * Leaves element as it was, so isElement may still return true after switching to an
	 * attribute.
	 */
	public void set( Attribute attribute )
	{
		this.attribute = attribute;
		
		content = null;
		namespace = null;
	}

	
	/**
	 * Like the attribute setter, this does not reset element.
	 */
	public void set( Namespace namespace )
	{
		this.namespace = namespace;
		
		attribute = null;
		content = null;
	}

	
	public boolean isNamespace()
	{
		return namespace != null;
	}

	
	public boolean isAttribute()
	{
		return attribute != null;
	}

	
	public boolean isContent()
	{
		return content != null;
	}

	
	/**
	 * True once any Element was set, even if a later set call replaced the content.
	 */
	public boolean isElement()
	{
		return element != null;
	}

	
	/**
	 * Returns an XmlMember instance for passed Content.
	 * @param content content to set as member
	 * @return an XmlMember instance for passed Content
	 */
	public static XmlMember get( Content content )
	{
		XmlMember member = new XmlMember();
		member.set( content );
		
		return member;
	}

	
	/**
	 * Returns an XmlMember instance for passed Attribute.
	 * @param attribute attribute to set as member
	 * @return an XmlMember instance for passed Attribute
	 */
	public static XmlMember get( Attribute attribute )
	{
		XmlMember member = new XmlMember();
		member.set( attribute );
		
		return member;
	}
	
	
	/**
	 * Returns an XmlMember instance for passed Namespace.
	 * @param namespace namespace to set as member
	 * @return an XmlMember instance for passed Namespace
	 */
	public static XmlMember get( Namespace namespace )
	{
		XmlMember member = new XmlMember();
		member.set( namespace );
		
		return member;
	}

}
