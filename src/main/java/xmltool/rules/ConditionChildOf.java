/*
 * Matches an element whose parent's name, as built by XmlUtils.getNameWithNamespace, equals the
 * stored name; a root or detached element has no parent and never matches.
 */
package xmltool.rules;

import org.jdom2.Element;

import xmltool.misc.XmlUtils;

public class ConditionChildOf extends Condition {
	
	public static String XML_NAME = "isChildOf";
	
	String name;

	public ConditionChildOf(String name) {
		this.name = name;
	}

	@Override
	public boolean matches(Element element) {
		Element parent = element.getParentElement();
		if (parent == null) return false;
		return XmlUtils.getNameWithNamespace(parent).equals(name);
	}
	
	public String toString()  {
	  return "ConditionChildOf " + name;
	}
	
}
