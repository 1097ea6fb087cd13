/*
 * Wraps a JDOM Element as a JavaFX TreeItem whose value is the node itself. It keeps its own
 * parent link, set by addChild, apart from the TreeItem's parent.
 */
package xmltool;

import javafx.scene.control.TreeItem;

import org.jdom2.Element;

import xmltool.misc.XmlUtils;

/**
* A node on the tree.
*/
public class TreeNode extends TreeItem<TreeNode>  {

	private final Element element;
	private TreeNode parent;
	
	public TreeNode(Element e) {
		this.element = e;
		// The value points back to this node, so tree cells receive the TreeNode and can reach its
		// element.
		setValue(this);
	}

	private String getName() {
		return element.toString();
	}

	public String getNamespacePrefix() {
		return element.getNamespacePrefix();
	}
	
	public void setParent(TreeNode parent) {
		this.parent = parent;
	}

	public String getFullName() {
		return XmlUtils.getNameWithNamespace(element);
	}

	public void addChild(TreeNode child) {
		// The parent link is set before the child is added to the TreeItem children.
		child.setParent(this);
		this.getChildren().add(child);
	}

	public void removeChild(TreeNode child) {
		child.setParent(null);
	}

	public boolean hasChildren() {
		return !getChildren().isEmpty();
	}

	public Element getElement() {
		return element;
	}

}
