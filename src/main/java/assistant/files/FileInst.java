/*
 * Pairs an open file's FileView with the DockNode that displays it.
 */
package assistant.files;

import assistant.file.FileView;

import com.anchorage.docks.node.DockNode;

public class FileInst {
	
	public FileView fileView;
	public DockNode dockNode;

	public FileInst(FileView fileView, DockNode dockNode) {
		this.fileView = fileView;
		this.dockNode = dockNode;
	}

}
