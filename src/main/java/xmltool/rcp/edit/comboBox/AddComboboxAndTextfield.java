package xmltool.rcp.edit.comboBox;

import assistant.file.EditPane;

import com.obtavio.misc.Pair;

import java.util.ArrayList;

import javafx.scene.control.ChoiceBox;
import javafx.scene.layout.Pane;

import org.jdom2.Attribute;
import org.jdom2.Content;

import xmltool.Operator;
import xmltool.misc.Utils;
import xmltool.util.rcp.RcpMiscUtils;

// The difference between this and {@link AddCombobox} is that A textfield is always added.
// Is used for combo boxes with values resulting from {@link AddCombobox#initCombobox} method.
public class AddComboboxAndTextfield extends AddCombobox{

	private ChoiceBox<String> combobox;

	private Pane topComposite;
	
	private boolean ignoreSelection = true;
	
	
	/**
	 * Always enables the combo path of the base class.
	 */
	public AddComboboxAndTextfield( Operator o, EditPane editPane ){
		super( o, editPane, true );
	}


	@Override
	protected void addExtraComponents(Attribute attribute, Content content, String value) {
		
		// The result is compared with the first two positions, which are the ones checked for true
		// and false values.
		int index = Utils.findIndexOfKey( comboboxKeyValues, value );
		
		// If true and false values are in the combo, we just use it
		if( (index == 0 || index == 1) && ("true".equals( value ) || "false".equals( value )) ){
			return;
			
		}else{
			
			// Add combo at top
			combobox = RcpMiscUtils.createCombo();
			
			ignoreSelection = false;		
		}
	}	

	
	
	/**
	 * Strips a "java{" prefix (5 chars) and cuts at the last "}", so "java{a.b()}" becomes
	 * "a.b()". A "trexq{" prefix (6 chars) is handled the same way. Both checks run in this order.
	 */
	protected String modifyTextfieldInitValue(String value) {
		
		
		if( value.startsWith("java{") ){
			
			// Get rid of the prefix
			value = value.substring(5);
			
			int lastIndex = value.lastIndexOf("}");
			if( lastIndex != -1 ){
				value = value.substring(0,lastIndex);
			}
		}

		// In case of a trexq expression, get rid of its syntax
		if( value.startsWith("trexq{") ){
			
			// Get rid of the prefix
			value = value.substring(6);
			
			int lastIndex = value.lastIndexOf("}");
			if( lastIndex != -1 ){
				value = value.substring(0,lastIndex);
			}
		}
		
		return value;

	}




	/**
	 * The text area is always shown, and the selection is left as it is.
	 */
	@Override
	protected boolean selectComboboxEntry(String value, int textboxIndex, ChoiceBox<String> combo, ArrayList<Pair<String,String>> comboboxKeyValues) {
		
		// We always show a textfield in this case
		return true;
	}
}
