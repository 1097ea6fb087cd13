/*
 * Builds the Help menu definition. It has a Welcome item that opens the welcome dialog over the
 * messages stage, and on systems other than the Mac an About item.
 */
package assistant.window.menus;

import assistant.dialogs.WelcomeDialog;

import com.obtavio.menu.factory.MenuBase;
import com.obtavio.menu.menudef.MenuDef;
import com.obtavio.menu.menudef.MenuItemDef;

import cp.system.AppCommon;
import cp.window.AppWindowCommon;

import xmltool.lang.L;
import xmltool.misc.AppActions;

/**
 * The main help menu.
 */
public class MenuHelp extends MenuBase {

	public MenuHelp() {
		menu = new MenuDef(L.get("HELP_HOTKEY"));

		MenuItemDef welcomeAction = new MenuItemDef(L.get("WELCOME") + "...");
		// A new dialog is created on each click, so no state is kept between openings.
		welcomeAction.setOnAction(() -> new WelcomeDialog(AppWindowCommon.getMessagesStage()).open());
		menu.getItems().add(welcomeAction);

		// About is in the application menu on Mac.
		if (AppCommon.isNotMac) {
			MenuItemDef aboutAction = new MenuItemDef(L.get("ABOUT") + "...");
			aboutAction.setOnAction(() -> AppActions.showAbout());
			menu.getItems().add(aboutAction);
		}
	}
}
