/*
 * Supplies unit-of-measure descriptions from a list of GetProductListResponse.DynamicUOM entries
 * to a list-style widget, one text row per unit. getItem returns the entry itself so callers can
 * read the chosen unit. The list must be non-null, since getCount reads its size directly.
 */
package com.tortario.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormetec.R;
import com.tortario.android.model.GetProductListResponse;

import java.util.List;

/**
 * The type Product unit adapter.
 */
public class ProductUnitAdapter extends BaseAdapter {

    private List<GetProductListResponse.DynamicUOM> list;
    private Context context;

    /**
     * Instantiates a new Product unit adapter.
     *
     * @param l the l
     * @param c the c
     */
    public ProductUnitAdapter(List<GetProductListResponse.DynamicUOM> l, Context c) {
        list = l;
        context = c;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public GetProductListResponse.DynamicUOM getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so a selection has to be identified by position or through
        // getItem.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A fresh row is inflated on each call and the passed-in view is not reused.
        View v = LayoutInflater.from(context).inflate(R.layout.product_unit_view, viewGroup, false);
        TextView txtUnit = (TextView) v.findViewById(R.id.txtUnit);
        txtUnit.setText(list.get(position).getUOMDesc());

        return v;
    }

}
