package components.recent;

import static components.recent.PaneFileList.text;

import java.util.List;
import java.util.Locale;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

/**
 * The start page: the recent files, which can be cleared at once, and the favorites. Each entry
 * opens with a click and can be removed from its list.
 */
public class PaneRecentFavorites {

    private final FileList recent = new FileList();
    private final FileList favorites = new FileList();
    private final PaneFileList paneRecent;
    private final PaneFileList paneFavorites;
    /**
     * The text is read when the page is built, so the language provider must be set before then.
     */
    private final Button buttonRemoveAll = new Button(text("REMOVE_ALL", "Remove all"));
    private final VBox pane = new VBox(8);
    private IRecentFavoritesListener recentFavoritesListener;

    public PaneRecentFavorites(Locale locale) {
        paneRecent = new PaneFileList(recent, locale);
        paneFavorites = new PaneFileList(favorites, locale);
        // Both lists label their button Remove, since it takes the entry off the list.
        for (PaneFileList list : List.of(paneRecent, paneFavorites)) {
            list.setDeleteText(text("REMOVE", "Remove"));
            list.setDeleteTooltip(text("REMOVE_FROM_LIST", "Remove from the list"));
            // Both lists grow with the page height and share the spare space.
            VBox.setVgrow(list.getContent(), Priority.ALWAYS);
        }
        // A click before setListeners throws a NullPointerException.
        buttonRemoveAll.setOnAction(e -> recentFavoritesListener.removeAll());
        HBox headerRecent = new HBox(16, new Label(text("RECENT", "Recent") + ":"), buttonRemoveAll);
        headerRecent.setAlignment(Pos.CENTER_LEFT);
        pane.getChildren().addAll(headerRecent, paneRecent.getContent(),
                new Label(text("FAVORITES", "Favorites") + ":"), paneFavorites.getContent());
        pane.setPadding(new Insets(26, 20, 26, 20));
    }

    public void setListeners(IRecentFavoritesListener recentFavoritesListener, IFileListListener recentListener,
            IFileListListener favoritesListener) {
        this.recentFavoritesListener = recentFavoritesListener;
        paneRecent.setListener(recentListener);
        paneFavorites.setListener(favoritesListener);
    }

    /**
     * Whether the page offers a setting of its own for showing it at start. The program passes
     * false, as it keeps that setting in its preferences; the page then shows no such setting,
     * and it has none to show otherwise.
     */
    public void setHasStartConfig(boolean hasStartConfig) {
    }

    public Node getContent() {
        return pane;
    }

    public void updateRecent(List<FileListEntry> entries) {
        // Apply comes before update, because update reads the FileList.
        recent.apply(entries);
        paneRecent.update();
        // With nothing to clear the button is disabled. Entries without a file count here although
        // no row shows them.
        buttonRemoveAll.setDisable(entries.isEmpty());
    }

    public void updateFavorites(List<FileListEntry> entries) {
        favorites.apply(entries);
        // Favorites have no remove-all button to update.
        paneFavorites.update();
    }
}
