package com.tortario.android.fragment;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dormetec.R;
import com.tortario.android.PresentorImpl.SalesRepCustomerPresentorImpl;
import com.tortario.android.activities.HomeActivity;
import com.tortario.android.activities.MainActivity;
import com.tortario.android.adapters.ChildCustomerAdapter;
import com.tortario.android.adapters.SalesRepCustomerAdapter;
import com.tortario.android.base.BaseFragment;
import com.tortario.android.model.AllFeaturesResponse;
import com.tortario.android.model.ChildCustomerResponse;
import com.tortario.android.model.GetCustomerFeatureResponse;
import com.tortario.android.model.GetRepCustomerResponse;
import com.tortario.android.presentor.SalesRepCustomerPresentor;
import com.tortario.android.utils.Constants;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.utils.Utilities;
import com.tortario.android.view.CustomerView;

/**
 * The sales rep's customer list: the rep's customers one page at a time (more load on scrolling to
 * the end), searched from the toolbar search, with a "no customer found" text when nothing comes
 * back. Root screen of HomeActivity (tablet) and of MainActivity for reps on a phone.
 * <p>
 * Choosing a customer under HomeActivity makes it the customer the rep works for: the activity
 * keeps it (setCustomerProfileData, setRepRunNumber), its features and run number are fetched and
 * the customer's pantry workspace (SalesRepPantryListFragment) opens. Under MainActivity the rep
 * switches into the customer app for that customer, as a parent customer does with a child.
 */
public class SalesRepCustomerFragment extends BaseFragment implements CustomerView {

    private View mCustomerFragmentView;
    private RecyclerView rvCustomerList;
    private TextView txtNoData;
    private LinearLayoutManager mLayoutManager;
    private SalesRepCustomerPresentor salesRepCustomerPresentor;
    private SalesRepCustomerAdapter salesRepCustomerAdapter;
    private GetRepCustomerResponse mList;
    private SearchView searchView;
    private int pageSize, currentPage, totalPage;
    /**
     * True while a page is on its way, so scrolling sends no second request.
     */
    private boolean loading;
    private String searchText = "";
    private AllFeaturesResponse allFeaturesResponse;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mCustomerFragmentView = inflater.inflate(R.layout.frag_sales_rep_customers, null);
        findView();
        return mCustomerFragmentView;
    }

    private void findView() {
        pageSize = Constants.PAGE_SIZE;
        rvCustomerList = (RecyclerView) mCustomerFragmentView.findViewById(R.id.rvRepCustomerList);
        txtNoData = (TextView) mCustomerFragmentView.findViewById(R.id.txtNoCustomer);
        mLayoutManager = new LinearLayoutManager(getContext());
        rvCustomerList.setLayoutManager(mLayoutManager);
        rvCustomerList.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        rvCustomerList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The next page is asked for once the last row is on screen.
                int visibleItemCount = mLayoutManager.getChildCount();
                int totalItemCount = mLayoutManager.getItemCount();
                int pastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();
                if (!loading && currentPage < totalPage && (totalItemCount - visibleItemCount) <= pastVisibleItems) {
                    loading = true;
                    salesRepCustomerPresentor.getRepCustomer(searchText, pageSize, currentPage, getRepCustomerId());
                }
            }
        });
        allFeaturesResponse = (AllFeaturesResponse) Utilities.getInstance(getActivity()).readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_FEATURE);

        if (getActivity() instanceof HomeActivity) {
            HomeActivity homeActivity = (HomeActivity) getActivity();
            homeActivity.showToolBar();
            setHeaderTitle(getString(R.string.txt_select_customer));
            homeActivity.hideCopyMenuIcon();
            homeActivity.hideBarcodeMenu();
            homeActivity.hideMenuCartIcon();
            homeActivity.showLogoutMenu();
            homeActivity.showSearchView();
            homeActivity.onCustomerListerner(this);
            search(homeActivity.setSearchView());
        } else {
            setHeaderBarTitle(getString(R.string.txt_select_customer));
            hideRightIcon();
            hideSaveIcon();
            hideOptionMenu();
            hideMenuCartIcon();
            hideHeaderBarRightIcon();
            showLogoutMenu();
            showSearchMenu();
            showToolBar();
            hideForwardMenu();
            hideSearchBar();
            ((MainActivity) getActivity()).onCustomerListerner(this);
            search(((MainActivity) getActivity()).setSearchView());
        }

        salesRepCustomerPresentor = new SalesRepCustomerPresentorImpl(getActivity(), this);
        loadCustomers("");
    }

    /**
     * The rep's own customer id, stored at login; the server lists the customers of this id.
     */
    private int getRepCustomerId() {
        return PreferenceHandler.readInteger(getActivity(), PreferenceHandler.SALES_REP_CUSTOMER_ID, 0);
    }

    /**
     * Starts the list again from page 0 for the given search text ("" lists every customer).
     */
    private void loadCustomers(String text) {
        searchText = text;
        currentPage = 0;
        totalPage = 0;
        loading = true;
        salesRepCustomerPresentor.clearAdapter();
        salesRepCustomerPresentor.getRepCustomer(searchText, pageSize, 0, getRepCustomerId());
    }

    private void search(final SearchView searchView) {
        this.searchView = searchView;
        if (searchView == null) {
            return;
        }
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchCustomerList(query.trim());
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        // Closing the search collapses it and, after a search, lists every customer again.
        ImageView closeButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchView.setQuery("", false);
                searchView.onActionViewCollapsed();
                restoreMenuItems();
                if (!searchText.isEmpty()) {
                    clearSearchCustomerList();
                }
            }
        });
    }

    private void restoreMenuItems() {
        try {
            if (getActivity() instanceof HomeActivity) {
                ((HomeActivity) getActivity()).setItemsVisibility(true);
            } else {
                ((MainActivity) getActivity()).setItemsVisibility(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void searchCustomerList(String searchTxt) {
        loadCustomers(searchTxt);
    }

    @Override
    public void clearSearchCustomerList() {
        loadCustomers("");
    }

    @Override
    public void setAdapter(SalesRepCustomerAdapter salesRepCustomerAdapter, GetRepCustomerResponse mList) {
        hideProgress();
        this.salesRepCustomerAdapter = salesRepCustomerAdapter;
        this.mList = mList;
        txtNoData.setVisibility(View.GONE);
        rvCustomerList.setVisibility(View.VISIBLE);
        rvCustomerList.setAdapter(salesRepCustomerAdapter);
        // Scrolling asks for more pages until currentPage reaches this.
        totalPage = mList.getResult().getTotalPages();
    }

    @Override
    public void setChildAdapter(ChildCustomerAdapter childCustomerAdapter, ChildCustomerResponse mList) {

    }

    @Override
    public void incrementPage() {
        currentPage += 1;
        loading = false;
    }

    /**
     * The presenter reports an empty result (no customer matches), a failed call or no network
     * here. On the first page the list gives way to the "no customer found" text; a later page
     * keeps the rows already shown.
     */
    @Override
    public void showMessage(String message) {
        hideProgress();
        loading = false;
        if (currentPage == 0) {
            salesRepCustomerAdapter = null;
            rvCustomerList.setAdapter(null);
            rvCustomerList.setVisibility(View.GONE);
            txtNoData.setVisibility(View.VISIBLE);
        } else {
            showToast(message, Toast.LENGTH_LONG);
        }
    }

    @Override
    public void showProgress() {
        showProgressbar();
    }

    @Override
    public void hideProgress() {
        hideProgressbar();
    }

    /**
     * The rep picked a customer to work for.
     */
    @Override
    public void goDefaultPantry(GetRepCustomerResponse.Customer customerItem) {
        if (!(getActivity() instanceof HomeActivity)) {
            goCustomerApp(customerItem.getCustomerID(), customerItem.getCustomerName());
            return;
        }
        HomeActivity homeActivity = (HomeActivity) getActivity();
        homeActivity.setCustomerProfileData(customerItem);
        homeActivity.setRepRunNumber(mList.getResult().getRunNumbers());
        // A comment chosen for the previous customer's order does not carry over.
        homeActivity.clearCustomerComment();
        PreferenceHandler.writeString(getActivity(), "CUSTOMER_NAME", customerItem.getCustomerName());
        // The list's default delivery date (dd/MM/yyyy) and its weekday start the order; without
        // one the rep picks a date in the workspace.
        if (mList.getResult().getDefaultDeliveryDate() != null) {
            PreferenceHandler.writeString(getActivity(), PreferenceHandler.KEY_REP_DELIVERY_DATE, mList.getResult().getDefaultDeliveryDate());
            PreferenceHandler.writeString(getActivity(), PreferenceHandler.KEY_REP_DELIVERY_DAY, mList.getResult().getDefaultDeliveryDay());
        } else {
            PreferenceHandler.removeKey(getActivity(), PreferenceHandler.KEY_REP_DELIVERY_DATE);
            PreferenceHandler.removeKey(getActivity(), PreferenceHandler.KEY_REP_DELIVERY_DAY);
        }
        try {
            searchView.onActionViewCollapsed();
            homeActivity.setItemsVisibility(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        showProgress();
        // Stores the customer's features and id (CUSTOMER_ID) for the workspace screens; the run
        // number request then opens the workspace through goSalesRepPantry.
        salesRepCustomerPresentor.getCustomerFeatureForRep(customerItem.getCustomerID());
        salesRepCustomerPresentor.getRunNumber(customerItem.getCustomerID());
    }

    @Override
    public void goSalesRepPantry() {
        hideProgress();
        Bundle bundle = new Bundle();
        bundle.putBoolean(Constants.KEY_COUNTRY_WIDE, mList != null && Boolean.TRUE.equals(mList.getResult().getCountryWide()));
        SalesRepPantryListFragment salesRepPantryListFragment = new SalesRepPantryListFragment();
        salesRepPantryListFragment.setArguments(bundle);
        replaceFragment(R.id.activity_main_container_frame, salesRepPantryListFragment,
                SalesRepPantryListFragment.class.getSimpleName(), true, getActivity());
    }

    /**
     * Switches into the customer app for this customer (MainActivity): the customer is stored as
     * the current one and its features are loaded; goCustomerPantry then opens the side menu.
     * Under HomeActivity the customer becomes the one the rep works for instead.
     */
    @Override
    public void goCustomerApp(Integer parentCustomerId, String customerName) {
        if (getActivity() instanceof HomeActivity) {
            GetRepCustomerResponse.Customer customer = findCustomer(parentCustomerId);
            if (customer != null) {
                goDefaultPantry(customer);
            }
            return;
        }
        showProgress();
        clearCountValue();
        try {
            searchView.onActionViewCollapsed();
            ((MainActivity) getActivity()).setItemsVisibility(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        PreferenceHandler.writeString(getActivity(), "CUSTOMER_NAME", customerName);
        PreferenceHandler.writeInteger(getActivity(), PreferenceHandler.CUSTOMER_ID, parentCustomerId);
        salesRepCustomerPresentor.getCustomerFeature(parentCustomerId);
    }

    private GetRepCustomerResponse.Customer findCustomer(Integer customerId) {
        if (mList == null) {
            return null;
        }
        for (GetRepCustomerResponse.Customer customer : mList.getResult().getCustomers()) {
            if (customer.getCustomerID() != null && customer.getCustomerID().equals(customerId)) {
                return customer;
            }
        }
        return null;
    }

    /**
     * The customer's features are stored: the customer app opens (side menu), unless the customer
     * is on hold and on-hold customers may not be browsed.
     */
    @Override
    public void goCustomerPantry() {
        hideProgressbar();
        GetCustomerFeatureResponse customerFeatures = (GetCustomerFeatureResponse) Utilities.getInstance(getActivity()).readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_CUSTOMER_FAETURE);
        if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerDetails() != null
                && !customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold(allFeaturesResponse != null && allFeaturesResponse.getResult() != null ? allFeaturesResponse.getResult().getAllowOnHoldPostingOrder() : null)) {
            replaceFragment(R.id.activity_main_side_menu, new SideMenuFragment(),
                    SideMenuFragment.class.getSimpleName(), false, getActivity());
        } else {
            showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
        }
    }

    /**
     * A customer's account details: the profile screen of the customer app (MainActivity).
     */
    @Override
    public void goAccountScreen(Integer customerId) {
        if (getActivity() instanceof MainActivity) {
            Bundle bundle = new Bundle();
            bundle.putInt("KEY_CUSTOMER_ID", customerId);
            ProfileFragment profileFragment = new ProfileFragment();
            profileFragment.setArguments(bundle);
            replaceFragment(R.id.activity_main_container_frame, profileFragment, ProfileFragment.class.getSimpleName(), true, getActivity());
        }
    }
}
