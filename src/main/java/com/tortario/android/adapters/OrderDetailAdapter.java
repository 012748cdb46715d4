/*
 * Shows the lines of an order in a RecyclerView, each with product name, quantity, unit, price and
 * a checkbox, and lets the caller collect the product IDs of the checked lines through
 * getSelectedProducts. Each bind reads the customer feature flags and the general feature settings
 * from shared preferences. Those settings decide how quantities are formatted and whether prices
 * appear. Check state lives on the Result objects themselves, so it outlives view recycling and is
 * exactly what getSelectedProducts reads. The OrderDetailView passed to the constructor is not
 * kept.
 */
package com.tortario.android.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormetec.R;
import com.tortario.android.model.AllFeaturesResponse;
import com.tortario.android.model.GetCustomerFeatureResponse;
import com.tortario.android.model.GetOrderDetailResponse;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.utils.Utilities;
import com.tortario.android.view.OrderDetailView;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the adapter class of order detail list
 */
public class OrderDetailAdapter extends RecyclerView.Adapter<OrderDetailAdapter.ViewHolder> {
    private Context mContext;
    private List<GetOrderDetailResponse.Result> results;
    /**
     * Reloaded from shared preferences on every bind, so a change to the stored features shows on
     * the next bind without recreating the adapter.
     */
    private GetCustomerFeatureResponse customerFeatures;
    private AllFeaturesResponse allFeaturesResponse;

    /**
     * Instantiates a new Order detail adapter.
     *
     * @param orderDetailView the order detail view
     * @param context         the context
     * @param results         the results
     */
    public OrderDetailAdapter(OrderDetailView orderDetailView, Context context, List<GetOrderDetailResponse.Result> results) {
        mContext = context;
        this.results = results;
    }

    @Override
    public OrderDetailAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.frag_cart_detail_view, parent, false));
    }

    @Override
    public void onBindViewHolder(final OrderDetailAdapter.ViewHolder holder, final int position) {
        customerFeatures = (GetCustomerFeatureResponse) Utilities.getInstance(mContext).readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_CUSTOMER_FAETURE);
        allFeaturesResponse = (AllFeaturesResponse) Utilities.getInstance(mContext).readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_FEATURE);
        holder.txtDescription.setText(results.get(position).getProductName().trim());
        // Lines flagged as status IN use a different text color from the other product names.
        holder.txtDescription.setTextColor(ContextCompat.getColor(mContext, results.get(position).isIsStatusIN() ? R.color.in_line_color : R.color.product_name_color));
        // Decimal quantities are shown only when the customer features allow them, and each level
        // of the response is null-checked before the flag is read.
        if (customerFeatures != null && customerFeatures.getResult()!=null && customerFeatures.getResult().getCustomerFeatures()!=null && customerFeatures.getResult().getCustomerFeatures().isIsAllowDecimal()) {
            holder.txtQuantity.setText(String.valueOf(Utilities.roundTwoFloat(results.get(position).getQuantity())));
        } else {
            // Without decimal permission the quantity is rounded to a whole number: for example,
            // 2.6 shows as 3 and 2.4 as 2.
            holder.txtQuantity.setText(String.valueOf(Math.round(results.get(position).getQuantity().floatValue())));
        }

        holder.spinProductUnit.setText(results.get(position).getOrderUnitName().trim());

        // The listener writes the box state back into the Result at the holder's current position,
        // so checks persist when rows are recycled. The next line then restores the saved state
        // into the box.
        holder.chkBoxProduct.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                results.get(holder.getAdapterPosition()).setChecked(isChecked);
            }
        });
        holder.chkBoxProduct.setChecked(results.get(position).isChecked);
        // The price column is filled only when the customer features allow prices to be shown;
        // otherwise a centered dash takes its place.
        if (customerFeatures != null && customerFeatures.getResult().getCustomerFeatures().isShowPrice()) {

            if (results.get(position).getPrice() != null) {
                // A nonzero price shows as the currency followed by the rounded price. A price of
                // exactly zero shows the market-price string followed by the currency.
                holder.txtPrice.setText(results.get(position).getPrice().doubleValue() != 0.0 ? String.valueOf(allFeaturesResponse.getResult().getCurrency() + Utilities.round(results.get(position).getPrice())) : mContext.getString(R.string.market_price) + " " + allFeaturesResponse.getResult().getCurrency());
            } else {
                holder.txtPrice.setText("");
            }
        } else {
            // Clears the margins and centers the text so the dash sits in the middle of the price
            // cell.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.txtPrice.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            holder.txtPrice.setGravity(Gravity.CENTER);
            holder.txtPrice.setLayoutParams(params);
            holder.txtPrice.setText("-");
        }
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    /**
     * Gets selected products.
     *
     * @return the selected products
     */
    public Integer[] getSelectedProducts() {
        // Walks every line in list order and gathers the product IDs of the checked ones; an empty
        // array is returned when none are checked.
        List<Integer> selectedProductIDs = new ArrayList<>();
        for (GetOrderDetailResponse.Result result : results) {
            if (result.isChecked()) {
                selectedProductIDs.add(result.getProductID());
            }
        }
        return selectedProductIDs.toArray(new Integer[selectedProductIDs.size()]);
    }

    /**
     * The type View holder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtPrice;
        TextView txtDescription;
        TextView txtQuantity;
        TextView spinProductUnit;
        CheckBox chkBoxProduct;

        /**
         * Instantiates a new View holder.
         *
         * @param itemView the item view
         */
        public ViewHolder(View itemView) {
            super(itemView);
            txtDescription = (TextView) itemView.findViewById(R.id.txtDescription);
            txtPrice = (TextView) itemView.findViewById(R.id.txtPrice);
            spinProductUnit = (TextView) itemView.findViewById(R.id.txtUnit);
            txtQuantity = (TextView) itemView.findViewById(R.id.txtQuantity);
            chkBoxProduct = (CheckBox) itemView.findViewById(R.id.chkBoxProduct);
        }
    }
}
