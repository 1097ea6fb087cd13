/*
 * Presents the operator's XML document as editable text, with a PaneEditor under a FileTextToolbar
 * and a context menu. A dirty flag marks text edits that have not been applied, and a conflict
 * flag marks tree updates that arrived while the text was dirty. setXmlCode pushes tree text into
 * the editor, and applyChangesNow parses the editor text back into the operator's document.
 * onRequestClose uses both steps to decide whether a close may proceed.
 */
package assistant.file;

import assistant.context.FileTextContextMenu;
import assistant.file.component.FileTextToolbar;

import com.anchorage.docks.node.DockNode;
import com.obtavio.fx.font.FontSetting;

import components.textedit.IPaneEditorParent;
import components.textedit.PaneEditor;

import cp.dialog.MessageBase;
import cp.window.AppWindowCommon;

import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.ButtonType;
import javafx.scene.layout.BorderPane;
import javafx.stage.Window;

import xmltool.Operator;
import xmltool.lang.L;
import xmltool.misc.AppAppearance;

public class FileText implements IPaneEditorParent {

	public Operator					o;
	private BorderPane				main			= new BorderPane();
	private PaneEditor				editorPane;
	private FileTextToolbar			toolbar;
	private FileTextContextMenu		contextMenu;
    private boolean                 dirty           = false;
    private boolean                 hasConflict     = false;


	public FileText(final Operator o) {

		this.o = o;
		// Registers this view on the operator before the toolbar and context menu are created with
		// the same operator.
		this.o.textedit = this;
		editorPane  = new PaneEditor(this);
		toolbar     = new FileTextToolbar(o);
		contextMenu = new FileTextContextMenu(o);
		editorPane.setContextmenu(contextMenu.contextMenu);
		editorPane.setFontSetting(AppAppearance.getFontSetting());
		init();
	}

	public void applyFontSizeStep(final boolean down) {
	    editorPane.applyFontSizeStep(down);
	}

	public void undoTextedit() {
	    editorPane.undoTextedit();
	}

	public void redoTextedit() {
	    editorPane.redoTextedit();
	}

	public boolean canUndoTextedit() {
	    return editorPane.canUndoTextedit();
	}

	public boolean canRedoTextedit() {
	    return editorPane.canRedoTextedit();
	}

	private void init() {

		main.setTop(toolbar.getToolPane());
		main.setCenter(editorPane.getContent());
	}

	/**
	 * Returns true to allow the close; when the text is dirty, the user chooses between applying,
	 * discarding or cancelling.
	 */
	public boolean onRequestClose() {

	    if (dirty) {
            final Window messagesStage = AppWindowCommon.getMessagesStage();
            final Scene scene = editorPane.getContent().getScene();
            // Falls back to the messages stage when the editor is not yet shown in a scene.
            Window window = messagesStage;
            if (scene != null)    window = scene.getWindow();
	        final ButtonType result = MessageBase.showConfirmYesNoCancel
                (window, L.get("CLOSING_XML_CHANGED"),
                    L.get("CLOSING_XML_CHANGED_MESSAGE"), L.get("XML_CHANGED_TITLE"));
	        if (result == ButtonType.YES) {
	            return applyChangesNow();
	        }
	        else if (result == ButtonType.NO) {
                // Discarding clears dirty, then the file view reloads the text from the tree.
                setDirty(false);
	            o.fileView.updateTextedit();
	            return true;
	        }
	        else {
	            return false;
	        }
	    }


	    return true;
	}

	@Override
	public void setDirty(final boolean dirty) {

	    // The toolbar gets the localized "changed" text when dirty, or null otherwise; any pending
	    // conflict is dropped either way.
	    this.dirty = dirty;
	    String dirtyText = null;
	    if (dirty)    dirtyText = L.get("XML_CHANGED_TITLE");
        toolbar.setEditState(dirtyText);
        hasConflict = false;
	}

	/**
	 * Refreshes the toolbar from the current dirty flag without changing it, and clears the
	 * conflict.
	 */
	public void setFileViewDirtyFalse() {

        String dirtyText = null;
        if (dirty)    dirtyText = L.get("XML_CHANGED_TITLE");
        toolbar.setEditState(dirtyText);
        hasConflict = false;
}

	public void setXmlCode(final String xmlCode) {

	    String dirtyText = null;
	    // While dirty, incoming text is not loaded, so the user's edits survive; the toolbar shows
	    // the conflict text, and a later apply asks before overwriting the tree.
	    if (dirty) {
            dirtyText = L.get("XML_CHANGED_CONFLICT");
	        hasConflict = true;
	    }
	    else {
	        editorPane.setXmlCode(xmlCode, true);
	        hasConflict = false;
	    }
        toolbar.setEditState(dirtyText);
	}

	public boolean applyChangesNow() {

	    if (hasConflict) {
            final ButtonType button = MessageBase.showConfirmYesNoCancel(
                AppWindowCommon.getMessagesStage(), L.get("APPLY_CHANGES_OVERWRITE_TREE"),
                L.get("APPLY_CHANGES_OVERWRITE_TREE_MESSAGE"), L.get("APPLY_CHANGES"));
            // NO and CANCEL both abort before any parsing.
            if (button == ButtonType.NO)            return false;
            else if (button == ButtonType.CANCEL)   return false;
	    }

        final String textInput = getXmlCode();

	    // When parsing fails, dirty stays set and false is returned, so a close is cancelled.
	    final boolean done = o.setTextAsNewDocument(textInput);
        // On success the document has changed, so the file view becomes dirty and this text view
        // becomes clean.
        if (done) {
            o.fileView.setDirty(true);
            setDirty(false);
            editorPane.setTextOfFileTree(textInput);
        }
        return done;  // return true to close window
	}

	public void scrollUp() {
	    editorPane.scrollUp();
	}

	public String getXmlCode() {
		return editorPane.getXmlCode();
	}

	public void selectInCode(final int start, final int end, final boolean scrollToSelection) {
	    editorPane.selectInCode(start, end, scrollToSelection);
	}

	public Node getContent() {
		return main;
	}

	public PaneEditor getEditorPane() {
		return editorPane;
	}

	public void setFontSetting(final FontSetting setting) {
		editorPane.setFontSetting(setting);
	}

	@Override
	public DockNode getDockNode() {
		return o.fileView.getDockNodeText();
	}

}
