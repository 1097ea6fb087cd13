/*
 * Checks edited values against the rules of the display rules that match a node, and stops a check
 * or message from repeating within one edit. On focus lost, the valueRestrictions items are
 * checked once, regex first and then allowed characters, with a warning for the first failing
 * item. On focus gained, the first onEdit item's message is shown once. resetChecks re-arms both.
 * Static helpers walk the document with a set of seen values to find the first repeated value for
 * a name.
 */
package xmltool.rules.validation;

import com.obtavio.misc.Pair;
import com.obtavio.misc.StringUtils;
import com.obtavio.xml.misc.XmlUtilsCommon;
import com.obtavio.xml.raw.content.ContentUtils;
import com.obtavio.xml.raw.content.QueryContentUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdom2.Attribute;
import org.jdom2.Content;
import org.jdom2.Document;
import org.jdom2.Element;

import xmltool.Operator;
import xmltool.misc.RcpStuff;
import xmltool.misc.RuleUtils;
import xmltool.misc.Utils;
import xmltool.misc.XmlUtils;
import xmltool.rules.DisplayRule;

public class Validator implements IContentValidator {
	protected Operator o;

	// validation related data
	private boolean checkNotUnique = true;
	/**
	 * Cleared by the first focus-lost check, so value restrictions are checked once until
	 * resetChecks.
	 */
	private boolean checkInvalidCharacters = true;
	/**
	 * Cleared when an onEdit message is shown, so that message appears once until resetChecks.
	 */
	private boolean messageOnEdit = true;

	/**
	 * Set when a value fails its restrictions; nothing in this class clears it.
	 */
	boolean recheckOnSave = false;

	public Validator(Operator o) {
		this.o = o;
	}

	/**
	 * Re-arms every one-shot flag; call it before a new edit so the next focus events check and
	 * notify again.
	 */
	public void resetChecks() {
		checkNotUnique = true;
		checkInvalidCharacters = true;
		messageOnEdit = true;
	}

	/** Checks the value restrictions only once; resetChecks enables the check again. */
	public Element validationOnFocusLost(Attribute attribute, Content content, ArrayList<DisplayRule> matchingRules) {
		boolean ok;

		// The flag is cleared before checking, so a failed check is not repeated on the next focus
		// loss either.
		if (checkInvalidCharacters) {
			checkInvalidCharacters = false;
			ok = checkValues(matchingRules, attribute, content);
			if (!ok) {
				return null;
			}
		}

		return null;
	}

	/**
	 * Returns true only when an onEdit message was shown on this call.
	 */
	public boolean validationOnFocusGained(Attribute attribute, Content content, ArrayList<DisplayRule> matchingRules) {
		return onEdit(matchingRules, attribute, content);
	}

	/**
	 * Either attribute or content names the node, and its namespaced name selects the
	 * valueRestrictions items. The first failing item ends the loop after checkItem has shown its
	 * warning.
	 */
	private boolean checkValues(ArrayList<DisplayRule> matchingRules, Attribute attribute, Content content) {
		String name = XmlUtils.getNameWithNamespace(attribute, content);
		String value = XmlUtils.getValue(attribute, content);

		List<Element> validationItems = RuleUtils.getValidationConfigs(matchingRules, name, "valueRestrictions");
		for (Element item : validationItems) {
			boolean valid = checkItem(item, value);
			if (!valid) {
				recheckOnSave = true;
				return false;
			}
		}

		return true;
	}

	private boolean onEdit(ArrayList<DisplayRule> matchingRules, Attribute attribute, Content content) {
		if (messageOnEdit) {
			String name = XmlUtils.getNameWithNamespace(attribute, content);

			List<Element> validationItems = RuleUtils.getValidationConfigs(matchingRules, name, "onEdit");
			// Only the first onEdit item is used: its message is shown and the method returns
			// inside the loop.
			for (Element item : validationItems) {
				String message = ContentUtils.getChildValue(item, "messageBeforeEdit");
				String messageTitle = ContentUtils.getChildValue(item, "messageBeforeEditTitle");

				messageOnEdit = false;
				RcpStuff.showInformationWithTexts(o, messageTitle, message);
				return true;
			}

			return false;
		}

		return false;
	}

	/**
	 * The regex must match the whole value (matches, not find); only if it passes must every
	 * character also be in the allowed list. A missing or blank regex or list skips that stage.
	 */
	private boolean checkItem(Element item, String value) {
		boolean valid = true;

		String regex = item.getChildText("regexForValue");
		if (regex != null && regex.trim().length() > 0) {
			Pattern pattern = Pattern.compile(regex);
			Matcher matcher = pattern.matcher(value);
			if (!matcher.matches()) {
				valid = false;
			}
		}

		if (valid) {
			String allowed = item.getChildText("charactersAllowedForValue");
			// Only the exact tokens [a-z], [A-Z] and [0-9] expand; anything else is read character
			// by character. So "[a-z]_" allows lowercase letters and underscore, while "[a-f]"
			// allows just the characters [, a, -, f and ].
			allowed = Utils.replaceAllNoRegex(allowed, "[a-z]", "abcdefghijklmnopqrstuvwxyz");
			allowed = Utils.replaceAllNoRegex(allowed, "[A-Z]", "ABCDEFGHIJKLMNOPQRSTUVWXYZ");
			allowed = Utils.replaceAllNoRegex(allowed, "[0-9]", "0123456789");

			List<Character> chars = StringUtils.toCharList(allowed);

			if (allowed != null && allowed.trim().length() > 0) {
				for (char curr : value.toCharArray()) {
					if (!chars.contains(curr)) {
						valid = false;
						break;
					}
				}
			}
		}

		if (!valid) {
			RcpStuff.showWarningWithTexts(o, item);
		}

		return valid;
	}

	/**
	 * Depth-first: checks the element's own value, then each attribute, then each child, and
	 * returns the first element whose value fails, or null.
	 */
	@Deprecated
	private Element validateAll(Element element) {
		ArrayList<DisplayRule> matchingRules = Utils.getMatchingDisplayRules(o.fileView.displayRules, element);
		boolean ok = checkValues(matchingRules, null, element);

		if (!ok) {
			return element;
		}

		List<Attribute> attributes = XmlUtils.getAttributes(element);
		for (Attribute attribute : attributes) {
			ok = checkValues(matchingRules, attribute, null);
			if (!ok) {
				return element;
			}
		}

		for (Element child : QueryContentUtils.getChildren(element)) {
			Element errorElement = validateAll(child);
			if (errorElement != null) {
				return errorElement;
			}
		}

		return null;
	}

	@Deprecated
	private boolean getRecheckOnSave() {
		return recheckOnSave;
	}

	/**
	 * For each global uniqueness config, name is the one value to keep unique, and fieldnames
	 * lists, one per line, the child elements the walk may enter. The first repeated value shows
	 * that config's warning and returns the element XmlUtils.getElement derives from it.
	 */
	@Deprecated
	private Element ensureUniqueGlobal(Document document) {
		for (Element toBeUniqueConfig : RuleUtils.getEnsureUniqueGlobals(o.fileView.getRulesetSelected())) {
			String name = ContentUtils.getChildValue(toBeUniqueConfig, "name");
			String fieldnamesStr = ContentUtils.getChildValue(toBeUniqueConfig, "fieldnames");

			List<String> fieldnames = XmlUtils.getLines(fieldnamesStr);
			List<String> singleValue = new ArrayList<String>();
			singleValue.add(name);

			Pair<Attribute, Content> result = getAreUnique(document.getRootElement(), singleValue, null, fieldnames);

			if (result != null) {
				RcpStuff.showWarningWithTexts(o, toBeUniqueConfig);
				return XmlUtils.getElement(result.first, result.second);
			}
		}

		return null;
	}

	/**
	 * names2Values maps each name to the values seen so far and is shared across the whole
	 * recursion. Attributes named in toBeUnique are checked on every visited element. A child
	 * element is considered, and descended into, only when its name is in fieldnamesToCheck. With
	 * toBeUnique [id], a second visited id="5" returns Pair(attribute, null).
	 */
	private static Pair<Attribute, Content> getAreUnique(Element element, List<String> toBeUnique,
				HashMap<String, HashSet<String>> names2Values, List<String> fieldnamesToCheck) {
		if (names2Values == null) {
			names2Values = new HashMap<String, HashSet<String>>();
		}

		List<Attribute> attributes = XmlUtils.getAttributes(element);
		for (Attribute attribute : attributes) {
			String name = XmlUtils.getNameWithNamespace(attribute);
			String value = XmlUtils.getValue(attribute);

			if (toBeUnique.contains(name)) {
				HashSet<String> values = names2Values.get(name);
				if (values == null) {
					values = new HashSet<String>();
					names2Values.put(name, values);
				}
				else {
					if (values.contains(value)) {
						return new Pair<Attribute, Content>(attribute, null);
					}
				}

				values.add(value);
			}
		}

		List<Element> children = XmlUtilsCommon.getChildren(element);
		for (Element child : children) {
			String name = XmlUtils.getNameWithNamespace(child);
			String value = XmlUtils.getValueOrFirstChild(child);

			if (!fieldnamesToCheck.contains(name)) {
				continue;
			}

			if (toBeUnique.contains(name)) {
				HashSet<String> values = names2Values.get(name);
				if (values == null) {
					values = new HashSet<String>();
					names2Values.put(name, values);
				}
				else {
					if (values.contains(value)) {
						return new Pair<Attribute, Content>(null, child);
					}
				}

				values.add(value);
			}

			Pair<Attribute, Content> result = getAreUnique(child, toBeUnique, names2Values, fieldnamesToCheck);

			if (result != null) {
				return result;
			}
		}

		return null;
	}

	/**
	 * Looks up the mustBeUnique config for the attribute's or content's name; content wins when
	 * both are given. An empty value is not checked. Otherwise the config is returned when the
	 * document scan finds a repeated value for that name.
	 */
	private static Element getIsUnique(Operator o, Attribute attribute, Content content) {
		Pair<String, String> nameWithNamespaceAndValue = null;
		Element mustBeUniqueConfig = null;

		if (attribute != null) {
			nameWithNamespaceAndValue = XmlUtils.getNameWithNamespaceAndValue(attribute);
			mustBeUniqueConfig = RuleUtils.getMustBeUnique(o.fileView.getRulesetSelected(),
						nameWithNamespaceAndValue.first);
		}
		if (content != null) {
			nameWithNamespaceAndValue = XmlUtils.getNameWithNamespaceAndValue(content);
			mustBeUniqueConfig = RuleUtils.getMustBeUnique(o.fileView.getRulesetSelected(),
						nameWithNamespaceAndValue.first);
		}

		if (mustBeUniqueConfig != null) {
			if (nameWithNamespaceAndValue.second == null || nameWithNamespaceAndValue.second.length() == 0) {
				return null;
			}

			Pair<Attribute, Content> result = getIsUnique(o.xmlManager.getDocument().getRootElement(),
						nameWithNamespaceAndValue.first, nameWithNamespaceAndValue.second, null);

			if (result != null) {
				return mustBeUniqueConfig;
			}
		}

		return null;
	}

	/**
	 * Scans pre-order: first each element's attribute called name, then each child called name by
	 * its value or first child, descending into every child. The first value already in the shared
	 * set is returned; null values are never recorded.
	 */
	private static Pair<Attribute, Content> getIsUnique(Element element, String name, String value,
				Set<String> values) {
		if (values == null) {
			values = new HashSet<String>();
		}

		String attributeValue = XmlUtils.getAttributeValue(element, name);
		if (values.contains(attributeValue)) {
			return new Pair<Attribute, Content>(XmlUtils.getAttribute(element, name), null);
		}
		if (attributeValue != null) {
			values.add(attributeValue);
		}

		List<Element> children = XmlUtilsCommon.getChildren(element);
		for (Element child : children) {

			if (name.equals(XmlUtils.getNameWithNamespace(child))) {
				String currValue = XmlUtils.getValueOrFirstChild(child);

				if (values.contains(currValue)) {
					return new Pair<Attribute, Content>(null, child);
				}
				if (currValue != null) {
					values.add(currValue);
				}
			}

			Pair<Attribute, Content> result = getIsUnique(child, name, value, values);

			if (result != null) {
				return result;
			}
		}

		return null;
	}

	@Override
	public String validate(Content content) {
		// FIXME: validate content
		return null;
	}

	public String validate(Attribute attribute) {
		// FIXME: validate attribute
		return null;
	}
}
