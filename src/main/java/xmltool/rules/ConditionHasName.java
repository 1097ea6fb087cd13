/*
 * Matches an element whose name, as built by XmlUtils.getNameWithNamespace, equals the stored name
 * exactly; XML_NAME is the type key that DisplayRule.getConditions compares against.
 */
package xmltool.rules;

import org.jdom2.Element;

import xmltool.misc.XmlUtils;

public class ConditionHasName extends Condition {
	
	public static String XML_NAME = "hasName";
	
	String name;

	public ConditionHasName(String name) {
		this.name = name;
	}

	@Override
	public boolean matches(Element element) {
		return XmlUtils.getNameWithNamespace(element).equals(name);
	}
	
	public String toString()  {
	  return "ConditionHasName " + name;
	}
	
}
