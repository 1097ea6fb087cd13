/*
 * A TextBlock that always returns the text given at construction and ignores the element passed to
 * getText.
 */
package xmltool.rules;

import org.jdom2.Element;

public class StringTextBlock extends TextBlock{
	String text;

	public StringTextBlock(String text) {
		this.text = text;
	}
	
	@Override
	public String getText(Element e) {
		return text;
	}
}
