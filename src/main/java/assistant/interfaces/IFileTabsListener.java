/*
 * Callbacks for tab actions, each receiving the DockNode of the tab acted on.
 */
package assistant.interfaces;

import com.anchorage.docks.node.DockNode;

public interface IFileTabsListener {
	
	public void openInWindow(DockNode dockNode);
	
	public void openDirectory(DockNode dockNode);
	
	public void close(DockNode dockNode);

}
