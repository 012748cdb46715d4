/*
 * Lists customer comments with a checkbox on each row and lets the user pick one comment at a
 * time. The selected item's flag, its index in mSelectedPosition and the drawn rows are kept in
 * step. Checking a row clears the earlier pick, marks the new one, redraws both rows and hands the
 * chosen comment to the GetCustomerCommentView. isBind keeps checkbox changes made during binding
 * from counting as user picks. removeItem and restoreItem let outside code drop a row or redraw
 * one.
 */
package com.tortario.android.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormetec.R;
import com.tortario.android.model.GetCustomerCommentResponse;
import com.tortario.android.view.GetCustomerCommentView;

import java.util.List;

public class GetCustomerCommentAdapter extends RecyclerView.Adapter<GetCustomerCommentAdapter.ViewHolder> {

    Context context;
    public List<GetCustomerCommentResponse.Result> mList;
    /**
     * -1 means nothing is selected. The constructor may start it at another index, and the item
     * there is cleared the next time a row is checked.
     */
    private int mSelectedPosition = -1;
    /**
     * Shared by all rows rather than kept per holder; it is false only around the setChecked call
     * in onBindViewHolder.
     */
    private boolean isBind = false;
    private GetCustomerCommentView getCustomerCommentView;

    public GetCustomerCommentAdapter(int mSelectedPosition, Context context, List<GetCustomerCommentResponse.Result> mList, GetCustomerCommentView getCustomerCommentView) {
        this.context = context;
        this.mList = mList;
        this.mSelectedPosition = mSelectedPosition;
        this.getCustomerCommentView = getCustomerCommentView;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.frag_customer_comment_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        if (mList.get(position).getCommentDescription() != null) {
            holder.txtCustomerComment.setText(mList.get(position).getCommentDescription().trim());
        } else {
            holder.txtCustomerComment.setText("");
        }


        // A new listener is attached on every bind and replaces the one left by the row's earlier
        // item. It reads the adapter position when the change happens, so it uses the row's
        // current place.
        holder.cbAddCommentList.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                setSelectedPosition(b, holder.getAdapterPosition());
            }
        });

        // isBind stays false while the checkbox is set programmatically so the listener ignores it
        isBind = false;
        // notifyItemChanged in setSelectedPosition rebinds the affected rows, and this setChecked
        // then fires the listener. Because isBind is false at that moment, the call is ignored, so
        // a redraw cannot re-enter the selection logic.
        holder.cbAddCommentList.setChecked(mList.get(holder.getAdapterPosition()).isSelected()); // update the checkbox
        isBind = true;
    }

    /**
     * Example: row 2 is selected and the user checks row 5. Item 2 is cleared and redrawn,
     * mSelectedPosition becomes 5, item 5 is marked and redrawn, and item 5 is sent to the view.
     * Unchecking the selected row clears it and resets the index to -1.
     */
    private void setSelectedPosition(boolean isChecked, int position) {
        if (isBind) {
            // check if user wants to check or uncheck the box
            if (isChecked) {
                // check if an item is already selected
                if (mSelectedPosition >= 0) {
                    mList.get(mSelectedPosition).setSelected(false);
                    notifyItemChanged(mSelectedPosition);   // update UI
                }

                // update the selected position
                mSelectedPosition = position;
                mList.get(mSelectedPosition).setSelected(true); // update checked prop
                notifyItemChanged(mSelectedPosition);   // update UI

                // The comment ID decides which callback runs: an item without one is passed to
                // setProductComment together with its PCommentID.
                if (mList != null && mList.get(position).getCommentID() != null) {
                    getCustomerCommentView.setComment(mList.get(position), mList.get(position).getCommentID());
                } else if (mList != null) {
                    getCustomerCommentView.setProductComment(mList.get(position), mList.get(position).getPCommentID());
                }
            } else {
                // update for not selected
                mList.get(mSelectedPosition).setSelected(false);
                notifyItemChanged(mSelectedPosition);   // update UI
                mSelectedPosition = -1;
            }
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public int getmSelectedPosition() {
        return mSelectedPosition;
    }

    /**
     * Removes the item from the same list the adapter reads, so getItemCount drops at once and the
     * removal can animate.
     */
    public void removeItem(int position) {
        mList.remove(position);
        notifyItemRemoved(position);
    }

    public void restoreItem(int position) {
        // Only redraws the row at this position; the list itself is left unchanged.
        notifyItemChanged(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout viewForeground;
        TextView txtCustomerComment;
        CheckBox cbAddCommentList;

        public ViewHolder(View itemView) {
            super(itemView);
            viewForeground = (RelativeLayout) itemView.findViewById(R.id.llForegroundView);
            txtCustomerComment = (TextView) itemView.findViewById(R.id.txtCustomerComment);
            cbAddCommentList = (CheckBox) itemView.findViewById(R.id.cbAddCommentList);
        }
    }
}
