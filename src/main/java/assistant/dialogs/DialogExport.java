/*
 * Hosts a PaneExport in a dialog. Providers supply the XML document, file and name of whatever
 * App.fileSelectedInMainWindow refers to at the moment each is called. From construction until
 * hideNow the dialog sits in App.appListeners, and its currentFile sets the title to "EXPORT: "
 * plus the file name, or the no-file text.
 */
package assistant.dialogs;

import com.obtavio.fx.dialog.base.DialogBase;

import components.export.PaneExport;
import components.export.input.IExportConfigProvider;
import components.export.input.IExportInputProvider;

import java.io.File;

import javafx.scene.layout.Pane;
import javafx.stage.Stage;

import org.jdom2.Document;

import xmltool.lang.L;
import xmltool.misc.App;
import xmltool.misc.AppAppearance;
import xmltool.misc.IAppListener;

public class DialogExport extends DialogBase implements IAppListener {

	public DialogExport(final Stage parent, final String title) {
		super(parent, -1, -1, null, false);
		minHeightOnOpen = 700;

		hasButtonCancel = false;
		initContent();

		App.appListeners.add(this);
	}

	@Override
	protected Pane getContent() {
		IExportInputProvider docProvider = new IExportInputProvider() {

			@Override
			public Document getDocument() {
				// Each provider reads the static selection on every call instead of caching it, so
				// it follows selection changes made after the dialog opened.
				if (App.fileSelectedInMainWindow == null) {
					return null;
				}
				// The document and file are offered only for files whose type isNormalOrNew; the
				// export title needs only a selected file with a non-null file.
				if (!App.fileSelectedInMainWindow.o.fileType.isNormalOrNew()) {
					return null;
				}

				return App.fileSelectedInMainWindow.o.xmlManager.getDocument();
			}

			@Override
			public String getExportTitle() {
				if (App.fileSelectedInMainWindow == null) {
					return null;
				}
				File file = App.fileSelectedInMainWindow.o.file;
				if (file == null) {
					return null;
				}
				return file.getName();
			}

			@Override
			public String getXmlFilename() {
				return getExportTitle();
			}

			@Override
			public File getFile() {
				if (App.fileSelectedInMainWindow == null) {
					return null;
				}
				if (!App.fileSelectedInMainWindow.o.fileType.isNormalOrNew()) {
					return null;
				}

				return App.fileSelectedInMainWindow.o.file;
			}
		};

		IExportConfigProvider configProvider = new IExportConfigProvider() {

			@Override
			public int getFontSize() {
				return AppAppearance.getFontSetting().size;
			}

			@Override
			public boolean hasSelectionInWindow() {
				// True whenever anything is selected, even when getDocument would return null for
				// that file's type.
				return App.fileSelectedInMainWindow != null;
			}
		};

		// Sets the first title from the same file the providers report, or the no-file text when
		// there is none.
		currentFile(docProvider.getFile());
		PaneExport pane = new PaneExport(dialog, docProvider, configProvider);

		return pane.getContent();
	}

	@Override
	protected boolean okPressed() {
		return true;
	}

	@Override
	protected void hideNow() {
		// Removes this dialog from App.appListeners before the base hide, ending the registration
		// made in the constructor.
		App.appListeners.remove(this);
		super.hideNow();
	}

	@Override
	public void currentFile(File file) {
		if (file == null) {
			dialog.setTitle(L.get("EXPORT") + ": " + L.get("EXPORT_NO_FILE_OPENED"));
			return;
		}
		dialog.setTitle(L.get("EXPORT") + ": " + file.getName());
	}

}
