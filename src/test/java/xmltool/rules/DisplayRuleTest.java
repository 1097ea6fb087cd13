/*
 * Builds small rulesets from XML strings, turns each rule element into a DisplayRule, and asks
 * Utils which rules match the elements of a parsed document. Rules are told apart by their
 * description attribute. The tests check the matches for each element and the tree text that
 * getText produces from a rule's nodetext. A second test does the same with namespaced names. Only
 * conditions marked activated take part, as the rule without that attribute shows.
 */
package xmltool.rules;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obtavio.xml.misc.XmlUtilsCommon;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.jdom2.Element;
import org.junit.jupiter.api.Test;

import xmltool.misc.RuleUtils;
import xmltool.misc.Utils;

/**
 * Display rules read from a small rules document: the elements they match and the tree text and
 * settings they give those elements.
 */
class DisplayRuleTest {

    private static String condition(String type, String value1, String value2) {
        // value2 is left out entirely when it is null, so a condition carries one or two values.
        return "<condition activated=\"true\"><type>" + type + "</type><value1>" + value1 + "</value1>"
                + (value2 == null ? "" : "<value2>" + value2 + "</value2>") + "</condition>";
    }

    private static String rule(String name, String conditions, String display) {
        return "<rule description=\"" + name + "\">" + conditions + "<onMatch><display>" + display + "</display></onMatch></rule>";
    }

    /** The rules of the ruleset, built as FileView builds them. */
    private static List<DisplayRule> rules(String... rules) {
        // getTextAsDocument returns a pair, and its second part is the parsed document.
        Element ruleset = XmlUtilsCommon.getTextAsDocument("<ruleset name=\"t\">" + String.join("", rules) + "</ruleset>").getSecond().getRootElement();
        return ruleset.getChildren("rule").stream().map(DisplayRule::new).collect(Collectors.toList());
    }

    private static Element document(String text) {
        return XmlUtilsCommon.getTextAsDocument(text).getSecond().getRootElement();
    }

    private static List<String> matching(List<DisplayRule> rules, Element element) {
        // The descriptions come back in the order getMatchingDisplayRules returns the rules.
        return Utils.getMatchingDisplayRules(rules, element).stream().map(r -> r.getElement().getAttributeValue("description")).collect(Collectors.toList());
    }

    @Test
    void rulesMatchTheElementsTheyNameAndGiveTheirText() throws Exception {
        List<DisplayRule> rules = rules(
                rule("book", condition("hasName", "book", null), "<nodetext>$name: [!title]</nodetext><icon>book.png</icon>"),
                rule("second", condition("hasAttribute", "id", "2") + condition("isChildOf", "library", null), "<icon>two.png</icon>"),
                rule("titled", condition("hasChild", "title", null), ""),
                rule("inactive", "<condition><type>hasName</type><value1>library</value1></condition>", "<icon>x.png</icon>"));
        Element library = document("<library><book id=\"1\"><title> Alpha </title></book><book id=\"2\"/><shelf id=\"2\"><title/></shelf></library>");
        List<Element> children = library.getChildren();
        assertEquals(List.of(), matching(rules, library));
        assertEquals(List.of("book", "titled"), matching(rules, children.get(0)));
        // Book id 2 matches book and second: it has id 2 and is a child of library. It has no
        // title child, so titled does not match.
        assertEquals(List.of("book", "second"), matching(rules, children.get(1)));
        // The empty title child of shelf is enough for hasChild, so shelf matches titled as well
        // as second.
        assertEquals(List.of("second", "titled"), matching(rules, children.get(2)));
        assertEquals(List.of(), matching(rules, children.get(0).getChild("title")));

        // [!title] gives the text of the title child with its spaces trimmed, and it gives "?"
        // when there is no title child.
        assertEquals("book: Alpha", rules.get(0).getText(children.get(0)));
        assertEquals("book: ?", rules.get(0).getText(children.get(1)));
        // Book id 2 matches book (book.png) and then second (two.png); the condensed icon is
        // two.png.
        assertEquals("two.png", RuleUtils.getCondensedChild(new ArrayList<>(Utils.getMatchingDisplayRules(rules, children.get(1))), "icon"));
    }

    @Test
    void namespacedNamesAndValuesInConditionsAndText() throws Exception {
        List<DisplayRule> rules = rules(
                rule("item", condition("hasName", "b:item", null) + condition("hasChild", "title", "X"),
                        "<nodetext>[b:title] [@b:id] [count(*)] [!missing]</nodetext>"));
        Element list = document("<list xmlns=\"urn:a\" xmlns:b=\"urn:b\"><b:item b:id=\"5\"><b:title>\n  <![CDATA[X]]></b:title><b:note/></b:item>"
                + "<item><title>X</title></item></list>");
        Element prefixed = list.getChildren().get(0);
        assertEquals(1, Utils.getMatchingDisplayRules(rules, prefixed).size());
        // The unprefixed item lies in the default namespace urn:a, so it fails hasName b:item even
        // though it has a title X child.
        assertEquals(0, Utils.getMatchingDisplayRules(rules, list.getChildren().get(1)).size());
        // The parts are [b:title] → X (the CDATA with whitespace trimmed), [@b:id] → 5, [count(*)]
        // → 2 children and [!missing] → ?.
        assertEquals("X 5 2 ?", rules.get(0).getText(prefixed));
    }
}
