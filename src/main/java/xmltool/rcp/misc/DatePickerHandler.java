/*
 * Builds a JavaFX DatePicker whose text conversion in both directions uses a single pattern. init
 * must run before render or getDateCombo, which otherwise see a null picker. render returns the
 * current value in that pattern, or an empty string when no date is chosen.
 */
package xmltool.rcp.misc;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.DatePicker;
import javafx.util.StringConverter;

public class DatePickerHandler {
    
    private DatePicker datePicker = null;
    private DateTimeFormatter dateTimeFormatter = null;
    
    /**
     * Returns false, without creating a picker, if the pattern is invalid. An unparsable or null
     * dateValue throws inside the try below, so the picker is left empty but init still returns
     * true.
     */
    public boolean init(String dateValue, String dateFormatString) {
        try {
        	dateTimeFormatter = DateTimeFormatter.ofPattern(dateFormatString);
        } catch (Exception e1) {
        	return false;
		}
    
        datePicker = new DatePicker();
        datePicker.setPromptText(dateFormatString);
        
        datePicker.setConverter(new StringConverter<LocalDate>() {

            @Override
            public String toString(LocalDate date) {
                if (date != null) {
                    return dateTimeFormatter.format(date);
                } else {
                    return "";
                }
            }

            @Override
            public LocalDate fromString(String string) {
                if (string != null && !string.isEmpty()) {
                    // Text that does not match the pattern makes LocalDate.parse throw
                    // DateTimeParseException out of the converter.
                    return LocalDate.parse(string, dateTimeFormatter);
                } else {
                    return null;
                }
            }
        });
        
        datePicker.setOnAction(new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent event) {
                
            }
        });
        
        LocalDate date = null;
        try {
        	date = LocalDate.parse(dateValue, dateTimeFormatter);
        } catch (Exception e) {
		}
        
        // With no parsable initial value the picker keeps no value, so render then yields "".
        if (date != null) {
        	datePicker.setValue(date);
        }
    	
        return true;
    }
    
    public String render() {
        LocalDate value = datePicker.getValue();
    	return datePicker.getConverter().toString(value);
    }
    
    public DatePicker getDateCombo() {
        return datePicker;
    }
}
