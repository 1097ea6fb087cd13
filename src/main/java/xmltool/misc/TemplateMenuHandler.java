/*
 * Builds a JavaFX submenu of templates to add in, above or below the selected tree nodes, and
 * records each offered template so the same actions can run outside the menu. Construction does
 * all the work: it finds the display rule shared by the selection, adds its comma-separated
 * templatesAvailable entries, then the templateitem definitions enabled for the mode, and appends
 * the menu to the given list. Every item calls the insertion routine, which reads the selection
 * again when it fires.
 */
package xmltool.misc;

import assistant.img.AssistantImg;
import assistant.misc.NamedRunnable;

import com.obtavio.misc.Pair;
import com.obtavio.xml.misc.XmlUtilsCommon;

import java.util.ArrayList;
import java.util.List;

import javafx.collections.ObservableList;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;

import org.jdom2.Element;

import xmltool.Operator;
import xmltool.TreeNode;
import xmltool.lang.L;
import xmltool.rules.DisplayRule;
import xmltool.util.rcp.RcpTreeUtils;

public class TemplateMenuHandler {
	private final Operator o;
	private final ObservableList<MenuItem> parent;
	private final App.TEMPLATES_ADD_MODE mode;
	/**
	 * Pairs of the name handed to the insertion routine and the shown text; filled during
	 * construction and read by createTemplateItems.
	 */
	private List<Pair<String, String>> templatesAvailable = new ArrayList<>();
	
	public TemplateMenuHandler(Operator o, ObservableList<MenuItem> parent, App.TEMPLATES_ADD_MODE mode) {
		this.o = o;
		this.parent = parent;
		this.mode = mode;
		init();
	}
	
	private void init() {
		String menuText = null;
		if (mode == App.TEMPLATES_ADD_MODE.In) {
			menuText = L.get("ADD_TEMPLATE");
		} else if (mode == App.TEMPLATES_ADD_MODE.Above) {
			menuText = L.get("ADD_ABOVE");
		} else if (mode == App.TEMPLATES_ADD_MODE.Below) {
			menuText = L.get("ADD_BELOW");
		}
		Menu templateMenu = new Menu(menuText);
		boolean hasItems = false;
		
		List<TreeNode> nodesSelected = o.fileTree.getNodesSelected();
		DisplayRule rule = findSharedDisplayRule(o.fileView.displayRules, nodesSelected);
		
		List<DisplayRule> allMatchingRules = DisplayRule.getAllDisplayRules(o.fileView.displayRules, o.fileTree.getElements(nodesSelected));
		
		// Without one rule shared by all selected nodes nothing is offered, including the
		// templateitem definitions from the matching rules.
		if (rule != null) {
			String templatesString = rule.getChild("templatesAvailable");
			String[] templates = new String[0];
			// Splitting does not trim, so spaces around commas stay in the names.
			if (templatesString != null)
				templates = templatesString.split(",");

			for (int i = 0; i < templates.length; i++) {
				String name = templates [i];
				String nameDisplayed = name;
				// The prefix is stripped only from the shown text; the full name is kept so the
				// insertion routine can recognise internal templates.
				if (nameDisplayed.startsWith(Constants.INTERNAL_TEMPLATES_PREFIX))
					nameDisplayed = nameDisplayed.substring(Constants.INTERNAL_TEMPLATES_PREFIX.length());
				templatesAvailable.add(Pair.get(name, nameDisplayed));
				MenuItem action = createTemplateMenuItem(nameDisplayed, name, null);
				templateMenu.getItems().add(action);
				hasItems = true;
			}
			
			List<Element> templateElements = RuleUtils.collectChildren(allMatchingRules, "onMatch", "templates", "templateitem");
			boolean itemsAdded = addTemplatesWithNewDefinition(templateElements, templateMenu, mode);
			if (itemsAdded) {
				hasItems = true;
			}	
		}
		if (!hasItems) {
			MenuItem dummyAction = new MenuItem("<" + L.get("NONE") + ">");
			dummyAction.setDisable(true);
			templateMenu.getItems().add(dummyAction);
		}
		// With no parent the menu is discarded, but templatesAvailable is still filled.
		if (parent != null)
			parent.add(templateMenu);
	}
	
	private boolean addTemplatesWithNewDefinition(List<Element> templates, Menu mainMenu, App.TEMPLATES_ADD_MODE mode) {
		boolean hasItems = false;
		for (Element template : templates) {
			// Each item must opt in to the mode with forAddAbove, forAddBelow or forAddIn, each
			// defaulting to false.
			if (mode == App.TEMPLATES_ADD_MODE.Above) {
				if (!XmlUtils.getBooleanChildValue(template, "forAddAbove", false))
					continue;
			} else if (mode == App.TEMPLATES_ADD_MODE.Below) {
				if (!XmlUtils.getBooleanChildValue(template, "forAddBelow", false))
					continue;
			} else if (mode == App.TEMPLATES_ADD_MODE.In) {
				if (!XmlUtils.getBooleanChildValue(template, "forAddIn", false))
					continue;
			}
			String title = XmlUtils.getAttributeValue(template, "title");
			String filename = XmlUtilsCommon.getChildValue(template, "filename");
			String icon = XmlUtilsCommon.getChildValue(template, "icon");
			
			String menuPathStr = XmlUtilsCommon.getChildValue(template, "menupath");
			// Plain concatenation, so menupath must end with a slash to form a path. A missing
			// menupath puts the template in the main menu.
			if (menuPathStr == null) menuPathStr = "";
			String pathAndFilename = menuPathStr + filename;

			MenuItem action = createTemplateMenuItem(title, pathAndFilename, icon);
			
			// For menupath "Forms/Basic/" and filename "order" the action uses "Forms/Basic/order"
			// and the item lands in Forms > Basic.
			String[] menuPath = menuPathStr.split("/");
			
			templatesAvailable.add(Pair.get(pathAndFilename, title));
			
			Menu menu = ensureMenuExists(mainMenu, menuPath);
			menu.getItems().add(action);
			hasItems = true;
		}
		return hasItems;
	}		
	
	private Menu ensureMenuExists(Menu root, String[] path) {
		Menu current = root;
		
		// Empty segments, from a missing menupath or a doubled slash, are skipped; submenus are
		// reused by exact text and new ones appended at the end.
		for (String pathElem : path) {
			if (pathElem.length() == 0)
				continue;
			
			Menu found = null;
			for (MenuItem item : current.getItems()) {
				if (item instanceof Menu) {
					Menu menu = (Menu) item;
					if (pathElem.equals(menu.getText())) {
						found = menu;
						break;
					}
				}
			}
			
			if (found == null) {
				found = new Menu(pathElem);
				current.getItems().add(found);
			}
			
			current = found;
		}
		return current;
	}
	private MenuItem createTemplateMenuItem(String title, String pathAndFilename, String iconFilename) {
		MenuItem item = new MenuItem(title); 
		// Without this, underscores in titles would be taken as mnemonic markers and hidden.
		item.setMnemonicParsing(false);
		item.setOnAction(e -> triggerAddTemplate(pathAndFilename));
		
		if (iconFilename != null) {
			item.setGraphic(AssistantImg.getIconsImageView(iconFilename));
		}		
		return item;
	}
	
	/**
	 * Adds the template once per node selected when the action fires, appending .xml to the name.
	 */
	private void triggerAddTemplate(String templateName) {
		List<TreeNode> nodesSelected = o.fileTree.getNodesSelected();
		for (TreeNode curr : nodesSelected) {
			if (templateName.startsWith(Constants.INTERNAL_TEMPLATES_PREFIX)) {
				App.addApplicationTemplate(o, curr.getElement(), templateName + ".xml");
			} else {
				// The next sibling, or null when there is none, is fetched before insertion and
				// passed with the add mode.
				TreeNode sibling = RcpTreeUtils.getNextSibling(curr);
				String filename = templateName + ".xml";
				App.addTemplate(o, curr.getElement(), filename, mode, sibling == null ? null : sibling.getElement());
			}
		}
	}
	
	/**
	 * Returns null if the selection is empty, if the nodes resolve to different rules, or if any
	 * node has no rule.
	 */
	private static DisplayRule findSharedDisplayRule(List<DisplayRule> rules, List<TreeNode> nodes) {
		DisplayRule rule = null;
		for (int i = 0; i < nodes.size(); i++) {
			if (i == 0) {
				rule = Utils.getLastDisplayRuleMatching(rules, nodes.get(i).getElement());
			} else { 
				DisplayRule found = Utils.getLastDisplayRuleMatching(rules, nodes.get(i).getElement());
				if (found == null) {
					rule = null;
					break;
				} else {
					// A first node without a rule leaves rule null, so any later match differs and
					// the result stays null.
					if (!found.equals(rule)) {
						rule = null;
						break;
					}
				}
			}
		}
		return rule;
	}

	/**
	 * Each recorded template becomes a runnable named by its shown text that acts like clicking
	 * it; duplicates stay.
	 */
	public List<NamedRunnable> createTemplateItems() {
		List<NamedRunnable> list = new ArrayList<>();
		for (Pair<String, String> template : templatesAvailable) {
			NamedRunnable runnable = new NamedRunnable(template.getSecond()) {
				
				@Override
				public void run() {
					triggerAddTemplate(template.getFirst());					
				}
			};
			list.add(runnable);
		}
		return list;
	}
}
