/*
 * Shows a paged list of child customers for the parent customer id kept in preferences, using a
 * presenter that reports back through the CustomerView callbacks implemented here. findView asks
 * for page 0 and setChildAdapter installs the list. A scroll listener then asks for further pages,
 * using currentPage, totalPage and the loading flag that incrementPage advances and clears. The
 * activity's SearchView drives searches: a submit restarts from page 0 with the query, and the
 * close button either clears an active filter or reloads the full list. Picking a customer stores
 * its id and name and requests its features; goCustomerPantry then decides which screen follows.
 */
package com.tortario.android.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormetec.R;
import com.tortario.android.PresentorImpl.SalesRepCustomerPresentorImpl;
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

public class ChildCustomerFragment extends BaseFragment implements CustomerView {


    private View mCustomerFragmentView;
    private RecyclerView rvCustomerList;
    private TextView txtNoData;
    private RelativeLayout rlRepUserLayout;
    private TextView llRepUserName;
    private SalesRepCustomerPresentor salesRepCustomerPresentor;
    private int pageSize, currentPage;
    private boolean loading = false;
    private int totalPage;
    private ChildCustomerAdapter childCustomerAdapter;
    private ChildCustomerResponse mList;
    private SearchView searchView;
    private String searchText = "";
    private String filterText = "";
    private AllFeaturesResponse allFeaturesResponse;
    private LinearLayoutManager mLayoutManager;

    @Override
    public View setContentView(LayoutInflater inflater,
                               ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent; findView must run after this because it looks up views under
        // mCustomerFragmentView and sends the first request.
        mCustomerFragmentView = inflater.inflate(R.layout.frag_child_customer, null);
        findView();
        return mCustomerFragmentView;
    }

    @Override
    public void goCustomerApp(Integer parentCustomerId,String customerName) {
        // The progress shown here is hidden again when goCustomerPantry runs.
        showProgress();
        // On phones the search bar is collapsed and the activity's menu items are shown again
        // before leaving the list; a failure there is only logged, so the selection still goes
        // ahead.
        if (!Utilities.isTablet(getActivity())) {
            clearCountValue();
            try {
                searchView.onActionViewCollapsed();
                ((MainActivity) getActivity()).setItemsVisibility(true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        PreferenceHandler.writeString(getActivity(),"CUSTOMER_NAME",customerName);
        // The chosen customer id is saved before the feature request, so anything that reads
        // CUSTOMER_ID afterwards sees the new customer.
        PreferenceHandler.writeInteger(getActivity(), PreferenceHandler.CUSTOMER_ID, parentCustomerId);
        salesRepCustomerPresentor.getCustomerFeature(parentCustomerId);

    }


    @Override
    public void setChildAdapter(ChildCustomerAdapter childCustomerAdapter, ChildCustomerResponse mList) {
        // Called once a page has been built: hides the progress bar, swaps in the given adapter
        // and response, and reads totalPage, which bounds later page requests.
        hideProgress();
        this.childCustomerAdapter = childCustomerAdapter;
        this.mList = mList;
        if (Utilities.isTablet(getActivity())) {
            searchView.clearFocus();
        }
        txtNoData.setVisibility(View.GONE);
        rvCustomerList.setVisibility(View.VISIBLE);
        rvCustomerList.setAdapter(childCustomerAdapter);
        totalPage = mList.getResult().getTotalPages();
        // A new scroll listener is registered each time this method runs.
        rvCustomerList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = mLayoutManager.getChildCount();
                int totalItemCount = mLayoutManager.getItemCount();
                int pastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();
                if (!loading) {
                    // Asks for more when the first visible position has reached the number of rows
                    // not on screen, i.e. the list is scrolled to its end. For example, with 20
                    // items and 8 visible, the trigger fires once the first visible position is 12
                    // or more. A list of 5 items that all fit on screen gives 0 <= 0, so any
                    // scroll triggers it.
                    if ((totalItemCount - visibleItemCount) <= (pastVisibleItems)) {
                        // With totalPage 3, requests go out only while currentPage is 0, 1 or 2.
                        if (currentPage < totalPage) {
                            salesRepCustomerPresentor.getChildCustomer(searchText, pageSize, currentPage,PreferenceHandler.readInteger(getActivity(),PreferenceHandler.KEY_Parent_CUSTOMER_ID,0));
                            // Blocks further requests from later scroll events until incrementPage
                            // clears the flag.
                            loading = true;
                        }
                    }
                }
            }
        });
    }

    @Override
    public void incrementPage() {
        // Moves the page index that the next scroll request will use and re-enables the scroll
        // trigger.
        currentPage += 1;
        loading = false;
    }

    @Override
    public void searchCustomerList(String searchTxt) {

    }


    @Override
    public void clearSearchCustomerList() {

    }


    @Override
    public void showMessage(String message) {
        // The message argument is not shown; the fixed no-customer text replaces the list and the
        // user header.
        txtNoData.setVisibility(View.VISIBLE);
        rvCustomerList.setVisibility(View.GONE);
        rlRepUserLayout.setVisibility(View.GONE);
        txtNoData.setText(getString(R.string.no_customer_found));
        if (Utilities.isTablet(getActivity())) {
            searchView.clearFocus();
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


    private void findView() {
        // Order matters: the views must be found before getPhoneSalesRepCustomerList uses them,
        // and the presenter must exist before the first getChildCustomer call. The feature
        // settings read here are what goCustomerPantry later checks.
        pageSize = Constants.PAGE_SIZE;
        rvCustomerList = mCustomerFragmentView.findViewById(R.id.rvCustomerList);
        txtNoData = mCustomerFragmentView.findViewById(R.id.txtNoData);
        rlRepUserLayout = mCustomerFragmentView.findViewById(R.id.rlRepUserLayout);
        llRepUserName = mCustomerFragmentView.findViewById(R.id.llRepUserName);
        getPhoneSalesRepCustomerList();
        allFeaturesResponse = (AllFeaturesResponse) Utilities.getInstance(getActivity()).readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_FEATURE);
        currentPage = 0;
        salesRepCustomerPresentor = new SalesRepCustomerPresentorImpl(getActivity(), ChildCustomerFragment.this);
        // The first request is page 0 with the current search text, empty at this point. The
        // parent id falls back to 0 when none is stored.
        salesRepCustomerPresentor.getChildCustomer(searchText, pageSize, 0,PreferenceHandler.readInteger(getActivity(),PreferenceHandler.KEY_Parent_CUSTOMER_ID,0));
    }

    /**
     * Sets up the toolbar, the list layout, the search view and the header label.
     */
    private void getPhoneSalesRepCustomerList() {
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
        rvCustomerList.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        mLayoutManager = new LinearLayoutManager(getContext());
        rvCustomerList.setLayoutManager(mLayoutManager);
        // Takes over the activity's SearchView for this screen and registers this fragment to
        // receive customer callbacks from MainActivity.
        search(((MainActivity) getActivity()).setSearchView());
        ((MainActivity) getActivity()).onCustomerListerner(ChildCustomerFragment.this);
        rlRepUserLayout.setVisibility(View.VISIBLE);
        // The header reads as the child-name label plus a space in one colour, followed by the
        // stored USER_NAME in the primary colour. It is built as two spans because each needs its
        // own colour.
        Spannable wordToSpan = new SpannableString(getActivity().getString(R.string.child_name) + " ");
        wordToSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.walkthrough_color)), 0, wordToSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        llRepUserName.setText(wordToSpan);
        Spannable wordToSpan1 = new SpannableString(PreferenceHandler.readString(getActivity(), "USER_NAME", ""));
        wordToSpan1.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.colorPrimary)), 0, wordToSpan1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        llRepUserName.append(wordToSpan1);

    }

    private void search(SearchView searchView) {
        this.searchView = searchView;
        final SearchView.SearchAutoComplete searchAutoComplete = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        // setCompoundDrawablesRelativeWithIntrinsicBounds needs API 17, so older devices keep the
        // default search field without the icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            searchAutoComplete.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_search_icon, 0, 0, 0);
            searchAutoComplete.setCompoundDrawablePadding(20);
        }
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        Fragment customerFragment = fragmentManager.findFragmentById(R.id.activity_main_container_frame);
        // The close button is only taken over when this fragment is the one in the main container.
        if (customerFragment != null) {
            if (customerFragment instanceof ChildCustomerFragment) {
                ImageView closeButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // filterText and searchText are set and cleared together, so in this
                        // branch searchText is empty and the reload returns the unfiltered list
                        // from page 0. The reload needs an existing adapter; the header is shown
                        // in either case.
                        if (filterText.isEmpty()) {
                            try {
                                searchView.onActionViewCollapsed();
                                ((MainActivity) getActivity()).setItemsVisibility(true);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            if (childCustomerAdapter != null) {
                                childCustomerAdapter.clearData();
                                childCustomerAdapter.notifyDataSetChanged();
                                currentPage = 0;
                                salesRepCustomerPresentor.getChildCustomer(searchText, pageSize, 0,PreferenceHandler.readInteger(getActivity(),PreferenceHandler.KEY_Parent_CUSTOMER_ID,0));
                            }
                            rlRepUserLayout.setVisibility(View.VISIBLE);
                        } else {
                            // Clearing an active filter removes the adapter and leaves the list
                            // empty. The next tap finds filterText empty, takes the first branch
                            // and reloads the full list.
                            searchView.setQuery("", false);
                            filterText = "";
                            currentPage = 0;
                            searchText = "";
                            rvCustomerList.setAdapter(null);

                        }
                    }
                });

            }
        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Recorded so the close button can tell whether a filter is active, and kept in
                // searchText so the next pages are of the same search.
                filterText = s;
                searchText = s;
                // Old rows are dropped and paging restarts at 0, so rows from the earlier search
                // are not mixed into the new results.
                showProgressbar();
                if (childCustomerAdapter != null) {
                    childCustomerAdapter.clearData();
                }
                currentPage = 0;
                rlRepUserLayout.setVisibility(View.GONE);
                showSearchMenu();
                salesRepCustomerPresentor.getChildCustomer(s, pageSize, 0,PreferenceHandler.readInteger(getActivity(),PreferenceHandler.KEY_Parent_CUSTOMER_ID,0));
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Returning false leaves typing to the SearchView's default handling; only a
                // submit starts a search.
                return false;
            }
        });
    }

    /**
     * The callbacks from here to goSalesRepPantry have empty bodies; this screen gets its data
     * only through setChildAdapter.
     */
    @Override
    public void goDefaultPantry(GetRepCustomerResponse.Customer customerItem) {

    }


    @Override
    public void setAdapter(SalesRepCustomerAdapter salesRepCustomerAdapter, GetRepCustomerResponse mList) {

    }


    @Override
    public void goAccountScreen(Integer customerId) {

    }


    @Override
    public void goSalesRepPantry() {

    }


    @Override
    public void goCustomerPantry() {
        // A parent user goes to the welcome screen. Otherwise the stored customer features decide:
        // when the first customer detail is not on hold, given the all-features setting for
        // posting orders on hold, the side menu is loaded. Otherwise, when feature data is
        // present, the browsing dialog is shown. This relies on allFeaturesResponse having been
        // read in findView.
        hideProgressbar();
        if(PreferenceHandler.readBoolean(getActivity(),"IS_PARENT",false)){
            replaceFragment(R.id.activity_main_container_frame, new WelcomeMessageFragment(),
                    WelcomeMessageFragment.class.getSimpleName(), false, getContext());
        }else {
            GetCustomerFeatureResponse customerFeatures = (GetCustomerFeatureResponse) Utilities.getInstance(getActivity()).readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_CUSTOMER_FAETURE);
            if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerDetails() != null
                    && !customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold(allFeaturesResponse.getResult().getAllowOnHoldPostingOrder())) {
                replaceFragment(R.id.activity_main_side_menu, new SideMenuFragment(),
                        SideMenuFragment.class.getSimpleName(), false, getActivity());
            } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null &&
                    (!customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()
                    || customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust())) {
                showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
            }
        }
    }
}
