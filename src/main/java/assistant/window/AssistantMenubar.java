/*
 * Builds the main menu bar from five menus, File, Edit, View, Extras and Help. It fills either a
 * Swing or a JavaFX bar depending on Startup.useSwingMenu. On macOS the JavaFX bar is set to use
 * the system menu bar. Both bars are always created and exposed, but only one receives the menus.
 * File-open state and allowed-action updates are passed on to the individual menus.
 */
package assistant.window;

import assistant.Startup;
import assistant.files.FileType;
import assistant.window.menus.MenuEdit;
import assistant.window.menus.MenuExtras;
import assistant.window.menus.MenuFile;
import assistant.window.menus.MenuHelp;
import assistant.window.menus.MenuView;

import cp.system.AppCommon;

import javafx.scene.control.MenuBar;

import javax.swing.JMenuBar;

import xmltool.Operator;

/**
 * Main menubar of the Assistant
 */
public class AssistantMenubar {

  private MenuBar menuBarFx = new MenuBar();
  private JMenuBar menuBarSwing = new JMenuBar();

  private MenuFile menuFile;
  private MenuEdit menuEdit;
  private MenuView menuView;
  private MenuExtras menuExtras;
  private MenuHelp menuHelp;

  public AssistantMenubar() {
    if (AppCommon.isMac) {
      menuBarFx.setUseSystemMenuBar(true);
    }
    init();
  }

  private void init() {

    menuFile = new MenuFile();
    menuEdit = new MenuEdit();
    menuView = new MenuView();
    menuExtras = new MenuExtras();
    menuHelp = new MenuHelp();

    // Each menu object offers a Swing and an FX form. Only the form for the chosen toolkit is
    // attached, so the other getter returns an empty bar.
    if (Startup.useSwingMenu()) {
      menuBarSwing.add(menuFile.getMenuSwing());
      menuBarSwing.add(menuEdit.getMenuSwing());
      menuBarSwing.add(menuView.getMenuSwing());
      menuBarSwing.add(menuExtras.getMenuSwing());
      menuBarSwing.add(menuHelp.getMenuSwing());
    }
    else {
      menuBarFx.getMenus().add(menuFile.getMenuFx());
      menuBarFx.getMenus().add(menuEdit.getMenuFx());
      menuBarFx.getMenus().add(menuView.getMenuFx());
      menuBarFx.getMenus().add(menuExtras.getMenuFx());
      menuBarFx.getMenus().add(menuHelp.getMenuFx());
    }
  }

  public MenuBar getMenuBar() {
    return menuBarFx;
  }

  public JMenuBar getMenuBarSwing() {
    return menuBarSwing;
  }

  /**
   * Extras and Help receive no file state; File gets the type and flags, Edit only the operator,
   * View the operator and flags.
   */
  public void setIsFileOpened(Operator o, FileType fileType, boolean isOpened, boolean hasContent) {
    menuFile.setIsFileOpened(fileType, isOpened, hasContent);
    menuEdit.setIsFileOpened(o);
    menuView.setIsFileOpened(o, isOpened, hasContent);
  }

  public void updateAllowedActions() {
    menuEdit.updateAllowedActions();
  }

}
