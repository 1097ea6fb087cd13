package components.textedit;

import com.obtavio.fx.font.FontSetting;

import java.util.Collection;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.text.Font;

import org.fxmisc.flowless.VirtualizedScrollPane;
import org.fxmisc.richtext.CodeArea;
import org.fxmisc.richtext.model.StyleSpans;
import org.fxmisc.richtext.model.StyleSpansBuilder;

/**
 * An editable view of XML code with syntax highlighting (style classes xml-tag,
 * xml-attribute-name, xml-attribute-value, xml-comment, xml-cdata and xml-pi, styled by
 * xml-highlighting-default.css). Every change the user makes is reported to the parent as dirty;
 * code set as the text of the file tree is not, and it starts a new undo history.
 */
public class PaneEditor {

    /**
     * At each position the alternatives are tried left to right. A comment, CDATA section or
     * processing instruction is therefore taken whole, and tags inside it are not coloured. TAG
     * excludes '!' and '?', so "<!DOCTYPE" is no tag. Only quoted attributes belong to a tag, and
     * TAGEND is optional, so a tag still being typed keeps its name coloured.
     */
    private static final Pattern XML = Pattern.compile(
            "(?<COMMENT><!--[\\s\\S]*?-->)"
            + "|(?<CDATA><!\\[CDATA\\[[\\s\\S]*?]]>)"
            + "|(?<PI><\\?[\\s\\S]*?\\?>)"
            + "|(?<TAG></?[^\\s<>/?!]+)(?<ATTRIBUTES>(?:\\s+[^\\s=<>/]+\\s*=\\s*(?:\"[^\"<]*\"|'[^'<]*'))*)(?<SPACE>\\s*)(?<TAGEND>/?>)?");
    /**
     * Applied only to the ATTRIBUTES group, which holds nothing but quoted name=value pairs, so
     * every match is a whole pair.
     */
    private static final Pattern ATTRIBUTE = Pattern.compile("([^\\s=]+)(\\s*=\\s*)(\"[^\"]*\"|'[^']*')");

    private final IPaneEditorParent parent;
    private final CodeArea area = new CodeArea();
    private final VirtualizedScrollPane<CodeArea> content = new VirtualizedScrollPane<>(area);
    private FontSetting fontSetting = new FontSetting();
    private int fontSize;
    private String textOfFileTree = "";
    /**
     * Lets the text listener tell a change by setXmlCode apart from one by the user.
     */
    private boolean settingCode = false;

    public PaneEditor(IPaneEditorParent parent) {
        this.parent = parent;
        area.textProperty().addListener((observable, oldText, newText) -> {
            // The whole text is styled again on every change, so the cost grows with the length of
            // the text. This runs before the dirty check, so code set by the program is coloured
            // too.
            area.setStyleSpans(0, computeHighlighting(newText));
            if (!settingCode) {
                parent.setDirty(true);
            }
        });
    }

    public Node getContent() {
        return content;
    }

    public void setContextmenu(ContextMenu contextMenu) {
        area.setContextMenu(contextMenu);
    }

    /**
     * Shows the code, keeping the caret and scroll position as far as they fit. The text of the
     * file tree (isTextOfFileTree true) is not a change: it becomes what later changes are
     * compared with, and the undo history starts anew. Other code (e.g. the user's text indented)
     * can be undone, and is reported as dirty when it differs from the text of the file tree.
     */
    public void setXmlCode(String code, boolean isTextOfFileTree) {
        int caret = area.getCaretPosition();
        double scrollY = area.getEstimatedScrollY();
        // The text listener runs inside replaceText, so the flag has to cover only that call.
        settingCode = true;
        area.replaceText(code);
        settingCode = false;
        // Clamped, as the new code may be shorter: for example, caret 120 in a text of 80
        // characters moves to 80.
        area.moveTo(Math.min(caret, area.getLength()));
        area.scrollYToPixel(scrollY);
        if (isTextOfFileTree) {
            textOfFileTree = code;
            // Forgotten after the replace, so undo cannot bring back the code of an earlier file.
            area.getUndoManager().forgetHistory();
        } else if (!code.equals(textOfFileTree)) {
            parent.setDirty(true);
        }
    }

    public String getXmlCode() {
        return area.getText();
    }

    /** Tells the editor that the file tree was rebuilt from this text, e.g. after applying it. */
    public void setTextOfFileTree(String text) {
        textOfFileTree = text;
    }

    public void selectInCode(int start, int end, boolean scrollToSelection) {
        area.selectRange(start, end);
        if (scrollToSelection) {
            area.requestFollowCaret();
        }
    }

    /** Moves the caret to the start and shows the first line. */
    public void scrollUp() {
        area.moveTo(0);
        area.showParagraphAtTop(0);
    }

    public void setFontSetting(FontSetting setting) {
        fontSetting = setting;
        // Kept apart from the setting, so size steps leave the FontSetting unchanged.
        fontSize = setting.size;
        applyFont();
    }

    /** Makes the font one point larger or smaller (one point at least). */
    public void applyFontSizeStep(boolean increase) {
        // Zero or less means the default size, so a step starts from the default font: for
        // example, 13.0 rounds to 13 and a step up gives 14.
        if (fontSize <= 0) {
            fontSize = (int) Math.round(Font.getDefault().getSize());
        }
        // A step down from 1 stays at 1.
        fontSize = Math.max(1, fontSize + (increase ? 1 : -1));
        applyFont();
    }

    private void applyFont() {
        StringBuilder style = new StringBuilder();
        // Quoted, so a family name with spaces stays one value.
        if (fontSetting.face != null && !fontSetting.face.isEmpty()) {
            style.append("-fx-font-family: '").append(fontSetting.face).append("';");
        }
        // Without a size the area keeps the size it inherits.
        if (fontSize > 0) {
            style.append("-fx-font-size: ").append(fontSize).append(";");
        }
        style.append("-fx-font-weight: ").append(fontSetting.bold ? "bold" : "normal").append(";");
        style.append("-fx-font-style: ").append(fontSetting.italic ? "italic" : "normal").append(";");
        // This replaces the area's whole inline style, so any earlier font style is lost.
        area.setStyle(style.toString());
    }

    public void undoTextedit() {
        area.undo();
    }

    public void redoTextedit() {
        area.redo();
    }

    public boolean canUndoTextedit() {
        return area.isUndoAvailable();
    }

    public boolean canRedoTextedit() {
        return area.isRedoAvailable();
    }

    /** The style classes of the text: comments, CDATA, processing instructions and tags. */
    static StyleSpans<Collection<String>> computeHighlighting(String text) {
        StyleSpansBuilder<Collection<String>> spans = new StyleSpansBuilder<>();
        Matcher matcher = XML.matcher(text);
        // end is where the previous match stopped; the gap up to the next match stays unstyled.
        int end = 0;
        while (matcher.find()) {
            spans.add(Collections.emptyList(), matcher.start() - end);
            if (matcher.group("COMMENT") != null) {
                spans.add(Collections.singleton("xml-comment"), matcher.end() - matcher.start());
            } else if (matcher.group("CDATA") != null) {
                spans.add(Collections.singleton("xml-cdata"), matcher.end() - matcher.start());
            } else if (matcher.group("PI") != null) {
                spans.add(Collections.singleton("xml-pi"), matcher.end() - matcher.start());
            } else {
                // TAG covers only '<' or '</' and the name. For example, <a x="1"> gives xml-tag
                // "<a", then the attribute spans, then xml-tag ">".
                spans.add(Collections.singleton("xml-tag"), matcher.group("TAG").length());
                addAttributes(spans, matcher.group("ATTRIBUTES"));
                // The spans have to add up to the text length, so every group of the match is
                // added in order, even when it is empty.
                spans.add(Collections.emptyList(), matcher.group("SPACE").length());
                // Missing while a tag is still being typed.
                if (matcher.group("TAGEND") != null) {
                    spans.add(Collections.singleton("xml-tag"), matcher.group("TAGEND").length());
                }
            }
            end = matcher.end();
        }
        // What follows the last match, possibly 0; with no match at all the whole text is one
        // unstyled span.
        spans.add(Collections.emptyList(), text.length() - end);
        return spans.create();
    }

    private static void addAttributes(StyleSpansBuilder<Collection<String>> spans, String attributes) {
        Matcher matcher = ATTRIBUTE.matcher(attributes);
        // These spans have to add up to the length of the attributes, or every later span of the
        // text would shift.
        int end = 0;
        while (matcher.find()) {
            spans.add(Collections.emptyList(), matcher.start() - end);
            spans.add(Collections.singleton("xml-attribute-name"), matcher.group(1).length());
            spans.add(Collections.emptyList(), matcher.group(2).length());
            spans.add(Collections.singleton("xml-attribute-value"), matcher.group(3).length());
            end = matcher.end();
        }
        // Usually 0, as the ATTRIBUTES group ends with a quoted value.
        spans.add(Collections.emptyList(), attributes.length() - end);
    }
}
