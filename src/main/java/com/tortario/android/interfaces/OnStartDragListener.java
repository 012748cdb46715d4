/*
 * Asks the listener to begin dragging the given support library RecyclerView row.
 */
package com.tortario.android.interfaces;

import android.support.v7.widget.RecyclerView;

public interface OnStartDragListener {
    public void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
