/*
 * Shows searched products in a RecyclerView with name, cost price, unit of measure and customer
 * price. Row backgrounds alternate by position, and the name colour depends on the product's
 * in-status flag. A product with a Prices object shows that unit and price directly. Otherwise its
 * dynamic unit list is used. When that list has several units, tapping the unit label cycles
 * through them, and a hidden spinner keeps the current index. The currency symbol comes from
 * feature settings read from shared preferences on each bind. Callers append pages with addItem
 * and empty the list with clearData.
 */
package com.tortario.android.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dormetec.R;
import com.tortario.android.model.AllFeaturesResponse;
import com.tortario.android.model.GetProductListResponse;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.utils.Utilities;

import java.util.List;

public class SalesRepSearchProductAdapter extends RecyclerView.Adapter<SalesRepSearchProductAdapter.ViewHolder> {

    private Context mContext;

    private List<GetProductListResponse.Product> mProductList;

    private Drawable drawable;

    private AllFeaturesResponse allFeaturesResponse;

    public SalesRepSearchProductAdapter(Context context, List<GetProductListResponse.Product> productList) {
        mContext = context;
        mProductList = productList;
        // Loaded once and shared by all holders: it is the spinner background and the end icon of
        // the unit label on multi-unit rows.
        drawable = AppCompatResources.getDrawable(context, R.drawable.ic_arrow_down);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.frag_search_product_inflated_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        allFeaturesResponse = (AllFeaturesResponse) Utilities.getInstance(mContext).readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_FEATURE);

        // A typeface is created from the asset for each of the four text views on every bind.
        holder.txtProductDesc.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "Roboto-Regular_0.ttf"));
        holder.txtUom.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "Roboto-Regular_0.ttf"));
        holder.txtCostPrice.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "Roboto-Regular_0.ttf"));
        holder.txtCustomerPrice.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "Roboto-Regular_0.ttf"));

        holder.txtProductDesc.setText(mProductList.get(position).getProductName());

        // The cost price uses roundTwoFloat, while the customer price uses round.
        holder.txtCostPrice.setText(String.valueOf(String.valueOf(allFeaturesResponse.getResult().getCurrency() + Utilities.roundTwoFloat(mProductList.get(position).getCompanyPrice()))));
        if (mProductList.get(position).getPrices() != null) {
            holder.txtUom.setText(mProductList.get(position).getUOMDesc());
            // A nonzero price shows as the currency symbol followed by the rounded price. A zero
            // price shows as the market-price label followed by the currency symbol twice,
            // separated by spaces.
            holder.txtCustomerPrice.setText(mProductList.get(position).getPrices().getPrice() != 0 ? String.valueOf(allFeaturesResponse.getResult().getCurrency() + Utilities.round(mProductList.get(position).getPrices().getPrice()))
                    : mContext.getString(R.string.market_price) + " " + allFeaturesResponse.getResult().getCurrency() + " " + allFeaturesResponse.getResult().getCurrency());
        } else {
            // Without a Prices object, the unit and price come from the product's dynamic unit
            // list.
            setDynamicUomList(mProductList.get(position).getDynamicUOM(), holder);
        }
        setColor(holder, position);
        // In-status products get in_line_color for the name, and all others get
        // sales_rep_product_list_color.
        isLineCode(mProductList.get(position).isIsStatusIN(), holder.txtProductDesc);
    }

    private void isLineCode(boolean isStatusIn, TextView textView) {
        textView.setTextColor(ContextCompat.getColor(mContext, isStatusIn ? R.color.in_line_color : R.color.sales_rep_product_list_color));
    }

    /**
     * Set the color of inflated view
     *
     * @param holder   The holder object of inflated view
     * @param position The position of the inflated view
     */
    private void setColor(ViewHolder holder, int position) {
        // Even positions get text_view_background_color and odd positions get text_color_white,
        // giving the same striping as the order history list.
        holder.llProductLayout.setBackgroundColor(ContextCompat.getColor(position % 2 == 0 ? mContext : mContext,
                position % 2 == 0 ? R.color.text_view_background_color : R.color.text_color_white));
    }

    /**
     * Set the unit and price views for the product's dynamic units
     *
     * @param list   the dynamic units of the product
     * @param holder the instance of ViewHolder
     */
    private void setDynamicUomList(final List<GetProductListResponse.DynamicUOM> list, final ViewHolder holder) {
        // The checks together mean more than one unit. Only then does the label become a cycler
        // backed by the hidden spinner.
        if (list != null && list.size() > 0 && list.size() > 1) {
            holder.txtUom.setVisibility(View.VISIBLE);
            // The spinner stays hidden. Its adapter and selected position are used only to track
            // which unit the label shows.
            holder.spinOrderUom.setVisibility(View.GONE);
            ProductUnitAdapter customAdapter = new ProductUnitAdapter(list, mContext);
            holder.spinOrderUom.setAdapter(customAdapter);
            // The row starts on the first unit and its price, before any tap.
            holder.txtUom.setText(list.get(0).getUOMDesc());
            holder.txtCustomerPrice.setText(String.valueOf(allFeaturesResponse.getResult().getCurrency() + Utilities.round(list.get(0).getPrice())));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                holder.txtUom.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
            }

            holder.txtUom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Moves to the next index and wraps at the end. With a spinner count of 3, the
                    // selection goes 0 → 1 → 2 → 0.
                    int spinnNext = holder.spinOrderUom.getSelectedItemPosition() == holder.spinOrderUom.getCount() - 1 ? 0 : holder.spinOrderUom.getSelectedItemPosition() + 1;
                    holder.spinOrderUom.setSelection(spinnNext);
                    // The list is looked up again at the holder's current position, so a recycled
                    // holder uses the product it is bound to now.
                    List<GetProductListResponse.DynamicUOM> dynamicUOMS = mProductList.get(holder.getAdapterPosition()).getDynamicUOM();
                    if (dynamicUOMS != null && dynamicUOMS.size() > 0 && dynamicUOMS.size() > 1) {
                        holder.txtUom.setText(dynamicUOMS.get(spinnNext).getUOMDesc());
                        holder.txtCustomerPrice.setText(String.valueOf(allFeaturesResponse.getResult().getCurrency() + Utilities.round(dynamicUOMS.get(spinnNext).getPrice())));
                    }

                }
            });

        } else {
            holder.txtUom.setVisibility(View.VISIBLE);
            holder.txtUom.setText(list.get(0).getUOMDesc());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // The arrow is removed because this holder may have been recycled from a
                // multi-unit row that showed it.
                holder.txtUom.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
            }
            // A zero price for the single unit shows only the market-price label, without any
            // currency.
            holder.txtCustomerPrice.setText(list.get(0).getPrice() != 0 ? String.valueOf(allFeaturesResponse.getResult().getCurrency() + Utilities.round(list.get(0).getPrice())) : mContext.getString(R.string.market_price));
            holder.spinOrderUom.setVisibility(View.GONE);

        }
    }

    @Override
    public int getItemCount() {
        return mProductList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtProductDesc, txtUom, txtCustomerPrice, txtCostPrice;
        Spinner spinOrderUom;
        LinearLayout llProductLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            txtProductDesc = itemView.findViewById(R.id.txtProductDesc);
            txtUom = itemView.findViewById(R.id.txtUom);
            txtCustomerPrice = itemView.findViewById(R.id.txtCustomerPrice);
            txtCostPrice = itemView.findViewById(R.id.txtCostPrice);
            spinOrderUom = itemView.findViewById(R.id.spinOrderUom);
            llProductLayout = itemView.findViewById(R.id.llProductLayout);

            // The shared arrow drawable is set as the spinner background from Lollipop onward.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                spinOrderUom.setBackground(drawable);
            }
        }
    }

    /**
     * Add the elements to the mProductList and notify the change to adapter
     *
     * @param productList the list of products
     */
    public void addItem(List<GetProductListResponse.Product> productList) {
        // Appends the new products to the held list, then reports rows 0 up to the new total count
        // as changed.
        mProductList.addAll(productList);
        notifyItemRangeChanged(0, getItemCount());
    }

    /**
     * Empties the list without notifying the adapter, so the rows on screen stay until a later
     * notification, such as the one addItem sends.
     */
    public void clearData() {
        mProductList.clear();
    }
}
