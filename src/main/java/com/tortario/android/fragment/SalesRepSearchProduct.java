/*
 * Shows a paged list of products for a sales rep and lets the HomeActivity search view filter that
 * list. initView sets up the shared toolbar and hooks the search view. It then registers this
 * fragment as the activity's product-search listener and asks the presenter for page 0 with an
 * empty query. Results come back through the SalesRepSearchProductView methods: setAdapter
 * installs the list and a scroll listener that requests further pages, incrementPage advances
 * currentPage and releases the loading guard, and showMessage replaces the list with a no-data
 * text. Each new query, clear or close sets currentPage back to 0 before data is requested again.
 */
package com.tortario.android.fragment;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormetec.R;
import com.tortario.android.PresentorImpl.SalesRepSearchProductPresentorImpl;
import com.tortario.android.activities.HomeActivity;
import com.tortario.android.adapters.SalesRepSearchProductAdapter;
import com.tortario.android.base.BaseFragment;
import com.tortario.android.model.GetProductListResponse;
import com.tortario.android.presentor.SalesRepSearchProductPresentor;
import com.tortario.android.utils.Constants;
import com.tortario.android.view.SalesRepSearchProductView;

public class SalesRepSearchProduct extends BaseFragment implements SalesRepSearchProductView {

    /**
     * Root view inflated in setContentView; initView looks up every child view from it, so it must
     * be assigned first.
     */
    View mSalesRepSearchProductView;
    TextView txtTitleProduct, txtproductDesc, txtUom;
    TextView txtCustomerPrice, txtCostPrice, txtNoData;
    RecyclerView rvProductList;
    /**
     * Last submitted query. Empty means no filter is active, and then the close button reloads the
     * full list instead of only clearing the query.
     */
    private String filterText = "";
    private LinearLayoutManager mLayoutManager;
    /**
     * True while a scroll-triggered page request is outstanding, so further scroll events don't
     * request again; only incrementPage sets it back to false.
     */
    private boolean loading;
    /**
     * currentPage is the page number sent with the next request. totalPage comes from the latest
     * response handled in setAdapter, and pageSize is fixed from Constants.PAGE_SIZE.
     */
    private int currentPage, pageSize, totalPage;
    /**
     * Query sent with page requests from the scroll listener, so later pages keep the same filter
     * as the first.
     */
    private String searchText;
    private SalesRepSearchProductPresentor mSalesRepSearchProductPresentor;
    private SalesRepSearchProductAdapter mSalesRepSearchProductAdapter;

    private SearchView searchView;

    @Override
    public View setContentView(LayoutInflater layoutInflater, ViewGroup parent, Bundle savedInstanceState) {
        mSalesRepSearchProductView = layoutInflater.inflate(R.layout.frag_search_product, null);
        initView();
        return mSalesRepSearchProductView;
    }

    private void initView() {
        pageSize = Constants.PAGE_SIZE;
        txtTitleProduct = (TextView) mSalesRepSearchProductView.findViewById(R.id.txtTitleProduct);
        txtproductDesc = (TextView) mSalesRepSearchProductView.findViewById(R.id.txtproductDesc);
        txtUom = (TextView) mSalesRepSearchProductView.findViewById(R.id.txtUom);
        txtCustomerPrice = (TextView) mSalesRepSearchProductView.findViewById(R.id.txtCustomerPrice);
        txtCostPrice = (TextView) mSalesRepSearchProductView.findViewById(R.id.txtCostPrice);
        rvProductList = (RecyclerView) mSalesRepSearchProductView.findViewById(R.id.rvProductList);
        txtNoData = (TextView) mSalesRepSearchProductView.findViewById(R.id.txtNoData);

        // Sets the header and back icon, then puts HomeActivity's toolbar in search mode: the
        // search view is shown while the options, cart and logout menu items are hidden.
        setHeaderTitle(getString(R.string.header_search_product));
        setLeftHeaderIcon(R.drawable.ic_arrow_back_blue);
        ((HomeActivity) getActivity()).showImageView();
        ((HomeActivity) getActivity()).hideOptionsMenu();
        ((HomeActivity) getActivity()).hideMenuCartIcon();
        ((HomeActivity) getActivity()).hideLogoutMenu();
        ((HomeActivity) getActivity()).showSearchView();
        ((HomeActivity) getActivity()).showToolBar();
        // The activity's SearchView is wired before any data request, so submissions and close
        // taps reach this fragment.
        search(((HomeActivity) getActivity()).setSearchView());

        currentPage = 0;
        txtTitleProduct.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular_0.ttf"));
        txtproductDesc.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Medium_0.ttf"));
        txtUom.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Medium_0.ttf"));
        txtCustomerPrice.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Medium_0.ttf"));
        txtCostPrice.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Medium_0.ttf"));

        ((HomeActivity) getActivity()).onSearchProductListerner(this);
        // Starts with no query, so the request at the end of initView loads the unfiltered list.
        searchText = "";
        mLayoutManager = new LinearLayoutManager(getContext());
        rvProductList.setLayoutManager(mLayoutManager);
        // The presenter is given this fragment as its SalesRepSearchProductView, so it can report
        // back through the callback methods below.
        mSalesRepSearchProductPresentor = new SalesRepSearchProductPresentorImpl(getActivity(), this);
        mSalesRepSearchProductPresentor.getProductList(currentPage, pageSize, searchText);
    }


    /**
     * Keeps a reference to the activity's SearchView, adds a search icon to its text field, and
     * installs the close-button and submit handlers.
     */
    private void search(final SearchView usernameView) {
        searchView = usernameView;
        SearchView.SearchAutoComplete theTextArea = (SearchView.SearchAutoComplete) usernameView.findViewById(R.id.search_src_text);
        // Relative compound drawables need API 17, so on older devices the text field gets no
        // search icon or padding.
        if (Build.VERSION.SDK_INT >= 17) {
            theTextArea.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_search_icon, 0, 0, 0);
            theTextArea.setCompoundDrawablePadding(20);
        }
        Fragment currentFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.activity_main_container_frame);
        // The close handler is only installed while the main container frame already holds a
        // SalesRepSearchProduct; otherwise the close button keeps its default behaviour.
        if (currentFragment != null && currentFragment instanceof SalesRepSearchProduct) {
            ImageView closeButton = (ImageView) usernameView.findViewById(R.id.search_close_btn);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no active filter, a close tap reloads page 0 unfiltered with a progress
                    // indicator, but only once an adapter exists, that is, after a first result
                    // has been set.
                    if (filterText.isEmpty()) {
                        if (mSalesRepSearchProductAdapter != null) {
                            showProgress();
                            mSalesRepSearchProductAdapter.clearData();
                            mSalesRepSearchProductAdapter.notifyDataSetChanged();
                            currentPage = 0;
                            mSalesRepSearchProductPresentor.getProductList(currentPage, pageSize, filterText);
                        }
                    } else {
                        // With an active filter, a close tap only clears the query text and paging
                        // state and detaches the adapter. No request is made, so the list stays
                        // empty until the next search or close tap.
                        usernameView.setQuery("", false);
                        filterText = "";
                        currentPage = 0;
                        searchText = "";
                        rvProductList.setAdapter(null);
                    }
                }
            });
        }
        usernameView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Remembered so the close button knows a filter is active, and so scrolling
                // loads the next pages of the same query.
                filterText = query;
                searchText = query;
                // Any existing adapter is emptied and paging restarts at 0, so the new query
                // begins from its first page on an empty list.
                showProgressbar();
                if (mSalesRepSearchProductAdapter != null) {
                    mSalesRepSearchProductAdapter.clearData();
                }
                currentPage = 0;
                mSalesRepSearchProductPresentor.getProductList(currentPage, pageSize, query);
                // Returning true tells SearchView the submit was handled here. onQueryTextChange
                // returns false, so typing alone triggers no request.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }


    @Override
    public void showMessage(String message) {
        hideProgress();
        // The message argument is not displayed: the fixed no-product string is shown and the
        // search view loses focus.
        rvProductList.setVisibility(View.GONE);
        txtNoData.setVisibility(View.VISIBLE);
        txtNoData.setText(getString(R.string.txt_no_product));
        ((HomeActivity) getActivity()).setSearchView().clearFocus();
    }


    @Override
    public void showProgress() {
        showProgressbar();
    }

    @Override
    public void setAdapter(SalesRepSearchProductAdapter adapter, GetProductListResponse response) {

        // Kept so later searches, clears and close taps can empty this same adapter in place.
        this.mSalesRepSearchProductAdapter = adapter;
        ((HomeActivity) getActivity()).clesrSearchFocus();
        txtNoData.setVisibility(View.GONE);
        rvProductList.setVisibility(View.VISIBLE);
        rvProductList.setAdapter(adapter);
        // totalPage is the upper bound for the scroll paging below.
        totalPage = response.getResult().getTotalPages();
        // Earlier scroll listeners are removed first, so only one paging listener stays attached
        // even when setAdapter is called again.
        rvProductList.clearOnScrollListeners();
        rvProductList.addOnScrollListener(new RecyclerView.OnScrollListener() {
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
                    // Fires when the last item is on screen. For example, 20 items with 8 visible
                    // and the first visible at position 12 gives 20 - 8 = 12 <= 12, so page
                    // currentPage is requested if it is below totalPage.
                    if (totalItemCount - visibleItemCount <= pastVisibleItems) {
                        if (currentPage < totalPage) {
                            mSalesRepSearchProductPresentor.getProductList(currentPage, pageSize, searchText);
                            loading = true;
                        }
                    }
                }
            }
        });
    }

    @Override
    public void hideProgress() {
        hideProgressbar();
    }

    @Override
    public void incrementPage() {
        // Moves paging to the next page and releases the loading guard, so the scroll listener may
        // request again.
        currentPage++;
        loading = false;
    }

    @Override
    public void searchProductList(String searchProduct) {
        // Stored so scroll paging continues with this query; the list then restarts from page 0 on
        // an emptied adapter.
        this.searchText = searchProduct;
        if (mSalesRepSearchProductAdapter != null) {
            mSalesRepSearchProductAdapter.clearData();
        }
        currentPage = 0;
        mSalesRepSearchProductPresentor.getProductList(currentPage, pageSize, searchProduct);
    }


    @Override
    public void clearSearchProduct() {
        // Does nothing until an adapter exists; otherwise it empties the list, drops the query and
        // reloads page 0 unfiltered.
        if (mSalesRepSearchProductAdapter != null) {
            mSalesRepSearchProductAdapter.clearData();
            mSalesRepSearchProductAdapter.notifyDataSetChanged();
            currentPage = 0;
            searchText = "";
            mSalesRepSearchProductPresentor.getProductList(currentPage, pageSize, searchText);
        }
    }
}
