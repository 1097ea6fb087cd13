/*
 * Builds one edit-pane row for an XML namespace: a blue label with the prefix and a blue label
 * with the URI. Both labels are registered for the namespace context menu and mapped to the same
 * Namespace object, so a click on either one resolves to that namespace. The row is added to the
 * edit area and to the pane's namespace row list before any listeners are attached.
 */
package xmltool.rcp.edit;

import assistant.file.EditPane;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Control;
import javafx.scene.control.Label;

import org.jdom2.Element;
import org.jdom2.Namespace;

import xmltool.Operator;
import xmltool.lang.L;
import xmltool.rcp.EditPaneHelper;
import xmltool.rcp.misc.MultilineConfig;
import xmltool.rules.DisplayRule;
import xmltool.util.rcp.RcpMiscUtils;

public class EditNamespaceRow extends EditRow{
	
	
	
	public EditNamespaceRow(Operator o, EditPane editPane, ArrayList<DisplayRule> matchingRules,
			List<MultilineConfig> multilineFields, List<String> disabledFields, List<String> colorPickerFields){
		
		// An empty font definition list is passed, so getFontDef returns null for every name in a
		// namespace row.
		super(o, editPane, matchingRules, multilineFields, disabledFields, colorPickerFields, new ArrayList<>());
	}

	
	public void addNamespaceRow( EditArea editArea, Element elem, Namespace namespace ){
		
		ControlsRow row = new ControlsRow();
				
		String nameString = namespace.getPrefix();
		// A namespace with no prefix has an empty prefix string, so the localized
		// default-namespace text in parentheses is shown instead.
		if( nameString.length() == 0 ){
			nameString = "(" + L.get("DEFAULT_NS") + ")";
		}
		Label labelName = RcpMiscUtils.createLabelBlue( nameString, L.get("RIGHT_CLICK_TT") );
		editPane.registerContextMenuNamespace( labelName );
		editPane.addControlNamespaceMapping( labelName, namespace );
		row.setFirst( labelName );
		
		
		Label labelUri = RcpMiscUtils.createLabelBlue( namespace.getURI(), null );
		RcpMiscUtils.setLabelMinWidth( labelUri, editArea.getNode() );
		editPane.registerContextMenuNamespace( labelUri );
		editPane.addControlNamespaceMapping( labelUri, namespace );
		row.setFirst( labelName );
		row.setSecond( labelUri );
		
		editArea.add( row );
		editPane.addNamespaceRow( row );
		
		Control first = row.getFirst();
		Control second = row.getSecond();
		
		// Both controls are Labels, and applyFieldListeners skips Labels, so each one gets only
		// the mouse-click listener that feeds the pane's selected namespace rows.
		addListeners( first );
		addListeners( second );
	}

	
	private void addListeners( Control control ) {
		// Guards against a row whose first or second slot was never set.
		if( control == null ){
			return;
		}
		// Mouse click
		EditPaneHelper.addMouseClickListener( o, control, editPane.getNamespaceRowsSelected(), editPane );
		
		// Focus and key listener
		applyFieldListeners( control );
	}
	
	
}
