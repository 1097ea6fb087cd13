package com.obtavio.xml;

import com.obtavio.misc.Pair;
import com.obtavio.misc.PathSteps;
import com.obtavio.xml.misc.XmlUtilsCommon.NODE_TYPE;
import com.obtavio.xml.raw.TypeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps the nodes of a document text to their character ranges, so that a node given by its path
 * steps can be found in the text. The text is scanned, not parsed: it need not be well-formed,
 * and an unclosed element ends with the text. Ranges are pairs of start (inclusive) and end
 * (exclusive); white space text is skipped, as in the path steps.
 */
public class XmlStringMapping {

    /** A node found in the text. */
    private static class Node {
        String name;
        /**
         * Counts, from 0, the earlier siblings with the same name, as in PathSteps.
         */
        int index;
        int start;
        int end;
        /** Start and end of the value: the content of an element, the text inside other markup. */
        int valueStart;
        int valueEnd;
        boolean element;
        List<Node> children = new ArrayList<>();
    }

    private final String text;
    /**
     * Nameless pseudo root whose children are the top-level nodes; find never returns it.
     */
    private final Node document = new Node();

    public XmlStringMapping(String text) {
        this.text = text;
        scan();
    }

    /** Range of the whole node (an element from its start tag to its end tag), or null if not found. */
    public Pair<Integer, Integer> getRangeElement(PathSteps steps) {
        Node node = find(steps);
        return node == null ? null : new Pair<>(node.start, node.end);
    }

    /**
     * Range of the name of an element in its start tag, or of its first text. For other nodes the
     * name gives the whole node and the value the text inside the markup.
     */
    public Pair<Integer, Integer> getRangeNameOrValue(PathSteps steps, boolean nameTrueValueFalse) {
        Node node = find(steps);
        if (node == null) {
            return null;
        }
        if (nameTrueValueFalse) {
            // The name starts after '<': "<item a='1'>" at 10 gives 11 to 15.
            return node.element ? new Pair<>(node.start + 1, node.start + 1 + node.name.length()) : new Pair<>(node.start, node.end);
        }
        if (!node.element) {
            return new Pair<>(node.valueStart, node.valueEnd);
        }
        String textName = TypeUtils.getNodeTypeString(NODE_TYPE.TEXT);
        String cdataName = TypeUtils.getNodeTypeString(NODE_TYPE.CDATA);
        for (Node child : node.children) {
            // The first text or CDATA child; comments before it are passed over.
            if (child.name.equals(textName) || child.name.equals(cdataName)) {
                return new Pair<>(child.valueStart, child.valueEnd);
            }
        }
        // Without text, an empty range at the start of the content. For "<a/>" that is after "/>".
        return new Pair<>(node.valueStart, node.valueStart);
    }

    /** Range of the name or of the value (inside the quotes) of an attribute in the start tag of an element. */
    public Pair<Integer, Integer> getRangeAttribute(PathSteps steps, String qualifiedName, boolean nameTrueValueFalse) {
        Node node = find(steps);
        if (node == null || !node.element) {
            return null;
        }
        // Attributes start right after the element name.
        int i = node.start + 1 + node.name.length();
        // The position of the closing '>'. A '/' of a self-closing tag ends the name scan and
        // finds no quote.
        int tagEnd = node.valueStart - 1;
        while (i < tagEnd) {
            while (i < tagEnd && Character.isWhitespace(text.charAt(i))) {
                i++;
            }
            int nameStart = i;
            while (i < tagEnd && text.charAt(i) != '=' && !Character.isWhitespace(text.charAt(i)) && text.charAt(i) != '/') {
                i++;
            }
            int nameEnd = i;
            while (i < tagEnd && text.charAt(i) != '"' && text.charAt(i) != '\'') {
                i++;
            }
            // No quote left in the tag: the attribute is not there.
            if (i >= tagEnd) {
                return null;
            }
            // Looking for the same quote lets a value hold the other one, as in title="it's".
            int valueEnd = text.indexOf(text.charAt(i), i + 1);
            if (valueEnd < 0) {
                return null;
            }
            if (text.substring(nameStart, nameEnd).equals(qualifiedName)) {
                return nameTrueValueFalse ? new Pair<>(nameStart, nameEnd) : new Pair<>(i + 1, valueEnd);
            }
            // Jumps past the value so spaces or '=' inside it are not read as names.
            i = valueEnd + 1;
        }
        return null;
    }

    private Node find(PathSteps steps) {
        Node current = document;
        for (int i = 0; i < steps.size() && current != null; i++) {
            Pair<String, Integer> step = steps.get(i);
            Node found = null;
            for (Node child : current.children) {
                // Names compare exactly, prefix included, so "x:a" and "a" differ.
                if (child.name.equals(step.getFirst()) && child.index == step.getSecond()) {
                    found = child;
                    break;
                }
            }
            current = found;
        }
        // Empty steps end at the pseudo root, which counts as not found.
        return current == document ? null : current;
    }

    private void scan() {
        // Elements not yet closed, innermost last.
        List<Node> open = new ArrayList<>();
        Node current = document;
        int length = text.length();
        int i = 0;
        while (i < length) {
            // "<!--" and "<![CDATA[" are tested before "<!", and "<?" and "</" before "<", as each
            // later test also matches the earlier openers.
            if (text.startsWith("<!--", i)) {
                i = addMarkup(current, NODE_TYPE.COMMENT, i, 4, "-->");
            } else if (text.startsWith("<![CDATA[", i)) {
                i = addMarkup(current, NODE_TYPE.CDATA, i, 9, "]]>");
            } else if (text.startsWith("<?", i)) {
                int end = endOf("?>", i);
                // A top-level XML declaration gives no node. "<?xml-stylesheet" is kept, as a name
                // char follows "<?xml".
                if (!(current == document && text.startsWith("<?xml", i) && !isNameChar(text, i + 5))) {
                    Node pi = add(current, TypeUtils.getNodeTypeString(NODE_TYPE.PI), i, end);
                    // The value follows the target and spaces: "<?pi data?>" gives "data".
                    pi.valueStart = skipWhitespace(skipName(i + 2));
                    // Max keeps the range from ending before it starts when the text ends early.
                    pi.valueEnd = Math.max(pi.valueStart, end - 2);
                }
                i = end;
            } else if (text.startsWith("<!", i)) {
                // Doctypes and other declarations give no node.
                i = endOfDeclaration(i);
            } else if (text.startsWith("</", i)) {
                int end = endOf(">", i);
                // An end tag closes the innermost open element whatever its name. One with nothing
                // open is passed over.
                if (!open.isEmpty()) {
                    Node closed = open.remove(open.size() - 1);
                    // The content ends at the '<' of the end tag.
                    closed.valueEnd = i;
                    closed.end = end;
                    current = open.isEmpty() ? document : open.get(open.size() - 1);
                }
                i = end;
            } else if (text.charAt(i) == '<') {
                int tagEnd = endOfStartTag(i);
                // The name runs to the first char that is not a name char: "<a>" gives "a".
                Node element = add(current, text.substring(i + 1, skipName(i + 1)), i, tagEnd);
                element.element = true;
                element.valueStart = tagEnd;
                element.valueEnd = tagEnd;
                // A self-closing element keeps its end and an empty content at tagEnd.
                if (!text.startsWith("/>", tagEnd - 2)) {
                    // Until its end tag is found, an element runs to the end of the text.
                    element.end = length;
                    element.valueEnd = length;
                    open.add(element);
                    current = element;
                }
                i = tagEnd;
            } else {
                int end = text.indexOf('<', i);
                end = end < 0 ? length : end;
                // Text is trimmed on both sides: "  hi \n" gives the range of "hi". White space
                // alone gives no node, so text indices match path steps.
                int start = skipWhitespace(i);
                int trimmedEnd = end;
                while (trimmedEnd > start && Character.isWhitespace(text.charAt(trimmedEnd - 1))) {
                    trimmedEnd--;
                }
                if (trimmedEnd > start) {
                    Node node = add(current, TypeUtils.getNodeTypeString(NODE_TYPE.TEXT), start, trimmedEnd);
                    node.valueStart = start;
                    node.valueEnd = trimmedEnd;
                }
                i = end;
            }
        }
    }

    /** Adds a comment or CDATA section starting at i and returns the position after it. */
    private int addMarkup(Node parent, NODE_TYPE type, int i, int openLength, String close) {
        // The search starts after the opener so "<!-->" does not end on its own dashes.
        int end = endOf(close, i + openLength);
        Node node = add(parent, TypeUtils.getNodeTypeString(type), i, end);
        node.valueStart = i + openLength;
        node.valueEnd = Math.max(node.valueStart, end - close.length());
        return end;
    }

    private Node add(Node parent, String name, int start, int end) {
        Node node = new Node();
        node.name = name;
        node.start = start;
        node.end = end;
        // The index counts earlier siblings of the same name: the third "item" gets 2.
        for (Node sibling : parent.children) {
            if (sibling.name.equals(name)) {
                node.index++;
            }
        }
        parent.children.add(node);
        return node;
    }

    /** Position after the next occurrence of close at or after from, or the text length. */
    private int endOf(String close, int from) {
        int found = text.indexOf(close, from);
        // Unclosed markup ends with the text.
        return found < 0 ? text.length() : found + close.length();
    }

    /** Position after the '>' of the start tag at i; quoted attribute values may hold '>'. */
    private int endOfStartTag(int i) {
        char quote = 0;
        for (int j = i + 1; j < text.length(); j++) {
            char c = text.charAt(j);
            if (quote != 0) {
                // Inside quotes only the same quote char ends the value.
                quote = (c == quote) ? 0 : quote;
            } else if (c == '"' || c == '\'') {
                quote = c;
            } else if (c == '>') {
                return j + 1;
            }
        }
        return text.length();
    }

    /** Position after a declaration such as a doctype, whose internal subset in brackets may hold '>'. */
    private int endOfDeclaration(int i) {
        int depth = 0;
        // Starts after "<!".
        for (int j = i + 2; j < text.length(); j++) {
            char c = text.charAt(j);
            // Brackets are counted so the internal subset of a doctype does not end it. Depth may
            // go negative on a stray ']', and the test allows for that.
            if (c == '[') {
                depth++;
            } else if (c == ']') {
                depth--;
            } else if (c == '>' && depth <= 0) {
                return j + 1;
            }
        }
        return text.length();
    }

    private int skipName(int i) {
        while (i < text.length() && isNameChar(text, i)) {
            i++;
        }
        return i;
    }

    private int skipWhitespace(int i) {
        while (i < text.length() && Character.isWhitespace(text.charAt(i))) {
            i++;
        }
        return i;
    }

    private static boolean isNameChar(String text, int i) {
        if (i >= text.length()) {
            return false;
        }
        char c = text.charAt(i);
        // ':' counts as a name char, so a namespace prefix stays part of the name.
        return !Character.isWhitespace(c) && c != '>' && c != '/' && c != '?' && c != '=' && c != '<';
    }
}
