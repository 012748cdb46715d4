/*
 * A BaseAdapter over sales rep customer results for a list-style widget. Each getView call
 * inflates a fresh unit row instead of reusing the recycled view, and getItem returns the result
 * at that index.
 */
package com.tortario.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormetec.R;
import com.tortario.android.model.GetRepCustomerResponse;

import java.util.List;

public class GetSalesRepRunNumberAdapter extends BaseAdapter {

    private List<GetRepCustomerResponse.Result> list;
    private Context context;

    public GetSalesRepRunNumberAdapter(List<GetRepCustomerResponse.Result> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public GetRepCustomerResponse.Result getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot be used to tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View rowView = LayoutInflater.from(context).inflate(R.layout.product_unit_view, viewGroup, false);

        TextView txtUnit = (TextView) rowView.findViewById(R.id.txtUnit);

        return rowView;
    }
}
