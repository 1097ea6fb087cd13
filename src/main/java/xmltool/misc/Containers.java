package xmltool.misc;

import com.obtavio.misc.Pair;

import java.util.ArrayList;

import javafx.scene.control.ChoiceBox;
import javafx.scene.control.TextArea;

public class Containers {

  /**
   * The GUI part of an editor line (basically the right part where a value can be
   * entered).
   * 
   */
  public static class ComboboxContainer {
    public ChoiceBox<String> combobox;
    public TextArea text;
    public ArrayList<Pair<String, String>> comboboxKeyValues;

    /**
     * Index of the textbox field (-1, ==> no "other value" option).
     */
    public int textboxIndex = -1;
    public boolean textboxShown = false;

    public ComboboxContainer() {
      super();     
    }

    public ComboboxContainer(ChoiceBox<String> combobox,
            ArrayList<Pair<String, String>> comboboxKeyValues,
            int textboxIndex,
            boolean textboxShown) {
      super();
      this.combobox = combobox;
      this.comboboxKeyValues = comboboxKeyValues;
      this.textboxIndex = textboxIndex;
      this.textboxShown = textboxShown;
    }


  }
  
}
