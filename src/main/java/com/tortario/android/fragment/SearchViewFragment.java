/*
 * Shows product search results: a query submitted in the SearchView supplied by MainActivity, or
 * passed in the arguments, goes through the ProductListPresenter, which answers through
 * ProductListView callbacks such as setAdapter, incrementPage and showMessage. Pages after the
 * first are requested by a scroll listener, and currentPage, totalPage and the loading flag decide
 * when another page may be fetched. Cart, buy-in, favourite and date-picker actions first record
 * the product, its row position and unit name in shared fields. They then pass customer checks
 * (debtor on hold, browsing allowed, minimum and maximum order quantities) and the backorder stock
 * check before the presenter adds the item. The presenter's success callbacks read those same
 * fields to build the message and refresh the row.
 */
package com.tortario.android.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import com.tortario.android.PresentorImpl.ProductListPresentorImpl;
import com.tortario.android.activities.MainActivity;
import com.tortario.android.adapters.FilterAdapter;
import com.tortario.android.adapters.ProductsAdapter;
import com.tortario.android.base.BaseFragment;
import com.tortario.android.interfaces.OnAlertDialogFragmentListener;
import com.tortario.android.model.AllFeaturesResponse;
import com.tortario.android.model.GetCustomerFeatureResponse;
import com.tortario.android.model.GetProductListResponse;
import com.tortario.android.model.GetTempCartItemsResponse;
import com.tortario.android.presentor.ProductListPresenter;
import com.tortario.android.utils.CommonUtils;
import com.tortario.android.utils.Constants;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.utils.Utilities;
import com.tortario.android.view.AddToCartCallBack;
import com.tortario.android.view.Callback;
import com.tortario.android.view.DatePickerDialogCallBack;
import com.tortario.android.view.GetCartCountValueCallBack;
import com.tortario.android.view.ProductListView;
import com.tortario.android.view.QuantityCallBack;

import java.util.List;

/**
 * This fragment is used to show search view
 *
 */
public class SearchViewFragment extends BaseFragment implements ProductListView, DatePickerDialogCallBack, GetCartCountValueCallBack {

    /**
     * Created in findView with this fragment as its view, so every request made through it reports
     * back through this class's ProductListView and GetCartCountValueCallBack methods.
     */
    private ProductListPresenter productListPresentor;
    private RecyclerView rvProductList;
    private View mSearchView;
    /**
     * Page index sent with the initial request and with each submitted query; reset to 0 on submit
     * and increased by one each time setAdapter delivers a result.
     */
    private int pageIndex;
    /**
     * Taken from Constants.PAGE_SIZE in findView and sent unchanged with every page request, both
     * submitted and scroll-triggered.
     */
    private int pageSize;
    /**
     * Set to 0 in findView and never changed here, so every request searches with category 0.
     */
    private int mCategoryId;
    /**
     * Query of the latest submission. findView sets it to "" after the initial load, and the close
     * button's click handler uses emptiness to choose between clearing the query and leaving the
     * screen.
     */
    private String filterText;
    /**
     * Query text sent with scroll-triggered page requests.
     */
    private String pageFilterText;
    /**
     * Keyboard flag from the arguments; onResume applies it once and then sets it to false, so
     * later resumes do not reopen the keyboard.
     */
    private boolean keyboard;
    /**
     * Set to true when the scroll listener asks for another page and cleared by incrementPage;
     * while it is true, scrolling requests nothing further.
     */
    private boolean loading;
    /**
     * Page index sent with scroll-triggered requests. incrementPage raises it and a new submitted
     * query resets it to 0.
     */
    private int currentPage;
    /**
     * Total pages reported by the latest response. Scroll paging stops once currentPage reaches
     * it, and showMessage uses a value above 1 to tell a paging failure from an empty search.
     */
    private int totalPage;
    /**
     * Shared with the scroll listener, which reads child count, item count and first visible
     * position from it to detect the end of the list.
     */
    private LinearLayoutManager mLayoutManager;
    /**
     * Kept so setAdapter can unregister the previous listener before it adds one bound to the new
     * adapter.
     */
    private RecyclerView.OnScrollListener scrollListener;
    /**
     * Sent as subcategory 0 with every product request; nothing in this class changes it.
     */
    private int mSubcategoryId = 0;
    /**
     * Read from the arguments in findView and passed to the presenter constructor.
     */
    private boolean isFromAddItemToDefaultPantry;
    /**
     * Adapter from the most recent setAdapter call; it stays null until the first result arrives,
     * and the swipe, quantity and icon updates below call it directly.
     */
    private ProductsAdapter productAdapter;
    /**
     * Row index of the product currently being acted on; set by each cart, favourite and popup
     * entry point and read back by productAddedSuccessfully and productAddedFavListSuccessfully.
     */
    private int position;
    /**
     * Unit-of-measure name of the pending cart action; productAddedSuccessfully compares it to
     * choose unit or carton wording.
     */
    private String selectedUomName;
    /**
     * User type read from preferences in findView; it decides isRepUser and is passed to the
     * quantity dialogs.
     */
    private String userType;
    /**
     * False only when the stored user type equals Constants.KEY_ROLE; sent with every product,
     * cart-count and add-to-cart request.
     */
    private boolean isRepUser;
    /**
     * Shown when a search finds nothing and hidden whenever results arrive.
     */
    private TextView txtNoProduct;
    /**
     * App-wide feature flags read from shared preferences. They supply the on-hold posting rule,
     * backorder handling, the quantity-popup switch and the non-food wording choice.
     */
    private AllFeaturesResponse allFeaturesResponse;
    /**
     * Customer details and feature switches read from shared preferences; it can be null, which is
     * why the checks below test it before use.
     */
    private GetCustomerFeatureResponse customerFeatures;
    /**
     * Products of the latest response; the minimum and maximum quantity checks index it by row
     * position.
     */
    private List<GetProductListResponse.Product> mProductsList;
    /**
     * Product of the pending action. The success callbacks update its quantity, unit id and
     * in-cart or in-pantry flags and hand it back to the adapter.
     */
    private GetProductListResponse.Product mProduct;
    /**
     * SearchView obtained from MainActivity in search(); the result callbacks clear its focus, and
     * selecting a product collapses it.
     */
    private SearchView searchView;
    private boolean isInitialSearchClose;

    /**
     * Only the keyboard flag is read here; the view-dependent setup waits for findView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            keyboard = getArguments().getBoolean(Constants.KEYBOARD);
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Inflates the layout once and keeps it in mSearchView, so findView, and with it the initial
     * search, runs only on first creation; later calls return the same view with its list and
     * paging state intact.
     */
    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mSearchView == null) {
            // Inflated without a parent, so the root's layout params come from whatever container
            // the base class places it in.
            mSearchView = inflater.inflate(R.layout.frag_search_view, null);
            findView();
        }
        return mSearchView;
    }

    /**
     * For find widget from xml
     */
    private void findView() {
        // Paging state and stored features are set up first, because the presenter created below
        // and the initial search both depend on them.
        pageSize = Constants.PAGE_SIZE;
        rvProductList = (RecyclerView) mSearchView.findViewById(R.id.rvProductList);
        txtNoProduct = (TextView) mSearchView.findViewById(R.id.txtNoProduct);
        pageIndex = 0;
        mCategoryId = 0;
        // Customer features can be absent from preferences, so this may be null; most checks below
        // test it before reading.
        customerFeatures = (GetCustomerFeatureResponse) Utilities.getInstance(getActivity()).readObjectFromSharedPreference(
                "PEOPLE_PREFERENCES", PreferenceHandler.KEY_CUSTOMER_FAETURE);

        setHeaderBarleftIcon(R.drawable.back);
        setHeaderBarTitle(getString(R.string.tittle_product_search));
        hideLogoutMenu();
        showSearchMenu();
        if (getArguments() != null) {
            isFromAddItemToDefaultPantry = getArguments().getBoolean("isFromAddItemToDefaultPantry");
        }
        userType = PreferenceHandler.readString(getActivity(), PreferenceHandler.USER_TYPE, "");
        // Users whose type matches Constants.KEY_ROLE are treated as non-rep; any other stored
        // value, including the "" default, counts as a rep user.
        if (userType.equals(Constants.KEY_ROLE)) {
            isRepUser = false;
        } else {
            isRepUser = true;
        }

        mLayoutManager = new LinearLayoutManager(getContext());
        rvProductList.setLayoutManager(mLayoutManager);
        allFeaturesResponse = (AllFeaturesResponse) Utilities.getInstance(getActivity()).
                readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_FEATURE);
        // This fragment is passed as the view, so results come back to setAdapter, showMessage and
        // the other callbacks here; the pantry-related arguments are left null, 0 or false.
        productListPresentor = new ProductListPresentorImpl(getActivity(), null, rvProductList, isFromAddItemToDefaultPantry, this, null, 0, false);
        // Asks for the current cart count; the answer arrives through getCount and is shown with
        // cartCount.
        productListPresentor.getCartCount(isRepUser);
        // MainActivity supplies the SearchView, and search() attaches the submit listener and the
        // close-button handler to it.
        search(((MainActivity) getActivity()).setSearchView());
        // The arguments are dereferenced directly here, so this fragment must be created with a
        // bundle; a missing search text skips the initial request and only hides the no-products
        // text.
        filterText = getArguments().getString(Constants.KEY_SEARCH_TEXT);
        if (filterText != null) {
            showProgress();
            productListPresentor.getProductList(mCategoryId, pageIndex, pageSize, filterText, mSubcategoryId, isRepUser, false);
        } else {
            txtNoProduct.setVisibility(View.GONE);
        }
        // The initial query is kept for scroll paging, while filterText becomes "" so that a first
        // press of the close button leaves the screen instead of clearing a query; after a submit,
        // the first press clears and the second leaves.
        pageFilterText = filterText;
        filterText = "";
    }

    /**
     * Stores the SearchView, makes submission run a fresh search, and replaces the close-button
     * behaviour while this fragment is on screen.
     */
    private void search(SearchView searchView) {
        this.searchView = searchView;
        searchView.setOnQueryTextListener(new android.support.v7.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Both texts take the submitted query, so later scroll pages keep searching the
                // same words.
                filterText = query;
                pageFilterText = query;

                if (filterText.length() != 0) {
                }

                showProgress();
                if (null != productAdapter) {
                    // Old rows are cleared and the paging (pageIndex, currentPage, totalPage) reset
                    // before the request, so the new query's first page replaces the old results,
                    // its paging starts over, and no match shows the no-products text.
                    productAdapter.clearData();
                }
                pageIndex = 0;
                currentPage = 0;
                totalPage = 0;
                // Requests page 0 of the new query; the result arrives in setAdapter or, on no
                // match, in showMessage or noSearchedProductFound.
                productListPresentor.getProductList(mCategoryId, pageIndex, pageSize, filterText, mSubcategoryId, isRepUser, false);
                // Dropping focus from the search field after submitting keeps the keyboard from
                // covering the new results.
                searchView.clearFocus();

                // Returning false leaves the SearchView's default submit handling in place after
                // this listener has started the search.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning true marks typing as handled, so only a submit starts a search; no
                // request is made per keystroke.
                return true;
            }
        });
        // The close button is taken over only when the fragment in the main container is a
        // SearchViewFragment.
        Fragment currentFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.activity_main_container_frame);
        if (currentFragment != null) {
            if (currentFragment instanceof SearchViewFragment) {
                ImageView closeButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no query, the search view collapses, the activity's other menu
                        // items return and the fragment is popped; any exception from the collapse
                        // is printed and the pop still happens.
                        if (filterText.isEmpty()) {
                            try {
                                searchView.onActionViewCollapsed();
                                ((MainActivity) getActivity()).setItemsVisibility(true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            popFragment(R.id.activity_main_container_frame, getContext());
                        } else {
                            //Clear query
                            searchView.setQuery("", false);
                            filterText = "";
                            rvProductList.setAdapter(null);
                            productListPresentor.clearAdapter();
                        }
                    }
                });
            }
        }

    }

    /**
     * Receives each page of results from the presenter. It stores the adapter and products,
     * records the total page count, advances pageIndex and installs a scroll listener that asks
     * for the next page.
     */
    @Override
    public void setAdapter(final ProductsAdapter adapter, GetProductListResponse response) {
        hideProgress();
        searchView.clearFocus();
        // The scroll listener adds a loading footer before asking for more, so it is removed once
        // a page arrives.
        adapter.removeLoadingFooter();
        productAdapter = adapter;
        // Replaced by this response's products; the quantity checks and success callbacks read
        // from this list by row index.
        mProductsList = response.getResult().getProducts();
        rvProductList.setVisibility(View.VISIBLE);
        txtNoProduct.setVisibility(View.GONE);
        rvProductList.setAdapter(adapter);
        // Total pages of this response, used by the scroll listener as the paging limit and by
        // showMessage.
        totalPage = response.getResult().getTotalPages();
        pageIndex++;
        // The previous scroll listener is replaced on every call, so only one listener, holding
        // this call's adapter, is registered.
        if (scrollListener != null) {
            rvProductList.removeOnScrollListener(scrollListener);
        }
        scrollListener = new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Example: with 5 rows visible, 20 loaded and the first visible at 15, 20 - 5 = 15
                // <= 15 means the last row is showing, so the next page is requested if
                // currentPage is still below totalPage.
                int visibleItemCount = mLayoutManager.getChildCount();
                int totalItemCount = mLayoutManager.getItemCount();
                int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
                if ((!loading)) {
                    if (((totalItemCount - visibleItemCount) <= firstVisibleItemPosition) && (currentPage < totalPage)) {
                        adapter.addLoadingFooter();
                        // Paging uses currentPage and pageFilterText, not pageIndex, so it follows
                        // the last query that was requested.
                        productListPresentor.getProductList(mCategoryId, currentPage, pageSize, pageFilterText, mSubcategoryId, isRepUser, false);
                        // Set after the request so further scroll events wait; incrementPage must
                        // clear it or no more pages are requested.
                        loading = true;
                    }
                }
            }
        };
        rvProductList.addOnScrollListener(scrollListener);
    }

    @Override
    public void showMessage(String message) {
        hideProgressbar();
        if (totalPage > 1) {
            ((ProductsAdapter) rvProductList.getAdapter()).removeLoadingFooter();
        } else {
            rvProductList.setVisibility(View.GONE);
            txtNoProduct.setVisibility(View.VISIBLE);
        }
        searchView.clearFocus();
    }

    /**
     * Records the product and row for productAddedFavListSuccessfully, then asks the presenter to
     * add it only when the first customer detail is not on hold; in the customer-features branch
     * the browsing_app toast is shown instead.
     */
    @Override
    public void addToFavList(GetProductListResponse.Product product, int index) {
        position = index;
        mProduct = product;
        // getDebtorOnHold is given the app-wide allow-on-hold-posting flag, and its answer decides
        // whether this customer may post; only the first customer detail is consulted.
        if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerDetails() != null
                && !customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold(
                allFeaturesResponse.getResult().getAllowOnHoldPostingOrder())) {
            productListPresentor.addToFavList(product.getProductID());
        } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null
                && !customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust() || customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) {
            showToast(getString(R.string.browsing_app), Toast.LENGTH_LONG);
        }
    }

    /**
     * Records the product, row and unit name for the success callback, then asks for buy-in
     * confirmation; confirming sets the product quantity and adds it, while cancelling hides
     * progress and closes the swiped row.
     */
    @Override
    public void showBuyInPopUp(GetProductListResponse.Product product, Integer productId, float quantityValue, Integer unitID, Double price, int position, Boolean isSpecialPrice, String selectedUomName) {
        this.position = position;
        mProduct = product;
        this.selectedUomName = selectedUomName;
        ShowBuyInProductCustomDialog(getString(R.string.app_name), getString(R.string.buy_in_message), new OnAlertDialogFragmentListener() {
            @Override
            public void onPositiveButtonClick(int dialogType) {
                mProduct.setQuantity(quantityValue);
                productListPresentor.addToCart(productId, quantityValue, unitID, price, isRepUser, isSpecialPrice);
            }

            @Override
            public void onNegativeButtonClick(int dialogType) {
                hideProgressbar();
                productAdapter.swipeClose();
            }

            @Override
            public void onBackPress(int dialogType) {

            }

            @Override
            public void onNeutralizeButtonClick(int dialogType) {

            }

            @Override
            public void interfaceAttachError(int dialogType, String message) {

            }
        }, 1);
    }


    /**
     * Checks a direct add-to-cart request against hold status and order limits before sending it.
     * Customers not on hold get the limit dialogs or an immediate add. On-hold customers get the
     * browsing message, or the limit dialogs when browsing is enabled.
     */
    @Override
    public void addToCart(GetProductListResponse.Product product, Integer productId, float quantityValue, Integer unitID, Double price, int position, Boolean isSpecialPrice, String selectedUomName) {
        this.position = position;
        mProduct = product;
        this.selectedUomName = selectedUomName;
        if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerDetails() != null
                && !customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold(
                allFeaturesResponse.getResult().getAllowOnHoldPostingOrder())) {
            // With both limits enabled, example: maxOQ 10 and minOQ 2; a quantity of 12 opens the
            // maximum dialog, 1 opens the minimum dialog, and 5 is added straight away. A maxOQ of
            // 0 disables the maximum check.
            if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null &&
                    customerFeatures.getResult().getCustomerFeatures().isMaxOQ() && customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                if (mProductsList.get(position) != null && quantityValue > mProductsList.get(position).getMaxOQ() &&
                        mProductsList.get(position).getMaxOQ() != 0) {
                    setMaxOrderQuantity(productId, quantityValue, unitID, price, isRepUser, isSpecialPrice);
                } else if (mProductsList.get(position) != null && quantityValue < mProductsList.get(position).getMinOQ()){
                    setMinOrderQuantity(productId, quantityValue, unitID, price, isRepUser, isSpecialPrice);
                } else {
                    // Quantity and unit are stored on mProduct before the request, so
                    // productAddedSuccessfully can word the message from them.
                    showProgressbar();
                    mProduct.setQuantity(quantityValue);
                    mProduct.setUOMID(unitID);
                    productListPresentor.addToCart(productId, quantityValue, unitID, price, isRepUser, isSpecialPrice);
                }
            } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null &&
                    customerFeatures.getResult().getCustomerFeatures().isMaxOQ()) {
                if (mProductsList.get(position) != null && quantityValue > mProductsList.get(position).getMaxOQ() &&
                        mProductsList.get(position).getMaxOQ() != 0) {
                    setMaxOrderQuantity(productId, quantityValue, unitID, price, isRepUser, isSpecialPrice);
                } else {
                    showProgressbar();
                    mProduct.setQuantity(quantityValue);
                    mProduct.setUOMID(unitID);
                    productListPresentor.addToCart(productId, quantityValue, unitID, price, isRepUser, isSpecialPrice);
                }
            } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null &&
                    customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                if (mProductsList.get(position) != null && quantityValue < mProductsList.get(position).getMinOQ()){
                    setMinOrderQuantity(productId, quantityValue, unitID, price, isRepUser, isSpecialPrice);
                } else {
                    showProgressbar();
                    mProduct.setQuantity(quantityValue);
                    mProduct.setUOMID(unitID);
                    productListPresentor.addToCart(productId, quantityValue, unitID, price, isRepUser, isSpecialPrice);
                }
            } else {
                showProgressbar();
                mProduct.setQuantity(quantityValue);
                mProduct.setUOMID(unitID);
                productListPresentor.addToCart(productId, quantityValue, unitID, price, isRepUser, isSpecialPrice);
            }
        } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null
                && !customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) {
            showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
        } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null &&
                customerFeatures.getResult().getCustomerFeatures().isMaxOQ() && customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
            if (mProductsList.get(position) != null && quantityValue > mProductsList.get(position).getMaxOQ() &&
                    mProductsList.get(position).getMaxOQ() != 0) {
                setMaxOrderQuantity(productId, quantityValue, unitID, price, isRepUser, isSpecialPrice);
            } else if (mProductsList.get(position) != null && quantityValue < mProductsList.get(position).getMinOQ()){
                setMinOrderQuantity(productId, quantityValue, unitID, price, isRepUser, isSpecialPrice);
            } else {
                showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
            }
        } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null &&
                customerFeatures.getResult().getCustomerFeatures().isMaxOQ()) {
            if (mProductsList.get(position) != null && quantityValue > mProductsList.get(position).getMaxOQ() &&
                    mProductsList.get(position).getMaxOQ() != 0) {
                setMaxOrderQuantity(productId, quantityValue, unitID, price, isRepUser, isSpecialPrice);
            } else {
                showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
            }
        } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null &&
                customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
            if (mProductsList.get(position) != null && quantityValue < mProductsList.get(position).getMinOQ()){
                setMinOrderQuantity(productId, quantityValue, unitID, price, isRepUser, isSpecialPrice);
            } else {
                showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
            }
        } else {
            showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
        }
    }

    /**
     * Offers to add the product's maximum order quantity instead of the larger amount asked for.
     * The value comes from mProduct's maxOQ rounded to a whole number, so callers must set
     * mProduct first. Example: maxOQ 9.6 rounds to 10 and the message shows "10.0" because the
     * value is a float.
     */
    private void setMaxOrderQuantity(final Integer productId, float quantityValue, final Integer unitID, final Double price, final boolean isRepUser, final Boolean isSpecialPrice) {
        float maxOrderQuantity = quantityValue;
        if (mProduct != null && mProduct.getMaxOQ() != null) {
            maxOrderQuantity = Math.round(mProduct.getMaxOQ());
        }
        String message;
        // Values above 1 take the plural add_units text; 1 or less takes add_unit.
        if (maxOrderQuantity > 1) {
            message = getString(R.string.max_qty) + " " + maxOrderQuantity + "." + getString(R.string.confirm_msg_qty) + " " + maxOrderQuantity + " " +
                    getString(R.string.add_units);
        } else {
            message = getString(R.string.max_qty) + " " + maxOrderQuantity + "." + getString(R.string.confirm_msg_qty) + " " + maxOrderQuantity + " " +
                    getString(R.string.add_unit);
        }
        // The final copy lets the dialog listener add the rounded quantity rather than the
        // quantity originally requested.
        final float quantity = maxOrderQuantity;
        ShowDoubleButtonCustomDialog(getString(R.string.app_name), message, new OnAlertDialogFragmentListener() {
            @Override
            public void onPositiveButtonClick(int dialogType) {
                // Hold status is checked again on confirm, so an on-hold customer reaching this
                // dialog gets the browsing message instead of an add.
                if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerDetails() != null
                        && !customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold(
                        allFeaturesResponse.getResult().getAllowOnHoldPostingOrder())) {
                    showProgressbar();
                    mProduct.setQuantity(quantity);
                    mProduct.setUOMID(unitID);
                    productListPresentor.addToCart(productId, quantity, unitID, price, isRepUser, isSpecialPrice);
                } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null
                        && !customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust() || customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) {
                    showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                }
            }

            @Override
            public void onNegativeButtonClick(int dialogType) {
                // Declining leaves the cart unchanged and only closes the swiped row.
                productAdapter.swipeClose();
            }

            @Override
            public void onBackPress(int dialogType) {
            }

            @Override
            public void onNeutralizeButtonClick(int dialogType) {

            }

            @Override
            public void interfaceAttachError(int dialogType, String message) {

            }
        }, 1);
    }

    /**
     * Offers to add the product's minimum order quantity instead of the smaller amount asked for,
     * using mProduct's minOQ rounded to a whole number. Example: minOQ 3 gives a message showing
     * "3.0", and confirming adds 3.
     */
    private void setMinOrderQuantity(Integer productId, float quantityValue, Integer unitID, Double price, boolean isRepUser, Boolean isSpecialPrice) {
        float maxOrderQuantity = quantityValue;
        if (mProduct != null && mProduct.getMinOQ() != null) {
            maxOrderQuantity = Math.round(mProduct.getMinOQ());
        }
        String message;
        // The local maxOrderQuantity holds the rounded minimum here; above 1 it takes the plural
        // text.
        if (maxOrderQuantity > 1) {
            message = getString(R.string.min_qty) + " " + maxOrderQuantity + "." + getString(R.string.confirm_msg_qty) + " " + maxOrderQuantity + " " +
                    getString(R.string.add_units);
        } else {
            message = getString(R.string.min_qty) + " " + maxOrderQuantity + "." + getString(R.string.confirm_msg_qty) + " " + maxOrderQuantity + " " +
                    getString(R.string.add_unit);
        }
        final float quantity = maxOrderQuantity;
        ShowDoubleButtonCustomDialog(getString(R.string.app_name), message, new OnAlertDialogFragmentListener() {
            @Override
            public void onPositiveButtonClick(int dialogType) {
                // As with the maximum dialog, confirming adds only when the customer is not on
                // hold; otherwise the browsing message appears.
                if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerDetails() != null
                        && !customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold(
                        allFeaturesResponse.getResult().getAllowOnHoldPostingOrder())) {
                    showProgressbar();
                    mProduct.setQuantity(quantity);
                    mProduct.setUOMID(unitID);
                    productListPresentor.addToCart(productId, quantity, unitID, price, isRepUser, isSpecialPrice);
                } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null
                        && !customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust() || customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) {
                    showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                }
            }

            @Override
            public void onNegativeButtonClick(int dialogType) {
                // Declining only closes the swiped row.
                productAdapter.swipeClose();
            }

            @Override
            public void onBackPress(int dialogType) {

            }

            @Override
            public void onNeutralizeButtonClick(int dialogType) {

            }

            @Override
            public void interfaceAttachError(int dialogType, String message) {

            }
        }, 1);
    }


    /**
     * Presenter callback after an add succeeds. It words the message from mProduct,
     * selectedUomName and the in-cart flag, shows it, refreshes the cart count and updates the row
     * at position.
     */
    @Override
    public void productAddedSuccessfully() {

        String msg;
        float quantity;
        // A stored quantity of 0 is treated as 1 so the message reads as a single item.
        if (mProduct.getQuantity() == 0) {
            quantity = 1;
        } else {
            quantity = mProduct.getQuantity();
        }
        // selectedUomName is dereferenced, so every entry point that reaches this callback must
        // have set it. EA and EACH use the unit texts, CTN and CARTON the carton texts, and any
        // other name is written into the message itself.
        if (selectedUomName.equalsIgnoreCase("EA")) {
            // Products already in the cart get the "update" wording; new ones get the "added"
            // wording. Each wording is plural above a quantity of 1.
            if (mProduct.isInCart) {
                if (quantity > 1) {
                    msg = getString(R.string.units_update_success);
                } else {
                    msg = getString(R.string.unit_update_success);
                }
            } else {
                if (quantity > 1) {
                    msg = getString(R.string.units_added_success);
                } else {
                    msg = getString(R.string.unit_added_success);
                }
            }
        } else if (selectedUomName.equalsIgnoreCase("EACH")) {
            if (mProduct.isInCart) {
                if (quantity > 1) {
                    msg = getString(R.string.units_update_success);
                } else {
                    msg = getString(R.string.unit_update_success);
                }
            } else {
                if (quantity > 1) {
                    msg = getString(R.string.units_added_success);
                } else {
                    msg = getString(R.string.unit_added_success);
                }
            }
        } else if (selectedUomName.equalsIgnoreCase("CTN")) {
            if (mProduct.isInCart) {
                if (quantity > 1) {
                    msg = getString(R.string.cartons_update_success);
                } else {
                    msg = getString(R.string.carton_update_success);
                }
            } else {
                if (quantity > 1) {
                    msg = getString(R.string.cartons_add_success);
                } else {
                    msg = getString(R.string.carton_add_success);
                }
            }
        } else if (selectedUomName.equalsIgnoreCase("CARTON")) {
            if (mProduct.isInCart) {
                if (quantity > 1) {
                    msg = getString(R.string.cartons_update_success);
                } else {
                    msg = getString(R.string.carton_update_success);
                }
            } else {
                if (quantity > 1) {
                    msg = getString(R.string.cartons_add_success);
                } else {
                    msg = getString(R.string.carton_add_success);
                }
            }
        } else {
            // For other unit names the text is built from the name itself, e.g. "BOX added
            // successfully in the cart".
            if (mProduct.isInCart) {
                msg = selectedUomName + " update successfully in the cart";
            } else {
                msg = selectedUomName + " added successfully in the cart";
            }
        }
        // Decimal quantities are shown rounded to two places; otherwise Math.round is used.
        // Example: 2.5 cartons without decimals shows "3 " before the carton text.
        if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null &&
        customerFeatures.getResult().getCustomerFeatures().isIsAllowDecimal()){
            msg = Utilities.roundTwoFloat(quantity) + " " + msg;
        } else {
            msg = Math.round(quantity) + " " + msg;
        }
        productAddedToCartSuccessDialog(mProduct.getProductName(), msg);
        hideProgressbar();
        productListPresentor.getCartCount(isRepUser);
        // The in-cart flag is set only after the message is built, so a first add reads "added"
        // and later adds read "update".
        mProduct.setIsInCart(true);
        mProduct.setUOMID(mProduct.getUOMID());
        // Lets the adapter redraw the cart icon for the row recorded in position.
        productAdapter.notifyCartIconChanged(position, mProduct);
    }


    /**
     * Packs the chosen product, price, quantity, unit and popup flags into a bundle and opens
     * DatePickerFragment, with this fragment registered as its date-picker listener.
     */
    @Override
    public void showDatePicker(GetProductListResponse.Product product, Integer productId, float quantityValue, Integer unitID, Double price, int position, boolean isQuantityPopup, Boolean isSpecialPrice, String selectedUomName, boolean isBuyInPopup) {
        Bundle bundle = new Bundle();
        bundle.putDouble(Constants.KEY_PRICE, price);
        bundle.putFloat(Constants.KEY_QUANTITY, quantityValue);
        // unitID, productId and price are unboxed by these put calls, so none of them may be null.
        bundle.putInt(Constants.KEY_UNIT_ID, unitID);
        bundle.putInt(Constants.KEY_PRODUCTID, productId);
        bundle.putInt("key_position", position);
        bundle.putBoolean(Constants.KEY_IS_QUANTITY, isQuantityPopup);
        bundle.putBoolean(Constants.KEY_IS_SPL_Price, isSpecialPrice);
        // The product key includes a trailing space, so the receiving fragment must read it with
        // that exact string.
        bundle.putSerializable("KEY_PRODUCT_LIST ", product);
        bundle.putString(Constants.KEY_UOM_NAME, selectedUomName);
        bundle.putBoolean("KEY_IS_BUY", isBuyInPopup);
        DatePickerFragment newFragment = new DatePickerFragment();
        newFragment.setDatePickerListener(this);
        newFragment.setArguments(bundle);
        addFragment(R.id.activity_main_container_frame, newFragment, DatePickerFragment.class.getSimpleName(), true, getContext());
    }

    @Override
    public void noProduct() {
        // No-product result from the presenter only hides progress; list visibility is handled by
        // noSearchedProductFound and showMessage.
        hideProgress();
    }

    @Override
    public void getCount(Integer count) {
        // Answer to getCartCount, passed to the base fragment's cartCount display.
        cartCount(count);
    }

    /**
     * Opens the quantity dialog for a row. mProduct comes from mProductsList at index, while the
     * separate position argument is what the success callback later uses. The chosen quantity then
     * goes through the same hold and limit checks as addToCart and on to addItemToCart.
     */
    @Override
    public void showQuantityPopUP(GetProductListResponse.Product product, int index, Integer unitID, Integer productId, int position, Double price, Boolean isSpecialPrice, String selectedUomName, boolean isBuyInPopup) {
        this.position = position;
        mProduct = mProductsList.get(index);
        this.selectedUomName = selectedUomName;
       CommonUtils.quantityValueDialog(getActivity(), index, product, null, price, unitID, productId, 0, null, null, false, false, isSpecialPrice,
               null, productAdapter, false, userType, isBuyInPopup, new QuantityCallBack() {
                   @Override
                   public void setValue(Integer index, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItems,
                                        Integer unitID, Double price, float quantity, Integer productId, boolean isBuyInPop,
                                        Boolean isSpecial, boolean isQitemClip, boolean isFromPE, boolean isBuyInPopup) {
                       // Not on hold: the row's quantity is refreshed first, then the add proceeds
                       // according to isQitemClip and the enabled limits.
                       if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerDetails() != null
                               && !customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold(
                               allFeaturesResponse.getResult().getAllowOnHoldPostingOrder())) {
                           productAdapter.notifyQuantityChanged(index, product);
                           // When isQitemClip is set, the limit checks are skipped and the item
                           // goes straight to addItemToCart.
                           if (isQitemClip){
                               showProgressbar();
                               mProduct.setUOMID(unitID);
                               // The stock and units per unit of measure are passed on for the
                               // backorder check in addItemToCart.
                               addItemToCart(isBuyInPopup, productId, quantity, unitID, price, isSpecial, mProduct.getStockQuantity(), getTotalUnits(mProduct.getDynamicUOM(), unitID));
                           } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null &&
                                   customerFeatures.getResult().getCustomerFeatures().isMaxOQ() && customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                               if (mProductsList.get(index) != null && quantity > mProductsList.get(index).getMaxOQ() &&
                                       mProductsList.get(index).getMaxOQ() != 0) {
                                   setMaxOrderQuantity(productId, quantity, unitID, price, isRepUser, isSpecialPrice);
                               } else if (mProductsList.get(index) != null && quantity < mProductsList.get(index).getMinOQ()) {
                                   setMinOrderQuantity(productId, quantity, unitID, price, isRepUser, isSpecialPrice);
                               } else {
                                   showProgressbar();
                                   mProduct.setUOMID(unitID);
                                   addItemToCart(isBuyInPopup, productId, quantity, unitID, price, isSpecial, mProduct.getStockQuantity(), getTotalUnits(mProduct.getDynamicUOM(), unitID));
                               }
                           } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null &&
                                   customerFeatures.getResult().getCustomerFeatures().isMaxOQ()) {
                               if (mProductsList.get(index) != null && quantity > mProductsList.get(index).getMaxOQ() &&
                                       mProductsList.get(index).getMaxOQ() != 0) {
                                   setMaxOrderQuantity(productId, quantity, unitID, price, isRepUser, isSpecialPrice);
                               } else {
                                   showProgressbar();
                                   mProduct.setUOMID(unitID);
                                   addItemToCart(isBuyInPopup, productId, quantity, unitID, price, isSpecial, mProduct.getStockQuantity(), getTotalUnits(mProduct.getDynamicUOM(), unitID));
                               }
                           } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null &&
                                   customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                               if (mProductsList.get(index) != null && quantity < mProductsList.get(index).getMinOQ()) {
                                   setMinOrderQuantity(productId, quantity, unitID, price, isRepUser, isSpecialPrice);
                               } else {
                                   showProgressbar();
                                   mProduct.setUOMID(unitID);
                                   addItemToCart(isBuyInPopup, productId, quantity, unitID, price, isSpecial, mProduct.getStockQuantity(), getTotalUnits(mProduct.getDynamicUOM(), unitID));
                               }
                           } else {
                               showProgressbar();
                               mProduct.setUOMID(unitID);
                               addItemToCart(isBuyInPopup, productId, quantity, unitID, price, isSpecial, mProduct.getStockQuantity(), getTotalUnits(mProduct.getDynamicUOM(), unitID));
                           }
                       } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null
                               && !customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) {
                           showDialog(getString(R.string.app_name), getString(R.string.browsing_app));

                       } else if (isQitemClip) {
                           showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                       } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null &&
                               customerFeatures.getResult().getCustomerFeatures().isMaxOQ() && customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                           if (mProductsList.get(index) != null && quantity > mProductsList.get(index).getMaxOQ() &&
                                   mProductsList.get(index).getMaxOQ() != 0) {
                               setMaxOrderQuantity(productId, quantity, unitID, price, isRepUser, isSpecialPrice);
                           } else if (mProductsList.get(index) != null && quantity < mProductsList.get(index).getMinOQ()) {
                               setMinOrderQuantity(productId, quantity, unitID, price, isRepUser, isSpecialPrice);
                           } else {
                               showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                           }
                       } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null &&
                               customerFeatures.getResult().getCustomerFeatures().isMaxOQ()) {
                           if (mProductsList.get(index) != null && quantity > mProductsList.get(index).getMaxOQ() &&
                                   mProductsList.get(index).getMaxOQ() != 0) {
                               setMaxOrderQuantity(productId, quantity, unitID, price, isRepUser, isSpecialPrice);
                           } else {
                               showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                           }
                       } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null &&
                               customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                           if (mProductsList.get(index) != null && quantity < mProductsList.get(index).getMinOQ()) {
                               setMinOrderQuantity(productId, quantity, unitID, price, isRepUser, isSpecialPrice);
                           } else {
                               showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                           }
                       } else {
                           showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                       }
                   }
               });
    }

    @Override
    public void hideProgress() {
        hideProgressbar();
    }

    @Override
    public void showProgress() {
        showProgressbar();
    }

    /**
     * Quantity change from the adapter, forwarded so the row redraws with the product's new
     * quantity.
     */
    @Override
    public void setValue(int index, GetProductListResponse.Product product) {
        productAdapter.notifyQuantityChanged(index, product);
    }

    /**
     * Presenter callback after a favourite add. It re-reads the product at the position stored by
     * addToFavList, marks it as in the pantry and refreshes its icon before closing the swiped
     * row.
     */
    @Override
    public void productAddedFavListSuccessfully() {
        hideProgressbar();
        mProduct = mProductsList.get(position);
        showDialog(getString(R.string.app_name), getString(R.string.added_successfully));
        mProduct.setIsInPantry(true);
        productAdapter.notifyFavIconChanged(position, mProduct);
        productAdapter.swipeClose();
    }

    @Override
    public void close() {
        // Called by the presenter or adapter to close any swiped-open row.
        productAdapter.swipeClose();
    }

    /**
     * To show success message
     */
    @Override
    public void showFavPantryMessage() {
        // The non-food version uses favourite wording and the other version pantry wording; both
        // show the same success dialog.
        if (allFeaturesResponse.getResult().getIsNonFoodVersion()) {
            showDialog(getString(R.string.app_name), getString(R.string.copy_fav));
        } else {
            showDialog(getString(R.string.app_name), getString(R.string.copy_pantry));
        }

    }

    @Override
    public void samePantryExist(String message) {
        // Same non-food versus pantry wording choice for an item that already exists.
        if (allFeaturesResponse.getResult().getIsNonFoodVersion()) {
            showDialog(getString(R.string.app_name), getString(R.string.fav_exist));
        } else {
            showDialog(getString(R.string.app_name), getString(R.string.pantry_exist));
        }
    }

    /**
     * Presenter callback after a page loads; advancing currentPage and clearing loading lets the
     * scroll listener request the next page.
     */
    @Override
    public void incrementPage() {
        currentPage++;
        loading = false;
    }

    /**
     * A failed favourite or pantry add hides progress, shows the wording for the current version
     * and closes the swiped row.
     */
    @Override
    public void showAddProductFail(String message) {
        hideProgressbar();
        if (allFeaturesResponse.getResult().getIsNonFoodVersion()) {
            showDialog(getString(R.string.app_name), getString(R.string.fav_already_exist));
        } else {
            showDialog(getString(R.string.app_name), getString(R.string.pantry_already_exist));
        }

        productAdapter.swipeClose();
    }

    @Override
    public void noSearchedProductFound() {
        // No match for the query: the list is hidden and the no-products text shown, and focus is
        // taken off the search field.
        searchView.clearFocus();
        txtNoProduct.setVisibility(View.VISIBLE);
        rvProductList.setVisibility(View.GONE);
    }

    @Override
    public void searchedProductFound() {
        // Only the no-products text is hidden; setAdapter makes the list visible itself.
        txtNoProduct.setVisibility(View.GONE);
    }

    @Override
    public void sendItemEnquiry(String message, Integer productId) {
        // Enquiries are forwarded to the presenter, which reports back through
        // showSendItemEnquiryMessage.
        productListPresentor.sendItemEnquiry(message, productId);
    }

    @Override
    public void showSendItemEnquiryMessage(String message) {
        // The presenter's message is ignored and a fixed enquiry text is shown instead.
        showToast(getString(R.string.msg_enquiry), Toast.LENGTH_LONG);
    }

    /**
     * Opens ProductDetailFragment for the chosen product id, replacing this fragment on the back
     * stack. It then collapses the search view and restores the activity's menu items, printing
     * any exception from that step.
     */
    @Override
    public void onSelectProduct(Integer key) {
        Bundle bundle = new Bundle();
        bundle.putInt(Constants.KEY_PRODUCTID, key);
        bundle.putBoolean("KEY_IS_MENUOPTIONS_ICON_VISIBLE", false);
        Fragment fragment = new ProductDetailFragment();
        fragment.setArguments(bundle);
        replaceFragment(R.id.activity_main_container_frame, fragment, ProductDetailFragment.class.getSimpleName(), true, getActivity());
        try {
            searchView.onActionViewCollapsed();
            ((MainActivity) getActivity()).setItemsVisibility(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void showGetFavListFail(String message) {
        // Failure to load favourite lists prompts the user to create one and closes the swiped
        // row.
        hideProgress();
        showDialog(getString(R.string.app_name), getString(R.string.txt_create_fav));
        productAdapter.swipeClose();
    }

    @Override
    public void selectProduct(String message) {
        // The presenter's message is shown as a toast and the swiped row is closed.
        hideProgress();
        showToast(message, Toast.LENGTH_LONG);
        productAdapter.swipeClose();
    }

    @Override
    public void showErrorMessage(String message) {
        // Generic presenter errors hide progress and show the message as a toast.
        hideProgressbar();
        showToast(message, Toast.LENGTH_LONG);
    }

    /**
     * Entry point with the date picker's chosen values. It records the row, product and unit name
     * and branches on hold status, then on isQuantityPopup. A quantity popup either skips limits
     * (isBuyInPopUp) or checks them with the CommonUtils limit dialogs; otherwise it may open the
     * quantity dialog first. isBuyInPopup is passed on to addItemToCart to decide on a buy-in
     * confirmation.
     */
    @Override
    public void showDatePickerDialog(GetProductListResponse.Product product, Integer productId, double price, float quantityValue, Integer unitID, Integer position, boolean isQuantityPopup, boolean isBuyInPopUp, boolean isSpecialPrice, String name, boolean isBuyInPopup) {
        this.position = position;
        // The Integer position is unboxed into the field and used to take mProduct from
        // mProductsList, so it must be a valid index into the current list.
        mProduct = mProductsList.get(this.position);
        this.selectedUomName = name;
        if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerDetails() != null
                && !customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold(
                allFeaturesResponse.getResult().getAllowOnHoldPostingOrder())) {
            if (isQuantityPopup) {
                // With isBuyInPopUp set, the limit checks are skipped and the item goes straight
                // to addItemToCart.
                if (isBuyInPopUp) {
                    showProgressbar();
                    mProduct.setUOMID(unitID);
                    addItemToCart(isBuyInPopup, productId, quantityValue, unitID, price, isSpecialPrice, mProduct.getStockQuantity(), getTotalUnits(mProduct.getDynamicUOM(), unitID));
                } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null &&
                        customerFeatures.getResult().getCustomerFeatures().isMaxOQ() && customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                    // The limits here are read from the list entry and null-checked before
                    // comparing; a nonzero maxOQ that is exceeded opens the CommonUtils maximum
                    // dialog, whose callback adds the accepted quantity.
                    if (mProductsList.get(position) != null && mProductsList.get(position).getMaxOQ() != null && quantityValue > mProductsList.get(position).getMaxOQ() &&
                            mProductsList.get(position).getMaxOQ() != 0) {
                        CommonUtils.setMaxOrderQuantity(getActivity(), position, product, null, unitID, price, quantityValue, productId, false, isSpecialPrice, null, null,
                                null, true, productAdapter, false, isBuyInPopup, new AddToCartCallBack() {
                                    @Override
                                    public void productAddToCart(Integer position, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItems, Integer unitID, Double price, float quantityValue, Integer productId, boolean isQitemClip, Boolean isSpecialPrice, boolean isBuyInPopup) {
                                        mProduct.setUOMID(unitID);
                                        showProgressbar();
                                        addItemToCart(isBuyInPopup, productId, quantityValue, unitID, price, isSpecialPrice, mProduct.getStockQuantity(), getTotalUnits(mProduct.getDynamicUOM(), unitID));
                                    }
                                });
                    } else if (mProductsList.get(position) != null && mProductsList.get(position).getMinOQ() != null && quantityValue < mProductsList.get(position).getMinOQ()) {
                        CommonUtils.setMinOrderQuantity(getActivity(), position, product, null, unitID, price, quantityValue, productId, false, isSpecialPrice, null, null,
                                null, true, productAdapter, false, isBuyInPopup, new AddToCartCallBack() {
                                    @Override
                                    public void productAddToCart(Integer position, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItems, Integer unitID, Double price, float quantityValue, Integer productId, boolean isQitemClip, Boolean isSpecialPrice, boolean isBuyInPopup) {
                                        mProduct.setUOMID(unitID);
                                        showProgressbar();
                                        addItemToCart(isBuyInPopup, productId, quantityValue, unitID, price, isSpecialPrice, mProduct.getStockQuantity(), getTotalUnits(mProduct.getDynamicUOM(), unitID));
                                    }
                                });
                    } else {
                        showProgressbar();
                        mProduct.setUOMID(unitID);
                        addItemToCart(isBuyInPopup, productId, quantityValue, unitID, price, isSpecialPrice, mProduct.getStockQuantity(), getTotalUnits(mProduct.getDynamicUOM(), unitID));
                    }
                } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null &&
                        customerFeatures.getResult().getCustomerFeatures().isMaxOQ()) {
                    // With only the maximum enabled, the check tests mProduct for null and
                    // compares against the list entry's maxOQ.
                    if (mProduct != null && quantityValue > mProductsList.get(position).getMaxOQ() &&
                            mProductsList.get(position).getMaxOQ() != 0) {
                        CommonUtils.setMaxOrderQuantity(getActivity(), position, product, null, unitID, price, quantityValue, productId, false, isSpecialPrice, null, null,
                                null, true, productAdapter, false, isBuyInPopup, new AddToCartCallBack() {
                                    @Override
                                    public void productAddToCart(Integer position, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItems, Integer unitID, Double price, float quantityValue, Integer productId, boolean isQitemClip, Boolean isSpecialPrice, boolean isBuyInPopup) {
                                        mProduct.setUOMID(unitID);
                                        showProgressbar();
                                        addItemToCart(isBuyInPopup, productId, quantityValue, unitID, price, isSpecialPrice, mProduct.getStockQuantity(), getTotalUnits(mProduct.getDynamicUOM(), unitID));
                                    }
                                });
                    } else {
                        showProgressbar();
                        mProduct.setUOMID(unitID);
                        addItemToCart(isBuyInPopup, productId, quantityValue, unitID, price, isSpecialPrice, mProduct.getStockQuantity(), getTotalUnits(mProduct.getDynamicUOM(), unitID));
                    }
                } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null &&
                        customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                    // With only the minimum enabled, the comparison uses mProduct's own minOQ,
                    // after checking it for null.
                    if (mProduct != null && mProduct.getMinOQ() != null && quantityValue < mProduct.getMinOQ()) {
                        CommonUtils.setMinOrderQuantity(getActivity(), position, product, null, unitID, price, quantityValue, productId, false, isSpecialPrice, null, null,
                                null, true, productAdapter, false, isBuyInPopup, new AddToCartCallBack() {
                                    @Override
                                    public void productAddToCart(Integer position, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItems, Integer unitID, Double price, float quantityValue, Integer productId, boolean isQitemClip, Boolean isSpecialPrice, boolean isBuyInPopup) {
                                        mProduct.setUOMID(unitID);
                                        showProgressbar();
                                        addItemToCart(isBuyInPopup, productId, quantityValue, unitID, price, isSpecialPrice, mProduct.getStockQuantity(), getTotalUnits(mProduct.getDynamicUOM(), unitID));
                                    }
                                });
                    } else {
                        showProgressbar();
                        mProduct.setUOMID(unitID);
                        addItemToCart(isBuyInPopup, productId, quantityValue, unitID, price, isSpecialPrice, mProduct.getStockQuantity(), getTotalUnits(mProduct.getDynamicUOM(), unitID));
                    }
                } else {
                    showProgressbar();
                    mProduct.setUOMID(unitID);
                    addItemToCart(isBuyInPopup, productId, quantityValue, unitID, price, isSpecialPrice, mProduct.getStockQuantity(), getTotalUnits(mProduct.getDynamicUOM(), unitID));
                }
            } else {
                // Without a quantity popup the quantity dialog opens only when the feature flag
                // asks for it; otherwise the quantity passed in is added as it is.
                if (allFeaturesResponse != null && allFeaturesResponse.getResult() != null && allFeaturesResponse.getResult().isIsShowQuantityPopup()) {
                    CommonUtils.quantityValueDialog(getActivity(), position, mProduct, null, price, unitID, productId, 0, null, null, false,
                            false, isSpecialPrice, customerFeatures, productAdapter, false, userType, isBuyInPopup, new QuantityCallBack() {
                                @Override
                                public void setValue(Integer index, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItem, Integer unitID,
                                                     Double price, float quantity, Integer productId, boolean isFromPE, Boolean isSpecial,
                                                     boolean isQuantityPopUp, boolean isBuyInPopUp, boolean isBuyInPopup) {
                                    // The row is refreshed with the dialog's quantity, and either
                                    // outcome adds through addItemToCart with that quantity.
                                    productAdapter.notifyQuantityChanged(index, product);
                                    if (isQuantityPopUp) {
                                        showProgressbar();
                                        mProduct.setUOMID(unitID);
                                        addItemToCart(isBuyInPopup, productId, quantity, unitID, price, isSpecialPrice, mProduct.getStockQuantity(), getTotalUnits(mProduct.getDynamicUOM(), unitID));
                                    } else {
                                        showProgressbar();
                                        mProduct.setUOMID(unitID);
                                        addItemToCart(isBuyInPopup, productId, quantity, unitID, price, isSpecialPrice, mProduct.getStockQuantity(), getTotalUnits(mProduct.getDynamicUOM(), unitID));
                                    }
                                }
                            });
                } else {
                    showProgressbar();
                    mProduct.setUOMID(unitID);
                    // Setting the quantity here lets productAddedSuccessfully word the message
                    // from the amount actually sent.
                    mProduct.setQuantity(quantityValue);
                    addItemToCart(isBuyInPopup, productId, quantityValue, unitID, price, isSpecialPrice, mProduct.getStockQuantity(), getTotalUnits(mProduct.getDynamicUOM(), unitID));
                }
            }
        } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null
                && !customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) {
            showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
        } else {
            // On hold with browsing enabled: the same dialogs run so limits are still explained,
            // but their callbacks and the in-range paths only show the browsing message; nothing
            // reaches the cart.
            if (isQuantityPopup) {
                if (isBuyInPopUp) {
                    showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null &&
                        customerFeatures.getResult().getCustomerFeatures().isMaxOQ() && customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                    if (mProductsList.get(position) != null && mProductsList.get(position).getMaxOQ() != null && quantityValue > mProductsList.get(position).getMaxOQ() &&
                            mProductsList.get(position).getMaxOQ() != 0) {
                        CommonUtils.setMaxOrderQuantity(getActivity(), position, product, null, unitID, price, quantityValue, productId, false, isSpecialPrice, null, null,
                                null, true, productAdapter, false, isBuyInPopup, new AddToCartCallBack() {
                                    @Override
                                    public void productAddToCart(Integer position, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItems, Integer unitID, Double price, float quantityValue, Integer productId, boolean isBuyInPopup, Boolean isSpecialPrice, boolean isQitemClip) {
                                        showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                                    }
                                });
                    } else if (mProductsList.get(position) != null && mProductsList.get(position).getMinOQ() != null && quantityValue < mProductsList.get(position).getMinOQ()) {
                        CommonUtils.setMinOrderQuantity(getActivity(), position, product, null, unitID, price, quantityValue, productId, false, isSpecialPrice, null, null,
                                null, true, productAdapter, false, isBuyInPopup, new AddToCartCallBack() {
                                    @Override
                                    public void productAddToCart(Integer position, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItems, Integer unitID, Double price, float quantityValue, Integer productId, boolean isBuyInPopup, Boolean isSpecialPrice, boolean isQitemClip) {
                                        showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                                    }
                                });
                    } else {
                        showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                    }
                } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null &&
                        customerFeatures.getResult().getCustomerFeatures().isMaxOQ()) {
                    if (mProduct != null && quantityValue > mProductsList.get(position).getMaxOQ()
                            && mProductsList.get(position).getMaxOQ() != 0) {
                        CommonUtils.setMaxOrderQuantity(getActivity(), position, product, null, unitID, price, quantityValue, productId, false, isSpecialPrice, null, null,
                                null, true, productAdapter, false, isBuyInPopup, new AddToCartCallBack() {
                                    @Override
                                    public void productAddToCart(Integer position, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItems, Integer unitID, Double price, float quantityValue, Integer productId, boolean isBuyInPopup, Boolean isSpecialPrice, boolean isQitemClip) {
                                        showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                                    }
                                });
                    } else {
                        showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                    }
                } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null &&
                        customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                    if (mProduct != null && mProduct.getMinOQ() != null && quantityValue < mProduct.getMinOQ()) {
                        CommonUtils.setMinOrderQuantity(getActivity(), position, product, null, unitID, price, quantityValue, productId, false, isSpecialPrice, null, null,
                                null, true, productAdapter, false, isBuyInPopup, new AddToCartCallBack() {
                                    @Override
                                    public void productAddToCart(Integer position, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItems, Integer unitID, Double price, float quantityValue, Integer productId, boolean isBuyInPopup, Boolean isSpecialPrice, boolean isQitemClip) {
                                        showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                                    }
                                });
                    } else {
                        showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                    }
                } else {
                    showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                }
            } else {
                // Even when the quantity popup opens here, the chosen quantity leads only to the
                // browsing message for an on-hold customer.
                if (allFeaturesResponse != null && allFeaturesResponse.getResult() != null && allFeaturesResponse.getResult().isIsShowQuantityPopup()) {
                    CommonUtils.quantityValueDialog(getActivity(), position, mProduct, null, price, unitID, productId, 0, null, null, false,
                            false, isSpecialPrice, customerFeatures, productAdapter, false, userType, isBuyInPopup, new QuantityCallBack() {
                                @Override
                                public void setValue(Integer index, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItem, Integer unitID,
                                                     Double price, float quantity, Integer productId, boolean isBuyInPopup, Boolean isSpecialPrice,
                                                     boolean isQuantityPopUp, boolean isBuyInPopUp, boolean isFromPE) {
                                    productAdapter.notifyQuantityChanged(index, product);
                                    if (isQuantityPopUp) {
                                        showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                                    } else {
                                        showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                                    }
                                }
                            });
                } else {
                    showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard setting from the arguments is applied on the first resume only; clearing
        // the flag stops later resumes from repeating it.
        Utilities.showHideKeyboard(keyboard);
        keyboard = false;
        // The header is reapplied on each resume so returning to this fragment restores the back
        // icon and search title.
        setHeaderBarleftIcon(R.drawable.back);
        setHeaderBarTitle(getString(R.string.tittle_product_search));
    }

    /**
     * Final step before the presenter's addToCart: an optional buy-in confirmation, then, when the
     * backorder feature is on, a stock check. The requested quantity times the units per unit of
     * measure is compared with stock. Example: 3 cartons of 12 is 36; with stock 30 the backorder
     * dialog offers 30 / 12 = 2.5 cartons, and with stock 40 all 3 are added.
     */
    private void addItemToCart(boolean isBuyInPopup, final Integer productId, final float quantityValue, final Integer unitID,
    final Double price, final Boolean isSpecialPrice, final float stockQuantity, Float totalItemQuantity) {
        if (isBuyInPopup) {
            ShowBuyInProductCustomDialog(getString(R.string.app_name), getString(R.string.buy_in_message), new OnAlertDialogFragmentListener() {
                @Override
                public void onPositiveButtonClick(int dialogType) {
                    // Runs on buy-in confirmation; the backorder comparison matches the branch
                    // without a buy-in.
                    if (allFeaturesResponse.getResult().getIsBackorder()) {
                        float totalQuantity = quantityValue * totalItemQuantity;
                        if (totalQuantity > stockQuantity) {
                            // Some stock remains, so the backorder dialog offers the stock
                            // converted back into the chosen unit.
                            if (stockQuantity > 0) {
                                CommonUtils.showBackorderDialog(getActivity(), stockQuantity + "", new Callback() {
                                    @Override
                                    public void update(String props) {
                                        productListPresentor.addToCart(productId, stockQuantity / totalItemQuantity, unitID, price, isRepUser, isSpecialPrice);
                                    }
                                });
                            } else {
                                // With no stock at all, nothing is added, and progress is hidden
                                // because no presenter call will do it.
                                CommonUtils.showNoStockAvailble(getActivity());
                                hideProgressbar();
                            }

                        } else {
                            productListPresentor.addToCart(productId, quantityValue, unitID, price, isRepUser, isSpecialPrice);
                        }
                    } else {
                        productListPresentor.addToCart(productId, quantityValue, unitID, price, isRepUser, isSpecialPrice);
                    }
                }

                @Override
                public void onNegativeButtonClick(int dialogType) {
                    // Declining the buy-in hides the progress the caller showed and closes the
                    // swiped row.
                    hideProgressbar();
                    productAdapter.swipeClose();
                }

                @Override
                public void onBackPress(int dialogType) {

                }

                @Override
                public void onNeutralizeButtonClick(int dialogType) {

                }

                @Override
                public void interfaceAttachError(int dialogType, String message) {

                }
            }, 1);
        } else {
            // Without a buy-in, the same backorder comparison runs immediately.
            if (allFeaturesResponse.getResult().getIsBackorder()) {
                float totalQuantiy = quantityValue * totalItemQuantity;
                if (totalQuantiy > stockQuantity) {
                    if (stockQuantity > 0) {
                        CommonUtils.showBackorderDialog(getActivity(), stockQuantity + "", new Callback() {
                            @Override
                            public void update(String props) {
                                // The reduced quantity is stored on mProduct first, so the success
                                // message reports the amount actually added.
                                mProduct.setQuantity(stockQuantity / totalItemQuantity);
                                productListPresentor.addToCart(productId, stockQuantity / totalItemQuantity, unitID, price, isRepUser, isSpecialPrice);
                            }
                        });
                    } else {
                        CommonUtils.showNoStockAvailble(getActivity());
                        hideProgressbar();
                    }
                } else {
                    productListPresentor.addToCart(productId, quantityValue, unitID, price, isRepUser, isSpecialPrice);
                }
            } else {
                productListPresentor.addToCart(productId, quantityValue, unitID, price, isRepUser, isSpecialPrice);
            }
        }
    }

    /**
     * Returns how many base units one of the given unit of measure holds, used to compare orders
     * with stock. The default is 1.0 when the list is null or no entry matches. Example: a carton
     * entry with quantityPerUnit 12 returns 12.
     */
    private Float getTotalUnits (List<GetProductListResponse.DynamicUOM> dynamicUOMList, Integer unitId){
        Float totalQuantity = 1.0F;
        if (null != dynamicUOMList) {
            for (int i = 0; i < dynamicUOMList.size(); i++) {
                if (dynamicUOMList.get(i).getUOMID() == unitId){
                    return dynamicUOMList.get(i).getQuantityPerUnit();
                }
            }
        }
        return totalQuantity;
    }

    /**
     * The remaining view callbacks have empty bodies, so presenter calls to them have no effect on
     * this screen.
     */
    @Override
    public void onFailed(String message) {

    }

    @Override
    public void setFilterAdapter(FilterAdapter filterAdapter) {

    }

    @Override
    public void noFilter() {

    }

    @Override
    public void selectFilter(Integer category, int subCategnoryIID) {

    }

    @Override
    public void setPantryListSorting(Integer[] sorting, Integer sortBy) {

    }

    @Override
    public void noPantryExist(String message) {

    }

    @Override
    public void onDeleteSucces(int position) {

    }

    @Override
    public void showDeleteSavedMessage(String message) {

    }

    @Override
    public void deleteItemFromFavPantry(Integer completeListItemId, String message, int position) {

    }

    @Override
    public void amendSavedOrder() {

    }

    @Override
    public void amendOrderFail(String message) {

    }

    /**
     * Cart value updates are ignored here; the badge is driven by getCount instead.
     */
    @Override
    public void getCartValue(Integer cartValue) {

    }

    /**
     * No navigation to the cart screen happens from this fragment when this callback is called.
     */
    @Override
    public void goToCartScreen() {

    }
}
