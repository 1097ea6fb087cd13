/*
 * Builds the templates page: a heading, a list of template files taken from App.getTemplates, and
 * a hyperlink that opens the templates directory. The constructor runs init, which connects a
 * listener to the list so that entries can be opened, renamed or deleted. After a rename or a
 * delete the listener reloads the list through updateTemplates and refreshes all open files
 * through AssistantWindow.inst. getContent builds the grid on its first call and returns the same
 * pane after that.
 */
package assistant.window;

import com.obtavio.fx.dialog.OneValueInputDialog;
import com.obtavio.misc.SystemUtils;

import components.recent.FileList;
import components.recent.FileListEntry;
import components.recent.IFileListListener;
import components.recent.PaneFileList;

import cp.dialog.MessageBase;
import cp.system.AppCommon;
import cp.util.FxBase;
import cp.window.AppWindowCommon;

import java.io.File;
import java.util.List;

import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.paint.Color;

import xmltool.lang.L;
import xmltool.lang.LangAssistant;
import xmltool.misc.App;
import xmltool.misc.AppActions;
import xmltool.misc.Utils;

public class PaneTemplates {
	
	/**
	 * Light blue fill for BACKGROUND_HOVER; BACKGROUND_DEFAULT is null, meaning no background.
	 */
	public static Color COLOR_BACKGROUND = Color.rgb(192, 220, 243);

	public static Background BACKGROUND_HOVER = new Background(new BackgroundFill(COLOR_BACKGROUND, null, null));
	public static Background BACKGROUND_DEFAULT = null;
	
	private Label labelInfotextMac;
	
	private GridPane pane;
	
	/**
	 * Holds the entries the list pane renders; updateTemplates applies new entries here before
	 * asking listTemplates to redraw.
	 */
	private FileList templates = new FileList();
	private PaneFileList listTemplates;

	
	public PaneTemplates() {
		init();
	}

	
	private void init() {
		listTemplates = new PaneFileList(this.templates, LangAssistant.getLocale());
		
		IFileListListener listener = new IFileListListener() {
			
			@Override
			public void openFile(FileListEntry entry) {
				// On macOS a click opens the templates folder instead of the template, and
				// getContent adds a notice about this to the page.
				if (AppCommon.isMac) {
					/*
					 * On MacOS open the template directory instead of the template.
					 */
					File templatesDir = App.getTemplatesDir();
					SystemUtils.openDirectory(templatesDir);
				} else {
					AppActions.applyOpenFileEntry(entry, true);
				}
			}

			
			@Override
			public void onRequestRename(File file) {
				String filename = file.getName();
				// Removes a trailing ".xml" so the dialog shows the bare name, e.g. "invoice.xml"
				// becomes "invoice"; the extension is added back after input.
				if (filename.endsWith(".xml")) {
					filename = filename.substring(0, filename.length() - 4);
				}
				
				OneValueInputDialog dialog = new OneValueInputDialog(AppWindowCommon.getMessagesStage()
					, L.get("RENAME_TEMPLATE")
					, null
					, L.get("ENTER_NEW_NAME") + ":"
					, filename);
				boolean ok = dialog.open();
				if (ok == false) return;
				
				String name = dialog.getValue1();
				// Invalid filename characters are replaced and ".xml" appended, e.g. "invoice 2"
				// becomes "invoice 2.xml", placed in the same directory as the original.
				name = Utils.replaceInvalidCharsForFilename(name) + ".xml";
				File fileDest = new File(file.getAbsoluteFile().getParentFile(), name);
				// Another template of that name is only replaced when the user confirms it.
				if (fileDest.exists() && !fileDest.equals(file.getAbsoluteFile())) {
					ButtonType button = MessageBase.showConfirmYesNoCancel(AppWindowCommon.getMessagesStage(), L.get("TEMPLATE_EXISTS"),
						fileDest.getAbsolutePath(), L.get("TEMPLATE_EXISTS_TITLE"));
					if (button != ButtonType.YES) return;
				}
				file.renameTo(fileDest);
				updateTemplates();
				AssistantWindow.inst.refreshAllFiles();
			}


			@Override
			public boolean onRequestDelete(File file) {
				String message = L.get("DELETE_TEMPLATE_CONFIRM");
				message += "\n\n";
				message += file.getAbsolutePath();
				// Only YES deletes; NO, Cancel or closing the dialog leave the file and the list
				// unchanged.
				ButtonType button =  MessageBase.showConfirmYesNoCancel(AppWindowCommon.getMessagesStage(), null, message, L.get("DELETE_TEMPLATE"));
				if (button == ButtonType.YES) {
					file.delete();
					updateTemplates();
					AssistantWindow.inst.refreshAllFiles();
				}
				/* do nothing as we delete the files before */
				return false;
			}
		};
		
		listTemplates.setListener(listener);
		listTemplates.setHasButtonRename(L.get("RENAME_TEMPLATE"));
		listTemplates.setDeleteTooltip(L.get("DELETE_TEMPLATE"));
	}
	
	     
	/**
	 * Create or return page.
	 * @return page
	 */
	public Node getContent() {
		// Built once, so labels, the Mac notice and the directory path reflect the state at the
		// first call.
		if (pane == null) {
			pane = new GridPane();
			if (AppCommon.isMac) {
				labelInfotextMac = FxBase.createLabel(L.get("TEMPLATES_MAC_RESTRICTION"));
			}

			Label labelTemplates = FxBase.createLabel(L.get("TEMPLATES") + ":");

			Node recentPane = listTemplates.getContent();


			// y starts at -1 and is increased before each add, so rows are 0 to 2 normally; on
			// macOS the notice takes row 1, which moves the list to row 2 and the link to row 3.
			int y = -1;

			File templatesDir = App.getTemplatesDir();

			Hyperlink hyperlink = FxBase.createHyperlink(L.get("TEMPLATE_PATH") + ": " + templatesDir.getAbsolutePath(), L.get("CLICK_TO_OPEN") + ": " + templatesDir.getAbsolutePath());
			hyperlink.setOnAction(e -> SystemUtils.openDirectory(templatesDir));

			y++; pane.add(labelTemplates, 0, y);
			if (AppCommon.isMac) {
				y++; pane.add(labelInfotextMac, 0, y);
			}
			y++; pane.add(recentPane, 0, y);
			y++; pane.add(hyperlink, 0, y);

			// The list takes all spare space both ways, while the heading and link keep their
			// natural size.
			GridPane.setVgrow(recentPane, Priority.ALWAYS);
			GridPane.setHgrow(recentPane, Priority.ALWAYS);
			GridPane.setFillWidth(recentPane, true);
			GridPane.setFillHeight(recentPane, true);

			pane.setVgap(8);
			pane.setPadding(new Insets(26, 20, 26, 20));
			return pane;
		}
		return pane;
	}


	/**
	 * Update templates list after reading preferences.
	 */
	public void updateTemplates() {
		// Reads the current templates from App and pushes them to the shared list; it is called
		// after preferences are read and after each rename or delete.
		List<FileListEntry> templatesList = App.getTemplates();
		templates.apply(templatesList);
		listTemplates.update();
	}



}
