package xmltool.rcp.edit.comboBox;

import assistant.file.EditPane;

import com.obtavio.misc.Pair;
import com.obtavio.xml.misc.XmlUtilsCommon;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;

import org.jdom2.Attribute;
import org.jdom2.Content;
import org.jdom2.Element;

import xmltool.Operator;
import xmltool.misc.Containers;
import xmltool.misc.Utils;
import xmltool.misc.XmlUtils;
import xmltool.rcp.edit.ControlsRow;
import xmltool.rules.FontDef;
import xmltool.util.rcp.RcpMiscUtils;

/**
 * Builds a ChoiceBox for an attribute or content value, optionally with a text area for free
 * entry. Subclasses adjust it through the protected hooks.
 */
public class AddCombobox{

	private Operator o;
	private EditPane editPane;
	
	private TextArea textfield; // textfield is used for the next field when there is a combobox and textbox for a field
	
	private boolean hasTrueFalse;
	
	protected ArrayList<Pair<String,String>> comboboxKeyValues = new ArrayList<>();
	
	/**
	 * Starts true so the text area's listener ignores the initial setText, and it is cleared at
	 * the end of addComboBoxCommon.
	 */
	private boolean ignoreChanges = true;




	public AddCombobox( Operator o, EditPane editPane, boolean hasTrueFalse){
		
		this.o = o;
		this.editPane = editPane;
		this.hasTrueFalse = hasTrueFalse;
		
	}
	
	
	
	
	protected void addExtraComponents(Attribute attribute, Content content, String value) {
				
	}




	// Creates a combo box instead of a text field
	public Containers.ComboboxContainer addComboBoxCommon(Element configElem, ControlsRow row, Object attrOrContent, Element parentElement, FontDef fontDef ) {
		
		// At most one of attribute and content is non-null. If neither is, value stays null.
		Attribute attribute = (attrOrContent instanceof Attribute)? (Attribute)attrOrContent : null;
		Content content = (attrOrContent instanceof Content)? (Content)attrOrContent : null;
		
		// TODO: how about elements?
		String value = null;
		
		if( attribute != null ){
			value = XmlUtils.getValue( attribute );
		}
		if( content != null ){
			value = XmlUtils.getValueOrFirstChild( content );
		}

		// Container used for returning info about this method call
		Containers.ComboboxContainer container = new Containers.ComboboxContainer();
		
		
		// Init combo box
		if( hasTrueFalse ){
			initCombobox( container, row, configElem, value, attrOrContent );
		}

		// Add any extra components, if needed
		addExtraComponents(attribute, content, value);
		
		// Without hasTrueFalse no combo exists and the text area is always added.
		boolean textboxShown = true;
		
		
		// Init combo box value key/value list and select the correct value in the combo box
		if( hasTrueFalse ){

			// See if the textbox will be shown
			textboxShown = container.textboxShown;

			// Check if a textbox will be shown at all
			boolean canHaveTextfield = container.textboxIndex != -1;

			// Use variables in combo listener to be accessible from outer method
			final ArrayList<Pair<String,String>> comboboxKeyValues = container.comboboxKeyValues;
			final ChoiceBox<String> combo = container.combobox;
			
			
			// Apply the value of the chosen item
			combo.setOnAction(new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent event) {
					
					// Get currently selected item
					String item = combo.getSelectionModel().getSelectedItem();					

					// Get child with this value
					String value = Utils.findKeyOfValue( comboboxKeyValues, item );
					
					applyValue(attribute, content, value);

				}
			});
			
			
			// If a text field is shown, select the node in the tree once the combo box action has finished, so the effect is the same as if
			// a text field was selected by selecting an XML node
			// (The effect after button pressed is different to the one after key pressed, when a textfield is selected, the XML node does not
			// reflect the text of the textbox)
			if( canHaveTextfield ){
				combo.setOnAction(new EventHandler<ActionEvent>() {
					@Override
					public void handle(ActionEvent event) {
						o.fileTree.selectNode( parentElement, false );
					}
				});
			}
			
			
			
			// When the selected item has no key, the displayed value itself is written to the XML.
			combo.getSelectionModel().selectedIndexProperty().addListener( (ov, oldValue, newValue) ->{

				// Get the item of the new index (the selected item still holds the old one here)
				String item = combo.getItems().get( newValue.intValue() );
				
				// Get child with this value
				String key = Utils.findKeyOfValue( comboboxKeyValues, item );
				
				String xmlValue = null;
				
				if( key == null ){
					xmlValue = item;
					
				}else{
					xmlValue = key;
				}
				applyValue(attribute, content, xmlValue);
				
			});
		}
		
		
		// Init text field
		if( textboxShown ){
			addTextfield(configElem, row, fontDef, attribute, content, value, container );
		}
		
		
		// From now all changes in textbox produce values
		ignoreChanges = false;
		
		return container;
	}

	
	
	protected void applyValue(Attribute attribute, Content content, String value) {
		if( attribute != null ){
			o.setAttributeValue( attribute, value );
		}
		if( content != null ){
			o.setContentValue(content, value);
		}
	}




	private void addTextfield(Element comboboxConfigElem, ControlsRow row, FontDef fontDef, Attribute attribute, Content content, String value, Containers.ComboboxContainer container ) {
		
		// Allows 18 per line with a floor of 80. For example, 3 lines give 54, raised to 80, and 6
		// lines give 108. Value must be non-null here.
		String[] lines = value.split("\n");
		int height = 18 * lines.length;
		if( height < 80 ){
			height = 80;
		}
		
		// Get custom height from config data
		try{
			// A "height" child overrides the computed height. If it is missing or unparsable, the
			// computed height is kept.
			height = Integer.parseInt( com.obtavio.xml.misc.XmlUtilsCommon.getChildValue(comboboxConfigElem, "height") );
		}catch(Exception ex){
			// No error message
		}
		
		
		textfield = RcpMiscUtils.createTextArea(null);
		textfield.setMinHeight( height );
		textfield.setPrefHeight( height );
		
		
		// Listener after the textfield has been created
		textfield.textProperty().addListener( (ov, oldValue, newValue) ->{
				
				if( ignoreChanges ){
					return;
				}
				
				String xmlValue = getTextfieldValue();
				
				if( attribute != null ){
					o.setAttributeValue( attribute, xmlValue );
				}
				if( content != null ){
					o.setContentValue(content, xmlValue);
				}

		});
		
		row.setTextfield( textfield );
		
		
		// Add error if there is one
		String error = null;
		if( attribute != null ){
			error = o.validation.validate(attribute);
		}
		if( content != null ){
			error = o.validation.validate(content);
		}
		if( error != null ){
			Label errorLabel = RcpMiscUtils.createLabelRed( error, null );
			row.setError( errorLabel );
		}

		// Lets a subclass strip wrapper syntax before the value is displayed.
		value = modifyTextfieldInitValue(value);
		
		
		textfield.setText( value );
		
		textfield.setOnMouseClicked( editPane.getFieldMouseListener());
		
		if( attribute != null ){
			editPane.addControlAttributeMapping( textfield, attribute);
		}
		if( content != null ){
			editPane.addControlContentMapping( textfield, content);
		}
		
		// Listen for focus to focus cross reference
		textfield.focusedProperty().addListener( new ChangeListener<Boolean>() {
			
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				
				if ( newValue ) {
					editPane.focusGained( textfield );
				}else{
					editPane.focusLost( textfield );					
				}
			}
		});
		
		
		container.text = textfield;
	}
	

	protected String modifyTextfieldInitValue(String value) {
		return value;
	}




	protected String getTextfieldValue() {
		return textfield.getText();
	}


	
	
	// Helper to repeat steps in normal and true-false case
	private void initCombobox(Containers.ComboboxContainer container, ControlsRow row, Element configElem, String value, Object elementOrAttribute) {
		
		// Check type of Combo box
		boolean constant = XmlUtilsCommon.hasChildWithValue( configElem, "type", "constant" );
		// The type children choose where the items come from. Constant and special take precedence
		// over neighbourValues.
		boolean special = XmlUtilsCommon.hasChildWithValue( configElem, "type", "special" );
		boolean neighbourValues = XmlUtilsCommon.hasChildWithValue( configElem, "type", "neighbourValues" );
		
		// Number of items shown for a combo box
		int numberOfItems = 15;
		
		try{
			// Falls back to 15 when itemsShown is missing or not a number.
			numberOfItems = Integer.parseInt( com.obtavio.xml.misc.XmlUtilsCommon.getChildValue(configElem, "itemsShown") );
		}catch(Exception ex){
			// No error message
		}
		
		int textboxIndex = -1;
		
	    // Create combo box
		ChoiceBox<String> combobox = null;

		
		// Neither constant nor special: only neighbour values can fill the combo box
		if( (!constant) && (!special) ){
			
			if( neighbourValues ){
				// Create combo box
				combobox = RcpMiscUtils.createCombo();
				row.setSecond(combobox);

				// Add neighbour values
				HashSet<String> values = new HashSet<String>();
				
				if( elementOrAttribute instanceof Element ){
					XmlUtils.getListOfAllNeighbourValues( o.xmlManager.getDocument().getRootElement(), (Element)elementOrAttribute, values );
				}
				if( elementOrAttribute instanceof Attribute ){
					XmlUtils.getListOfAllNeighbourValues( o.xmlManager.getDocument().getRootElement(), (Attribute)elementOrAttribute, values );
				}
								
				// Fill items
				for( String v : values ){
					combobox.getItems().add(v);
					comboboxKeyValues.add( new Pair( v, v ) );
				}
				

			}
		
		// Constant or special values
		}else{
			
			// Create combo box
			combobox = RcpMiscUtils.createCombo();
			row.setSecond(combobox);

			if( constant ){
			
				// Get data from config file
				ArrayList<String> lines = Utils.getValues( configElem.getChildText("value") );
				
				// Counts every added item, so textboxIndex equals the matching combo index.
				int i = 0;
				for( String line : lines ){
					
					// A "key=label" line shows the label and stores the key, so "a=Alpha" shows
					// Alpha and writes a. An empty key, as in "=Other", marks the entry that opens
					// the text box. A line without "=" serves as both key and label.
					if( line.contains("=") ){
						String[] splitted = line.split("=");
						
						if( splitted.length > 1 ){
							// Fill combo and name-value mapping
							combobox.getItems().add( splitted[1].trim() );
							
							if (splitted[0].equals("")) {
								// Find position of textbox if available
								textboxIndex = i;
							}
							
							// Add entry and increase counter
							comboboxKeyValues.add( new Pair( splitted[0].trim(), splitted[1].trim() ) );
							i++;
							
						}else{
							// If no value is defined, leave field empty
							combobox.getItems().add( "");
							comboboxKeyValues.add( new Pair( "", "" ) );
							i++;
						}
						
					}else{
						
						combobox.getItems().add( line.trim() );

						// Fill name-value mapping
						comboboxKeyValues.add( new Pair( line.trim(), line.trim() ) );
						i++;
					}
				}
			
			// Special types
			}else if( special ){
				if( configElem.getChildText("value").equals("fonts") ){
					
					List<String> fonts = Utils.getListOfFonts(); 
					
					// Fill items
					for( String font : fonts ){
						combobox.getItems().add(font);
						comboboxKeyValues.add( new Pair( font, font ) );
					}
					
					
				}
			}
		}
		
		
		// Guarantees a combo exists even when no type matched. It is then left empty.
		if( combobox == null ){
			
			combobox = RcpMiscUtils.createCombo();
			row.setSecond(combobox);			
		}
		
		// Select entry in combo and get if the textbox will be shown
		boolean textboxShown = selectComboboxEntry( value, textboxIndex, combobox, comboboxKeyValues );
		
		
		container.combobox = combobox;
		container.comboboxKeyValues = comboboxKeyValues;
		container.textboxIndex = textboxIndex;
		container.textboxShown = textboxShown;
		
	}
	
	/**
	 * @return true if the textbox should be added
	 */
	protected boolean selectComboboxEntry(String value, int textboxIndex, ChoiceBox<String> combobox, ArrayList<Pair<String,String>> comboboxKeyValues) {
		
		// Find value in key-values
		int index = Utils.findIndexOfKey( comboboxKeyValues, value );
			
		
		// Select a combo box entry
		if( index != -1 ){
			combobox.getSelectionModel().select( index );		
		}

		// Set flag if the textbox will be shown and set the focus to the index as well
		boolean textboxShown = false;
		// The text-box entry wins when the value is unknown or empty. For example, the value "x"
		// with no key "x" selects that entry and shows the text area.
		if( textboxIndex != -1 && (index == -1 || "".equals(value) ) ){
			combobox.getSelectionModel().select( textboxIndex );
			textboxShown = true;
		}
		
		return textboxShown;
	}




	
	

}
