/*
 * Searches a JDOM element subtree depth-first and collects FindResult hits in document order. Each
 * element's name, attributes, introduced namespace prefixes and URIs, and its text, comment, CDATA
 * and processing-instruction content are tested. Name and value checks are switched on separately
 * by the settings. Matching is either a plain substring or whole-text comparison, or a regex
 * compiled once per search and kept on the instance. A leaf element's hits are assigned to its
 * parent's row, so each result points at an element that has its own row in the tree.
 */
package assistant.file.find;

import assistant.file.find.FindResult.FindResultType;
import assistant.main.XmlMember;

import cp.util.XmlBasics;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.jdom2.Attribute;
import org.jdom2.CDATA;
import org.jdom2.Comment;
import org.jdom2.Content;
import org.jdom2.Element;
import org.jdom2.Namespace;
import org.jdom2.ProcessingInstruction;
import org.jdom2.Text;

public class FindTool
{
	/**
	 * Compiled by performSearch only in regex mode, and read by matchesRegex, which is also
	 * reached only in regex mode.
	 */
	private Pattern searchPattern = null;
	private String  errorText     = null;
	
	public static List<FindResult> getResults( FindSettings settings, Element element, String needle)
	{
		// Uses a fresh instance, so the pattern and any error text stay separate for each call.
		return new FindTool().performSearch( settings, element, needle);
	}
	
	public List<FindResult> performSearch( FindSettings settings, Element element, String needle)
	{
		List<FindResult> results = new ArrayList<>();
		
		// Overwrites the needle on the caller's settings object, because containsText reads it
		// from there.
		settings.needle = needle;
		
        if ( settings.regexSearch)
        {
            try
            {
                searchPattern = Pattern.compile( needle);
            }
            catch( PatternSyntaxException e)
            {
                // An invalid pattern yields an empty result list; getErrorText then returns the
                // parser's message.
                errorText = e.getMessage();
                
                return results;
            }
        }

		// A null parent makes the root count as an element with its own row.
		find( results, null, element, settings);
		
		return results;
	}
	
	private void find( List<FindResult> results, Element parentElement, Element element, FindSettings settings)
	{
		List<Attribute> attributes = element.getAttributes();
		// Only namespaces declared on this element are included, so inherited namespaces are not
		// reported again below their declaration.
		List<Namespace> namespaces = element.getNamespacesIntroduced();
		
		// As in the tree, only the root and elements with child elements have a row of their own
		boolean isNodeElement = parentElement == null || XmlBasics.hasSubelements( element);

		////////// Element //////////
		
		Element treeElement = null;
		
		// An element without child elements is attributed to its parent. Its findings then point
		// at the parent's row.
		if ( isNodeElement)
		{
			treeElement = element;
		}
		else
		{
			treeElement = parentElement;
		}
		
		// Also reused for this element's text, comment, CDATA and PI hits, so those hits refer to
		// the element itself.
		XmlMember memberElement = XmlMember.get( element);
		String elementName = element.getName();
		
		if ( settings.findNames)
		{
			addFinding( settings, results, treeElement, memberElement, FindResultType.ELEMENT_NAME, elementName, isNodeElement);
		}
		
		////////// Attribute //////////
		
		for ( Attribute attribute : attributes)
		{
			String attrName  = attribute.getName();
			String attrValue = attribute.getValue();
			
			XmlMember member = XmlMember.get( attribute);
			
			if ( settings.findNames)
			{
				addFinding( settings, results, treeElement, member, FindResultType.ATTRIBUTE_NAME, attrName, isNodeElement);
			}
			
			if ( settings.findValues)
			{
				addFinding( settings, results, treeElement, member, FindResultType.ATTRIBUTE_VALUE, attrValue, isNodeElement);
			}
		}
		
		////////// Namespace //////////
		
		for ( Namespace namespace : namespaces)
		{
			// The prefix is tested as a name and the URI as a value; both are reported with type
			// NAMESPACE.
			String prefix = namespace.getPrefix();
			String uri    = namespace.getURI();
			
			XmlMember member = XmlMember.get( namespace);
			
			if ( settings.findNames)
			{
				addFinding( settings, results, treeElement, member, FindResultType.NAMESPACE, prefix, isNodeElement);
			}
			
			if ( settings.findValues)
			{
				addFinding( settings, results, treeElement, member, FindResultType.NAMESPACE, uri, isNodeElement);
			}
		}
		
		////////// Content //////////
		
		List<Content> contents = element.getContent();
		
		for ( Content content : contents)
		{
			// A child element is searched fully before its later siblings, which keeps results in
			// document order.
			if ( XmlBasics.isElement( content))
			{
				find( results, element, (Element)content, settings);
				continue;
			}
			
			if ( settings.findValues)
			{
				if ( XmlBasics.isText( content))
				{
					Text   textObj = (Text)content;
					// Text is trimmed, so whitespace-only text becomes an empty string and any
					// non-empty needle finds nothing in it.
					String text = textObj.getTextTrim();
					
					addFinding( settings, results, treeElement, memberElement, FindResultType.ELEMENT_VALUE, text, isNodeElement);
					continue;
				}
				
				if ( XmlBasics.isComment( content))
				{
					Comment comment = (Comment)content;
					String  text = comment.getText();
					
					addFinding( settings, results, treeElement, memberElement, FindResultType.COMMENT, text, isNodeElement);
					continue;
				}
				
				if ( XmlBasics.isCDATA( content))
				{
					CDATA  cdata = (CDATA)content;
					String text = cdata.getText();
					
					addFinding( settings, results, treeElement, memberElement, FindResultType.CDATA, text, isNodeElement);
					continue;
				}
				
				if ( XmlBasics.isPI( content))
				{
					ProcessingInstruction pi   = (ProcessingInstruction)content;
					// Target and value are joined with one space, for example target a and value b
					// give "a b".
					String                text = pi.getTarget() + " " + pi.getValue();
					
					addFinding( settings, results, treeElement, memberElement, FindResultType.PI, text, isNodeElement);
					continue;
				}
			}
		}
	}
	
	private void addFinding( FindSettings settings, List<FindResult> results, Element treeElement, XmlMember member, FindResultType type, String text, boolean isNodeElement)
	{
		if ( settings.regexSearch)
		{
			matchesRegex( results, treeElement, member, type, text, isNodeElement);
			
			return;
		}
		
		int pos = containsText( text, settings);
		
		if ( pos == -1) return;
		
		// Uses the list size before the add; FindResult adds 1, so the first hit is number 1.
		int counter = results.size();
		
		// A plain match records no end offset, so -1 is passed.
		FindResult findResult = new FindResult( treeElement, member, type, text, pos, -1, isNodeElement, counter);  
		
		results.add( findResult);
	}
	
	/**
	 * Finds the needle of the settings in the text.
	 * @param text
	 * @param settings
	 * @return position of the match, or -1 if not found
	 */
	private int containsText( String text, FindSettings settings)
	{
		String searchStr = settings.needle;
		
		// A null text or needle never matches.
		if ( text == null || searchStr == null) return -1;
		
		boolean partial = settings.partialMatches;
		int len = searchStr.length();
		// The last start index at which the needle still fits. For text "abcde" and needle "cd",
		// len is 2 and max is 3; i runs 0 to 3 and matches at 2. A needle longer than the text
		// makes max negative, so the loop is skipped and -1 is returned.
		int max = text.length() - len;
		
		if ( partial)
		{
			for ( int i=0; i<=max; i++) 
			{
				boolean matches = text.regionMatches( settings.ignoreCase, i, searchStr, 0, len); 
				
				if ( matches) return i;
			}
		}
		else // No partial matches
		{
			// Whole-text mode: the lengths must be equal, so "Name" matches "name" only when
			// ignoreCase is set.
			if ( text.length() != len) return -1;

			boolean matches = text.regionMatches( settings.ignoreCase, 0, searchStr, 0, len);
			
			if ( matches) return 0;
		}
		
		return -1;
	}

	private void matchesRegex( List<FindResult> results, Element treeElement, XmlMember member, FindResultType type, String text, boolean isNodeElement)
	{
		// The pattern is compiled without flags, so ignoreCase and partialMatches have no effect
		// here, and find() accepts a match anywhere in the text.
		Matcher matcher = searchPattern.matcher( text);
		
		boolean found = matcher.find();
		
		if ( !found) return;
		
		int counter = results.size();
		
		// Only the first match in each text is recorded; the end offset is exclusive.
		int matchStart = matcher.start();
		int matchEnd   = matcher.end();
		
		FindResult findResult = new FindResult( treeElement, member, type, text, matchStart, matchEnd, isNodeElement, counter);  
		
		results.add( findResult);
	}

	/**
	 * Null unless a regex failed to compile on this instance; later searches on the same instance
	 * do not clear it.
	 */
	public String getErrorText()
	{
		return errorText;
	}
}
