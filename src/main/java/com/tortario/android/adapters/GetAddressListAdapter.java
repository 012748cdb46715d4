package com.tortario.android.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dormetec.R;
import com.tortario.android.model.GetCustomerAddressesResponse;

import java.util.List;

/**
 * Lists customer addresses and allows at most one checked row. mSelectedPosition holds that row's
 * index, or -1 when none is checked.
 */
public class GetAddressListAdapter extends RecyclerView.Adapter<GetAddressListAdapter.ViewHolder> {

    Context mContext;
    List<GetCustomerAddressesResponse.Result> mList;
    /**
     * -1 means no row is selected. The field is public, so callers can read it without the getter.
     */
    public int mSelectedPosition = -1;
    boolean isBind = false;

    public int getmSelectedPosition() {
        return mSelectedPosition;
    }

    public GetAddressListAdapter(Context mContext, List<GetCustomerAddressesResponse.Result> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.frag_address_list_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // If the address is null, the text is cleared so a recycled row does not keep its earlier
        // text.
        if (mList.get(position).getAddress1() != null) {
            holder.txtAddress.setText(mList.get(position).getAddress1().trim());
        } else {
            holder.txtAddress.setText("");
        }


        // The listener is replaced on every bind. It reads the holder's current adapter position,
        // not the bound position, because the row may have moved since binding.
        holder.cbSelectAddress.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                setSelectedPosition(b, holder.getAdapterPosition());
            }
        });

        // isBind stays false while the checkbox is set programmatically so the listener ignores it
        isBind = false;
        holder.cbSelectAddress.setChecked(mList.get(holder.getAdapterPosition()).isSelected()); // update the checkbox
        isBind = true;
    }

    @Override
    public long getItemId(int i) {
        // The id is narrowed to int before it is widened to long. RecyclerView only uses it when
        // stable ids are enabled.
        return mList.get(i).getAddressId().intValue();
    }

    /**
     * Keeps a single selection. Checking a row first clears the previously selected one.
     * Unchecking clears the current row and resets the index to -1. Calls made while isBind is
     * false are ignored.
     */
    private void setSelectedPosition(boolean isChecked, int position) {
        if (isBind) {
            // check if user wants to check or uncheck the box
            if (isChecked) {
                // check if an item is already selected
                if (mSelectedPosition >= 0) {
                    mList.get(mSelectedPosition).setSelected(false);
                    // Rebinding the old row makes its checkbox show as unchecked.
                    notifyItemChanged(mSelectedPosition);   // update UI
                }

                // update the selected position
                mSelectedPosition = position;
                mList.get(mSelectedPosition).setSelected(true); // update checked prop
                notifyItemChanged(mSelectedPosition);   // update UI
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

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtAddress;
        CheckBox cbSelectAddress;

        public ViewHolder(View itemView) {
            super(itemView);
            txtAddress = (TextView) itemView.findViewById(R.id.txtAddress);
            cbSelectAddress = (CheckBox) itemView.findViewById(R.id.cbSelectAddress);
        }
    }
}
