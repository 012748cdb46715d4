/*
 * Receives a dialog fragment's button clicks, back presses and attach errors, each keyed by an int
 * id.
 */
package com.tortario.android.interfaces;

public interface OnAlertDialogFragmentListener {
    public void interfaceAttachError(int errorId, String errorDisc);
    public void onBackPress(int containerId);
    public void onNegativeButtonClick(int id);
    public void onNeutralizeButtonClick(int id);
    public void onPositiveButtonClick(int id);
}
