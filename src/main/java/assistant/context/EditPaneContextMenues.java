/*
 * Supplies context-menu event handlers for the content, attribute and namespace titles and for the
 * title and templates areas of an edit pane. The three title handlers refresh the allowed actions,
 * then rebuild their menu from EditOperations actions on every opening. The title and templates
 * handlers build their single adjust item on first opening and reuse it. Each adjust item defers a
 * select call on the operator's file operations with Platform.runLater. All handlers are created
 * in the constructor.
 */
package assistant.context;

import assistant.operations.EditOperations;

import cp.context.ContextMenuCommon;

import javafx.application.Platform;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.input.ContextMenuEvent;

import xmltool.lang.L;

public class EditPaneContextMenues extends ContextMenuBase {

	/**
	 * NamespaceTitle answers false to both isAttribute and isContent.
	 */
	public enum ContextMenuType {
		ContentTitle, AttrTitle, NamespaceTitle;
		
		public boolean isAttribute() {
			return this==AttrTitle;
		}
		public boolean isContent() {
			return this==ContentTitle;
		}
	};
	
	/**
	 * One menu instance per kind, kept for the object's lifetime so each opening refills or reuses
	 * the same menu.
	 */
	private ContextMenu menuContentTitle=new ContextMenu();
	private ContextMenu menuAttrTitle=new ContextMenu();
	private ContextMenu menuNamespaceTitle=new ContextMenu();
	private ContextMenu menuTitle=new ContextMenu();
	private ContextMenu menuTemplates=new ContextMenu();
	
	/**
	 * Maps each type to its handler; the final null branch is reached only when menuType is null.
	 */
	public EventHandler<ContextMenuEvent> getHandler(final ContextMenuType menuType) {
		if (menuType==ContextMenuType.ContentTitle)
			return handlerContentTitle;
		else if (menuType==ContextMenuType.AttrTitle)
			return handlerAttrTitle;
		else if (menuType==ContextMenuType.NamespaceTitle)
			return handlerNamespaceTitle;
		else return null;
	}
	
	public EventHandler<ContextMenuEvent> getMenuTitle() {
		return handlerTitle;
	}
	
	public EventHandler<ContextMenuEvent> getMenuTemplates() {
		return handlerTemplates;
	}
	
	private EditOperations editOperations;
	private EventHandler<ContextMenuEvent> handlerContentTitle;
	private EventHandler<ContextMenuEvent> handlerAttrTitle;
	private EventHandler<ContextMenuEvent> handlerNamespaceTitle;
	private EventHandler<ContextMenuEvent> handlerTitle;
	private EventHandler<ContextMenuEvent> handlerTemplates;
	
	public EditPaneContextMenues(final EditOperations editOperations) {
		this.editOperations=editOperations;
		initHandlers();
	}
	
	private void initHandlers() {
		
		handlerContentTitle=new EventHandler<ContextMenuEvent>() {
			@Override
			public void handle(final ContextMenuEvent e) {
				// Must run before the items are built, because createMenuItem reads each action's
				// enabled flag at build time.
				editOperations.updateActionsAllowed();
				final ContextMenu contextMenu=menuContentTitle;
				final ObservableList<MenuItem> menu=contextMenu.getItems();
				// Clearing first keeps items from piling up, since this menu is refilled on every
				// opening.
				menu.clear();
				menu.add(createMenuItem(editOperations.addContentTitleQuickAction));
				menu.add(createMenuItem(editOperations.addContentTitleAction));
				menu.add(new SeparatorMenuItem());
				menu.add(createMenuItem(editOperations.addCommentTitleAction));
				menu.add(createMenuItem(editOperations.addTextTitleAction));
				menu.add(createMenuItem(editOperations.addCDataTitleAction));
				menu.add(createMenuItem(editOperations.addPITitleAction));
				menu.add(new SeparatorMenuItem());
				final MenuItem itemAdjust=new MenuItem(L.dots("ADJUST_DISPLAY"));
				// runLater lets the menu event finish before select is called with the segments
				// onMatch and display.
				itemAdjust.setOnAction(event -> Platform.runLater(() -> editOperations.getOperator().fileOperations.select("onMatch","display")));
				menu.add(itemAdjust);
				ContextMenuCommon.showContextMenu(contextMenu, e);
			}
		};
		
		handlerAttrTitle=new EventHandler<ContextMenuEvent>() {
			@Override
			public void handle(final ContextMenuEvent e) {
				editOperations.updateActionsAllowed();
				final ContextMenu contextMenu=menuAttrTitle;
				final ObservableList<MenuItem> menu=contextMenu.getItems();
				menu.clear();
				menu.add(createMenuItem(editOperations.addAttributeTitleQuickAction));
				menu.add(createMenuItem(editOperations.addAttributeTitleAction));
				menu.add(new SeparatorMenuItem());
				final MenuItem itemAdjust=new MenuItem(L.dots("ADJUST_DISPLAY"));
				itemAdjust.setOnAction(event -> Platform.runLater(() -> editOperations.getOperator().fileOperations.select("onMatch","display")));
				menu.add(itemAdjust);
				ContextMenuCommon.showContextMenu(contextMenu, e);
			}
		};
		
		handlerNamespaceTitle=new EventHandler<ContextMenuEvent>() {
			@Override
			public void handle(final ContextMenuEvent e) {
				editOperations.updateActionsAllowed();
				final ContextMenu contextMenu=menuNamespaceTitle;
				final ObservableList<MenuItem> menu=contextMenu.getItems();
				menu.clear();
				menu.add(createMenuItem(editOperations.addNamespaceTitleAction));
				// Unlike the other two title menus, this one has a single action and no adjust
				// item.
				ContextMenuCommon.showContextMenu(contextMenu, e);
			}
		};
		
		handlerTitle=new EventHandler<ContextMenuEvent>() {
			@Override
			public void handle(final ContextMenuEvent e) {
				final ObservableList<MenuItem> menu=menuTitle.getItems();
				// The adjust item is built only on the first opening; later openings show the same
				// menu unchanged.
				if (menu.isEmpty()) {
					final MenuItem itemAdjust=new MenuItem(L.dots("TITLE_ADJUST"));
					itemAdjust.setOnAction(event -> Platform.runLater(() -> editOperations.getOperator().fileOperations.select("onMatch","showTitle")));
					menu.add(itemAdjust);
				}
				ContextMenuCommon.showContextMenu(menuTitle,e);
			}
		};
		
		handlerTemplates=new EventHandler<ContextMenuEvent>() {
			@Override
			public void handle(final ContextMenuEvent e) {
				final ObservableList<MenuItem> menu=menuTemplates.getItems();
				if (menu.isEmpty()) {
					final MenuItem itemAdjust=new MenuItem(L.dots("TEMPLATES_ADJUST"));
					// Passes only the onMatch segment, unlike the title and content adjust items,
					// which add a second one.
					itemAdjust.setOnAction(event -> Platform.runLater(() -> editOperations.getOperator().fileOperations.select("onMatch")));
					menu.add(itemAdjust);
				}
				ContextMenuCommon.showContextMenu(menuTemplates,e);
			}
		};
		
	}
	
}
