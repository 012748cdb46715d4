/*
 * Shows past orders with their date, number and status, and sends a tapped row to
 * OrderHistoryView.goDetail with its cart ID and order number. Each bind reloads the customer
 * feature settings and the global feature settings from shared preferences into fields. These
 * settings decide whether the date and status are shown or replaced by "-". checkManageFeature
 * runs last in the bind and reads those fields, so it needs them loaded first.
 */
package com.tortario.android.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormetec.R;
import com.tortario.android.model.AllFeaturesResponse;
import com.tortario.android.model.GetCustomerFeatureResponse;
import com.tortario.android.model.GetOrderHistoryResponse;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.utils.Utilities;
import com.tortario.android.view.OrderHistoryView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class GetOrderHistoryAdapter extends RecyclerView.Adapter<GetOrderHistoryAdapter.ViewHolder> {

    Context mContext;
    List<GetOrderHistoryResponse.Result> mList;
    OrderHistoryView orderHistoryView;
    RecyclerView.ViewHolder holder;
    private GetCustomerFeatureResponse customerFeatures;
    private AllFeaturesResponse allFeaturesResponse;


    public GetOrderHistoryAdapter(Context mContext, List<GetOrderHistoryResponse.Result> mList, OrderHistoryView orderHistoryView) {
        this.mContext = mContext;
        this.mList = mList;
        this.orderHistoryView = orderHistoryView;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.frag_order_history_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // Both objects are read again on each bind, so a change saved to preferences shows up on
        // the next redraw. A null customer object hides the date, and in checkManageFeature a null
        // object leaves its flag treated as off.
        customerFeatures = (GetCustomerFeatureResponse) Utilities.getInstance(mContext).readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_CUSTOMER_FAETURE);
        allFeaturesResponse = (AllFeaturesResponse) Utilities.getInstance(mContext).readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_FEATURE);

        // The T between date and time in the server value is replaced by a space so the value fits
        // this pattern. The output keeps only the day, the short month name and the year.
        SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss.SSS");
        SimpleDateFormat outputDateFormat = new SimpleDateFormat("dd MMM yyyy");
        // Fallback value: if parsing fails, the exception is only logged and the row shows the
        // current date instead.
        Date date = new Date();

        try {
            date = inputDateFormat.parse(mList.get(position).getOrderDate().toString().replace("T", " "));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Even when a date was parsed, it is shown only while the customer's isOrderDate feature
        // is on; otherwise the column shows "-".
        holder.txtOrderDate.setText(customerFeatures != null && customerFeatures.getResult().getCustomerFeatures().isOrderDate() ?
                outputDateFormat.format(date) : "-");
        holder.txtNumber.setText(String.valueOf(mList.get(position).getOrderNumber().toString()));


        holder.llRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time, so a row that has moved since binding still
                // opens its own order.
                orderHistoryView.goDetail(mList.get(holder.getAdapterPosition()).getCartID(),
                        mList.get(holder.getAdapterPosition()).getOrderNumber().toString());
            }
        });

        checkManageFeature(holder);
    }

    /**
     * Works through three nested checks on the global isShowOrderStatus flag and the customer's
     * isCheckDelivery flag. The net effect is that the order's status description is shown when
     * either flag is on and the description is not null, and "-" is shown otherwise. Example: with
     * show-status off, check-delivery on and a description present, the third branch shows it.
     * Writing "-" in the last branch means a recycled row never keeps an older status.
     */
    private void checkManageFeature(ViewHolder holder) {

        if (allFeaturesResponse != null && allFeaturesResponse.getResult() != null
                && allFeaturesResponse.getResult().getIsShowOrderStatus()
                && customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures().isCheckDelivery()
                && mList.get(holder.getAdapterPosition()).getOrderStatusDesc() != null) {

            holder.txtStatus.setText(mList.get(holder.getAdapterPosition()).getOrderStatusDesc());
        } else {
            if (allFeaturesResponse != null && allFeaturesResponse.getResult() != null && allFeaturesResponse.getResult().getIsShowOrderStatus()
                    && mList.get(holder.getAdapterPosition()).getOrderStatusDesc() != null) {

                holder.txtStatus.setText(String.valueOf(mList.get(holder.getAdapterPosition()).getOrderStatusDesc()));
            } else {
                if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isCheckDelivery()
                        && mList.get(holder.getAdapterPosition()).getOrderStatusDesc() != null) {
                    holder.txtStatus.setText(String.valueOf(mList.get(holder.getAdapterPosition()).getOrderStatusDesc()));
                } else {
                    holder.txtStatus.setText("-");
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtOrderDate, txtNumber, txtStatus;
        LinearLayout llRoot;

        public ViewHolder(View view) {
            super(view);
            txtOrderDate = (TextView) view.findViewById(R.id.txtOrderDate);
            txtNumber = (TextView) view.findViewById(R.id.txtNumber);
            txtStatus = (TextView) view.findViewById(R.id.txtStatus);
            llRoot = (LinearLayout) view.findViewById(R.id.root);
        }
    }
}
