package assistant.misc;

import assistant.file.FileView;
import assistant.files.FilesOpened;

import com.anchorage.docks.node.DockNode;

import javafx.scene.Node;
import javafx.scene.control.Tab;

/**
 * Utility for docking.
 */
public class AssistantDockUtil
{
	/**
	 * Returns the file view of the passed selected tab.
	 * The tab content is expected to be the dock node holding the file view.<br>
	 * <b>Note:</b><br>
	 * Try to AVOID this method and to provide the file view when possible.
	 * @param filesOpened file management reference
	 * @param tabSelected the selected tab
	 * @return file view 
	 */
	@Deprecated
	public static FileView getFileView( FilesOpened filesOpened, Tab tabSelected )
	{
		// Throws ClassCastException if the tab content is not a DockNode.
		Node	nodeSelected	= tabSelected.getContent();
		DockNode dockNode 		= (DockNode) nodeSelected;
		
		return filesOpened.getFileView( dockNode );
	}
}
