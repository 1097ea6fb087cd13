/*
 * Builds the tree-editing commands for one operator's open XML document as named runnables bound
 * to that operator. The constructor registers this object on the operator and then creates every
 * action, so the action fields stay null until construction finishes. Most actions read the
 * current selection from the operator's file tree, apply the change through operator methods, and
 * then restore a selection or refresh the edit pane. The rule-related actions open the rules file
 * view and select an existing rule element there or add one from a template. All actions share the
 * operator's fileTree, fileView, editPane and xmlManager.
 */
package assistant.operations;

import assistant.dialogs.InfotextDialog;
import assistant.file.FileView;
import assistant.files.FileInst;
import assistant.files.FileType;
import assistant.misc.NamedRunnable;
import assistant.tree.TreeCellControl;
import assistant.window.AssistantWindow;

import com.obtavio.consumer.Global;
import com.obtavio.fx.dialog.OneValueInputDialog;
import com.obtavio.fx.dialog.base.IDialogCallback;
import com.obtavio.fx.dialog.validate.IInputValidation;
import com.obtavio.misc.ClipboardUtils;
import com.obtavio.misc.Pair;
import com.obtavio.xml.misc.XmlUtilsCommon;

import cp.window.AppWindowCommon;

import cpdialog.CleanUpDialog;
import cpdialog.ThreeValuesInputDialog;
import cpdialog.TwoValuesInputDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.scene.control.ButtonType;
import javafx.scene.control.TreeItem;

import org.jdom2.Content;
import org.jdom2.Document;
import org.jdom2.Element;

import xml.LogHandler;

import xmltool.Operator;
import xmltool.TreeNode;
import xmltool.dialogs.DialogHelper;
import xmltool.dialogs.validate.NameValidation;
import xmltool.lang.L;
import xmltool.message.MessageDialog;
import xmltool.misc.App;
import xmltool.misc.AppActions;
import xmltool.misc.AppPreferences;
import xmltool.misc.RuleUtils;
import xmltool.misc.Utils;
import xmltool.misc.XmlUtils;
import xmltool.rules.DisplayRule;
import xmltool.util.rcp.RcpTreeUtils;

/**
 * Each public action field is assigned once in createActions, and any of them can be run from
 * outside.
 */
public class FileOperations {
	// contains the operations that are specific to an operator instance

	// fields
	private Operator o;

	// actions
	public NamedRunnable addAttributeAction;
	public NamedRunnable addElementAction;
	public NamedRunnable addComplexElementAction;
	public NamedRunnable duplicateElementAction;
	public NamedRunnable duplicateElementInsertAction;
	public NamedRunnable addNamespaceAction;
	public NamedRunnable deleteElementAction;

	public NamedRunnable moveUpAction;
	public NamedRunnable moveDownAction;
	public NamedRunnable copyTextAction;
	public NamedRunnable renameAction;
	public NamedRunnable cutAction;
	public NamedRunnable copyAction;
	public NamedRunnable pasteAction;
	public NamedRunnable clearContentAction;

	public NamedRunnable createTemplateAction;
	public NamedRunnable jumpToRuleAction;
	public NamedRunnable showTreeOptionsAction;

	// methods
	public FileOperations(Operator o) {
		this.o = o;
		// Sets the back-reference before the actions are built, so the operator can reach them
		// through its fileOperations field.
		this.o.fileOperations = this;

		createActions();
	}

	// methods -- helper
	private List<TreeNode> getNodesSelected() {
		return o.fileTree.getNodesSelected();
	}

	private TreeNode getRootNode() {
		return o.fileTree.getRootNode();
	}

	private void selectNode(Element element, boolean expand) {
		o.fileTree.selectNode(element, expand);
	}

	/**
	 * Reselects the edited element only for a single selection; with several nodes selected, the
	 * tree selection is left as it is.
	 */
	private void selectNodeAfterEdit(List<TreeNode> nodesSelected) {
		if (nodesSelected.size() == 1) {
			selectNode(nodesSelected.get(0).getElement(), false);
		}
	}

	private void createActions() {
		addAttributeAction = new NamedRunnable(L.dots("ADD_ATTRIBUTE")) {
			public void run() {
				TwoValuesInputDialog dialog = DialogHelper.showAddAttributeDialog(AppWindowCommon.getMessagesStage());
				// A null dialog ends the action with no edit made.
				if (dialog == null) {
					return;
				}
				List<TreeNode> nodesSelected = getNodesSelected();
				// Collects all target elements so the attribute is applied through one
				// confirmation call with the dialog's two values, not once per node.
				List<Element> elements = new ArrayList<Element>();
				for (TreeNode curr : nodesSelected) {
					elements.add(curr.getElement());
				}
				DialogHelper.confirmOverwriteAttributes(o, elements, dialog.getValue1(), dialog.getValue2());
				selectNodeAfterEdit(nodesSelected);
			}
		};

		addElementAction = new NamedRunnable(L.dots("ADD_ELEMENT2"), "new_element.png") {
			public void run() {
				TwoValuesInputDialog dialog = DialogHelper.showAddContentDialog(AppWindowCommon.getMessagesStage());
				if (dialog == null) {
					return;
				}
				List<TreeNode> nodesSelected = getNodesSelected();
				for (TreeNode curr : nodesSelected) {
					// Adds the same child name and value under every selected element.
					o.addElement(curr.getElement(), dialog.getValue1(), dialog.getValue2(), true);
				}
				selectNodeAfterEdit(nodesSelected);
			}
		};

		addComplexElementAction = new NamedRunnable(L.dots("ADD_SUBELEMENT"), "new_element2.png") {
			public void run() {
				ThreeValuesInputDialog dialog = new ThreeValuesInputDialog(AppWindowCommon.getMessagesStage(), L.get("ADD_SUBELEMENT"),
						L.get("PARENT_ELEMENT_NAME"), L.get("SUB_ELEMENT_NAME"), L.get("SUB_ELEMENT_VALUE"), null, null, null);
				// Only the first two fields are validated as names; the third value is free text.
				dialog.setValidationField1(NameValidation.INSTANCE);
				dialog.setValidationField2(NameValidation.INSTANCE);
				boolean ok = dialog.open();
				if (!ok) {
					return;
				}
				String nameComplex = dialog.getValue1();
				String nameChild = dialog.getValue2();
				String value = dialog.getValue3();
				List<TreeNode> nodesSelected = getNodesSelected();
				for (TreeNode curr : nodesSelected) {
					Element newElement = o.addComplexElement(curr.getElement(), nameComplex, nameChild, value);
					// The new element is selected only when one node was selected; with several,
					// the loop keeps going and no new node is focused.
					if (nodesSelected.size() == 1) {
						selectNode(newElement, false);
					}
				}
			}
		};

		duplicateElementAction = new NamedRunnable(L.get("DUPLICATE_END2")) {
			public void run() {
				List<TreeNode> nodesSelected = getNodesSelected();
				for (TreeNode curr : nodesSelected) {
					// The root check runs per node: the root gets an error dialog and is skipped,
					// and the other selected nodes are still duplicated.
					if (curr.equals(getRootNode())) {
						MessageDialog.openError(L.get("NOT_POSSIBLE"), L.get("CANNOT_DUPLICATE_ROOT"));
						continue;
					}
					Element newElement = o.duplicateElement(curr.getElement());
					if (nodesSelected.size() == 1) {
						selectNode(newElement, false);
					}
				}
			}
		};

		duplicateElementInsertAction = new NamedRunnable(L.get("DUPLICATE_AFTER2")) {
			public void run() {
				List<TreeNode> nodesSelected = getNodesSelected();
				for (TreeNode curr : nodesSelected) {
					if (curr.equals(getRootNode())) {
						MessageDialog.openError(L.get("NOT_POSSIBLE"), L.get("CANNOT_DUPLICATE_ROOT"));
						continue;
					}
					Content content = o.duplicateInsertContent(curr.getElement());
					if (nodesSelected.size() == 1) {
						// The returned content is cast to Element so it can be selected after the
						// insert.
						selectNode((Element) content, false);
					}
				}
			}
		};

		addNamespaceAction = new NamedRunnable(L.dots("ADD_NAMESPACE")) {
			public void run() {
				TwoValuesInputDialog dialog = DialogHelper.showAddNamespaceDialog(AppWindowCommon.getMessagesStage());
				if (dialog == null) {
					return;
				}
				List<TreeNode> nodesSelected = getNodesSelected();
				for (TreeNode curr : nodesSelected) {
					try {
						o.addNamespace(curr.getElement(), dialog.getValue1(), dialog.getValue2());
					} catch (Exception e) {
						MessageDialog.openWarning(L.get("ERROR"), L.get("ADD_NAMESPACE_FAILED", e.getMessage()));
					}
				}
				selectNodeAfterEdit(nodesSelected);
			}
		};

		deleteElementAction = new NamedRunnable(L.get("DELETE"), "_trash.gif") {
			public void run() {
				List<TreeNode> nodesSelected = getNodesSelected();
				// Reads the first node directly, so at least one node must be selected.
				TreeNode first = nodesSelected.get(0);
				TreeNode sibling = null;
				// Picks the node to select after the delete before anything is removed. With one
				// node selected, the next sibling is used, or the previous one if none follows.
				// Otherwise the first node's parent is used. Example: deleting the last of two
				// children selects the earlier child, and deleting several nodes selects the
				// parent of the first.
				if (nodesSelected.size() == 1) {
					sibling = RcpTreeUtils.getNextSibling(first);
					if (sibling == null) {
						sibling = RcpTreeUtils.getPreviousSibling(first);
					}
				}
				if (sibling == null) {
					TreeItem<TreeNode> parent = first.getParent();
					if (parent != null) {
						sibling = parent.getValue();
					}
				}
				for (TreeNode curr : nodesSelected) {
					// The root is never deleted; any other selected nodes are still removed.
					if (curr.equals(o.fileTree.getRootNode())) {
						MessageDialog.openError(L.get("NOT_POSSIBLE"), L.get("CANNOT_DELETE_ROOT"));
						continue;
					}
					o.deleteContent(curr.getElement());
				}

				if (sibling != null) {
					o.fileTree.selectNode(sibling.getElement(), false);
				}
			}
		};

		moveUpAction = new NamedRunnable(L.get("MOVE_UP")) {
			public void run() {
				List<TreeNode> nodesSelected = o.fileTree.checkNodeSelected();
				applyMove(nodesSelected, false);
			}
		};

		moveDownAction = new NamedRunnable(L.get("MOVE_DOWN")) {
			public void run() {
				List<TreeNode> nodesSelected = o.fileTree.checkNodeSelected();
				// Reverses the list in place so the lowest node moves first. Example: with B, C
				// selected in that order above D, reversal handles C first (after D), then B
				// (after D), giving D, B, C. Without it, B's next sibling C is selected, so B
				// would be skipped and left behind.
				Collections.reverse(nodesSelected);
				applyMove(nodesSelected, true);
			}
		};

		copyTextAction = new NamedRunnable(L.get("TREE_COPY_TEXT"), "_copy.png") {
			public void run() {
				StringBuilder sb = new StringBuilder();
				for (TreeNode selected : o.fileTree.getNodesSelected()) {
					// Joins the displayed text of each node with the platform line separator; the
					// clipboard is set only when the joined text is not empty.
					if (sb.length() > 0) {
						sb.append(Global.appSpecific.getLineSeparator());
					}
					sb.append(TreeCellControl.getTextOfTreeNode(o, selected));
				}
				String result = sb.toString();
				if (result.length() > 0) {
					ClipboardUtils.setClipboard(result);
				}
			}
		};

		renameAction = new NamedRunnable(L.dots("RENAME")) {
			public void run() {
				List<TreeNode> nodesSelected = o.fileTree.checkNodeSelected();
				if (nodesSelected.isEmpty()) {
					return;
				}

				ArrayList<Content> elements = new ArrayList<Content>();
				for (TreeNode curr : nodesSelected) {
					elements.add(curr.getElement());
				}
				// The rename dialog is prefilled with the first element's qualified name, and all
				// selected elements are renamed together.
				String defaultValue = XmlUtils.getNameWithNamespace(nodesSelected.get(0).getElement());
				AppActions.renameContent(o, elements, defaultValue);

				if (nodesSelected.size() == 1) {

				}
				// Refreshes the edit pane after every rename, whatever the size of the selection.
				o.editPane.refreshAll();
			}
		};

		cutAction = new NamedRunnable(L.get("CUT"), null) {
			public void run() {
				// The cut, copy and paste actions each return early while the tree reports missing
				// focus.
				if (o.fileTree.macTreeMissingFocus()) {
					return;
				}
				o.fileView.doCut();
			}
		};

		copyAction = new NamedRunnable(L.get("COPY"), "_copy.png") {
			public void run() {
				if (o.fileTree.macTreeMissingFocus()) {
					return;
				}
				try {
					List<TreeNode> nodesSelected = getNodesSelected();
					StringBuffer sb = new StringBuffer();
					// Serialises each element with the document's encoding, separated by line
					// separators. Any failure is shown as an error and the clipboard is not set.
					for (int i = 0; i < nodesSelected.size(); i++) {
						if (i != 0) {
							sb.append(Global.appSpecific.getLineSeparator());
						}
						sb.append(XmlUtils.getAsText(nodesSelected.get(i).getElement(), o.xmlManager.encoding));
					}
					Utils.setClipboardContents(sb.toString());
				} catch (Exception e) {
					MessageDialog.openError(L.get("COPY_FAILED_TITLE"), L.get("COPY_FAILED2", e.getMessage()));
				}
			}
		};

		pasteAction = new NamedRunnable(L.get("PASTE"), "_paste.gif") {
			public void run() {
				if (o.fileTree.macTreeMissingFocus()) {
					return;
				}
				List<TreeNode> selected = getNodesSelected();
				if (selected.isEmpty()) {
					return;
				}
				// The first selected element is passed apart from the full destination list, and
				// the paste interceptor is passed even when it is null.
				Element first = null;
				ArrayList<Element> destinations = new ArrayList<Element>();
				for (TreeNode curr : selected) {
					if (first == null) {
						first = curr.getElement();
					}
					destinations.add(curr.getElement());
				}
				if (o.pasteInterceptor != null) {

				}
				Utils.pasteFromClipboard(o, first, destinations, o.xmlManager.getEncoding(), false, o.pasteInterceptor);

				// Repaints the tree and refreshes the edit pane once pasting is done.
				o.fileTree.repaintTree();
				o.editPane.refreshAll();
			}
		};

		clearContentAction = new NamedRunnable(L.dots("CLEAR_CONTENTS"), "paintbrush.gif") {
			public void run() {

				final CleanUpDialog dialog = new CleanUpDialog(AppWindowCommon.getMessagesStage(), L.get("REMOVE_OR_DELETE_CONTENT"));
				IDialogCallback callback = new IDialogCallback() {

					public void onDialogConfirm() {
						// The callback reads the selection from the main window's selected file at
						// confirm time, not from this operator, and applies the dialog's choices
						// to each selected element.
						List<TreeNode> nodesSelected = App.fileSelectedInMainWindow.o.fileTree.getNodesSelected();
						for (TreeNode curr : nodesSelected) {
							App.fileSelectedInMainWindow.o.cleanContentSelective(curr.getElement(), dialog.getWithChildren(), dialog.getDelete(),
									dialog.getCleanAttributes(), dialog.getCleanChildren(), dialog.getCleanText(), dialog.getCleanComment(),
									dialog.getCleanCDATA(), dialog.getCleanPI());
						}
					}
				};
				dialog.setCallback(callback);
				dialog.open();
			}
		};

		createTemplateAction = new NamedRunnable(L.dots("AS_NEW_TEMPLATE"), "images.png") {
			public void run() {
				// The new document is built from the selection before the dialog opens, so this
				// work is done even if the dialog is cancelled.
				Document doc = XmlUtils.getNodesInNewDocument(getNodesSelected());
				File destDir = App.getTemplatesDir();
				destDir.mkdirs();
				OneValueInputDialog dialog = new OneValueInputDialog(AppWindowCommon.getMessagesStage(), L.get("CREATE_TEMPLATE"),
						L.get("FILENAME_CHARACTERS_REPLACED"), L.get("INPUT_TEMPLATE_NAME"), null);
				dialog.setValidationField1(new IInputValidation() {

					public Pair<String, String> validate(String name) {
						// Rejects null and whitespace-only names with a title and message pair;
						// returning null accepts the input.
						if (name == null || name.trim().isEmpty()) {
							return Pair.get(L.get("INPUT_MISSING"), L.get("NAME_MISSING"));
						}
						return null;
					}
				});
				boolean ok = dialog.open();
				if (!ok) {
					return;
				}
				String input = dialog.getValue1();
				if (input == null || input.isEmpty()) {
					return;
				}

				// Invalid filename characters are replaced before ".xml" is added, so input "a"
				// writes "a.xml" in the templates directory.
				input = Utils.replaceInvalidCharsForFilename(input);
				File destFile = new File(destDir, input + ".xml");
				if (destFile.exists()) {
					ButtonType button = MessageDialog.showConfirmYesNoCancel(L.get("TEMPLATE_EXISTS"), destFile.getAbsolutePath(),
							L.get("TEMPLATE_EXISTS_TITLE"));
					// Only Yes overwrites an existing template; No or Cancel leave it untouched.
					if (button != ButtonType.YES) {
						return;
					}
				}

				String encoding = o.xmlManager.getEncoding();
				try {
					XmlUtils.writeToFile(doc, destFile, encoding);
				} catch (IOException e) {
					// A write error is reported and the action stops before the file list is
					// refreshed or the file is opened.
					App.errorWithMessageBox(e);
					return;
				}
				AssistantWindow.inst.refreshAllFiles();
				String rulesetName = o.fileView.getRulesetSelectedName();
				if (rulesetName != null) {
					// Passes the current ruleset through App.nextRulessetToOpen so the opened
					// template is displayed with the same ruleset.
					App.nextRulessetToOpen = RuleUtils.getRuleset(rulesetName);
				}
				App.openFile(destFile, FileType.FILE_TYPE_NORMAL);

			}
		};

		showTreeOptionsAction = new NamedRunnable(L.dots("SHOW_TREE_CONTENTS"), null) {
			public void run() {
				// The first opening turns on all five display flags; later openings keep whatever
				// the user set, because treeOptionsOpened stays true.
				if (!o.treeOptionsOpened) {
					o.treeShowName = true;
					o.treeShowAttributes = true;
					o.treeShowNamespaces = true;
					o.treeShowElements = true;
					o.treeShowContentsForDisplayRules = true;
				}
				o.treeOptionsOpened = true;
				o.fileView.showTreeOptions();
				o.fileTree.reloadTree();
			}
		};

		jumpToRuleAction = new NamedRunnable(null, "table_go.png") {
			public void run() {
				String rulesetName = o.fileView.getRulesetSelectedName();
				Element first = getNodesSelected().get(0).getElement();

				// Uses the last display rule that matches the first selected element.
				DisplayRule rule = Utils.getLastDisplayRuleMatching(o.fileView.displayRules, first);
				Pair<String, String> newNames = null;
				// With no matching rule, the user is asked for a ruleset and rule name, and
				// cancelling ends the action before the rules view opens.
				if (rule == null) {
					newNames = getRulesetAndRuleName(rulesetName);
					if (newNames == null) {
						return;
					}
				}

				// Opens the rules editor first, then looks up its file instance to select or
				// create elements in it.
				AppActions.editRules();
				FileInst fileInst = AssistantWindow.inst.getFileInst(FileType.FILE_TYPE_RULES);
				if (fileInst == null) {
					LogHandler.warn("Cannot find rules view");
					return;
				}
				FileView rulesView = fileInst.fileView;
				if (rule != null) {
					// For an existing rule, its onMatch child is selected and expanded when
					// present.
					Element onMatchElement = rule.getElement().getChild("onMatch");
					if (onMatchElement != null) {
						rulesView.o.fileTree.selectNode(onMatchElement, true);
					}
					if (newNames != null) {
						MessageDialog.openWarning(L.get("RULE_EXISTS_TITLE", newNames.getFirst()), L.get("RULE_EXISTS", newNames.getFirst()));
					}
				} else {
					// A false result means a ruleset with the requested name already exists, so no
					// rule is created.
					boolean done = createNewRule(first, rulesView, rulesetName, newNames);
					if (!done) {
						MessageDialog.openWarning(L.get("RULESET_EXISTS_TITLE"), L.get("RULESET_EXISTS"));
						return;
					}
					// The info dialog is skipped once the user has disabled it, and ticking its
					// disable option stores the "ruleCreated" preference.
					if (!AppPreferences.hasUserPreference("display.dialogsDisabled", "ruleCreated")) {
						InfotextDialog dialog = new InfotextDialog(AppWindowCommon.getMessagesStage(), L.get("RULE_CREATED_TITLE", newNames.getSecond(),
								newNames.getFirst()), L.get("RULE_CREATED", newNames.getSecond(), newNames.getFirst()));
						dialog.open();
						if (dialog.getDisableDialog()) {
							AppPreferences.addToUserPreference("display.dialogsDisabled", "ruleCreated");
						}
					}
					// Switches this file's view to the ruleset that holds the new rule.
					o.fileView.selectRuleset(newNames.getFirst());
				}
			}

		};
	}

	private void applyMove(List<TreeNode> nodesSelected, boolean down) {
		for (TreeNode node : nodesSelected) {
			Element nodeElement = node.getElement();
			// Looks up the tree item again for each node, because earlier moves in the loop change
			// the tree.
			TreeItem<TreeNode> treeItem = RcpTreeUtils.getNode(o.fileTree.getTreeView(), nodeElement);
			TreeNode sibling = null;
			if (down) {
				sibling = RcpTreeUtils.getNextSibling(treeItem.getValue());
			} else {
				sibling = RcpTreeUtils.getPreviousSibling(treeItem.getValue());
			}

			// A node with no sibling in the move direction is already at the edge and is left in
			// place.
			if (sibling == null) {
				continue;
			}

			// Skips a node whose neighbour is also selected so the selected block keeps its order;
			// the flag passed on picks before or after the sibling.
			if (nodesSelected.contains(sibling)) {
				continue;
			}
			o.moveContentBeforeOrAfter(nodeElement, sibling.getElement(), down, true);
		}
	}

	private Pair<String, String> getRulesetAndRuleName(String rulesetName) {
		// A selected ruleset fills the first field and locks it; otherwise the default comes from
		// the file name.
		boolean rulesetExists = rulesetName != null;
		if (rulesetName == null) {
			if (o.file != null) {
				rulesetName = o.file.getName();
				// Strips a four-character .xml, .xsd or .xsl extension: "orders.xsd" gives
				// "orders", while "data.json" is kept whole. With no file and no ruleset, the
				// default stays null.
				if (rulesetName.endsWith(".xml") || rulesetName.endsWith(".xsd") || rulesetName.endsWith(".xsl")) {
					rulesetName = rulesetName.substring(0, rulesetName.length() - 4);
				}
			}
		}

		Element elementSelected = getNodesSelected().get(0).getElement();
		String ruleName = null;
		if (elementSelected != null) {
			// The rule name defaults to the qualified name of the first selected element.
			ruleName = XmlUtils.getNameWithNamespace(elementSelected);
		}

		TwoValuesInputDialog dialog = new TwoValuesInputDialog(AppWindowCommon.getMessagesStage(), L.get("CREATE_RULE"), L.get("NEW_RULESET_NAME"),
				L.get("NEW_RULE_NAME"), rulesetName, ruleName);
		dialog.setForceInput(true, true);
		dialog.setTexts(L.get("NEW_RULE_INTRODUCTION"), L.get("NEW_RULE_INFO1"), L.get("NEW_RULE_INFO2"));
		if (rulesetExists) {
			dialog.disableValue1();
		}
		boolean ok = dialog.open();
		if (ok) {
			// Returns both values trimmed, or null when the dialog is cancelled.
			return new Pair<String, String>(dialog.getValue1().trim(), dialog.getValue2().trim());
		}
		return null;
	}

	private boolean createNewRule(Element elementSelected, FileView rulesView, String rulesetName, Pair<String, String> newNames) {
		String nameOfNodeSelected = XmlUtils.getNameWithNamespace(elementSelected);

		Element displayRulesRootNode = rulesView.o.fileTree.getRootNode().getElement();
		Element rulesetElement = null;
		Element ruleElement = null;
		// A null ruleset name means a new ruleset is created; otherwise a rule is appended to the
		// named ruleset.
		if (rulesetName == null) {

			String templateName = L.get("RULESET_TEMPLATE");
			List<Element> rulesetsExisting = displayRulesRootNode.getChildren("ruleset");
			// Refuses when any existing ruleset already has the requested name, before anything is
			// added.
			for (Element curr : rulesetsExisting) {
				String name = curr.getAttributeValue("name");
				if (name != null && name.equals(newNames.getFirst())) {
					return false;
				}
			}
			// The template file name is the localised template name plus ".xml".
			App.addApplicationTemplate(rulesView.o, displayRulesRootNode, templateName + ".xml");

			List<Element> rulesets = displayRulesRootNode.getChildren("ruleset");
			// Takes the last ruleset child as the one just added from the template, names it, and
			// uses its first rule child.
			rulesetElement = rulesets.get(rulesets.size() - 1);
			rulesView.o.setAttribute(rulesetElement, "name", newNames.getFirst(), true);
			ruleElement = rulesetElement.getChild("rule");
		} else {
			String templateName = L.get("RULE_TEMPLATE");
			rulesetElement = XmlUtilsCommon.getChildWithAttrValue(displayRulesRootNode, "ruleset", "name", rulesetName);
			App.addApplicationTemplate(rulesView.o, rulesetElement, templateName + ".xml");
			List<Element> rules = rulesetElement.getChildren("rule");
			// The last rule child is taken as the one just added from the rule template.
			ruleElement = rules.get(rules.size() - 1);
		}

		// The rule's description is set to the chosen rule name, and its condition's value1 is set
		// to the qualified name of the selected element.
		rulesView.o.setAttribute(ruleElement, "description", newNames.getSecond(), true);
		Element conditionElement = ruleElement.getChild("condition");
		Element value1Element = conditionElement.getChild("value1");

		rulesView.o.setContentValue(value1Element, nameOfNodeSelected);
		Element onMatchElement = ruleElement.getChild("onMatch");
		// Selects and expands the new rule's onMatch element so it can be edited next, then
		// reports success.
		rulesView.o.fileTree.selectNode(onMatchElement, true);
		return true;
	}

	// opens the rules view and selects the element reached by following the given child names from the matching rule
	public void select(String... steps) {
		// Needs at least one selected node; the first one decides which rule is used.
		Element first = getNodesSelected().get(0).getElement();

		DisplayRule rule = Utils.getLastDisplayRuleMatching(o.fileView.displayRules, first);
		AppActions.editRules();
		FileInst fileInst = AssistantWindow.inst.getFileInst(FileType.FILE_TYPE_RULES);
		if (fileInst == null) {
			LogHandler.warn("Cannot find rules view");
			return;
		}
		FileView rulesView = fileInst.fileView;
		if (rule != null) {
			Element found = rule.getElement();
			// Follows each step as the first child with that name. Example: steps "condition",
			// "value1" reach the value1 element inside the rule's condition. A missing child stops
			// the walk and nothing is selected.
			for (String step : steps) {
				if (found == null) {
					break;
				}
				found = found.getChild(step);
			}
			if (found != null) {
				rulesView.o.fileTree.selectNode(found, true);
			}
		} else {
			// With no matching rule, the rules editor stays open but nothing is selected in it.
			return;
		}
	}

}
