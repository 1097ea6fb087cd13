/*
 * Builds the View menu as toolkit-neutral item definitions that the base class turns into a JavaFX
 * or Swing menu. The constructor creates the items, restores the saved "show elements with
 * children" state, then arranges them into the main menu, a layout submenu and a ruleset submenu.
 * Callers use setIsFileOpened to enable or disable items for the current file and to sync the
 * split radio buttons with that file's view. The ruleset submenu is refilled each time it opens,
 * from the rules document and the file selected in the main window, and choosing an entry applies
 * that ruleset to the file.
 */
package assistant.window.menus;

import assistant.Startup;
import assistant.img.AssistantImg;
import assistant.window.AssistantWindow;

import com.obtavio.menu.factory.MenuBase;
import com.obtavio.menu.factory.MenuFactory;
import com.obtavio.menu.menudef.CheckMenuItemDef;
import com.obtavio.menu.menudef.MenuDef;
import com.obtavio.menu.menudef.MenuItemDef;
import com.obtavio.menu.menudef.MenuSeparatorDef;
import com.obtavio.menu.menudef.RadioMenuItemDef;
import com.obtavio.menu.menudef.base.MenuEntryDef;

import cp.system.AppCommon;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Menu;

import javax.swing.JMenu;

import xmltool.Operator;
import xmltool.lang.L;
import xmltool.misc.App;
import xmltool.misc.AppActions;
import xmltool.misc.AppOptions;
import xmltool.misc.MappingUtils;

public class MenuView extends MenuBase {
    /**
     * Label of the first ruleset entry, which stands for "no ruleset"; createRuleAction compares
     * an entry's label against it to turn that choice into null.
     */
    private static String NO_RULESET_STRING = "<" + L.get("NO_RULES") + ">";

    private MenuDef menuSelectRuleset;
    private MenuItemDef editRulesAction;

    private MenuItemDef showTreeOptions;
    private CheckMenuItemDef showElementsWithChildrenAction;

    private MenuDef menuLayout;
    private RadioMenuItemDef radioSplitVertical;
    private RadioMenuItemDef radioSplitHorizontal;
    private MenuItemDef fileInWindowAction;
    private MenuItemDef showTexteditAction;

    /**
     * The order matters: makeActions fills the item fields that initValues and fillMenu read, and
     * menuLayout must exist before fillMenu adds items to it.
     */
    public MenuView() {
        menu = new MenuDef(L.get("VIEW_HOTKEY"));
        menuLayout = new MenuDef(L.get("MENU_LAYOUT"));
        makeActions();
        initValues();
        fillMenu();
    }

    @Override
    public Menu getMenuFx() {
        // The toggle group is set only after the base class has built the JavaFX menu, so the two
        // split options exclude each other in the built menu.
        Menu created = super.getMenuFx();
        MenuFactory.setToggleGroup(radioSplitHorizontal, radioSplitVertical);
        return created;
    }

    @Override
    public JMenu getMenuSwing() {
        // Same as the JavaFX variant: the two split radio items are grouped after the Swing menu
        // is built.
        JMenu created = super.getMenuSwing();
        MenuFactory.setToggleGroup(radioSplitHorizontal, radioSplitVertical);
        return created;
    }

    /**
     * isOpened controls the tree and text-editor items, and hasContent controls "open in window";
     * the two split radios are only enabled when the operator has a fileView.
     */
    public void setIsFileOpened(Operator o, boolean isOpened, boolean hasContent) {
        showTreeOptions.setDisable(!isOpened);
        showElementsWithChildrenAction.setDisable(!isOpened);
        showTexteditAction.setDisable(!isOpened);
        fileInWindowAction.setDisable(!hasContent);

        boolean isXmlFile = o != null && o.fileView != null;
        // Without a file view, the radios keep their last selection and are only disabled.
        if (isXmlFile) {
            boolean vertical = o.fileView.getSplitVertical();
            if (vertical) {
                radioSplitVertical.setSelected(true);
            } else {
                radioSplitHorizontal.setSelected(true);
            }
        }

        radioSplitVertical.setDisable(!isXmlFile);
        radioSplitHorizontal.setDisable(!isXmlFile);
    }

    private void fillMenu() {
        List<MenuEntryDef> items = menu.getItems();

        menuSelectRuleset = new MenuDef(L.get("SELECT_RULESET"));
        // The submenu starts with a disabled placeholder, so it is not empty before it is opened
        // for the first time.
        addItemNotAvailable();

        // Vertical is the default until setIsFileOpened copies the actual split of a file's view.
        radioSplitVertical.setSelected(true);

        // move to dockinfo?
        menuLayout.getItems().add(fileInWindowAction);
        menuLayout.getItems().add(new MenuSeparatorDef());
        menuLayout.getItems().add(radioSplitVertical);
        menuLayout.getItems().add(radioSplitHorizontal);

        items.add(showTreeOptions);
        items.add(showElementsWithChildrenAction);
        items.add(new MenuSeparatorDef());

        items.add(menuSelectRuleset);
        items.add(editRulesAction);
        items.add(new MenuSeparatorDef());

        // delete? :
        items.add(showTexteditAction);
        items.add(menuLayout);

        // ruleset entries are rebuilt each time the submenu opens
        menuSelectRuleset.setOnShowing(() -> updateRulesActions());
    }

    private void initValues() {
        // Reads the flag from the "appState" element and falls back to false when it is absent.
        boolean showRowsWithChildren = AppOptions.getBooleanOption(AppOptions.getMainElement("appState"), "showRowsWithChildren", false);
        showElementsWithChildrenAction.setSelected(showRowsWithChildren);
    }

    private void makeActions() {
        // todo check activation:
        editRulesAction = new MenuItemDef(L.get("EDIT_RULES") + "...");
        editRulesAction.setOnAction(() -> AppActions.editRules());

        showTreeOptions = new MenuItemDef(L.get("MENU_SHOW_TREE_CONTENTS") + "...");
        showTreeOptions.setOnAction(() -> AppActions.showTreeOptions());

        showElementsWithChildrenAction = new CheckMenuItemDef(L.get("SHOW_ELEMENTS_WITH_CHILDREN"));
        // Saves the new checkbox state first and then refreshes every open file, so the trees are
        // redrawn with that setting.
        showElementsWithChildrenAction.setOnAction(() -> {
            AppOptions.setOption(AppOptions.getMainElement("appState"), "showRowsWithChildren", showElementsWithChildrenAction.getSelected());
            AssistantWindow.inst.refreshAllFiles();
                });

        fileInWindowAction = new MenuItemDef(L.get("OPEN_IN_WINDOW"));
        fileInWindowAction.setOnAction(() -> AppActions.openInWindow());

        radioSplitVertical = new RadioMenuItemDef(L.get("VIEW_SPLIT_VERTICAL"));
        radioSplitVertical.setOnAction(() -> AppActions.setSplit(true));

        radioSplitHorizontal = new RadioMenuItemDef(L.get("VIEW_SPLIT_HORIZONTAL"));
        radioSplitHorizontal.setOnAction(() -> AppActions.setSplit(false));

        showTexteditAction = new MenuItemDef(L.dots("OPEN_XML_CODE"));
        showTexteditAction.setOnAction(() -> AppActions.openTextedit());

        // Icons are set only on systems other than Mac.
        if (AppCommon.isNotMac) {
            initIcons();
        }
    }

    private void initIcons() {
        editRulesAction.setGraphic(AssistantImg.getImageDescriptorApplication("table_edit.png"));
    }

    /**
     * Rebuilds the ruleset submenu from scratch each time it opens: a disabled placeholder when no
     * file is selected in the main window or that file is not an editable user file, otherwise the
     * "no ruleset" entry followed by one entry for each ruleset name, with the current choice
     * checked.
     */
    private void updateRulesActions() {
        menuSelectRuleset.getItems().clear();

        boolean rulesetsNotAvailable = App.fileSelectedInMainWindow == null || !App.fileSelectedInMainWindow.o.isEditableUserFile();
        if (rulesetsNotAvailable) {
            addItemNotAvailable();
        } else {
            ArrayList<String> names = MappingUtils.getRulesetNames(AppOptions.rulesDocument.getRootElement());
            menuSelectRuleset.getItems().add(createRuleAction(NO_RULESET_STRING));
            for (String name : names) {
                menuSelectRuleset.getItems().add(createRuleAction(name));
            }
            updateRuleSelected();
        }

        // The definitions have changed after the menu was built, so they are pushed into whichever
        // implementation is in use, Swing or JavaFX.
        if (Startup.useSwingMenu()) {
            MenuFactory.updateMenu(menuSelectRuleset, menuSelectRuleset.getImplSwing());
        } else {
            MenuFactory.updateMenu(menuSelectRuleset, menuSelectRuleset.getImplFx());
        }
    }

    private void addItemNotAvailable() {
        MenuItemDef placeholder = new MenuItemDef(L.get("NOT_AVAILABLE"));
        placeholder.setDisable(true);
        menuSelectRuleset.getItems().add(placeholder);
    }

    /**
     * Only called once every entry is a check item, which rules out the placeholder and keeps the
     * casts valid. Example: for names a and b with "b" selected, the entries are [no ruleset, a,
     * b] and only the third is checked.
     */
    private void updateRuleSelected() {
        for (MenuEntryDef curr : menuSelectRuleset.getItems()) {
            CheckMenuItemDef checkboxDef = (CheckMenuItemDef) curr;
            checkboxDef.setSelected(false);
        }

        if (App.fileSelectedInMainWindow == null) {
            return;
        }

        String selected = App.fileSelectedInMainWindow.o.fileView.getRulesetSelectedName();
        // When no ruleset is selected, the "no ruleset" entry, which always comes first, is
        // checked.
        if (selected == null) {
            MenuEntryDef first = menuSelectRuleset.getItems().get(0);
            CheckMenuItemDef checkboxDef = (CheckMenuItemDef) first;
            checkboxDef.setSelected(true);
        } else {
            for (MenuEntryDef curr : menuSelectRuleset.getItems()) {
                if (curr.getLabel().equals(selected)) {
                    CheckMenuItemDef checkboxDef = (CheckMenuItemDef) curr;
                    checkboxDef.setSelected(true);
                }
            }
        }

    }

    /**
     * The file is taken from the main window when the entry is clicked, not when the entry was
     * built.
     */
    private CheckMenuItemDef createRuleAction(String rulesetName) {
        CheckMenuItemDef item = new CheckMenuItemDef(rulesetName);
        item.setOnAction(() -> {
            String selected = rulesetName;
                    if (selected.equals(NO_RULESET_STRING)) {
                        selected = null;
                    }
                    App.fileSelectedInMainWindow.selectRuleset(selected);
                });
        return item;
    }
}
