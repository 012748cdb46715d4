package com.tortario.android.adapters;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormetec.R;
import com.tortario.android.model.FilterResponse;
import com.tortario.android.view.ProductListView;

import java.util.List;

/**
 * Horizontal product-class chips above a product list. One chip is selected at a time; the
 * selected chip also shows the number of products found once the list has loaded. Choosing a
 * chip reports its filter id to the ProductListView, which reloads the products.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ViewHolder> {

    private Activity mActivity;
    private List<FilterResponse.Result> filterResult;
    private ProductListView productListView;
    private int selectedView = 0;

    public FilterAdapter(Activity activity, List<FilterResponse.Result> filterResult, ProductListView productListView) {
        this.mActivity = activity;
        this.filterResult = filterResult;
        this.productListView = productListView;
        // The caller marks the preselected filter on the list itself.
        for (int i = 0; i < filterResult.size(); i++) {
            if (filterResult.get(i).isSelected()) {
                selectedView = i;
                break;
            }
        }
    }

    /**
     * @return the index of the selected filter in the list
     */
    public int getSelectedView() {
        return selectedView;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.adapter_filter_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        FilterResponse.Result filter = filterResult.get(position);
        // The count is shown once the products of this filter have been counted.
        holder.txtFilterName.setText(filter.isShowing() ? filter.getFilterName() + " (" + filter.getCount() + ")" : filter.getFilterName());
        // Selected chip: white text on the blue background; others: primary text on the plain one.
        holder.txtFilterName.setBackgroundResource(position == selectedView ? R.drawable.round_background_blue : R.drawable.round_background);
        holder.txtFilterName.setTextColor(ContextCompat.getColor(mActivity, position == selectedView ? R.color.login_white : R.color.colorPrimary));
        holder.txtFilterName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // Tapping the chip already selected changes nothing.
                if (position != RecyclerView.NO_POSITION && position != selectedView) {
                    selectFilter(position);
                    productListView.selectFilter(filterResult.get(position).getFilterID(), position);
                }
            }
        });
    }

    /**
     * Moves the selection to this index. Counts of earlier selections are hidden, since they
     * belong to an earlier search.
     */
    private void selectFilter(int position) {
        for (FilterResponse.Result filter : filterResult) {
            filter.setSelected(false);
            filter.setShowing(false);
        }
        filterResult.get(position).setSelected(true);
        selectedView = position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return filterResult.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtFilterName;

        public ViewHolder(View itemView) {
            super(itemView);
            txtFilterName = (TextView) itemView.findViewById(R.id.txtFilterName);
        }
    }
}
