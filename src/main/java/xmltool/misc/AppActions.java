/*
 * Static handlers that menu items and buttons call to open, save, close, rename and configure
 * documents in the assistant window. Most open actions first look for an existing dock node of the
 * wanted content type and only bring it to the front; otherwise they set App.nextRulessetToOpen
 * and then call App.openFile, so that field must be set before the open call. The rules and
 * preferences views take their rulesets from AppOptions.rulesRulesDocument and
 * AppPreferences.preferencesRulesDocument, which AppOptions.readSystemDisplayRules loads. Example
 * files and templates are copied from resources next to Defaults into files given by
 * App.getExampleXmlFile.
 */
package xmltool.misc;

import assistant.Startup;
import assistant.defaults.Defaults;
import assistant.dialogs.AboutDialog;
import assistant.dialogs.BasicsDialog;
import assistant.file.FileView;
import assistant.files.FileInst;
import assistant.files.FileType;
import assistant.window.AssistantWindow;
import assistant.window.support.ContentType;

import com.anchorage.docks.node.DockNode;
import com.obtavio.fx.dialog.OneValueInputDialog;
import com.obtavio.misc.CopyUtils;
import com.obtavio.misc.JavaUtils;
import com.obtavio.xml.raw.XmlFileUtils;

import components.recent.FileListEntry;

import cp.dialog.FileDialogCommon;
import cp.mac.MacFilesOpened;
import cp.system.AppCommon;
import cp.window.AppWindowCommon;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;

import javax.swing.SwingUtilities;

import org.jdom2.Attribute;
import org.jdom2.Content;
import org.jdom2.Document;
import org.jdom2.Element;

import xml.LogHandler;

import xmltool.Operator;
import xmltool.dialogs.validate.NameValidation;
import xmltool.lang.L;
import xmltool.lang.LangAssistant;
import xmltool.message.MessageDialog;

/**
 * Common actions offered for menu items and buttons.
 */
public class AppActions {
	
	/** open for a new file */
	public static void startNewFile() {
		// Clears any ruleset left by an earlier action so that the new empty file is not opened
		// with it.
		App.nextRulessetToOpen = null;
		App.openFile(App.getEmptyXmlFile(), FileType.FILE_TYPE_NEW);
	}
	
	/** edits the rules */
	public static void editRules() {
		// Only one rules view is opened; if one is already docked, it is just made visible.
		DockNode existing = AssistantWindow.inst.getDockNode(ContentType.XML_FILE, FileType.FILE_TYPE_RULES);
		if (existing != null) {
			existing.ensureVisibility();
			return;
		}
		try {
			// Template copy errors are reported by a dialog inside prepareSystemTemplates and do
			// not stop the rules from opening.
			prepareSystemTemplates();
			// Uses the first ruleset child of the rules-for-rules document to display the rules
			// file; if there is no such child, getChild yields null.
			App.nextRulessetToOpen = AppOptions.rulesRulesDocument.getRootElement().getChild("ruleset");
			App.openFile(App.getRulesFile(), FileType.FILE_TYPE_RULES);
		} catch (Exception e) {
			LogHandler.error("Failed to open rules", e);
		}
	}
	
	/** opens the file in main window in it's own and independent window */
	public static void openInWindow() {
		FileInst fileInst = AssistantWindow.inst.getCurrentFileInstInMainWindow();
		if (fileInst != null) {
			AssistantWindow.inst.openInWindow(fileInst);
		}
	}
	
	/** set the split between the textedit and the attribute-tree to vertical or horizontal (see parameter) */
	public static void setSplit(boolean vertical) {
		// Requires a file to be selected in the main window.
		App.fileSelectedInMainWindow.setSplit(vertical);
	}
	
	/** opens the options for the tree area */
	public static void showTreeOptions() {
		FileView selectedInMainWindow = App.fileSelectedInMainWindow;
		if (selectedInMainWindow == null) {
			return;
		}
		// Unlike the neighbouring actions, this returns quietly when no file is selected.
		selectedInMainWindow.o.fileOperations.showTreeOptionsAction.run();
	}
	
	/** show (open or select) the texteditor of the document */
	public static void openTextedit() {
		App.fileSelectedInMainWindow.o.fileView.showTexteditInternal();
	}
	
	/** open the preferences view */
	public static void openPreferences() {
		DockNode existing = AssistantWindow.inst.getDockNode(ContentType.XML_FILE, FileType.FILE_TYPE_PREFERENCES);
		if (existing != null) {
			existing.ensureVisibility();
			return;
		}
		App.nextRulessetToOpen = AppPreferences.preferencesRulesDocument.getRootElement().getChild("ruleset");
		App.openFile(App.getPreferencesFile(), FileType.FILE_TYPE_PREFERENCES);
	}
	
	/** opens the recent list */
	public static void openRecent() {
		DockNode existing = AssistantWindow.inst.getDockNode(ContentType.RECENT, null);
		if (existing != null) {
			existing.ensureVisibility();
			return;
		}
		AssistantWindow.inst.openRecent();
	}
	
	/** opens the templates list in the first window (main window) */
	public static void openTemplates() {
		DockNode existing = AssistantWindow.inst.getDockNode(ContentType.TEMPLATES, null);
		if (existing != null) {
			existing.ensureVisibility();
			return;
		}
		AssistantWindow.inst.openTemplates();
	}
	
	/** opens a file (using the ui) */
	public static void openFile() {
		File currentPath = null;
		if (App.fileSelectedInMainWindow != null) {
			// The start directory is the selected file's user path if there is one, otherwise the
			// stored OPEN_PATH option.
			currentPath = App.fileSelectedInMainWindow.o.getUserPath();
		}
		if (currentPath == null) {
			currentPath = AppOptions.getFile(AppOptionsConstants.OPEN_PATH);
		}
		List<File> files = FileDialogCommon.browseForFile(AppWindowCommon.getMessagesStage(), L.get("OPEN_XML"),
				FileDialogCommon.FILE_ENDINGS_TEXT, FileDialogCommon.XML_FILE_EXTENSIONS, currentPath);
		// A null or empty result means the dialog was cancelled.
		if ((files == null) || (files.isEmpty())) {
			return;
		}
		// Only the first file's parent directory is stored as OPEN_PATH; all chosen files are then
		// opened in list order as normal files.
		boolean first = true;
		for (File file : files) {
			if (first) {
				AppOptions.setValue(AppOptionsConstants.OPEN_PATH, file.getParentFile().getAbsolutePath());
			}
			App.openFile(file, FileType.FILE_TYPE_NORMAL);
			first = false;
		}
	}
	
	/** opens an file provided explicitly as a param (ask for permission with file-ui on macOS if needed) */
	public static void applyOpenFileEntry(FileListEntry entry, boolean interactive) {
		boolean openFileNow = false;
		File file = entry.getFile();
		
		// On macOS, an interactive open goes ahead directly only if MacFilesOpened reports that
		// access to the file is already permitted. Non-interactive opens and other platforms open
		// at once.
		if (AppCommon.isMac) {
			if (interactive) {
				boolean wasOpened = MacFilesOpened.fileAccessPermitted(file);
				if (wasOpened) {
					openFileNow = true;
				} else {
					// The file dialog, preset to the entry's file, runs later on the Swing event
					// thread. The open then happens after this method has returned.
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							File fileSelected = FileDialogCommon.browseForFileOnMacPredefined(null,
									L.get("OPEN_XML"), null, file);
							// Cancelling the dialog leaves the file unopened.
							if (fileSelected == null) {
								return;
							}
							// Returns to the JavaFX application thread and opens the chosen file
							// with the entry's remembered ruleset.
							Platform.runLater(() ->
								App.openFileWithRuleset(fileSelected, FileType.FILE_TYPE_NORMAL, entry.getRulesetName()));
						}
					});
				}
			} else {
				openFileNow = true;
			}
		} else {
			openFileNow = true;
		}
		
		if (openFileNow) {
			App.openFileWithRuleset(file, FileType.FILE_TYPE_NORMAL, entry.getRulesetName());
		}
	}

	/** open an example */
	public static void openExample() {
		try {
			// Three localized keys select the target filename, the source resource and the ruleset
			// name of the example.
			String filename = L.get("EXAMPLE_1_FILENAME");
			String path = L.get("EXAMPLE_1_PATH");
			String ruleset = L.get("EXAMPLE_1_RULESET");
			
			/* target file of the example */
			File file = App.getExampleXmlFile(filename);
			
			/* copy source file and templates */
			String subpath = "templates/";
			String examplePath = L.get("EXAMPLE_1_TEMPLATES_PATH");
			// After the example source is copied, each resource under the templates path is copied
			// to "templates/<name>". For example, "<examplePath>/a.xml" becomes
			// App.getExampleXmlFile("templates/a.xml").
			CopyUtils.copyResourceToFile(Defaults.class, path, file);
			List<String> exampleTemplates = JavaUtils.listResourcesOfPath(Defaults.class, examplePath);
			for (String templateFilename : exampleTemplates) {
				String pathTemplate = examplePath + "/" + templateFilename;
				File fileTemplate = App.getExampleXmlFile(subpath + templateFilename);
				CopyUtils.copyResourceToFile(Defaults.class, pathTemplate, fileTemplate);
			}
			
			/* check if ruleset exists and add if needed */
			App.nextRulessetToOpen = RuleUtils.getRuleset(ruleset);
			// If the named ruleset is missing, the first ruleset of the default rules resource is
			// cloned into the in-memory rules document and looked up again. The clone is needed
			// because the original is still attached to its resource document.
			if (App.nextRulessetToOpen == null) {
				/* try adding default */
				try {
					Document document = XmlFileUtils.getDocumentFromResource(Defaults.class, L.get("PATH_DEFAULT_RULES"));
					Element cloned = document.getRootElement().getChild("ruleset").clone();
					AppOptions.rulesDocument.getRootElement().addContent(cloned);
					App.nextRulessetToOpen = RuleUtils.getRuleset(ruleset);
				} catch (Exception e) {
					// A failure is only logged, and the example still opens, possibly with a null
					// ruleset.
					LogHandler.warn("Failed to read ruleset: " + ruleset + ", " + L.get("PATH_DEFAULT_RULES"));
				}
			}
			
			App.openFile(file, FileType.FILE_TYPE_NEW);
		} catch (Error e) {
			LogHandler.error("Failed to open example", e);
			MessageDialog.openError(L.get("ERROR"), L.get("ERROR_OCCURED", e.getMessage()));
		} catch (IOException e) {
			LogHandler.error("Failed to open example", e);
			MessageDialog.openError(L.get("ERROR"), L.get("ERROR_OCCURED", e.getMessage()));
		}
	}
	
	
	/** initializes templates used by the system files */
	public static void prepareSystemTemplates() {
		// Copies every resource under RULESETS_TEMPLATES_PATH to "application/templates/<name>" in
		// the example directory.
		String subpath = "application/templates/";
		String sourcePath = L.get("RULESETS_TEMPLATES_PATH");
		List<String> exampleTemplates = JavaUtils.listResourcesOfPath(Defaults.class, sourcePath);
		// The first IOException ends the loop, so later templates are not copied, and an error
		// dialog is shown.
		try {
			for (String templateFilename : exampleTemplates) {
				String pathTemplate = sourcePath + "/" + templateFilename;
				File fileTemplate = App.getExampleXmlFile(subpath + templateFilename);
				CopyUtils.copyResourceToFile(Defaults.class, pathTemplate, fileTemplate);
			}
		} catch (IOException e) {
			MessageDialog.openError(L.get("ERROR"), L.get("ERROR_OCCURED", e.getMessage()));
		}
	}
	
	/** opens a dialog for some basic preferences like language */
	public static boolean openDialogBasics() {
		// The current language key is passed to the dialog as its initial selection.
		String languageInitial = LangAssistant.getLnStringKey();
		
		BasicsDialog dialog = new BasicsDialog(AppWindowCommon.getStageMainWindow(), languageInitial);
		boolean confirmed = dialog.open();
		boolean restartRequested = dialog.getRestartRequested();
		// Changes are applied only when the dialog is confirmed; a null getter result means that
		// value was left unchanged.
		if (confirmed) {
			String newLanguage = dialog.getNewLanguage();
			if (newLanguage != null) {
				AppPreferences.setUserPreference("language", newLanguage);
			}
			
			String newFontSize = dialog.getNewFontSize();
			if (newFontSize != null) {
				AppPreferences.setUserPreference("fontsize", newFontSize);
			}
			
			// The preferences file is written only if the language or the font size changed.
			if ((newLanguage != null) || (newFontSize != null)) {
				AppPreferences.writePreferences();
			}
			// With the Swing menu, a requested restart ends the process here. Otherwise the flag
			// is returned, even if the dialog was not confirmed, and the caller handles it.
			if ((restartRequested) && (Startup.useSwingMenu())) {
				System.exit(0);
			}
		}
		return restartRequested;
	}

	
	/** triggers save of current file */
	public static boolean saveFileCurrent() {
		// Requires a selected file and returns the result of the save.
		return App.fileSelectedInMainWindow.o.saveToFile(false);
	}

	/** closes the current content */
	public static void closeContentCurrent() {
		AssistantWindow.inst.closeCurrentContent();
	}

	/** closes all files */
	public static boolean closeFiles() {
		return AssistantWindow.inst.closeFiles();
	}

	/** shut down the application */
	public static void shutdown(boolean force) {
		// If closing the files fails or is refused, nothing else happens.
		boolean ok = closeFiles();
		if (ok) {
			AppWindowCommon.getMessagesStage().close();
			// Without force, only the messages stage is closed. With force, the JavaFX platform
			// and the JVM are exited as well.
			if (force) {
				Platform.exit();
				System.exit(0);
			}
		}
	}

	/** always reports all files as saved */
	public static boolean ensureAllFilesSaved() {
		return true;
	}

	/** show the about dialog */
	public static void showAbout() {
		AboutDialog dialog = new AboutDialog(AppWindowCommon.getMessagesStage());
		dialog.open();
	}

	/** triggers the user for a new name and renames the attribute with this name */
	public static void renameAttribute(Operator o, Attribute attribute, String defaultValue) {
		// The dialog is prefilled with defaultValue and checks input with NameValidation.
		// Cancelling or getting a null value returns silently.
		OneValueInputDialog dialog = new OneValueInputDialog(AppWindowCommon.getMessagesStage(), L.get("RENAME"),
				null, L.get("ENTER_NAME"), defaultValue);
		dialog.setValidationField1(NameValidation.INSTANCE);
		boolean ok = dialog.open();
		if (!ok) {
			return;
		}
		String input = dialog.getValue1();
		if (input == null) {
			return;
		}
		boolean success = o.setAttributeNameAndNamespace(attribute, input);
		if (!success) {
			MessageDialog.openError(L.get("RENAME_FAILED_TITLE"), L.get("RENAME_FAILED"));
		}
	}
	
	/** triggers the user for a new name and renames the content with this name */
	public static void renameContent(Operator o, ArrayList<Content> elements, String defaultValue) {
		OneValueInputDialog dialog = new OneValueInputDialog(AppWindowCommon.getMessagesStage(), L.get("RENAME"),
				null, L.get("ENTER_NAME"), defaultValue);
		dialog.setValidationField1(NameValidation.INSTANCE);
		boolean ok = dialog.open();
		if (!ok) {
			return;
		}
		String input = dialog.getValue1();
		if (input == null) {
			return;
		}
		// The same name is applied to each content in order. The first failure shows a dialog and
		// stops, while earlier renames stay applied.
		for (Content curr : elements) {
			boolean success = o.renameContent(curr, input);
			if (!success) {
				MessageDialog.openError(L.get("RENAME_FAILED_TITLE"), L.get("RENAME_FAILED"));
				return;
			}
		}
	}
}
