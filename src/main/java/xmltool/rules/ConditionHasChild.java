/*
 * Matches an element that has a child with the stored name, as found by
 * XmlUtilsCommon.getChildIgnoreNamespace. A null or empty expected value accepts any such child;
 * otherwise the value XmlUtilsCommon.getValueOrFirstChild returns for that child must equal it
 * exactly.
 */
package xmltool.rules;

import com.obtavio.xml.misc.XmlUtilsCommon;

import org.jdom2.Element;

public class ConditionHasChild extends Condition {
	
	public static String XML_NAME = "hasChild";
	
	String name;
	String value;

	public ConditionHasChild(String name, String value) {
		this.name = name;
		this.value = value;
	}

	@Override
	public boolean matches(Element element) {
		Element child = XmlUtilsCommon.getChildIgnoreNamespace(element, name);
		if (child == null) return false;
		
		if (value == null || value.length() == 0) {
			return true;
		} else {
			return XmlUtilsCommon.getValueOrFirstChild(child).equals(value);
		}
	}
	
	public String toString()  {
	  return "ConditionHasChild " + name + " " + value;
	}
}
