/*
 * Holds the state of one open XML document (its file, file type, XmlManager, views and validator)
 * and is the single entry point for edits to that document. Each edit method passes the change to
 * xmlManager and then calls onEdited. onEdited marks the view dirty, updates the tree, queues a
 * refresh of the text view on a background thread, reruns the last find, and passes preference or
 * ruleset edits on to the rest of the application. As the undo and execute listener, it refreshes
 * the whole view and the allowed actions after an undo or redo. Saving goes through saveToFile,
 * which may swap the target file and restores it if the save fails.
 */
package xmltool;

import assistant.file.EditPane;
import assistant.file.FileText;
import assistant.file.FileView;
import assistant.file.FindPane;
import assistant.file.tree.FileTree;
import assistant.file.tree.FileTreeOptions;
import assistant.files.FileType;
import assistant.operations.EditOperations;
import assistant.operations.FileOperations;
import assistant.window.AssistantWindow;

import com.obtavio.xml.exception.MissingNamespaceException;
import com.obtavio.xml.misc.XmlUtilsCommon;
import com.obtavio.xml.undo.ActionPerformed;
import com.obtavio.xml.undo.IExecuteListener;
import com.obtavio.xml.undo.IUndoListener;
import com.obtavio.xml.undo.UndoManager;
import com.obtavio.xml.undo.attributes.AttributeValueModified;
import com.obtavio.xml.undo.elements.ContentMoved;
import com.obtavio.xml.undo.elements.ContentValueModified;

import cp.adapt.INode;
import cp.dialog.MessageBase;
import cp.mac.MacFilesOpened;
import cp.window.AppWindowCommon;

import java.io.File;
import java.util.List;

import org.jdom2.Attribute;
import org.jdom2.Content;
import org.jdom2.Element;
import org.jdom2.Namespace;

import xmltool.helpers.CheckModifiedThread;
import xmltool.lang.L;
import xmltool.message.MessageDialog;
import xmltool.misc.App;
import xmltool.misc.AppOptions;
import xmltool.misc.AppOptionsConstants;
import xmltool.misc.AppPreferences;
import xmltool.misc.RcpStuff;
import xmltool.misc.Utils;
import xmltool.misc.XmlUtils;
import xmltool.misc.modify.IPasteInterceptor;
import xmltool.rcp.UpdateTexteditThread;
import xmltool.rules.AllowedOperations;
import xmltool.rules.validation.Validator;

/**
 * Performs operations on an XML document.
 * 
 * Operations include renaming, changing values, deleting, adding, moving and duplicating, etc.
 * 
 * Performing operations keeps the display in sync.
 *
 */
public class Operator implements IUndoListener, IExecuteListener {

	/**
	 * Integer codes 0, 1 and 2 for asking, reloading or not reloading when the file changes on
	 * disk; the reloadStrategy field further down holds the enum form.
	 */
	public static int RELOAD_STRATEGY_ASK = 0;
	public static int RELOAD_STRATEGY_RELOAD = 1;
	public static int RELOAD_STRATEGY_DO_NOT_RELOAD = 2;
	
	public AllowedOperations parentAllowed;
	public AllowedOperations allowed;
	public XmlManager xmlManager;
	public FileView fileView;
	public FileTree fileTree;
	public FileText textedit;
	public EditPane editPane;
	public FindPane findPane;
	
	public FileOperations fileOperations;
	public EditOperations editOperations;
	
	public UndoManager undoManager = null;
	public Validator validation = null; 

	/**
	 * Decides several branches: new files force Save As, only normal files expose getUserFile and
	 * getUserPath, and edits to preference or rules files are passed on by onEdited.
	 */
	public FileType fileType = FileType.FILE_TYPE_NORMAL;
	public File file = null;
	/**
	 * Stays -1 until updateFileLastModified copies the timestamp of file; java.io.File reports 0
	 * for a file that does not exist.
	 */
	public long fileLastModified = -1;
	
	public boolean treeOptionsOpened = false;
	public boolean treeShowName = true;
	public boolean treeShowText = false;
	public boolean treeShowBrackets = false;
	public boolean treeShowSeparated = true;
	public boolean treeShowAttributes = false;
	public boolean treeShowNamespaces = false;
	public boolean treeShowElements = false;
	public boolean treeShowContentsForDisplayRules = false;
	/**
	 * Length limit for text shown in tree labels, starting at FileTreeOptions.TEXT_LEN_NONE.
	 */
	public int treeShowLimitTextLen = FileTreeOptions.TEXT_LEN_NONE;

	/**
	 * Background thread that rebuilds the text view; onEdited, updateTextedit and
	 * setSelectedInTexteditAfterUpdate only post requests to it.
	 */
	private UpdateTexteditThread updateTexteditThread;
	
	public boolean fileModifiedDialogShown = false;
	public CheckModifiedThread.ReloadStrategy reloadStrategy = CheckModifiedThread.ReloadStrategy.RELOAD_STRATEGY_ASK;

	@Deprecated
	public IPasteInterceptor pasteInterceptor = null;
	
	/**
	 * Starts the text update thread before init; shutdown() must be called to stop it.
	 */
	public Operator() {
		updateTexteditThread = new UpdateTexteditThread(this);
		updateTexteditThread.start();
		init();
	}
	
	/**
	 * init runs first so the validator exists before the document is read; exceptions from reading
	 * the file propagate to the caller.
	 */
	public Operator(File file) throws Exception {
		this.file = file;
		init();
		// The manager registers itself as xmlManager of this operator
		new XmlManager(this);
		// xmlManager is non-null here only because the XmlManager constructor above assigned it.
		xmlManager.readFile(file);
	}

	private void init() {
		validation = new Validator(this);
	}

	/**
	 * Requires file to be non-null.
	 */
	public void updateFileLastModified() {
		fileLastModified = file.lastModified();
	}

	/**
	 * Save the document to the file.
	 * 
	 * @return true if saved else false
	 */
	public boolean saveToFile(boolean forceSaveAs) {
		
		// An expired test version blocks every save, including Save As, and nothing is changed.
		if (App.fullExpired) {
			MessageBase.openInformation(AppWindowCommon.getMessagesStage(), 
					L.get("TEST_VERSION_EXPIRED_ASSISTANT_TITLE"), 
					L.get("TEST_VERSION_EXPIRED_ON_SAVE"));
			return false;
		}
		
		boolean ok = checkTexteditDirty();
		if (!ok) return false;
		
		// Save As is used when the caller forces it or the document has never been saved;
		// cancelling the dialog returns false with file unchanged.
		boolean saveAs = false;
		File newFile = file;
		if (forceSaveAs) saveAs = true;
		if (fileType.isNew()) saveAs = true;
		if (saveAs) {
			newFile = RcpStuff.showSaveAsDialog();
			if (newFile == null) return false;
		}

		App.showLicencingDialogIfNecessary(false, false, 3);
		
		// file is switched to the target before xmlManager.saveToFile(), which takes no path. If
		// saving throws, it is set back to orgFile, so a failed Save As keeps the operator on the
		// old file.
		File orgFile = file;
		file = newFile;
		
		try {
			
			xmlManager.saveToFile();
			
			MacFilesOpened.hasFileRights(file);
			
			// A new document becomes normal after its first save. For normal files the tab is
			// retitled and the parent directory is remembered as the save path; for example,
			// saving /data/a.xml stores /data.
			if (fileType.isNew()) fileType = FileType.FILE_TYPE_NORMAL;
			if (fileType.isNormalOrNew()) {
				fileView.updateTab();
				AppOptions.setValue(AppOptionsConstants.SAVE_PATH, file.getAbsoluteFile().getParentFile().getAbsolutePath());
			}
			
		} catch (Exception e) {
			String message = e.getMessage();
			// Some exceptions carry no message, so toString() gives the dialog at least the
			// exception class.
			if (message == null) message = e.toString();
			MessageDialog.openError(L.get("SAVE_FAILED_TITLE"), L.get("SAVE_FAILED3", file.getAbsolutePath(), message));
			file = orgFile;
			return false;
		}
		
		fileView.updateTooltips();
		fileView.updateRecent();	        

		// The dirty flag is cleared only on the success path; every failure returns before this.
		fileView.setDirty(false);
		
		return true;
	}

	@Deprecated
	private boolean checkTexteditDirty() {
		return true;
	}

	public void updateTextedit() {
		updateTexteditThread.doRefresh();
	}

	public void setSelectedInTexteditAfterUpdate(Element element) {
		updateTexteditThread.setSelectContentAfterRefresh(element);
	}
	
	/**
	 * When parsing fails, the error is shown and false is returned without reloading the tree, so
	 * the current display is kept.
	 */
	public boolean setTextAsNewDocument(String text) {
		try {
			xmlManager.setTextAsNewDocument(text);
		} catch (Exception e) {
			MessageDialog.openError(L.get("XML_INVALID_TITLE"), L.get("XML_INVALID", e.getMessage()));
			return false;
		}

		fileView.reloadTree();
		
		return true;
	}

	/**
	 * Full refresh that treats the edit as one that may change the tree structure; undo and redo
	 * use it.
	 */
	public void updateView() {
		onEdited(true);  
		refreshEditPane();
	}

	public void shutdown() {
		updateTexteditThread.shutdown();
	}

	/**
	 * Common follow-up for every edit. canAffectTree is true for structural changes (add, delete,
	 * move, namespaces) and false for name or value edits. Only when it is true does the licensing
	 * dialog check run and the tree get updated in full.
	 */
	private void onEdited(boolean canAffectTree) {

		if (canAffectTree) {
			App.showLicencingDialogIfNecessary(false, false, 1);
		}
		
		// The text view is refreshed only when one exists. Reselect is set before the refresh so
		// the selection is restored after the text is rebuilt.
		if (textedit != null) {
			updateTexteditThread.setReselect(true);
			updateTexteditThread.doRefresh();
		}

		fileView.setDirty(true);  
		fileView.updateTree(canAffectTree);
		AssistantWindow.inst.onFileEdited(true);
		
		findPane.repeatFindIfNecessary();
		
		// Edits to the preferences file are applied at once, and edits to a rules file make every
		// other open view reload its rulesets.
		if (fileType.isPreferences()) {
			AppPreferences.updateUserPreferences();
		} else if (fileType.isRules()) {
			applyRulesetsChanged();
		}
	}
	
	@Deprecated
	public void refreshEditPane() {
	}

	public void applyRulesetsChanged() {
		
		// Checks every open view; the loop variable hides the fileView field, so fileView.o is
		// each view's own operator.
		List<FileView> fileViews = AssistantWindow.inst.getFileViews();
		for (FileView fileView : fileViews) {
			// Views that show rules files are skipped; only views that use rulesets reread them.
			if (fileView.o.fileType == FileType.FILE_TYPE_RULES) continue;
			fileView.rereadSelectedRuleset();
			fileView.updateRulesetList();
		}
		
		AssistantWindow.inst.onRulesetsChanged();
	}
	
	private boolean beforeEdit() {
		return true;
	}

	public void updateNamespaceDec(Element element, Namespace namespace, String newPrefix, String newUri, boolean propagate) {
		if (!beforeEdit()) return;
		xmlManager.updateNamespaceDec(element, namespace, newPrefix, newUri, propagate);
		onEdited(false);
	}
	
	/**
	 * An empty name returns false before any edit or refresh. If the manager throws, a warning is
	 * shown, but onEdited still runs and false is returned.
	 */
	public boolean setAttributeNameAndNamespace(Attribute attribute, String nameAndNamespace) {
		if (nameAndNamespace.length() == 0) return false;
		boolean success = false;
		if (!beforeEdit()) return false;
		try {
			success = xmlManager.setAttributeNameAndNamespace(attribute, nameAndNamespace);
		} catch (Exception e) {
			handleCreateElementException(e, nameAndNamespace);
		}
		onEdited(false);
		return success;
	}

	public void setAttributeValue(Attribute attribute, String value) {
		if (!beforeEdit()) return;
		// A null value is stored as an empty string. onEdited runs only when the manager returns a
		// non-null AttributeValueModified.
		if (value == null) value = "";
		AttributeValueModified result = xmlManager.setAttributeValue(attribute, value);
		boolean done = (result != null);
		if (done) {
			onEdited(false);
		}
	}

	public void setContentNameAndNamespace(Content content, String nameAndNamespace) {
		if (!beforeEdit()) return;
		xmlManager.setContentNameAndNamespace(content, nameAndNamespace);
		onEdited(false);
	}

	public void setContentValue(Content content, String value) {
		// Treats null as an empty string and passes -1 as the position.
		if (value == null) value = "";
		setContentValue(content, value, -1);
	}
	
	public void setContentValue(Content content, String value, int position) {
		if (!beforeEdit()) return;
		// Windows line endings are reduced to "\n" before storing, so "a\r\nb" becomes "a\nb".
		value = Utils.replaceAllNoRegex(value, "\r\n", "\n");
		ContentValueModified result = xmlManager.setContentValue(content, value, position);
		boolean done = (result != null);
		if (done) onEdited(false);
	}
	
	public void duplicateAttribute(Attribute attribute) {
		if (!beforeEdit()) return;
		try {
			// A failed duplication shows a warning, but onEdited still runs afterwards.
			xmlManager.duplicateAttribute(attribute);
		} catch (Exception e) {
			handleCreateAttributeException(e, null);
		}
		onEdited(false);
	}
	
	public void cleanContentSelective(Element element, boolean withChildren, boolean delete, boolean cleanAttributes, boolean cleanChildren, boolean cleanText, boolean cleanComment, boolean cleanCDATA, boolean cleanPI) {
		if (!beforeEdit()) return;
		xmlManager.cleanContentSelective(element, withChildren, delete, cleanAttributes, cleanChildren, cleanText, cleanComment, cleanCDATA, cleanPI);
		onEdited(true);  
		refreshEditPane();
	}
	
	private void refreshGuiFromElement(Element element) {
	}

	public boolean renameContent(Content element, String newName) {
		if (!beforeEdit()) return true;
		// When the manager reports failure, false is returned and onEdited is skipped, so the
		// document stays clean.
		boolean success = xmlManager.setContentNameAndNamespace(element, newName);
		if (!success) return false;
		onEdited(false);
		return true;
	}
	
	/**
	 * Updates the value of an attribute that already exists, or creates one. With refreshGui false
	 * nothing is refreshed and the dirty flag is not set, even after a change, so the caller must
	 * refresh.
	 */
	public void setAttribute(Element element, String nameAndNamespace, String value, boolean refreshGui) {
		if (!beforeEdit()) return;

		boolean done = false;
		try {
			Attribute existing = xmlManager.getAttribute(element, nameAndNamespace);
			if (existing != null) {
				AttributeValueModified result = xmlManager.setAttributeValue(existing, value);
				done = (result != null);
			} else {
				xmlManager.setAttribute(element, nameAndNamespace, value);
				done = true;
			}
		} catch (Exception e) {
			handleCreateAttributeException(e, nameAndNamespace);
		}

		if (refreshGui) {
			refreshGuiFromElement(element);
			if (done) onEdited(true);
		}
		
	}

	public void deleteAttribute(Attribute attribute) {
		if (!beforeEdit()) return;
		// The parent is read before deletion, because a removed JDOM attribute no longer has a
		// parent element.
		Element element = attribute.getParent();
		xmlManager.deleteAttribute(attribute);
		refreshGuiFromElement(element);

		onEdited(true);  
	}

	public Attribute addNewAttribute(Element element) {
		if (!beforeEdit()) return null;
		Attribute created = null;
		try {
			created = xmlManager.addNewAttribute(element);
		} catch (Exception e) {
			handleCreateAttributeException(e, null);
		}
		refreshGuiFromElement(element);

		onEdited(true);  
		return created;
	}

	public Element insertNewElementBefore(Content content) {
		if (!beforeEdit()) return null;
		Element created = xmlManager.insertNewElement(content);
		refreshGuiFromElement(content.getParentElement());
		onEdited(true);  
		return created;
	}
	
	public void insertBefore(Content content, Content before) {
		if (!beforeEdit()) return;
		xmlManager.insertBefore(content, before);
		refreshGuiFromElement(content.getParentElement());
		onEdited(true);	
	}

	public Element duplicateElement(Element element) {
		if (!beforeEdit()) return null;
		Element newElement = xmlManager.duplicateElement(element);
		refreshGuiFromElement(element.getParentElement());
		onEdited(true);  
		return newElement;
	}
	
	public Content duplicateInsertContent(Content content) {
		if (!beforeEdit()) return null;
		Content newContent = xmlManager.duplicateInsertContent(content);
		refreshGuiFromElement(content.getParentElement());
		onEdited(true);  
		return newContent;
	}

	public void duplicateContent(Content content) {
		if (!beforeEdit()) return;
		xmlManager.duplicateContent(content);
		refreshGuiFromElement(content.getParentElement());
		onEdited(true);  
	}

	public void deleteContent(Content content) {
		// The root check runs before anything else: deleting the root only shows an error, and the
		// document is left unchanged.
		if (xmlManager.isRootElement(content)) {
			MessageDialog.openError(L.get("CANNOT_DELETE_ROOT_TITLE"), L.get("CANNOT_DELETE_ROOT"));
			return;
		}
		if (!beforeEdit()) return;
		// The parent is captured before deletion, because the removed content is detached from it.
		Element parent = content.getParentElement();
		xmlManager.deleteContent(content);
		refreshGuiFromElement(parent);
		onEdited(true);  
	}

	public void moveContentBeforeOrAfter(Content content, Content ref, boolean down, boolean refreshContent) {
		if (!beforeEdit()) return;
		// With refreshContent false the move is done without any view update or dirty flag, so the
		// caller must refresh afterwards, for example with updateView.
		xmlManager.moveBeforeOrAfter(content, ref, down);
		if (refreshContent) {
			refreshGuiFromElement(content.getParentElement());
			onEdited(true);  
		}
	}

	public Element addNewElement(Element element) {
		if (!beforeEdit()) return null;
		Element newElement = null;
		try {
			// On failure a warning is shown and null is returned, but onEdited still runs.
			newElement = xmlManager.addNewElement(element);
		} catch (Exception e) {
			handleCreateElementException(e, null);
		}
		refreshGuiFromElement(element);
		onEdited(true);  
		return newElement;
	}

	public Element addNewComplexElement(Element element) {
		if (!beforeEdit()) return null;
		Element newElement = null;
		try {
			newElement = xmlManager.addNewComplexElement(element);
		} catch (Exception e) {
			handleCreateElementException(e, null);
		}
		refreshGuiFromElement(element);
		onEdited(true);  
		return newElement;
	}

	public Element addComplexElement(Element parent, String nameComplex, String nameChild, String valueChild) {
		if (!beforeEdit()) return null;
		Element element = null;
		try {
			// If creation succeeds but adding fails, the returned element is non-null even though
			// it was not inserted into parent.
			element = XmlUtils.createComplexElement(parent, nameComplex, nameChild, valueChild);
			xmlManager.addContent(parent, element);
			refreshGuiFromElement(element);
		} catch (Exception e) {
			handleCreateElementException(e, nameComplex);
		}
		onEdited(true);  
		return element;
	}
	
	public Element addElement(Element parent, String name, String value, boolean refreshGui) {
		if (!beforeEdit()) return null;
		Element created = null;
		try {
			created = xmlManager.addElement(parent, name, value);
		} catch (Exception e) {
			handleCreateElementException(e, name);
		}
		refreshGuiFromElement(parent);
		onEdited(true);  
		return created;
	}

	public void addElement(Element parent, Element element) {
		if (!beforeEdit()) return;
		xmlManager.addElement(parent, element);
		refreshGuiFromElement(parent);
		onEdited(true);  
	}
	
	public void addContent(Element parent, Content content) {
		if (!beforeEdit()) return;
		xmlManager.addContent(parent, content);
		refreshGuiFromElement(parent);
		onEdited(true);  
	}
	
	public void setNodeType(Content content, XmlUtilsCommon.NODE_TYPE newType) {
		if (!beforeEdit()) return;
		Element parent = content.getParentElement();
		xmlManager.setNodeType(content, newType, null);
		refreshGuiFromElement(parent);
		refreshEditPane();
		onEdited(true);  
	}
	
	public Namespace addNamespace(Element parent, String prefix, String uri) {
		if (!beforeEdit()) return null;
		Namespace created = null;
		// A null prefix means a default namespace, so the call is routed to addDefaultNamespace.
		if (prefix == null) {
			created = xmlManager.addDefaultNamespace(parent, uri);
		} else {
			created = xmlManager.addNamespace(parent, prefix, uri);
		}
		refreshGuiFromElement(parent);
		onEdited(true);  
		return created;
	}
	
	public Namespace addDefaultNamespace(Element parent, String uri) {
		if (!beforeEdit()) return null;
		Namespace created = xmlManager.addDefaultNamespace(parent, uri);
		refreshGuiFromElement(parent);
		onEdited(true);  
		return created;
	}

	public void removeNamespace(Element element, Namespace namespace) {
		if (!beforeEdit()) return;
		xmlManager.removeNamespace(element, namespace, false);
		refreshGuiFromElement(element);
		onEdited(true);  
	}
	
	public Namespace setDefaultNamespace(Element element, String uri) {
		if (!beforeEdit()) return null;
		Namespace created = xmlManager.setDefaultNamespace(element, uri);
		refreshGuiFromElement(element);
		onEdited(true);  
		return created;
	}

	public void setEncoding(String encodingString) {
		if (!beforeEdit()) return;
		xmlManager.setEncoding(encodingString);
		onEdited(true);  
	}

	public void updateUndoRedo() {
		AssistantWindow.inst.updateAllowedActions();
	}

	/**
	 * Called through IExecuteListener after an action runs, so toolbar and menu states follow the
	 * undo history.
	 */
	@Override
	public void actionPerformed() {
		updateUndoRedo();
	}

	/**
	 * Only new and normal documents count as user files; preference and rules files do not.
	 */
	public boolean isEditableUserFile() {
		 if (fileType == FileType.FILE_TYPE_NEW) return true;
		 if (fileType == FileType.FILE_TYPE_NORMAL) return true;
		 return false;
	}

	public File getUserPath() {
		// New documents have no location yet, so both getters return null for them.
		if (fileType.isNormal()) return file.getParentFile();
		return null;
	}

	public File getUserFile() {
		if (fileType.isNormal()) return file;
		return null;
	}

	/**
	 * name may be null, as from addNewElement, and is passed into the message unchanged.
	 */
	private void handleCreateElementException(Exception e, String name) {
		if (e instanceof MissingNamespaceException) {
			MessageDialog.openWarning(L.get("CREATE_FAILED_TITLE"), L.get("MISSING_NAMESPACE", name));
		} else {
			MessageDialog.openWarning(L.get("CREATE_FAILED_TITLE"), L.get("CREATE_FAILED", name));
		}
	}

	private void handleCreateAttributeException(Exception e, String name) {
		if (e instanceof MissingNamespaceException) {
			MessageDialog.openWarning(L.get("CREATE_FAILED_TITLE"), L.get("MISSING_NAMESPACE", name));
		} else {
			MessageDialog.openWarning(L.get("CREATE_FAILED_TITLE"), L.get("CREATE_FAILED_ATTRIBUTE", name));
		}
	}

	@Override
	public boolean beforeRedo(ActionPerformed action, INode treeNodeKnown) {
		if (!beforeEdit()) return false;
		return true;
	}

	@Override
	public boolean canRedo(ActionPerformed action, INode treeNodeKnown) {
		// A move is checked again before it is redone. The reference is the next sibling when the
		// move went down and the previous sibling when it went up, and undoManager decides if that
		// move is still possible. Every other action can be redone.
		if (action instanceof ContentMoved) {
			ContentMoved moveAction = (ContentMoved) action; 
			boolean down = moveAction.getDown();
			Content content = moveAction.getContent();
			Content ref = null;
			if (down) ref = XmlUtilsCommon.getNextSibling(content); // Reapply move down	
			else ref = XmlUtilsCommon.getPreviousSibling(content); // Reapply move up
			return undoManager.canMoveBeforeOrAfter(content, ref, down);
		}
		return true;
	}

	@Override
	public boolean beforeUndo(ActionPerformed action) {
		if (!beforeEdit()) return false;
		return true;
	}

	@Override
	public void undoPerformed(ActionPerformed action, boolean updateGui) {
		// With updateGui false the views are not touched, and the caller must refresh them.
		if (updateGui) {
			updateView();
			updateUndoRedo();
		}
	}

	@Override
	public void redoPerformed(ActionPerformed action, boolean updateGui) {
		if (updateGui) {
			updateView();
			updateUndoRedo();
		}
	}

	@Override
	public boolean isStopped() {
		return false;
	}
}
