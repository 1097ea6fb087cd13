/*
 * Holds the open files as FileInst pairs in insertion order. Lookups scan front to back and return
 * the first match or null. get exposes the live list, while getCopy gives a separate list that can
 * be iterated while the live one is added to or removed from.
 */
package assistant.files;

import assistant.file.FileView;
import com.obtavio.misc.EqualsUtil;

import com.anchorage.docks.node.DockNode;

import java.util.ArrayList;
import java.util.List;

public class FilesOpened {
	
	private List<FileInst> files = new ArrayList<>();
	
	public void add(FileInst inst) {
		this.files.add(inst);
	}
	
	/**
	 * FileInst keeps Object equality, so only that very instance is removed; an instance not in
	 * the list leaves it unchanged.
	 */
	public void remove(FileInst inst) {
		this.files.remove(inst);
	}
	
	public List<FileInst> get() {
		return this.files;
	}

	public List<FileInst> getCopy() {
		List<FileInst> arr = new ArrayList<>();
		arr.addAll(this.files);
		return arr;
	}

	public FileView getFileView(DockNode dockNode) {
		for(FileInst fileInst : files) {
			if(EqualsUtil.equal(dockNode, fileInst.dockNode)) {
				return fileInst.fileView;
			}
		}
		return null;
	}

	public FileInst getFileInstOfType(FileType fileType) {
		for(FileInst fileInst : files) {
			// Entries without a view are skipped, because the type is read through the view.
			if(fileInst.fileView == null) {
				continue;
			}
			FileType currentType = fileInst.fileView.o.fileType;
			if(currentType == fileType) {
				return fileInst;
			}
		}
		return null;
	}

}
