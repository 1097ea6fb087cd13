/*
 * Runs the main window's docked tab area: getContent builds a toolbar and an anchorage dock
 * station, and the open methods then add XML files, the start pane (recent and favorite files) and
 * the templates pane to it as dock nodes. Two registries hold the shared state: filesOpened pairs
 * each FileView with its DockNode, and docksOpened tracks each dock by ContentType. Most changes,
 * whether opening, closing, docking or a tab switch, end in onContentSelectedChanged, which finds
 * the current dock node and pushes its file and ruleset to App and the toolbar. getContent must
 * run before the other methods, because it creates stationTabs. Closing always goes through
 * closeContent, which first asks the file view and only unregisters and undocks once it agrees.
 */
package assistant.window;

import assistant.context.ContextMenuTabs;
import assistant.file.FileView;
import assistant.files.FileInst;
import assistant.files.FileType;
import assistant.files.FilesOpened;
import assistant.interfaces.IFileTabsListener;
import com.obtavio.misc.EqualsUtil;
import assistant.window.support.ContentType;
import assistant.window.support.DockNodeInfo;
import assistant.window.support.DocksOpened;
import assistant.window.support.DocksQuery;

import com.anchorage.docks.containers.StageFloatable;
import com.anchorage.docks.containers.subcontainers.DockTabberContainer;
import com.anchorage.docks.misc.DockUtilsGet;
import com.anchorage.docks.misc.DockUtilsTabs;
import com.anchorage.docks.node.DockNode;
import com.anchorage.docks.node.interfaces.DockNodeCloseRequestHandler;
import com.anchorage.docks.node.interfaces.IDockNodeListener;
import com.anchorage.docks.node.interfaces.IDockStationListener;
import com.anchorage.docks.stations.DockStation;
import com.anchorage.system.AnchorageSystem;
import com.anchorage.system.interfaces.IDockGlobalListener;
import com.obtavio.misc.SystemUtils;

import components.recent.FileListEntry;
import components.recent.IFileListListener;
import components.recent.IRecentFavoritesListener;
import components.recent.PaneRecentFavorites;

import cp.options.AppOptionsCommon;
import cp.util.FxBase;
import cp.window.AppWindowCommon;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Tab;
import javafx.scene.layout.BorderPane;
import javafx.stage.Window;

import org.jdom2.Element;

import xml.LogHandler;

import xmltool.Operator;
import xmltool.lang.L;
import xmltool.lang.LangAssistant;
import xmltool.misc.App;
import xmltool.misc.AppActions;
import xmltool.misc.AppOptions;
import xmltool.misc.AppPreferences;
import xmltool.misc.XmlUtils;

public class AssistantTabs  implements IDockGlobalListener, IFileTabsListener {

	private BorderPane paneMain = new BorderPane();
	private AssistantToolbar toolbar = new AssistantToolbar();
	/**
	 * Stays null until getContent creates it, so every method that reads it needs getContent to
	 * have run first.
	 */
	private DockStation stationTabs;
	private FilesOpened filesOpened = new FilesOpened();
	private DocksOpened docksOpened = new DocksOpened();
	private PaneRecentFavorites paneRecentFavorites;
	private PaneTemplates paneTemplates;
	/**
	 * A single instance is kept so that updateTabSelectionListener can remove it by identity
	 * before adding it again.
	 */
	private ChangeListener<Tab> tabChangeListener = null;
	/**
	 * Holds the dock node last right-clicked, which addTabContextMenu sets just before the menu is
	 * shown.
	 */
	private ContextMenuTabs contextMenuTabs;
	
	
	/**
	 * The station must exist before initListeners and addTabContextMenu, since both read
	 * stationTabs. A second call would build a new station and lose the dock nodes of the first.
	 */
	public BorderPane getContent() {
		paneMain.setTop(toolbar.createToolbar());
		stationTabs = AnchorageSystem.createStation();
		paneMain.setCenter(stationTabs);
		initListeners();
		
		this.contextMenuTabs = new ContextMenuTabs(this);
		this.addTabContextMenu();
		AnchorageSystem.addGlobalListener(this);
		
		return paneMain;
	}

	/**
	 * Tab containers can be created or replaced when nodes are dragged, so dockFinished reattaches
	 * the selection listener and the context menus after each dock.
	 */
	private void initListeners() {
		
		stationTabs.addListener(new IDockStationListener() {
			@Override
			public void dockFinished(DockNode nodeSource) {
				// was dragged to TabPane or Window
				boolean floating = nodeSource.floatingProperty().get();
				
				// A floating node shows its bar panel and becomes the current stage. A docked tab
				// hides the panel, and the file view is told its floating state either way.
				if (floating) {
					nodeSource.getContent().showBarPanel(); // only show panel if floating!
					AppWindowCommon.setCurrentStage(nodeSource.getFloatableStage());
				}
				else {
					nodeSource.getContent().hideBarPanel();
				}
				
				FileView fileView = filesOpened.getFileView(nodeSource);
				if (fileView != null) {
					fileView.setIsFloating(floating);
				}
				
				onContentSelectedChanged();	
				updateTabSelectionListener();
				addTabContextMenu();
			}

			@Override
			public void putDockFinished(DockNode nodeSource) {
				// was dragged to this TabPane again, after being in floating window
				addTabContextMenu();
				
				// Deferred with runLater, so the selection is read only after the current event
				// handling has finished with the node's new place.
				Platform.runLater(new Runnable() {

					@Override
					public void run() {
						onContentSelectedChanged();			
					}
					
				});
				
			}			
		});
		
		// Built here but attached only by updateTabSelectionListener, which addContent and
		// dockFinished call.
		tabChangeListener = new ChangeListener<Tab>() {
			@Override
			public void changed(ObservableValue<? extends Tab> tab, Tab tabOld, Tab tabNew) {
				onContentSelectedChanged();
			}
		};
	}
	
	
	/**
	 * Only tab containers that are direct children of the station are visited.
	 * setOnContextMenuRequested replaces any earlier handler, so calling this after each dock
	 * change does not stack handlers.
	 */
	private void addTabContextMenu() {
		
		ObservableList<Node> children = stationTabs.getChildren();
		for (Node node : children) {
			if (node instanceof DockTabberContainer) {
				DockTabberContainer tabber = (DockTabberContainer)node;
				ObservableList<Tab> tabs = tabber.getTabs();
				for (Tab tab : tabs) {
					tab.getGraphic().setOnContextMenuRequested(e -> {
						DockNode dockNodeClicked = DockUtilsTabs.getDockNodeForTab(tabber, tab);
						// The clicked node is stored on the shared menu before it is shown, so the
						// menu's actions know which tab they act on.
						contextMenuTabs.dockNodeClicked = dockNodeClicked;
						FxBase.showContextMenu(e, contextMenuTabs.contextMenu, tab.getGraphic());
					});
				}
			}
		}
	}
	
	
	public void openRecent() {
		// The pane and its listeners are built once and reused on later calls.
		if (paneRecentFavorites == null) {
            IFileListListener listenerRecent = new IFileListListener() {
                @Override
                public void onRequestRename(File file) {
                }
                @Override
                public boolean onRequestDelete(File file) {
                    AppOptionsCommon.inst.removeEntry("recentFiles", file);
                    updateRecent();
                    // The entry is removed from the options and the list is refreshed before false
                    // is returned.
                    return false;
                }
                @Override
                public void openFile(FileListEntry entry) {
                    AppActions.applyOpenFileEntry(entry, true);
                }
            };
            IFileListListener listenerFavorites = new IFileListListener() {
                @Override
                public void onRequestRename(File file) {
                }
                @Override
                public boolean onRequestDelete(File file) {
                    AppOptionsCommon.inst.removeEntry("favoriteFiles", file);
                    updateFavorites();
                    return false;
                }
                @Override
                public void openFile(FileListEntry entry) {
                    AppActions.applyOpenFileEntry(entry, true);
                }
            };
            IRecentFavoritesListener listener = new IRecentFavoritesListener() {
                @Override
                public void removeAll() {
                    // Clears only the recentFiles entries; favorites are kept.
                    Element mainElement = AppOptionsCommon.inst.getMainElement("recentFiles");
                    XmlUtils.detachAllChildren(mainElement, "file");
                    updateRecent();
                }
            };
            paneRecentFavorites = new PaneRecentFavorites(LangAssistant.getLocale());
            paneRecentFavorites.setListeners(listener, listenerRecent, listenerFavorites);
            paneRecentFavorites.setHasStartConfig(false);
		}

		// An existing start dock is brought into view instead of adding a second one, so at most
		// one RECENT dock is made here.
		DockNode existing = docksOpened.getDockNode(ContentType.RECENT);
		if (existing != null) {
			// always ensure visibility, even if it exists
			existing.ensureVisibility();
		}
		else {
			DockNode dockNode = addContent(ContentType.RECENT, L.get("TAB_START"), null, paneRecentFavorites.getContent(), false);
			dockNode.ensureVisibility();
		}
		
		// Both lists are reloaded from the options on every call, open or reused.
		updateRecent();
		updateFavorites();
	}
	
	
	public void openTemplates() {
		if (paneTemplates == null) {
			paneTemplates = new PaneTemplates();
		}
		
		// Same reuse rule as openRecent, keyed by ContentType.TEMPLATES.
		DockNode existing = docksOpened.getDockNode(ContentType.TEMPLATES);
		if (existing != null) {
			// always ensure visibility, even if it exists
			existing.ensureVisibility();
		}
		else {
			DockNode dockNode = addContent(ContentType.TEMPLATES, L.get("TEMPLATES"), null, paneTemplates.getContent(), false);
			dockNode.ensureVisibility();
		}
		
		paneTemplates.updateTemplates();
	}

	/**
	 * Does nothing until openTemplates has created the pane.
	 */
	private void updateTemplates() {
		if (paneTemplates == null) {
			return;
		}
		paneTemplates.updateTemplates();
	}
	
	/**
	 * Does nothing until openRecent has created the pane, so callers may call it at any time.
	 */
	public void updateRecent() {
		if (paneRecentFavorites == null) {
			return;
		}
		
		List<FileListEntry> recentsList = AppOptions.getFileRulesetPairs("recentFiles");
		paneRecentFavorites.updateRecent(recentsList);
	}
	
	public void updateFavorites() {
		if (paneRecentFavorites == null) {
			return;
		}
		
		List<FileListEntry> favorites = AppOptions.getFileRulesetPairs("favoriteFiles");
		paneRecentFavorites.updateFavorites(favorites);
	}

	public void openFile(Operator o) {
		
		FileView assistantFile = new FileView(o);
		
		String title = null;
		String tooltip = null;
		// The title depends on the file type, and only normal files get their absolute path as a
		// tooltip. Types without a case keep a null title.
		switch (o.fileType) {
		case FILE_TYPE_NORMAL:
			title = o.file.getName(); 
			tooltip = o.file.getAbsolutePath();
			break;
		case FILE_TYPE_PREFERENCES:
			title = L.get("OPTIONS_TT"); 
			break;
		case FILE_TYPE_RULES:
			title = L.get("RULES_LONG"); 
			break;
		case FILE_TYPE_NEW:
			title = L.get("NEW");
			
			// special case for new example file 1:
			// use the file name as title
			String filename = L.get("EXAMPLE_1_FILENAME");
			// A new file whose path equals the example file found by that name takes the example's
			// name as its title instead of the generic new-file title.
			if (EqualsUtil.equal(o.file, App.getExampleXmlFile(filename))) {
				title = L.get("EXAMPLE_1_FILENAME");
			}
			break;
		default:
			break;
		}
		
		// The node is docked as a tab, so its bar panel is hidden. The FileInst is registered
		// after addContent, so the dock sits in both docksOpened and filesOpened.
		DockNode dockNode = addContent(ContentType.XML_FILE, title, tooltip, assistantFile.getContent(false), true);
		dockNode.getContent().hideBarPanel();
		FileInst inst = new FileInst(assistantFile, dockNode);
		filesOpened.add(inst);
		
		onContentSelectedChanged();
		
		// Refreshes the start pane's list, if that pane exists, once the file is open.
		updateRecent();
	}

	public void openFind() {
		toolbar.openFind();
	}
	
	/**
	 * Looks only in the first tab container found recursively, and returns null when the station
	 * has none.
	 */
	public Tab getTabOfNode(DockNode dockNode) {
		DockTabberContainer dockContainer = DockUtilsGet.getTabberRecursive(stationTabs);
		if (dockContainer == null) {
			return null;
		}
		return dockContainer.getTabByNode(dockNode);
	}
	
	/**
	 * 
	 * return true if successful
	 */
	public boolean closeFiles() {
		
	    // A copy is iterated because each successful closeContent removes the entry from
	    // filesOpened.
	    List<FileInst> opened = filesOpened.getCopy();

	    boolean hasChanges = false;
	    boolean allClosed = true;
	    for (FileInst inst : opened) {
	    	boolean closed = closeContent(inst.dockNode, true);
	    	// Stops at the first file that refuses to close. Files closed before it stay closed,
	    	// and false is returned. With no open files the result is true.
	    	if (!closed) {
	    		allClosed = false;
	    		break;
	    	}
	    	hasChanges = true;
	    }
	    
	    if (hasChanges) {
		    onContentSelectedChanged();
	    }
	    
	    return allClosed;
	}
	
	public void refreshAllFiles() {
		List<FileInst> files = filesOpened.getCopy();
		for (FileInst inst : files) {
			FileView fileView = inst.fileView;
			fileView.o.editPane.refreshAll();
		}
	}
	
	
	public void updateButtonCloseFind() {
		toolbar.updateButtonCloseFind();
	}

	public void performFind() {
		toolbar.performFind();
	}

	/**
	 * return true if successfully closed the content
	 * 
	 * @param dockNode
	 * @param needsUndock
	 * @return true if closed
	 */
	private boolean closeContent(DockNode dockNode, boolean needsUndock) {
		
		boolean closed = true;
		FileView fileView = filesOpened.getFileView(dockNode);
		// Non-file docks, such as the start and templates panes, have no FileView and close
		// without asking.
		if (fileView != null) {
			closed = closeFile(fileView, dockNode.getScene(), false);
			if (closed) {
				FileType fileType = fileView.o.fileType;
				// Closing the rules file reloads the rules, and closing the preferences file
				// re-reads the user preferences, so later files see the saved values.
				if (fileType.isRules()) {
					onRulesUpdated(fileView.o);
				}
				else if (fileType.isPreferences()) {
					AppPreferences.readUserPreferences();
				}
			}
		}
		
		if (closed) {
			docksOpened.remove(dockNode);
			// needsUndock is false when the dock library is itself closing the node, from the
			// close request handler or closingDockNodeFinished. An undock failure is only logged,
			// and the content still counts as closed.
			if (needsUndock) {
				try {
					dockNode.undock();
				} catch (Exception e) {
					LogHandler.warn("Failed to undock", e);
				}
			}
			onContentSelectedChanged();
		}
		
		return closed;
	}
	
	
	private void onContentSelectedChanged() {
		
		// fileView stays null for non-file docks, and contentType comes from the DockNodeInfo that
		// addContent stored as user data.
		DockNode dockNodeSelected = getCurrentDockNode();
		ContentType contentType = null;
		FileView fileView = null;
		if (dockNodeSelected != null) {
			fileView = filesOpened.getFileView(dockNodeSelected);
			DockNodeInfo dockNodeInfo = (DockNodeInfo)dockNodeSelected.getUserData();
			if (dockNodeInfo != null) {
				contentType = dockNodeInfo.getContentType();
			}
		}
		
		applyContentSelected(fileView, contentType);
	}

	private void applyContentSelected(FileView fileView, ContentType contentType) {
		
		// When no file is selected, null is passed, which also clears the toolbar's ruleset.
		App.setSelected(fileView);
		applyRulesetSelected(fileView);
		
		// Selecting the start or templates dock reloads its lists, so they are current each time
		// the tab is shown.
		if (contentType != null) {
			if (contentType.isRecent()) {
				updateRecent();
			}
			
			if (contentType.isTemplates()) {
				updateTemplates();
			}
		}
	}
	
	private boolean closeFile(FileView fileView, Scene scene, boolean needsUndock) {
		
		// return true if successfully closed
		boolean closed = fileView.requestClose();
		if (closed) {
			// Runs only after requestClose returns true. The operator is shut down, the text
			// editor hidden and the instance unregistered.
			fileView.o.shutdown();
			FileInst fileInst = getFileInst(fileView);
			if (needsUndock) {
				fileInst.dockNode.undock();
			}
			fileView.hideTextedit();
			filesOpened.remove(fileInst);
		}
		
		return closed;
	}

	public void closeCurrentContent() {
		// The file App marks as selected in the main window takes precedence over dock focus.
		FileView fileSelectedInMainWindow = App.fileSelectedInMainWindow;
		if (fileSelectedInMainWindow != null) {
			FileInst fileInst = getFileInst(fileSelectedInMainWindow);
			closeContent(fileInst.dockNode, true);
			return;
		}
		
		DockNode dockNode = getCurrentDockNode();
		closeContent(dockNode, true);
	}

	
	public DockNode getCurrentDockNode() {
		
		// first check the dock node with focus
		DockNode focused = DocksQuery.getDockNodeWithFocus(stationTabs, filesOpened);
		if (focused != null) {
			return focused;
		}
		
		// next get the selected Dock file in main window
		DockNode found = null;
		
		DockTabberContainer dockContainer = DockUtilsGet.getTabberRecursive(stationTabs);
		if (dockContainer != null) {
			Tab tabSelected = dockContainer.getSelectionModel().getSelectedItem();
			if (tabSelected != null) {
				found = (DockNode)tabSelected.getContent();
			}
		}

		
		if (found == null) {
			List<DockNode> children = stationTabs.getNodes();
			if (!children.isEmpty()) {
				found = children.get(0);
			}
		}
		
		return found;
	}

	public FileInst getFileInst(FileView fileView) {
		
		// Returns the first instance whose view equals the argument, or null when there is none.
		for (FileInst inst : filesOpened.get()) {
			if (EqualsUtil.equal(inst.fileView, fileView)) {
				return inst;
			}
		}
		return null;
	}

	public FileInst getFileInst(FileType fileType) {
		
		// Returns the first open file of that type. Instances without a view are skipped.
		for (FileInst inst : filesOpened.get()) {
			FileView fileView = inst.fileView;
			if (fileView == null) {
				continue;
			}
			if (fileType == fileView.o.fileType) {
				return inst;
			}
		}
	
		return null;
	}
	
	
	private DockNode addContent(ContentType contentType, String title, String tooltip, Node node, boolean isTextEdit) {
		
		// The DockNodeInfo stored as user data is what onContentSelectedChanged reads back to
		// learn the content type.
		DockNodeInfo dockNodeInfo = new DockNodeInfo(contentType);

		final DockNode dockNodeContent = AnchorageSystem.createDock(title, tooltip, node);
		
		// dock the content to the center (as a tab)
		dockNodeContent.dock(stationTabs, DockNode.DockPosition.CENTER);
		dockNodeContent.setUserData(dockNodeInfo);
		
		// only set a single change listener; removes previous listener first
		updateTabSelectionListener();
		
		
		// close the tab & dock node; the dock node is not undocked here
		dockNodeContent.setCloseRequestHandler(new DockNodeCloseRequestHandler() {
			@Override
			public boolean canClose() {
				// Returns whether closeContent succeeded. Undocking is left to the library, so
				// needsUndock is false here.
				boolean closed = AssistantTabs.this.closeContent(dockNodeContent, false);
				return closed;
			}
		});
		
		dockNodeContent.setDockNodeListener(new IDockNodeListener() {

			@Override
			public void dockNodeUndocked(DockNode dockNode) {
				// undock means it was dragged to be in a Window itself
				// can also be turned into that by calling DockNode#undock()
				onContentSelectedChanged();
			}

			@Override
			public void dockNodeBeforeCloseStage(StageFloatable stageFloatable) {
			}

			@Override
			public void afterDockNodeClosed(StageFloatable stageFloatable) {
			}			
		});
		
		// Every added dock is tracked by docksOpened, which is what openRecent and openTemplates
		// query for existing docks.
		docksOpened.add(dockNodeContent);

		return dockNodeContent;
	}


	/**
	 * Removing a listener that was never added does nothing in JavaFX, so remove-then-add leaves
	 * exactly one registration. Only the first tab container found gets it.
	 */
	private void updateTabSelectionListener() {
		DockTabberContainer dockContainer = DockUtilsGet.getTabberRecursive(stationTabs);
		if (dockContainer != null) {
			// only 1 listener is attached, so remove existing first
			dockContainer.getSelectionModel().selectedItemProperty().removeListener(tabChangeListener);
			dockContainer.getSelectionModel().selectedItemProperty().addListener(tabChangeListener);
		}
	}

	private void onRulesUpdated(Operator o) {
		AppOptions.readRules();
		o.applyRulesetsChanged();
	}

	public void applyRulesetSelected(FileView fileView) {
		// apply the ruleset of the selected file, or none if no file is selected
		String ruleset = null;
		if (fileView != null) {
			ruleset = fileView.getRulesetSelectedName();
		}
		toolbar.applyRulesetSilent(ruleset);
	}

	
	/**
	 * Fills the ruleset list before the selection is applied, so the toolbar can show the selected
	 * file's ruleset.
	 */
	public void onApplicationStarted() {
		toolbar.updateRulesetList();
		
		onContentSelectedChanged();
	}

	public void onRulesetsChanged() {
		toolbar.updateRulesetList();
	}

	/**
	 * Returns quietly when the view has no FileInst yet.
	 */
	public void setFileVisible(FileView fileView) {
		FileInst fileInst = getFileInst(fileView);
		if (fileInst == null) {
			// e.g. not yet in TabPane
			return;
		}
		fileInst.dockNode.ensureVisibility();
	}

	/**
	 * Builds a new list on each call, in the registry's order.
	 */
	public List<FileView> getFileViews() {
		List<FileView> list = new ArrayList<FileView>();
		for (FileInst inst : filesOpened.get()) {
			list.add(inst.fileView);
		}
		return list;
	}

	/**
	 * True when any dock node can be found, since getCurrentDockNode falls back to the station's
	 * first node.
	 */
	public boolean hasContent() {
		DockNode current = getCurrentDockNode();
		return current != null;
	}

	public DockNode getDockNode(ContentType contentType, FileType fileType) {
		
		// XML files are looked up by FileType through filesOpened. Other content types go through
		// docksOpened by ContentType alone.
		if (contentType == ContentType.XML_FILE) {
			// the only difference with generic 'docksOpened' is ability to search based on FileType (e.g. FILE_TYPE_RULES or FILE_TYPE_PREFERENCES)
			FileInst fileInst = filesOpened.getFileInstOfType(fileType);
			if (fileInst != null) {
				return fileInst.dockNode;
			}
			
			return null;
		}
		
		return docksOpened.getDockNode(contentType);
	}
	

	public void setIsFileOpened(FileType fileType, boolean isOpened, boolean isDirty, boolean hasContent) {
		toolbar.setIsFileOpened(fileType, isOpened, isDirty, hasContent);
	}

	public void onFileEdited(boolean isDirty) {
		toolbar.onFileEdited(isDirty);
	}

	/**
	 * The view is marked floating and the bar panel is shown, because the node leaves the tab area
	 * for its own window.
	 */
	public void openInWindow(Window window, FileInst fileInst) {
		DockNode dockNode = fileInst.dockNode;
		FileView fileView = fileInst.fileView;
		if (fileView != null) {
			fileView.setIsFloating(true);
		}
		dockNode.undock();
		dockNode.getContent().showBarPanel();
		dockNode.dockAsFloating(window, stationTabs, 200, 200, 900, 600);
	}

	/**
	 * The library has already closed the node, so closeContent is asked not to undock it again.
	 */
	@Override
	public void closingDockNodeFinished(DockNode node, StageFloatable stageBefore, boolean floatingBefore) {
		closeContent(node, false);
		
	}

	/**
	 * A focused floating window becomes both the current and the focused stage.
	 */
	@Override
	public void floatableFocusGained(StageFloatable floatable) {
		AppWindowCommon.setCurrentStage(floatable);
		AppWindowCommon.setFocusedStage(floatable);
	}
	
	@Override
	public void close(DockNode dockNode) {
		closeContent(dockNode, true);
	}
	
	@Override
	public void openDirectory(DockNode dockNode) {
		// Returns quietly for non-file docks and for files without a user file; otherwise the
		// file's parent folder is opened.
		FileView fileView = filesOpened.getFileView(dockNode);
		if (fileView == null) {
			return;
		}
		
		File file = fileView.o.getUserFile();
		if (file == null) {
			return;
		}

		SystemUtils.openDirectory(file.getAbsoluteFile().getParentFile());
	}
	
	@Override
	public void openInWindow(DockNode dockNode) {
		// A temporary FileInst is built for the call. For non-file docks its view is null, which
		// openInWindow skips.
		FileView fileView = filesOpened.getFileView(dockNode);
		FileInst fileInstTmp = new FileInst(fileView, dockNode);
		openInWindow(AssistantWindow.inst.getWindow(), fileInstTmp);
	}
	
}
