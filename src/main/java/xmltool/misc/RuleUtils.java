/*
 * Merges settings from a list of display rules that apply to the same XML element, and reads
 * entries from the selected ruleset's globalsettings. Most merging helpers walk the rules in list
 * order and let a later rule override an earlier one. The collecting helpers concatenate results
 * from all rules. Ruleset lookup by name searches the shared rules document in AppOptions.
 */
package xmltool.misc;

import com.obtavio.xml.misc.XmlUtilsCommon;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

import xmltool.Operator;
import xmltool.rules.DisplayRule;
import xmltool.rules.FontDef;

public class RuleUtils {
	
	/**
	 * Yields the last non-null help text for the key, or null for an empty list or when no rule
	 * has one; texts "a", null, "b" give "b", and "a", null gives "a".
	 */
	public static String getCondensedHelpText(ArrayList<DisplayRule> rules, String key) {
		String value = null;
		for (DisplayRule rule : rules) {
			String ruleValue = rule.helpTexts.get(key);
			if (value == null) {
				value = ruleValue;
			} else {
				if (ruleValue != null)
					value = ruleValue;
			}
		}
		return value;
	}

	/**
	 * Same last-non-null merge as the help text lookup, applied to the rule's child value.
	 */
	public static String getCondensedChild(ArrayList<DisplayRule> rules, String key) {
		String value = null;
		for (DisplayRule rule : rules) {
			String ruleValue = rule.getChild(key);
			if (value == null) {
				value = ruleValue;
			} else {
				if (ruleValue != null)
					value = ruleValue;
			}
		}
		return value;
	}

	/**
	 * The result is overwritten on every pass, so only the last rule's lookup counts, even when it
	 * finds nothing; an empty list gives null.
	 */
	public static Element getLastCheckboxConfig(ArrayList<DisplayRule> rules, String name) {
		Element lastConfig = null;
		for (DisplayRule rule : rules) {
			lastConfig = rule.editorsOptions.getItemWithNameConfig(rule.editorsOptions.showAsCheckbox, name);
		}
		return lastConfig;
	}	

	public static Element getLastCheckboxListConfig(ArrayList<DisplayRule> rules, String name) {
		Element lastConfig = null;
		for (DisplayRule rule : rules) {
			lastConfig = rule.editorsOptions.getItemWithNameConfig(rule.editorsOptions.showAsCheckboxList, name);
		}
		return lastConfig;
	}

	public static Element getLastComboboxConfig(ArrayList<DisplayRule> rules, String name) {
		Element lastConfig = null;
		for (DisplayRule rule : rules) {
			lastConfig = rule.editorsOptions.getItemWithNameConfig(rule.editorsOptions.showAsCombobox, name);
		}
		return lastConfig;
	}	

	public static Element getLastComboboxAndTextboxConfig(ArrayList<DisplayRule> rules, String name) {
		Element lastConfig = null;
		for (DisplayRule rule : rules) {
			// Only a match replaces the result, so an earlier rule's config survives a later rule
			// that has none.
			Element found = rule.editorsOptions.getItemWithNameConfig(rule.editorsOptions.showAsComboboxAndTextbox, name);
			if (found != null)
				lastConfig = found;			
		}
		return lastConfig;
	}	

	
	public static Element getLastImageListConfig(ArrayList<DisplayRule> rules, String name) {
		Element lastConfig = null;
		for (DisplayRule rule : rules) {
			lastConfig = rule.editorsOptions.getItemWithNameConfig(rule.editorsOptions.showAsImageList, name);
		}
		return lastConfig;
	}	

	public static Element getLastDateConfig(ArrayList<DisplayRule> rules, String name) {
		Element lastConfig = null;
		for (DisplayRule rule : rules) {
			lastConfig = rule.editorsOptions.getItemWithNameConfig(rule.editorsOptions.showAsDate, name);
		}
		return lastConfig;
	}	

	/**
	 * Concatenates matching validation items of the category from every rule in rule order,
	 * keeping duplicates.
	 */
	public static List<Element> getValidationConfigs(ArrayList<DisplayRule> rules, String name ,String category) {
		List<Element> allValidationItems = new ArrayList<>();
		for (DisplayRule rule : rules) {
			List<Element> allItems = rule.editorsOptions.getAllItemsWithName(rule.editorsOptions.getValdiationConfigs(category), name);
			allValidationItems.addAll(allItems);
		}
		return allValidationItems;
	}
	
	public static boolean getCondensedOption(ArrayList<DisplayRule> rules, String key, boolean defaultValue) {
		int ret = -1;
		for (DisplayRule rule : rules) {
			// Only 1 or 0 changes the running result, so returns 1, -1, 0 give false, and only -1
			// values fall back to the default.
			int option = XmlUtils.getBooleanIntFromString(rule.getChild(key));
			if (option == 1) { // TRUE
				ret = 1;
			} else if (option == 0) { //false
				ret = 0;
			}
		}
		if (ret == -1)
			return defaultValue;
		else 
			return ret == 1;
	}
	
	/**
	 * Rules lacking the path or a value are skipped; lines keep rule then line order, and without
	 * allowMultiple "a\nb" and "b\nc" give a, b, c instead of a, b, b, c.
	 */
	private static List<String> getCollectedLines(ArrayList<DisplayRule> rules, String[] path, boolean allowMultiple) {
		List<String> valuesFound = new ArrayList<>();
		for (DisplayRule rule : rules) {
			Element child = XmlUtilsCommon.getChildOfPath(rule.getElement(), path);
			if (child == null)
				continue;
			String value = XmlUtils.getValueOrFirstChild(child);
			if (value == null)
				continue;
			String[] lines = value.split("\n");
			for (String line : lines) {
				if (allowMultiple || !valuesFound.contains(line))
					valuesFound.add(line);
			}
		}
		return valuesFound;
	}
	public static List<String> getCollectedLines(ArrayList<DisplayRule> rules, String[] path) {
		return getCollectedLines(rules, path, false);
	}
	public static List<String> getCollectedLinesAllowMultiple(ArrayList<DisplayRule> rules, String[] path) {
		return getCollectedLines(rules, path, true);
	}
	
	/**
	 * Returns the first ruleset under the root whose name attribute equals the name, or null when
	 * the name is null or none matches.
	 */
	public static Element getRuleset(String name) {
		if (name == null)
			return null;
		
		List<Element> children = AppOptions.rulesDocument.getRootElement().getChildren("ruleset");
		for (Element child : children) {
			if (child.getAttributeValue("name").equals(name))
				return child;
		}
		return null;
	}

	public static Element getMustBeUnique(Element rulesetSelected, String name) {
		return getElementEnsureUniqueFile(rulesetSelected, name);
	}
	
	public static List<Element> getEnsureUniqueGlobals(Element rulesetSelected) {
		List<Element> children = getElementsEnsureUniqueFile(rulesetSelected);
		if (children == null)
			return new ArrayList<>();
		return children;
	}	
	
	private static List<Element> getElementsEnsureUniqueFile(Element rulesetSelected) {
		return XmlUtilsCommon.getChildrenOfPath(rulesetSelected, new String[] {"globalsettings", "check", "ensureUniqueFile" });
	}	
	
	/**
	 * Prefixes the path with globalsettings, so check/x becomes globalsettings/check/x, and reads
	 * it as a boolean defaulting to true.
	 */
	public static boolean getGlobalSetting(Operator o, String[] path) {
		Element rulesetSelected = o.fileView.getRulesetSelected();
		
		String[] fullPath = new String[path.length + 1];
		fullPath[0] = "globalsettings";
		for (int i = 0; i < path.length; i++) {
			fullPath[i + 1] = path[i];
		}
		List<Element> elements = XmlUtilsCommon.getChildrenOfPath(rulesetSelected, fullPath);
		return getBooleanValue(elements, true);
	}
	
	/**
	 * The first element whose value is exactly "true" or "false" decides; other values, including
	 * other casing, are skipped, and a null or fully skipped list gives the default.
	 */
	public static boolean getBooleanValue(List<Element> elements, boolean defaultValue) {
		if (elements == null)
			return defaultValue;
		for (Element element : elements) {
			String value = XmlUtils.getValueOrFirstChild(element);
			if ("false".equals(value))
				return false;
			if ("true".equals(value))
				return true;
		}
		return defaultValue;
	}
	/**
	 * The name must be non-null because it is the receiver of equals; the first entry whose name
	 * child matches wins.
	 */
	private static Element getElementEnsureUniqueFile(Element rulesetSelected, String name) {
		List<Element> configElements = XmlUtilsCommon.getChildrenOfPath(rulesetSelected, new String[] {"globalsettings", "check", "ensureUniqueFile" });
		if (configElements == null)
			return null;

		for (Element element : configElements) {
			String nameOfElement = XmlUtilsCommon.getChildValue(element, "name");
			if (name.equals(nameOfElement)) {
				return element;
			}
		}
		return null;
	}	

	/**
	 * Rules where the path yields null add nothing; elements keep rule order.
	 */
	public static List<Element> collectChildren(List<DisplayRule> rules, String ... path) {
		List<Element> allChildren = new ArrayList<>();
		for (DisplayRule rule : rules) {
			Element ruleElement = rule.getElement();
			List<Element> childrenFound = XmlUtilsCommon.getChildrenOfPath(ruleElement, path);
			if (childrenFound != null)
				allChildren.addAll(childrenFound);
		}
		return allChildren;
	}

	/**
	 * One FontDef per collected element, in collection order.
	 */
	public static List<FontDef> readFontDefs(List<DisplayRule> rules, String ... path) {
		List<Element> fontDefElements = collectChildren(rules, path);
		List<FontDef> fontDefs = new ArrayList<>();
		for (Element element : fontDefElements) {
			fontDefs.add(new FontDef(element));
		}
		return fontDefs;
	}
}
