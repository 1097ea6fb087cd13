/*
 * Creates one menu item for each tree-editing action of the operator's FileOperations and exposes
 * them as public fields. contextMenu starts empty here, so the code that shows it must add the
 * items it wants. Each item's enabled and checked state is fixed when it is created, as
 * createMenuItem reads it from the action only once.
 */
package assistant.context;

import assistant.operations.FileOperations;

import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.input.KeyCombination;

import xmltool.Operator;

public class FileTreeContextMenu extends ContextMenuBase {
	
	public MenuItem addAttribute;
	public MenuItem addElement;
	public MenuItem addNamespace;
	public MenuItem addComplexElement;
	public MenuItem rename;
	public MenuItem duplicateElement;
	public MenuItem duplicateElementInsert;
	public MenuItem cut;
	public MenuItem copy;
	public MenuItem paste;
	public MenuItem deleteElement;
	public MenuItem moveUp;
	public MenuItem moveDown;
	public MenuItem copyText;
	public MenuItem createTemplate;
	public MenuItem jumpToRule;
	public MenuItem showTreeOptions;
	
	public ContextMenu contextMenu=new ContextMenu();
	
	public FileTreeContextMenu(final Operator o) {
		final FileOperations op=o.fileOperations;
		addAttribute=createMenuItem(op.addAttributeAction);
		addElement=createMenuItem(op.addElementAction);
		addNamespace=createMenuItem(op.addNamespaceAction);
		addComplexElement=createMenuItem(op.addComplexElementAction);
		rename=createMenuItem(op.renameAction);
		duplicateElement=createMenuItem(op.duplicateElementAction);
		duplicateElementInsert=createMenuItem(op.duplicateElementInsertAction);
		cut=createMenuItem(op.cutAction);
		copy=createMenuItem(op.copyAction);
		paste=createMenuItem(op.pasteAction);
		deleteElement=createMenuItem(op.deleteElementAction);
		moveUp=createMenuItem(op.moveUpAction);
		moveDown=createMenuItem(op.moveDownAction);
		copyText=createMenuItem(op.copyTextAction);
		createTemplate=createMenuItem(op.createTemplateAction);
		jumpToRule=createMenuItem(op.jumpToRuleAction);
		showTreeOptions=createMenuItem(op.showTreeOptionsAction);
		
		// Only these three items get key shortcuts: Delete, and Alt+Shift with Up or Down, parsed
		// from strings by KeyCombination.keyCombination.
		deleteElement.setAccelerator(KeyCombination.keyCombination("delete"));
		moveUp.setAccelerator(KeyCombination.keyCombination("alt+shift+up"));
		moveDown.setAccelerator(KeyCombination.keyCombination("alt+shift+down"));
		
	}
}
