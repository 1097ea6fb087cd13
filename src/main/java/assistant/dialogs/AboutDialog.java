package assistant.dialogs;

import com.obtavio.fx.dialog.base.DialogBase;
import com.obtavio.fx.util.FxLayoutUtils;
import com.obtavio.misc.LicenseConstants;
import com.obtavio.misc.LicenseHelper;
import com.obtavio.misc.LicenseInfo;
import com.obtavio.misc.LicenseProduct;
import com.obtavio.misc.StringUtils;
import com.obtavio.misc.SystemUtils;

import cp.system.AppCommon;
import cp.util.FxBase;

import java.io.File;

import javafx.beans.InvalidationListener;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import xmltool.lang.L;
import xmltool.message.MessageDialog;
import xmltool.misc.App;
import xmltool.misc.AppOptions;
import xmltool.misc.LicenseChecker;
import xmltool.util.rcp.RcpMiscUtils;

public class AboutDialog extends DialogBase {

	/**
	 * Passed to both the licence parser and the file-location lookup, so it decides which licence
	 * texts are accepted and which file is written or deleted.
	 */
	public static LicenseProduct PRODUCT = LicenseProduct.XML_ASSISTANT;

	private VBox box = new VBox();
	private TextArea textLicense;
	private Button buttonApply;
	private Button buttonDelete;
	private Label name1;
	private Label name2;
	private Label name3;
	private Label date;
	private Label count;
	private Hyperlink licensePath;

	private Pane paneInfo;
	private Pane paneApply;

	public AboutDialog(Stage parent) {
		super(parent);
		minWidthOnOpen = 640;
		minHeightOnOpen = 460;
		hasButtonCancel = false;
		calculatedSizeAsMinSize = true;
		initContent();
		dialog.setTitle(L.get("ABOUT_TITLE"));
	}

	@Override
	protected Pane getContent() {
		box = new VBox();
		FxLayoutUtils.setDefaultLineSpacing(box);

		paneInfo = new VBox();
		paneApply = new VBox();

		String appTitle = L.get("APP_TITLE");
		// A non-null customized title replaces the localized one; null keeps APP_TITLE.
		String customizedAppTitle = AppOptions.getCustomizedOption(new String[] { "misc", "applicationTitle" });
		if (customizedAppTitle != null) {
			appTitle = customizedAppTitle;
		}
		Label softwareName = FxBase.createLabelBlueLight(appTitle, null);
		Label copyright = FxBase.createLabel(L.get("COPYRIGHT"));
		Hyperlink url = FxBase.createHyperlink(L.get("URL_HOME"), L.get("CLICK_TO_OPEN"));

		url.setOnMousePressed(event -> {
			RcpMiscUtils.openUrl(L.get("URL_HOME"));
		});

		setSize(20, softwareName);
		setBold(softwareName);

		box.getChildren().add(softwareName);
		box.getChildren().add(copyright);
		box.getChildren().add(url);

		// When this is false, neither licence pane nor its labels, text area or buttons are
		// created, so refreshContent is not called.
		if (AppCommon.isNotMac) {
			addLicenseInfo(paneInfo);
			addApplyLicense(paneApply);

			box.getChildren().add(paneInfo);
			box.getChildren().add(paneApply);

			// Needs both panes and every label created just above, since it writes into them and
			// toggles pane visibility.
			refreshContent();
		}

		return box;
	}

	private void addApplyLicense(Pane parent) {
		BorderPane pane = new BorderPane();
		Label label = FxBase.createLabel(L.get("LICENSE_MISSING_INFO"));
		textLicense = FxBase.createTextArea("");
		// Apply is enabled whenever the text is non-empty; text made only of whitespace still
		// enables it.
		textLicense.textProperty().addListener((InvalidationListener)observable -> {
			buttonApply.setDisable(textLicense.getText().isEmpty());
		});
		buttonApply = FxBase.createButton(L.get("LICENSE_APPLY_BUTTON"));
		// Starts disabled because the area starts empty and the listener only fires when the text
		// changes.
		buttonApply.setDisable(true);
		buttonApply.setOnAction(event -> {
			onApplyLicense();
		});
		pane.setTop(label);
		pane.setCenter(textLicense);
		pane.setBottom(buttonApply);
		parent.getChildren().add(pane);
	}

	private void addLicenseInfo(Pane parent) {
		GridPane grid = new GridPane();
		FxLayoutUtils.setDefaultSpacing(grid);

		Label labelFor = FxBase.createLabel(L.get("LICENSED_FOR"));
		Label labelDate = FxBase.createLabel(L.get("DATE_OF_LICENSING"));
		Label labelNumber = FxBase.createLabel(L.get("NUMBER_OF_LICENSES"));

		name1 = FxBase.createLabel("");
		name2 = FxBase.createLabel("");
		name3 = FxBase.createLabel("");
		date = FxBase.createLabel("");
		count = FxBase.createLabel("");
		setBold(name1, name2, name3, date, count);
		setMonospace(name1, name2, name3, date, count);
		setSize(15, name1, name2, name3, date, count);

		Label labelPath = FxBase.createLabel(L.get("LICENSE_STORAGE_PATH"));
		licensePath = FxBase.createHyperlink(L.get("LICENSE_STORAGE_PATH"), null);
		buttonDelete = FxBase.createButton(L.get("LICENSE_DELETE"));
		buttonDelete.setOnAction(event -> {
			onRemoveLicense();
		});

		licensePath.setOnMousePressed(event -> {
			// With no stored licence path there is no directory to open.
			if (App.licensePath == null) {
				return;
			}
			File file = new File(App.licensePath);
			// Opens the folder that contains the licence file, not the file itself.
			File parentFile = file.getParentFile();
			SystemUtils.openDirectory(parentFile);
		});

		labelFor.setMinWidth(170);

		grid.add(labelFor, 0, 0);

		grid.add(labelDate, 0, 3);
		grid.add(labelNumber, 0, 4);

		// Rows 1 and 2 have no caption in column 0; they hold the second and third name lines
		// under the single licensed-for caption.
		grid.add(name1, 1, 0);
		grid.add(name2, 1, 1);
		grid.add(name3, 1, 2);
		grid.add(date, 1, 3);
		grid.add(count, 1, 4);

		grid.setMinWidth(500);

		parent.getChildren().add(grid);
		parent.getChildren().add(labelPath);
		parent.getChildren().add(licensePath);
		parent.getChildren().add(buttonDelete);
	}

	private void refreshContent() {
		// the licensee name is stored as lines separated by <br>
		String[] nameLines = new String[0];
		if (!App.unregistered) {
			// For example "A<br>B<br>C" gives {"A", "B", "C"}, which fill name1, name2 and name3
			// below.
			nameLines = App.licensingName.split("<br>");
		}

		name1.setText("[" + L.get("NOT_LICENZED") + "]");
		boolean hasLicense = !App.unregistered;
		if (hasLicense) {
			name1.setText(nameLines[0]);
			name2.setText(nameLines[1]);
			name3.setText(nameLines[2]);
			date.setText(App.licensingDate);
			count.setText(App.licensingCount);
			licensePath.setText(App.licensePath);
		} else {
			name1.setText("");
			name2.setText("");
			name3.setText("");
			date.setText("");
			count.setText("");
			licensePath.setText("");
		}

		// When deletion is not allowed, the tooltip gives the reason; otherwise it is set to
		// empty.
		if (App.canDeleteLicense) {
			FxBase.setTooltip(licensePath, "");
		} else {
			FxBase.setTooltip(licensePath, L.get("LICENSE_CANNOT_DELETE"));
		}

		// Registered shows the licence details, unregistered shows the paste area.
		paneInfo.setVisible(hasLicense);
		paneApply.setVisible(!hasLicense);

		buttonDelete.setDisable(!App.canDeleteLicense);

		// Binding managed to visible makes the hidden pane take no layout space, so no blank gap
		// stays where it would be.
		paneInfo.managedProperty().bind(paneInfo.visibleProperty());
		paneApply.managedProperty().bind(paneApply.visibleProperty());
	}

	private void onApplyLicense() {
		// A null result means the pasted text could not be read as a licence for PRODUCT; nothing
		// is written and both panes stay as they are.
		LicenseInfo info = LicenseHelper.readLicenseFromEncryptedBase64(textLicense.getText(), PRODUCT);
		if (info == null) {
			MessageDialog.openError(L.get("ERROR_INVALID_LICENSE_TITLE"), L.get("ERROR_INVALID_LICENSE"));
			return;
		}
		File licenseFile = LicenseConstants.getLicenceFileLocation(PRODUCT);
		LicenseHelper.writeLicense(info, licenseFile);

		// Re-reading updates App.unregistered and the licensing fields that refreshContent
		// displays; refreshing before this would show the old state.
		LicenseChecker.readLicense();

		refreshContent();

		MessageDialog.openInformation(L.get("LICENSE_THANKS"), L.get("VALID_LICENSE_ENTERED"));
	}

	private void onRemoveLicense() {
		ButtonType buttonType = MessageDialog.showConfirmYesNoCancel(L.get("LICENSE_DELETE_CONFIRM"), null, L.get("CONFIRM"));
		// Only an explicit Yes deletes; No, Cancel or closing the prompt leaves the file in place.
		if (buttonType != ButtonType.YES) {
			return;
		}

		File licenseFile = LicenseConstants.getLicenceFileLocation(PRODUCT);
		licenseFile.delete();

		// Same order as applying: the licence file changes, App's licence state is re-read, then
		// the panes are redrawn from it.
		LicenseChecker.readLicense();

		refreshContent();
	}

	@Override
	protected boolean okPressed() {
		// When unregistered and the paste area holds a value according to StringUtils.isValue, OK
		// applies it like the Apply button and returns false; every other path returns true.
		boolean hasLicense = !App.unregistered;
		if (!hasLicense && StringUtils.isValue(textLicense.getText())) {
			onApplyLicense();
			return false;
		}
		return true;
	}

}
