/*
 * Shows past orders in a RecyclerView and opens an order's detail screen on request. When the view
 * is created, it sets up the header bar, builds an OrderHistoryPresntorImpl bound to this
 * fragment, and asks it for the history straight away. The presenter then drives the screen
 * through the OrderHistoryView callbacks: it toggles the progress bar and hands over either a
 * ready adapter or an error text. The search view is taken from the hosting MainActivity and kept
 * only so it can be collapsed when leaving for the detail screen.
 */
package com.tortario.android.fragment;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dormetec.R;
import com.tortario.android.PresentorImpl.OrderHistoryPresntorImpl;
import com.tortario.android.activities.MainActivity;
import com.tortario.android.adapters.GetOrderHistoryAdapter;
import com.tortario.android.base.BaseFragment;
import com.tortario.android.presentor.OrderHistoryPresentor;
import com.tortario.android.utils.Constants;
import com.tortario.android.view.OrderHistoryView;

/**
 * Order History
 */

public class OrderHistoryFragment extends BaseFragment implements OrderHistoryView {
    private View mOrderHistory;
    private RecyclerView rvListOrderHistory;
    private TextView txtNoData;
    private OrderHistoryPresentor orderHistoryPresentor;
    private SearchView searchView;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container,
                               Bundle bundle) {
        // Inflated with a null parent, so the root's layout parameters are not resolved against
        // the container.
        mOrderHistory = inflater.inflate(R.layout.frag_order_history, null);
        initializeUi(mOrderHistory);
        return mOrderHistory;
    }

    private void initializeUi(View view) {
        setHeaderBarTitle(getString(R.string.order_history_title));
        setHeaderBarleftIcon(R.drawable.ic_sidemenu_menu);
        showMenuCartIcon();
        showOptionMenu();
        hideLogoutMenu();
        showSearchMenu();
        rvListOrderHistory = (RecyclerView) view.findViewById(R.id.rvListOrderHistory);
        txtNoData = (TextView) view.findViewById(R.id.txtNoData);
        // The presenter gets this fragment as its view; the list and no-data views are looked up
        // first because its callbacks touch them.
        orderHistoryPresentor = new OrderHistoryPresntorImpl(getActivity(), this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rvListOrderHistory.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        rvListOrderHistory.setLayoutManager(layoutManager);
        // The cast requires the host to be MainActivity; any other host throws ClassCastException
        // here.
        search(((MainActivity) getActivity()).setSearchView());
        // The request goes out before the remaining header icons are hidden, and its result
        // arrives later through setAdapter or errorMessage.
        orderHistoryPresentor.getOrderHistory();
        hideRightIcon();
        hideSaveIcon();
    }

    private void search(SearchView setSearchView) {
        searchView = setSearchView;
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

    @Override
    public void showMessage(String message) {


    }

    @Override
    public void errorMessage(String message) {
        hideProgress();
        // The error text replaces the list: the RecyclerView is removed from layout and the
        // no-data label shows the presenter's message.
        rvListOrderHistory.setVisibility(View.GONE);
        txtNoData.setVisibility(View.VISIBLE);
        txtNoData.setText(message);
    }

    @Override
    public void setAdapter(GetOrderHistoryAdapter adapter) {
        hideProgress();
        rvListOrderHistory.setAdapter(adapter);
    }

    @Override
    public void goDetail(Integer cartId, String orderNumber) {
        // Open Order Detail Fragment

        Bundle bundle = new Bundle();
        // putInt unboxes cartId, so a null id throws NullPointerException before any navigation
        // happens.
        bundle.putInt(Constants.KEY_CART_ID, cartId);
        bundle.putString(Constants.KEY_ORDER_NUMBER, orderNumber);
        OrderDetailFragment orderDetailFragment = new OrderDetailFragment();
        orderDetailFragment.setArguments(bundle);
        replaceFragment(R.id.activity_main_container_frame, orderDetailFragment,
                OrderDetailFragment.class.getSimpleName(), true, getContext());

        // Any exception from collapsing the stored search view or from casting the activity is
        // printed and swallowed, so the fragment replacement already requested above is
        // unaffected.
        try {
            searchView.onActionViewCollapsed();
            ((MainActivity) getActivity()).setItemsVisibility(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
