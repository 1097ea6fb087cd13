/*
 * Wraps one rule element from the configuration. The constructor flattens leaf settings under
 * onMatch and its showTitle, display and allowedOperations sections into one string map, keeps
 * operationsShown and help texts in maps of their own, builds Condition objects from the condition
 * children and wraps the editor options. matches tests an element against the activated
 * conditions, and getText expands the nodetext template into a label. The static helpers collect
 * the rules that match a set of elements and combine their permissions.
 */
package xmltool.rules;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.jdom2.Element;

import xmltool.misc.Utils;
import xmltool.misc.XmlUtils;

public class DisplayRule {
    
    /**
     * Kept in document order; only conditions with activated set take part in matches.
     */
    ArrayList<Condition> conditions = new ArrayList<Condition>();
    public EditorsOptions editorsOptions;
    
    /**
     * Maps each leaf setting's namespaced name to its trimmed text. Sections are read in the order
     * onMatch, showTitle, display, allowedOperations, so a key repeated in a later section
     * overwrites the earlier value.
     */
    HashMap<String, String> children = new HashMap<String, String>();
    /**
     * Filled only from display/operationsShown and read through getBooleanValueOperationsShown.
     */
    HashMap<String, String> childrenOperationsShown = new HashMap<String, String>();
    /**
     * Keyed by each helpText's name attribute, with the text of its text child as value; a
     * repeated name keeps the last entry.
     */
    public HashMap<String, String> helpTexts = new HashMap<String, String>();
    
    
    private Element ruleElement = null;
    
    public DisplayRule(Element ruleElement) {
    	this.ruleElement = ruleElement;
        
        Element onMatch = ruleElement.getChild("onMatch");
        // Safe when onMatch is absent, because addChildrenToHashMap returns at once on null.
        addChildrenToHashMap(onMatch, children);
        
        if (onMatch != null) {
            addChildrenToHashMap(onMatch.getChild("showTitle"), children);
            addChildrenToHashMap(onMatch.getChild("display"), children);
            addChildrenToHashMap(onMatch.getChild("allowedOperations"), children);
            
            Element operationsShown = null;
            Element display = onMatch.getChild("display");
            if (display != null) {
                operationsShown = display.getChild("operationsShown");
            }
            
            if (operationsShown != null) {
                addChildrenToHashMap(operationsShown, childrenOperationsShown);
            }
            
            Element helpTextsElement = onMatch.getChild("helpTexts");
            if (helpTextsElement != null) {
                List<Element> helpTextsList = helpTextsElement.getChildren("helpText");
                for (Element curr : helpTextsList) {
                    helpTexts.put(curr.getAttributeValue("name"), curr.getChildText("text"));
                }
            }
            
        }
        
        List<Element> conditionElements = ruleElement.getChildren("condition");
        
        // Replaces the empty list from the field initializer with the parsed conditions.
        conditions = getConditions(conditionElements);
        
        editorsOptions = new EditorsOptions(ruleElement);
    }
    
    /**
     * Maps each condition's type text to a Condition subclass, with the value1 and value2 children
     * as arguments. Unknown types are printed and skipped. activated goes through
     * Boolean.parseBoolean, so a missing attribute or any text other than "true" in any case
     * leaves the condition inactive.
     */
    public static ArrayList<Condition> getConditions(List<Element> conditionElements) {
        ArrayList<Condition> conditions = new ArrayList<>();
        for (Element condition : conditionElements) {
            String type = condition.getChildText("type");
            Condition newCondition = null;
            if (type.equals(ConditionHasName.XML_NAME)) {
                newCondition = new ConditionHasName(condition.getChildText("value1"));
            } else if (type.equals(ConditionHasAttribute.XML_NAME)) {
                newCondition = new ConditionHasAttribute(condition.getChildText("value1"), condition.getChildText("value2"));
            } else if (type.equals(ConditionHasChild.XML_NAME)) {
                newCondition = new ConditionHasChild(condition.getChildText("value1"), condition.getChildText("value2"));
            } else if (type.equals(ConditionChildOf.XML_NAME)) {
                newCondition = new ConditionChildOf(condition.getChildText("value1"));
            }
            if (newCondition == null) {
                System.out.println("newCondition: null " + type);
                continue;
            }
            newCondition.activated = Boolean.parseBoolean(condition.getAttributeValue("activated"));
            conditions.add(newCondition);
        }
        
        return conditions;
    }
    
    /**
     * Only leaf children with non-blank trimmed text are stored; blank or nested ones are skipped,
     * so they can never clear a value set earlier.
     */
    private void addChildrenToHashMap(Element element, HashMap<String, String> map) {
        if (element == null) return;
        List<Element> childElements = element.getChildren();
        for (Element curr : childElements) {
          if (curr.getChildren().size() == 0) {
            String text = curr.getTextTrim();
            if (text.length() > 0) {
              map.put(XmlUtils.getNameWithNamespace(curr), text);
            }
          }
        }
    }
   
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("Rule: " + getNodeText() + ", " + getIcon() + "\n");
        for (Condition c : conditions) {
            sb.append("  " + c + "\n");
        }
        return sb.toString();
    }

    /**
     * Every activated condition must match, and at least one must be activated: a rule without
     * activated conditions matches nothing. With A active and matching, B inactive, and C active
     * but failing, the loop returns false at C.
     */
    public boolean matches(Element element) {
      boolean anyMatched = false;
        for (Condition c : conditions) {
            if (!c.activated) continue;
            if (c.matches(element)) {
                anyMatched = true;
            } else {
                return false;
            }
        }
        return anyMatched;
    }

    public String getText(Element element) throws Exception {
        String text = getNodeText();
        
        // The $name token is expanded first, so a name used inside brackets becomes part of the
        // XPath handed on below.
        text = text.replaceAll("\\$name", XmlUtils.getNameWithNamespace(element));
        
        // Each [xpath] is replaced by its value; [!xpath] shows "?" when nothing is found
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '[') {
              int startBracketPos = i;
                char firstCharacter = text.charAt(i + 1);
                boolean forceQuestionMark = false;
                if (firstCharacter == '!') {
                    i++;
                    forceQuestionMark = true;
                }
                // Counts inner brackets so nested ones stay in the XPath: for "[a[1]]" the depth
                // rises to 2 at the inner "[" and drops at the first "]", and the outer "]" ends
                // the span, giving "a[1]".
                int opened = 1;
                int end = -1;
                for (int j = i + 1; j < text.length(); j++) {
                    if (text.charAt(j) == ']') {
                        if (opened == 1) {
                            end = j;
                            break;
                        } else {
                            opened--;
                        }
                    }
                    if (text.charAt(j) == '[') {
                        opened++;
                    }
                }
                // An unclosed bracket stops all further expansion, and the text is returned with
                // that bracket still in it.
                if (end == -1) return text;
                // For "[!x]" the index was moved past the '!', so the XPath is just "x".
                String xpath = text.substring(i + 1, end);
                String value = XmlUtils.getXPathValueDeprecated(element, xpath);
                if (value == null) {
                    if (forceQuestionMark) {
                        value = "?";
                    } else {
                        value = "";
                    }
                }
                value = value.trim();
                String newText = text.substring(0, startBracketPos);
                newText += value;
                newText += text.substring(end + 1);
                // Scanning resumes after the inserted value, so brackets inside the value are
                // never expanded. For "A [x] B" where x is "7", the new text is "A 7 B", i becomes
                // 2, and the loop's increment moves on to the space after "7".
                i = startBracketPos + value.length() - 1;
              text = newText;
            }
        }
        return text;
    }
    
    /**
     * Without a nodetext setting the template is "$name", so the label falls back to the element's
     * name.
     */
    public String getNodeText() {
    	String ret = children.get("nodetext");
      if (ret == null) {
        return "$name";
      } else {
        return ret;
      }
    }
    
    public String getIcon() {
      return children.get("icon");
    }
    
    public String getChild(String key) {
        return children.get(key);
    }
    
    /**
     * Null means the key is absent; otherwise the result is true only for "true" in any case.
     */
    public Boolean getBooleanValueOperationsShown(String key) {
        return getBooleanValueObj(key, childrenOperationsShown);
    }
    
    public boolean getBooleanValue(String key, boolean defaultValue) {
      return getBooleanValue(key, defaultValue, children);
    }
    
    /**
     * A missing key gives the default, while a present value that is not "true" gives false.
     */
    private boolean getBooleanValue(String key, boolean defaultValue, HashMap<String, String> map) {
        String value = map.get(key);
        if (value == null) return defaultValue;
        return Boolean.parseBoolean(value);
    }

    private Boolean getBooleanValueObj(String key, HashMap<String, String> map) {
        String value = map.get(key);
        if (value == null) return null;
        Boolean returnValue = null;
        try {
            returnValue = Boolean.parseBoolean(value);
        } catch (Exception e) {}
        return returnValue;
    }
    
    /**
     * Missing keys count as true, which is why AllowedOperations treats unset permissions as
     * allowed.
     */
    public boolean isTrue(String key) {
        return getBooleanValue(key, true);
    }
    
    public boolean isTrueOperationsShown(String key) {
        return getBooleanValueOperationsShown(key);
    }

    /**
     * Takes one rule per element from Utils.getLastDisplayRuleMatching and skips elements with
     * none. DisplayRule does not override equals or hashCode, so the set removes duplicates by
     * identity, and its iteration order is unspecified.
     */
    public static HashSet<DisplayRule> getDisplayRules(ArrayList<DisplayRule> rules,
        ArrayList<Element> elements) {
        HashSet<DisplayRule> matching = new HashSet<DisplayRule>();
        for (int i = 0; i < elements.size(); i++) {
            DisplayRule rule = Utils.getLastDisplayRuleMatching(rules, elements.get(i));
            if (rule != null) {
                matching.add(rule);
            }
        }
        return matching;
    }
    
    /**
     * Keeps the order in which rules are first found across all elements; duplicates are dropped
     * by identity through contains.
     */
    public static List<DisplayRule> getAllDisplayRules(List<DisplayRule> allRules, List<Element> elements) {
        ArrayList<DisplayRule> list = new ArrayList<DisplayRule>();
        for (Element element : elements) {
          List<DisplayRule> found = Utils.getMatchingDisplayRules(allRules, element);
          for (DisplayRule curr : found) {
            if (list.contains(curr) == false) {
              list.add(curr);
            }
          }
        }
        return list;
    }
    
    /**
     * Starts with everything allowed and clears each flag that any rule disallows; an empty list
     * gives all true.
     */
    public static AllowedOperations getSharedAllowedOperations(List<DisplayRule> rules) {
        AllowedOperations allowed = new AllowedOperations(true);
        Iterator<DisplayRule> it = rules.iterator();
        while (it.hasNext()) {
            DisplayRule rule = it.next();
            AllowedOperations.removePermissionsIfDisallowed(allowed, new AllowedOperations(rule));
        }
        return allowed;
    }
    
    /**
     * Starts from ShownOperations(true) and folds each rule's ShownOperations into it through
     * updatePermissions; an empty list returns the starting object unchanged.
     */
    public static ShownOperations getSharedShownOperations(List<DisplayRule> rules) {
        ShownOperations allowed = new ShownOperations(true);
        Iterator<DisplayRule> it = rules.iterator();
        while (it.hasNext()) {
            DisplayRule rule = it.next();
            ShownOperations.updatePermissions(allowed, new ShownOperations(rule));
        }
        return allowed;
    }

	public Element getElement() {
		return ruleElement;
	}
}
