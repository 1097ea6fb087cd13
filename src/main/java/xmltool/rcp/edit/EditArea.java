package xmltool.rcp.edit;

import javafx.geometry.Insets;
import javafx.geometry.VPos;
import javafx.scene.Node;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextArea;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;

@SuppressWarnings("restriction")
public class EditArea {

    /** List with columns */
    private GridPane gridPane = new GridPane();

    /** Position of row */
    private int yPos = 0;
    private ScrollPane scrollPane;

    /** Controller for the editor */
    public EditArea() {
        gridPane.setHgap(4);
        gridPane.setVgap(8);

        // set column constraints
        ColumnConstraints col1 = new ColumnConstraints();
        // Only the value column grows, so the key column keeps its preferred width and values take
        // the rest.
        ColumnConstraints col2 = new ColumnConstraints();
        col2.setHgrow(Priority.ALWAYS);
        gridPane.getColumnConstraints().addAll(col1, col2);

        // background
        gridPane.setBackground(new Background(new BackgroundFill(Color.WHITE, null, null)));

        // Scroll pane for content
        scrollPane = new ScrollPane(gridPane);
        // Stretches the grid to the viewport so the white background fills the area even with few
        // rows.
        scrollPane.setFitToWidth(true);
        scrollPane.setFitToHeight(true);
        scrollPane.setBackground(new Background(new BackgroundFill(Color.WHITE, null, null)));
    }

    /** Clear edit area */
    public void clear() {
        gridPane.getChildren().clear();
        // Resets the row counter so the next add starts at the top again; without it, new rows
        // would go below empty rows.
        yPos = 0;
    }

    /** Add row with key/value */
    public void add(ControlsRow row) {
        // Uses the first field directly, while the value may be a box combining second, text field
        // and error.
        add(row.first, row.getContent());
    }

    /** Add row with key control and value
     * @param key                   A control or null. If null, left column is empty
     * @param value                 A control or a pane with controls
     * */
    public void add(Control key, Region value) {

        // left field
        if (key != null) {
            gridPane.add(key, 0, yPos);
        }

        // right
        gridPane.add(value, 1, yPos);

        // A text area is taller than one line, so its label is aligned to the top instead of the
        // vertical centre.
        if ((value instanceof TextArea) && (key != null)) {
            GridPane.setValignment(key, VPos.TOP);
            // padding
            if (key instanceof Label) {
                Insets paddingCurrent = key.getPadding();
                Insets paddingUpdate = null;
                // Raises the top padding to at least 4 so the label text lines up with the first
                // line of the text area; larger padding is kept.
                if (paddingCurrent.getTop() < 4) {
                    paddingUpdate = new Insets(4, paddingCurrent.getRight(), paddingCurrent.getBottom(), paddingCurrent.getLeft());
                }
                if (paddingUpdate != null) {
                    key.setPadding(paddingUpdate);
                }
            }
        }

        // Every call takes exactly one grid row, even when the key is null.
        yPos++;
    }

    /** Set the node in both columns (e.g. for separator) */
    public void add(Control control) {
        // Spans both columns so the control covers the full width of the row.
        gridPane.add(control, 0, yPos);
        GridPane.setColumnSpan(control, 2);
        yPos++;
    }

    /** Set the node in both columns (e.g. for separator) */
    public void add(Node control) {
        gridPane.add(control, 0, yPos);
        GridPane.setColumnSpan(control, 2);
        yPos++;
    }

    /** Get edit pane and all its content */
    public Region getNode() {
        return scrollPane;
    }

}
