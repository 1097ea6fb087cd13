/*
 * Adds a drag filter to a table view so that, while the mouse is dragged, the selection follows
 * the row under the pointer.
 */
package cp.util;

import javafx.scene.Node;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.input.MouseEvent;

/**
 * Helpers for table views.
 */
public class FxTableUtils {

    /** Dragging the mouse over the rows selects the row under the mouse. */
    public static void applyTableMouseDrag(TableView<?> table) {
        table.addEventFilter(MouseEvent.MOUSE_DRAGGED, event -> {
            // Only row cells in the scene graph are searched. Empty filler rows are skipped, since
            // they show no item.
            for (Node node : table.lookupAll(".table-row-cell")) {
                TableRow<?> row = (TableRow<?>) node;
                if (!row.isEmpty() && row.localToScene(row.getBoundsInLocal()).contains(event.getSceneX(), event.getSceneY())) {
                    // The row is reselected only when the index changes, so repeated drag events
                    // over the same row do nothing.
                    if (table.getSelectionModel().getSelectedIndex() != row.getIndex()) {
                        table.getSelectionModel().clearAndSelect(row.getIndex());
                    }
                    // The first row that contains the point ends the search.
                    return;
                }
            }
        });
    }
}
