/*
 * Finds, selects and relates items in a JavaFX tree whose values wrap JDOM elements. Items are
 * located either by a path of (name, index) steps matched against each element's same-named DOM
 * children, or by a depth-first search for an element. A path can be shortened until some ancestor
 * matches. Other helpers check expansion state against stored paths and step to siblings or
 * parents.
 */
package xmltool.util.rcp;

import com.obtavio.misc.Pair;
import com.obtavio.misc.PathSteps;
import com.obtavio.xml.factory.PathStepsFactory;

import java.util.ArrayList;
import java.util.List;

import javafx.collections.ObservableList;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;

import org.jdom2.Element;

import xmltool.TreeNode;
import xmltool.misc.XmlUtils;

public class RcpTreeUtils {

	public static TreeItem<TreeNode> getExistingNodeOrParent(TreeView<TreeNode> tree, PathSteps steps) {

		// Pops from the caller's steps on each miss, so the passed object is modified; returns
		// null if no remaining path matches.
		while (steps.size() > 0) {
			TreeItem<TreeNode> found = RcpTreeUtils.getNode(tree, steps);
			if (found != null) {
				return found;
			}
			steps.pop();
		}

		return null;
	}

	public static TreeItem<TreeNode> getNode(TreeView<TreeNode> tree, PathSteps steps) {

		TreeItem<TreeNode> treeItemCurrent = tree.getRoot();

		// Step 0 is taken to be the root and skipped; with one step or fewer, the root itself is
		// returned.
		for (int i = 1; i < steps.size(); i++) {

			TreeNode treeNode = treeItemCurrent.getValue();
			Pair<String, Integer> step = steps.get(i);

			List<TreeItem<TreeNode>> treeChildren = treeItemCurrent.getChildren();

			// DOM
			List<Element> domChildrenWithName = XmlUtils.getChildrenUseNamespace(treeNode.getElement(),
					step.getFirst());

			boolean found = false;
			for (TreeItem<TreeNode> treeItem : treeChildren) {
				TreeNode treeNodeChild = treeItem.getValue();
				// A child matches when its element's position among same-named DOM children equals
				// the step index, e.g. step (item, 2) picks the tree child holding the third item
				// element.
				int index = domChildrenWithName.indexOf(treeNodeChild.getElement());
				if (index == step.getSecond()) {
					treeItemCurrent = treeItem;
					found = true;
					break;
				}
			}
			if (!found) {
				return null;
			}
		}

		return treeItemCurrent;
	}

	public static TreeItem<TreeNode> getNode(TreeView<TreeNode> tree, Element needle) {

		TreeItem<TreeNode> root = tree.getRoot();

		Element rootElement = root.getValue().getElement();
		// Compares elements with equals, then searches depth-first in child order and returns the
		// first match or null.
		if (needle.equals(rootElement)) {
			return root;
		}

		ObservableList<TreeItem<TreeNode>> children = root.getChildren();
		return getNode(children, needle);
	}

	private static TreeItem<TreeNode> getNode(ObservableList<TreeItem<TreeNode>> children, Element needle) {

		for (TreeItem<TreeNode> child : children) {
			Element childElement = child.getValue().getElement();
			if (needle.equals(childElement) ) {
				return child;
			} else {
				ObservableList<TreeItem<TreeNode>> subchildren = child.getChildren();
				TreeItem<TreeNode> found = getNode(subchildren, needle);
				if (found != null) {
					return found;
				}
			}
		}

		return null;
	}

	public static void selectNode(TreeView<TreeNode> tree, TreeItem<TreeNode> item) {
		tree.getSelectionModel().select(item);
	}

	public static boolean allParentsExpanded(List<PathSteps> nodesExpanded, TreeItem<TreeNode> treeNode) {

		TreeItem<TreeNode> curr = treeNode.getParent();
		// Stops before the top two levels, so the root and its direct children are never checked;
		// an item directly under them yields true.
		while (curr != null && curr.getParent() != null && curr.getParent().getParent() != null) {
			// Each ancestor's path is rebuilt from its element and looked up by equals in the
			// stored list.
			PathSteps steps = PathStepsFactory.getPathSteps(curr.getValue().getElement(), null);
			if (!nodesExpanded.contains(steps)) {
				return false;
			}
			curr = curr.getParent();
		}
		return true;
	}

	public static TreeNode getNextSibling(TreeNode treeNode) {

		if (treeNode.getParent() == null) {
			return null;
		}

		TreeItem<TreeNode> sibling = treeNode.nextSibling();
		if (sibling == null) {
			return null;
		}

		return sibling.getValue();
	}

	public static TreeNode getPreviousSibling(TreeNode treeNode) {

		if (treeNode.getParent() == null) {
			return null;
		}

		TreeItem<TreeNode> sibling = treeNode.previousSibling();
		if (sibling == null) {
			return null;
		}

		return sibling.getValue();
	}

	public static List<TreeNode> getParents(List<TreeNode> nodes) {

		List<TreeNode> parents = new ArrayList<TreeNode>();
		for (int i = 0; i < nodes.size(); i++) {
			// Parentless items are skipped, and a shared parent is added once per child, in input
			// order.
			if (nodes.get(i).getParent() != null) {
				parents.add(nodes.get(i).getParent().getValue());
			}
		}

		return parents;
	}
}
