/*
 * Builds the extras menu. makeActions creates three items whose handlers call AppActions, and
 * fillMenu then adds them unless the option menus/extras/show is false. The options item and the
 * item icons are used only on platforms other than Mac.
 */
package assistant.window.menus;

import assistant.img.AssistantImg;

import com.obtavio.menu.factory.MenuBase;
import com.obtavio.menu.menudef.MenuDef;
import com.obtavio.menu.menudef.MenuItemDef;
import com.obtavio.menu.menudef.MenuSeparatorDef;
import com.obtavio.menu.menudef.base.MenuEntryDef;

import cp.system.AppCommon;

import java.util.List;

import xmltool.lang.L;
import xmltool.misc.AppActions;
import xmltool.misc.AppOptions;

/**
 * The main extras menu.
 */
public class MenuExtras extends MenuBase {
	
	private MenuItemDef manageTemplatesAction;
	private MenuItemDef editOptionsAction;
	private MenuItemDef editBasicsAction;
	
	public MenuExtras() {
		menu = new MenuDef(L.get("EXTRAS_HOTKEY"));
		makeActions();
		fillMenu();
	}
	
	private void fillMenu() {
		// When this option is false, the menu stays empty, although its items have already been
		// created.
		if (!AppOptions.getCustomizedOptionBoolean(new String[]{"menus", "extras", "show"}, true)) { return; }
		 
		List<MenuEntryDef> items = menu.getItems();
		
		items.add(manageTemplatesAction);
		items.add(new MenuSeparatorDef());
		items.add(editBasicsAction);
		// On Mac, editOptionsAction is created but never added to this menu.
		if (AppCommon.isNotMac) {
			items.add(editOptionsAction);
		}
	}
	
	private void makeActions() {
		editOptionsAction = new MenuItemDef(L.get("MENU_OPTIONS") + "...");
		editOptionsAction.setOnAction(() -> AppActions.openPreferences());
		
		editBasicsAction = new MenuItemDef(L.get("EDIT_BASICS") + "...");
		editBasicsAction.setOnAction(() -> AppActions.openDialogBasics());
		
		manageTemplatesAction = new MenuItemDef(L.get("MANAGE_TEMPLATES") + "...");
		manageTemplatesAction.setOnAction(() -> AppActions.openTemplates());
		
		if (AppCommon.isNotMac) {
			initIcons();
		}
	}
	
	private void initIcons() {
		editOptionsAction.setGraphic(AssistantImg.getImageDescriptorApplication("wrench2.gif"));
		manageTemplatesAction.setGraphic(AssistantImg.getImageDescriptorApplication("images.png"));
	}
	
	
}
