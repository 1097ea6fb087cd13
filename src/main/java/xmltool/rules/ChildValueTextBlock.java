/*
 * Supplies as text the trimmed text of the element's first child with the stored name.
 */
package xmltool.rules;

import org.jdom2.Element;

public class ChildValueTextBlock extends TextBlock {
	
	String childName;

	public ChildValueTextBlock(String childName) {
		this.childName = childName;
	}

	@Override
	public String getText(Element element) {
		return element.getChildText(childName).trim();
	}
	
}
