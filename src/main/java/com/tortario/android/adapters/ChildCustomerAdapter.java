package com.tortario.android.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormetec.R;
import com.tortario.android.model.GetRepCustomerResponse;
import com.tortario.android.view.CustomerView;

import java.util.List;

/**
 * Lists the child customers of a parent customer in the same rows as the rep's customer list.
 * Later pages are appended with addItem. A tap picks the child: the app then orders as that
 * customer.
 */
public class ChildCustomerAdapter extends RecyclerView.Adapter<ChildCustomerAdapter.ViewHolder> {

    private Activity mActivity;
    private List<GetRepCustomerResponse.Customer> mList;
    private CustomerView mCustomerView;

    public ChildCustomerAdapter(Activity activity, List<GetRepCustomerResponse.Customer> list, CustomerView customerView) {
        mActivity = activity;
        mList = list;
        mCustomerView = customerView;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.adapter_customer_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        GetRepCustomerResponse.Customer customer = mList.get(position);
        holder.txtCustomerName.setText(customer.getCustomerName());
        holder.txtAccountNo.setText(customer.getAlphaCode() != null ? customer.getAlphaCode().trim() : "");
        holder.txtContactName.setText(customer.getContactName() != null ? customer.getContactName().trim() : "");
        // A parent has no account screen for its children, so the info icon is not shown.
        holder.imgAccount.setVisibility(View.GONE);

        holder.llCustomerRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The child is looked up at click time by adapter position.
                GetRepCustomerResponse.Customer customerItem = mList.get(holder.getAdapterPosition());
                mCustomerView.goCustomerApp(customerItem.getCustomerID(), customerItem.getCustomerName());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return mList != null ? mList.size() : 0;
    }

    /**
     * Appends the child customers of the next page.
     */
    public void addItem(List<GetRepCustomerResponse.Customer> list) {
        if (list != null) {
            int start = mList.size();
            mList.addAll(list);
            notifyItemRangeInserted(start, list.size());
        }
    }

    /**
     * Empties the list before a new search or reload.
     */
    public void clearData() {
        mList.clear();
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llCustomerRow;
        TextView txtCustomerName, txtAccountNo, txtContactName;
        ImageView imgAccount;

        public ViewHolder(View itemView) {
            super(itemView);
            llCustomerRow = (LinearLayout) itemView.findViewById(R.id.llCustomerRow);
            txtCustomerName = (TextView) itemView.findViewById(R.id.txtCustomerName);
            txtAccountNo = (TextView) itemView.findViewById(R.id.txtAccountNo);
            txtContactName = (TextView) itemView.findViewById(R.id.txtContactName);
            imgAccount = (ImageView) itemView.findViewById(R.id.imgAccount);
        }
    }
}
