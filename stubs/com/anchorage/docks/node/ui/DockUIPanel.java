// Stand-in for the docking library used by the program: a small working replacement written from its callers.
package com.anchorage.docks.node.ui;

import com.anchorage.docks.node.DockNode;
import com.obtavio.application.lang.generic.LCommon;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;

/**
 * What a dock node shows: a title bar (title, and a button to dock back while floating or to
 * close while docked) above the content. The bar can be hidden.
 */
public class DockUIPanel extends BorderPane {

    /** Whether panels created from now on show their title bar. */
    public static boolean SHOW_NEW_BAR_PANELS = true;

    private final HBox barPanel;
    private final Label titleLabel;
    private String tooltip;

    public DockUIPanel(DockNode node, String title, Node content) {
        titleLabel = new Label(title);
        Region space = new Region();
        HBox.setHgrow(space, Priority.ALWAYS);

        Button dockBack = new Button(text("DOCK_BACK", "Dock back"));
        dockBack.setOnAction(event -> node.dockBack());
        dockBack.visibleProperty().bind(node.floatingProperty());
        dockBack.managedProperty().bind(node.floatingProperty());

        Button close = new Button("\u00D7");
        close.setTooltip(new Tooltip(text("CLOSE", "Close")));
        close.setOnAction(event -> node.requestClose());
        close.visibleProperty().bind(node.floatingProperty().not());
        close.managedProperty().bind(node.floatingProperty().not());

        barPanel = new HBox(titleLabel, space, dockBack, close);
        barPanel.getStyleClass().add("dock-title-bar");
        getStyleClass().add("dock-ui-panel");
        setCenter(content);
        if (SHOW_NEW_BAR_PANELS) {
            showBarPanel();
        }
    }

    private static String text(String key, String fallback) {
        return LCommon.provider == null ? fallback : LCommon.provider.get(key);
    }

    public void hideBarPanel() {
        setTop(null);
    }

    public void showBarPanel() {
        setTop(barPanel);
    }

    public String getTitle() {
        return titleLabel.getText();
    }

    public void setTitle(String title) {
        titleLabel.setText(title);
    }

    public String getTooltip() {
        return tooltip;
    }

    /** Tooltip of the title, for example the full path of a file; null removes it. */
    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
        titleLabel.setTooltip(tooltip == null ? null : new Tooltip(tooltip));
    }
}
