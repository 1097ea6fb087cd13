/*
 * Builds and maintains a JavaFX form for editing one JDOM element: rows for its namespace
 * declarations, attributes and child content, plus a title area, template buttons and action rows,
 * all shaped by the display rules that match the element. setElement clears every list and map,
 * then rebuilds the form top to bottom from currentElement; refreshAll repeats this after each
 * edit. Row builder classes call back into the addControl...Mapping and add...Row methods, so that
 * the three control maps and three row lists are filled. Those maps and lists connect controls
 * with XML members for focus, validation, selection, context menus and keyboard shortcuts.
 * Selection lives in three ControlList sets keyed by a row's first control, and changes to the
 * document go through the Operator.
 */
package assistant.file;

import assistant.context.EditPaneContextMenues;
import assistant.context.EditPaneContextMenues.ContextMenuType;
import assistant.main.XmlMember;
import assistant.misc.ControlList;
import assistant.misc.DisplayConstants;
import assistant.misc.NamedRunnable;
import assistant.operations.ContextMenuHandler;
import assistant.operations.EditOperations;

import com.obtavio.fx.util.FxFontUtils;
import com.obtavio.fx.util.FxLayoutUtils;
import com.obtavio.misc.EqualsUtil;
import com.obtavio.misc.StringUtils;
import com.obtavio.misc.ValueModel;
import com.obtavio.xml.misc.XmlUtilsCommon;

import cp.system.AppCommon;
import cp.util.FxBase;
import cp.util.FxControlUtils;
import cp.util.FxSystemUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.event.Event;
import javafx.event.EventDispatchChain;
import javafx.event.EventDispatcher;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.input.ContextMenuEvent;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.ScrollEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import org.jdom2.Attribute;
import org.jdom2.Content;
import org.jdom2.Element;
import org.jdom2.Namespace;

import xml.LogHandler;

import xmltool.Operator;
import xmltool.lang.L;
import xmltool.misc.App;
import xmltool.misc.AppOptions;
import xmltool.misc.RcpStuff;
import xmltool.misc.RuleUtils;
import xmltool.misc.TemplateMenuHandler;
import xmltool.misc.Utils;
import xmltool.misc.XmlUtils;
import xmltool.rcp.edit.ControlsRow;
import xmltool.rcp.edit.EditArea;
import xmltool.rcp.edit.EditAttributeRow;
import xmltool.rcp.edit.EditContentRow;
import xmltool.rcp.edit.EditNamespaceRow;
import xmltool.rcp.misc.MultilineConfig;
import xmltool.rules.AllowedOperations;
import xmltool.rules.DisplayRule;
import xmltool.rules.FontDef;
import xmltool.rules.editActions.EditControlRow;
import xmltool.rules.extended.GlobalRuleSettings;
import xmltool.util.rcp.RcpMiscUtils;

/**
 * Edit form for the element currently shown; one instance is created per Operator, and the
 * constructor stores it there.
 */
public class EditPane
{
    /**
     * Starting minimum width in pixels for each template button; a larger width calculated from
     * the label text replaces it.
     */
    private static final int TEMPLATE_BUTTON_MIN_WIDTH = 160;

    /**
     * Root node returned by getContent; its only child is the edit area node, and it carries the
     * custom event dispatcher and focus listener set up in init.
     */
    private VBox content = new VBox();
    private Operator o;

    /**
     * Element whose members are shown; setElement assigns it and refreshAll rebuilds from it, so
     * it must stay set while the form is live.
     */
    public Element currentElement;

    /**
     * Display rules matching currentElement, replaced in prepareForElement and handed to
     * validation, option lookups and every row builder.
     */
    private ArrayList<DisplayRule> matchingRules = new ArrayList<>();
    /**
     * Maps each row control to the child content it edits; row builders fill it and
     * resetForElement empties it. Lookups by control are direct, while getField scans the entries
     * in reverse.
     */
    private HashMap<Control, Content> controlContentMapping = new HashMap<>();
    /**
     * Maps each row control to the attribute it edits; it is filled and cleared the same way as
     * the content map.
     */
    private HashMap<Control, Attribute> controlAttributeMapping = new HashMap<>();
    /**
     * Maps each row control to the namespace declaration it shows.
     */
    private HashMap<Control, Namespace> controlNamespaceMapping = new HashMap<>();
    /**
     * Content rows in display order; list positions drive moving rows, neighbour navigation and
     * the clicked-row index.
     */
    private List<ControlsRow> contentRows = new ArrayList<>();
    /**
     * Attribute rows in display order; upward navigation from the first content row falls back to
     * the last entry here.
     */
    private List<ControlsRow> attributeRows = new ArrayList<>();
    private List<ControlsRow> namespaceRows = new ArrayList<>();
    /**
     * Multiline settings parsed from rule lines, rebuilt in prepareForElement and passed to each
     * row builder.
     */
    private List<MultilineConfig> multilineFields = new ArrayList<>();
    /**
     * Rule lines naming fields shown read-only, collected per element in prepareForElement.
     */
    private List<String> disabledFields = new ArrayList<>();
    private List<String> colorPickerFields = new ArrayList<>();
    private List<FontDef> fontDefs = new ArrayList<>();
    /**
     * Selected content row controls; updateRowSelection swaps a row's second control for its
     * first, so entries normally are first controls.
     */
    private ControlList contentRowsSelected = new ControlList();
    private ControlList attributeRowsSelected = new ControlList();
    private ControlList namespaceRowsSelected = new ControlList();
    /**
     * Member last focused or clicked; getControlClicked maps it back to a control, even after a
     * rebuild has replaced the controls.
     */
    private XmlMember memberSelected = new XmlMember();
    private EventHandler<Event> fieldMouseListener;
    /**
     * Shared key-release handler that applyKeysListener attaches to each field; it is created in
     * init, so init must run before rows are built.
     */
    private EventHandler<KeyEvent> keysEventHandler;
    private EditArea editArea = new EditArea();
    private EditPaneContextMenues contextMenues;
    private EditOperations editOperations;

    /**
     * Stores this pane on the operator before building, so calls made through the operator
     * afterwards reach this instance.
     */
    public EditPane(Operator o)
    {
        this.o = o;
        this.o.editPane = this;
        init();
        initContextMenu();
    }

    /**
     * Sets up layout, the Ctrl+scroll dispatcher, the pane focus listener and the shared move-key
     * handler; no rows are built here.
     */
    private void init()
    {
        content.setSpacing(5);
        content.setPadding(new Insets(8, 12, 8, 12));
        content.getChildren().add(editArea.getNode());

        
        // Keeps the default dispatcher so that every event not handled below still takes its
        // normal route; replacing it without forwarding would swallow all events.
        EventDispatcher eventDispatcherOriginal = content.getEventDispatcher();
        
        content.setEventDispatcher(new EventDispatcher()
        {
            @Override
            public Event dispatchEvent(Event event, EventDispatchChain tail)
            {
                // Ctrl plus mouse wheel anywhere in the pane moves the selected content rows up or
                // down. Returning null ends dispatch, so the scroll does not also reach a scroll
                // pane.
                if(event instanceof ScrollEvent)
                {
                    ScrollEvent scrollEvent = (ScrollEvent) event;
                    if(scrollEvent.isControlDown())
                    {
                        // Direction is worked out by a helper that is told whether the platform is
                        // Mac, where scroll direction can differ.
                        boolean down = FxSystemUtils.isScrollDown(scrollEvent, AppCommon.isMac);
                        applyMove(down);
                        return null;
                    }
                }
                return eventDispatcherOriginal.dispatchEvent(event, tail);
            }
        });
        

        
        // Only focus gain matters here: it marks this file's view as the selection in the main
        // window.
        content.focusedProperty().addListener(new ChangeListener<Boolean>()
        {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue)
            {
                if(!newValue)
                {
                    return;
                }
                App.setSelectedInMainWindow(o.fileView);
            }
        });
        
        

        // Alt+Shift+Up or Alt+Shift+Down moves the selected content rows. Any key with Ctrl down
        // is ignored, and other keys leave down as null and return without consuming the event.
        keysEventHandler = new EventHandler<KeyEvent>()
        {
            @Override
            public void handle(KeyEvent event)
            {
                if(event.isControlDown())
                {
                    return;
                }
                if(event.isAltDown() && event.isShiftDown())
                {
                    KeyCode keyCode = event.getCode();
                    Boolean down = null;
                    if(keyCode == KeyCode.UP)
                    {
                        down = false;
                    }
                    if(keyCode == KeyCode.DOWN)
                    {
                        down = true;
                    }
                    if(down == null)
                    {
                        return;
                    }
                    applyMove(down);
                    event.consume();
                }
            }
            
        };

    }

    /**
     * Moves each selected content row one place. Controls are sorted by row index and reversed
     * when moving down, so the row at the leading edge moves first. Example: rows 2 and 3
     * selected, moving down: row 3 swaps with row 4, and the old row 4 content now sits at index
     * 3, so row 2 swaps with it and the block moves as one. In ascending order, row 2 would meet
     * selected row 3, be skipped, and the block would split.
     */
    private void applyMove(boolean down)
    {
        List<Control> controlsToMove = new ArrayList<Control>();
        controlsToMove.addAll(contentRowsSelected.getItems());
        Collections.sort(controlsToMove, new ContentRowsComparator());
        if(down)
        {
            Collections.reverse(controlsToMove);
        }
        // Controls are turned into Content first, because refreshAll inside the loop rebuilds
        // every control; each step then finds the current control again with getField.
        List<Content> contentsToMove = new ArrayList<>();
        for (Control curr : controlsToMove)
        {
            Content content = controlContentMapping.get(curr);
            contentsToMove.add(content);
        }
        
        for (Content content : contentsToMove)
        {
            Control control = getField(content);
            int index = getIndexOfObject(contentRows, control);
            if(down)
            {
                index++;
            }
            else
            {
                index--;
            }
            // The first row moving up or the last row moving down has no neighbour and stays in
            // place.
            if(index >= contentRows.size() || index < 0)
            {
                continue;
            }
            Content otherContent = controlContentMapping.get(contentRows.get(index).getFirst());
            if(content == null || otherContent == null)
            {
                LogHandler.warn("Skip content in move");
                continue;
            }
            // A neighbour that is itself being moved is skipped, so selected rows never swap with
            // each other.
            if(contentsToMove.contains(otherContent))
            {
                continue;
            }
            // The form is rebuilt after each single move, so contentRows shows the new order
            // before the next content's index is looked up.
            o.moveContentBeforeOrAfter(content, otherContent, down, true);
            refreshAll();
        }
        
        // Rebuilding cleared the selection; it is restored later on the FX thread using the new
        // controls for the same contents, and then highlighting is reapplied.
        Platform.runLater(() -> 
        {
            for (Content content : contentsToMove)
            {
                Control control = getField(content);
                contentRowsSelected.add(control);
            }
            updateSelection();
        });
    }

    /**
     * Creates the edit operations bound to the operator and the context menu factory for the
     * section title labels.
     */
    private void initContextMenu()
    {
        editOperations = new EditOperations(o);
        contextMenues = new EditPaneContextMenues(editOperations);
    }

    /**
     * Called by row builders for each field; focus gain and loss go to focusGained and focusLost
     * with the field that changed.
     */
    public void applyFocusListener(Control control)
    {
        ChangeListener<Boolean> fieldFocusListener = new ChangeListener<Boolean>()
        {
            @Override
            public void changed(ObservableValue<? extends Boolean> value, Boolean oldValue, Boolean newValue)
            {
                if(newValue)
                {
                    focusGained(control);
                }
                else
                {
                    focusLost(control);
                }
            }
        };
        control.focusedProperty().addListener(fieldFocusListener);
    }

    /**
     * Attaches the shared Alt+Shift move handler on key release, which is separate from the
     * key-pressed handler set by addShortcutListener.
     */
    public void applyKeysListener(Control control)
    {
        control.addEventHandler(KeyEvent.KEY_RELEASED, keysEventHandler);
    }

    /**
     * Runs validation for the focused member first, then records the member and highlights it in
     * the text view. Attributes are checked before content and namespaces. isNameControl tells the
     * text view whether the name part or the value part is meant. Any exception becomes an error
     * dialog instead of escaping the focus event.
     */
    public void focusGained(Control control)
    {
        try
        {
            Attribute attribute = controlAttributeMapping.get(control);
            Content content = controlContentMapping.get(control);
            o.validation.validationOnFocusGained(attribute, content, matchingRules);
            if(attribute != null)
            {
                memberSelected.set(attribute);
                o.fileView.selectAttributeInTextedit(attribute, isNameControl(control), true);
                return;
            }
            if(content != null)
            {
                memberSelected.set(content);
                o.fileView.selectContentInTextedit(content, false, isNameControl(control), true);
                return;
            }
            Namespace namespace = controlNamespaceMapping.get(control);
            if(namespace != null)
            {
                memberSelected.set(namespace);
                return;
            }
            // A control with no mapping in any map is only logged; the selection stays unchanged.
            LogHandler.warn("No Element/Attribute for control: " + control);
        }
        catch (Exception ex)
        {
            RcpStuff.showGenericError(o, ex);
        }
    }

    /**
     * Validation on focus loss may return an element; if so, the file tree selects it without
     * further action.
     */
    public void focusLost(Control control)
    {
        Attribute attribute = controlAttributeMapping.get(control);
        Content content = controlContentMapping.get(control);
        Element elementToSelect = o.validation.validationOnFocusLost(attribute, content, matchingRules);
        if(elementToSelect != null)
        {
            o.fileTree.selectNode(elementToSelect, false);
        }
    }

    public Pane getContent()
    {
        return content;
    }

    /**
     * Adds a bold blue section heading to the edit area, with a right-click menu for its section
     * type. When asked, the add and delete toolbar goes in column 1 and appears while the mouse is
     * over the heading grid.
     */
    private void addTitle(EditArea editArea, String text, ContextMenuType type, boolean showEditbar)
    {
        GridPane pane = new GridPane();
        FxLayoutUtils.setDefaultColumnSpacing(pane);
        Label label = RcpMiscUtils.createLabel(text, L.get("RIGHT_CLICK_TT"));
        label.setFont(DisplayConstants.getFontBold(label.getFont()));
        label.setTextFill(DisplayConstants.COLOR_BLUE);
        label.setOnContextMenuRequested(contextMenues.getHandler(type));
        pane.add(label, 0, 0);
        
        if(showEditbar)
        {
            Parent toolbar = getEditToolbar(type, pane);
            if(toolbar != null)
            {
                pane.add(toolbar, 1, 0);
            }
        }
        editArea.add(pane);
    }

    /**
     * Builds the combined attribute and content toolbars for the title area. They are used only
     * when the matching section title is hidden, because a shown title carries its own toolbar.
     * Example: showAttributeTitle true and showElementTitle false gives only the content toolbar.
     * With both titles shown, it returns null.
     */
    private Parent getEditToolbarFull(Node mouseoverTrigger)
    {
        HBox editbars = new HBox();
        editbars.setSpacing(10);
        editbars.setAlignment(Pos.BOTTOM_LEFT);
        editbars.setPadding(new Insets(4, 0, 0, 0));
        
        boolean showEditbarAttributes = RuleUtils.getCondensedOption(matchingRules, "showEditbarAttributes", true);
        boolean showEditbarContents = RuleUtils.getCondensedOption(matchingRules, "showEditbarContents", true);
        boolean showAttributeTitle = RuleUtils.getCondensedOption(matchingRules, "showAttributeTitle", true);
        boolean showElementTitle = RuleUtils.getCondensedOption(matchingRules, "showElementTitle", true);
        if(showAttributeTitle)
        {
            showEditbarAttributes = false;
        }
        if(showElementTitle)
        {
            showEditbarContents = false;
        }
        if(!showEditbarAttributes && !showEditbarContents)
        {
            return null;
        }

        Label labelAttributes = FxBase.createLabelBlueLight(L.get("ATTRIBUTES"), null);
        Label labelContents = FxBase.createLabelBlueLight(L.get("CONTENT"), null);
        labelAttributes.setStyle("-fx-font-weight: bold;");
        labelContents.setStyle("-fx-font-weight: bold;");
        // Section captions start hidden and show only while the mouse is over mouseoverTrigger,
        // like the toolbar buttons.
        labelAttributes.setVisible(false);
        labelContents.setVisible(false);

        // A section whose toolbar is refused (null) also gets no caption.
        if(showEditbarAttributes)
        {
            Parent editToolbar = getEditToolbar(ContextMenuType.AttrTitle, mouseoverTrigger);
            if(editToolbar != null)
            {
                editbars.getChildren().add(labelAttributes);
                editbars.getChildren().add(editToolbar);
            }
        }
        if(showEditbarContents)
        {
            Parent editToolbar = getEditToolbar(ContextMenuType.ContentTitle, mouseoverTrigger);
            if(editToolbar != null)
            {
                editbars.getChildren().add(labelContents);
                editbars.getChildren().add(editToolbar);
            }
        }

        mouseoverTrigger.addEventHandler(MouseEvent.MOUSE_ENTERED, (event) ->
        {
            labelAttributes.setVisible(true);
            labelContents.setVisible(true);
        });
        mouseoverTrigger.addEventHandler(MouseEvent.MOUSE_EXITED, (event) ->
        {
            labelAttributes.setVisible(false);
            labelContents.setVisible(false);
        });
        
        return editbars;
    }

    /**
     * Returns null when the rules matching currentElement do not allow adding or removing the
     * requested kind, so no toolbar appears. Otherwise it builds add, insert and delete buttons.
     * They stay hidden until the mouse enters parent, and their enabled state is refreshed on each
     * entry.
     */
    private Parent getEditToolbar(ContextMenuType type, Node parent)
    {
        // Rules are looked up again for the current element alone, rather than reusing
        // matchingRules, and only the operations they all allow count.
        List<Element> parentList = Arrays.asList(o.editPane.currentElement);
        List<DisplayRule> parentRules = DisplayRule.getAllDisplayRules(o.fileView.displayRules, parentList);
        AllowedOperations parentAllowed = DisplayRule.getSharedAllowedOperations(parentRules);
    
        boolean isAttribute = type == ContextMenuType.AttrTitle;
        boolean isContent = type == ContextMenuType.ContentTitle;
        if(isAttribute && !parentAllowed.addOrRemoveAttribute)
        {
            return null;
        }
        if(isContent && !parentAllowed.addOrRemoveElement)
        {
            return null;
        }

        HBox box = new HBox();
        FxLayoutUtils.setDefaultSpacing(box);
        
        Button buttonAdd = new Button("+");
        buttonAdd.setStyle("-fx-padding: 2 4 2 4; -fx-background-radius: 0,0,0; -fx-min-width: 18px;");
        buttonAdd.setVisible(false);
        Button buttonInsert = new Button(L.get("BUTTON_INSERT"));
        FxBase.setTooltip(buttonInsert, buttonInsert.getText());
        buttonInsert.setStyle("-fx-padding: 2 4 2 4; -fx-background-radius: 0,0,0; -fx-min-width: 3em;");
        buttonInsert.setVisible(false);
        Button buttonDelete = new Button("-");
        buttonDelete.setStyle("-fx-padding: 2 4 2 4; -fx-background-radius: 0,0,0; -fx-min-width: 18px;");
        buttonDelete.setVisible(false);
        
        // Attribute toolbars get only an add action; content toolbars also get insert-below. After
        // each action, the enabled state is worked out again from the selection.
        if(isAttribute)
        {
            buttonAdd.setOnAction((event) -> 
            {
                o.editOperations.addAttributeTitleQuickAction.run();
                updateEditbarButtons(type, buttonInsert, buttonDelete);
            });
        }
        else if(isContent)
        {
            buttonAdd.setOnAction((event) ->
            {
                o.editOperations.addContentTitleQuickAction.run();
                updateEditbarButtons(type, buttonInsert, buttonDelete);
            });
            buttonInsert.setOnAction((event) ->
            {
                o.editOperations.addContentTitleQuickBelowAction.run();
                updateEditbarButtons(type, buttonInsert, buttonDelete);
            });
        }
        // Delete passes whether this is the attribute toolbar; it does not refresh the button
        // state afterwards.
        buttonDelete.setOnAction((event) -> o.editOperations.deleteAction.runConditioned(isAttribute));

        parent.addEventHandler(MouseEvent.MOUSE_ENTERED, (event) ->
        {
            buttonAdd.setVisible(true);
            buttonInsert.setVisible(true);
            buttonDelete.setVisible(true);
            // Selection may have changed since the last hover, so enabled states are worked out
            // again each time the mouse enters.
            updateEditbarButtons(type, buttonInsert, buttonDelete);
        });
        parent.addEventHandler(MouseEvent.MOUSE_EXITED, (event) ->
        {
            buttonAdd.setVisible(false);
            buttonInsert.setVisible(false);
            buttonDelete.setVisible(false);
        });
        
        boolean showAdd = true;
        boolean showInsert = true;
        boolean showDelete = true;
        // The insert button is left out of attribute toolbars, where it has no action.
        if(isAttribute)
        {
            showInsert = false;
        }
        
        if(showAdd)
        {
            box.getChildren().add(buttonAdd);
        }
        if(showInsert)
        {
            box.getChildren().add(buttonInsert);
        }
        if(showDelete)
        {
            box.getChildren().add(buttonDelete);
        }
        return box;
    }

    /**
     * Delete needs a selection of the toolbar's own kind, while insert always needs a content
     * selection. Example: with only content rows selected, the attribute toolbar's delete is
     * disabled.
     */
    private void updateEditbarButtons(ContextMenuType type, Button buttonInsert, Button buttonDelete)
    {
        boolean canDelete = false;
        if(type.isAttribute())
        {
            canDelete = hasAttributeSelection();
        }
        else if(type.isContent())
        {
            canDelete = hasContentSelection();
        }
        
        boolean canInsert = hasContentSelection();
        
        buttonInsert.setDisable(!canInsert);
        buttonDelete.setDisable(!canDelete);
    }

    /**
     * Fixed 6-pixel spacer that separates sections in the edit area.
     */
    private void addEmptySpace(EditArea editArea)
    {
        Pane dummy = new Pane();
        dummy.setMinHeight(6);
        dummy.setMaxHeight(6);
        editArea.add(dummy);
    }

    /**
     * Order matters: reset empties the lists and maps, prepare loads the rule settings that every
     * later step reads, and the remaining calls add sections in their visual order from top to
     * bottom.
     */
    public void setElement(Element element)
    {
        currentElement = element;
        
        resetForElement();
        prepareForElement(element);
        addTitle(editArea);
        addNamespaces(editArea, element);
        addAttributesAndContent(editArea, element);
        addActionRows(editArea);
    }
    
    /**
     * Rebuilds everything from scratch, so all controls are replaced and the selection is cleared;
     * callers holding controls must look them up again. Without a current element, it does
     * nothing.
     */
    public void refreshAll()
    {
        if(currentElement != null)
        {
            setElement(currentElement);
        }
    }

    /**
     * Highlights selected rows only when more than one row is selected in total. Example: one
     * selected content row gets no row_selected class, because focus already marks it; two
     * selected rows are both styled. Namespace rows are not styled here.
     */
    public void updateSelection()
    {
        updateRowSelection();
        
        int selectedCount = attributeRowsSelected.size() + contentRowsSelected.size();

        // attributes
        for (ControlsRow curr : attributeRows)
        {
            boolean selected = attributeRowsSelected.contains(curr.getFirst());

            if(selected && (selectedCount > 1))
            {
                setSelectedForce(true, curr);
            }
            else
            {
                setSelectedForce(false, curr);
            }
        }

        // content
        for (ControlsRow curr : contentRows)
        {
            boolean selected = contentRowsSelected.contains(curr.getFirst());

            if(selected && (selectedCount > 1))
            {
                setSelectedForce(true, curr);
            }
            else
            {
                setSelectedForce(false, curr);
            }
        }
    }

    /**
     * Adds or removes the row_selected style class on both controls of a row.
     */
    private void setSelectedForce(boolean selected, ControlsRow curr)
    {
        if(selected)
        {
            addClass(curr, "row_selected");
        }
        else
        {
            removeClass(curr, "row_selected");
        }
    }
    
    /**
     * Adds the class only when it is missing, so each control holds it at most once and a single
     * remove clears it.
     */
    private void addClass(ControlsRow curr, String classname)
    {
        ObservableList<String> list1 = curr.getFirst().getStyleClass();
        ObservableList<String> list2 = curr.getSecond().getStyleClass();
        if(!list1.contains(classname))
        {
            list1.add(classname);
        }
        if(!list2.contains(classname))
        {
            list2.add(classname);
        }
    }
    
    private void removeClass(ControlsRow curr, String classname)
    {
        curr.getFirst().getStyleClass().remove(classname);
        curr.getSecond().getStyleClass().remove(classname);
    }

    /**
     * Converts any selected second control of a row into that row's first control, so that
     * selection checks against getFirst() and the index lookups agree.
     */
    public void updateRowSelection()
    {
        // namespace
        for (ControlsRow curr : namespaceRows)
        {
            if(namespaceRowsSelected.contains(curr.getSecond()))
            {
                namespaceRowsSelected.remove(curr.getSecond());
                namespaceRowsSelected.add(curr.getFirst());
            }
        }
        
        // attributes
        for (ControlsRow curr : attributeRows)
        {
            if(attributeRowsSelected.contains(curr.getSecond()))
            {
                attributeRowsSelected.remove(curr.getSecond());
                attributeRowsSelected.add(curr.getFirst());
            }
        }
        
        // content
        for (ControlsRow curr : contentRows)
        {
            if(contentRowsSelected.contains(curr.getSecond()))
            {
                contentRowsSelected.remove(curr.getSecond());
                contentRowsSelected.add(curr.getFirst());
            }
        }
    }

    /**
     * Finds the row holding the control in either slot and returns its first control. Namespace
     * rows are searched first, then attribute rows, then content rows. Returns null when no row
     * holds it.
     */
    public Control getFirst(Control control)
    {
        for (ControlsRow row : namespaceRows)
        {
            if(control.equals(row.getSecond()) || control.equals(row.getFirst()))
            {
                return row.getFirst();
            }
        }
        for (ControlsRow row : attributeRows)
        {
            if(control.equals(row.getSecond()) || control.equals(row.getFirst()))
            {
                return row.getFirst();
            }
        }
        for (ControlsRow row : contentRows)
        {
            if(control.equals(row.getSecond()) || control.equals(row.getFirst()))
            {
                return row.getFirst();
            }
        }
        return null;
    }
    
    /**
     * Same search as getFirst but returns the row's second control, which for content rows can be
     * null.
     */
    public Control getSecond(Control control)
    {
        for (ControlsRow row : namespaceRows)
        {
            if(control.equals(row.getSecond()) || control.equals(row.getFirst()))
            {
                return row.getSecond();
            }
        }
        for (ControlsRow row : attributeRows)
        {
            if(control.equals(row.getSecond()) || control.equals(row.getFirst()))
            {
                return row.getSecond();
            }
        }
        for (ControlsRow row : contentRows)
        {
            if(control.equals(row.getSecond()) || control.equals(row.getFirst()))
            {
                return row.getSecond();
            }
        }
        return null;
    }
    
    /**
     * Clears the visible rows, row lists, control maps, validation checks and selection.
     * Rule-derived settings are reloaded separately in prepareForElement.
     */
    private void resetForElement()
    {
        editArea.clear();
        
        attributeRows.clear();
        contentRows.clear();
        namespaceRows.clear();

        controlContentMapping.clear();
        controlAttributeMapping.clear();
        controlNamespaceMapping.clear();
        
        o.validation.resetChecks();
        resetSelection();
    }

    /**
     * Finds the matching rules and collects per-field settings from their onMatch display
     * sections: multiline, readonly, colour picker names and font definitions.
     */
    private void prepareForElement(Element element)
    {
        matchingRules = Utils.getMatchingDisplayRules(o.fileView.displayRules, element);
        multilineFields.clear();
        
        List<String> multilineFieldsTexts = RuleUtils.getCollectedLines(matchingRules, new String[] { "onMatch", "display", "forceMultiline" });
        for (String line : multilineFieldsTexts)
        {
            multilineFields.add(new MultilineConfig(line));
        }
        
        disabledFields = RuleUtils.getCollectedLines(matchingRules, new String[] { "onMatch", "display", "readonly" });
        colorPickerFields = RuleUtils.getCollectedLines(matchingRules, new String[] { "onMatch", "showWithColorPicker", "names" });
        fontDefs = RuleUtils.readFontDefs(matchingRules, "onMatch", "display", "fonts", "fontDef");
    }

    /**
     * Lays out the header grid. Column 0 holds the title in row 0 and the description in row 1.
     * Then come the toolbars, a growing spacer label and the template buttons. Example: title,
     * description, toolbars and templates give y=2, and columns 1 to 3 for toolbars, spacer and
     * templates; templates span both rows, and the description spans columns 0 to 3. The grid is
     * added only if it has text or something besides the spacer.
     */
    private void addTitle(EditArea editArea)
    {
        boolean hasTexts = false;
        final int LENGTH_LIMIT_FOR_TOOLTIP = 30;
        GridPane paneTitelArea = new GridPane();
        paneTitelArea.setHgap(8);

        
        int y = 0;
        int x = 0;
        Label labelDesc = null;
        
        String title = RuleUtils.getCondensedChild(matchingRules, "title");
        if (title != null)
        {
            Label labelTitle = new Label(title);
            labelTitle.setTextFill(DisplayConstants.COLOR_BLUE);
            labelTitle.setFont(DisplayConstants.FONT_ARIAL_20);
            labelTitle.setPadding(new Insets(0, 6, 0, 0));
            labelTitle.getStyleClass().add("titles");
            // Titles longer than 30 characters also get a tooltip with the full text.
            if(title.length() > LENGTH_LIMIT_FOR_TOOLTIP)
            {
                FxBase.setTooltip(labelTitle, title);
            }
            // Title context menus are attached only when the file type is normal or new.
            if (o.fileType.isNormalOrNew())
            {
                labelTitle.setOnContextMenuRequested(contextMenues.getMenuTitle());
            }
            paneTitelArea.add(labelTitle, x, y);
            y++;
            hasTexts = true;
        }

        String titleDesc = RuleUtils.getCondensedChild(matchingRules, "titleDesc");
        if (titleDesc != null)
        {
            labelDesc = new Label(titleDesc);
            labelDesc.setTextFill(DisplayConstants.COLOR_BLACK);
            labelDesc.setPadding(new Insets(7, 0, 0, 0));
            if(titleDesc.length() > LENGTH_LIMIT_FOR_TOOLTIP)
            {
                FxBase.setTooltip(labelDesc, titleDesc);
            }
            if (o.fileType.isNormalOrNew())
            {
                labelDesc.setOnContextMenuRequested(contextMenues.getMenuTitle());
            }
            // The description always goes in row 1, even with no title, so row 0 of column 0 can
            // stay empty.
            paneTitelArea.add(labelDesc, x, 1);
            y++;
            hasTexts = true;
        }
        if(y > 0)
        {
            x++;
        }

        Label labelPush = new Label();
        
        // Holds a flag as an out-parameter, because addTemplateButtons returns the grid itself;
        // the grid is placed only if at least one button was made.
        ValueModel<Boolean> hasTemplates = new ValueModel<>(false);
        GridPane paneTemplates = addTemplateButtons(hasTemplates);
        
        Parent editbars = getEditToolbarFull(paneTitelArea);
        if(editbars != null)
        {
            paneTitelArea.add(editbars, x, 0);
            x++;
        }
        
        paneTitelArea.add(labelPush, x, 0);
        x++;

        if(hasTemplates.get())
        {
            paneTitelArea.add(paneTemplates, x, 0);
            x++;
        }
        
        GridPane.setHgrow(labelPush, Priority.ALWAYS);
        // Row span is set even when templates are not placed; the setting does nothing then.
        if(y > 1)
        {
            GridPane.setRowSpan(paneTemplates, 2);
        }

        if(labelDesc != null)
        {
            GridPane.setColumnSpan(labelDesc, x);
        }

        // x counts the columns used, and the spacer always takes one, so more than one column
        // means a toolbar or template buttons are present.
        boolean hasContent = x > 1;

        if(hasTexts || hasContent)
        {
            editArea.add(paneTitelArea);
        }
    }

    /**
     * Builds one button per template item, in a grid whose width grows with the count: up to 6
     * gives 3 columns, 7–10 gives 4, 11–14 gives 6, 15–18 gives 8, and more gives 10. Example: 12
     * templates give 6 columns in 2 rows. Clicking a button runs the template's action.
     */
    private GridPane addTemplateButtons(ValueModel<Boolean> hasTemplates)
    {
        TemplateMenuHandler handler = new TemplateMenuHandler(o, null, App.TEMPLATES_ADD_MODE.In);
        List<NamedRunnable> items = handler.createTemplateItems();
        
        GridPane paneTemplates = new GridPane();
        paneTemplates.setHgap(6);
        paneTemplates.setVgap(6);
        int templateCount = items.size();
        int countX = 3;
        if(templateCount > 18)
        {
            countX = 10;
        }
        else if(templateCount > 14)
        {
            countX = 8;
        }
        else if(templateCount > 10)
        {
            countX = 6;
        }
        else if(templateCount > 6)
        {
            countX = 4;
        }
        
        int x = 0;
        int y = 0;
        for (NamedRunnable item : items)
        {
            String templateName = item.getName();
            String displayText = StringUtils.limitText(templateName, 60);
            displayText = "+ " + displayText;
            Button button = new Button(displayText);
            // Mnemonic parsing is off so that underscores in template names show as typed.
            button.setMnemonicParsing(false);
            button.setMinWidth(TEMPLATE_BUTTON_MIN_WIDTH);
            button.setOnAction((e) -> item.run());
            FxBase.setTooltip(button, L.get("ADD_TEMPLATE_ACTION") + ": " + item.getName());
            // Width is measured from the shortened label in the button's font, with 28 pixels
            // added.
            double widthCalculated = FxFontUtils.calculateWidth(displayText, button.getFont(), 28);
            if(widthCalculated > 20) // do not overwrite if only "..." for ellipsed string
            {
                button.setMinWidth(widthCalculated);
            }
            
            if (o.fileType.isNormalOrNew())
            {
                button.setOnContextMenuRequested(contextMenues.getMenuTemplates());
            }

            paneTemplates.add(button, x, y);
            x++;

            if(x >= countX)
            {
                y++;
                x = 0;
            }
            hasTemplates.set(true);
        }
        return paneTemplates;
    }

    /**
     * Adds a row for each namespace declaration of the element, followed by a spacer, but only
     * when at least one row was added.
     */
    private void addNamespaces(EditArea editArea, Element element)
    {
        boolean showNamespaceTitle = false;
        boolean namespacesShown = false;
        if(showNamespaceTitle)
        {
            addTitle(editArea, L.get("NAMESPACES"), ContextMenuType.NamespaceTitle, false);
            namespacesShown = true;
        }
        

        List<Namespace> additionalNs = XmlUtilsCommon.getNamespaceDeclarations(element);
        for (Namespace ns : additionalNs)
        {
            addNamespaceRow(editArea, element, ns);
            namespacesShown = true;
        }
        
        if(namespacesShown)
        {
            addEmptySpace(editArea);
        }
    }

    /**
     * With sorting lines in the matching rules, attributes and content are merged into one list
     * and ordered by those lines, without section titles. Otherwise attributes come first, then
     * content, each with its own optional title. Both paths get the one combined list and pick out
     * their own kind.
     */
    private void addAttributesAndContent(EditArea editArea, Element element)
    {
        List<String> lines = RuleUtils.getCollectedLinesAllowMultiple(matchingRules, new String[] { "onMatch", "display", "sorting" });
        
        List<Attribute> attributes = getAttributesShown(element);
        List<Content> content = getContentShown(element);
        List<Object> attributesAndContent = new ArrayList<Object>();
        attributesAndContent.addAll(attributes);
        attributesAndContent.addAll(content);
        
        boolean hasAttributes = !attributes.isEmpty(); 
        boolean hasContents = !content.isEmpty(); 

        if(lines.size() > 0)
        {
            lines = Utils.makeUniqueRemoveFirst(lines);
            Collections.sort(attributesAndContent, new XmlUtilsCommon.AttributeContentComparator(lines));
            addAttributesAndContent(editArea, attributesAndContent);
        }
        else
        {
            addAttributes(editArea, attributesAndContent, hasAttributes);
            addContent(editArea, attributesAndContent, hasContents);
        }
    }

    /**
     * Adds rows in the given mixed order, choosing attribute or content rows by the type of each
     * object; objects of neither type are skipped.
     */
    private void addAttributesAndContent(EditArea editArea, List<Object> attributesAndContent)
    {
        // Name tooltips need both the global setting and the rule option, which defaults to true.
        boolean showOrgNameAsTooltip = GlobalRuleSettings.getShowNameTooltips(o) && RuleUtils.getCondensedOption(matchingRules, "showNameTooltips", true);
        boolean useDynamicMultiline = GlobalRuleSettings.getUseDynamicMultiline(o); 
        for (Object object : attributesAndContent)
        {
            if(XmlUtils.isAttribute(object))
            {
                addAttributeRow(editArea, (Attribute) object, showOrgNameAsTooltip);
                continue;
            }
            if(XmlUtils.isContent(object))
            {
                Content content = (Content) object;
                addContentRow(editArea, content, XmlUtils.hasName(content), showOrgNameAsTooltip, useDynamicMultiline);
                continue;
            }
        }
    }

    /**
     * Adds the optional attributes heading and one row per attribute. The gap after the section
     * needs the global option and at least one attribute.
     */
    private void addAttributes(EditArea editArea, List<Object> attributesAndContent, boolean hasAttributes)
    {
        boolean showAttributeTitle = RuleUtils.getCondensedOption(matchingRules, "showAttributeTitle", true);
        boolean showEditbar = RuleUtils.getCondensedOption(matchingRules, "showEditbarAttributes", true);
        boolean showOrgNameAsTooltip = GlobalRuleSettings.getShowNameTooltips(o) && RuleUtils.getCondensedOption(matchingRules, "showNameTooltips", true);
        boolean showAttributeContentGap = GlobalRuleSettings.getShowAttributeContentGap(o);
        
        if (showAttributeTitle)
        {
            addTitle(editArea, L.get("ATTRIBUTES"), ContextMenuType.AttrTitle, showEditbar);
        }
        for(Object object : attributesAndContent)
        {
            if(XmlUtils.isAttribute(object))
            {
                addAttributeRow(editArea, (Attribute) object, showOrgNameAsTooltip);
            }
        }
        if(showAttributeContentGap && hasAttributes)
        {
            addEmptySpace(editArea);
        }
    }
    
    /**
     * Adds the optional content heading and one row per shown child content, telling each row
     * whether its content has a name.
     */
    private void addContent(EditArea editArea, List<Object> attributesAndContent, boolean hasContents)
    {
        boolean showElementTitle = RuleUtils.getCondensedOption(matchingRules, "showElementTitle", true);
        boolean showEditbar = RuleUtils.getCondensedOption(matchingRules, "showEditbarContents", true);
        boolean showOrgNameAsTooltip = GlobalRuleSettings.getShowNameTooltips(o) && RuleUtils.getCondensedOption(matchingRules, "showNameTooltips", true);
        boolean useDynamicMultiline = GlobalRuleSettings.getUseDynamicMultiline(o);
        
        if (showElementTitle)
        {
            addTitle(editArea, L.get("CONTENT"), ContextMenuType.ContentTitle, showEditbar);
        }
        for(Object object : attributesAndContent)
        {
            if(XmlUtils.isContent(object))
            {
                Content content = (Content) object;
                addContentRow(editArea, content, XmlUtils.hasName(content), showOrgNameAsTooltip, useDynamicMultiline);
            }
        }
    }

    /**
     * A fresh row builder is made for each row with the current per-element settings; it registers
     * its controls back here through the add... methods.
     */
    private void addAttributeRow(EditArea editArea, Attribute attribute, boolean showOrgNameAsTooltip)
    {
        EditAttributeRow attrRow = new EditAttributeRow(o, this, matchingRules, multilineFields, disabledFields, colorPickerFields, fontDefs);
        attrRow.addAttributeRow(editArea, attribute, showOrgNameAsTooltip);
    }

    private void addContentRow(EditArea editArea, Content content, boolean hasName, boolean showOrgNameAsTooltip, boolean useDynamicMultiline)
    {
        EditContentRow contentRow = new EditContentRow(o, this, matchingRules, multilineFields, disabledFields, colorPickerFields, fontDefs);
        contentRow.addContentRow(editArea, content, hasName, showOrgNameAsTooltip, useDynamicMultiline);
    }

    private void addNamespaceRow(EditArea editArea, Element element, Namespace namespace)
    {
        EditNamespaceRow namespaceRow = new EditNamespaceRow(o, this, matchingRules, multilineFields, disabledFields, colorPickerFields);
        namespaceRow.addNamespaceRow(editArea, element, namespace);
    }

    private void addSimpleText(EditArea editArea, String text)
    {
        Label label = RcpMiscUtils.createLabel(text);
        editArea.add(label);
    }

    /**
     * Returns an empty list when the rules turn off showAttributes, otherwise the element's own
     * attribute list.
     */
    private List<Attribute> getAttributesShown(Element element)
    {
        if(!RuleUtils.getCondensedOption(matchingRules, "showAttributes", true))
        {
            return new ArrayList<Attribute>();
        }
        return element.getAttributes();
    }

    /**
     * Keeps only the children that XmlUtils.displayAsRow accepts, given the app-state option
     * showRowsWithChildren (default false). A rule with showElements off hides all content.
     */
    private List<Content> getContentShown(Element element)
    {
        List<Content> contentShown = new ArrayList<Content>();
        boolean showAllRows = AppOptions.getBooleanValue(AppOptions.getMainElement("appState"), "showRowsWithChildren", false);

        if(!RuleUtils.getCondensedOption(matchingRules, "showElements", true))
        {
            return new ArrayList<Content>();
        }

        List<Content> children = element.getContent();
        for (Content content : children)
        {
            if(XmlUtils.displayAsRow(content, showAllRows))
            {
                contentShown.add(content);
            }
        }
        return contentShown;
    }

    /**
     * Adds the editActions rows from matching rules; rows with a for attribute are skipped here
     * and placed elsewhere.
     */
    private void addActionRows(EditArea editArea)
    {
        List<Element> rowsElems = RuleUtils.collectChildren(matchingRules, "onMatch", "editActions", "row");
        List<EditControlRow> rows = new ArrayList<>();
        for (Element rowElem : rowsElems)
        {
            String forName = XmlUtils.getAttributeValue(rowElem, "for");
            if(forName != null)
            {
                continue;
            }
            rows.add(new EditControlRow(rowElem, o));
        }
        
        for (EditControlRow row : rows)
        {
            row.addTo(editArea);
        }
    }
    
    /**
     * Tells whether a control is the first, or name, control of its row. Attribute rows are
     * searched before content rows, and a content row without a value control is skipped. A
     * control found in neither list is logged and counted as a name control.
     */
    private boolean isNameControl(Control control)
    {
        for (ControlsRow row : attributeRows)
        {
            if(row.getFirst().equals(control))
            {
                return true;
            }
            if(row.getSecond().equals(control))
            {
                return false;
            }
        }
        for (ControlsRow row : contentRows)
        {
            if(row.getFirst().equals(control))
            {
                return true;
            }
            // content rows may have no value control
            if(row.getSecond() == null)
            {
                continue;
            }
            if(row.getSecond().equals(control))
            {
                return false;
            }
        }
        LogHandler.warn("Control not found: " + control);
        return true;
    }
    
    /**
     * Part of a row that a context menu was opened on; it is passed to createMenu to choose the
     * menu's entries.
     */
    public static enum ControlType
    {
        Name,
        Label,
        Value,
    }

    /**
     * Attribute and content value fields share the Value type, labels share Label, and namespace
     * controls pass null.
     */
    public void registerContextMenuContentValue(Control control)
    {
        control.setOnContextMenuRequested((e) -> showContextMenu(e, ControlType.Value));
    }

    public void registerContextMenuContentName(Control control)
    {
        control.setOnContextMenuRequested((e) -> showContextMenu(e, ControlType.Name));
    }

    public void registerContextMenuContentLabel(Control control)
    {
        control.setOnContextMenuRequested((e) -> showContextMenu(e, ControlType.Label));
    }

    public void registerContextMenuAttrValue(Control control)
    {
        control.setOnContextMenuRequested((e) -> showContextMenu(e, ControlType.Value));
    }

    public void registerContextMenuAttrLabel(Control control)
    {
        control.setOnContextMenuRequested((e) -> showContextMenu(e, ControlType.Label));
    }

    public void registerContextMenuNamespace(Control control)
    {
        control.setOnContextMenuRequested((e) -> showContextMenu(e, null));
    }

    private void showContextMenu(ContextMenuEvent e, ControlType controlType)
    {
        ContextMenuHandler menu = editOperations.createMenu(controlType);
        menu.show(e.getScreenX(), e.getScreenY());
    }
    
    /**
     * Finds the control of the last clicked or focused member by comparing values in the map for
     * its kind. Returns null when nothing was recorded or the member has no control in the current
     * form.
     */
    public Control getControlClicked()
    {
        if(memberSelected.isNamespace())
        {
            for(Map.Entry<Control, Namespace> entry : controlNamespaceMapping.entrySet()) 
            {
                if(EqualsUtil.isEqual(entry.getValue(), memberSelected.namespace))
                {
                    return entry.getKey();
                }
            }
        }
        else if(memberSelected.isAttribute())
        {
            for(Map.Entry<Control, Attribute> entry : controlAttributeMapping.entrySet()) 
            {
                if(EqualsUtil.isEqual(entry.getValue(), memberSelected.attribute))
                {
                    return entry.getKey();
                }
            }
        }
        else if(memberSelected.isContent())
        {
            for(Map.Entry<Control, Content> entry : controlContentMapping.entrySet()) 
            {
                if(EqualsUtil.isEqual(entry.getValue(), memberSelected.content))
                {
                    return entry.getKey();
                }
            }
        }
        return null;
    }

    /**
     * Records the member behind a control, checking namespaces, then attributes, then content; an
     * unmapped control leaves the previous member in place.
     */
    public void applyClicked(Control control)
    {
        Namespace namespace = controlNamespaceMapping.get(control);
        if(namespace != null)
        {
            memberSelected.set(namespace);
            return;
        }
        Attribute attribute = controlAttributeMapping.get(control);
        if(attribute != null)
        {
            memberSelected.set(attribute);
            return;
        }
        Content content = controlContentMapping.get(control);
        if(content != null)
        {
            memberSelected.set(content);
            return;
        }
    }

    /**
     * Position of the clicked control in contentRows, matching either slot of a row; -1 when it is
     * not a content row or nothing was clicked.
     */
    public int getContentRowIndexClicked()
    {
        Control control = getControlClicked();
        int i = 0;
        for (ControlsRow row : contentRows)
        {
            if(row.getFirst().equals(control))
            {
                return i;
            }
            if(row.getSecond() != null && row.getSecond().equals(control))
            {
                return i;
            }
            i++;
        }
        return -1;
    }

    public Element getCurrentElement()
    {
        return currentElement;
    }

    /**
     * Ctrl+Down adds a new member: for attribute fields, a new attribute; for content fields, a
     * new element before the row after the focused one, or an element named from L.get("NEW")
     * appended when the focused row is last. Ctrl+Delete deletes the member of this listening
     * control, not the focused one. Both rebuild the form. Ctrl+Up does nothing. Plain Up and Down
     * move focus to the neighbouring row, except in a TextArea, where the arrows move the caret.
     */
    public void addShortcutListener(Control control, boolean isAttribute)
    {
        control.setOnKeyPressed((event) -> 
        {
            boolean ctrl = event.isControlDown();
            KeyCode code = event.getCode();
            boolean isUp = code == KeyCode.UP;
            boolean isDown = code == KeyCode.DOWN;
            boolean isDelete = code == KeyCode.DELETE;
            
            if(!isDown && !isUp && !isDelete)
            {
                return;
            }
            
            Control controlWithFocus = getControlWithFocus();
            if(ctrl)
            {
                boolean consume = false;
                if(isDown)
                {
                    if(isAttribute)
                    {
                        o.addNewAttribute(currentElement);
                    }
                    else
                    {
                        // Example: focus on content row index 1 of 3 gives index 2, which is below
                        // 3, so the new element goes before row 2's content, that is, right after
                        // the focused row.
                        int index = getIndexOfObject(contentRows, controlWithFocus);
                        index++;
                        if(index < contentRows.size())
                        {
                            Control nextControl = contentRows.get(index).getFirst();
                            Content nextContent = controlContentMapping.get(nextControl);
                            o.insertNewElementBefore(nextContent);
                        }
                        else
                        {
                            o.addElement(currentElement, L.get("NEW"), "", true);
                        }
                    }
                    consume = true;
                }
                if(isDelete)
                {
                    if(isAttribute)
                    {
                        o.deleteAttribute(controlAttributeMapping.get(control));
                    }
                    else
                    {
                        o.deleteContent(controlContentMapping.get(control));
                    }
                    consume = true;
                }
                
                if(consume)
                {
                    refreshAll();
                    event.consume();
                }
            }
            else
            {
                boolean isTextArea = false;
                if(control instanceof TextArea)
                {
                    isTextArea = true;
                }
                
                if(isDown)
                {
                    boolean moveCursor = true;
                    if(isTextArea)
                    {
                        moveCursor = false;
                    }
                    if(moveCursor)
                    {
                        Control other = getControlNeighbour(controlWithFocus, isAttribute, false);
                        selectControl(other);
                        event.consume();
                    }
                }
                if(isUp)
                {
                    boolean moveCursor = true;
                    if(isTextArea)
                    {
                        moveCursor = false;
                    }
                    if(moveCursor)
                    {
                        Control other = getControlNeighbour(controlWithFocus, isAttribute, true);
                        selectControl(other);
                        event.consume();
                    }
                }
            }
        });
    }

    /**
     * Returns the same column (name or value) in the row above or below. Going up from the first
     * content row lands on the last attribute row. Going down from the last attribute row does not
     * enter the content rows and returns null. The result may be null when the target content row
     * has no value control.
     */
    private Control getControlNeighbour(Control control, boolean attribute, boolean above)
    {
        boolean nameControl = isNameControl(control);
        int index = -1;
        if(attribute)
        {
            index = getIndexOfObject(attributeRows, control);
        }
        else
        {
            index = getIndexOfObject(contentRows, control);
        }
        
        if(above)
        {
            index--;
        }
        else
        {
            index++;
        }
        
        ControlsRow row = null;
        if(attribute)
        {
            if(index < 0)
            {
                return null;
            }
            if(index < attributeRows.size())
            {
                row = attributeRows.get(index);
            }
        }
        else
        {
            // Example: content index 0 going up becomes -1 and falls back to the last attribute
            // row, or null when there are no attributes.
            if(index < 0)
            {
                if(attributeRows.isEmpty())
                {
                    return null;
                }
                row = attributeRows.get(attributeRows.size() - 1);
            }
            else if(index < contentRows.size())
            {
                row = contentRows.get(index);
            }
        }
        if(row == null)
        {
            return null;
        }
        
        if(nameControl)
        {
            return row.getFirst();
        }
        return row.getSecond();
    }

    /**
     * Content shown in the row below the given one, or null at the last content row or when the
     * content has no control.
     */
    public Content getContentBelow(Content content)
    {
        Control control = getField(content);
        Control below = getControlNeighbour(control, false, false);
        if(below == null)
        {
            return null;
        }
        return getContentOfControl(below);
    }
    
    /**
     * Searches only attribute and content controls, so a focused namespace field gives null.
     */
    private Control getControlWithFocus()
    {
        for (Control control : controlAttributeMapping.keySet())
        {
            if(control.isFocused())
            {
                return control;
            }
        }
        for (Control control : controlContentMapping.keySet())
        {
            if(control.isFocused())
            {
                return control;
            }
        }
        return null;
    }
    
    private boolean hasAttributeSelection()
    {
        return !attributeRowsSelected.isEmpty();
    }

    private boolean hasContentSelection()
    {
        return !contentRowsSelected.isEmpty();
    }

    /**
     * Turns selected controls back into contents in the selection's order; a selected control with
     * no mapping adds a null entry.
     */
    public List<Content> getContentsSelected()
    {
        ArrayList<Content> ret = new ArrayList<>();
        for (Control curr : contentRowsSelected.getItems())
        {
            ret.add(controlContentMapping.get(curr));
        }
        return ret;
    }

    public List<Attribute> getAttributesSelected()
    {
        ArrayList<Attribute> ret = new ArrayList<>();
        for (Control curr : attributeRowsSelected.getItems())
        {
            ret.add(controlAttributeMapping.get(curr));
        }
        return ret;
    }

    public List<Namespace> getNamespacesSelected()
    {
        ArrayList<Namespace> ret = new ArrayList<>();
        for (Control curr : namespaceRowsSelected.getItems())
        {
            ret.add(controlNamespaceMapping.get(curr));
        }
        return ret;
    }

    public List<ControlsRow> getContentRows()
    {
        return contentRows;
    }

    public Content getContentClicked()
    {
        return controlContentMapping.get(getControlClicked());
    }

    public Attribute getAttributeClicked()
    {
        return controlAttributeMapping.get(getControlClicked());
    }

    public Namespace getNamespaceClicked()
    {
        return controlNamespaceMapping.get(getControlClicked());
    }

    public Content getContentOfControl(Control control)
    {
        return controlContentMapping.get(control);
    }

    /**
     * True only when exactly one content is selected and it equals the argument.
     */
    public boolean isSelectedContent(Content content)
    {
        List<Content> contentsSelected = getContentsSelected();
        if(contentsSelected.size() != 1)
        {
            return false;
        }
        
        return EqualsUtil.isEqual(content, contentsSelected.get(0));
    }

    /**
     * Requests focus, which then triggers focusGained through the field's focus listener; a null
     * control is ignored.
     */
    public void selectControl(Control control)
    {
        if(control == null)
        {
            return;
        }
        control.requestFocus();
    }

    /**
     * Focuses the attribute's row, replaces the whole selection with that row alone, and records
     * the attribute as clicked. Does nothing for null.
     */
    public void setFocused(Attribute attribute)
    {
        if(attribute == null)
        {
            return;
        }
        Control nameField = getField(attribute);
        Control first = getFirst(nameField);
        focusNameOrValue(first);
        resetSelection();
        attributeRowsSelected.add(first);
        applyClicked(first);
    }

    /**
     * Same as the attribute overload, applied to a content row.
     */
    public void setFocused(Content content)
    {
        if(content == null)
        {
            return;
        }
        Control nameField = getField(content);
        Control first = getFirst(nameField);
        focusNameOrValue(first);
        resetSelection();
        contentRowsSelected.add(first);
        applyClicked(first);
    }

    /**
     * A Label cannot be edited, so focus and selection go to the second control of its row
     * instead.
     */
    private void focusNameOrValue(Control control)
    {
        if(control instanceof Label)
        {
            Control second = getSecond(control);
            FxControlUtils.selectAndFocus(second);
        }
        else
        {
            FxControlUtils.selectAndFocus(control);
        }
    }
    
    /**
     * Reverse lookup by scanning the map; if several controls map to equal attributes, which one
     * is returned follows HashMap order, which is unspecified.
     */
    private Control getField(Attribute attribute)
    {
        for(Map.Entry<Control, Attribute> entry : controlAttributeMapping.entrySet()) 
        {
            Attribute current = entry.getValue();
            if(EqualsUtil.isEqual(attribute, current))
            {
                return entry.getKey();
            }
        }
        return null;
    }
    
    private Control getField(Content content)
    {
        for(Map.Entry<Control, Content> entry : controlContentMapping.entrySet()) 
        {
            Content current = entry.getValue();
            if(EqualsUtil.isEqual(content, current))
            {
                return entry.getKey();
            }
        }
        return null;
    }
    
    private Control getNameField(Namespace namespace)
    {
        for(Map.Entry<Control, Namespace> entry : controlNamespaceMapping.entrySet()) 
        {
            Namespace current = entry.getValue();
            if(EqualsUtil.isEqual(namespace, current))
            {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Empties all three selection sets without touching row styling; updateSelection must run to
     * clear the highlights.
     */
    public void resetSelection()
    {
        attributeRowsSelected.clear();
        contentRowsSelected.clear();
        namespaceRowsSelected.clear();
    }

    public void applySelectionToTextedit()
    {
        
    }
    
    public static enum SelectMode
    {
        Mixed,
        Attributes,
        Contents,
        Namespace,
        Nothing,
    }

    /**
     * Reports which kinds are selected. Two or more kinds give Mixed, and none gives Nothing.
     * Example: attributes and contents selected together give Mixed, while contents alone give
     * Contents.
     */
    public SelectMode getSelectMode()
    {
        boolean hasNamespaces = !namespaceRowsSelected.isEmpty();
        boolean hasAttributes = !attributeRowsSelected.isEmpty();
        boolean hasContents = !contentRowsSelected.isEmpty();
        
        int count = 0;
        
        if(hasNamespaces)
        {
            count++;
        }
        if(hasAttributes)
        {
            count++;
        }
        if(hasContents)
        {
            count++;
        }

        if(count > 1)
        {
            return SelectMode.Mixed;
        }
        
        if(count == 0)
        {
            return SelectMode.Nothing;
        }
        
        if(hasNamespaces)
        {
            return SelectMode.Namespace;
        }
        if(hasAttributes)
        {
            return SelectMode.Attributes;
        }
        if(hasContents)
        {
            return SelectMode.Contents;
        }
        
        return null;
    }

    /**
     * Called by row builders; a later put for the same control replaces the earlier member.
     */
    public void addControlAttributeMapping(Control control, Attribute attribute)
    {
        controlAttributeMapping.put(control, attribute);
    }

    public void addControlContentMapping(Control control, Content content)
    {
        controlContentMapping.put(control, content);
    }

    public void addControlNamespaceMapping(Control control, Namespace namespace)
    {
        controlNamespaceMapping.put(control, namespace);
    }

    public EventHandler<Event> getFieldMouseListener()
    {
        return fieldMouseListener;
    }

    /**
     * Row builders append in display order, which index-based navigation and moving rely on.
     */
    public void addAttributeRow(ControlsRow newRow)
    {
        attributeRows.add(newRow);
    }

    public void addContentRow(ControlsRow newContent)
    {
        contentRows.add(newContent);
    }

    public void addNamespaceRow(ControlsRow newContent)
    {
        namespaceRows.add(newContent);
    }

    public ControlList getAttributeRowsSelected()
    {
        return attributeRowsSelected;
    }

    public ControlList getContentRowsSelected()
    {
        return contentRowsSelected;
    }

    public ControlList getNamespaceRowsSelected()
    {
        return namespaceRowsSelected;
    }

    /**
     * Orders controls by the position of their row in contentRows; controls not found there get -1
     * and sort first.
     */
    private class ContentRowsComparator implements Comparator<Control>
    {
        @Override
        public int compare(Control o1, Control o2)
        {
            int index1 = getIndexOfObject(contentRows, o1);
            int index2 = getIndexOfObject(contentRows, o2);
            if(index1 < index2)
            {
                return -1;
            }
            if(index1 > index2)
            {
                return 1;
            }
            return 0;
        }
    }

    /**
     * Index of the first row for which hasControl is true, or -1 if there is none; a linear scan
     * per call.
     */
    public static int getIndexOfObject(List<ControlsRow> rows, Control control)
    {
        int i = 0;
        for (ControlsRow row : rows)
        {
            if(row.hasControl(control))
            {
                return i;
            }
            i++;
        }
        return -1;
    }

}
