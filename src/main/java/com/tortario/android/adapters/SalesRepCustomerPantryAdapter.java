package com.tortario.android.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormetec.R;
import com.tortario.android.model.GetRepCustomerPantryResponse;
import com.tortario.android.utils.Utilities;

import java.util.List;

/**
 * Lists the pantry lists of the customer the rep works for, one name per spinner row. The
 * spinner positions match the indices of the list, which the product list screen reads back.
 */
public class SalesRepCustomerPantryAdapter extends BaseAdapter {

    private List<GetRepCustomerPantryResponse.Result> list;
    private Activity mActivity;

    public SalesRepCustomerPantryAdapter(List<GetRepCustomerPantryResponse.Result> list, Activity activity) {
        this.list = list;
        this.mActivity = activity;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public GetRepCustomerPantryResponse.Result getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0. The screen reads the pantry id from the list by position.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call. The recycled view passed in is never reused.
        View rowView = LayoutInflater.from(mActivity).inflate(R.layout.product_unit_view, viewGroup, false);

        // The name is shown in title case, the same way the screen shows the selected pantry.
        TextView txtUnit = (TextView) rowView.findViewById(R.id.txtUnit);
        if (list.get(i).getPantryListName() != null) {
            txtUnit.setText(Utilities.toTitleCase(list.get(i).getPantryListName()));
        }

        return rowView;
    }
}
