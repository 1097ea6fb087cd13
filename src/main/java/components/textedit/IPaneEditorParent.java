package components.textedit;

import com.anchorage.docks.node.DockNode;

/**
 * The owner of a PaneEditor: told when the user has changed the text, and holding the dock node
 * the editor is shown in.
 */
public interface IPaneEditorParent {

    /**
     * Called with true on every user edit, so it can come once per keystroke.
     */
    void setDirty(boolean dirty);

    DockNode getDockNode();
}
