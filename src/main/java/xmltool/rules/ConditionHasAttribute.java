/*
 * Matches an element carrying the named attribute, looked up without a namespace. A null or empty
 * expected value accepts any value; otherwise the attribute value must equal it exactly.
 */
package xmltool.rules;

import org.jdom2.Attribute;
import org.jdom2.Element;

public class ConditionHasAttribute extends Condition {
	
	public static String XML_NAME = "hasAttribute";
	
	String name;
	String value;

	public ConditionHasAttribute(String name, String value) {
		this.name = name;
		this.value = value;
	}

	@Override
	public boolean matches(Element element) {
		Attribute attribute = element.getAttribute(name);
		if (attribute == null) return false;
		if (value == null || value.length() == 0) {
			return true;
		} else {
			return attribute.getValue().equals(value);
		}
	}
	
	public String toString()  {
	  return "ConditionHasAttribute " + name + " " + value;
	}
}
