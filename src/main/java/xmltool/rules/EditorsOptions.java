/*
 * Looks up the editor configuration sections directly under the rule's onMatch element once, at
 * construction; if onMatch is absent, every section field stays null. The helpers search a
 * section's direct "item" children by their name attribute.
 */
package xmltool.rules;

import com.obtavio.xml.misc.XmlUtilsCommon;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Attribute;
import org.jdom2.Element;

public class EditorsOptions {
	
	Element rule;
	public Element showAsCheckbox;
	public Element showAsCombobox;
	public Element showAsComboboxAndTextbox;
	public Element showAsCheckboxList;
	public Element showAsImageList;
	public Element showAsDate;
	public Element validation;
	
	public EditorsOptions(Element rule) {
		this.rule = rule;
		
		Element onMatch = rule.getChild("onMatch");
		if (onMatch == null) return;
		
		showAsCheckbox = onMatch.getChild("showAsCheckbox");
		showAsCheckboxList = onMatch.getChild("showAsCheckboxList");
		showAsCombobox = onMatch.getChild("showAsCombobox");
		showAsComboboxAndTextbox = onMatch.getChild("showAsComboboxAndTextbox");
		showAsImageList = onMatch.getChild("showAsImageList");
		showAsDate = onMatch.getChild("showAsDate");
		validation = onMatch.getChild("validation");
		
	}
	
	/**
	 * Reads the validation section afresh from the rule element instead of using the field.
	 * Returns null when that section is absent, otherwise the category child as found by
	 * XmlUtilsCommon.getChild.
	 */
	public Element getValdiationConfigs(String category) {
		Element validation = rule.getChild("onMatch").getChild("validation");
		if(validation == null) return null;
		return XmlUtilsCommon.getChild(validation, category);
	}
	
	/**
	 * Returns the first direct item child whose name attribute equals name; a null parent or no
	 * match gives null.
	 */
	public Element getItemWithNameConfig(Element parent, String name) {
		if (parent == null) return null;
		List<Element> children = parent.getChildren("item");
		for (Element child : children) {
			Attribute attribute = child.getAttribute("name");
			if (attribute == null) continue;
			if (attribute.getValue() == null) continue;
			if (attribute.getValue().equals(name)) {
				return child;
			}
		}
		return null;
	}
	
	/**
	 * Collects every matching item in document order; a null parent gives an empty list, never
	 * null.
	 */
	public List<Element> getAllItemsWithName(Element parent, String name) {
		List<Element> result = new ArrayList<>();
		if (parent == null) return result;
		List<Element> children = parent.getChildren("item");
		for (Element child : children) {
			Attribute attribute = child.getAttribute("name");
			if (attribute == null) continue;
			if (attribute.getValue() == null) continue;
			if (attribute.getValue().equals(name)) {
				result.add(child);
			}
		}
		return result;
	}
}
