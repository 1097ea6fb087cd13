// Stand-in for the docking library used by the program: a small working replacement written from its callers.
package com.anchorage.docks.node.interfaces;

/**
 * Asked before a dock node is closed by the user (tab close button, title bar close button or
 * the close button of its floating window).
 */
public interface DockNodeCloseRequestHandler {

    /** Returns false to keep the node open. */
    boolean canClose();
}
