package cp.util;

import javafx.scene.Node;
import javafx.scene.control.TreeCell;
import javafx.scene.control.TreeItem;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

/**
 * Helpers for tree views.
 */
public class FxTreeUtils {

    /**
     * A press on a collapsed item with children expands it at once, not only a press on its arrow.
     * A double press on such an item is then ignored, so it does not collapse the item again.
     */
    public static void applyMouseDownExpands(TreeCell<?> cell) {
        cell.addEventFilter(MouseEvent.MOUSE_PRESSED, event -> {
            TreeItem<?> item = cell.getTreeItem();
            // Other buttons, empty cells, leaves and presses on the arrow keep the default
            // handling, because the arrow already toggles by itself.
            if (event.getButton() != MouseButton.PRIMARY || item == null || item.isLeaf()
                    || isInside(event, cell.getDisclosureNode())) {
                return;
            }
            if (event.getClickCount() == 1) {
                item.setExpanded(true);
            } else {
                event.consume();
            }
        });
    }

    private static boolean isInside(MouseEvent event, Node node) {
        // A missing or hidden arrow never counts as hit.
        return node != null && node.isVisible()
                && node.localToScene(node.getBoundsInLocal()).contains(event.getSceneX(), event.getSceneY());
    }
}
