/*
 * Lists the selected customer's past orders and opens a detail screen for the one the user picks.
 * initView configures the toolbar, takes the customer id from HomeActivity's profile and asks the
 * presenter for the history. The presenter answers through the SalesRepOrderHistoryView callbacks:
 * setAdapter shows the list, errorMessage swaps it for an empty-state text, and goDetail hands the
 * cart id and order number to SalesRepOrderHistoryDetailFragment under the Constants keys that
 * fragment reads back.
 */
package com.tortario.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dormetec.R;
import com.tortario.android.PresentorImpl.SalesRepOrderHistoryPresentorImpl;
import com.tortario.android.activities.HomeActivity;
import com.tortario.android.adapters.SalesRepOrderHistoryAdapter;
import com.tortario.android.base.BaseFragment;
import com.tortario.android.model.GetRepCustomerResponse;
import com.tortario.android.presentor.SalesRepOrderHistoryPresentor;
import com.tortario.android.utils.Constants;
import com.tortario.android.view.SalesRepOrderHistoryView;

public class SalesRepOrderHistoryFragment extends BaseFragment implements SalesRepOrderHistoryView {

    private RecyclerView rvListOrderHistory;
    private TextView txtNoData;
    private View mOrderHistoryView;
    private SalesRepOrderHistoryPresentor orderHistoryPresentor;
    /**
     * Boxed Integer, filled from the customer profile before the history request goes out.
     */
    private Integer mCustomerId;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params from the XML are not resolved
        // against a container.
        mOrderHistoryView = inflater.inflate(R.layout.frag_salesrep_order_history, null);
        initView();
        return mOrderHistoryView;
    }

    /**
     * Runs inside setContentView, so lookups go through the freshly inflated view; each cast
     * assumes the host is a HomeActivity.
     */
    private void initView() {
        rvListOrderHistory = (RecyclerView) mOrderHistoryView.findViewById(R.id.rvListOrderHistory);
        txtNoData = (TextView) mOrderHistoryView.findViewById(R.id.txtNoData);

        setHeaderTitle(getString(R.string.order_history_title));
        ((HomeActivity) getActivity()).showToolBar();
        ((HomeActivity) getActivity()).hideCopyMenuIcon();
        ((HomeActivity) getActivity()).showMenuCartIcon();
        ((HomeActivity) getActivity()).hideBarcodeMenu();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rvListOrderHistory.setLayoutManager(layoutManager);

        ((HomeActivity) getActivity()).hideSearchView();


        // Must precede getOrderHistory so the request carries this customer's id.
        getCustomerId(((HomeActivity) getActivity()).getCustomerProfile());
        // This fragment is the presenter's view, so results return through the callbacks below.
        orderHistoryPresentor = new SalesRepOrderHistoryPresentorImpl(getActivity(), this);
        orderHistoryPresentor.getOrderHistory(mCustomerId);

    }

    private void getCustomerId(GetRepCustomerResponse.Customer customerProfile) {
        mCustomerId = customerProfile.getCustomerID();
    }

    @Override
    public void hideProgress() {
        hideProgressbar();
    }

    @Override
    public void showProgress() {
        showProgressbar();
    }

    @Override
    public void noInterent() {
        showToast(getString(R.string.no_internet), Toast.LENGTH_LONG);
    }

    /**
     * Called by the presenter when an order is chosen. For example, cartId 57 and order number
     * "A-9" arrive in the detail fragment's arguments under KEY_CART_ID and KEY_ORDER_NUMBER,
     * where they drive the item load and the title suffix "-A-9".
     */
    @Override
    public void goDetail(Integer cartId, String orderNumber) {
        Bundle bundle = new Bundle();
        bundle.putInt(Constants.KEY_CART_ID, cartId);
        bundle.putString(Constants.KEY_ORDER_NUMBER, orderNumber);
        Fragment fragment = new SalesRepOrderHistoryDetailFragment();
        fragment.setArguments(bundle);
        replaceFragment(R.id.activity_main_container_frame, fragment,
                SalesRepOrderHistoryDetailFragment.class.getSimpleName(), true, getActivity());
    }

    @Override
    public void setAdapter(SalesRepOrderHistoryAdapter salesRepOrderHistoryAdapter) {
        rvListOrderHistory.setAdapter(salesRepOrderHistoryAdapter);
    }

    /**
     * The presenter's message is not shown; whatever the cause, the user sees the fixed no-orders
     * text in place of the list.
     */
    @Override
    public void errorMessage(String message) {
        txtNoData.setVisibility(View.VISIBLE);
        txtNoData.setText(getString(R.string.no_order_found));
        rvListOrderHistory.setVisibility(View.GONE);
    }
}
