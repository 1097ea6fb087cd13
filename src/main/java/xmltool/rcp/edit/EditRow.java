/*
 * Abstract base for edit-pane rows, holding the operator, the pane, the matching display rules and
 * the per-field configuration lists given to the constructor. Subclasses call its helpers to fill
 * a ControlsRow with inputs: checkbox lists, combo boxes built by AddCombobox or
 * AddComboboxAndTextfield, text inputs, checkboxes and date pickers. Text inputs write each edit
 * back to their attribute or content through the Operator. Lookups by namespace-qualified name
 * return the first match or null, and applyFieldListeners and applyAlignment finish control setup.
 */
package xmltool.rcp.edit;

import assistant.file.EditPane;

import com.obtavio.misc.Pair;

import cp.util.FxBase;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.VPos;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Control;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.TextInputControl;
import javafx.scene.layout.GridPane;

import org.jdom2.Attribute;
import org.jdom2.Content;
import org.jdom2.Element;

import xmltool.Operator;
import xmltool.lang.L;
import xmltool.misc.App;
import xmltool.misc.Containers;
import xmltool.misc.RuleUtils;
import xmltool.misc.Utils;
import xmltool.rcp.CheckboxList;
import xmltool.rcp.edit.comboBox.AddCombobox;
import xmltool.rcp.edit.comboBox.AddComboboxAndTextfield;
import xmltool.rcp.misc.DatePickerHandler;
import xmltool.rcp.misc.MultilineConfig;
import xmltool.rules.DisplayRule;
import xmltool.rules.FontDef;
import xmltool.util.rcp.RcpMiscUtils;

public abstract class EditRow{
	protected Operator o;
	protected EditPane editPane;
	
	// Matching rules
	protected ArrayList<DisplayRule> matchingRules = new ArrayList<>();

	private List<MultilineConfig> multilineFields = new ArrayList<>();
	protected List<String> disabledFields = new ArrayList<>();
	private List<String> colorPickerFields = new ArrayList<>();
	private List<FontDef> fontDefs = new ArrayList<>();
	
	
	
	/**
	 * The caller's lists are kept by reference, so later changes made through them are seen here.
	 */
	public EditRow( Operator o, EditPane editPane, ArrayList<DisplayRule> matchingRules, List<MultilineConfig> multilineFields, List<String> disabledFields, List<String> colorPickerFields, List<FontDef> fontDefs ){
		this.o = o;
		this.editPane = editPane;
		this.matchingRules = matchingRules;
		this.multilineFields = multilineFields;
		this.disabledFields = disabledFields;
		this.colorPickerFields = colorPickerFields;
		this.fontDefs = fontDefs;
	}
	
	
	// Creates a checkbox list
	protected static CheckboxList createCheckboxList( Element checkboxListConfig, String value ){
		
		// A missing delimiter falls back to a newline; the delimiter both splits the current value
		// into selected entries and is handed to the CheckboxList.
		String delimiter = checkboxListConfig.getChildText("delimiter");
		if( delimiter == null ){
			delimiter =  "\n"; 
		}
		
		// Only the exact text "false" turns this off; a missing or any other value keeps
		// non-existing values.
		boolean keepNonexistingValues = true;
		String settingKeepNonexistingValues = checkboxListConfig.getChildText("keepNonexistingValues");
		if( "false".equals( settingKeepNonexistingValues ) ){
			keepNonexistingValues = false;
		}
		
		// Template values
		ArrayList<String> values = Utils.getValues( checkboxListConfig.getChildText("values") );
		
		// Items to show and currently selected values
		ArrayList<String> items = new ArrayList<>();
		ArrayList<String> selected = Utils.getValues( value, delimiter );

		// Check for templates values
		if( values.size() == 1 && values.get(0).equals("{templates}") ){
			// A single "{templates}" entry is replaced by the template strings and a single
			// "{dialogs}" entry by the dialogs; any other list, for example ["a","b"], is shown as
			// it stands.
			items.addAll( App.getTemplateStrings() );			
			
		}else if( values.size() == 1 && values.get(0).equals("{dialogs}") ){
			items.addAll( App.getDialogs() );
			
		}else{
			items.addAll( values );
		}
		
		return new CheckboxList( items, selected, delimiter, keepNonexistingValues );
		
	}

	

	protected Containers.ComboboxContainer addComboBox(Element configElem, ControlsRow row, Object attrOrContent, Element parentElement, FontDef fontDef) {
		// The true passed here makes AddCombobox build and fill the combo box before any text
		// field.
		return new AddCombobox( o, editPane, true).addComboBoxCommon(configElem, row, attrOrContent, parentElement, fontDef);
	}


	
	
	protected Containers.ComboboxContainer addComboBoxAndTextfield(Element configElem, ControlsRow row, Object attrOrContent, Element parentElement, FontDef fontDef) {
		// AddComboboxAndTextfield's entry selection always reports true, so a text field is always
		// added below the combo.
		return new AddComboboxAndTextfield( o, editPane).addComboBoxCommon(configElem, row, attrOrContent, parentElement, fontDef);
	}
	
	
	

	
	// Creates a single line text field or a multiline text area
	protected TextInputControl createTextField(String namespaceName,
			String orgValue, boolean multiline, boolean wrapLines,
			boolean disableEdit, boolean isFile, int height,
			Attribute attribute, Content content, FontDef fontDef) {
		
		// Check if it is a field which could contain a color
		colorPickerFields.contains( namespaceName );

		
		TextInputControl text;
		
		// A multiline field becomes a text area fixed to the given height, for example 80 for both
		// minimum and preferred height; otherwise a single-line field is used.
		if( multiline ){
			
			text = RcpMiscUtils.createTextArea( null );
			
			if( wrapLines ){
				((TextArea)text).setWrapText(true);
			}
			
			text.setMinHeight( height );
			text.setPrefHeight( height );
			
		}else{
			text = RcpMiscUtils.createText();
		}
		
		text.setStyle("-fx-color: #000");
		
		if( disableEdit ){
			text.setEditable( false );
		}
		
		// Fill text field
		if (orgValue != null) {
			orgValue = orgValue.trim();
		}			
		// The text is set before the listener is added, so the initial fill and its trimming are
		// not written back to the XML.
		text.setText( orgValue );
		
		
		// Set listener to update XML element content
		text.textProperty().addListener( (ov, oldValue, newValue) -> {
			
			// Every keystroke writes the whole text; if both targets are given, both are updated,
			// and content also receives the caret position.
			if( attribute != null ){
				o.setAttributeValue( attribute, text.getText() );
			}
			// If content is used, save the new value
			if( content != null ){
				o.setContentValue( content, text.getText(), text.getCaretPosition() );
			}
			
		});
		
		text.getStyleClass().add("edit-pane-textfield");

		return text; 
	}
	
	
	
	
	
	
	/**
	 * No listener is attached here; the returned pair of stored values, defaulting to "true" and
	 * "false", lets the caller map the check state to XML text.
	 */
	protected Pair<String,String> addCheckBox(ControlsRow row, Element configElem) {
		// Check how the check box value is stored
		String yesValue = configElem.getChildText("yesValue");
		String noValue = configElem.getChildText("noValue");
		// Set text of checkbox
		String text = configElem.getChildText("text");
		if( text == null ){
			text = L.get("YES_LOWER");
		}
		CheckBox check = RcpMiscUtils.createCheckbox( text, null, false );
		if( yesValue == null ){
			yesValue = "true";
		}
		if( noValue == null ){
			noValue = "false";
		}
		
		row.setSecond( check);
		
		return Pair.get( yesValue, noValue);
	}
	

	protected DatePickerHandler addDatePicker(ControlsRow row, String orgValue, String dateFormat) {
		
		DatePickerHandler handler = new DatePickerHandler();
		
		boolean valid = handler.init( orgValue, dateFormat );
		
		// On failure the row shows a localized message naming the format and value, and null is
		// returned, so callers must check for null.
		if( !valid ){
			final Label label = new Label( L.get("INVALID_DATE_FORMAT", dateFormat, orgValue) );		
			
			row.setSecond( label);
			return null;
		}
		final DatePicker datePicker = handler.getDateCombo();
		applyFieldListeners( datePicker );

		row.setSecond( datePicker);
		
		return handler;
	}
	
	
	
	protected MultilineConfig getMultilineConfig( String namespaceName ) {
		// Check if the field is multiline
		for( MultilineConfig field : multilineFields ){
			// Exact, case-sensitive name comparison; the first matching config wins and null means
			// a single-line field.
			if( field.nameWithNamespace.equals( namespaceName ) ){
				return field;
			}
		}
		return null;
	}
	
	
	
	protected void disableSecond(ControlsRow row, String namespaceName) {

		// The names are collected from the matching rules at onMatch, allowedOperations,
		// editDisabled, not taken from the list given to the constructor; row.second must already
		// be set.
		List<String> disabledFields = RuleUtils.getCollectedLines(matchingRules, new String[]{"onMatch", "allowedOperations", "editDisabled"});
		
		if( disabledFields.contains( namespaceName ) ){
			row.second.setDisable( true );
		}
	}
	



	protected void addHelpText(EditArea area, String helpText) {

		Label labelHelptext = FxBase.createLabel( helpText );
		area.add( null, labelHelptext );				
			
	}

	
	
	protected static String getOtherLabel( ArrayList<DisplayRule> matchingRules, String namespaceName){
		// Check if other label exists
		String showOtherLabels = RuleUtils.getCondensedChild( matchingRules, "showOtherLabels");
		// Null is returned both when no rule defines showOtherLabels and when it has no entry for
		// this name.
		if( showOtherLabels != null ){
			String value = Utils.getValueOfString( showOtherLabels, namespaceName);
			if( value != null ){
				return value;
			}
		}
		return null;
	}

	
	protected FontDef getFontDef( String namespaceName ){
		for( FontDef fontDef : fontDefs ){
			// The first definition whose isFor accepts the name is used; null means no font
			// override.
			if( fontDef.isFor(namespaceName) ){
				return fontDef;
			}
		}
		return null;
	}

	
	
	
	// Add focus listener
	// Add key listener
	// This is applied to combos, textfields, date field etc
	protected void applyFieldListeners( Control control){
		// Labels are not editable, so they get neither focus nor key handling.
		if( ! (control instanceof Label) ){
			
			editPane.applyFocusListener( control );
			editPane.applyKeysListener( control );
		}
	}

	
	// Align field to top if it is a multiline field
	protected void applyAlignment( ControlsRow row){
		Control first = row.getFirst();
		Control second = row.getSecond();
		
		// Only label captions are realigned.
		if( ! (first instanceof Label) ){
			return;			
		}
		// If there is a textfield, the alignment is so that the first row is aligned so let's leave it in the default position
		if( second instanceof TextField ){
			return;
		}
		// for check boxes it does not matter and for multiline textareas we need the alignment for the top
		GridPane.setValignment( first, VPos.TOP );

	}
	
	
}
