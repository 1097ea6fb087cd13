/*
 * Attaches a KEY_PRESSED handler with no activation flag, so it works alongside the release-time
 * listener. It acts only when no modifier is held, or when Alt and Shift are held without the
 * primary shortcut key or Control.
 */
package assistant.keys;

import assistant.file.FileView;

import cp.system.AppCommon;

import javafx.scene.control.TreeView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

import xmltool.TreeNode;

/**
 * Press-time shortcuts that are always active: Enter and F2 rename, Delete removes, and Alt+Shift
 * with the arrows moves the node.
 */
public class FileTreeKeyListener {

	private FileView fileView;

	public FileTreeKeyListener(FileView fileView) {
		this.fileView = fileView;
	}

	public void init(TreeView<TreeNode> fileTree) {
		fileTree.addEventHandler(KeyEvent.KEY_PRESSED, e -> {
			KeyCode code = e.getCode();
			boolean anyCtrl = isShortcutDown(e);

			if(!anyCtrl && !e.isControlDown() && !e.isAltDown() && !e.isShiftDown()) {
				withNoModifierDown(code);
			}
			// On macOS anyCtrl is Meta, so Control is tested separately; Ctrl+Alt+Shift with an
			// arrow does nothing.
			if(!anyCtrl && !e.isControlDown() && e.isShiftDown() && e.isAltDown()) {
				withAltShiftDown(code);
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
		// Delete is governed by the parent's addOrRemoveElement flag and refused for the root, the
		// same rule the release-time listener applies to cut and duplicate.
		boolean isRootSelected = fileView.o.fileTree.isRootSelected();
		boolean canDeleteDuplicate = fileView.o.parentAllowed.addOrRemoveElement;
		if(isRootSelected) {
			//We cannot delete/duplicate the root node.
			canDeleteDuplicate = false;
		}
		boolean editElement = fileView.o.allowed.edit;
		switch(code) {
		case F2:
		case ENTER:
			if(editElement) {
				fileView.doRename();
			}
			break;
		case DELETE:
			if(canDeleteDuplicate) {
				fileView.doDelete();
			}
			break;
		default:
		}
	}

	private void withAltShiftDown(KeyCode code) {
		switch(code) {
		case UP:
			fileView.o.fileOperations.moveUpAction.run();
			break;
		case DOWN:
			fileView.o.fileOperations.moveDownAction.run();
			break;
		default:
		}
	}

}
