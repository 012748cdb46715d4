/*
 * Shows the line items of one past sales-rep order and lets the user reorder it. setContentView
 * inflates the layout, and initView reads the cart id and order number from the arguments, takes
 * the customer id from the host HomeActivity's customer profile, and asks the presenter for the
 * cart's items. The presenter answers through the SalesRepOrderDetailView callbacks: setAdapter
 * fills the list, goNext follows a reorder by requesting the cart count, and getCount updates the
 * cart total and opens SalesRepCartFragment. mCartId and mCustomerId are shared by the load,
 * reorder and count requests, so both are set before the presenter is created.
 */
package com.tortario.android.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dormetec.R;
import com.tortario.android.PresentorImpl.SalesRepOrderDetailPresentorImpl;
import com.tortario.android.activities.HomeActivity;
import com.tortario.android.adapters.SalesRepOrderDetailAdapter;
import com.tortario.android.base.BaseFragment;
import com.tortario.android.model.GetRepCustomerResponse;
import com.tortario.android.presentor.SalesRepOrderDetailPresentor;
import com.tortario.android.utils.Constants;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.view.SalesRepOrderDetailView;

public class SalesRepOrderHistoryDetailFragment extends BaseFragment implements SalesRepOrderDetailView {

    /**
     * Stays 0 when the fragment has no arguments; the same value goes to both the item load and
     * the reorder request.
     */
    private int mCartId = 0;
    /**
     * Taken from HomeActivity's current customer profile rather than from the arguments.
     */
    private int mCustomerId;
    private View mOrderHistoryDetailView;
    /**
     * Captured in onActivityCreated, after setContentView has already run; setAdapter reads the
     * context from here instead of calling getActivity().
     */
    private Activity mActivity;
    private RecyclerView rvList;
    private TextView txtNoData, txtUserName;
    private SalesRepOrderDetailPresentor orderDetailPresentor;
    private String mOrderNumber;
    private Button btnReorder;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params from the XML are not resolved
        // against a container.
        mOrderHistoryDetailView = inflater.inflate(R.layout.frag_salesrep_order_detail, null);
        initView();
        return mOrderHistoryDetailView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
    }

    /**
     * Runs inside setContentView, so every lookup goes through the freshly inflated view; each
     * cast assumes the host activity is a HomeActivity.
     */
    private void initView() {
        rvList = (RecyclerView) mOrderHistoryDetailView.findViewById(R.id.rvList);
        txtNoData = (TextView) mOrderHistoryDetailView.findViewById(R.id.txtNoData);
        txtUserName = (TextView) mOrderHistoryDetailView.findViewById(R.id.txtUserName);
        btnReorder = (Button) mOrderHistoryDetailView.findViewById(R.id.btnReorder);
        ((HomeActivity) getActivity()).showToolBar();
        ((HomeActivity) getActivity()).showMenuCartIcon();
        ((HomeActivity) getActivity()).hideBarcodeMenu();
        // Without arguments the cart id stays 0 and the order number stays null.
        if (getArguments() != null) {
            mCartId = getArguments().getInt(Constants.KEY_CART_ID);
            mOrderNumber = getArguments().getString(Constants.KEY_ORDER_NUMBER);
        }
        // Has to come before the presenter call below, because getAllCartListItems sends
        // mCustomerId.
        getCustomerId(((HomeActivity) getActivity()).getCustomerProfile());

        // The label is only built here while the fragment is attached and visible to the user;
        // setAdapter rebuilds it anyway, with a different prefix colour.
        if (isAdded() && (getUserVisibleHint())) {
            Spannable wordtoSpan = new SpannableString(getActivity().getString(R.string.txt_taken_by));

            wordtoSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.walkthrough_color)), 0, wordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            txtUserName.setText(wordtoSpan);


            // The signed-in name is read from preferences under USER_NAME; the empty default gives
            // a zero-length span, so only the prefix is shown.
            Spannable spannableName = new SpannableString(PreferenceHandler.readString(getActivity(), "USER_NAME", ""));
            spannableName.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.colorPrimary)), 0, spannableName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableName.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, spannableName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Appending keeps both spans, so the label reads as the coloured prefix followed by
            // the bold name in the primary colour.
            txtUserName.append(spannableName);
        }
        ((HomeActivity) getActivity()).hideSearchView();
        // If the header string were "Order Detail" and the order number "1042", the title would
        // read "Order Detail-1042".
        setHeaderTitle(getString(R.string.header_order_detail) + "-" + mOrderNumber);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvList.setLayoutManager(layoutManager);

        // This fragment is passed in as the view, so results come back through the overridden
        // callbacks below.
        orderDetailPresentor = new SalesRepOrderDetailPresentorImpl(getActivity(), this);
        orderDetailPresentor.getAllCartListItems(mCartId, mCustomerId);
        // The fragment is its own listener, and onClick does not check the view id, so any view
        // registered this way triggers a reorder.
        btnReorder.setOnClickListener(this);
    }


    /**
     * Requires a non-null profile from the host activity.
     */
    private void getCustomerId(GetRepCustomerResponse.Customer customerProfile) {
        mCustomerId = customerProfile.getCustomerID();
    }

    @Override
    public void showProgress() {
        showProgressbar();
    }

    @Override
    public void noInternet() {
        showToast(getString(R.string.no_internet), Toast.LENGTH_LONG);
    }

    @Override
    public void hideProgress() {
        hideProgressbar();
    }

    /**
     * Sets the list, then rebuilds the "taken by" label from scratch using
     * sales_rep_product_list_color for the prefix. This replaces the walkthrough_color version set
     * in initView.
     */
    @Override
    public void setAdapter(SalesRepOrderDetailAdapter salesRepOrderDetailAdapter) {
        rvList.setAdapter(salesRepOrderDetailAdapter);
        Spannable wordtoSpan = new SpannableString(mActivity.getString(R.string.txt_taken_by));

        wordtoSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mActivity, R.color.sales_rep_product_list_color)), 0, wordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtUserName.setText(wordtoSpan);

        Spannable spannableName = new SpannableString(PreferenceHandler.readString(mActivity, "USER_NAME", ""));
        spannableName.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mActivity, R.color.colorPrimary)), 0, spannableName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableName.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, spannableName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtUserName.append(spannableName);
    }

    @Override
    public void showMessage(String message) {
        showDialog(getString(R.string.app_name), message);
    }

    /**
     * Called after a reorder; the presenter's count result arrives in getCount.
     */
    @Override
    public void goNext() {
        orderDetailPresentor.getCartCount(mCustomerId);
    }

    /**
     * Pushes the new count and price into BaseFragment's cart display before the main container
     * switches to the cart screen.
     */
    @Override
    public void getCount(Integer count, Double price) {
        salesRepCartCount(count, price);
        replaceFragment(R.id.activity_main_container_frame, new SalesRepCartFragment(),
                SalesRepCartFragment.class.getSimpleName(), true, getContext());
    }

    /**
     * The reorder for this cart and customer is sent before BaseFragment handles the click.
     */
    @Override
    public void onClick(View v) {
        orderDetailPresentor.reOrder(mCartId, mCustomerId);
        super.onClick(v);
    }
}
