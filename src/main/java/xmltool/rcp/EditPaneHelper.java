/*
 * Attaches mouse handlers to edit-pane controls. Drill-down jumps from a control to its element in
 * the file tree, a mouseover handler gives a cursor hint, and click handling edits a ControlList
 * selection and then has the edit pane refresh it.
 */
package xmltool.rcp;

import assistant.file.EditPane;
import assistant.misc.ControlList;

import javafx.scene.Cursor;
import javafx.scene.control.Control;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import org.jdom2.Element;

import xmltool.Operator;

/**
 * An helpfunctions container of editpane.
 *
 */
public class EditPaneHelper {

    /**
     * A Ctrl-click jumps only when nothing is selected or when the element itself is selected,
     * while an Alt-click always jumps; both need the primary button.
     */
    public static void addDrillDownListeners(Operator o, Control control, Element element) {
        
        // setOnMouseMoved replaces any earlier handler, so this one and the one from
        // addMouseoverListeners cannot both be active on the same control.
        control.setOnMouseMoved(e -> {
            if (e.isControlDown() || e.isAltDown())
                control.setCursor(Cursor.HAND);
            else
                control.setCursor(null);
        });
        
        control.setOnMousePressed(e -> {
            
            if (e.getButton() != MouseButton.PRIMARY)
                return;
            
            boolean jump = false;
            if (e.isControlDown()) {
                
                EditPane.SelectMode selectMode = o.editPane.getSelectMode();
                
                // with a selection, jump only if the element itself is selected
                if (selectMode == EditPane.SelectMode.Nothing) {
                    jump = true;
                }
                else {
                    boolean isSelected = o.editPane.isSelectedContent(element);
                    if (isSelected)
                        jump = true;
                }
            }
            if (e.isAltDown()) jump = true;
            
            if (jump) {
                o.fileTree.selectNode(element, false);
            }
        });
        
    }
    
    public static void addMouseoverListeners(Operator o, Control control) {
        
        control.setOnMouseMoved(e -> {
            if (e.isControlDown())
                control.setCursor(Cursor.CLOSED_HAND);
            else
                control.setCursor(null);
        });
        
    }

    /**
     * Add a listener which called after a mouseclick. A control knows its first "clickable" ancestor.
     * This is differs for different edittypes. 
     */
    public static void addMouseClickListener(Operator o, Control control, ControlList destination, 
            EditPane editPane) {
        
        // Selection changes go to the first clickable control returned by getFirst, not to the
        // clicked control itself, though applyClicked still receives the clicked one.
        control.setOnMouseClicked( e -> {

            MouseButton button = e.getButton();
            boolean ctrlPressed = e.isControlDown();
            Control first = editPane.getFirst(control);
            
            if (button == MouseButton.PRIMARY) {
                
                // Ctrl toggles membership, so Ctrl-clicking a selected control deselects it;
                // without Ctrl the selection is reset to just this control.
                if (ctrlPressed) {
                    
                    if (destination.contains(first)) {
                        destination.remove(first);
                    }
                    else {
                        destination.add(first);
                    }
                }
                else {
                    
                    editPane.resetSelection();
                    destination.add(first);
                }

                // destination is changed before updateSelection so that the pane redraws the new
                // set.
                editPane.updateSelection();
                editPane.applyClicked(control);
            }

            if (button == MouseButton.SECONDARY) {

                // A right-click on a control already in the selection keeps the whole selection;
                // otherwise it selects only this control.
                if (destination.contains(first) == false) {

                    editPane.resetSelection();
                    destination.add(first);
                }

                editPane.updateSelection();
                editPane.applyClicked(control);
            }

        });

    }

}
