/*
 * Reads on/off switches from the globalsettings block of the ruleset selected in the operator's
 * file view. Each getter goes through getGlobalSetting with its own default. The two ensure
 * methods add setting nodes that are missing from a ruleset element. ensureSettingExists fills an
 * empty or missing globalsettings child with a default. ensurePathExists inserts a named child
 * with default text into every element an XPath selects, right after a reference sibling.
 */
package xmltool.rules.extended;

import com.obtavio.xml.misc.XmlUtilsCommon;

import java.util.List;

import org.jdom2.Element;
import org.jdom2.filter.Filters;
import org.jdom2.xpath.XPathExpression;
import org.jdom2.xpath.XPathFactory;

import xml.LogHandler;

import xmltool.Operator;
import xmltool.misc.RuleUtils;

public class GlobalRuleSettings {
	public static boolean getShowTextedit(Operator o) {
		// The stored setting hides the editor, so it is read with default false and then negated:
		// with no hideTextedit entry, the text edit is shown.
		boolean hideActivated = getGlobalSetting(o, "hideTextedit", false);
		return !hideActivated;
	}

	public static boolean getShowNameTooltips(Operator o) {
		return getGlobalSetting(o, "showNameTooltips", true);
	}

	public static boolean getUseDynamicMultiline(Operator o) {
		return getGlobalSetting(o, "dynamicMultiline", true);
	}

	public static boolean getShowAttributeContentGap(Operator o) {
		return getGlobalSetting(o, "showAttributeContentGap", true);
	}

	/**
	 * Checks if a setting already exists inside globalsettings and sets the default if it does not exist or is empty.
	 */
	public static void ensureSettingExists(Element rulesetSelected, String name, String defaultValue) {
		String paths[] = { "globalsettings", name };
		Element element = XmlUtilsCommon.getElementOrCreatePath(rulesetSelected, paths);

		String text = element.getText();
		// Text that is only whitespace counts as empty and is overwritten; any other existing
		// value is kept.
		if (text == null || text.trim().isEmpty()) {
			element.setText(defaultValue);
		}
	}

	public static void ensurePathExists(Element rulesetSelected, String xpathParent, String name, String refName,
				String defaultValue) {
		XPathFactory xpath = XPathFactory.instance();

		// Set up the XPath expressions
		XPathExpression<Element> expr = xpath.compile(xpathParent, Filters.element());
		// The XPath is evaluated relative to rulesetSelected; elements that already have a child
		// called name are skipped, so repeated calls add nothing.
		List<Element> elements = expr.evaluate(rulesetSelected);

		for (Element element : elements) {
			Element child = element.getChild(name);
			if (child == null) {
				Element refNode = element.getChild(refName);
				// The new element goes directly after the refName child: with the reference at
				// index 2, it is inserted at 3.
				int insertPos = element.indexOf(refNode);
				insertPos++;
				Element newElement = new Element(name);
				newElement.setText(defaultValue);
				try {
					element.addContent(insertPos, newElement);
				}
				catch (Exception e) {
					// If the positional insert throws, the warning is logged and the element is
					// appended at the end instead, so it is still added.
					LogHandler.warn("Failed to insert node", e);
					element.addContent(newElement);
				}
			}
		}
	}

	/**
	 * Finds globalsettings/name under the selected ruleset and lets RuleUtils.getBooleanValue turn
	 * the matched elements into a boolean, passing defaultValue along.
	 */
	private static boolean getGlobalSetting(Operator o, String name, boolean defaultValue) {
		Element rulesetSelected = o.fileView.getRulesetSelected();
		List<Element> elements = XmlUtilsCommon.getChildrenOfPath(rulesetSelected, new String[] { "globalsettings", name });
		return RuleUtils.getBooleanValue(elements, defaultValue);
	}

}
