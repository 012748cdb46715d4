/*
 * Shows a list of plain strings in a RecyclerView by reusing the address row layout. Each bound
 * row gets its string as the text and has its checkbox hidden, so the rows only display text and
 * have no selection or click handling.
 */
package com.tortario.android.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dormetec.R;

import java.util.ArrayList;

public class GetBuyInAdapter extends RecyclerView.Adapter<GetBuyInAdapter.ViewHolder> {

    Context mContext;
    ArrayList<String> mList;


    /**
     * The list is kept by reference, so the row count and texts follow whatever it holds when rows
     * are bound.
     */
    public GetBuyInAdapter(Context mContext, ArrayList<String> mList) {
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

        // GONE rather than INVISIBLE, so the hidden checkbox takes no space in the shared address
        // row; it is hidden again on every bind.
        holder.cbSelectAddress.setVisibility(View.GONE);

        holder.txtAddress.setText(mList.get(position));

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
