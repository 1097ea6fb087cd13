/*
 * Holds one context menu for dock tabs with close, open-in-window and open-directory entries, each
 * forwarding to the listener together with the tab last clicked. The caller sets dockNodeClicked
 * before the menu opens, and each handler reads that field only when its item fires.
 */
package assistant.context;

import assistant.interfaces.IFileTabsListener;

import com.anchorage.docks.node.DockNode;

import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;

import xmltool.lang.L;

public class ContextMenuTabs {
	
	private IFileTabsListener listener;
	
	public ContextMenu contextMenu=new ContextMenu();

	/**
	 * Set by the caller to the tab the menu was opened on; it stays null until then, so a click
	 * before that passes null to the listener.
	 */
	public DockNode dockNodeClicked=null;
	
	private MenuItem closeTab;
	private MenuItem openDirectory;
	private MenuItem openInWindow;
	
	public ContextMenuTabs(final IFileTabsListener listener) {
		this.listener=listener;
		// init must run first, because initActions attaches handlers to the items that init
		// creates.
		init();
		initActions();
	}

	public void destroy() {
		this.listener=null;
		this.closeTab=null;
		this.openDirectory=null;
		this.openInWindow=null;
		this.contextMenu=null;
	}
	
	private void init() {
		closeTab=new MenuItem(L.get("TAB_CLOSE"));
		openInWindow=new MenuItem(L.get("OPEN_IN_WINDOW"));
		openDirectory=new MenuItem(L.get("OPEN_DIRECTORY"));
		contextMenu.getItems().add(closeTab);
		contextMenu.getItems().add(new SeparatorMenuItem());
		contextMenu.getItems().add(openInWindow);
		contextMenu.getItems().add(new SeparatorMenuItem());
		contextMenu.getItems().add(openDirectory);
	}
	
	private void initActions() {
		closeTab.setOnAction(e -> listener.close(dockNodeClicked));
		openDirectory.setOnAction(e -> listener.openDirectory(dockNodeClicked));
		openInWindow.setOnAction(e -> listener.openInWindow(dockNodeClicked));
	}
	
}
