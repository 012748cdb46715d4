/*
 * Binds order-history results to RecyclerView rows showing each order's date, number and amount,
 * with row backgrounds alternating by position. Each bind re-reads the feature settings from
 * shared preferences to get the currency symbol. It then reformats the server timestamp into a
 * short day-month-year form and fills the row. A tap on a row sends that row's cart ID and order
 * number to goDetail on the SalesRepOrderHistoryView given to the constructor.
 */
package com.tortario.android.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormetec.R;
import com.tortario.android.model.AllFeaturesResponse;
import com.tortario.android.model.GetOrderHistoryResponse;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.utils.Utilities;
import com.tortario.android.view.SalesRepOrderHistoryView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SalesRepOrderHistoryAdapter extends RecyclerView.Adapter<SalesRepOrderHistoryAdapter.ViewHolder> {

    /**
     * The list is stored as the caller's reference, not copied, so the caller's later changes show
     * up once the adapter is notified.
     */
    List<GetOrderHistoryResponse.Result> mList;
    Context mContext;
    private AllFeaturesResponse allFeaturesResponse;
    private SalesRepOrderHistoryView mSalesRepOrderHistoryView;

    public SalesRepOrderHistoryAdapter(Context context, List<GetOrderHistoryResponse.Result> list, SalesRepOrderHistoryView salesRepOrderHistoryView) {
        mContext = context;
        mList = list;
        mSalesRepOrderHistoryView = salesRepOrderHistoryView;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.frag_salerep_order_history_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Read again on every bind, so a currency change saved to preferences appears on the next
        // rebound row.
        allFeaturesResponse = (AllFeaturesResponse) Utilities.getInstance(mContext).readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_FEATURE);
        // The timestamp must match this pattern after the "T" separator is replaced by a space, so
        // yyyy-MM-ddThh:mm:ss.SSS is parsed as yyyy-MM-dd hh:mm:ss.SSS.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss.SSS");
        SimpleDateFormat sdf1 = new SimpleDateFormat("dd MMM yyyy");
        // Starts as the current time, so if parsing fails the row shows today's date instead of
        // leaving the field empty.
        Date date = new Date();
        try {
            date = simpleDateFormat.parse(mList.get(position).getOrderDate().toString().replace("T", " "));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Shown as a two-digit day, a short month name and a four-digit year.
        holder.txtOrderDate.setText(sdf1.format(date));
        holder.txtNumber.setText(String.valueOf(mList.get(position).getOrderNumber().toString()));
        // The amount is set only when a price is present; otherwise it is cleared.
        if (mList.get(position).getPrice() != null) {
            // The currency symbol is joined to the rounded price with no space between them.
            holder.txtAmount.setText(String.valueOf(allFeaturesResponse.getResult().getCurrency() + Utilities.round(mList.get(position).getPrice())));
        } else {
            holder.txtAmount.setText("");
        }
        holder.llRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens instead of using the bound position,
                // so a row that has moved since binding still opens its own order.
                mSalesRepOrderHistoryView.goDetail(mList.get(holder.getAdapterPosition()).getCartID(), mList.get(holder.getAdapterPosition()).getOrderNumber().toString());

            }
        });
        setColor(holder, position);
    }

    /**
     * Set the color of inflated view
     *
     * @param holder   The holder object of inflated view
     * @param position The position of the inflated view
     */
    private void setColor(ViewHolder holder, int position) {
        // Even positions (0, 2, 4…) get text_view_background_color and odd positions (1, 3…) get
        // text_color_white, which gives striped rows. Both branches of the first conditional pass
        // the same context.
        holder.llRoot.setBackgroundColor(ContextCompat.getColor(position % 2 == 0 ? mContext : mContext,
                position % 2 == 0 ? R.color.text_view_background_color : R.color.text_color_white));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtOrderDate, txtNumber, txtAmount, txtStatus;
        LinearLayout llRoot;

        public ViewHolder(View itemView) {
            super(itemView);
            txtOrderDate = (TextView) itemView.findViewById(R.id.txtOrderDate);
            txtNumber = (TextView) itemView.findViewById(R.id.txtNumber);
            txtAmount = (TextView) itemView.findViewById(R.id.txtAmount);
            txtStatus = (TextView) itemView.findViewById(R.id.txtStatus);
            // The root layout is the click target and the view that carries the stripe colour.
            llRoot = (LinearLayout) itemView.findViewById(R.id.root);
        }
    }
}
