/*
 * Renders one XML tree cell as an icon followed by a label. refresh takes the last display rule
 * matching the cell's element to pick a cached icon, then builds the label text through
 * getTextOfTreeNode. It changes the image and the text only when they differ from what is shown.
 * getTextOfTreeNode joins up to four space-separated parts: the element name, the rule's text, the
 * element's own text and the ToTextUtil rendering of the element. Each part is governed by the
 * operator's tree options.
 */
package assistant.tree;

import assistant.file.tree.FileTreeOptions;
import assistant.img.AssistantImg;

import com.obtavio.misc.EqualsUtil;
import com.obtavio.misc.StringUtils;
import com.obtavio.xml.text.ToTextUtil;

import javafx.scene.control.Label;
import javafx.scene.control.TreeCell;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;

import org.jdom2.Element;

import xmltool.Operator;
import xmltool.TreeNode;
import xmltool.lang.L;
import xmltool.misc.Utils;
import xmltool.misc.XmlUtils;
import xmltool.rules.DisplayRule;

/**
 * Control for showing a TreeCell graphical
 */
public class TreeCellControl extends HBox {

  private Operator o = null;
  private TreeCell<TreeNode> cell = null;
  private Label label = new Label();
  private ImageView iconView = new ImageView((Image) null);

  public TreeCellControl(Operator o, TreeCell<TreeNode> cell) {
    this.o = o;
    this.cell = cell;
    getChildren().add(iconView);
    getChildren().add(label);
    setSpacing(0);
  }

  public void refresh() {
    TreeNode node = cell.getItem();
    Element element = node.getElement();

    Image imageNew = null;
    DisplayRule rule = Utils.getLastDisplayRuleMatching(o.fileView.displayRules, element);
    if (rule != null) {
      String iconName = rule.getIcon();
      if (iconName != null) {
        imageNew = AssistantImg.getIconsImageCached(rule.getIcon());
      }
    }
    // A spacing of 3 separates icon and label only when an icon is shown; with no image the label
    // sits flush.
    if (EqualsUtil.isDifferent(iconView.getImage(), imageNew)) {
      iconView.setImage(imageNew);
      if (imageNew != null) {
        setSpacing(3);
      }
      else {
        setSpacing(0);
      }
    }

    String result = getTextOfTreeNode(o, node);
    if (EqualsUtil.isDifferent(label.getText(), result)) {
      label.setText(result);
    }
  }

  public static String getTextOfTreeNode(Operator o, TreeNode node) {
    Element element = node.getElement();

    StringBuilder sb = new StringBuilder();

    // With a matching rule, the name shows only if both treeShowName and
    // treeShowContentsForDisplayRules are set; without a rule, treeShowName alone decides.
    boolean showName = false;
    DisplayRule rule = Utils.getLastDisplayRuleMatching(o.fileView.displayRules, element);
    if (rule != null) {
      if (o.treeShowName && o.treeShowContentsForDisplayRules) {
        showName = true;
      }
    }
    else {
      showName = o.treeShowName;
    }

    if (showName) {
      if (o.treeShowBrackets) {
        sb.append("<");
      }
      sb.append(node.getFullName());
      if (o.treeShowBrackets) {
        sb.append(">");
      }
    }

    if (rule != null) {
      String ruleText = null;
      // A rule whose text evaluation throws yields the localized INVALID marker instead of
      // breaking the cell.
      try {
        ruleText = rule.getText(element).trim();
      }
      catch (Exception e) {
        ruleText = L.get("INVALID");
      }
      if (ruleText != null) {
        if (sb.length() > 0) {
          sb.append(" ");
        }
        sb.append(ruleText);
      }
    }

    int textLenLimit = o.treeShowLimitTextLen;

    // Element text and the extra rendering appear for every element without a rule, but for ruled
    // elements only when treeShowContentsForDisplayRules is set.
    boolean showContents = false;
    if (rule != null) {
      if (o.treeShowContentsForDisplayRules) {
        showContents = true;
      }
    }
    else {
      showContents = true;
    }

    if (showContents && o.treeShowText) {
      String textContent = XmlUtils.getValueOrFirstChild(element);
      if (textContent != null) {
        textContent = textContent.trim();
        // TEXT_LEN_NONE turns truncation off; any other value caps the trimmed text through
        // limitText.
        if (textLenLimit != FileTreeOptions.TEXT_LEN_NONE) {
          textContent = StringUtils.limitText(textContent, textLenLimit);
        }
        // A space is added only when text precedes and the new part has a value. For example, name
        // "<item>" with empty text stays "<item>" with no trailing space.
        if ((sb.length() > 0) && StringUtils.isValue(textContent)) {
          sb.append(" ");
        }
        sb.append(textContent);
      }
    }

    if (showContents) {
      // The same length limit is passed on, so attribute and element text is capped like the
      // element's own text.
      String extraText = ToTextUtil.elementToText(element, o.treeShowNamespaces, o.treeShowAttributes, o.treeShowElements, o.treeShowSeparated, textLenLimit);
      if (extraText != null) {
        if ((sb.length() > 0) && StringUtils.isValue(extraText)) {
          sb.append(" ");
        }
        sb.append(extraText);
      }
    }

    return sb.toString();
  }
}
