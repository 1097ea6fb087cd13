/*
 * Builds the main window's toolbar and keeps the enabled state and tooltips of its buttons in step
 * with the file selected in the main window, which it reads from App.fileSelectedInMainWindow. The
 * constructor creates the ruleset selector, whose listener passes a chosen ruleset to the selected
 * file. createToolbar then sets icons, tooltips and actions and lays out the items. Callers report
 * changes through setIsFileOpened and onFileEdited, and find changes through performFind and
 * updateButtonCloseFind. updateButtonCloseFind always ends by calling updateButtonFind, so both
 * find buttons are refreshed together.
 */
package assistant.window;

import assistant.file.FileView;
import assistant.files.FileType;
import assistant.img.AssistantImg;
import assistant.rules.IRulesListener;
import assistant.rules.RulesSelection;

import cp.util.FxBase;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Separator;
import javafx.scene.control.TextField;
import javafx.scene.control.ToolBar;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;

import xmltool.lang.L;
import xmltool.misc.App;
import xmltool.misc.AppActions;

/**
 * Setup of toolbar at top.
 */
public class AssistantToolbar {

	private Button buttonOpen = new Button();
	private Button buttonRecent = new Button();
	private Button buttonSave = new Button();
	private Button buttonClose = new Button();
	private Button buttonDisplayRules = new Button();
	private Button buttonXmlCode = new Button();
	private TextField fieldFind = new TextField();
	private Button buttonFind = new Button();
	private Button buttonCloseFind = new Button();
	
	/**
	 * Created by initRules in the constructor, so createToolbar, updateRulesetList and
	 * setIsFileOpened can rely on it being set.
	 */
	private RulesSelection rulesGlobal;
	
	
	public AssistantToolbar() {
		initRules();
		initContextMenues();
	} 
	
	/**
	 * reference: rules global toolbar
	 */
	private void initRules() {
		IRulesListener listener = new IRulesListener() {
			
			@Override
			public void rulesetSelected(String ruleset) {
				// A ruleset chosen while no file is selected is dropped, not kept for a later
				// file.
				if (App.fileSelectedInMainWindow == null) return;
				App.fileSelectedInMainWindow.setRuleset(ruleset);
			}
		};
		rulesGlobal = new RulesSelection(listener);
	}
	
	public void updateRulesetList() {
		rulesGlobal.updateRulesetList();
	}
	
	/**
	 * Select ruleset without applying it.
	 * @param ruleset ruleset to select
	 */
	public void applyRulesetSilent(String ruleset) {
		rulesGlobal.applyRulesetSilent(ruleset);
	}
	
	public void openFind() {
		fieldFind.selectAll();
		fieldFind.requestFocus();
	}
	
	protected ToolBar createToolbar() {
		ToolBar toolbar = new ToolBar();
		// Starts disabled because no find panel shows before the first search;
		// updateButtonCloseFind later sets it from the selected file's find visibility.
		buttonCloseFind.setDisable(true);
		
		ChoiceBox<String> choiceRulesets = rulesGlobal.getChoiceRulesets();
		choiceRulesets.setPrefWidth(170);
		
		FxBase.setTooltip(buttonOpen, L.dots("OPEN"));
		FxBase.setTooltip(buttonRecent, L.dots("RECENT"));
		FxBase.setTooltip(buttonSave, L.get("SAVE"));
		FxBase.setTooltip(buttonClose, L.get("CLOSE"));		
		FxBase.setTooltip(buttonDisplayRules, L.dots("EDIT_RULES"));
		FxBase.setTooltip(buttonXmlCode, L.get("TOGGLE_OPEN_XML_CODE"));
		FxBase.setTooltip(choiceRulesets, L.get("SELECT_RULESET"));
		
		setImg(buttonFind, "search.png");
		setImg(buttonCloseFind, "cross.png");
		
		setImg(buttonOpen, "open.gif");
		setImg(buttonRecent, "recent.png");
		setImg(buttonSave, "save.png");
		setImg(buttonClose, "close.png");		
		setImg(buttonDisplayRules, "table_edit.png");
		setImg(buttonXmlCode, "document.png");
		
		FxBase.setTooltip(buttonCloseFind, L.get("FIND_CLOSE"));
		FxBase.setTooltip(fieldFind, L.get("FIND_FIND"));
		FxBase.setTooltip(buttonFind, L.get("FIND_FIND"));
		
		buttonOpen.setOnAction(e -> AppActions.openFile());
		buttonRecent.setOnAction(e -> AppActions.openRecent());
		buttonSave.setOnAction(e -> AppActions.saveFileCurrent());
		buttonClose.setOnAction(e -> AppActions.closeContentCurrent());
		buttonDisplayRules.setOnAction(e -> AppActions.editRules());
		
		// Toggles the selected file's text editor view: an existing one is switched off, otherwise
		// the internal one is shown. Nothing happens when no file is selected.
		buttonXmlCode.setOnAction(e -> {
			if (App.fileSelectedInMainWindow == null) return;
			FileView fileView = App.fileSelectedInMainWindow.o.fileView;
			boolean hasTextedit = fileView.hasTextedit();
			if (hasTextedit) {
				fileView.showTexteditOff();
			} else {
				fileView.showTexteditInternal();
			}
		});
		
		/*
		 * Enter text to find / press enter to find text. 
		 */
		fieldFind.setOnKeyPressed( event -> {
			KeyCode keyCode = event.getCode();
			// Enter combined with Alt, Meta or Shift does not search; Ctrl is not checked, so
			// Ctrl+Enter still searches.
			if (event.isAltDown() || event.isMetaDown() || event.isShiftDown()) return;
			
			switch (keyCode) {
			case ENTER: 
				performFind();
				break;
			default: return;
			}			
		});
		
		// Each text change re-checks the find button, e.g. deleting the last character disables
		// it.
		fieldFind.textProperty().addListener(new InvalidationListener() {
			
			@Override
			public void invalidated(Observable observable) {
				updateButtonFind();
			}

		});
		
		/*
		 * Close find feature.
		 */
		buttonCloseFind.setOnAction(e -> {
			/* close tree find in current tree panel */
			if (App.fileSelectedInMainWindow != null) {
				// The find is closed before the field is cleared; clearing fires the text
				// listener, which disables the find button for the empty text. With no file
				// selected the field keeps its text.
				App.fileSelectedInMainWindow.closeFind();
				
				/* clear find text field */
				fieldFind.setText("");
				updateButtonCloseFind();
			}
		});
		
		/*
		 * Execute find in current tree panel.
		 */
		buttonFind.setOnAction(e -> {
			performFind();
		});
		
	
		/*
		 * Spacer between content and find content.
		 */
		Pane spacer = new Pane();
		// SOMETIMES growth gives the spacer the leftover width, which pushes the find field and
		// its two buttons to the right end.
		HBox.setHgrow(spacer, Priority.SOMETIMES);
		
		/* 
		 * Content of toolbar. 
		 */
        ObservableList<Node> items = toolbar.getItems();
        items.add(buttonOpen);
        items.add(buttonRecent);
        items.add(new Separator());
        items.add(buttonClose);
        items.add(new Separator());
        items.add(buttonSave);
        items.add(new Separator());
        items.add(choiceRulesets);
        items.add(buttonDisplayRules);
        items.add(new Separator());
        items.add(buttonXmlCode);
        items.add(spacer);
        items.add(fieldFind);
        items.add(buttonFind);
        items.add(buttonCloseFind);

        return toolbar;
	}
	
	
	/**
	 * Passes the field's text, even when empty, to the selected file's find, then refreshes both
	 * find buttons because the find panel may now be visible.
	 */
	public void performFind() {
		if (App.fileSelectedInMainWindow != null) {
			App.fileSelectedInMainWindow.showFind(fieldFind.getText());
			updateButtonCloseFind();
		}
	}
	
	/**
	 * The button is enabled only with non-empty text and a selected file; the second check
	 * overrides the first, e.g. text "abc" with no file selected still leaves it disabled.
	 */
	private void updateButtonFind() {
		buttonFind.setDisable(fieldFind.getText().isEmpty());
		if (App.fileSelectedInMainWindow == null) {
			buttonFind.setDisable(true);
		}
	}

	private void initContextMenues() {
		
	}
	
	public void setIsFileOpened(FileType fileType, boolean isOpened, boolean isDirty, boolean hasContent) {
		// A null file type counts as not normal-or-new, which disables the ruleset list and the
		// XML code button.
		boolean isNormalOrNew = fileType != null && fileType.isNormalOrNew();
		
		updateStatusSave(isDirty);
		buttonClose.setDisable(!hasContent);
		rulesGlobal.setListEnabled(isNormalOrNew);
		buttonXmlCode.setDisable(isNormalOrNew == false);
		// The find field follows isOpened while the close button follows hasContent, so close can
		// stay enabled for content that is not an opened file.
		fieldFind.setDisable(isOpened == false);
		
		// Tooltip suffix: the selected file's name by default; preferences and rules types replace
		// it with their localized label, even with no file selected. With no suffix, the plain
		// tooltips are restored.
		String filename = null;
		if (App.fileSelectedInMainWindow != null) {
			filename = App.fileSelectedInMainWindow.o.file.getName();
		}
		
		if (fileType != null) {
			if (fileType.isPreferences()) {
				filename = L.get("OPTIONS_TT");
			} else if (fileType.isRules()) {
				filename = L.get("RULES_LONG");
			}
		}
		
		if (filename != null) {
			FxBase.setTooltip(buttonClose, L.get("CLOSE") + " (" + filename + ")");
			FxBase.setTooltip(buttonSave, L.get("SAVE") + " (" + filename + ")");
		} else {
			FxBase.setTooltip(buttonClose, L.get("CLOSE"));
			FxBase.setTooltip(buttonSave, L.get("SAVE"));
		}
		
		// Runs last so the find buttons match the newly selected file, whose find panel state may
		// differ from the previous one.
		updateButtonCloseFind();
	}

	public void onFileEdited(boolean isDirty) {
		updateStatusSave(isDirty);
	}
	
	private void updateStatusSave(boolean isDirty) {
		// Save is enabled only while there are unsaved edits.
		buttonSave.setDisable(!isDirty);
	}
		
	private static void setImg(ButtonBase item, String filename) {
		AssistantImg.setIcon(item, filename);
	}

	public void updateButtonCloseFind() {
		if (App.fileSelectedInMainWindow != null) {
			// Close-find is enabled exactly while the selected file reports its find as visible.
			buttonCloseFind.setDisable(! App.fileSelectedInMainWindow.findVisible());
		} else {
			buttonCloseFind.setDisable(true);
		}
		updateButtonFind();
	}

}
