/*
 * Lets the user choose the UI language (en, es or de toggles) and a font size percentage, with a
 * live preview of the size. The constructor fills the font size choice box from the stored
 * "fontsize" preference and records the selected index before the content is built. Language
 * clicks go through selectLanguage and choice box changes through its action handler; both end in
 * updateOnChange, which shows a restart hint and restyles the preview. When OK is pressed after a
 * change, the user is asked to restart. Callers then read getNewLanguage, getNewFontSize and
 * getRestartRequested.
 */
package assistant.dialogs;

import com.obtavio.fx.dialog.base.DialogBase;
import com.obtavio.fx.util.FxLayoutUtils;
import com.obtavio.misc.EqualsUtil;
import com.obtavio.misc.IntUtils;

import cp.dialog.MessageBase;
import cp.util.FxBase;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javafx.scene.control.ButtonType;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Label;
import javafx.scene.control.SingleSelectionModel;
import javafx.scene.control.ToggleButton;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import xmltool.lang.L;
import xmltool.misc.AppActions;
import xmltool.misc.AppPreferences;

public class BasicsDialog extends DialogBase {

	/**
	 * US symbols force "." as the decimal separator in the CSS value whatever the default locale
	 * is; "#.##" drops trailing zeros, so 105 becomes "1.05", 130 becomes "1.3" and 300 becomes
	 * "3".
	 */
	private static DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
	private static DecimalFormat df2 = new DecimalFormat("#.##", symbols);

	private VBox box = new VBox();
	private Label labelSelectFontSize;
	private Label labelSelectLanguage;
	private Label labelRestartNeeded;
	private Label labelFontSizePreview;
	private ToggleButton buttonEn;
	private ToggleButton buttonEs;
	private ToggleButton buttonDe;

	/**
	 * initialLanguage is the code passed in, selectedLanguage follows the toggles, and newLanguage
	 * is only set in okPressed: null until then, and set back to null when the restart prompt is
	 * cancelled.
	 */
	private String initialLanguage;
	private String selectedLanguage;
	private String newLanguage;

	private ChoiceBox<String> comboBoxFontSize;
	private boolean restartRequested = false;

	/**
	 * isFontChanged compares against this index, so moving away and back to the starting size
	 * counts as unchanged.
	 */
	private int fontSizeIndexInitial;
	private List<FontSizeEntry> entries = new ArrayList<>();

	public BasicsDialog(Stage parent, String initialLanguage) {
		super(parent);
		this.initialLanguage = initialLanguage;
		this.selectedLanguage = initialLanguage;
		initFontSize();
		initContent();
		dialog.setTitle(L.get("SELECT_BASICS"));
	}

	private void initFontSize() {
		comboBoxFontSize = FxBase.createChoiceBox();
		comboBoxFontSize.getItems().add(L.get("FONT_SIZE_DEFAULT"));
		// Items are index 0 "default", then 105 to 125 in steps of 5 (5 entries), 130 to 250 in
		// steps of 10 (13), and 300 to 500 in steps of 50 (5); each is shown with a percent sign,
		// such as "130%".
		for (int i = 105; i <= 125; i += 5) {
			entries.add(FontSizeEntry.get("" + i));
		}
		for (int i = 130; i <= 250; i += 10) {
			entries.add(FontSizeEntry.get("" + i));
		}
		for (int i = 300; i <= 500; i += 50) {
			entries.add(FontSizeEntry.get("" + i));
		}
		for (FontSizeEntry entry : entries) {
			comboBoxFontSize.getItems().add(entry.text);
		}

		SingleSelectionModel<String> selectionModel = comboBoxFontSize.getSelectionModel();
		// The default entry stays selected when there is no stored preference or the stored value
		// is "default".
		selectionModel.select(0);

		String fontSize = AppPreferences.getUserPreference("fontsize");
		if (fontSize != null) {
			if ("default".equals(fontSize)) {
				// Only the "default" preference sets these minimum sizes; other stored values
				// leave the fields untouched.
				minWidthOnOpen = 400;
				minHeightOnOpen = 310;
			}

			// A stored "130" selects the item "130%".
			String itemToSelect = getItemOfValue(fontSize);
			if (itemToSelect != null) {
				selectionModel.select(itemToSelect);
			}
		}
		comboBoxFontSize.setOnAction(event -> {
			updateOnChange();
		});
		// Captured after the preference is applied and before the change handler can run.
		fontSizeIndexInitial = selectionModel.getSelectedIndex();
	}

	@Override
	protected Pane getContent() {
		box = new VBox();
		int WIDTH = 120;
		GridPane buttons = new GridPane();
		FxLayoutUtils.setDefaultLineSpacing(box);
		FxLayoutUtils.setDefaultSpacing(buttons);

		buttonEn = new ToggleButton(L.get("LANGUAGE_EN"));
		buttonEs = new ToggleButton(L.get("LANGUAGE_ES"));
		buttonDe = new ToggleButton(L.get("LANGUAGE_DE"));

		buttonEn.setMinWidth(WIDTH);
		buttonEs.setMinWidth(WIDTH);
		buttonDe.setMinWidth(WIDTH);

		FxBase.setToggleGroup(buttonDe, buttonEn, buttonEs);
		labelSelectLanguage = FxBase.createLabel(L.colon("SELECT_BASICS_INFO"));
		labelSelectFontSize = FxBase.createLabel(L.colon("SELECT_FONTSIZE_INFO"));
		labelRestartNeeded = FxBase.createLabel(L.get("MAIN_BASICS_NEEDS_RESTART_SIMPLE"));
		labelRestartNeeded.setVisible(false);
		labelFontSizePreview = FxBase.createLabel("Aa Bb Cc Dd Ee Ff Gg");

		buttonEn.setOnAction(event -> {
			selectLanguage("en");
		});
		buttonEs.setOnAction(event -> {
			selectLanguage("es");
		});
		buttonDe.setOnAction(event -> {
			selectLanguage("de");
		});

		// The starting language goes in row 0 and is preselected. An unknown code adds none of the
		// three toggles to the grid and selects none.
		switch (initialLanguage) {
			case "de":
				buttonDe.setSelected(true);
				buttons.add(buttonDe, 0, 0);
				buttons.add(buttonEn, 0, 1);
				buttons.add(buttonEs, 0, 2);
				break;

			case "en":
				buttonEn.setSelected(true);
				buttons.add(buttonEn, 0, 0);
				buttons.add(buttonEs, 0, 1);
				buttons.add(buttonDe, 0, 2);
				break;

			case "es":
				buttonEs.setSelected(true);
				buttons.add(buttonEs, 0, 0);
				buttons.add(buttonEn, 0, 1);
				buttons.add(buttonDe, 0, 2);
				break;

			default:
				break;
		}

		Label labelPreselection = FxBase.createLabel(L.get("LANGUAGE_PRESELECTED"));
		// Sits beside row 0, that is next to the preselected language.
		buttons.add(labelPreselection, 1, 0);

		HBox boxFontSize = new HBox();
		FxLayoutUtils.setDefaultSpacing(boxFontSize);
		boxFontSize.getChildren().add(comboBoxFontSize);
		boxFontSize.getChildren().add(labelFontSizePreview);

		box.getChildren().add(labelSelectLanguage);
		box.getChildren().add(buttons);
		box.getChildren().add(labelSelectFontSize);
		box.getChildren().add(boxFontSize);
		box.getChildren().add(labelRestartNeeded);

		return box;
	}

	private void updateLanguageSelected() {
		if (buttonDe.isSelected()) {
			return;
		}
		if (buttonEn.isSelected()) {
			return;
		}
		if (buttonEs.isSelected()) {
			return;
		}

		// a toggle was deselected, so fall back to the initial language
		selectedLanguage = initialLanguage;
		switch (initialLanguage) {
			case "de":
				buttonDe.setSelected(true);
				break;

			case "en":
				buttonEn.setSelected(true);
				break;

			case "es":
				buttonEs.setSelected(true);
				break;

			default:
				break;
		}
	}

	/**
	 * The order matters: the chosen code is stored first, corrected if the click left no toggle
	 * selected, and only then is the hint recomputed. Starting with "en", clicking Es twice sets
	 * "es" and then resets to "en" with En reselected.
	 */
	private void selectLanguage(String language) {
		selectedLanguage = language;
		updateLanguageSelected();
		updateOnChange();
	}

	private void updateOnChange() {
		// The hint shows while either the language or the font index differs from its opening
		// state.
		labelRestartNeeded.setVisible(isLanguageChanged() || isFontChanged());

		String fontSize = getNewFontSize();
		Integer value = IntUtils.parse(fontSize);
		if (value == null) {
			labelFontSizePreview.setStyle(null);
		} else {
			// For "150" this gives 1.5 and the style "-fx-font-size: 1.5em"; a null parse result
			// clears the style instead.
			double emValue = value / 100.0;
			labelFontSizePreview.setStyle("-fx-font-size: " + df2.format(emValue) + "em");
		}

		labelFontSizePreview.layout();
		labelFontSizePreview.getParent().layout();
	}

	@Override
	protected boolean okPressed() {
		this.newLanguage = selectedLanguage;
		// Yes sets restartRequested, hides the dialog, calls shutdown(false) and returns true. No
		// returns true and keeps newLanguage. Any other answer clears newLanguage and returns
		// false.
		if (isLanguageChanged() || isFontChanged()) {
			ButtonType option = MessageBase.showConfirmYesNoCancel(dialog, L.get("MAIN_RESTART_NEEDED"), L.get("MAIN_BASICS_NEEDS_RESTART"),
					L.get("MAIN_RESTART_NEEDED_TITLE"));
			if (option == ButtonType.YES) {
				this.restartRequested = true;
				hideNow();
				AppActions.shutdown(false);
			} else if (option == ButtonType.NO) {
				return true;
			} else {
				newLanguage = null;
				return false;
			}
		}
		return true;
	}

	private boolean isLanguageChanged() {
		return EqualsUtil.isDifferent(initialLanguage, selectedLanguage);
	}

	private boolean isFontChanged() {
		return fontSizeIndexInitial != comboBoxFontSize.getSelectionModel().getSelectedIndex();
	}

	public String getNewLanguage() {
		return newLanguage;
	}

	public String getNewFontSize() {
		// Index 0 is the localized "default" item, so it is mapped to the fixed token "default"
		// rather than having "%" stripped.
		if (comboBoxFontSize.getSelectionModel().getSelectedIndex() == 0) {
			return "default";
		}
		String item = comboBoxFontSize.getSelectionModel().getSelectedItem();
		// For example "130%" becomes "130".
		return item.replace("%", "");
	}

	public boolean getRestartRequested() {
		return restartRequested;
	}

	private String getItemOfValue(String value) {
		// "default" has no percentage item, so null is returned and index 0 stays selected.
		if ("default".equals(value)) {
			return null;
		}
		return value + "%";
	}

	/**
	 * Holds only the display text, made by appending "%" to the numeric value; getNewFontSize
	 * undoes this by removing "%".
	 */
	private static class FontSizeEntry {

		public String text;

		public static FontSizeEntry get(String value) {
			FontSizeEntry entry = new FontSizeEntry();
			entry.text = value + "%";
			return entry;
		}
	}

}
