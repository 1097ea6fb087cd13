/*
 * Adds properties that display rules declare as required but that are missing from the document.
 * checkWholeFile walks the tree from root, depth-first. For each element, the propertiesPresent
 * items of its matching display rules list attribute or child names, one per line. Each missing
 * one is created through the Operator with the item's default value. Every addition is recorded as
 * a path string, and the view is refreshed only when something was added.
 */
package xmltool.rules.validation;

import com.obtavio.xml.factory.PathStepsFactory;
import com.obtavio.xml.misc.XmlUtilsCommon;
import com.obtavio.xml.raw.content.ContentUtils;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Attribute;
import org.jdom2.Element;

import xmltool.Operator;
import xmltool.misc.RuleUtils;
import xmltool.misc.Utils;
import xmltool.misc.XmlUtils;
import xmltool.rules.DisplayRule;

public class PropertyPresentChecker {

	public static void checkWholeFile(Operator o, Element root) {
		ArrayList<String> modifications = new ArrayList<String>();
		checkElement(o, root, modifications);

		// updateView runs only if at least one attribute or element was added.
		if (modifications.size() > 0) {
			o.updateView();

			StringBuffer sb = new StringBuffer();
			for (String modification : modifications) {
				sb.append(modification + "\n");
			}

			if (sb.length() > 0) {
				sb.setLength(sb.length() - 1);
			}
		}
	}

	private static void checkElement(Operator o, Element element, List<String> modifications) {
		// A null list is replaced locally, so changes recorded in that call are not reported back
		// to the caller.
		if (modifications == null) {
			modifications = new ArrayList<String>();
		}

		// Each element is handled before its children are read and visited.
		handleCurrentElement(o, element, modifications);

		List<Element> children = XmlUtilsCommon.getChildren(element);
		for (Element child : children) {
			checkElement(o, child, modifications);
		}
	}

	private static void handleCurrentElement(Operator o, Element element, List<String> modifications) {
		ArrayList<DisplayRule> matchingRules = Utils.getMatchingDisplayRules(o.fileView.displayRules, element);
		// Items come from onMatch/validation/propertiesPresent/item of every matching rule; their
		// type attribute selects attributes or elements, and any other type is ignored.
		List<Element> found = RuleUtils.collectChildren(matchingRules, "onMatch", "validation", "propertiesPresent",
					"item");

		for (Element curr : found) {
			String type = XmlUtils.getAttributeValue(curr, "type");

			String names = ContentUtils.getChildValue(curr, "names");
			String defaultValue = ContentUtils.getChildValue(curr, "defaultValue");

			// names holds one name per line; blank lines are skipped.
			String[] nameLines = names.split("\n");

			if ("attribute".equals(type)) {
				for (String name : nameLines) {
					if (name.trim().length() == 0) {
						continue;
					}

					Attribute attrFound = XmlUtils.getAttribute(element, name);
					// Only absent attributes are added; an existing attribute keeps its value,
					// even if that value is empty.
					if (attrFound == null) {
						o.setAttribute(element, name, defaultValue, false);
						// The record is the element's full indexed path followed by
						// /@name="default".
						modifications
								.add(PathStepsFactory.getPathSteps(element, null).getPathStringWithIndicesFull() + "/@"
											+ name + "=\"" + defaultValue + "\"");
					}
				}
			}
			else if ("element".equals(type)) {
				for (String name : nameLines) {
					if (name.trim().length() == 0) {
						continue;
					}

					Element childFound = XmlUtilsCommon.getChild(element, name);
					// Presence is checked by child name; a missing child is added with
					// defaultValue.
					if (childFound == null) {
						o.addElement(element, name, defaultValue, false);
						modifications.add(PathStepsFactory.getPathSteps(element, null).getPathStringWithIndicesFull()
									+ "/" + name + "=\"" + defaultValue + "\"");
					}
				}
			}
		}
	}

}
