/*
 * Binds editing shortcuts to a file tree on key release, but only while setActivated(true) is in
 * force. The primary modifier is Command on macOS and Control elsewhere. Each release is routed by
 * its held modifiers to one of three handlers, which call the matching FileView or save operation.
 * Rename, paste, cut, duplicate, the add actions and clear are gated by the view's permission
 * flags.
 */
package assistant.keys;

import assistant.file.FileView;

import cp.system.AppCommon;

import javafx.scene.control.TreeView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

import xmltool.TreeNode;

public class FileTreeFloatingKeyListener {

	private FileView fileView;
	private boolean activated = false;

	public FileTreeFloatingKeyListener(FileView fileView) {
		this.fileView = fileView;
	}

	public void init(TreeView<TreeNode> fileTree) {
		fileTree.addEventHandler(KeyEvent.KEY_RELEASED, e -> {
			if(!activated) {
				return;
			}

			KeyCode code = e.getCode();
			boolean anyCtrl = isShortcutDown(e);

			// On macOS anyCtrl tracks Meta, so Control is tested separately to keep Ctrl+F2 from
			// renaming.
			if(!anyCtrl && !e.isControlDown() && !e.isAltDown() && !e.isShiftDown()) {
				withNoModifierDown(code);
			}
			// Shift is excluded here so Ctrl+Shift+S is not also handled as Ctrl+S; the three
			// conditions never match the same event.
			if(anyCtrl && !e.isAltDown() && !e.isShiftDown()) {
				withCtrlDown(code);
			}
			if(anyCtrl && e.isShiftDown() && !e.isAltDown()) {
				withCtrlShiftDown(code);
			}
		});
	}

	private boolean isShortcutDown(KeyEvent e) {
		boolean anyCtrl;
		if(AppCommon.isMac) {
			anyCtrl = e.isMetaDown();
		} else {
			anyCtrl = e.isControlDown();
		}
		return anyCtrl;
	}

	private void withNoModifierDown(KeyCode code) {
		boolean editElement = fileView.o.allowed.edit;
		switch(code) {
		case F2:
			if(editElement) {
				fileView.doRename();
			}
			break;
		default:
		}
	}

	private void withCtrlDown(KeyCode code) {
		// Cut and duplicate depend on the parent's addOrRemoveElement flag rather than on the
		// node's own flags.
		boolean isRootSelected = fileView.o.fileTree.isRootSelected();
		boolean canDeleteDuplicate = fileView.o.parentAllowed.addOrRemoveElement;
		if(isRootSelected) {
			//We cannot delete/duplicate the root node.
			canDeleteDuplicate = false;
		}
		boolean editElement = fileView.o.allowed.edit;
		boolean addOrRemoveElement = fileView.o.allowed.addOrRemoveElement;
		boolean addOrRemoveAttribute = fileView.o.allowed.addOrRemoveAttribute;
		// The following switches act on disjoint keys, so at most one action runs per release.
		switch(code) {
		case C:
			fileView.doCopy();
			break;
		case V:
			if(addOrRemoveElement) {
				fileView.doPaste();
			}
			break;
		case X:
			if(canDeleteDuplicate) {
				fileView.doCut();
			}
			break;
		case D:
			if(canDeleteDuplicate) {
				fileView.doDuplicate();
			}
			break;
		case Z:
			fileView.doUndo();
			break;
		default:
		}
		switch(code) {
		case S: {
			// false here and true for Ctrl+Shift+S select the two variants of saveToFile.
			fileView.o.saveToFile(false);
			break;
		}
		default:
		}
		switch(code) {
		case R:
			if(addOrRemoveAttribute) {
				fileView.doAddAttribute();
			}
			break;
		case E:
			if(addOrRemoveElement) {
				fileView.doAddElement();
			}
			break;
		case K:
			if(addOrRemoveElement) {
				fileView.doAddComplexElement();
			}
			break;
		case B:
			if(addOrRemoveElement) {
				fileView.doClearContent();
			}
			break;
		default:
		}
		if(AppCommon.isNotMac) {
			switch(code) {
			case Y:
				//Redo via CTRL+Y only outside macOS.
				fileView.doRedo();
				break;
			default:
			}
		}
	}

	private void withCtrlShiftDown(KeyCode code) {
		if(AppCommon.isMac) {
			switch(code) {
			case Z:
				//On macOS redo is CMD+SHIFT+Z.
				fileView.doRedo();
				break;
			default:
			}
		}
		switch(code) {
		case S: {
			fileView.o.saveToFile(true);
			break;
		}
		// These run the same move actions that FileTreeKeyListener binds to Alt+Shift with the
		// arrows.
		case UP:
			fileView.o.fileOperations.moveUpAction.run();
			break;
		case DOWN:
			fileView.o.fileOperations.moveDownAction.run();
			break;
		default:
		}
	}

	/**
	 * The handler reads this flag on every event, so a change takes effect on the next release.
	 */
	public void setActivated(boolean activated) {
		this.activated = activated;
	}

}
