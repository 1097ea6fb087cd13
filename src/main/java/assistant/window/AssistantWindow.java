package assistant.window;

import assistant.Startup;
import assistant.file.FileView;
import assistant.files.FileInst;
import assistant.files.FileType;
import assistant.window.support.ContentType;

import com.anchorage.docks.node.DockNode;

import java.awt.Desktop;
import java.util.List;

import javafx.scene.control.MenuBar;
import javafx.scene.control.Tab;
import javafx.scene.layout.BorderPane;
import javafx.stage.Window;

import xmltool.Operator;
import xmltool.misc.App;

public class AssistantWindow {

	/**
	 * Set by the constructor; only the most recently created window is reachable here.
	 */
	public static AssistantWindow inst;

	private BorderPane paneMain = new BorderPane();
	
	/*
	 * Objects on top of main window.
	 */
	private AssistantMenubar menubar;

	/**
	 * Page with recent files, templates and tabs.   
	 */
	private AssistantTabs assistantTabs;

	
	
	public AssistantWindow() {
		inst = this;
		assistantTabs = new AssistantTabs();
	}
	
	
	public BorderPane createContent() {
		MenuBar menubarInst = createMenu();

		// With the Swing menu in use the JavaFX menu bar is still created but not shown, since
		// createMenu installs the desktop menu bar instead.
		if (!Startup.useSwingMenu()) {
			paneMain.setTop(menubarInst);
		}


		paneMain.setCenter(assistantTabs.getContent());

		return paneMain;
	}
	
	public void onApplicationStarted() {
		assistantTabs.onApplicationStarted();
	}
	public void onRulesetsChanged() {
		assistantTabs.onRulesetsChanged();
	}
	
	public void openFile(Operator o) {
		assistantTabs.openFile(o); 
	}
		
	public void closeCurrentContent() {
		assistantTabs.closeCurrentContent();
	}
	
	public boolean closeFiles() {
		return assistantTabs.closeFiles(); 
	}

	public void setFileCurrent(FileView fileView) {
		Operator o = null;
		// A null view means no XML file is current: type and operator stay null and it counts as
		// not opened and not dirty.
		FileType fileType = fileView != null ? fileView.o.fileType : null;
		boolean isXmlFile = fileView != null;
		boolean isDirty = isXmlFile && fileView.isDirty();
		if (isXmlFile) {
			o = fileView.o;
		}
		
		// Dirty is read from the view itself so switching tabs restores the save state of that
		// file.
		setIsFileOpened(o, fileType, isXmlFile, isDirty);
	}
	
	public void setFileVisible(FileView fileView) {
		assistantTabs.setFileVisible(fileView);
	}
	
	
	public List<FileView> getFileViews() {
		return assistantTabs.getFileViews();
	}
	
	public DockNode getDockNode(ContentType contentType, FileType fileType) {
		return assistantTabs.getDockNode(contentType, fileType);
	}
	
	public void openRecent() {
		assistantTabs.openRecent();
	}

	public void openTemplates() {
		assistantTabs.openTemplates();
	}

	public void openFind() {
		assistantTabs.openFind();
	}

	public void updateFavorites() {
		assistantTabs.updateFavorites();
	}
	
	public void applyRulesetSelected(FileView fileView) {
		assistantTabs.applyRulesetSelected(fileView);
	}
	
	public void refreshAllFiles() {
		assistantTabs.refreshAllFiles();
	}

	/**
	 * Init top menu of Assistant.
	 * @return menu for Assistant
	 */
	protected MenuBar createMenu() {
		menubar = new AssistantMenubar();
		
		// Requires AWT Desktop support for a default menu bar; only attempted when useSwingMenu
		// says so.
		if (Startup.useSwingMenu()) {
			/*
			 * Use the Swing menu bar as the default menu bar of the desktop.
			 */
			Desktop.getDesktop().setDefaultMenuBar( menubar.getMenuBarSwing());
		}
		
		return menubar.getMenuBar();
	}

	

	/**
	 * Adjust toolbar and menubar to selected tab (settings, rules, or xml file).
	 * @param o operator of tab
	 * @param fileType type of file to select tab for
	 * @param isOpened true: a file is opened, false: no file opened
	 * @param isDirty true: opened file is dirty, false: file is not dirty
	 */
	public void setIsFileOpened(Operator o, FileType fileType, boolean isOpened, boolean isDirty) {

		/* ...disabled if no xml file is opened - enabled otherwise */
		menubar.setIsFileOpened(o, fileType, isOpened, assistantTabs.hasContent());
		// hasContent is queried separately for menubar and tabs, so both see the state at the time
		// of their own call.
		assistantTabs.setIsFileOpened(fileType, isOpened, isDirty, assistantTabs.hasContent());
 	}

	public void updateAllowedActions() {
		menubar.updateAllowedActions();
	}



	public void performFind() {
		assistantTabs.performFind();
	}

	public void updateButtonCloseFind() {
		assistantTabs.updateButtonCloseFind();
	}


	public Tab getTabOfNode(DockNode dockNode) {
		return assistantTabs.getTabOfNode(dockNode);
	}


	public FileInst getFileInst(FileView fileView) {
		return assistantTabs.getFileInst(fileView);
	}


	public FileInst getFileInst(FileType fileType) {
		return assistantTabs.getFileInst(fileType);
	}

	public FileInst getCurrentFileInstInMainWindow() {
		FileInst fileInst = null;
		
		if (App.fileSelectedInMainWindow != null) {
			// Uses the static instance, which is this object when only one window exists.
			fileInst = inst.getFileInst(App.fileSelectedInMainWindow);
		} else {
			DockNode dockNode = assistantTabs.getCurrentDockNode();
			// Without a selected file or a current dock node there is nothing to return.
			if (dockNode == null) return null;
			// Content that is not a file is wrapped with a null file view.
			fileInst = new FileInst(null, dockNode);
		}
		
		return fileInst;
	}


	public Window getWindow() {
		// Fails if the pane is not yet attached to a scene, so call only after createContent is
		// shown.
		return paneMain.getScene().getWindow();
	}


	public void onFileEdited(boolean isDirty) {
		assistantTabs.onFileEdited(isDirty);
	}


	public void openInWindow(FileInst fileInst) {
		assistantTabs.openInWindow(getWindow(), fileInst);
	}
	
	
}
