/*
 * Builds a JavaFX tree from a JDOM document's element hierarchy and keeps it in step with the text
 * editor and edit pane of the same file view. Only elements that have sub-elements become tree
 * nodes. On a reload, the tree records the selected and expanded items as element paths, rebuilds
 * every node, then restores expansion and selection from those paths. Each selection change
 * evaluates the display rules for the selected elements and stores the resulting allowed
 * operations on the shared Operator. The context menu is rebuilt on every request from the rules'
 * shown operations, and Ctrl plus scroll is redirected to the move-up and move-down actions.
 */
package assistant.file.tree;

import assistant.context.FileTreeContextMenu;
import assistant.file.FileView;
import assistant.keys.FileTreeFloatingKeyListener;
import assistant.keys.FileTreeKeyListener;
import assistant.tree.TreeCellControl;
import assistant.window.AssistantWindow;

import com.obtavio.misc.EqualsUtil;
import com.obtavio.misc.PathSteps;
import com.obtavio.xml.factory.PathStepsFactory;

import cp.context.ContextMenuCommon;
import cp.system.AppCommon;
import cp.util.FxBase;
import cp.util.FxSystemUtils;
import cp.util.FxTreeUtils;
import cp.util.XmlBasics;

import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.event.Event;
import javafx.event.EventDispatchChain;
import javafx.event.EventDispatcher;
import javafx.scene.Node;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.TreeCell;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.input.ScrollEvent;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.util.Callback;

import org.jdom2.Document;
import org.jdom2.Element;

import xml.LogHandler;

import xmltool.Operator;
import xmltool.TreeNode;
import xmltool.lang.L;
import xmltool.message.MessageDialog;
import xmltool.misc.App;
import xmltool.misc.TemplateMenuHandler;
import xmltool.rules.AllowedOperations;
import xmltool.rules.DisplayRule;
import xmltool.rules.ShownOperations;
import xmltool.util.rcp.RcpTreeUtils;

public class FileTree {

	private ScrollPane scrollPaneTree = new ScrollPane();
	private TreeView<TreeNode> treeView;
	private GridPane paneMain = new GridPane();
	
	/**
	 * Shared Operator: fileOperations, xmlManager, editPane and fileView are read from it, and
	 * fileTree, allowed and parentAllowed are written into it.
	 */
	private Operator o;
	/**
	 * Replaced on every applyDocument, so TreeNode references held from before a reloadTree point
	 * into the discarded tree.
	 */
	private TreeNode rootNode;
	private FileView fileView;
	
	/**
	 * Element paths of the selection captured just before a rebuild; paths are kept rather than
	 * TreeNode references because applyDocument creates all new nodes.
	 */
	private ObservableList<PathSteps> nodesSelected = FXCollections.observableArrayList();
	/**
	 * Element paths of expanded items captured before a rebuild; reexpand prunes entries whose
	 * node now has no children.
	 */
	private List<PathSteps> nodesExpanded = new ArrayList<PathSteps>();
	private FileTreeContextMenu contextMenu;
	/**
	 * Kept as a field so activateKeyListener can switch it on and off later.
	 */
	private FileTreeFloatingKeyListener keyListenerFloating;

	
	public FileTree(Operator o, FileView fileView) {
		
		this.o = o;
		this.fileView = fileView;
		this.treeView = new TreeView<>();
		this.treeView.setEditable(false);
		// Multiple selection is why selection is handled as lists everywhere, and why the display
		// rules are combined across all selected elements.
		this.treeView.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE); 
		
		// Each cell draws its content through its own TreeCellControl, set as the cell's graphic.
		this.treeView.setCellFactory(new Callback<TreeView<TreeNode>,TreeCell<TreeNode>>() {
            @Override
            public TreeCell<TreeNode> call(TreeView<TreeNode> p) {
                return new MyTreeCellImpl();
            }
        });
		
		initListeners();
		initMouseListeners();
		
		// Publishes this tree on the Operator so other components reach it through o.fileTree.
		o.fileTree = this;
		createContextMenu();
	}

	private void initListeners() {
		
		final FileTreeKeyListener keyListener = new FileTreeKeyListener(fileView);
		keyListener.init(this.treeView);
		
		keyListenerFloating = new FileTreeFloatingKeyListener(fileView);
		keyListenerFloating.init(treeView);
		
		// For each sub-change, rules and allowed actions are recomputed at once, while the text
		// editor and edit pane updates are queued with Platform.runLater to run after the current
		// event handling finishes; a change with several sub-changes queues several updates.
		this.treeView.getSelectionModel().getSelectedItems().addListener(
				(ListChangeListener.Change<? extends TreeItem<TreeNode>> change) -> 
		{
			while (change.next()) {
				onSelectionChanged();
				
				// put in later queue
				Platform.runLater(() -> afterSelectionChangedAsync());
			}
		});
				
		treeView.focusedProperty().addListener(new ChangeListener<Boolean>()
		{
		    @Override
		    public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue)
		    {
		        // Only gaining focus marks this file view as selected in the main window; losing
		        // focus does nothing.
		        if (newValue == false) return;
		        App.setSelectedInMainWindow(o.fileView);
		    }
		});
		
		this.treeView.getSelectionModel().getSelectedItems().addListener(
				(ListChangeListener.Change<? extends TreeItem<TreeNode>> change) -> {
				});
		
	}

	private void initMouseListeners() {
		// ctrl + scroll moves the selected nodes up or down
		EventDispatcher eventDispatcherOriginal = treeView.getEventDispatcher();
		treeView.setEventDispatcher(new EventDispatcher() {
		 
			@Override
			public Event dispatchEvent(Event event, EventDispatchChain tail) {
				if (event instanceof ScrollEvent) {
					ScrollEvent scrollEvent = (ScrollEvent)event;
					if (scrollEvent.isControlDown()) {
						// The scroll direction comes from FxSystemUtils, which is given the Mac
						// flag.
						boolean down = FxSystemUtils.isScrollDown(scrollEvent, AppCommon.isMac);
						if (down) {
							o.fileOperations.moveDownAction.run();
						} else {
							o.fileOperations.moveUpAction.run();
						}
						// Returning null consumes the event, so the tree does not also scroll its
						// viewport.
						return null;
					}
				}
				return eventDispatcherOriginal.dispatchEvent(event, tail);
			}
		});

	}

	private void onSelectionChanged() {
		
		// The rules are gathered for every selected element, and applyActionsAllowed turns them
		// into enabled actions.
		List<DisplayRule> rules = DisplayRule.getAllDisplayRules(fileView.displayRules, getElementsSelected());
		applyActionsAllowed(rules, getNodesSelected());
	}

	private void afterSelectionChangedAsync() {
		
		// Uses the selection model's single selected item, which under multiple selection is the
		// item at the current selected index. With an empty selection nothing is updated.
		TreeNode nowSelected = getSelectedFirst();
		if (nowSelected == null) return;
	
		applySelectionToTextedit(nowSelected);
		applySelectionToEditPane(nowSelected);
		
	}

	public void applyCurrentSelectionToTextedit () {
		TreeNode nowSelected = getSelectedFirst();
		if (nowSelected == null) return;
		
		applySelectionToTextedit(nowSelected);
	}
	
	public void activateKeyListener(boolean activated) {
		keyListenerFloating.setActivated(activated);
	}
	
	/**
	 * A fresh list is built on each call, so applyActionsAllowed can remove entries from it
	 * without altering the actual selection.
	 */
	public List<TreeNode> getNodesSelected() {
		List<TreeNode> list = new ArrayList<>();
		ObservableList<TreeItem<TreeNode>> selectedItems = treeView.getSelectionModel().getSelectedItems();
		for (TreeItem<TreeNode> item : selectedItems) {
			list.add(item.getValue());
		}
		return list;
	}
	
	
	public boolean isRootSelected() {
		ObservableList<TreeItem<TreeNode>> selectedItems = treeView.getSelectionModel().getSelectedItems();
		for (TreeItem<TreeNode> item : selectedItems) {
			// True as soon as any selected item equals rootNode according to EqualsUtil.
			if (EqualsUtil.isEqual(item, rootNode)) return true;
		}
		return false;
	}
	
	public boolean hasTreeSelection() {
		ObservableList<TreeItem<TreeNode>> selectedItems = treeView.getSelectionModel().getSelectedItems();
		return !selectedItems.isEmpty();
	}
	
	/**
	 * Shows a warning and returns an empty list when nothing is selected, so callers get no null
	 * but must handle emptiness.
	 */
	public List<TreeNode> checkNodeSelected() {
		List<TreeNode> nodesSelected = getNodesSelected();
		if (nodesSelected.isEmpty()) {
			MessageDialog.openWarning(L.get("NO_NODE_SELECTED_TITLE"), L.get("NO_NODE_SELECTED"));
			return new ArrayList<TreeNode>();
		}
		return nodesSelected;
	}
	
	public TreeNode getRootNode() {
		return rootNode;
	}

	public void applyDocument (Document document) {
		Element root = document.getRootElement();
		applyDocumentRoot(root);
	}
	
	/**
	 * Only the root is expanded here; deeper levels stay collapsed until reexpand restores them
	 * during a reload.
	 */
	private void applyDocumentRoot(Element root) {
		this.rootNode = new TreeNode(root);
		handleElement(root, this.rootNode);
		rootNode.setExpanded(true);
		treeView.setRoot(this.rootNode);
	}

	/**
	 * State must be captured before applyDocument, because rebuilding replaces every item.
	 * Expansion is then restored before selection.
	 */
	public void reloadTree() {
		storeSelectedNodes();
		storeExpandedNodes();
		applyDocument(o.xmlManager.getDocument());
		
		reexpand();
		reselect();
	}

	public void repaintTree() {
		this.treeView.refresh();
	}
	
	public boolean treeHasFocus() {
		return treeView.isFocused();
	}
	
	public boolean macTreeMissingFocus() {
		if (AppCommon.isNotMac) return false;
		return !treeHasFocus();
	}
	
	/**
	 * Each stored path is handed over as a copy. When the exact element is gone, the lookup may
	 * return an existing parent, and a null result is skipped.
	 */
	private void reselect() {
		treeView.getSelectionModel().clearSelection();
		for (PathSteps steps : nodesSelected) {
			PathSteps stepsCopy = new PathSteps(steps);
			TreeItem<TreeNode> treeItem = RcpTreeUtils.getExistingNodeOrParent(treeView, stepsCopy);
			if (treeItem != null) {
				RcpTreeUtils.selectNode(treeView, treeItem);
			}
		}
	}

	private TreeNode getSelectedFirst() {
		TreeItem<TreeNode> selectedItem = treeView.getSelectionModel().getSelectedItem();
		if (selectedItem == null) return null;
		
		return selectedItem.getValue();
	}
	
	/**
	 * Recursion depth follows element nesting. For <a><b><c/></b><d/></a>, only b is added under
	 * a, because c and d have no sub-elements of their own.
	 */
	private void handleElement(Element e, TreeNode treeNode) {
		List<Element> children = e.getChildren();
		for (Element childElement : children) {
			if (XmlBasics.hasSubelements(childElement)) {
				TreeNode newChild = new TreeNode(childElement);
				treeNode.addChild(newChild);
				handleElement(childElement, newChild);
			}
		}
	}
	
	private void applySelectionToEditPane(TreeNode nowSelected) {
		o.editPane.setElement(nowSelected.getElement());
	}

	/**
	 * The return value means "drop from nodesExpanded": true for a null or childless item, and
	 * false after the item has been expanded. selectNode ignores it.
	 */
	private boolean expandNode(TreeItem<TreeNode> treeNode) {
		if (treeNode == null) return true;
		boolean hasChildren = !treeNode.getChildren().isEmpty();
		if (!hasChildren) return true;
		
		treeNode.setExpanded(true);
		return false;
	}

	private void storeSelectedNodes() {
		nodesSelected.clear();
		ObservableList<TreeItem<TreeNode>> selectedItems = treeView.getSelectionModel().getSelectedItems();
		for (TreeItem<TreeNode> item : selectedItems) {
			PathSteps steps = PathStepsFactory.getPathSteps(item.getValue().getElement(), null);
			nodesSelected.add(steps);
		}
	}
	
	private void storeExpandedNodes() {
		nodesExpanded.clear();
		storeExpanded(treeView.getRoot());
	}

	/**
	 * Walks every item in pre-order, including the children of collapsed items, so an expanded
	 * item beneath a collapsed parent is recorded as well.
	 */
	private void storeExpanded(TreeItem<TreeNode> treeItem) {
		if (treeItem == null) return;
		ObservableList<TreeItem<TreeNode>> children = treeItem.getChildren();
		if (treeItem.isExpanded()) {
			PathSteps steps = PathStepsFactory.getPathSteps(treeItem.getValue().getElement(), null);
			nodesExpanded.add(steps);
		}
		for (TreeItem<TreeNode> child : children) {
			storeExpanded(child);
		}	
	}

	/**
	 * A node is expanded only when RcpTreeUtils reports all of its parents as expanded. Childless
	 * entries are collected and removed after the loop, because removing them from nodesExpanded
	 * while iterating it would throw a ConcurrentModificationException.
	 */
	private void reexpand() {
		ArrayList<TreeNode> nodesToBeRemovedFromExpanded = new ArrayList<TreeNode>();
		for (PathSteps steps : nodesExpanded) {
			TreeItem<TreeNode> treeNode = RcpTreeUtils.getNode(treeView, steps);
			if (treeNode != null) {
				boolean allParentsExpanded = RcpTreeUtils.allParentsExpanded(nodesExpanded, treeNode);
				if(allParentsExpanded) {
					boolean removeFromNodesExpanded = expandNode(treeNode);
					if (removeFromNodesExpanded) {
						nodesToBeRemovedFromExpanded.add(treeNode.getValue());
					}
				}
			}
		}
		
		for (TreeNode treeNode : nodesToBeRemovedFromExpanded) {
			nodesExpanded.remove(PathStepsFactory.getPathSteps(treeNode.getElement(), null));
		}
	}

	private void applySelectionToTextedit (TreeNode nowSelected) {
		o.fileView.selectContentInTextedit(nowSelected.getElement(), true, false, true);
	}
	
	public void selectRootNode() {
		// select root node in tree and textedit
		selectNode(o.xmlManager.getDocument().getRootElement(), false);
	}
	/**
	 * Finds the item by the element's path and replaces the whole selection with it, optionally
	 * expanding it. If no item is found, only a warning is logged. onSelectionChanged runs in both
	 * cases, and the selection listener may run it again.
	 */
	public void selectNode(Element element, boolean expand) {

		PathSteps steps = PathStepsFactory.getPathSteps(element, null);
		TreeItem<TreeNode> treeItem = RcpTreeUtils.getNode(treeView, steps);
		if (treeItem != null) {
			final TreeNode treeNode = treeItem.getValue();
			
			// Records the element on the Operator for selection in the text editor after the next
			// update, instead of selecting text directly.
			if (o.fileView.getSelectInTextedit()) {
				o.setSelectedInTexteditAfterUpdate(treeNode.getElement());
			}
			
			treeView.getSelectionModel().clearSelection();
			treeView.getSelectionModel().select(treeItem);

			if (expand) {
				expandNode(treeNode);
			}
		} else {
			LogHandler.warn("Cannot find tree node: " + steps + ", " + element);
		}
		onSelectionChanged();
	}

	/**
	 * Each call appends another ColumnConstraints and re-adds the scroll pane to paneMain, so the
	 * layout assumes a single call.
	 */
	public Node getContent() {
		
		scrollPaneTree.setContent(treeView);
		scrollPaneTree.setFitToWidth(true);
		scrollPaneTree.setFitToHeight(true);
		ColumnConstraints column1 = new ColumnConstraints();
		// A 100 percent column together with Vgrow ALWAYS makes the scroll pane fill the grid in
		// both directions.
		column1.setPercentWidth(100);
		paneMain.getColumnConstraints().add(column1);

		paneMain.add(scrollPaneTree, 0, 0);
		GridPane.setVgrow(scrollPaneTree, Priority.ALWAYS);
		
		return paneMain;
	}
	
	
	private void createContextMenu() {

		contextMenu = new FileTreeContextMenu(o);

		// The menu is rebuilt from scratch on each request: the items are cleared, the rules
		// recomputed for the current selection, enablement applied, and then the items added.
		treeView.setOnContextMenuRequested(e -> {
			
			contextMenu.contextMenu.getItems().clear();
			
			List<DisplayRule> rules = DisplayRule.getAllDisplayRules(fileView.displayRules, getElementsSelected());
			
			applyActionsAllowed(rules, getNodesSelected());

			fillContextMenuForRule (rules);
			
			ContextMenuCommon.showContextMenu(contextMenu.contextMenu, e);
		});
	}
	
	
	
	
	/**
	 * allowed combines the rules of all selected elements, and parentAllowed combines the rules of
	 * their parents. For example, with the root and its child x selected, allowed covers both,
	 * while parentAllowed comes from the root's rules as x's parent. The passed list is modified.
	 */
	private void applyActionsAllowed(List<DisplayRule> rules, List<TreeNode> nodesSelected) {
		
		boolean hasRules = !rules.isEmpty();

		AllowedOperations allowed = DisplayRule.getSharedAllowedOperations(rules);
		
		// only for parent rule!
		for (int i = 0; i < nodesSelected.size(); i++) {
			if (nodesSelected.get(i) == getRootNode()) {
				nodesSelected.remove(i);
				i--;
			}
		}
		List<TreeNode> parents = RcpTreeUtils.getParents(nodesSelected);
		List<DisplayRule> parentRules = DisplayRule.getAllDisplayRules(fileView.displayRules, getElements(parents));
		AllowedOperations parentAllowed = DisplayRule.getSharedAllowedOperations(parentRules);
		
		o.parentAllowed = parentAllowed;
		o.allowed = allowed;
		
		// The window refreshes its actions only after o.allowed and o.parentAllowed have been set,
		// since it reads the new values.
		AssistantWindow.inst.updateAllowedActions();
		applyActionsAllowedContextMenu(parentAllowed, allowed, hasRules);
	}
	
	private void applyActionsAllowedContextMenu(AllowedOperations parentAllowed, AllowedOperations allowed, boolean hasRules) {
		
		boolean jumpToRule = false;
		boolean canMove = true;
		
		boolean rootSelected = isRootSelected();
		// Delete and duplicate change the parent's children, so they follow the parent's
		// addOrRemoveElement. When the root is selected, delete, duplicate and move are all
		// disabled regardless of that.
		boolean canDeleteDuplicate = parentAllowed.addOrRemoveElement;
		if (rootSelected) {
			canDeleteDuplicate = false;
			canMove = false;
		}
		
		// Jumping to a rule is enabled only for file types reported as normal or new.
		if (o.fileType.isNormalOrNew()) {
			jumpToRule = true;
		}
		
		FxBase.setEnabled(canDeleteDuplicate, contextMenu.deleteElement); 
		
		FxBase.setEnabled(canDeleteDuplicate, contextMenu.duplicateElement, contextMenu.duplicateElementInsert); 
		
		FxBase.setEnabled(allowed.addOrRemoveAttribute, contextMenu.addAttribute); 
		FxBase.setEnabled(allowed.edit, contextMenu.rename, contextMenu.addNamespace); 
		
		FxBase.setEnabled(allowed.addOrRemoveElement, contextMenu.addElement, contextMenu.addComplexElement); 
		FxBase.setEnabled(allowed.addOrRemoveElement, contextMenu.paste); 
		FxBase.setEnabled(canMove, contextMenu.moveUp, contextMenu.moveDown); 
		
		FxBase.setEnabled(allowed.createNewTemplate, contextMenu.createTemplate); 

		FxBase.setEnabled(jumpToRule, contextMenu.jumpToRule); 
		MenuItem itemJump = contextMenu.jumpToRule;
		
		// The same item either opens a matching rule or, when no rule matched the selection,
		// offers to create one.
		if (hasRules) {
			itemJump.setText(L.get("JUMP_TO_RULE")); 
		} else {
			itemJump.setText(L.get("CREATE_NEW_RULE")); 
		}
		
	}

	private void fillContextMenuForRule (List<DisplayRule> rules) {
		// Items are added in a fixed order, with most gated by the shared shown operations. The
		// separator after delete, copyText and showTreeOptions are always added, and each
		// separator is a new instance.
		ShownOperations shown = DisplayRule.getSharedShownOperations(rules);
		ObservableList<MenuItem> manager = contextMenu.contextMenu.getItems();
		if (shown.showAddDuplicate) manager.add(contextMenu.duplicateElement);
		if (shown.showInsertDuplicate) manager.add(contextMenu.duplicateElementInsert);
		
		if (shown.showSeparator1) manager.add(new SeparatorMenuItem());
		
		if (shown.showCopy) { 
			manager.add(contextMenu.cut);
			manager.add(contextMenu.copy);
		}
		if (shown.showPaste) {
			manager.add(contextMenu.paste);
		}
		
		if (shown.showDelete) manager.add(contextMenu.deleteElement);
		
		manager.add(new SeparatorMenuItem());
		
		if (shown.showRename) manager.add(contextMenu.rename);
		if (shown.showAddAttribute) manager.add(contextMenu.addAttribute);
		if (shown.showAddElement) manager.add(contextMenu.addElement);
		if (shown.showAddNode) manager.add(contextMenu.addComplexElement);
		if (shown.showAddNamespace) manager.add(contextMenu.addNamespace);
		
		if (shown.showSeparator2) manager.add(new SeparatorMenuItem());
		
		// The TemplateMenuHandler constructor adds its entries directly into the given item list,
		// so the handler object itself is not kept.
		if (shown.showAddTemplateInMenu) addTemplateList (manager, App.TEMPLATES_ADD_MODE.In);
		if (shown.showAddTemplateAboveMenu) addTemplateList (manager, App.TEMPLATES_ADD_MODE.Above);
		if (shown.showAddTemplateBelowMenu) addTemplateList (manager, App.TEMPLATES_ADD_MODE.Below);
		
		if (shown.showSeparator3) manager.add(new SeparatorMenuItem());
		
		if (shown.showMoveUp) manager.add(contextMenu.moveUp);
		if (shown.showMoveDown) manager.add(contextMenu.moveDown);
		manager.add(contextMenu.copyText);
		
		if (shown.showSeparator4) manager.add(new SeparatorMenuItem());
		manager.add(contextMenu.showTreeOptions);
		if (shown.showCreateOrOpenRule) manager.add(contextMenu.jumpToRule);
		
		if (shown.showSeparator5) manager.add(new SeparatorMenuItem());
		if (shown.showAsNewTemplate) manager.add(contextMenu.createTemplate);
	}
	
	/**
	 * The mode decides whether templates are inserted in, above or below the selected element.
	 */
	private void addTemplateList(ObservableList<MenuItem> parent, App.TEMPLATES_ADD_MODE mode) {
		new TemplateMenuHandler(o, parent, mode);
	}
	
	private List<Element> getElementsSelected() {
		List<Element> elements = new ArrayList<Element>();
		List<TreeNode> nodesSelected = getNodesSelected();
		for (TreeNode node : nodesSelected) {
			elements.add(node.getElement());
		}
		return elements;
	}
	
	/**
	 * Keeps the input order and the duplicates; an empty input gives an empty list.
	 */
	public List<Element> getElements(List<TreeNode> nodes) {
		List<Element> elements = new ArrayList<Element>();
		for (TreeNode node : nodes) {
			elements.add(node.getElement());
		}
		return elements;
	}
	
	public TreeView<TreeNode> getTreeView() {
		return treeView;
	}
	
	// cell
	
	private final class MyTreeCellImpl extends TreeCell<TreeNode> {
		
		/**
		 * One control per cell, created once and reused as the graphic for whatever item the cell
		 * shows.
		 */
		private TreeCellControl treeCell;
	    
		public MyTreeCellImpl() {
			this.treeCell = new TreeCellControl(o, this);
			FxTreeUtils.applyMouseDownExpands(this);
	    }
	    
	    @Override
	    public void updateItem(TreeNode item, boolean empty) { 
	        super.updateItem(item, empty); 

	        // Empty cells drop both text and graphic so reused cells show nothing stale.
	        if (empty) {
	            setText(null);
	            setGraphic(null);
	        } else {
	        	// The graphic is only re-attached when an empty update cleared it. refresh then
	        	// redraws the control for the current item.
	        	if(graphicProperty().isNull().get()){
	                setGraphic(treeCell);
	            }
	            treeCell.refresh();
	        	if (isEditing()) {
	            }
	        }
	    }
	} 
	

}
