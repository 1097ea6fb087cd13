/*
 * Builds the editing actions for an XML edit pane and assembles its right-click context menus from
 * them. The constructor registers this object on the shared Operator and creates every action
 * once. Each call to createMenu first recomputes enabled states from the display rules, then picks
 * actions by selection mode and clicked control type, with most entries switchable through
 * customized option keys. When an action runs, it reads the current selection from the edit pane,
 * changes the model through the Operator and usually calls refreshAll to redraw. The multiline
 * height entries are created on the first Value-control menu and cached in a map sorted by height.
 */
package assistant.operations;

import assistant.context.ContextMenuBase;
import assistant.dialogs.EditNamespaceDialog;
import assistant.file.EditPane;
import assistant.file.EditPane.SelectMode;
import assistant.misc.NamedRunnable;

import com.obtavio.consumer.Global;
import com.obtavio.xml.misc.XmlUtilsCommon;
import com.obtavio.xml.misc.XmlUtilsCommon.NODE_TYPE;
import com.obtavio.xml.raw.TypeUtils;
import com.obtavio.xml.raw.content.ContentUtils;

import cp.dialog.MessageBase;
import cp.util.FxBase;
import cp.window.AppWindowCommon;

import cpdialog.TwoValuesInputDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javafx.application.Platform;
import javafx.collections.ObservableList;
import javafx.scene.control.Control;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.control.TextArea;
import javafx.scene.control.ToggleGroup;

import org.jdom2.Attribute;
import org.jdom2.Content;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;
import org.jdom2.ProcessingInstruction;
import org.jdom2.output.Format;

import xmltool.Operator;
import xmltool.dialogs.DialogHelper;
import xmltool.lang.L;
import xmltool.message.MessageDialog;
import xmltool.misc.App;
import xmltool.misc.AppActions;
import xmltool.misc.AppOptions;
import xmltool.misc.Utils;
import xmltool.misc.XmlUtils;
import xmltool.rcp.edit.ControlsRow;
import xmltool.rules.AllowedOperations;
import xmltool.rules.DisplayRule;

public class EditOperations
{
	/**
	 * Height actions keyed by pixel height; the TreeMap makes the Size submenu list them in
	 * ascending order (25 first, 3000 last). Filled once by addMultilineActions.
	 */
	private Map<Integer, NamedRunnable> multilineHeights = new TreeMap<>();
	/**
	 * Shared Operator: gives access to the edit pane, the XML manager, the file and the
	 * model-changing operations.
	 */
	private Operator o;
	
	/**
	 * Action fields are created once in createActions and reused by every menu, so their enabled
	 * and selected states carry over between menus until updateActionsAllowed, selectNodeType or
	 * updateMultilineSelections reset them.
	 */
	public NamedRunnable renameElementsAction;
	public NamedRunnable copyAction;
	public NamedRunnable pasteAction;
	public NamedRunnable pasteAfterAction;
	public NamedRunnable deleteAction;
	public NamedRunnable duplicateContentAction;
	public NamedRunnable duplicateAfterContentAction;
	public NamedRunnable addContentAction;
	public NamedRunnable addAttributeAction;
	public NamedRunnable renameAttributeAction;
	public NamedRunnable addAttributeTitleQuickAction;
	public NamedRunnable addAttributeTitleAction;
	public NamedRunnable addNamespaceTitleAction;
	public NamedRunnable addContentTitleQuickAction;
	public NamedRunnable addContentTitleQuickBelowAction;
	public NamedRunnable addContentTitleAction;
	public NamedRunnable addCommentTitleAction;
	public NamedRunnable addTextTitleAction;
	public NamedRunnable addCDataTitleAction;
	public NamedRunnable addPITitleAction;
	public NamedRunnable elementToAttribute;
	public NamedRunnable editNamespaceAction;
	public NamedRunnable nodeTypeCommentAction;
	public NamedRunnable nodeTypeTextAction;
	public NamedRunnable nodeTypeCdataAction;
	public NamedRunnable nodeTypePiAction;
	public NamedRunnable nodeTypeElementAction;
	public NamedRunnable isMultilineAction;
	public NamedRunnable wrapAction;
	public NamedRunnable duplicateAttribute;
	public NamedRunnable attributeToElement;

	/**
	 * Looks up the radio action for a node type, so selectNodeType can select the right one;
	 * createActions fills it with five entries.
	 */
	private Map<NODE_TYPE, NamedRunnable> nodeTypeActionMap = new HashMap<>();
	
	/**
	 * Registers itself on o.editOperations before building the actions; updateMultilineSelections
	 * later reads the checkbox actions back through that field.
	 */
	public EditOperations(Operator o)
	{
		this.o = o;
		this.o.editOperations = this;
		createActions();
	}

	/**
	 * These helpers delegate to the edit pane on every call, so an action sees the selection at
	 * the moment it runs, not when its menu was built.
	 */
	private List<Content> getContentsSelected()
	{
		return o.editPane.getContentsSelected();
	}

	private List<Attribute> getAttributesSelected()
	{
		return o.editPane.getAttributesSelected();
	}

	private List<Namespace> getNamespacesSelected()
	{
		return o.editPane.getNamespacesSelected();
	}

	private Content getContentClicked()
	{
		return o.editPane.getContentClicked();
	}

	private Attribute getAttributeClicked()
	{
		return o.editPane.getAttributeClicked();
	}

	private Element getCurrentElement()
	{
		return o.editPane.getCurrentElement();
	}

	public void refreshAll()
	{
		o.editPane.refreshAll();
	}

	public SelectMode getSelectMode()
	{
		return o.editPane.getSelectMode();
	}
	
	/**
	 * updateActionsAllowed must run before items are added, because the later paste override
	 * depends on it. Option keys are paths such as context/attribute/showCopyAttribute and default
	 * to true when unset. Namespace mode adds its three items without option checks. Any other
	 * mode returns an empty handler.
	 */
	public ContextMenuHandler createMenu(EditPane.ControlType controlType)
	{
		ContextMenuHandler manager = new ContextMenuHandler();

		SelectMode selectMode = getSelectMode();

		updateActionsAllowed();

		if (selectMode == SelectMode.Mixed)
		{
			manager.add(copyAction);
			manager.add(deleteAction);
		}
		else if (selectMode == SelectMode.Attributes)
		{
			if (AppOptions.getCustomizedOptionBoolean(new String[] {"context", "attribute", "showDuplicateAttribute"}, true))
			{
				manager.add(duplicateAttribute);
			}
			if (AppOptions.getCustomizedOptionBoolean(new String[] {"context", "attribute", "showAttributeSeparator1"}, true))
			{
				manager.addSeparator();
			}
			if (AppOptions.getCustomizedOptionBoolean(new String[] {"context", "attribute", "showCopyAttribute"}, true))
			{
				manager.add(copyAction);
			}
			if (AppOptions.getCustomizedOptionBoolean(new String[] {"context", "attribute", "showDeleteAttribute"}, true))
			{
				manager.add(deleteAction);
			}
			if (AppOptions.getCustomizedOptionBoolean(new String[] {"context", "attribute", "showAttributeSeparator2"}, true))
			{
				manager.addSeparator();
			}
			if (AppOptions.getCustomizedOptionBoolean(new String[] {"context", "attribute", "showRenameAttribute"}, true))
			{
				manager.add(renameAttributeAction);
			}

			// Changing an attribute to an element is offered only when the value control was
			// clicked, not the name.
			if ((controlType == EditPane.ControlType.Value)
					&& AppOptions.getCustomizedOptionBoolean(new String[] {"context", "attribute", "showChangeToElement"}, true))
			{
				manager.add(attributeToElement);
			}
		}
		else if (selectMode == SelectMode.Contents)
		{
			// Only used below to decide whether paste can stay enabled.
			Content content = o.editPane.getContentClicked();

			// Name and Value controls get the full content set. A Value click also falls into the
			// block below, so it additionally gets the multiline entries.
			if ((controlType == EditPane.ControlType.Name) || (controlType == EditPane.ControlType.Value))
			{
				if (AppOptions.getCustomizedOptionBoolean(new String[] {"context", "content", "showAddDuplicate"}, true))
				{
					manager.add(duplicateContentAction);
				}
				if (AppOptions.getCustomizedOptionBoolean(new String[] {"context", "content", "showInsertDuplicate"}, true))
				{
					manager.add(duplicateAfterContentAction);
				}
				if (AppOptions.getCustomizedOptionBoolean(new String[] {"context", "content", "showContentSeparator1"}, true))
				{
					manager.addSeparator();
				}
				if (AppOptions.getCustomizedOptionBoolean(new String[] {"context", "content", "showCopyContent"}, true))
				{
					manager.add(copyAction);
				}
				if (AppOptions.getCustomizedOptionBoolean(new String[] {"context", "content", "showPasteContent"}, true))
				{
					manager.add(pasteAction);
				}
				if (AppOptions.getCustomizedOptionBoolean(new String[] {"context", "content", "showPasteBeneathContent"}, true))
				{
					manager.add(pasteAfterAction);
				}
				if (AppOptions.getCustomizedOptionBoolean(new String[] {"context", "content", "showDeleteContent"}, true))
				{
					manager.add(deleteAction);
				}
				if (AppOptions.getCustomizedOptionBoolean(new String[] {"context", "content", "showContentSeparator2"}, true))
				{
					manager.addSeparator();
				}
				if (AppOptions.getCustomizedOptionBoolean(new String[] {"context", "content", "showRenameContent"}, true))
				{
					manager.add(renameElementsAction);
				}
				if (AppOptions.getCustomizedOptionBoolean(new String[] {"context", "content", "showAddAttribute"}, true))
				{
					manager.add(addAttributeAction);
				}
				if (AppOptions.getCustomizedOptionBoolean(new String[] {"context", "content", "showAddElement"}, true))
				{
					manager.add(addContentAction);
				}
				if (AppOptions.getCustomizedOptionBoolean(new String[] {"context", "content", "showContentSeparator3"}, true))
				{
					manager.addSeparator();
				}
				if (AppOptions.getCustomizedOptionBoolean(new String[] {"context", "content", "showChangeToAttribute"}, true))
				{
					manager.add(elementToAttribute);
				}

				addNodeTypeSelection(manager);

				// Paste casts the clicked content to Element, so on top of the paste state computed
				// by updateActionsAllowed it is disabled when no element was clicked.
				if (!(content instanceof Element))
				{
					pasteAction.setEnabled(false);
				}
			}
			// Label controls get a shorter set. The separator after delete is added
			// unconditionally, not through an option key.
			if (controlType != EditPane.ControlType.Name)
			{
				if (controlType == EditPane.ControlType.Label)
				{
					if (AppOptions.getCustomizedOptionBoolean(new String[] {"context", "content", "showInsertDuplicate"}, true))
					{
						manager.add(duplicateAfterContentAction);
					}
					if (AppOptions.getCustomizedOptionBoolean(new String[] {"context", "content", "showContentSeparator1"}, true))
					{
						manager.addSeparator();
					}
					if (AppOptions.getCustomizedOptionBoolean(new String[] {"context", "content", "showCopyContent"}, true))
					{
						manager.add(copyAction);
					}
					if (AppOptions.getCustomizedOptionBoolean(new String[] {"context", "content", "showDeleteContent"}, true))
					{
						manager.add(deleteAction);
					}
					manager.addSeparator();
					
					if (AppOptions.getCustomizedOptionBoolean(new String[] {"context", "content", "showRenameContent"}, true))
					{
						manager.add(renameElementsAction);
					}
				}
				else if (controlType == EditPane.ControlType.Value)
				{
					// The height actions must exist before updateMultilineSelections iterates the
					// map to mark the current size.
					addMultilineActions();

					updateMultilineSelections();

					if (AppOptions.getCustomizedOptionBoolean(new String[] {"context", "content", "showContentSeparator4"}, true))
					{
						manager.addSeparator();
					}
					if (AppOptions.getCustomizedOptionBoolean(new String[] {"context", "content", "showIsMultiline"}, true))
					{
						manager.add(isMultilineAction);
					}
					if (AppOptions.getCustomizedOptionBoolean(new String[] {"context", "content", "showWrapLines"}, true))
					{
						manager.add(wrapAction);
					}					

					if (AppOptions.getCustomizedOptionBoolean(new String[] {"context", "content", "showMultilineSize"}, true))
					{
						// Each cached height action becomes a radio item in one ToggleGroup, so
						// only one size shows as chosen. The actions were marked radio in
						// createMultilineAction, and the created item is cast to RadioMenuItem.
						Menu submenuManager = new Menu(L.get("SIZE"));
						ObservableList<MenuItem> items = submenuManager.getItems();

						ToggleGroup group = new ToggleGroup();
						for (Map.Entry<Integer, NamedRunnable> entry : multilineHeights.entrySet())
						{
							RadioMenuItem item = (RadioMenuItem)ContextMenuBase.createMenuItem(entry.getValue());
							item.setToggleGroup(group);
							items.add(item);
						}

						manager.addMenuItem(submenuManager);
					}
				}
			}
		}
		else if (selectMode == SelectMode.Namespace)
		{
			manager.add(editNamespaceAction);
			manager.addSeparator();
			manager.add(deleteAction);
		}
		
		return manager;
	}

	/**
	 * The early return makes the twelve height actions get created only once per instance,
	 * whatever the number of menus opened.
	 */
	private void addMultilineActions()
	{
		if (!multilineHeights.isEmpty())
		{
			return;
		}
		createMultilineAction(25);
		createMultilineAction(28);
		createMultilineAction(60);
		createMultilineAction(100);
		createMultilineAction(200);
		createMultilineAction(300);
		createMultilineAction(400);
		createMultilineAction(600);
		createMultilineAction(800);
		createMultilineAction(1600);
		createMultilineAction(2000);
		createMultilineAction(3000);
	}	
	
	/**
	 * Each action is an anonymous NamedRunnable overriding run. The radio and checkbox flags and
	 * the node-type map are set after all actions exist.
	 */
	private void createActions()
	{
		renameElementsAction = new NamedRunnable(L.dots("RENAME"))
		{
			public void run()
			{
				// Only elements and processing instructions are renamed; other selected nodes are
				// skipped. For a selection of element, text and PI, two nodes are renamed, with
				// the first one's qualified name offered as the default.
				List<Content> contents = getContentsSelected();
				
				ArrayList<Content> contentToRename = new ArrayList<>();
				for (Content curr : contents)
				{
					if ((curr instanceof Element)
							|| (curr instanceof ProcessingInstruction))
					{
						contentToRename.add(curr);
					}
				}
				
				if (contentToRename.size() == 0)
				{
					return;
				}

				String defaultValue = XmlUtils.getNameWithNamespace(contentToRename.get(0));

				AppActions.renameContent(o, contentToRename, defaultValue);				

				refreshAll();
			}
		};
		
		copyAction = new NamedRunnable(L.get("COPY"), "_copy.png")
		{
			public void run()
			{
				// Serializes both selected contents and attributes as text, using the document
				// encoding and the indent of its pretty format. Any exception ends in an error
				// dialog showing its message.
				List<Content> content = o.editPane.getContentsSelected();
				List<Attribute> attributes = o.editPane.getAttributesSelected();

				try
				{
					String encoding = o.xmlManager.encoding;
					Format format = Global.appSpecific.getPrettyFormat(encoding);
					String xml = XmlUtils.getAllAsText(content, attributes, getSelectMode(), encoding, format.getIndent());
					Utils.setClipboardContents(xml);
				}
				catch (Exception e)
				{
					MessageDialog.openError(L.get("COPY_FAILED_TITLE"), L.get("COPY_FAILED2", e.getMessage()));
				}
			}
		};

		pasteAction = new NamedRunnable(L.get("PASTE"), "_paste.gif")
		{
			public void run()
			{
				// The clicked content is cast to Element and is both paste target and sole
				// destination; createMenu disables this action when the click was not on an
				// element.
				Content content = getContentClicked();

				List<Element> destinations = new ArrayList<>();
				destinations.add((Element)content);

				Utils.pasteFromClipboard(o, (Element)content, destinations, o.xmlManager.getEncoding(), false, o.pasteInterceptor);
				refreshAll();				
			}
		};

		pasteAfterAction = new NamedRunnable(L.get("PASTE_BELOW"), "_paste.gif")
		{
			public void run()
			{
				// The paste goes before the row after the clicked one. Example: three rows with
				// index 2 clicked gives 3, which is not less than 3, so the parsed contents are
				// appended to the clicked node's parent. Otherwise they are inserted before the
				// content of row index's first control.
				int index = o.editPane.getContentRowIndexClicked();
				index++;

				List<ControlsRow> contentRows = o.editPane.getContentRows();
				
				boolean add = false;
				if (index >= contentRows.size())
				{
					add = true;
				}

				String clipboard = Utils.getClipboardContents();
				// An empty clipboard or unparsable text ends the action silently, without
				// refreshing.
				if (clipboard == null)
				{
					return;
				}

				Document doc = XmlUtils.tryToParseTextForPaste(clipboard, o.xmlManager.getEncoding(), null, null, true);
				if (doc == null)
				{
					return;
				}

				if (add)
				{
					Content contentClicked = getContentClicked();
					XmlUtils.addDocumentContentsToElement(o, doc, contentClicked.getParentElement());
				}
				else
				{
					Content before = o.editPane.getContentOfControl(contentRows.get(index).first);
					XmlUtils.insertDocumentContentsToElement(o, doc, before);					
				}

				refreshAll();
			}
		};

		deleteAction = new NamedRunnable(L.get("DELETE"), "_trash.gif")
		{
			// Null deletes attributes, contents and namespaces. TRUE deletes only attributes,
			// FALSE only contents. Any non-null argument skips namespaces.
			public void runConditioned(Boolean trueAttributeOnly)
			{
				boolean deleteAttributes = true;
				boolean deleteContents = true;
				boolean deleteNamespaces = true;

				if (trueAttributeOnly != null)
				{
					if (trueAttributeOnly)
					{
						deleteContents = false;
					}
					else
					{
						deleteAttributes = false;
					}
					deleteNamespaces = false;
				}

				if (deleteAttributes)
				{
					List<Attribute> attributes = getAttributesSelected();

					for (int i = 0; i < attributes.size(); i++)
					{
						o.deleteAttribute(attributes.get(i));
					}
				}

				if (deleteContents)
				{
					List<Content> content = getContentsSelected();

					for (int i = 0; i < content.size(); i++)
					{
						o.deleteContent(content.get(i));
					}
				}

				if (deleteNamespaces)
				{
					List<Namespace> namespaces = getNamespacesSelected();

					for (Namespace ns : namespaces)
					{
						// A namespace that is the current element's own namespace (same instance)
						// with a non-blank prefix is kept and reported. One with a blank or null
						// prefix is removed like any other.
						if ((getCurrentElement().getNamespace() == ns)
								&& (ns.getPrefix() != null && ns.getPrefix().trim().length() > 0))
						{
							MessageDialog.openInformation(L.get("ERROR"), L.get("NS_IN_USE"));
							continue;
						}
						o.removeNamespace(getCurrentElement(), ns);
					}
				}
			}

			public void run()
			{
				runConditioned(null);
			}
		};

		duplicateContentAction = new NamedRunnable(L.get("DUPLICATE_END2"))
		{
			public void run()
			{
				// Both duplicate actions hand the clicked content to the Operator and redraw; they
				// differ only in the Operator method called.
				Content content = getContentClicked();
				o.duplicateContent(content);
				refreshAll();
			}
		};

		duplicateAfterContentAction = new NamedRunnable(L.get("DUPLICATE_AFTER2"))
		{
			public void run()
			{
				Content content = getContentClicked();
				o.duplicateInsertContent(content);
				refreshAll();
			}
		};
		
		addContentAction = new NamedRunnable(L.get("ADD_ELEMENT2"), "new_element.png")
		{
			public void run()
			{
				// Like paste, these cast the clicked content to Element; updateActionsAllowed
				// disables both when the selection holds a non-element.
				Content content = getContentClicked();
				o.addNewElement((Element)content);
				refreshAll();
			}
		};		

		addAttributeAction = new NamedRunnable(L.get("ADD_ATTRIBUTE"))
		{
			public void run()
			{
				Content content = getContentClicked();
				o.addNewAttribute((Element)content);
				refreshAll();
			}
		};	
		
		renameAttributeAction = new NamedRunnable(L.dots("RENAME"))
		{
			public void run()
			{
				// Renaming works on exactly one attribute; zero or several selected make this a
				// no-op.
				List<Attribute> attributes = getAttributesSelected();
				if (attributes.size() != 1)
				{
					return;
				}
				Attribute attribute = attributes.get(0);

				String defaultValue = XmlUtils.getNameWithNamespace(attribute);

				AppActions.renameAttribute(o, attribute, defaultValue);

				refreshAll();
			}
		};
		
		addAttributeTitleQuickAction = new NamedRunnable(L.get("ADD_ATTRIBUTE"))
		{
			public void run()
			{
				// The focus request is queued with Platform.runLater, so it runs after this
				// handler and its refreshAll have finished.
				final Attribute attribute = o.addNewAttribute(getCurrentElement());
				refreshAll();

				Platform.runLater(() -> o.editPane.setFocused(attribute));
			}
		};

		addAttributeTitleAction = new NamedRunnable(L.get("ADD_ATTRIBUTE")
				+ "...")
		{
			public void run()
			{
				// A null dialog means it was cancelled. The given name and value go to a
				// single-element list for the current element, through the overwrite-confirming
				// helper.
				TwoValuesInputDialog dialog = DialogHelper.showAddAttributeDialog(AppWindowCommon.getMessagesStage());
				if (dialog == null)
				{
					return;
				}

				DialogHelper.confirmOverwriteAttributes(o, Arrays.asList(getCurrentElement()), dialog.getValue1(), dialog.getValue2());

				refreshAll();
			}
		};

		addNamespaceTitleAction = new NamedRunnable(L.get("ADD_NAMESPACE")
				+ "...")
		{
			public void run()
			{
				TwoValuesInputDialog dialog = DialogHelper.showAddNamespaceDialog(AppWindowCommon.getMessagesStage());
				if (dialog == null)
				{
					return;
				}

				o.addNamespace(getCurrentElement(), dialog.getValue1(), dialog.getValue2());
				refreshAll();
			}
		};

		addContentTitleQuickAction = new NamedRunnable(L.get("ADD_ELEMENT2"), "new_element.png")
		{
			public void run()
			{
				final Content content = o.addNewElement(getCurrentElement());
				refreshAll();

				Platform.runLater(() -> o.editPane.setFocused(content));
			}
		};

		addContentTitleQuickBelowAction = new NamedRunnable(L.get("ADD_ELEMENT2"), "new_element.png")
		{
			public void run()
			{
				// For each selected node, a new element is inserted before the content below it.
				// If any node has nothing below it, or nothing is selected, one element is
				// appended to the current element, once however many such nodes there are.
				// Example: rows 1 and 3 of 3 selected gives one insert before row 2 and one
				// append. The first element created gets focus.
				List<Content> selected = getContentsSelected();

				List<Content> targets = new ArrayList<>();
				boolean addAlso = false;
				for (Content current : selected)
				{
					Content below = o.editPane.getContentBelow(current);
					if (below == null)
					{
						addAlso = true;
						continue;
					}

					targets.add(below);
				}

				if (targets.isEmpty())
				{
					addAlso = true;
				}

				Element first = null;

				for (Content target : targets)
				{
					Element added = o.insertNewElementBefore(target);
					if (first == null)
					{
						first = added;
					}
				}

				if (addAlso)
				{
					Element added = o.addNewElement(getCurrentElement());
					if (first == null)
					{
						first = added;
					}
				}

				refreshAll();

				final Element firstFinal = first;
				Platform.runLater(() -> o.editPane.setFocused(firstFinal));
			}
		};

		addContentTitleAction = new NamedRunnable(L.get("ADD_ELEMENT2")
				+ "...", "new_element.png")
		{
			public void run()
			{
				TwoValuesInputDialog dialog = DialogHelper.showAddContentDialog(AppWindowCommon.getMessagesStage());
				if (dialog == null)
				{
					return;
				}

				o.addElement(getCurrentElement(), dialog.getValue1(), dialog.getValue2(), true);
				refreshAll();
			}
		};
		
		addCommentTitleAction = new NamedRunnable(L.get("ADD_COMMENT"))
		{
			public void run()
			{
				// New nodes get localized placeholder text. Only the PI call passes a non-null
				// first argument.
				Content comment = XmlUtils.createEmptyNodeNoNamespace(NODE_TYPE.COMMENT, null, L.get("NEW"), L.get("NEW_LOWER"));
				o.addContent(getCurrentElement(), comment);
				refreshAll();
			}
		};
		
		addTextTitleAction = new NamedRunnable(L.get("ADD_TEXT"))
		{
			public void run()
			{
				Content text = XmlUtils.createEmptyNodeNoNamespace(NODE_TYPE.TEXT, null, L.get("NEW"), L.get("NEW_LOWER"));
				o.addContent(getCurrentElement(), text);
				refreshAll();
			}
		};
		
		addCDataTitleAction = new NamedRunnable(L.get("ADD_CDATA"))
		{
			public void run()
			{
				Content cdata = XmlUtils.createEmptyNodeNoNamespace(NODE_TYPE.CDATA, null, L.get("NEW"), L.get("NEW_LOWER"));
				o.addContent(getCurrentElement(), cdata);
				refreshAll();
			}
		};
		
		addPITitleAction = new NamedRunnable(L.get("ADD_PI"))
		{
			public void run()
			{
				Content pi = XmlUtils.createEmptyNodeNoNamespace(NODE_TYPE.PI, L.get("NEW"), L.get("NEW"), L.get("NEW_LOWER"));
				o.addContent(getCurrentElement(), pi);
				refreshAll();
			}
		};
		
		elementToAttribute = new NamedRunnable(L.get("TO_ATTRIBUTE"))
		{
			public void run()
			{
				Content content = getContentClicked();

				// An element with more than text content needs a yes; no or a closed dialog (null)
				// aborts.
				if (XmlUtilsCommon.isElement(content) && !XmlUtilsCommon.hasTextOnly((Element)content))
				{					
					Boolean ok = MessageDialog.showConfirmDialogYesNo(null, L.get("HAS_CONTENT"), L.get("HAS_CONTENT_TITLE"));
					if ((ok == null) || !ok)
					{
						return;
					}
				}

				try
				{
					String name = XmlUtils.getNameWithNamespace(content);

					// A leading '#' is dropped from the name before it is used as an attribute
					// name.
					if (name.startsWith("#"))
					{
						name = name.substring(1);
					}

					String value = XmlUtils.getValueOrFirstChild(content);
					// CRLF is replaced first so it becomes one space, not two. Example: "a\r\nb"
					// gives "a b", while a lone "\r" or "\n" also turns into one space.
					value = Utils.replaceAllNoRegex(value, "\r\n", " ");
					value = Utils.replaceAllNoRegex(value, "\r", " ");
					value = Utils.replaceAllNoRegex(value, "\n", " ");

					// The attribute is set on the parent before the node is deleted, so the parent
					// is still reachable. Any exception goes to the error message box, without
					// refresh.
					o.setAttribute(content.getParentElement(), name, value, true);
					o.deleteContent(content);

					refreshAll();
				}
				catch (Exception e)
				{                    
					App.errorWithMessageBox(e);
				}
			}
		};

		editNamespaceAction = new NamedRunnable(L.get("EDIT_NAMESPACE")
				+ "...")
		{
			public void run()
			{
				Namespace ns = o.editPane.getNamespaceClicked();
				// A valid default namespace cannot be edited here; the user is told and nothing
				// changes.
				if (XmlUtilsCommon.isValidDefaultNamespace(ns))
				{
					MessageDialog.openInformation(L.get("ERROR"), L.get("EDIT_DEFAULT_NS_NOT_POSSIBLE"));
					return;
				}

				EditNamespaceDialog dialog = new EditNamespaceDialog(AppWindowCommon.getMessagesStage(), ns, L.get("EDIT_NAMESPACE"), L.get("PREFIX"), L.get("URI"));
				boolean ok = dialog.open();
				if (ok)
				{
					String prefix = dialog.getValue1();
					String uri = dialog.getValue2();

					try
					{
						// The new prefix and URI are applied to the current element, and to its
						// children if the dialog asks so. A failure shows a warning, but the pane
						// is still refreshed.
						o.updateNamespaceDec(getCurrentElement(), ns, prefix, uri, dialog.getApplyToChildren());
					}
					catch (Exception e)
					{
						MessageDialog.openWarning(L.get("ERROR"), L.get("ADD_NAMESPACE_FAILED", e.getMessage()));
					}

					refreshAll();
				}
			}
		};
		
		nodeTypeCommentAction = new NamedRunnable(L.get("COMMENT"))
		{
			public void run()
			{
				// Each node-type action does nothing if the node already has that type, and
				// refuses when checkNodeTypeChange fails. None of these actions calls refreshAll.
				Content content = getContentClicked();

				if (XmlUtils.isComment(content))
				{
					return;
				}

				if (!checkNodeTypeChange(content))
				{
					return;
				}

				o.setNodeType(content, NODE_TYPE.COMMENT);
			}
		};
		
		nodeTypeTextAction = new NamedRunnable(L.get("TEXT"))
		{
			public void run()
			{
				Content content = getContentClicked();

				if (XmlUtils.isText(content))
				{
					return;
				}

				if (!checkNodeTypeChange(content))
				{
					return;
				}

				o.setNodeType(content, NODE_TYPE.TEXT);
			}
		};
		
		nodeTypeCdataAction = new NamedRunnable(L.get("CDATA"))
		{
			public void run()
			{
				Content content = getContentClicked();

				if (XmlUtils.isCDATA(content))
				{
					return;
				}

				if (!checkNodeTypeChange(content))
				{
					return;
				}

				o.setNodeType(content, NODE_TYPE.CDATA);
			}
		};
		
		nodeTypePiAction = new NamedRunnable(L.get("PROCESSING_INSTRUCTION"))
		{
			public void run()
			{
				Content content = getContentClicked();

				if (XmlUtils.isPI(content))
				{
					return;
				}

				if (!checkNodeTypeChange(content))
				{
					return;
				}

				o.setNodeType(content, NODE_TYPE.PI);
			}
		};
		
		nodeTypeElementAction = new NamedRunnable(L.get("ELEMENT"))
		{
			public void run()
			{
				Content content = getContentClicked();

				if (XmlUtils.isElement(content))
				{
					return;
				}

				if (!checkNodeTypeChange(content))
				{
					return;
				}

				o.setNodeType(content, NODE_TYPE.ELEMENT);
			}
		};

		isMultilineAction = new NamedRunnable(L.get("IS_MULTILINE"))
		{
			public void run()
			{
				Content content = getContentClicked();
				// The checkbox state is read as run executes and stored as "true" or "false" in
				// the display options for this file and node.
				String value = "" + isMultilineAction.getCheckMenuItem().isSelected();
				AppOptions.setDisplayOption(o.file, content, "isMultiline", value);

				refreshAll();
			}
		};

		wrapAction = new NamedRunnable(L.get("WRAP_LINES"))
		{
			public void run()
			{
				Content content = getContentClicked();
				String value = "" + wrapAction.getCheckMenuItem().isSelected();
				AppOptions.setDisplayOption(o.file, content, "wrap", value);

				refreshAll();
			}
		};
		
		duplicateAttribute = new NamedRunnable(L.get("DUPLICATE_ATTRIBUTE"))
		{
			public void run()
			{
				// Duplicates the attribute under the mouse, which may differ from the selected
				// attributes.
				Attribute attribute = getAttributeClicked();

				o.duplicateAttribute(attribute);
				refreshAll();
			}
		};

		attributeToElement = new NamedRunnable(L.get("TO_ELEMENT"))
		{
			public void run()
			{
				Attribute attribute = getAttributeClicked();
				// The element is created on the attribute's parent with the attribute's qualified
				// name and value; the attribute is removed only afterwards.
				o.addElement(attribute.getParent(), XmlUtils.getNameWithNamespace(attribute), attribute.getValue(), true);
				o.deleteAttribute(attribute);
				refreshAll();
			}
		};

		// These flags decide whether menu items become radio or check items.
		nodeTypeCommentAction.setIsRadio(true);
		nodeTypeTextAction.setIsRadio(true);
		nodeTypeCdataAction.setIsRadio(true);
		nodeTypePiAction.setIsRadio(true);
		nodeTypeElementAction.setIsRadio(true);

		isMultilineAction.setIsCheckbox(true);
		wrapAction.setIsCheckbox(true);
		
		nodeTypeActionMap.put(NODE_TYPE.COMMENT, nodeTypeCommentAction);
		nodeTypeActionMap.put(NODE_TYPE.TEXT, nodeTypeTextAction);
		nodeTypeActionMap.put(NODE_TYPE.CDATA, nodeTypeCdataAction);
		nodeTypeActionMap.put(NODE_TYPE.PI, nodeTypePiAction);
		nodeTypeActionMap.put(NODE_TYPE.ELEMENT, nodeTypeElementAction);
	}

	/**
	 * Nodes with attributes or content are refused with an information dialog, so a type change
	 * never drops data.
	 */
	private boolean checkNodeTypeChange(Content content)
	{
		if (ContentUtils.hasAttributesOrContent(content))
		{
			MessageBase.openInformation(AppWindowCommon.getMessagesStage(), L.get("HAS_CONTENT_TITLE"), L.get("CANNOT_CHANGE_NODE_TYPE"));
			return false;
		}
		return true;
	}

	/**
	 * The label is the height plus " px", e.g. 100 gives "100 px". Running it stores valueHeight
	 * for the clicked node and also switches isMultiline on. The action is registered in
	 * multilineHeights.
	 */
	private NamedRunnable createMultilineAction(final Integer height)
	{
		String text = height + " px";
		NamedRunnable runnable = new NamedRunnable(text)
		{
			public void run()
			{
				Content content = o.editPane.getContentClicked();
				AppOptions.setDisplayOption(o.file, content, "valueHeight", "" + height);
				// Set multiline as convenience if you choose a size
				AppOptions.setDisplayOption(o.file, content, "isMultiline", "true");
				refreshAll();
			}
		};
		runnable.setIsRadio(true);

		multilineHeights.put(height, runnable);

		return runnable;
	}
		
	/**
	 * Switched off through the showNodeTypeMenu option. selectNodeType runs before the items are
	 * built, so the radio state matches the clicked node; the five items share one toggle group.
	 */
	private void addNodeTypeSelection(ContextMenuHandler parent)
	{
		if (!AppOptions.getCustomizedOptionBoolean(new String[] {"context", "content", "showNodeTypeMenu"}, true))
		{
			return;
		}
				
		Content content = o.editPane.getContentClicked();
		
		selectNodeType(content);

		Menu submenuManager = new Menu(L.get("NODE_TYPE"));
		ObservableList<MenuItem> items = submenuManager.getItems();

		RadioMenuItem radioComment = (RadioMenuItem)ContextMenuBase.createMenuItem(nodeTypeCommentAction);
		RadioMenuItem radioText = (RadioMenuItem)ContextMenuBase.createMenuItem(nodeTypeTextAction);
		RadioMenuItem radioCData = (RadioMenuItem)ContextMenuBase.createMenuItem(nodeTypeCdataAction);
		RadioMenuItem radioPi = (RadioMenuItem)ContextMenuBase.createMenuItem(nodeTypePiAction);
		RadioMenuItem radioElement = (RadioMenuItem)ContextMenuBase.createMenuItem(nodeTypeElementAction);

		FxBase.setToggleGroup(radioComment, radioText, radioCData, radioPi, radioElement);

		items.add(radioComment);
		items.add(radioText);
		items.add(radioCData);
		items.add(radioPi);
		items.add(radioElement);

		parent.addMenuItem(submenuManager);
	}

	private void selectNodeType(Content content)
	{
		// All five are cleared first, because the actions are shared and may still show the
		// previous menu's type.
		nodeTypeCommentAction.setSelected(false);
		nodeTypeTextAction.setSelected(false);
		nodeTypeCdataAction.setSelected(false);
		nodeTypePiAction.setSelected(false);
		nodeTypeElementAction.setSelected(false);
		
		NODE_TYPE nodeType = TypeUtils.getNodeType(content);
		// A null node type leaves all five unselected; any other type is assumed present in
		// nodeTypeActionMap.
		if (nodeType != null)
		{
			NamedRunnable action = nodeTypeActionMap.get(nodeType);
			action.setSelected(true);
		}
	}
	
	/**
	 * Two rule sets are combined. parentAllowed comes from the rules for the edited element and
	 * governs sibling-level actions: duplicate, paste below, delete, node type. allowed comes from
	 * the elements in the selection and governs actions on those elements.
	 */
	public void updateActionsAllowed()
	{
		ArrayList<Element> parentContainer = new ArrayList<>();
		parentContainer.add(o.editPane.currentElement);
		List<DisplayRule> parentRules = DisplayRule.getAllDisplayRules(o.fileView.displayRules, parentContainer);
		AllowedOperations parentAllowed = DisplayRule.getSharedAllowedOperations(parentRules);

		List<Content> contentSelected = o.editPane.getContentsSelected();
		
		ArrayList<Element> elementsOnly = XmlUtils.getElementsOnly(contentSelected);
		List<DisplayRule> rules = DisplayRule.getAllDisplayRules(o.fileView.displayRules, elementsOnly);
		AllowedOperations allowed = DisplayRule.getSharedAllowedOperations(rules);

		addAttributeAction.setEnabled(allowed.addOrRemoveAttribute);
		duplicateAttribute.setEnabled(parentAllowed.addOrRemoveAttribute);
		
		addContentAction.setEnabled(allowed.addOrRemoveElement);

		// Paste is allowed if the rules permit adding either elements or attributes.
		pasteAction.setEnabled(allowed.addOrRemoveElement || allowed.addOrRemoveAttribute);

		duplicateContentAction.setEnabled(parentAllowed.addOrRemoveElement);
		duplicateAfterContentAction.setEnabled(parentAllowed.addOrRemoveElement);

		pasteAfterAction.setEnabled(parentAllowed.addOrRemoveElement);
		
		SelectMode selectMode = o.editPane.getSelectMode();
		// In Namespace mode delete keeps whatever enabled state it last had.
		if (selectMode == SelectMode.Attributes)
		{
			deleteAction.setEnabled(parentAllowed.addOrRemoveAttribute);
		}
		else if (selectMode == SelectMode.Contents)
		{
			deleteAction.setEnabled(parentAllowed.addOrRemoveElement);
		}
		else if (selectMode == SelectMode.Mixed)
		{
			deleteAction.setEnabled(parentAllowed.addOrRemoveAttribute && parentAllowed.addOrRemoveElement);
		}

		nodeTypeCommentAction.setEnabled(parentAllowed.changeNodeType);
		nodeTypeTextAction.setEnabled(parentAllowed.changeNodeType);
		nodeTypeCdataAction.setEnabled(parentAllowed.changeNodeType);
		nodeTypePiAction.setEnabled(parentAllowed.changeNodeType);
		nodeTypeElementAction.setEnabled(parentAllowed.changeNodeType);

		boolean hasNonElements = XmlUtils.hasNonElements(contentSelected);
		// Any non-element in the selection disables paste, paste below, adding attributes or
		// elements, and duplicating attributes, whatever the rules allowed.
		if (hasNonElements)
		{
			pasteAction.setEnabled(!hasNonElements);
			pasteAfterAction.setEnabled(!hasNonElements);

			addAttributeAction.setEnabled(!hasNonElements);
			duplicateAttribute.setEnabled(!hasNonElements);
			addContentAction.setEnabled(!hasNonElements);
		}

		// The enabled state is reset on each pass, so the last selected node alone decides it. An
		// empty selection leaves rename in its previous state.
		for (Content content : contentSelected)
		{
			renameElementsAction.setEnabled(false);
			if (allowed.edit
					&& XmlUtilsCommon.hasName(content))
			{
				renameElementsAction.setEnabled(true);
			}
		}
	}

	private void updateMultilineSelections()
	{
		Content content = getContentClicked();

		// The clicked control's paired second control holds the value; size radios are updated
		// only when that is a TextArea.
		Control controlFirst = o.editPane.getControlClicked();
		Control control = o.editPane.getSecond(controlFirst);
		if (control instanceof TextArea)
		{
			// The min height is tried first, then the pref height, then the rendered height.
			// USE_COMPUTED_SIZE means no explicit value was set.
			double prefHeight = control.getMinHeight();
			if (prefHeight == Control.USE_COMPUTED_SIZE)
			{
				prefHeight = control.getPrefHeight();
			}
			if (prefHeight == Control.USE_COMPUTED_SIZE)
			{
				prefHeight = control.getHeight();
			}

			// Each height radio is selected if within tolerance. Example: 102 selects "100 px",
			// while 110 selects none.
			for (Map.Entry<Integer, NamedRunnable> entry : multilineHeights.entrySet())
			{
				Integer height = entry.getKey();
				boolean selected = isNearlyEqual(prefHeight, height);
				entry.getValue().setSelected(selected);
			}
		}

		// Checkbox states come from the stored display options, defaulting to unchecked. Wrap is
		// enabled only when isMultiline is stored as true for this node.
		updateCheckboxChecked(o.file, content, "isMultiline", false, o.editOperations.isMultilineAction);
		updateCheckboxChecked(o.file, content, "wrap", false, o.editOperations.wrapAction);
		
		updateCheckboxEnabled(o.file, content, "isMultiline", false, o.editOperations.wrapAction);
	}

	/**
	 * True only inside the open interval of ±3. For 100, 97.5 and 102.9 match, but 97 and 103 do
	 * not.
	 */
	private boolean isNearlyEqual(double current, double compareValue)
	{
		double tolerance = 3;
		double low = compareValue - tolerance;
		double high = compareValue + tolerance;
		return (current > low) && (current < high);
	}
	
	public Operator getOperator()
	{
		return o;
	}
	
	/**
	 * Sets the action's selected state from a stored boolean display option for this file and
	 * node, falling back to defaultValue.
	 */
	private static void updateCheckboxChecked(File file, Content content, String configString, boolean defaultValue, NamedRunnable action)
	{
		boolean value = AppOptions.getDisplayOptionBoolean(file, content, configString, defaultValue);
		action.setSelected(value);
	}

	/**
	 * Same lookup, but drives the action's enabled state instead of its check mark.
	 */
	private static void updateCheckboxEnabled(File file, Content content, String configString, boolean defaultValue, NamedRunnable action)
	{
		boolean value = AppOptions.getDisplayOptionBoolean(file, content, configString, defaultValue);
		action.setEnabled(value);
	}
}
