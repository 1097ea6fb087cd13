/*
 * Base for text sources whose getText builds a string from a given JDOM element.
 */
package xmltool.rules;

import org.jdom2.Element;

abstract public class TextBlock {

	public TextBlock() {
	}
	
	abstract public String getText(Element e);
}
