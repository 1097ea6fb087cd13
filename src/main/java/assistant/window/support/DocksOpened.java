/*
 * Keeps the open dock nodes and finds one by the content type stored in its user data.
 */
package assistant.window.support;

import com.anchorage.docks.node.DockNode;

import java.util.ArrayList;
import java.util.List;

public class DocksOpened {
    private List<DockNode> docks = new ArrayList<>();

    public void add(DockNode inst) {
        docks.add(inst);
    }

    public void remove(DockNode inst) {
        docks.remove(inst);
    }

    /**
     * Returns the first match in insertion order, or null. A node without DockNodeInfo counts as
     * having a null type, so passing null finds such a node.
     */
    public DockNode getDockNode(ContentType contentType) {
        for (DockNode inst : docks) {
            ContentType typeCurrent = null;
            DockNodeInfo dockNodeInfo = (DockNodeInfo) inst.getUserData();
            if (dockNodeInfo != null) {
                typeCurrent = dockNodeInfo.getContentType();
            }

            if (typeCurrent == contentType) {
                return inst;
            }
        }
        return null;
    }
}
