package com.obtavio.fx.dialog.base;

import com.obtavio.application.lang.generic.LCommon;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.image.Image;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.text.Font;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;

/**
 * Base of the program's dialogs: a stage over the parent window holding the content of
 * getContent() above an OK and an optional Cancel button. Subclasses set the protected options,
 * call initContent() (or let open() do it) and decide in okPressed() whether OK may close.
 */
public abstract class DialogBase {

    /** Icon of every dialog, set by the program at start. */
    public static Image APP_ICON_IMAGE;

    protected Stage dialog;
    /** Smallest width and height the dialog gets when it opens, -1 for none. */
    protected double minWidthOnOpen = -1;
    protected double minHeightOnOpen = -1;
    /** Keeps the size calculated on opening as the smallest size the user can resize to. */
    protected boolean calculatedSizeAsMinSize = false;
    /** Read by initContent(), so it must be set before. */
    protected boolean hasButtonCancel = true;

    private final int width;
    private final int height;
    private boolean confirmed = false;
    private IDialogCallback callback;

    protected DialogBase(Window parent) {
        // Size taken from the content, no title, and modal.
        this(parent, -1, -1, null, true);
    }

    /**
     * @param width  width of the scene, -1 to calculate it from the content; likewise height
     * @param title  title of the dialog, or null
     * @param modal  whether the dialog blocks its parent window
     */
    protected DialogBase(Window parent, int width, int height, String title, boolean modal) {
        this.width = width;
        this.height = height;
        dialog = new Stage();
        if (parent != null) {
            dialog.initOwner(parent);
        }
        dialog.initModality(modal ? Modality.WINDOW_MODAL : Modality.NONE);
        if (title != null) {
            dialog.setTitle(title);
        }
        if (APP_ICON_IMAGE != null) {
            dialog.getIcons().add(APP_ICON_IMAGE);
        }
        // The adjustments need the size of the shown stage, so they run once it is shown.
        dialog.setOnShown(event -> adjustSizeOnOpen());
    }

    protected abstract Node getContent();

    /**
     * Called when OK is pressed.
     *
     * @return true to close the dialog, false to keep it open
     */
    protected abstract boolean okPressed();

    /**
     * Builds the scene from getContent() and the buttons.
     */
    protected void initContent() {
        Button buttonOk = new Button(text("OK", "OK"));
        // Enter presses OK. Escape presses Cancel when there is one.
        buttonOk.setDefaultButton(true);
        buttonOk.setOnAction(event -> onOk());
        HBox buttons = new HBox(10, buttonOk);
        buttons.setAlignment(Pos.CENTER_RIGHT);
        buttons.setPadding(new Insets(15, 0, 0, 0));
        if (hasButtonCancel) {
            Button buttonCancel = new Button(text("CANCEL", "Cancel"));
            buttonCancel.setCancelButton(true);
            // Cancel hides without okPressed(), so open() returns false and the callback is not
            // told.
            buttonCancel.setOnAction(event -> hideNow());
            buttons.getChildren().add(buttonCancel);
        }
        // Every button is at least 80 wide, so OK and Cancel line up even with short texts.
        buttons.getChildren().forEach(button -> ((Button) button).setMinWidth(80));
        BorderPane root = new BorderPane(getContent());
        root.setBottom(buttons);
        root.setPadding(new Insets(15));
        // A fixed size is used only when both sides are given. Otherwise the scene takes the
        // preferred size of its content.
        dialog.setScene(width > 0 && height > 0 ? new Scene(root, width, height) : new Scene(root));
    }

    /**
     * Shows the dialog and waits until it is closed.
     *
     * @return true when it was closed with OK
     */
    public boolean open() {
        // The scene is built only once. A later open() reuses it, so getContent() runs only for
        // the first one.
        if (dialog.getScene() == null) {
            initContent();
        }
        // Reset here, so closing by Cancel or by the window's close button returns false even
        // after an earlier OK.
        confirmed = false;
        // Blocks until the dialog is hidden; must be called on the JavaFX application thread.
        dialog.showAndWait();
        return confirmed;
    }

    protected void hideNow() {
        dialog.hide();
    }

    /** The callback is told after the dialog closed with OK. */
    public void setCallback(IDialogCallback callback) {
        this.callback = callback;
    }

    private void onOk() {
        if (!okPressed()) {
            return;
        }
        // Set before hiding, so open() sees it when showAndWait returns. The callback runs after
        // the dialog is hidden and before open() returns.
        confirmed = true;
        hideNow();
        if (callback != null) {
            callback.onDialogConfirm();
        }
    }

    private void adjustSizeOnOpen() {
        // Only grows the dialog; a larger calculated size stays as it is.
        if (dialog.getWidth() < minWidthOnOpen) {
            dialog.setWidth(minWidthOnOpen);
        }
        if (dialog.getHeight() < minHeightOnOpen) {
            dialog.setHeight(minHeightOnOpen);
        }
        // Runs after the growth above, so the minimum includes it.
        if (calculatedSizeAsMinSize) {
            dialog.setMinWidth(dialog.getWidth());
            dialog.setMinHeight(dialog.getHeight());
        }
        Window owner = dialog.getOwner();
        if (owner != null) {
            // Centered across the owner and placed a third of the way down. E.g. an owner at x
            // 100, 1000 wide, and a dialog 400 wide give x 400; owner y 50, 900 high, and a dialog
            // 300 high give y 250.
            dialog.setX(owner.getX() + (owner.getWidth() - dialog.getWidth()) / 2);
            dialog.setY(owner.getY() + (owner.getHeight() - dialog.getHeight()) / 3);
        }
    }

    /** Text of the key from the program's language provider, or the fallback without one. */
    protected static String text(String key, String fallback) {
        // With a provider set, its text is used and the fallback is ignored.
        return LCommon.provider == null ? fallback : LCommon.provider.get(key);
    }

    public static void setBold(Node... nodes) {
        addStyle("-fx-font-weight: bold;", nodes);
    }

    public static void setMonospace(Node... nodes) {
        addStyle("-fx-font-family: monospace;", nodes);
    }

    /**
     * Sets the font size, given in pixels of the default font; it grows with the font size the
     * user chose for the program.
     */
    public static void setSize(int size, Node... nodes) {
        // Relative to the default font size, e.g. 18 with a 12 px default gives 1.5em.
        addStyle("-fx-font-size: " + size / Font.getDefault().getSize() + "em;", nodes);
    }

    private static void addStyle(String style, Node... nodes) {
        for (Node node : nodes) {
            // The style is appended and earlier entries are kept; a later declaration of the same
            // property wins.
            String current = node.getStyle() == null ? "" : node.getStyle();
            node.setStyle(current + style);
        }
    }
}
