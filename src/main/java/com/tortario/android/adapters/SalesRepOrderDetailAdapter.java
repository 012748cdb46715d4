package com.tortario.android.adapters;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dormetec.R;
import com.tortario.android.model.AllFeaturesResponse;
import com.tortario.android.model.GetOrderDetailResponse;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Lines of a past order seen by a sales rep. Each line can be checked, and the checked product
 * IDs are what a reorder sends.
 */
public class SalesRepOrderDetailAdapter extends RecyclerView.Adapter<SalesRepOrderDetailAdapter.ViewHolder> {
    private Activity mActivity;
    private List<GetOrderDetailResponse.Result> results;
    private AllFeaturesResponse allFeaturesResponse;

    public SalesRepOrderDetailAdapter(Activity activity, List<GetOrderDetailResponse.Result> results) {
        mActivity = activity;
        this.results = results;
    }

    @Override
    public SalesRepOrderDetailAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.frag_cart_detail_view, parent, false));
    }

    @Override
    public void onBindViewHolder(final SalesRepOrderDetailAdapter.ViewHolder holder, final int position) {
        // Re-read on every bind; only the currency is used.
        allFeaturesResponse = (AllFeaturesResponse) Utilities.getInstance(mActivity).readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_FEATURE);
        holder.txtDescription.setText(results.get(position).getProductName().trim());
        // In-line products keep the in-line colour; other lines use the rep list colour.
        holder.txtDescription.setTextColor(ContextCompat.getColor(mActivity, results.get(position).isIsStatusIN() ? R.color.in_line_color : R.color.sales_rep_product_list_color));
        // Reps always see two-place quantities, as in the rep product list.
        holder.txtQuantity.setText(String.valueOf(Utilities.roundTwoFloat(results.get(position).getQuantity())));
        holder.spinProductUnit.setText(results.get(position).getOrderUnitName().trim());

        // The listener must be set before setChecked below, so that setChecked writes this row's
        // own state back and not into the item of the row bound before.
        holder.chkBoxProduct.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The checked state lives on the model, so it survives recycling and
                // getSelectedProducts can read it.
                results.get(holder.getAdapterPosition()).setChecked(isChecked);
            }
        });
        holder.chkBoxProduct.setChecked(results.get(position).isChecked);
        // Reps always see the price. A zero price shows the market-price label followed by the
        // currency.
        if (results.get(position).getPrice() != null) {
            holder.txtPrice.setText(results.get(position).getPrice().doubleValue() != 0.0 ? String.valueOf(allFeaturesResponse.getResult().getCurrency() + Utilities.round(results.get(position).getPrice())) : mActivity.getString(R.string.market_price) + " " + allFeaturesResponse.getResult().getCurrency());
        } else {
            holder.txtPrice.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    /**
     * Gets selected products.
     *
     * @return the product IDs of the checked lines, in list order; empty when nothing is checked
     */
    public Integer[] getSelectedProducts() {
        List<Integer> selectedProductIDs = new ArrayList<>();
        for (GetOrderDetailResponse.Result result : results) {
            if (result.isChecked()) {
                selectedProductIDs.add(result.getProductID());
            }
        }
        return selectedProductIDs.toArray(new Integer[selectedProductIDs.size()]);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtPrice;
        TextView txtDescription;
        TextView txtQuantity;
        TextView spinProductUnit;
        CheckBox chkBoxProduct;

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
