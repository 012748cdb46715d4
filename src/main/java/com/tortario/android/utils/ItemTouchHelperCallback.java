package com.tortario.android.utils;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.tortario.android.adapters.SalesRepProductListAdapter;
import com.tortario.android.interfaces.ItemTouchHelperViewHolder;

/**
 * Drag sorting of the sales-rep pantry rows. A drag is started from a row's handle (the adapter
 * calls OnStartDragListener.onStartDrag), rows move up or down while dragged (onItemMove), and on
 * drop the new order is committed once with onItemReallyMoved(from, to, to). Rows are not
 * swiped away here; the row's own swipe layout handles swipes.
 */
public class ItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final SalesRepProductListAdapter mAdapter;
    /**
     * Position the dragged row started at, and its latest position; -1 when no drag is running.
     */
    private int mDragFrom = -1;
    private int mDragTo = -1;

    public ItemTouchHelperCallback(SalesRepProductListAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        if (from == RecyclerView.NO_POSITION || to == RecyclerView.NO_POSITION) {
            return false;
        }
        if (mDragFrom == -1) {
            mDragFrom = from;
        }
        mDragTo = to;
        return mAdapter.onItemMove(from, to);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof ItemTouchHelperViewHolder) {
            ((ItemTouchHelperViewHolder) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof ItemTouchHelperViewHolder) {
            ((ItemTouchHelperViewHolder) viewHolder).onItemClear();
        }
        if (mDragFrom != -1 && mDragTo != -1 && mDragFrom != mDragTo) {
            mAdapter.onItemReallyMoved(mDragFrom, mDragTo, mDragTo);
        }
        mDragFrom = -1;
        mDragTo = -1;
    }
}
