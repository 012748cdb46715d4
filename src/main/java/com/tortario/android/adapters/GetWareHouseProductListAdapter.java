/*
 * Fills a list of warehouse stock figures, one row per warehouse, showing its name, stock on hand,
 * stock on order and order due date. Missing values are replaced field by field, and quantities
 * are rounded to whole numbers. setColor then stripes the rows by position. The list is only read
 * by index here and is never changed.
 */
package com.tortario.android.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormetec.R;
import com.tortario.android.model.GetWareHouseItemAvailResponse;

import java.util.List;

public class GetWareHouseProductListAdapter extends RecyclerView.Adapter<GetWareHouseProductListAdapter.ViewHolder> {

    private Context mContext;
    private List<GetWareHouseItemAvailResponse.Warehouse> mWareHouseList;

    public GetWareHouseProductListAdapter(Context mContext, List<GetWareHouseItemAvailResponse.Warehouse> mWareHouseList) {
        this.mContext = mContext;
        this.mWareHouseList = mWareHouseList;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_item_avail_inflated, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The Roboto font file is loaded from assets four times on each bind, once for each text
        // view.
        holder.txtWareHouseName.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "Roboto-Regular_0.ttf"));
        holder.txtQtyHand.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "Roboto-Regular_0.ttf"));
        holder.txtQtyOrder.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "Roboto-Regular_0.ttf"));
        holder.txtDueDate.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "Roboto-Regular_0.ttf"));

        // A null name or due date shows the not_avail string instead of being left out, so a
        // recycled row never keeps an old value.
        holder.txtWareHouseName.setText(mWareHouseList.get(position).getWarehouse() != null
                ? mWareHouseList.get(position).getWarehouse() : mContext.getString(R.string.not_avail));
        // A null quantity shows "0"; any other value goes through Math.round on its double value,
        // so 12.5 shows 13 and 12.4 shows 12.
        holder.txtQtyHand.setText(mWareHouseList.get(position).getStockOnHand() != null
                ? String.valueOf(Math.round(mWareHouseList.get(position).getStockOnHand().doubleValue())) : "0");
        holder.txtQtyOrder.setText(mWareHouseList.get(position).getStockOnOrder() != null
                ? String.valueOf(Math.round(mWareHouseList.get(position).getStockOnOrder().doubleValue())) : "0");
        holder.txtDueDate.setText(mWareHouseList.get(position).getOrderDueDate() != null
                ? mWareHouseList.get(position).getOrderDueDate() : mContext.getString(R.string.not_avail));

        setColor(holder, position);
    }

    /**
     * Even positions get text_view_background_color and odd positions get white, so rows 0 and 2
     * match and row 1 differs. Both cases set a colour, so a recycled row never keeps the colour
     * of its earlier position.
     */
    private void setColor(ViewHolder holder, int position) {

        // alternate row background colours
        holder.llCustomerLayout.setBackgroundColor(ContextCompat.getColor(
                mContext, position % 2 == 0 ? R.color.text_view_background_color : R.color.text_color_white));
    }

    @Override
    public int getItemCount() {
        return mWareHouseList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtWareHouseName, txtQtyHand, txtQtyOrder, txtDueDate;
        LinearLayout llCustomerLayout;

        public ViewHolder(View view) {
            super(view);
            txtWareHouseName = (TextView) view.findViewById(R.id.txtWareHouseName);
            txtQtyHand = (TextView) view.findViewById(R.id.txtQtyHand);
            txtQtyOrder = (TextView) view.findViewById(R.id.txtQtyOrder);
            txtDueDate = (TextView) view.findViewById(R.id.txtDueDate);
            llCustomerLayout = (LinearLayout) view.findViewById(R.id.llCustomerLayout);
        }
    }
}
