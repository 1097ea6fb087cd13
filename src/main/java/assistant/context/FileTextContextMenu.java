/*
 * Builds the context menu for the XML text editor of one Operator, offering re-indent, undo, redo,
 * apply text to the document, apply and save, and opening the editor in a window. Each entry is a
 * NamedRunnable turned into a menu item by createMenuItem. Undo and redo are enabled or disabled
 * anew every time the menu is about to show.
 */
package assistant.context;

import assistant.misc.NamedRunnable;

import com.obtavio.consumer.Global;
import com.obtavio.misc.Pair;

import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;

import org.jdom2.Document;
import org.jdom2.output.Format;

import xmltool.Operator;
import xmltool.lang.L;
import xmltool.message.MessageDialog;
import xmltool.misc.XmlUtils;

public class FileTextContextMenu extends ContextMenuBase {
	
	private Operator o;
	
	public MenuItem applyChanges;
	public MenuItem applyChangesAndSave;
	public MenuItem openInWindow;
	public MenuItem indent;
	public MenuItem undoTextedit;
	public MenuItem redoTextedit;
	
	public ContextMenu contextMenu=new ContextMenu();
		
	public FileTextContextMenu(final Operator o) {
		this.o=o;
		
		NamedRunnable indentAction=new NamedRunnable(L.get("INDENT"),"indent.png") {
			@Override
			public void run() {
				// Parses the editor text; the pair's second is the document or null on failure,
				// and its first is the text placed in the error dialog.
				final Pair<String,Document> parseResult=XmlUtils.getTextAsDocument(o.textedit.getXmlCode());
				if (parseResult.getSecond()==null) {
					MessageDialog.openError(L.get("XML_INVALID_TITLE"),L.get("XML_INVALID", parseResult.getFirst()));
				} else {
					final String encoding=o.xmlManager.getEncoding();
					// Re-serialises with the indent of the pretty format for the document's
					// current encoding, then replaces the editor text.
					final Format format=Global.appSpecific.getPrettyFormat(encoding);
					final String xml=XmlUtils.getDocumentAsText(parseResult.getSecond(), encoding, format.getIndent());
					o.textedit.getEditorPane().setXmlCode(xml, false);
				}
			}
		};
		NamedRunnable applyChangesAction=new NamedRunnable(L.get("APPLY_CHANGES"),"refresh3.png") {
			@Override
			public void run() {
				applyChangesNow();
			}
		};
		NamedRunnable applyChangesAndSaveAction=new NamedRunnable(L.get("APPLY_CHANGES_AND_SAVE"),"save.png") {
			@Override
			public void run() {
				// Saves only when applying succeeded, so text that did not become the document is
				// never written.
				final boolean done=applyChangesNow();
				if (done) {
					o.saveToFile(false);
				}
			}
		};
		NamedRunnable openInWindowAction=new NamedRunnable(L.get("TEXTEDIT_WINDOW")) {
			@Override
			public void run() {
				o.fileView.showTexteditInWindow();
			}
		};
		final NamedRunnable undoAction=new NamedRunnable(L.get("UNDO")) {
			@Override
			public void run() {
				o.textedit.undoTextedit();
			}
		};
		final NamedRunnable redoAction=new NamedRunnable(L.get("REDO")) {
			@Override
			public void run() {
				o.textedit.redoTextedit();
			}
		};
		
		undoTextedit=createMenuItem(undoAction);
		redoTextedit=createMenuItem(redoAction);
		// Computed on each showing, so the enabled state reflects the undo history at that moment.
		contextMenu.setOnShowing(e -> {
			undoTextedit.setDisable(!o.textedit.canUndoTextedit());
			redoTextedit.setDisable(!o.textedit.canRedoTextedit());
		});
		
		indent=createMenuItem(indentAction);
		
		applyChanges=createMenuItem(applyChangesAction);
		applyChangesAndSave=createMenuItem(applyChangesAndSaveAction);
		openInWindow=createMenuItem(openInWindowAction);
		
		contextMenu.getItems().add(indent);
		contextMenu.getItems().add(new SeparatorMenuItem());
		contextMenu.getItems().add(undoTextedit);
		contextMenu.getItems().add(redoTextedit);
		contextMenu.getItems().add(new SeparatorMenuItem());
		contextMenu.getItems().add(applyChanges);
		contextMenu.getItems().add(applyChangesAndSave);
		contextMenu.getItems().add(new SeparatorMenuItem());
		contextMenu.getItems().add(openInWindow);
	}
	
	/**
	 * Replaces the operator's document with the parsed editor text; on success the file view is
	 * marked dirty and the text editor clean, since the text now matches the document, and on
	 * failure both flags stay as they were.
	 */
	public boolean applyChangesNow() {
		final boolean done=o.setTextAsNewDocument(o.textedit.getXmlCode());
		if (done) {
			o.fileView.setDirty(true);
			o.textedit.setDirty(false);
		}
		return done;
	}
	
}
