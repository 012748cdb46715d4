/*
 * Turns the rep's customer list into rows and routes taps to the CustomerView callbacks. The
 * adapter keeps a reference to the list passed in, and addItem appends to that same list object,
 * so the caller's list grows with each page. Each bind fills the text fields and attaches
 * listeners that find the customer only when tapped. The activity held since construction decides
 * which callback a row tap calls.
 */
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
import com.tortario.android.activities.HomeActivity;
import com.tortario.android.model.GetRepCustomerResponse;
import com.tortario.android.view.CustomerView;

import java.util.List;

/**
 * Lists the rep's customers: name, account code and contact. Later pages are appended with
 * addItem. A tap on a row picks the customer: on the tablet home screen it opens the customer's
 * pantry workspace, elsewhere it switches into the customer app as that customer. The info icon
 * opens the customer's account details.
 */
public class SalesRepCustomerAdapter extends RecyclerView.Adapter<SalesRepCustomerAdapter.ViewHolder> {

    private Activity mActivity;
    /**
     * The caller's list object itself; addItem appends to it in place, so both sides see each new
     * page.
     */
    private List<GetRepCustomerResponse.Customer> mList;
    private CustomerView mCustomerView;

    public SalesRepCustomerAdapter(Activity activity, List<GetRepCustomerResponse.Customer> customers, CustomerView customerView) {
        mActivity = activity;
        mList = customers;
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
        // A missing alpha code or contact shows as empty text, so a recycled row never keeps the
        // previous customer's values.
        holder.txtAccountNo.setText(customer.getAlphaCode() != null ? customer.getAlphaCode().trim() : "");
        holder.txtContactName.setText(customer.getContactName() != null ? customer.getContactName().trim() : "");
        holder.imgAccount.setVisibility(View.VISIBLE);

        holder.llCustomerRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The customer is looked up at click time by adapter position.
                GetRepCustomerResponse.Customer customerItem = mList.get(holder.getAdapterPosition());
                // The activity is fixed for the adapter's life, so every row takes the same
                // branch; the pantry path gets the whole customer, the customer-app path only its
                // id and name.
                if (mActivity instanceof HomeActivity) {
                    mCustomerView.goDefaultPantry(customerItem);
                } else {
                    mCustomerView.goCustomerApp(customerItem.getCustomerID(), customerItem.getCustomerName());
                }
            }
        });
        holder.imgAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Also resolved at tap time by adapter position, like the row tap.
                mCustomerView.goAccountScreen(mList.get(holder.getAdapterPosition()).getCustomerID());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mList != null ? mList.size() : 0;
    }

    /**
     * Appends the customers of the next page.
     */
    public void addItem(List<GetRepCustomerResponse.Customer> customers) {
        if (customers != null) {
            // With 20 rows and 10 appended, start is 20 and rows 20 to 29 are announced as
            // inserted, so existing rows are not rebound. A null page changes nothing; an empty
            // page announces zero rows.
            int start = mList.size();
            mList.addAll(customers);
            notifyItemRangeInserted(start, customers.size());
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llCustomerRow;
        TextView txtCustomerName, txtAccountNo, txtContactName;
        ImageView imgAccount;

        /**
         * Views are looked up once per inflated row and reused on every later bind of that holder.
         */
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
