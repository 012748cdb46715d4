/*
 * Lets a list adapter react when a row at a position is dismissed or moved between two positions.
 */
package com.tortario.android.interfaces;

public interface ItemTouchHelperAdapter {
    public void onItemDismiss(int position);
    public boolean onItemMove(int fromPosition, int toPosition);
}
