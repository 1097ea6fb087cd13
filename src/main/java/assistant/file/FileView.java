/*
 * Builds and runs the docked window for one open XML file: a tree dock and an edit dock share a
 * DockStation, and text-editor, find and tree-options docks are created when first asked for. The
 * constructor reads the file type queued in App, builds the child panes, fills the tree and text,
 * picks a ruleset and then clears the dirty flag, while getContent lays out the docks afterwards.
 * Ruleset choice is handed to the toolbar, and updateDisplayRules rebuilds displayRules from the
 * chosen ruleset element and reloads the tree. The dirty flag drives the save button, the tab
 * title star and the save prompt in requestClose, and edit commands go to FileOperations actions
 * or the XML manager.
 */
package assistant.file;

import assistant.file.component.FileViewToolbar;
import assistant.file.tree.FileTree;
import assistant.file.tree.FileTreeOptions;
import assistant.files.FileInst;
import assistant.files.FileType;
import assistant.operations.FileOperations;
import assistant.window.AssistantWindow;

import com.anchorage.docks.containers.StageFloatable;
import com.anchorage.docks.node.DockNode;
import com.anchorage.docks.node.interfaces.DockNodeCloseRequestHandler;
import com.anchorage.docks.node.interfaces.IDockStationListener;
import com.anchorage.docks.stations.DockStation;
import com.anchorage.system.AnchorageSystem;
import com.anchorage.system.interfaces.IDockGlobalListener;
import com.obtavio.fx.dialog.base.FxDialogBase;
import com.obtavio.fx.font.FontSetting;
import com.obtavio.misc.EqualsUtil;
import com.obtavio.misc.Pair;
import com.obtavio.misc.PathSteps;
import com.obtavio.util.FxRect;
import com.obtavio.xml.factory.PathStepsFactory;
import com.obtavio.xml.raw.AttributeUtils;

import components.recent.FileListEntry;

import cp.util.FxBase;
import cp.window.AppWindowCommon;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.layout.BorderPane;

import org.jdom2.Attribute;
import org.jdom2.Content;
import org.jdom2.Element;

import xmltool.Operator;
import xmltool.lang.L;
import xmltool.message.MessageDialog;
import xmltool.misc.App;
import xmltool.misc.AppOptions;
import xmltool.misc.AppOptionsConstants;
import xmltool.misc.AppPreferences;
import xmltool.misc.RuleUtils;
import xmltool.misc.XmlUtils;
import xmltool.rules.DisplayRule;
import xmltool.rules.extended.GlobalRuleSettings;

public class FileView {

	public Operator o;

	private BorderPane borderPane = new BorderPane();
	private DockStation station;

	private FileTree fileTree;
	private FileTreeOptions fileTreeOptions;
	private FileText fileText;
	private FindPane fileFind;
	private EditPane content;

	/**
	 * dockNodeTree and dockNodeContent are created in getContent; the tree-options, text and find
	 * docks stay null until first shown, and dockNodeText goes back to null whenever the text dock
	 * is closed, so null means no text editor is open.
	 */
	private DockNode dockNodeTree;
	private DockNode dockNodeTreeOptions;
	private DockNode dockNodeContent;
	private DockNode dockNodeText;
	private DockNode dockNodeFind;

	/**
	 * Set only through setDirty, which keeps the save button, the text pane and the tab title in
	 * step with it.
	 */
	private boolean dirty = false;
	/**
	 * While false, selectContentInTextedit and selectAttributeInTextedit return at once without
	 * touching the text editor.
	 */
	private boolean selectInTextedit = false;

	/**
	 * Cleared and refilled in place by updateDisplayRules rather than replaced, so anyone holding
	 * this list sees the new rules.
	 */
	public List<DisplayRule> displayRules = new ArrayList<>();
	/**
	 * Name of the current ruleset or null; the ruleset element itself is looked up again by name
	 * through RuleUtils whenever it is needed.
	 */
	private String rulesetSelected = null;

	private FileOperations fileOperations;

	private FileViewToolbar toolbar;

	/**
	 * Mirrors the last setSplit call; true matches the RIGHT placement that getContent uses.
	 */
	private boolean splitVertical = true;

	private boolean texteditOpenedFirstTime = true;

	public FileView(Operator o) {
		this.o = o;
		// The view is stored on the passed object before any child pane is constructed.
		this.o.fileView = this;
		init();

		// Must run before the panes and the later steps, since initRuleset, initMisc and the check
		// below all read o.fileType.
		initFileType();
		toolbar = new FileViewToolbar(o);
		fileOperations = new FileOperations(o);

		fileText = new FileText(o);
		fileTreeOptions = new FileTreeOptions(o);
		fileTree = new FileTree(o, this);
		fileFind = new FindPane(o);
		content = new EditPane(o);

		// The tree and text are filled only after every pane exists, and setDirty(false) comes
		// last so the initial load does not leave the file marked as edited.
		reloadTree();
		updateTextedit();
		initRuleset();
		initMisc();
		setDirty(false);

		if (o.fileType == FileType.FILE_TYPE_NORMAL) {
			toolbar.selectRulesFirst();
		}

		fileTree.selectRootNode();
	}

	private void init() {
		// The listener is global to AnchorageSystem and fires for dock nodes of every view; the
		// equals check clears dockNodeText only when this view's own text dock was closed, which
		// keeps hasTextedit accurate after the user closes it from the dock.
		AnchorageSystem.addGlobalListener(new IDockGlobalListener() {

			@Override
			public void floatableFocusGained(StageFloatable floatable) {
				// NOOP
			}

			@Override
			public void closingDockNodeFinished(DockNode node, StageFloatable stageBefore, boolean floatingBefore) {
				if (dockNodeText == null) {
					return;
				}
				if (node.equals(dockNodeText)) {
					dockNodeText = null;
				}
			}
		});
	}

	private void initFileType() {
		// Consumes the one-shot App.nextFileTypeToOpen and resets it to NORMAL, so a later view
		// opened without setting it is treated as a normal file.
		o.fileType = App.nextFileTypeToOpen;
		App.nextFileTypeToOpen = FileType.FILE_TYPE_NORMAL;
	}

	private void initRuleset() {
		boolean showSelectRuleset = AppOptions.getCustomizedOptionBoolean(new String[] { "misc", "showSelectRuleset" }, true);
		if (!showSelectRuleset) {
		}

		if (o.fileType == FileType.FILE_TYPE_PREFERENCES) {
			o.xmlManager.setEncoding("UTF-8");
		} else if (o.fileType == FileType.FILE_TYPE_RULES) {
			o.xmlManager.setEncoding("UTF-8");
		}

		// A ruleset queued in App wins: it is first selected by name through the toolbar, and if
		// that fails its rules are built straight from the element with a null name, so
		// rulesetSelected stays null; the queue is then cleared.
		Element nextRuleset = App.nextRulessetToOpen;
		if (nextRuleset != null) {
			String rulesetName = nextRuleset.getAttributeValue("name");
			boolean success = selectRuleset(rulesetName);
			if (!success) {
				updateDisplayRules(nextRuleset, null);
			}
			App.nextRulessetToOpen = null;
		} else {

			// Otherwise the ruleset last remembered for this file is restored; every matching
			// entry is applied in turn, so the last match wins.
			List<FileListEntry> fileEntries = AppOptions.getFileRulesetPairs("lastRulesetsSelected");
			for (FileListEntry fileEntry : fileEntries) {
				if (fileEntry.getFile().equals(o.file)) {
					selectRuleset(fileEntry.getRulesetName());
				}
			}
		}
	}

	private void initMisc() {
		if (o.fileType == FileType.FILE_TYPE_NORMAL) {
			updateRecent();
		}
	}

	private void initTextedit() {
		boolean openTextedit = false;
		// The text dock opens here only when the global rule settings allow it, the OPEN_TEXTEDIT
		// preference (default false) is on and App.canShowTextedit is set.
		boolean showTexteditInRules = GlobalRuleSettings.getShowTextedit(o);
		if (showTexteditInRules) {
			openTextedit = AppPreferences.getUserPreferenceBoolean(AppOptionsConstants.OPEN_TEXTEDIT, false);
		} else {
			openTextedit = false;
		}
		if (App.canShowTextedit && openTextedit) {
			showTexteditInternal();
		}
	}

	public void setIsFloating(boolean floating) {
		// While floating, the view carries its own toolbar at the top and the tree's key listener
		// is active; docked back, both are removed.
		if (floating) {
			borderPane.setTop(toolbar.getFileToolbar());
		} else {
			borderPane.setTop(null);
		}

		o.fileTree.activateKeyListener(floating);
	}

	public boolean selectRuleset(String name) {
		// The window is told about the selection even when the toolbar could not select the name;
		// the toolbar's result is returned unchanged.
		boolean done = setRuleset(name);
		AssistantWindow.inst.applyRulesetSelected(this);
		return done;
	}

	/**
	 * marks the text as synchronized with file and restores content
	 */
	public void discardTextedit() {
		fileText.setDirty(false);
		updateTextedit();
	}

	public Node getContent(boolean openTextedit) {

		// Creates the two fixed docks; each call creates new dock nodes and a new station.
		dockNodeTree = AnchorageSystem.createDock(L.get("XML_TREE"), fileTree.getContent());
		dockNodeContent = AnchorageSystem.createDock(L.get("XML_EDIT"), content.getContent());

		station = AnchorageSystem.createStation();
		dockNodeTree.dock(station, DockNode.DockPosition.LEFT);
		// 25 percent width for tree
		dockNodeContent.dock(station, DockNode.DockPosition.RIGHT, 0.25);

		if (openTextedit) {
			createTextedit();
			showTexteditInternal();
		}

		// Both fixed docks start docked, so their title bars are hidden; the listener below shows
		// a bar only for a dock that ends up floating.
		dockNodeTree.getContent().hideBarPanel();
		dockNodeContent.getContent().hideBarPanel();

		station.addListener(new IDockStationListener() {

			@Override
			public void putDockFinished(DockNode nodeSource) {
				// NOOP
			}

			@Override
			public void dockFinished(DockNode nodeSource) {
				boolean floating = nodeSource.floatingProperty().get();
				if (floating) {
					nodeSource.getContent().showBarPanel();
				} else {
					nodeSource.getContent().hideBarPanel();
				}
			}
		});

		// May open the text dock again after the openTextedit branch, which does not duplicate it
		// because showTexteditInternal undocks any existing text dock first.
		initTextedit();

		borderPane.setCenter(station);
		return borderPane;
	}

	private void createTextedit() {
		// Each call wraps the same fileText content in a new DockNode; the close handler returns
		// fileText.onRequestClose(), so a false result vetoes the close.
		dockNodeText = AnchorageSystem.createDock(L.get("XML_CODE"), fileText.getContent());
		dockNodeText.setCloseRequestHandler(new DockNodeCloseRequestHandler() {
			@Override
			public boolean canClose() {
				return fileText.onRequestClose();
			}
		});
	}

	public void showTreeOptions() {
		// The tree-options dock is created once and reused; onShow refreshes it before it is
		// docked under the tree at 0.7.
		if (dockNodeTreeOptions == null) {
			dockNodeTreeOptions = AnchorageSystem.createDock(L.get("SHOW_TREE_CONTENTS"), fileTreeOptions.getContent());
		}
		fileTreeOptions.onShow();
		dockNodeTreeOptions.dock(dockNodeTree, DockNode.DockPosition.BOTTOM, 0.7);
	}

	public void closeTreeOptions() {
		if (dockNodeTreeOptions == null) {
			return;
		}
		dockNodeTreeOptions.undock();
	}

	public void showFind(String needle) {
		// A null or empty needle leaves the find pane closed and runs no search.
		if (needle == null || needle.isEmpty()) {
			return;
		}
		if (dockNodeFind == null) {
			dockNodeFind = AnchorageSystem.createDock(L.get("MENU_FIND"), fileFind.getContent());
		}
		dockNodeFind.dock(dockNodeContent, DockNode.DockPosition.BOTTOM, 0.6);
		fileFind.find(needle, true);
	}

	public void closeFind() {
		if (dockNodeFind == null) {
			return;
		}
		dockNodeFind.undock();
	}

	public boolean findVisible() {
		// The find dock counts as visible only if it has been created and is currently attached to
		// a station.
		return dockNodeFind != null && dockNodeFind.stationProperty().get() != null;
	}

	public void showTexteditInternal() {
		// Any existing text dock, docked or floating, is undocked and replaced by a fresh one, so
		// repeated calls move the editor back to the bottom of the station instead of adding a
		// second one.
		if (dockNodeText != null) {
			dockNodeText.undock();
		}
		createTextedit();
		dockNodeText.dock(station, DockNode.DockPosition.BOTTOM, 0.6);

		// The text is scrolled to the top only the first time the editor is shown in this view.
		if (texteditOpenedFirstTime) {
			fileText.scrollUp();
			texteditOpenedFirstTime = false;
		}
	}

	public void showTexteditInWindow() {
		// The window size is computed relative to the main window; an existing text dock's current
		// width and height replace it when overwriteSizeIfValid accepts them.
		FxRect rectangle = FxDialogBase.findSize(AppWindowCommon.getStageMainWindow(), 100, 50, 600.0, 500.0);

		// reuse size of previous text dock
		if (dockNodeText != null) {
			FxDialogBase.overwriteSizeIfValid(rectangle, dockNodeText.getWidth(), dockNodeText.getHeight());
			dockNodeText.undock();
		}
		createTextedit();
		// The title bar is shown because this dock starts floating, at offset 50, 50 from the
		// station.
		dockNodeText.getContent().showBarPanel();
		dockNodeText.dockAsFloating(borderPane.getScene().getWindow(), station, 50.0, 50.0, rectangle.getWidth(), rectangle.getHeight());
	}

	public void showTexteditOff() {
		if (dockNodeText == null) {// closed earlier by user
			return;
		}
		dockNodeText.undock();

		// Cleared so hasTextedit reports false and later calls return early.
		dockNodeText = null;
	}

	public boolean hasTextedit() {
		return dockNodeText != null;

	}

	public boolean isTexteditFloating() {
		// Precondition: a text dock must exist, so check hasTextedit first.
		return dockNodeText.getFloatableStage() != null;

	}

	public void hideTextedit() {
		if (dockNodeText != null) {
			dockNodeText.undock();
			dockNodeText = null;
		}
	}

	public void setTexteditFontSetting(FontSetting setting) {
		fileText.setFontSetting(setting);
	}

	public boolean requestClose() {
		// The file is made visible and selected before any prompt appears.
		AssistantWindow.inst.setFileVisible(this);
		App.setSelectedInMainWindow(this);

		// The text editor's own close check runs first; if it refuses, closing stops before any
		// save question.
		boolean texteditClosed = o.textedit.onRequestClose();
		if (!texteditClosed) {
			return false;
		}

		if (!isDirty()) {
			return true;
		}

		// Normal files show their absolute path, new files their name or the localized NEW for the
		// placeholder name, while rules and preferences show no path and change the title and
		// question instead.
		String filepathShown = null;
		String saveTitle = L.get("SAVE_FILE_QUESTION_TITLE");
		String saveQuestion = L.get("SAVE_FILE_QUESTION");
		if (o.fileType.isNormal()) {
			filepathShown = o.file.getAbsolutePath();
		} else if (o.fileType.isNew()) {
			filepathShown = o.file.getName();
			if (EqualsUtil.isEqual(filepathShown, AppOptions.FILENAME_EMPTY)) {
				filepathShown = L.get("NEW");
			}
		} else if (o.fileType.isRules()) {
			saveTitle = L.get("SAVE_RULES_QUESTION_TITLE");
			saveQuestion = L.get("SAVE_RULES_QUESTION");
		} else if (o.fileType.isPreferences()) {
			saveTitle = L.get("SAVE_PREFERENCES_QUESTION_TITLE");
			saveQuestion = L.get("SAVE_PREFERENCES_QUESTION");
		}

		// YES saves and closes, except that a new file whose save returns false stays open; for
		// other types the view closes whatever the save returns. NO closes without saving, and any
		// other result keeps the view open.
		ButtonType result = MessageDialog.showConfirmYesNoCancel(saveQuestion, filepathShown, saveTitle);
		if (result == ButtonType.YES) {
			boolean saved = o.saveToFile(false);
			if (o.fileType.isNew() && !saved) {
				return false;
			}
		}
		if (result == ButtonType.YES || result == ButtonType.NO) {
			return true;
		} else {
			return false;
		}

	}

	// -----------------------------------------------------------------------------------------------
	// gui updates

	public void reloadTree() {
		fileTree.reloadTree();
	}

	/**
	 * refills the text editor with the current XML text
	 */
	public void updateTextedit() {
		fileText.setXmlCode(o.xmlManager.getAsText());
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;

		// Only clearing is passed on to the text pane; setting true leaves the text pane's own
		// flag alone.
		if (!dirty) {
			fileText.setFileViewDirtyFalse();
		}

		AssistantWindow.inst.onFileEdited(dirty);
		toolbar.setSaveEnabled(dirty);
		updateTab();
	}

	public void updateTree(boolean fullRefill) {
		if (fullRefill) {
			fileTree.reloadTree();
		} else {
			fileTree.repaintTree();
		}
	}

	public void updateTab() {
		// Returns early while the window holds no FileInst for this view.
		FileInst fileInst = AssistantWindow.inst.getFileInst(this);
		if (fileInst == null) {
			return;
		}
		DockNode dockNode = fileInst.dockNode;

		Label graphicLabel = null;
		Tab tab = AssistantWindow.inst.getTabOfNode(dockNode);
		if (tab != null) {
			Node graphic = tab.getGraphic();
			if (graphic instanceof Label) {
				graphicLabel = (Label) graphic;
			}
		}

		StageFloatable floatableStage = dockNode.getFloatableStage();

		String title = null;
		String tooltip = null;
		// Normal and new files are titled by file name with the absolute path as tooltip; the
		// placeholder new file shows NEW and gets no tooltip.
		if (o.fileType.isNormalOrNew()) {
			String filename = o.file.getName();
			if (o.fileType.isNew()) {
				if (EqualsUtil.isEqual(filename, AppOptions.FILENAME_EMPTY)) {
					filename = L.get("NEW");
				} else {
					tooltip = o.file.getAbsolutePath();
				}
			} else {
				tooltip = o.file.getAbsolutePath();
			}
			title = filename;
		} else {
			// Other types keep their current title, falling back to the tab label and then the
			// floating stage title, which wins if both exist; the star is stripped so it is not
			// doubled, e.g. "Rules*" becomes "Rules" and gains "*" again only if still dirty.
			String text = dockNode.getContent().getTitle();
			if (text == null) {
				if (graphicLabel != null) {
					text = graphicLabel.getText();
				}
				if (floatableStage != null) {
					text = floatableStage.getTitle();
				}
			}
			if (text != null) {
				text = text.replace("*", "");
			}
			title = text;
		}
		if (isDirty()) {
			title = title + "*";
		}
		dockNode.getContent().setTitle(title);
		dockNode.getContent().setTooltip(tooltip);

		if (graphicLabel != null) {
			graphicLabel.setText(title);
			FxBase.setTooltip(graphicLabel, tooltip);
		}

		if (floatableStage != null) {
			floatableStage.setTitle(title);
		}
	}

	/**
	 * rebuilds the display rules from the named ruleset, or from the given ruleset element if no name is given
	 * 
	 * @param ruleset
	 */
	public void updateDisplayRules(Element ruleset, String rulesetName) {
		displayRules.clear();

		rulesetSelected = rulesetName;
		// A given name overrides the element argument: getRulesetSelected reads the
		// rulesetSelected just set and fetches that ruleset by name.
		if (rulesetName != null) {
			ruleset = getRulesetSelected();
		}

		if (ruleset != null) {
			// Each "rule" child becomes one DisplayRule in document order; a null ruleset leaves
			// the list empty.
			List<Element> ruleElements = ruleset.getChildren("rule");
			for (Element ruleElement : ruleElements) {
				displayRules.add(new DisplayRule(ruleElement));
			}
		}

		updateTree(true);
	}

	public boolean setRuleset(String name) {
		return toolbar.selectRuleset(name);
	}

	private void applySetRuleset(String name) {
		// A null name clears the rules; a name that RuleUtils cannot find leaves both the rules
		// and rulesetSelected unchanged.
		if (name == null) {
			updateDisplayRules(null, null);
		} else {
			Element ruleset = RuleUtils.getRuleset(name);
			if (ruleset != null) {
				updateDisplayRules(null, name);
			}
		}
	}

	public void handleRulesetSelectedChanged(String name) {
		applySetRuleset(name);
		fileTree.reloadTree();
		if (o.fileType == FileType.FILE_TYPE_NORMAL) {
			// The choice is remembered per file only for normal files, not new ones.
			AppOptions.onRulesetChange(o.file, name);
		}
	}

	public Element getRulesetSelected() {
		String name = getRulesetSelectedName();
		if (name == null) {
			return null;
		}
		return RuleUtils.getRuleset(name);
	}

	public void rereadSelectedRuleset() {
		// Re-fetches the selected ruleset by name; if it can no longer be found the rules and the
		// selection are cleared, otherwise the rules are rebuilt from the fresh element before the
		// edit pane is refreshed.
		String name = getRulesetSelectedName();
		if (name == null) {
			return;
		}
		if (!o.fileType.isNormalOrNew()) {
			return;
		}
		Element ruleset = getRulesetSelected();
		if (ruleset == null) {
			updateDisplayRules(null, null);
		} else {
			updateDisplayRules(null, rulesetSelected);
		}
		o.refreshEditPane();
	}

	public String getRulesetSelectedName() {
		return rulesetSelected;
	}

	public boolean hasRulesetSelected() {
		return rulesetSelected != null;
	}

	public void updateRulesetList() {
		toolbar.updateRulesetList();
	}

	public void updateRecent() {
		if (!o.fileType.isNormalOrNew()) {
			return;
		}

		// Records the current ruleset's name against this file for normal and new files.
		Element rulesetElement = getRulesetSelected();
		AppOptions.onRulesetChange(o.file, AttributeUtils.getAttributeValueSaveNoNamespace(rulesetElement, "name"));
	}

	@Deprecated
	public void updateTooltips() {
	}

	// -----------------------------------------------------------------------------------------------

	public void selectContentInTextedit(Content content, boolean fullContent, boolean nameTrueValueFalse, boolean scrollToSelection) {
		if (!selectInTextedit) {
			return;
		}
		String text = o.textedit.getXmlCode();
		// Path steps locate the node inside the editor's current text; otherwise
		// nameTrueValueFalse picks the name or the value range, and a null range selects nothing.
		PathSteps steps = PathStepsFactory.getPathSteps(content, null);
		Pair<Integer, Integer> range = null;
		if (fullContent) {// element start tag and end tag
			range = XmlUtils.getStringRangeElement(steps, text);
		} else {
			range = XmlUtils.getStringRangeElement(steps, text, nameTrueValueFalse);
		}
		if (range != null) {
			o.textedit.selectInCode(range.getFirst(), range.getSecond(), scrollToSelection);
		}
	}

	public void selectAttributeInTextedit(Attribute attribute, boolean nameTrueValueFalse, boolean scrollToSelection) {
		if (!selectInTextedit) {
			return;
		}
		String text = o.textedit.getXmlCode();
		// The path is built from the attribute's parent element, and the attribute's name or value
		// range is then found inside that element's text.
		PathSteps steps = PathStepsFactory.getPathSteps(attribute.getParent(), null);
		Pair<Integer, Integer> range = XmlUtils.getStringRangeAttribute(steps, text, attribute, nameTrueValueFalse);
		if (range != null) {
			o.textedit.selectInCode(range.getFirst(), range.getSecond(), scrollToSelection);
		}
	}

	public void setSplit(boolean vertical) {
		// The edit dock is undocked and docked again beside the tree (RIGHT) or below it (BOTTOM),
		// both with 0.25.
		dockNodeContent.undock();
		if (vertical) {
			dockNodeContent.dock(station, DockNode.DockPosition.RIGHT, 0.25);
		} else {
			dockNodeContent.dock(station, DockNode.DockPosition.BOTTOM, 0.25);
		}
		splitVertical = vertical;
	}

	/**
	 * selection from tree
	 */
	public void setSelectInTextedit(boolean selectInTextedit) {
		this.selectInTextedit = selectInTextedit;
		// Turning this on immediately copies the tree's current selection into the text editor.
		if (selectInTextedit) {
			o.fileTree.applyCurrentSelectionToTextedit();
		}
	}

	public boolean getSelectInTextedit() {
		return selectInTextedit;
	}

	// -----------------------------------------------------------------------------------------------

	public void doCut() {
		// Copy must run before delete so it still sees the content that delete removes.
		doCopy();
		doDelete();
	}

	public DockNode getDockNodeText() {
		return dockNodeText;
	}

	public void doCopy() {
		fileOperations.copyAction.run();
	}

	public void doPaste() {
		fileOperations.pasteAction.run();
	}

	public void doDelete() {
		fileOperations.deleteElementAction.run();
	}

	public void doUndo() {
		o.xmlManager.undo();
	}

	public void doRedo() {
		o.xmlManager.redo();
	}

	public void doDuplicate() {
		fileOperations.duplicateElementAction.run();
	}

	public void doAddAttribute() {
		fileOperations.addAttributeAction.run();
	}

	public void doAddElement() {
		fileOperations.addElementAction.run();
	}

	public void doAddComplexElement() {
		fileOperations.addComplexElementAction.run();
	}

	public void doAddNamespace() {
		fileOperations.addNamespaceAction.run();
	}

	public void doClearContent() {
		fileOperations.clearContentAction.run();
	}

	public void doRename() {
		fileOperations.renameAction.run();
	}

	public boolean isDirty() {
		return dirty;
	}

	public boolean getSplitVertical() {
		return splitVertical;
	}

	// ------------------------------------------------------------------------------------------------

	@Override
	public String toString() {
		return "FileView [o=" + o.file + "]";
	}
	
}
