package components.recent;

/**
 * Called when the user clears the whole list of recent files.
 */
public interface IRecentFavoritesListener {

    /**
     * The pane does not clear the list itself; the listener has to call updateRecent.
     */
    void removeAll();
}
