package com.obtavio.fx.dialog.base;

/**
 * Told when the user confirms a dialog with OK.
 */
public interface IDialogCallback {

    /**
     * Runs after the dialog is hidden and before open() returns.
     */
    void onDialogConfirm();
}
