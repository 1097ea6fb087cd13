/*
 * Starts the JavaFX desktop application. start calls preStartup to set up logging, language texts,
 * preferences and options. It then builds the main window scene with stylesheets, file
 * drag-and-drop and the icon, shows the stage, and calls postStartup to open files, run the
 * license and welcome steps and install the focus and close listeners. State is shared through
 * static fields of other classes, such as Global, Log, LCommon, ApplyCss and
 * AppleMacFileDropHandler, so the call order matters: preferences and language texts are loaded
 * before any window text is read. Shutdown runs through stop, or through the close listener when
 * the Swing menu is in use.
 */
package assistant;

import assistant.customicons.AssistantCustomIcons;
import assistant.defaults.Defaults;
import assistant.dialogs.WelcomeDialog;
import assistant.files.FileType;
import assistant.img.AssistantImg;
import assistant.misc.AppleMacFileDropHandler;
import assistant.misc.AppleMacMenu;
import assistant.misc.FilesToOpen;
import assistant.window.AssistantWindow;

import com.anchorage.docks.node.ui.DockUIPanel;
import com.anchorage.system.AnchorageSystem;
import com.obtavio.application.fx.ApplicationMessage;
import com.obtavio.application.fx.IApplicationMessage;
import com.obtavio.application.lang.LanguageCommon;
import com.obtavio.application.lang.generic.ILangProvider;
import com.obtavio.application.lang.generic.LCommon;
import com.obtavio.appspecific.AppSpecific;
import com.obtavio.consumer.Global;
import com.obtavio.fx.dialog.base.DialogBase;
import com.obtavio.fx.fontsize.FontSize;
import com.obtavio.fx.tooltip.FxTooltip;
import com.obtavio.fx.util.FxCssUtils;
import com.obtavio.log.Log;
import com.obtavio.misc.CopyUtils;

import components.recent.FileListEntry;
import components.textedit.PaneEditor;

import cp.css.ApplyCss;
import cp.css.IApplyCss;
import cp.options.AppOptionsCommon;
import cp.system.AppCommon;
import cp.window.AppWindowCommon;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.scene.input.DragEvent;
import javafx.scene.input.TransferMode;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import xml.LogDefaultImpl;
import xml.LogHandler;

import xmltool.helpers.CheckModifiedThread;
import xmltool.lang.L;
import xmltool.lang.LangAssistant;
import xmltool.message.MessageDialog;
import xmltool.misc.App;
import xmltool.misc.AppActions;
import xmltool.misc.AppOptions;
import xmltool.misc.AppOptionsAssistant;
import xmltool.misc.AppOptionsConstants;
import xmltool.misc.AppPreferences;
import xmltool.misc.LicenseChecker;

/**
 * Startup.main launches this class through Application.launch. JavaFX then calls start on its
 * application thread, and calls stop once the platform exits.
 */
public class Assistant extends Application {
		
	private static final String ENCODING_SOURCE_FILES = "ISO-8859-15";
	
	
	/**
	 * Resource names that initCss resolves relative to Assistant and PaneEditor.
	 */
	private static final String CSS_ASSISTANT = "assistant.css";
	private static final String CSS_XML_SYNTAX = "xml-highlighting-default.css";

	//--------------------------------------------------------------------------

	
	private static CheckModifiedThread checkModifiedThread;

	@Override
	public void start(Stage stage) {
		// Errors are printed and logged, then rethrown so that launching still fails. Exceptions
		// are not caught here.
		try{
			preStartup();

			stage.setTitle(L.get("APP_NAME"));
			AppWindowCommon.setStageMainWindow(stage);

			AssistantWindow window = new AssistantWindow();

			// The scene starts at 1400 by 1000. initCss runs after the window content is created.
			Scene scene = new Scene(window.createContent(),1400,1000);
			initCss();

			AnchorageSystem.installDefaultStyle();
			DockUIPanel.SHOW_NEW_BAR_PANELS=false;

			initFileDrop(scene);
			
			Image appIcon = AssistantImg.getImageApplication("assistant_48_32bit.png");
			stage.getIcons().add(appIcon);
			// The same icon is also stored for dialogs.
			DialogBase.APP_ICON_IMAGE=appIcon;

			stage.setScene(scene);
			stage.show();
			
			// postStartup runs after show, so files, warnings and the welcome dialog appear over a
			// visible main window.
			postStartup(stage);
		}catch(Error e){
			e.printStackTrace();
			LogHandler.error("Failed to start",e);
			throw e;
		}
	}

    //--------------------------------------------------------------------------

	private void preStartup() {
		if(Global.appSpecific==null){
			Global.appSpecific=new AppSpecific();//if already set in debugging mode
		}
		ApplicationMessage.inst=new IApplicationMessage(){
			@Override public void showErrorMessagePretty(String title, String text) {
				MessageDialog.openError(title, text);
			}
		};
		
		System.setProperty("prism.lcdtext", "false");// Disable subpixel (font rendering )
		
		// Only the line separator passed to the log differs: a bare carriage return on Mac, CR LF
		// elsewhere.
		if(AppCommon.isMac){
			Log.initLog(new LogDefaultImpl("\r",App.getLogFile()));//Mac
		}else{
			Log.initLog(new LogDefaultImpl("\r\n",App.getLogFile()));
		}

		AppOptionsCommon.inst=new AppOptionsAssistant();
		App.initCurrentDir();
		App.initApplicationDir();

		LanguageCommon.initLanguageFromInstallation();
		
		AppOptions.initPreferencesInUserDir();

		AppPreferences.readUserPreferences();
		
		// The installation language is set first, and a stored user preference may override
		// LangAssistant.ln afterwards. The language file is read only after both, so the
		// preference wins.
		initLanguageSetting();

		// This path depends on the LangAssistant.ln chosen just above.
		String filepath=LangAssistant.getLnFilepath();
		L.readFromResource(Defaults.class,filepath);
		// Forwards every lookup to L, so shared components use the same texts that were just
		// loaded.
		LCommon.provider=new ILangProvider(){
			@Override public String get(String key, String parameter1) {
				return L.get(key, parameter1);
			}
			@Override public String get(String key, String parameter1, String parameter2) {
				return L.get(key, parameter1, parameter2);
			}
			@Override public String get(String key) {
				return L.get(key);
			}
		};

		// The JavaFX Mac menu is installed only when the Swing menu is not used. useSwingMenu
		// reads Startup.startupArgs, which Startup.main sets.
		if(AppCommon.isMac && !Startup.useSwingMenu()){
			new AppleMacMenu().initAppleMenu();
		}

		// A failed template migration shows an error, but startup continues.
		try {
			CopyUtils.migrateToNewDirectory(App.getTemplatesDirOld(),App.getTemplatesDir());
		} catch (IOException e) {
			MessageDialog.openError("Error", "An error occured: " + e.getMessage());
		}

		AppOptions.initFilesInUserDir();
		AppOptions.readRules();
		AppOptions.readSystemDisplayRules();

		AppOptions.readOptions();
		
		FxTooltip.init();
	}
	
	private void postStartup(Stage stage) {
		AssistantWindow.inst.onApplicationStarted();

		// This thread is stopped later through the static running flag in preStop, not through
		// this field.
		checkModifiedThread = new CheckModifiedThread();
		checkModifiedThread.start();

		initFocusedListener(stage);		
		initCloseListeners(stage);
		
		// This runs before the language check, so command-line files are already open even if a
		// restart is requested below.
		postStartupOptions();

		// If no language preference exists, the basics dialog opens. If it reports a restart, the
		// license steps, the welcome dialog and the deferred file open are all skipped.
		boolean restartRequested = initLanguageWithDialog();
		if(restartRequested){
			return;
		}

		// Custom icons and the license check run only on Windows. fullExpired is tested first, so
		// a fully expired copy shows only the first warning, not the grace-period one.
		if(AppCommon.isWindows){
			AssistantCustomIcons.readCustomIcons();

			LicenseChecker lc = new LicenseChecker();
			lc.checkLicense();

			if (App.fullExpired) {
				MessageDialog.openWarning(L.get("TEST_VERSION_EXPIRED_TITLE2"), L.get("TEST_VERSION_EXPIRED_INFO"));
				App.showLicencingDialogIfNecessary(true,false,-1);
			} else if (App.expired) {
				MessageDialog.openWarning(L.get("TEST_VERSION_EXPIRED_TITLE2"), L.get("TEST_VERSION_EXPIRED_GRACE", App.daysLeftGracePeriod));
				App.showLicencingDialogIfNecessary(true,false,-1);
			}
		}
		
		// On Mac the flag is forced to false, so preClose shows no licencing dialog there.
		if(AppCommon.isMac){
			App.unregistered = false;
		}

		// The welcome dialog opens unless the display.dialogsDisabled preference contains
		// dialogWelcome.
		boolean welcomeDisabled = AppPreferences.hasUserPreference("display.dialogsDisabled", "dialogWelcome");
		if(!welcomeDisabled){
			WelcomeDialog dialog=new WelcomeDialog(AppWindowCommon.getMessagesStage());
			dialog.open();
		}
		
		// Runs openInitialFiles again later on the FX thread to pick up files the Mac handler
		// collected after postStartupOptions. The list is cleared after each run, so no file opens
		// twice.
		Platform.runLater(() -> openInitialFiles());
	}
    
    /**
     * Returns true only when the language preference is missing and the dialog reports a restart.
     */
    private boolean initLanguageWithDialog(){
    	boolean restartRequested=false;

		String language = AppPreferences.getUserPreference("language");
		if (language == null) {
			restartRequested = AppActions.openDialogBasics();
		}
		return restartRequested;
    }

    private void postStartupOptions() {
		// With no stored preference, the recent list is shown and templates are not.
		boolean showStart = AppPreferences.getUserPreferenceBoolean(AppOptionsConstants.SHOW_RECENT, true);
		boolean showTemplates = AppPreferences.getUserPreferenceBoolean(AppOptionsConstants.SHOW_TEMPLATES, false);

		boolean filesOpened = false;

		// Open file from command line
		FilesToOpen filesToOpen = new FilesToOpen(Startup.startupArgs);
		// Arguments equal to "-jar" or ending in assistant.jar are skipped, so the launcher's own
		// jar is not opened. Every other argument opens as a file entry.
		if (filesToOpen.hasFiles()) {
			List<String> filepaths = filesToOpen.get();
			for (String filepath : filepaths) {
				if("-jar".equals(filepath) || filepath.endsWith("assistant.jar")){
					continue;
				}
				File file = new File(filepath);
				FileListEntry entry = FileListEntry.get(file, null);
				AppActions.applyOpenFileEntry(entry, false);
				filesOpened = true;
			}
		}

		// Recognizes Mac startup on double click file even without special command line
		// parameters
		AppleMacFileDropHandler.appInitDone = true;
		// Files collected by the Mac handler also count as opened.
		boolean opened = openInitialFiles();
		if (opened) {
			filesOpened = true;
		}

		// Recent items and templates open only when no file came from the command line or the Mac
		// handler. For example, starting with one file path skips both.
		if (!filesOpened) {
			if (showStart) {// Open latest files and folders
				AppActions.openRecent();
			}

			if (showTemplates) {
				AppActions.openTemplates();
			}
		}
	}
    
    /**
     * Opens every file in the shared initialFiles list and then clears it. Returns false when the
     * list was empty. The list must not be null.
     */
    private boolean openInitialFiles() {
			List<File> files = AppleMacFileDropHandler.initialFiles;
    	boolean fileFound = !files.isEmpty();
			for (File file : files) {
				FileListEntry entry = FileListEntry.get(file,null);
				AppActions.applyOpenFileEntry(entry,false);
			}
			AppleMacFileDropHandler.initialFiles.clear();
			return fileFound;
    }

	/**
	 * Options are written and the helper threads are signalled before the base stop runs.
	 */
	@Override public void stop() throws Exception {
		preStop();
		super.stop();
	}

	private void preStop() {
		AppOptions.writeOptions();
		
		// Clears the shared flag that keeps the modified-file checker running.
		CheckModifiedThread.running=false;

		FxTooltip.stopThread();
	}

	/**
	 * Only unregistered installs see the licencing dialog when closing.
	 */
	private void preClose() {
		if(App.unregistered){
			App.showLicencingDialogIfNecessary(true,true,-1);
		}
	}
    
	private void initCloseListeners(Stage stage) {
		// If closeFiles reports it is not done, consuming the event keeps the window open. With
		// the Swing menu the process ends by System.exit, which skips Application.stop, so preStop
		// is called here first to save options.
		stage.setOnCloseRequest((WindowEvent we) -> {
			boolean done=AssistantWindow.inst.closeFiles();
			if(!done){
				we.consume();//Do not stop application
				return;
			}
			preClose();
			
			if(Startup.useSwingMenu()){
				preStop();
				System.exit(0);
			}
		});
	}

	private void initFocusedListener(Stage stage) {
		AppWindowCommon.setFocusedStage(stage); //If not initialized (WindowFocusListener is not called on startup in GTK)
		
		stage.focusedProperty().addListener(new ChangeListener<Boolean>() {//workaround to get focused stage
			@Override public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {				
				if(newValue==true){
					AppWindowCommon.setFocusedStage(stage);
				}
			}
		});
	}

	/**
	 * Each dropped file opens as the normal file type.
	 */
	private void initFileDrop(Scene scene) {
		scene.setOnDragDropped(new EventHandler<DragEvent>(){			
			@Override public void handle(DragEvent event) {				
				if(event.getDragboard().hasFiles()){
					List<File> files=event.getDragboard().getFiles();
					for(File file:files){
						App.openFile(file, FileType.FILE_TYPE_NORMAL);
					}
				}
				event.consume();
			}
		});

		scene.setOnDragOver(new EventHandler<DragEvent>(){			
			@Override public void handle(DragEvent event) {				
				// Drags are accepted only when they carry files, and only as COPY; other content
				// is refused.
				if(event.getDragboard().hasFiles()){
					event.acceptTransferModes(TransferMode.COPY);
				}
				event.consume();
			}
		});
	}
	
	/**
	 * Only de, es and en change LangAssistant.ln. Other values or a missing preference keep the
	 * installation language.
	 */
	private static void initLanguageSetting(){
		String language = AppPreferences.getUserPreference("language");
		if (language == null) {
			return;
		}
		if ("de".equals(language)) {
			LangAssistant.ln = LangAssistant.AssistantLn.DE;
		} else if ("es".equals(language)){
			LangAssistant.ln = LangAssistant.AssistantLn.ES;
		} else if ("en".equals(language)){
			LangAssistant.ln = LangAssistant.AssistantLn.EN;
		}
	}
	
	private static void initCss(){
		FxCssUtils.addCss(Assistant.class,CSS_ASSISTANT);
		FxCssUtils.addCss(PaneEditor.class,CSS_XML_SYNTAX);

		String filename=null;
		String fontSize = AppPreferences.getUserPreference("fontsize");
		// The font-size stylesheet name comes from the preference; for example, "14" gives
		// font-size-14.css. A value of "default" or no value adds no font file.
		if(fontSize!=null && !"default".equals(fontSize)){
			filename="font-size-"+fontSize+".css";
		}
		if(filename!=null){
			FontSize.fontSizeFile=filename;
			FxCssUtils.addCss(FontSize.class,filename);
		}

		// Installs an implementation that does nothing for any scene.
		ApplyCss.INST=new IApplyCss() {
			@Override public void apply(Scene scene, boolean forceFontDefault) {
			}
		};
	}
}
