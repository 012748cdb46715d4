package com.tortario.android.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dormetec.R;
import com.tortario.android.model.GetFavouriteListResponse;

import java.util.List;

/**
 * Lists the customer's favourite (pantry) lists in the add-to-list dialog and allows at most one
 * checked row. mSelectedPosition holds that row's index, or -1 when none is checked; the row's
 * item id is its pantry list id.
 */
public class AllFavouriteListAdapter extends RecyclerView.Adapter<AllFavouriteListAdapter.ViewHolder> {

    private Activity mActivity;
    private List<GetFavouriteListResponse.Result> mList;
    private int mSelectedPosition = -1;
    private boolean isBind = false;

    public AllFavouriteListAdapter(Activity activity, List<GetFavouriteListResponse.Result> list) {
        this.mActivity = activity;
        this.mList = list;
    }

    public int getmSelectedPosition() {
        return mSelectedPosition;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.adapter_all_fav_list_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (mList.get(position).getPantryListName() != null) {
            holder.txtFavListName.setText(mList.get(position).getPantryListName().trim());
        } else {
            holder.txtFavListName.setText("");
        }

        // The handler reads the holder's position at click time, because the row may have moved
        // since binding.
        holder.cbSelectFavList.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                setSelectedPosition(b, holder.getAdapterPosition());
            }
        });
        // Tapping the name toggles the row's checkbox.
        holder.txtFavListName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.cbSelectFavList.toggle();
            }
        });

        // isBind stays false while the checkbox is set programmatically so the listener ignores it
        isBind = false;
        holder.cbSelectFavList.setChecked(position == mSelectedPosition);
        isBind = true;
    }

    /**
     * Keeps a single selection. Checking a row clears the previously checked one; unchecking the
     * checked row leaves none selected. Calls made while binding are ignored.
     */
    private void setSelectedPosition(boolean isChecked, int position) {
        if (isBind) {
            if (isChecked) {
                int previous = mSelectedPosition;
                mSelectedPosition = position;
                // Rebinding the old row makes its checkbox show as unchecked.
                if (previous >= 0) {
                    notifyItemChanged(previous);
                }
            } else if (position == mSelectedPosition) {
                mSelectedPosition = -1;
            }
        }
    }

    /**
     * The pantry list id of the row, which is what the add-to-list request sends.
     */
    @Override
    public long getItemId(int position) {
        return mList.get(position).getPantryListID();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtFavListName;
        CheckBox cbSelectFavList;

        public ViewHolder(View itemView) {
            super(itemView);
            txtFavListName = (TextView) itemView.findViewById(R.id.txtFavListName);
            cbSelectFavList = (CheckBox) itemView.findViewById(R.id.cbSelectFavList);
        }
    }
}
