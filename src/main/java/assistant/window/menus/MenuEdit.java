/*
 * Builds the main window's edit menu: the constructor creates each item with its label, handler
 * and shortcut, then adds the items in a fixed order, where several optional entries depend on
 * customized options under menus/edit. Every handler except Find acts on
 * App.fileSelectedInMainWindow and does nothing when no file is selected. setIsFileOpened stores
 * the current Operator, and updateAllowedActions enables or disables items from that operator's
 * permissions, tree selection and undo history. A null operator turns every item off. makeActions
 * must run before fillMenu, because fillMenu adds the fields that makeActions fills.
 */
package assistant.window.menus;

import assistant.img.AssistantImg;
import assistant.window.AssistantWindow;

import com.obtavio.fx.util.FxKeyUtils;
import com.obtavio.menu.factory.MenuBase;
import com.obtavio.menu.factory.MenuFactory;
import com.obtavio.menu.menudef.MenuDef;
import com.obtavio.menu.menudef.MenuItemDef;
import com.obtavio.menu.menudef.MenuSeparatorDef;
import com.obtavio.menu.menudef.base.MenuEntryDef;

import cp.system.AppCommon;

import java.util.List;

import xmltool.Operator;
import xmltool.lang.L;
import xmltool.misc.App;
import xmltool.misc.AppOptions;

/**
 * The main edit menu.
 */
public class MenuEdit extends MenuBase {
	
	private MenuItemDef undoAction;
	private MenuItemDef redoAction;
	private MenuItemDef duplicateAction;
	private MenuItemDef renameAction;
	private MenuItemDef cutAction;
	private MenuItemDef copyAction;
	private MenuItemDef pasteAction;
	private MenuItemDef deleteAction;
	private MenuItemDef findAction;
	private MenuItemDef addAttributeAction;
	private MenuItemDef addElementAction;
	private MenuItemDef addComplexElementAction;
	private MenuItemDef addNamespaceAction;
	private MenuItemDef removeContentsAction;
	
	/**
	 * Operator of the file currently open, set only through setIsFileOpened. While it is null,
	 * every enable flag computed below stays false.
	 */
	private Operator o;
	
	public MenuEdit() {
		menu = new MenuDef(L.get("EDIT_HOTKEY"));
		makeActions();
		fillMenu();
	}
	
	private void fillMenu() {
		 // Each optional entry below is checked against a key under menus/edit, with true passed
		 // as the default value.
		 List<MenuEntryDef> items = menu.getItems();
		 String[] path = {"menus", "edit"};
		 
		 items.add(undoAction);
		 items.add(redoAction);
		 items.add(new MenuSeparatorDef());
		 items.add(duplicateAction);
		 items.add(new MenuSeparatorDef());
		 items.add(cutAction);
		 items.add(copyAction);
		 items.add(pasteAction);
		 items.add(deleteAction);
		 if (AppOptions.getCustomizedOptionBoolean(path, "showSeparator3", true))
			 items.add(new MenuSeparatorDef());
		 if (AppOptions.getCustomizedOptionBoolean(path, "showRename", true))
			 items.add(renameAction);
		 if (AppOptions.getCustomizedOptionBoolean(path, "showAddAttribute", true))
			 items.add(addAttributeAction);
		 if (AppOptions.getCustomizedOptionBoolean(path, "showAddElement", true))
			 items.add(addElementAction);
		 if (AppOptions.getCustomizedOptionBoolean(path, "showAddNode", true))
			 items.add(addComplexElementAction);
		 if (AppOptions.getCustomizedOptionBoolean(path, "showAddNamespace", true))
			 items.add(addNamespaceAction);
		 if (AppOptions.getCustomizedOptionBoolean(path, "showSeparator4", true))
			 items.add(new MenuSeparatorDef());
		 if (AppOptions.getCustomizedOptionBoolean(path, "showRemoveContents", true))
			 items.add(removeContentsAction);
		 // The separator before Find and Find itself are added whatever the options say.
		 items.add(new MenuSeparatorDef());
		 items.add(findAction);
	}
	
	private void makeActions() {
		undoAction = new MenuItemDef(L.get("UNDO"));
		undoAction.setOnAction(() -> { 
			if (App.fileSelectedInMainWindow == null) { return; }
			App.fileSelectedInMainWindow.doUndo();
		});
		redoAction = new MenuItemDef(L.get("REDO"));
		redoAction.setOnAction(() -> { 
			if (App.fileSelectedInMainWindow == null) { return; }
			App.fileSelectedInMainWindow.doRedo();
		});
		
		// Undo uses the same meta binding on every platform. Only redo differs: meta+shift+z on
		// Mac and meta+y elsewhere.
		if (AppCommon.isMac) {
			undoAction.setAccelerator(FxKeyUtils.meta("z"));
			redoAction.setAccelerator(FxKeyUtils.metaShift("z"));
			
		} else  { // Windows / Linux
			undoAction.setAccelerator(FxKeyUtils.meta("z"));
			redoAction.setAccelerator(FxKeyUtils.meta("y"));
		}
		
		duplicateAction = new MenuItemDef(L.get("DUPLICATE"));
		duplicateAction.setOnAction(() -> { 
			if (App.fileSelectedInMainWindow == null) { return; }
			App.fileSelectedInMainWindow.doDuplicate();
		});
		duplicateAction.setAccelerator(FxKeyUtils.meta("d"));
		
		renameAction = new MenuItemDef(L.dots("RENAME"));
		renameAction.setOnAction(() -> { 
			if (App.fileSelectedInMainWindow == null) { return; }
			App.fileSelectedInMainWindow.doRename();
		});
		//accelerator
		if (AppCommon.isWindows) {
			renameAction.setAccelerator(FxKeyUtils.key("ctrl+F2"));
		} else {
			renameAction.setAccelerator(FxKeyUtils.key("F2"));
		}
		
		cutAction = new MenuItemDef(L.get("CUT"));
		cutAction.setOnAction(() -> { 
			if (App.fileSelectedInMainWindow == null) { return; }
			// Cut, copy, paste and delete also return early when macTreeMissingFocus reports true
			// for the selected file's tree, so the command is not run in that state. Delete gets
			// no accelerator.
			if (App.fileSelectedInMainWindow.o.fileTree.macTreeMissingFocus()) { return; }
			App.fileSelectedInMainWindow.doCut();
		});
		cutAction.setAccelerator(FxKeyUtils.meta("x"));
		
		copyAction = new MenuItemDef(L.get("COPY"));
		copyAction.setOnAction(() -> { 
			if (App.fileSelectedInMainWindow == null) { return; }
			if (App.fileSelectedInMainWindow.o.fileTree.macTreeMissingFocus()) { return; }
			App.fileSelectedInMainWindow.doCopy();
		});
		copyAction.setAccelerator(FxKeyUtils.meta("c"));
		
		pasteAction = new MenuItemDef(L.get("PASTE"));
		pasteAction.setOnAction(() -> { 
			if (App.fileSelectedInMainWindow == null) { return; }
			if (App.fileSelectedInMainWindow.o.fileTree.macTreeMissingFocus()) { return; }
			App.fileSelectedInMainWindow.doPaste();
		});
		pasteAction.setAccelerator(FxKeyUtils.meta("v"));
		
		deleteAction = new MenuItemDef(L.get("DELETE"));
		deleteAction.setOnAction(() -> { 
			if (App.fileSelectedInMainWindow == null) { return; }
			if (App.fileSelectedInMainWindow.o.fileTree.macTreeMissingFocus()) { return; }
			App.fileSelectedInMainWindow.doDelete();
		});
		
		findAction = new MenuItemDef(L.dots("MENU_FIND"));
		// Find does not look at the selected file; it asks the AssistantWindow instance to open
		// the find UI. It is enabled only while an operator is set.
		findAction.setOnAction(() -> { AssistantWindow.inst.openFind(); });
		findAction.setAccelerator(FxKeyUtils.meta("f"));
		
		addAttributeAction = new MenuItemDef(L.dots("ADD_ATTRIBUTE"));
		addAttributeAction.setOnAction(() -> { 
			if (App.fileSelectedInMainWindow != null)
				App.fileSelectedInMainWindow.doAddAttribute(); 
		});
		addAttributeAction.setAccelerator(FxKeyUtils.meta("r"));
		
		addElementAction = new MenuItemDef(L.dots("ADD_ELEMENT2"));
		addElementAction.setOnAction(() -> { 
			if (App.fileSelectedInMainWindow != null)
				App.fileSelectedInMainWindow.doAddElement(); 
		});
		addElementAction.setAccelerator(FxKeyUtils.meta("e"));
		
		addComplexElementAction = new MenuItemDef(L.dots("ADD_SUBELEMENT"));
		addComplexElementAction.setOnAction(() -> { 
			if (App.fileSelectedInMainWindow != null)
				App.fileSelectedInMainWindow.doAddComplexElement(); 
		});
		addComplexElementAction.setAccelerator(FxKeyUtils.meta("k"));
		
		addNamespaceAction = new MenuItemDef(L.dots("ADD_NAMESPACE"));
		addNamespaceAction.setOnAction(() -> { 
			if (App.fileSelectedInMainWindow != null)
				App.fileSelectedInMainWindow.doAddNamespace(); 
		});
		
		removeContentsAction = new MenuItemDef(L.dots("CLEAR_CONTENTS"));
		removeContentsAction.setOnAction(() -> { 
			if (App.fileSelectedInMainWindow != null)
				App.fileSelectedInMainWindow.doClearContent(); 
		});
		removeContentsAction.setAccelerator(FxKeyUtils.meta("b"));
		
		// Icons are attached only on platforms other than Mac.
		if (AppCommon.isNotMac) {
			initIcons();
		}
	}
	
	/**
	 * Only six items get a graphic; every other item stays without one.
	 */
	private void initIcons() {
		undoAction.setGraphic(AssistantImg.getImageDescriptorApplication("undo_edit.gif"));
		redoAction.setGraphic(AssistantImg.getImageDescriptorApplication("redo_edit.gif"));
		copyAction.setGraphic(AssistantImg.getImageDescriptorApplication("_copy.png"));
		pasteAction.setGraphic(AssistantImg.getImageDescriptorApplication("_paste.gif"));
		deleteAction.setGraphic(AssistantImg.getImageDescriptorApplication("_trash.gif"));
		removeContentsAction.setGraphic(AssistantImg.getImageDescriptorApplication("paintbrush.gif"));
	}
	
	/**
	 * Call whenever the active file changes. Passing null disables every item in this menu.
	 */
	public void setIsFileOpened(Operator o) {
		this.o = o;
		updateAllowedActions();
	}
	
	/** Enables or disables actions.  Applies undo/redo enablable separately. */
	public void updateAllowedActions() {
		applyUndoRedoEnabled();
		applyActionsEnabled();
	}

	/**
	 * Each flag starts false and is read from o only when a file is open, and canFind simply
	 * records whether o exists. For example, selecting the root disables duplicate, cut and delete
	 * even when the parent permission would allow them.
	 */
	private void applyActionsEnabled() {
		boolean editElement = false;
		boolean addOrRemoveElementParent = false;
		boolean addOrRemoveAttribute = false;
		boolean addOrRemoveElement = false;
		boolean hasTreeSelection = false;
		boolean isRootSelected = false;
		boolean canFind = false;
		
		if (o != null) {
			addOrRemoveElementParent = o.parentAllowed.addOrRemoveElement;
			editElement = o.allowed.edit;
			addOrRemoveAttribute = o.allowed.addOrRemoveAttribute;
			addOrRemoveElement = o.allowed.addOrRemoveElement;
			hasTreeSelection = o.fileTree.hasTreeSelection();
			isRootSelected = o.fileTree.isRootSelected();
			canFind = true;
		}
		
		// Duplicate, cut and delete follow the parent's addOrRemoveElement permission rather than
		// the selected node's own permission.
		boolean canDeleteDuplicate = addOrRemoveElementParent;
		if (isRootSelected) { canDeleteDuplicate = false; }
		MenuFactory.setEnabled(canDeleteDuplicate, duplicateAction);
		MenuFactory.setEnabled(canDeleteDuplicate, cutAction, deleteAction);
		MenuFactory.setEnabled(addOrRemoveAttribute, addAttributeAction);
		MenuFactory.setEnabled(editElement, renameAction, addNamespaceAction);
		// Paste and the add and clear items follow the selected node's own addOrRemoveElement
		// permission. Copy needs only a tree selection.
		MenuFactory.setEnabled(addOrRemoveElement, pasteAction);
		MenuFactory.setEnabled(addOrRemoveElement, addElementAction, addComplexElementAction, removeContentsAction);
		MenuFactory.setEnabled(hasTreeSelection, copyAction);
		MenuFactory.setEnabled(canFind, findAction);
	}

	/**
	 * Undo and redo are read from o's xmlManager history, and both stay false when o is null.
	 */
	private void applyUndoRedoEnabled() {
		boolean undo = false;
		boolean redo = false;
		
		if (o != null) {
			undo = o.xmlManager.canUndo();
			redo = o.xmlManager.canRedo();
		}
		
		MenuFactory.setEnabled(undo, undoAction);
		MenuFactory.setEnabled(redo, redoAction);
	}
	
}
