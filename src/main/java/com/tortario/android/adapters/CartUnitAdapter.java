package com.tortario.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormetec.R;
import com.tortario.android.model.GetTempCartItemsResponse;

import java.util.List;

/**
 * Lists the unit-of-measure descriptions of a cart line, one row each. The cart rows keep the
 * spinner hidden and use its selection to remember the chosen unit.
 */
public class CartUnitAdapter extends BaseAdapter {

    private List<GetTempCartItemsResponse.DynamicUOM> list;
    private Context context;

    public CartUnitAdapter(List<GetTempCartItemsResponse.DynamicUOM> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public GetTempCartItemsResponse.DynamicUOM getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call. The recycled view passed in is never reused.
        View rowView = LayoutInflater.from(context).inflate(R.layout.product_unit_view, viewGroup, false);

        TextView txtUnit = (TextView) rowView.findViewById(R.id.txtUnit);
        txtUnit.setText(list.get(i).getUOMDesc());

        return rowView;
    }
}
