/*
 * Supplies as text the value of one named attribute of the element, or null when that attribute is
 * absent.
 */
package xmltool.rules;

import org.jdom2.Element;

public class AttrValueTextBlock extends TextBlock {
	
	String attrName;

	public AttrValueTextBlock(String attrName) {
		this.attrName = attrName;
	}

	@Override
	public String getText(Element element) {
		return element.getAttributeValue(attrName);
	}
	
}
