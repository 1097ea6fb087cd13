package xmltool.helpers;

import assistant.file.FileView;
import assistant.files.FileType;
import assistant.window.AssistantWindow;

import cp.window.AppWindowCommon;

import cpdialog.FileModifiedDialog;

import java.util.List;

import javafx.application.Platform;

import xmltool.Operator;
import xmltool.lang.L;
import xmltool.message.MessageDialog;
import xmltool.misc.App;

public class CheckModifiedThread extends Thread {
	
	/**
	 * Holds the most recently created watcher.
	 */
	public static CheckModifiedThread inst = null;

	public enum ReloadStrategy {
		RELOAD_STRATEGY_RELOAD,
		RELOAD_STRATEGY_DO_NOT_RELOAD,
		RELOAD_STRATEGY_ASK;
	}

	public CheckModifiedThread() {
		inst = this;
	}
	
	/** Pause between check for modified file in milliseconds. */
	private static int CHECK_PAUSE = 500;
	/** If false: Do not check at all. Used when a file is saved with Java API while app is running. */
	public static boolean doCheck = true;
	
	/**
	 * Clearing this ends the loop after the current pause.
	 */
	public static volatile boolean running = true;

	@Override
	public void run() {
		while (running) {
			// Cleared during saves so the app's own writes are not seen as outside changes.
			if (doCheck) {
				List<FileView> fileViews = AssistantWindow.inst.getFileViews();
				for (FileView fileView: fileViews) {
					checkFile(fileView.o);
				}
			}
			try {
				Thread.sleep(CHECK_PAUSE);
			} catch (InterruptedException e) {
				App.errorWithMessageBox(e);
			}
		}

	}

	/**
	 * Check if a file has been modified.
	 * 
	 * @param o Operator.
	 */
	private static void checkFile(Operator o) {
		// Skip non-file files.
		if (o.fileType != FileType.FILE_TYPE_NORMAL) {
			return;
		}
		long fileLastModified = o.file.lastModified();
		// Only a newer timestamp counts; the stored value is updated at once so each change is
		// handled once, even if the dialog is still open.
		if (fileLastModified > o.fileLastModified) {
			o.fileLastModified = o.file.lastModified();
			// Call reload on FX thread.

			// Open/re-open same file.
			Platform.runLater(new Runnable() {

				@Override
				public void run() {
					// Prevents stacking dialogs when the file changes again while one is open.
					if (o.fileModifiedDialogShown) {
						// A dialog is shown. Do not show another dialog.
						return;
					}
					boolean reload = false;

					if (o.reloadStrategy == ReloadStrategy.RELOAD_STRATEGY_ASK) {
						o.fileModifiedDialogShown = true;
						// Show dialog to user asking for action.
						String modifiedInfo = L.get("FILE_MODIFIED_INFO", o.file.getAbsolutePath());
						FileModifiedDialog dialog = new FileModifiedDialog(AppWindowCommon.getMessagesStage(), o.file,
								L.get("FILE_WAS_MODIFIED"), modifiedInfo, L.get("KEEP_SETTING"));
						dialog.open();
						// Reset right after the dialog returns, before the decision is acted on.
						o.fileModifiedDialogShown = false;
						reload = dialog.getReload();
						// Remembering the choice stops further questions for this file until the
						// strategy changes.
						if (dialog.getRememberDecision()) {
							if (dialog.getReload()) {
								o.reloadStrategy = ReloadStrategy.RELOAD_STRATEGY_RELOAD;
							} else {
								o.reloadStrategy = ReloadStrategy.RELOAD_STRATEGY_DO_NOT_RELOAD;
							}
						}
					} else if (o.reloadStrategy == ReloadStrategy.RELOAD_STRATEGY_RELOAD) {
						reload = true;
					}

					if (reload) {
						// Try to open file.
						try {
							// Tree and text view are refreshed only after the new document has
							// been read; a failed read leaves the old views and shows an error.
							o.xmlManager.readFile(o.file);
							o.fileTree.reloadTree();
							o.updateTextedit();
						} catch (Throwable t) {
							// Error message.
							MessageDialog.openError(L.get("OPEN_FILE_FAILED_TITLE"),
									L.get("OPEN_FILE_FAILED", o.file.getAbsolutePath(), t.getMessage()));
							return;
						}
					}
				}
			});
		}
	}
	
}
