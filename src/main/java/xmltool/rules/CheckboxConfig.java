/*
 * Keeps the trimmed text of a configuration item element as its name.
 */
package xmltool.rules;

import org.jdom2.Element;

public class CheckboxConfig {
	
	String name;

    public CheckboxConfig(Element item) {
    	name = item.getTextTrim();
	}
}
