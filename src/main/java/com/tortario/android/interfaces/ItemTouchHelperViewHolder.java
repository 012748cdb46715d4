/*
 * Lets a row view holder react when it is selected for a touch gesture and when that selection
 * clears.
 */
package com.tortario.android.interfaces;

public interface ItemTouchHelperViewHolder {
    public void onItemClear();
    public void onItemSelected();
}
