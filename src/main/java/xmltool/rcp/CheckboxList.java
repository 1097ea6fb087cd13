package xmltool.rcp;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.Control;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.cell.CheckBoxListCell;
import javafx.util.Callback;

import org.jdom2.Attribute;
import org.jdom2.Content;

import xmltool.Operator;
import xmltool.misc.Utils;

/**
 * Control for a list of checkboxes. This is needed for example if an attribute has the possibilty
 * to contain multivalues.
 */
public class CheckboxList {

    private ObservableList<CheckboxEntry> entries = FXCollections.observableArrayList();
    private List<String> selected = new ArrayList<>();
    private Operator o = null;
    private Attribute attribute = null;
    private Content content = null;
    private String delimiter;  // the ";" in "name=text;name2=text2"

    private ListView<CheckboxEntry> listView;

    /**
     * Items may be plain "key" or "key=text"; selection and stored values use only the key part.
     */
    public CheckboxList(List<String> items, List<String> selectedCandidates, String delimiter, 
            boolean keepNonexistingValues) {

        this.delimiter = delimiter;
        
        for (String item : items) {
            CheckboxEntry entry = CheckboxEntry.get(item);
            entries.add(entry);
        }

        // Selection must be filled before applyContent, because each cell's checkbox reads its
        // initial state from the selected list.
        applySelected(selectedCandidates, keepNonexistingValues);
        
        this.listView = new ListView<CheckboxEntry>();
        listView.setItems(entries);
        listView.setMaxHeight(200.0);
        
        applyContent();
    }
    
    private void applySelected(List<String> selectedCandidates, 
            boolean keepNonexistingValues) {
    
        // When kept, values not present in items stay selected and are written back on the next
        // click, even though no checkbox shows them.
        if (keepNonexistingValues) {
            selected.addAll(selectedCandidates);
        }
        else {
            
            for (String candidate : selectedCandidates) {

                // Candidates are compared with the key of each item, as the checkboxes test them,
                // so the candidate "a" is kept for the item "a=Apple".
                boolean candidateExists = entries.stream().anyMatch(entry -> entry.key.equals(candidate));
                if (candidateExists) 
                    selected.add(candidate);
            }
        }
    }

    private void applyContent() {
        
        Callback<ListView<CheckboxEntry>, ListCell<CheckboxEntry>> forListView = CheckBoxListCell.forListView( 
            new Callback<CheckboxEntry, ObservableValue<Boolean>>() { 
                @Override
                public ObservableValue<Boolean> call(CheckboxEntry value) {
                    
                    // A new property per call, so a checkbox state lives only as long as the
                    // cell's binding; the selected list is the lasting state.
                    BooleanProperty property = BooleanProperty.booleanProperty(new SimpleBooleanProperty());

                    // Set before the listener is added, so the initial check does not write a
                    // value back.
                    if (selected.contains(value.key)) {
                        property.set(true);
                    }
                    
                    property.addListener(new ChangeListener<Boolean>() {
                        @Override
                        public void changed(ObservableValue<? extends Boolean> observable,
                                Boolean oldValue, Boolean newValue) {
                            
                            // Null is ignored so only real true/false changes alter the value.
                            if (newValue == null)
                                return;
        
                            setValue(value.key, newValue);
                        }
                    });

                    return property;
                }
            }
        );
        
        listView.setCellFactory(forListView);
    }
    
    public Control getControl() { 
        return listView; 
    }

    public void setAttribute(Operator o, Attribute attribute) { 
        this.o = o;
        this.attribute = attribute; 
    }
    
    /**
     * Attribute and content are independent; if both are set, one click writes to both.
     */
    public void setContent(Operator o, Content content) { 
        this.o = o;
        this.content = content; 
    }

    /**
     * One checkbox in the listbox has been clicked: change either the attribut-value or
     * the content-value
     */
    private void setValue(String itemValue, boolean checked) {

        // Order of the stored value follows click order, not item order; checking "b" then "a"
        // gives "b;a" with delimiter ";".
        if (checked) {
            Utils.addIfNotExisting(selected, itemValue); 
        }
        else {
            selected.remove(itemValue);
        }
        
        // set the new value
        StringBuffer sb = new StringBuffer();
        // Joins with the delimiter only between values: ["a","b"] gives "a;b", and an empty
        // selection gives "".
        for (int i=0;i<selected.size();i++) {
            
            if (i != 0) sb.append(delimiter);
            sb.append(selected.get(i));
        }
        
        // Without setAttribute or setContent the click only changes the selection; o is
        // dereferenced only here.
        if (attribute != null)
            o.setAttributeValue(attribute, sb.toString());
        if (content != null)
            o.setContentValue(content, sb.toString());
    }
    
    
    /**
     * Extract the text of one listbox item. The text is the part after the equal sign. If no equal
     * sign is available the not splitted value is returned.
     * Example 1: "foo" is returned for "key=foo"
     * Example 2: "key" is returned for "key"
     */
    private static String getText(Object element) {

        String value = (String) element;

        if (value.indexOf("=") != -1) {

            // Splits on every "=", so "k=x=y" gives "x" and drops "=y"; "k=" returns "k".
            String[] splitted = value.split("=");

            if (splitted.length > 1)
                return splitted[1];
            else
                return splitted[0];
        }

        return value;
    }

    /**
     * Extract the key of one item.
     * Example: "foo" is returned for "foo=bar" and
     * "bar" is returned for "bar"
     */
    private static String extractKey(Object item) {

        String itemString = (String) item;

        if (itemString.indexOf("=") != -1) {

            // "=v" gives an empty key, since split keeps the leading empty string.
            String splitted[] = itemString.split("=");
            return splitted[0];
        }

        return itemString;
    }
    
    // ================== CheckboxEntry ==========================
    
    private static class CheckboxEntry {
        
        public String key;
        public String text;
        
        public static CheckboxEntry get(String fullString) {
            
            CheckboxEntry entry = new CheckboxEntry();
            entry.key = extractKey(fullString);
            entry.text = getText(fullString);
            
            return entry;
        }
        
        @Override
        public String toString() {
            
            if (text == null)
                return key;
            
            return text;
        }
    }
    
}
