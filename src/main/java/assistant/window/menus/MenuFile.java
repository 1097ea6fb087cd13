/*
 * Builds the File menu as a definition that the base class can turn into a JavaFX or Swing menu.
 * The constructor first creates each item with its action and shortcut, then adds them in
 * separated groups, and finally disables the items that need a file. Callers then call
 * setIsFileOpened whenever the selected file changes, so the enabled state follows the main
 * window.
 */
package assistant.window.menus;

import assistant.dialogs.DialogExport;
import assistant.files.FileType;
import assistant.window.AssistantWindow;

import com.obtavio.menu.factory.MenuBase;
import com.obtavio.menu.factory.MenuFactory;
import com.obtavio.menu.menudef.MenuDef;
import com.obtavio.menu.menudef.MenuItemDef;
import com.obtavio.menu.menudef.MenuSeparatorDef;
import com.obtavio.menu.menudef.base.MenuEntryDef;
import com.obtavio.fx.util.FxKeyUtils;

import cp.system.AppCommon;
import cp.window.AppWindowCommon;

import java.util.List;

import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import xmltool.lang.L;
import xmltool.misc.App;
import xmltool.misc.AppActions;
import xmltool.misc.AppOptions;

/**
 * The main file menu.
 */
public class MenuFile extends MenuBase {

	private MenuItemDef newAction;
	private MenuItemDef openAction;
	private MenuItemDef saveAction;
	private MenuItemDef saveAsAction;
	private MenuItemDef closeAction;
	private MenuItemDef closeAllAction;
	private MenuItemDef addToFavoritesAction;
	private MenuItemDef exportAction;
	private MenuItemDef exitAction;

	public MenuFile() {
		menu = new MenuDef(L.get("FILE_HOTKEY"));
		// Must run before fillMenu, which adds the item fields and would otherwise add nulls.
		makeActions();
		fillMenu();
		// A null file type is allowed here only because isOpened is false, so each && stops before
		// fileType is read.
		setIsFileOpened(null, false, false);
	}

	/**
	 * Saving needs an open file, closing any content; favorites take saved files only, export
	 * takes documents.
	 */
	public void setIsFileOpened(FileType fileType, boolean isOpened, boolean hasContent) {
		// Close All and the items without a file dependency are never disabled here.
		MenuFactory.setEnabled(isOpened, saveAction, saveAsAction);
		// Close depends on hasContent rather than isOpened, so it can stay enabled when content is
		// shown without an open file.
		MenuFactory.setEnabled(hasContent, closeAction);
		// The file type must be non-null whenever isOpened is true.
		MenuFactory.setEnabled(isOpened && fileType.isNormal(), addToFavoritesAction);
		MenuFactory.setEnabled(isOpened && fileType.isNormalOrNew(), exportAction);
	}

	private void fillMenu() {
		List<MenuEntryDef> items = menu.getItems();

		items.add(newAction);
		items.add(openAction);
		items.add(new MenuSeparatorDef());
		items.add(saveAction);
		items.add(saveAsAction);
		items.add(new MenuSeparatorDef());
		items.add(closeAction);
		items.add(closeAllAction);
		items.add(new MenuSeparatorDef());
		items.add(addToFavoritesAction);
		items.add(exportAction);
		// Quit is in the application menu on Mac.
		if (AppCommon.isNotMac) {
			items.add(new MenuSeparatorDef());
			// Without this item, quitting on the Mac goes through the application menu.
			items.add(exitAction);
		}
	}

	private void makeActions() {
		newAction = new MenuItemDef(L.get("NEW"));
		newAction.setOnAction(() -> AppActions.startNewFile());

		openAction = new MenuItemDef(L.get("OPEN") + "...");
		openAction.setOnAction(() -> AppActions.openFile());
		openAction.setAccelerator(FxKeyUtils.meta("O"));

		saveAction = new MenuItemDef(L.get("SAVE"));
		saveAction.setOnAction(() -> AppActions.saveFileCurrent());
		saveAction.setAccelerator(FxKeyUtils.meta("S"));

		saveAsAction = new MenuItemDef(L.get("SAVE_AS") + "...");
		// Unlike Save, this calls the file selected in the main window directly instead of going
		// through AppActions.
		saveAsAction.setOnAction(() -> App.fileSelectedInMainWindow.o.saveToFile(true));
		saveAsAction.setAccelerator(FxKeyUtils.metaShift("S"));

		closeAction = new MenuItemDef(L.get("CLOSE"));
		closeAction.setOnAction(() -> AppActions.closeContentCurrent());

		closeAllAction = new MenuItemDef(L.get("CLOSE_ALL"));
		closeAllAction.setOnAction(() -> AppActions.closeFiles());

		addToFavoritesAction = new MenuItemDef(L.get("ADD_TO_FAVORITES"));
		addToFavoritesAction.setOnAction(() -> {
			// Stores the selected file together with its selected ruleset name under
			// "favoriteFiles", then refreshes the window's favorites so the new entry shows at
			// once.
			AppOptions.setFileRulesetPair("favoriteFiles", App.fileSelectedInMainWindow.o.getUserFile(),
					App.fileSelectedInMainWindow.getRulesetSelectedName());
			AssistantWindow.inst.updateFavorites();
		});

		exportAction = new MenuItemDef(L.get("EXPORT") + "...");
		exportAction.setOnAction(() -> new DialogExport(AppWindowCommon.getMessagesStage(), L.get("EXPORT")).open());

		// Ends the program as closing the main window does, so the same questions are asked and
		// the options are written.
		exitAction = new MenuItemDef(L.get("EXIT"));
		exitAction.setOnAction(() -> {
			Stage stage = AppWindowCommon.getStageMainWindow();
			stage.fireEvent(new WindowEvent(stage, WindowEvent.WINDOW_CLOSE_REQUEST));
		});
	}
}
