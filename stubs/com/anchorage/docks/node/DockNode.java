// Stand-in for the docking library used by the program: a small working replacement written from its callers.
package com.anchorage.docks.node;

import com.anchorage.docks.containers.StageFloatable;
import com.anchorage.docks.containers.subcontainers.DockSplitterContainer;
import com.anchorage.docks.containers.subcontainers.DockTabberContainer;
import com.anchorage.docks.misc.DockUtilsGet;
import com.anchorage.docks.node.interfaces.DockNodeCloseRequestHandler;
import com.anchorage.docks.node.interfaces.IDockNodeListener;
import com.anchorage.docks.node.ui.DockUIPanel;
import com.anchorage.docks.stations.DockStation;
import com.anchorage.system.AnchorageSystem;
import com.anchorage.system.interfaces.IDockGlobalListener;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Orientation;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.StackPane;
import javafx.stage.Window;

/**
 * A titled piece of content that is docked into a station (as a tab, or split beside the other
 * parts), or floats in its own window and can be docked back from there.
 */
public class DockNode extends StackPane {

    public enum DockPosition {
        LEFT, RIGHT, TOP, BOTTOM, CENTER
    }

    private final DockUIPanel content;
    private final BooleanProperty floating = new SimpleBooleanProperty(false);
    private final ObjectProperty<DockStation> station = new SimpleObjectProperty<>();
    private StageFloatable floatableStage;
    private DockNodeCloseRequestHandler closeRequestHandler;
    private IDockNodeListener dockNodeListener;

    // where the node was docked last, so that it can be docked back there from a floating window
    private DockNode lastTarget;
    private DockPosition lastPosition;
    private double lastShare = 0.5;

    public DockNode(String title, String tooltip, Node node) {
        getStyleClass().add("dock-node");
        content = new DockUIPanel(this, title, node);
        content.setTooltip(tooltip);
        getChildren().add(content);
    }

    public DockUIPanel getContent() {
        return content;
    }

    public BooleanProperty floatingProperty() {
        return floating;
    }

    /** The station the node is docked in or floats from; null when it is not docked. */
    public ObjectProperty<DockStation> stationProperty() {
        return station;
    }

    /** The window of the floating node, or null while it is docked. */
    public StageFloatable getFloatableStage() {
        return floatableStage;
    }

    public void setCloseRequestHandler(DockNodeCloseRequestHandler closeRequestHandler) {
        this.closeRequestHandler = closeRequestHandler;
    }

    public void setDockNodeListener(IDockNodeListener dockNodeListener) {
        this.dockNodeListener = dockNodeListener;
    }

    public void dock(DockStation target, DockPosition position) {
        dock(target, position, 0.5);
    }

    /**
     * Docks into the station: CENTER as a tab of the station's tab container, a side by splitting
     * the whole layout; share is the divider position of the new split (0.25 = a quarter to the
     * left or top part).
     */
    public void dock(DockStation target, DockPosition position, double share) {
        detach();
        Node root = target.getRoot();
        if (position == DockPosition.CENTER) {
            DockTabberContainer tabber = DockUtilsGet.getTabberRecursive(target);
            if (tabber == null && root != null) {
                dock(target.getNodes().get(0), position, share);
                return;
            }
            if (tabber == null) {
                tabber = new DockTabberContainer();
                target.setRoot(tabber);
            }
            addTab(tabber, tabber.getTabs().size());
        } else if (root == null) {
            target.setRoot(this);
        } else {
            split(target, root, position, share);
        }
        placed(target, null, position, share);
    }

    /**
     * Docks beside a docked node: CENTER as a tab next to it, a side by splitting the place of the
     * node (of its whole tab container if it is a tab). A target that is not in its station's
     * layout (floating) stands for its station.
     */
    public void dock(DockNode target, DockPosition position, double share) {
        DockStation targetStation = target.station.get();
        if (targetStation == null) {
            throw new IllegalStateException("the dock node to dock beside is not docked");
        }
        Node container = targetStation.containerOf(target);
        if (container == null) {
            dock(targetStation, position, share);
            return;
        }
        detach();
        container = targetStation.containerOf(target);
        if (position == DockPosition.CENTER && container instanceof DockTabberContainer) {
            DockTabberContainer tabber = (DockTabberContainer) container;
            addTab(tabber, tabber.getTabs().indexOf(tabber.getTabByNode(target)) + 1);
        } else if (position == DockPosition.CENTER) {
            DockTabberContainer tabber = new DockTabberContainer();
            targetStation.replace(target, tabber);
            tabber.getTabs().add(target.createTab());
            addTab(tabber, 1);
        } else {
            split(targetStation, container instanceof DockTabberContainer ? container : target, position, share);
        }
        placed(targetStation, target, position, share);
    }

    private void split(DockStation target, Node beside, DockPosition position, double share) {
        DockSplitterContainer split = new DockSplitterContainer();
        boolean sideways = position == DockPosition.LEFT || position == DockPosition.RIGHT;
        split.setOrientation(sideways ? Orientation.HORIZONTAL : Orientation.VERTICAL);
        target.replace(beside, split);
        if (position == DockPosition.LEFT || position == DockPosition.TOP) {
            split.getItems().setAll(this, beside);
        } else {
            split.getItems().setAll(beside, this);
        }
        split.setDividerPositions(share);
    }

    private void addTab(DockTabberContainer tabber, int index) {
        Tab tab = createTab();
        tabber.getTabs().add(index, tab);
        tabber.getSelectionModel().select(tab);
    }

    /** A tab showing this node; its graphic is a label with the title, so it takes a context menu. */
    private Tab createTab() {
        Label label = new Label(content.getTitle());
        if (content.getTooltip() != null) {
            label.setTooltip(new Tooltip(content.getTooltip()));
        }
        Tab tab = new Tab(null, this);
        tab.setGraphic(label);
        tab.setOnCloseRequest(event -> {
            // the tab is removed by requestClose when the close request handler agrees
            event.consume();
            requestClose();
        });
        return tab;
    }

    private void placed(DockStation target, DockNode besideNode, DockPosition position, double share) {
        lastTarget = besideNode;
        lastPosition = position;
        lastShare = share;
        station.set(target);
        target.fireDockFinished(this);
    }

    /** Opens the node in its own window, floating from the station it can be docked back into. */
    public void dockAsFloating(Window owner, DockStation target, double x, double y, double width, double height) {
        detach();
        floatableStage = new StageFloatable(this, owner);
        floatableStage.setX(x);
        floatableStage.setY(y);
        floatableStage.setWidth(width);
        floatableStage.setHeight(height);
        station.set(target);
        floating.set(true);
        floatableStage.show();
        target.fireDockFinished(this);
    }

    /**
     * Docks a floating node back into its station where it was docked last; a node that never was
     * docked becomes a tab, or is put below the layout of a station without tabs.
     */
    public void dockBack() {
        DockStation home = station.get();
        if (floatableStage == null || home == null) {
            return;
        }
        if (lastTarget != null && lastTarget.station.get() == home) {
            dock(lastTarget, lastPosition, lastShare);
        } else if (lastPosition != null) {
            dock(home, lastPosition, lastShare);
        } else {
            boolean tabs = home.getRoot() == null || DockUtilsGet.getTabberRecursive(home) != null;
            dock(home, tabs ? DockPosition.CENTER : DockPosition.BOTTOM, 0.5);
        }
        home.firePutDockFinished(this);
        ensureVisibility();
    }

    /** Removes the node from its station or closes its floating window. */
    public void undock() {
        if (detach() && dockNodeListener != null) {
            dockNodeListener.dockNodeUndocked(this);
        }
    }

    private boolean detach() {
        if (floatableStage != null) {
            StageFloatable stage = floatableStage;
            floatableStage = null;
            floating.set(false);
            stage.release(this);
        } else if (station.get() != null) {
            station.get().remove(this);
        } else {
            return false;
        }
        station.set(null);
        return true;
    }

    /** Selects the tab of the node, or brings its floating window to the front. */
    public void ensureVisibility() {
        if (floatableStage != null) {
            floatableStage.toFront();
            return;
        }
        Node container = station.get() == null ? null : station.get().containerOf(this);
        if (container instanceof DockTabberContainer) {
            DockTabberContainer tabber = (DockTabberContainer) container;
            tabber.getSelectionModel().select(tabber.getTabByNode(this));
        }
    }

    /**
     * The user closes the node: the close request handler may refuse; otherwise the node is
     * removed and the listeners are told.
     */
    public void requestClose() {
        StageFloatable stageBefore = floatableStage;
        boolean floatingBefore = floating.get();
        if (stageBefore != null && dockNodeListener != null) {
            dockNodeListener.dockNodeBeforeCloseStage(stageBefore);
        }
        if (closeRequestHandler != null && !closeRequestHandler.canClose()) {
            return;
        }
        undock();
        if (stageBefore != null && dockNodeListener != null) {
            dockNodeListener.afterDockNodeClosed(stageBefore);
        }
        for (IDockGlobalListener listener : AnchorageSystem.getGlobalListeners()) {
            listener.closingDockNodeFinished(this, stageBefore, floatingBefore);
        }
    }
}
