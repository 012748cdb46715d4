package com.tortario.android.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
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
import com.tortario.android.interfaces.OnStartDragListener;
import com.tortario.android.model.AllFeaturesResponse;
import com.tortario.android.model.GetCustomerFeatureResponse;
import com.tortario.android.model.GetProductListResponse;
import com.tortario.android.model.GetTempCartItemsResponse;
import com.tortario.android.presentor.ProductListPresenter;
import com.tortario.android.utils.CommonUtils;
import com.tortario.android.utils.Constants;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.utils.SimpleItemTouchHelperCallback;
import com.tortario.android.utils.Utilities;
import com.tortario.android.view.AddToCartCallBack;
import com.tortario.android.view.Callback;
import com.tortario.android.view.DatePickerDialogCallBack;
import com.tortario.android.view.DeleteSavedOrderCallBack;
import com.tortario.android.view.ProductListView;
import com.tortario.android.view.QuantityCallBack;

import java.util.List;

public class PantryListFragment extends BaseFragment implements ProductListView, MainActivity.OnRightIconClick, MainActivity.OnSaveRightIconClick,
        DatePickerDialogCallBack , View.OnTouchListener, OnStartDragListener {
    //Stores the filter id selected
    private int filterID = 0;
    //Stores the Productlist Fragment view
    private View mProductListView;
    //Stores the ItemTouchHelper used for sorting the list
    private ItemTouchHelper itemTouchHelper;
    //Stores the RecyclerView instances for the products and the filters
    private RecyclerView rvProductList, rvFilterList;
    //Stores the objects of all the product related response from the server
    private GetProductListResponse products;
    //Stores the product list returned from the server
    private List<GetProductListResponse.Product> mProductsList;
    //Stores the product the user is currently working with
    private GetProductListResponse.Product mProduct;
    //Stores the onHoldPurchaseOrder, backOrder, browseModeForHeldCustomers, isAllowQuantityPopup etc permission
    private AllFeaturesResponse allFeaturesResponse;
    //Stores the customer features and details
    private GetCustomerFeatureResponse customerFeatures;
    //Stores the adapter associated to rvProductList
    private ProductsAdapter productAdapter;
    //Stores the favId selected, the selected position and the paging values
    private int favId = 0, position, currentPage, pageSize, totalPage, pageIndex;
    //Stores an instance of ProductListPresenter
    private ProductListPresenter productListPresentor;
    //Stores whether the user is a rep and whether a page is being loaded
    private boolean isRepUser, loading;
    //Stores the instance of SearchView
    private SearchView searchView;
    // Storing  the instance of linear layout manager
    private LinearLayoutManager mLayoutManager;
    // Stores the text entered in the SearchView
    private String searchText;
    // Stores the text for filtering product list
    private String filterText = "";
    // Stores the uomName selected for the product
    private String selectedUomName;
    // Stores the textView instance which displays the text "No products found"
    private TextView txtNoProduct;
    // Stores the button instance which is used to navigate to the categories. This button adds the items to default pantry.
    private Button btnAddItemToDefPantry;

    public void swipeClose() {
        if(productAdapter!= null) {
            productAdapter.swipeClose();
        }
    }
    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // ADJUST_PAN pans the window for the keyboard instead of resizing it, so the list is not
        // squeezed.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Inflating with a null parent ignores the root's layout params from XML; the base class
        // attaches the returned view.
        mProductListView = inflater.inflate(R.layout.frag_product_list, null);
        findViews();
        return mProductListView;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()){
            case R.id.btnAddItem:
                //Open the categories for adding items to the default pantry
                Bundle bundle = new Bundle();
                // The flag is set both in the arguments and through
                // setIsFromAddItemToDefaultPantry, so both the categories screen and the base
                // class see it.
                bundle.putBoolean("isFromAddItemToDefaultPantry", true);
                setIsFromAddItemToDefaultPantry(true);
                Fragment categoriesFragment = new CategoriesFragment();
                categoriesFragment.setArguments(bundle);
                replaceFragment(R.id.activity_main_container_frame, categoriesFragment, CategoriesFragment.class.getSimpleName(), true, getActivity());
                // Collapsing the search view and casting to MainActivity are wrapped, so a failure
                // here does not stop the navigation already made.
                try {
                    searchView.onActionViewCollapsed();
                    ((MainActivity) getActivity()).setItemsVisibility(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
    /*
     * This method is executed when invoked by the view
     * Initialise the variables used in our fragment
     * Perform the actions required when the fragment is loaded.
     * */

    private void findViews() {
        // Paging starts from page 0 with the fixed page size each time the view is built.
        pageSize = Constants.PAGE_SIZE;
        setHeaderBarleftIcon(R.drawable.ic_sidemenu_menu);
        hideForwardMenu();
        setHeaderBarTitle(getString(R.string.order));
        hideSearchMenu();
        showSearchBar();
        allFeaturesResponse = (AllFeaturesResponse) Utilities.getInstance(getActivity()).readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_FEATURE);
        rvProductList = (RecyclerView) mProductListView.findViewById(R.id.rvProductList);
        rvFilterList = (RecyclerView) mProductListView.findViewById(R.id.rvFiltert);
        txtNoProduct = (TextView) mProductListView.findViewById(R.id.txtNoProduct);
        btnAddItemToDefPantry = (Button) mProductListView.findViewById(R.id.btnAddItem);
        currentPage = 0;
        pageIndex = 0;

        // Any stored user type other than Constants.KEY_ROLE counts as a rep user, and that flag
        // is passed to every list, cart and saved-order request.
        if(PreferenceHandler.readString(getActivity(), PreferenceHandler.USER_TYPE,
                "").equals(Constants.KEY_ROLE)) {
            isRepUser = false;
        }else{
            isRepUser = true;
        }

        //Apply font format from assets folder to views / controls
        btnAddItemToDefPantry.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Light_0.ttf"));

        /*Configuring the rvProductList and setting the linearlayoutmanager*/
        mLayoutManager = new LinearLayoutManager(getContext());

        rvProductList.setLayoutManager(mLayoutManager);
        //Set the layout of rvFilterList
        LinearLayoutManager horizontalManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        rvFilterList.setLayoutManager(horizontalManager);

        /*Check if the the fragment is loaded from the Favourite List*/
        try {
            // Without arguments the lookup throws and the catch falls back to the default list
            // with the side menu icon; getInt also yields 0 when the key is absent, which is
            // treated the same way by the favId checks below.
            favId = getArguments().getInt(Constants.KEY_PANTRY_ID);
            setHeaderBarTitle(getArguments().getString(Constants.KEY_PANTRY_NAME));
            setHeaderBarleftIcon(R.drawable.back);
        } catch (Exception e) {
            favId = 0;
            setHeaderBarleftIcon(R.drawable.ic_sidemenu_menu);
        }
        //Instantiate the ProductListPresentor and pass the favId as one of the parameter
        productListPresentor = new ProductListPresentorImpl(getActivity(), itemTouchHelper, rvProductList, false, this, this, favId, false);

        //Get  all the customer related features
        customerFeatures = (GetCustomerFeatureResponse) Utilities.getInstance(getActivity())
                .readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_CUSTOMER_FAETURE);

        // Adding items to the default list is offered only when the feature is on and no specific
        // list id was passed.
        if(customerFeatures != null && customerFeatures.getResult()!= null && customerFeatures.getResult().getCustomerFeatures()!= null && customerFeatures.getResult().getCustomerFeatures().isAddItemToDefaultPantry() && favId == 0){
            btnAddItemToDefPantry.setVisibility(View.VISIBLE);
        }
        if(customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures()!= null && customerFeatures.getResult().getCustomerFeatures().isCopyPantryEnabled()) {
            showRightIcon();
        }
        showMenuCartIcon();
        showOptionMenu();
        hideLogoutMenu();
        showProgressbar();

        //Get the filters provided by the server to the customers for focussed products
        productListPresentor.getFilters();

        //Call the method of ProductListPresentor implementor for getting the order items
        productListPresentor.getProductPantryList(filterID,favId,isRepUser,currentPage,pageSize,searchText);
        productListPresentor.getCartCount(isRepUser);
        //Assigning shared instance of search view to the custom searchbar
        search(((MainActivity) getActivity()).setSearchBar());
        hideSearchMenu();
        //Assigning click listener for right button in the custom header
        setOnRightIconClickListener(this);
        setOnSaveRightIconClickListener(this);
        //All the on click of button
        btnAddItemToDefPantry.setOnClickListener(this);
        //Check for isShowProductClasses and hide or show rvFilterList based on isShowProductClasses
        rvFilterList.setVisibility(allFeaturesResponse != null && allFeaturesResponse.getResult() != null && allFeaturesResponse.getResult().getIsShowProductClasses() != null && allFeaturesResponse.getResult().getIsShowProductClasses() ? View.VISIBLE : View.GONE);

        //Implementation of paging for service call.
        rvProductList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any scroll takes focus from the search view, which hides its keyboard.
                searchView.clearFocus();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView,
                                   int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int visibleItemCount = mLayoutManager.getChildCount();
                int totalItemCount = mLayoutManager.getItemCount();
                int firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
                // Pagination trigger: the next page is requested once the last row is on screen,
                // i.e. when the count of rows off-screen below the first visible row reaches zero.
                // Example: 20 items with 8 on screen loads at first visible position 12 (20 - 8 <=
                // 12), but not at 11.
                if (!loading && (totalItemCount - visibleItemCount)
                        <= (firstVisibleItem)) {
                    // totalPage comes from the last response in setAdapter and stays 0 until the
                    // first page arrives, so no scroll-driven request is made before then.
                    if (currentPage < totalPage) {
                        if (productAdapter != null) {
                            productAdapter.addLoadingFooter();
                        }
                        productListPresentor.getProductPantryList(filterID, favId, isRepUser, currentPage, pageSize, searchText);
                        // The loading flag blocks repeat requests while the finger keeps
                        // scrolling; only incrementPage clears it again, so a page request that
                        // never calls back leaves paging stopped.
                        loading = true;
                    }
                }
            }
        });
        ((MainActivity) getActivity()).setSelectedFragment(this);
    }

    /*
     * This method is used to set the ProductAdapter to the ProductActivity
     * @param productsAdapter - is the data source for the products
     * */
    @Override
    public void setAdapter(ProductsAdapter productsAdapter, GetProductListResponse getProductListResponse) {
        //Check for Pantry Sorting Permission based on the role level
        if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isPantrySorting()){
            initSwipe(productsAdapter);
        }
        // The loading footer added by the scroll listener is removed before the new page is bound.
        productsAdapter.removeLoadingFooter();
        this.productAdapter = productsAdapter;
      //  assign the ProductList in a local product list varible
        this.mProductsList = getProductListResponse.getResult().getProducts();
        //assign the ProductList object result in a local varibale
        this.products = getProductListResponse;
        //hide the textview displaying the text "No products found"
        txtNoProduct.setVisibility(View.GONE);
        rvProductList.setVisibility(View.VISIBLE);
        //set the adapter to the RecyclerView
        rvProductList.setAdapter(productsAdapter);
        // The saved-order icon needs a non-zero saved order, the save feature, and an empty search
        // field (the search view is kept expanded, so it never reports itself iconified).
        if(getProductListResponse.getResult().getSavedOrder() != 0){
            if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isSaveOrder() &&
                    searchView.getQuery().length() == 0) {
                showSaveRightIcon();
            }
        }
        //Hide the loading indicator after a slight delay
        Thread mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The progress indicator is hidden about half a second after binding, on a
                    // separate thread, so the list is already on screen when it goes away.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                hideProgressbar();
            }
        });
        mThread.start();

        // The page total is refreshed from every response, and the scroll listener stops
        // requesting once currentPage reaches it.
        totalPage = getProductListResponse.getResult().getTotalPages();
        pageIndex++;
    }

    /*
     * This method is used to show any message fetched from the server to the user
     * @param message - is the message to aknowledge the user
     * */
    @Override
    public void showMessage(String message) {
        hideProgressbar();
        // With several pages and an adapter attached only the loading footer is removed, keeping
        // rows already shown; otherwise the list is hidden and the empty text is shown.
        if(totalPage > 1 && rvProductList.getAdapter() != null) {
            ((ProductsAdapter) rvProductList.getAdapter()).removeLoadingFooter();
        }else{
            rvProductList.setVisibility(View.GONE);
            txtNoProduct.setVisibility(View.VISIBLE);
        }
        searchView.clearFocus();
        showDialog(getString(R.string.app_name), message);
    }

    /*
     * This method is used to set the FilterAdater to the filter RecyclerView i.e rvFilterList
     * @param filterAdapter - is the data source for the filters
     * */
    @Override
    public void setFilterAdapter(FilterAdapter filterAdapter) {
        rvFilterList.setAdapter(filterAdapter);
    }

    /*
     * This method is used to hide the rvFilterList  from the project view
     * */
    @Override
    public void noFilter() {
        rvFilterList.setVisibility(View.GONE);
    }

    /*
     * This method is executed on the selection of filter from the filterAdapter
     * @param filterId - is the id of the filter which is tapped
     * @param index - is the index of the filter which is taped
     * */
    @Override
    public void selectFilter(Integer filterId, int index) {
        // The adapter is detached and its data cleared first, so the new filter's results replace
        // the old rows instead of being appended to them.
        filterID = filterId;
        showProgressbar();
        searchView.setIconified(true);
        rvProductList.setAdapter(null);
        if(productAdapter!=null) {
            productAdapter.clearData();
        }
        rvFilterList.scrollToPosition(index);
        // Paging restarts: the request is made for page 0.
        currentPage = 0;
        loading = false;
        productListPresentor.getProductPantryList(filterID, favId, isRepUser,0, pageSize, searchText);
    }


    /*
     * This method is executed on the selection of from the productList
     * @param mProduct - is the product is selected by the user
     * @param position - is int value representing the index of the product
     * */
    @Override
    public void addToFavList(GetProductListResponse.Product mProduct, int position) {
        this.position = position;
        this.mProduct = mProduct;
        // Only customers not on hold may add to a list; the check uses the first customer detail
        // entry and the on-hold posting flag.
        if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerDetails() != null && customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold(allFeaturesResponse.getResult().getAllowOnHoldPostingOrder()) != null && !customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold(allFeaturesResponse.getResult().getAllowOnHoldPostingOrder())) {
            productListPresentor.addToFavList(mProduct.getProductID());
        } else {
            if ((customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && !customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) || (customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust())) {
                showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                productAdapter.swipeClose();
            }

        }
    }

    /*
     * This method is used to check the buy in product and show an alert dialog for confirming the same
     * @param mProduct - is the product selected by the user
     * @param productID - is the id associated with the selected product
     * @param quantity - is the quantity selected by the user for the product
     * @param priceUOMID - is rhe price unit id associated with the product
     * @param price - is the price for the product selected by the user
     * @param position - is int value representing the index of the product
     * */
    @Override
    public void showBuyInPopUp(GetProductListResponse.Product mProduct, final Integer productID, final float quantity,
                               final Integer priceUOMID, final Double price, int position, final Boolean specialPrice, final String selectedUomName) {
        this.position = position;
        this.mProduct = mProduct;
        this.selectedUomName = selectedUomName;
        // Action id 1 is passed to the dialog. Confirming sends the add straight to the presenter,
        // without the backorder checks in addItemToCart.
        ShowBuyInProductCustomDialog(getString(R.string.app_name), getString(R.string.buy_in_message), new OnAlertDialogFragmentListener() {
            @Override
            public void onNeutralizeButtonClick(int actionId) {
            }

            @Override
            public void onNegativeButtonClick(int actionId) {
                // Declining hides the progress indicator and closes the swiped row, since no
                // request follows.
                hideProgressbar();
                productAdapter.swipeClose();
            }

            @Override
            public void onPositiveButtonClick(int actionId) {
                //Call the method of  ProductListPresentor implementor for adding the items to the cart
                PantryListFragment.this.mProduct.setQuantity(quantity);
                productListPresentor.addToCart(productID, quantity, priceUOMID, price, isRepUser, specialPrice);
            }

            @Override
            public void onBackPress(int actionId) {
            }

            @Override
            public void interfaceAttachError(int error, String message) {

            }
        }, 1);
    }

    /*
     * This method is used to check the if the product needs to be added to the cart or a maxOQ or minOQ should be applied and show an appropriate alert dialog for it
     * @param mProduct - is the product selected by the user
     * @param productID - is the id associated with the selected product
     * @param quantity - is the quantity selected by the user for the product
     * @param priceUOMID - is rhe price unit id associated with the product
     * @param price - is the price for the product selected by the user
     * @param position - is int value representing the index of the product
     * @param specialPrice - is Boolean value that represents if the product has a special price enabled by the user
     * */
    @Override
    public void addToCart(final GetProductListResponse.Product mProduct, final Integer productID, final float quantity,
                          final Integer priceUOMID, final Double price, int position, final Boolean specialPrice, final String selectedUomName) {
        this.position = position;
        this.mProduct = mProduct;
        this.selectedUomName = selectedUomName;
        // The entered quantity is written to the product and the row is refreshed before any hold
        // or limit check, so the row shows it even if the add is refused or adjusted later.
        mProduct.setQuantity(quantity);
        productAdapter.notifyQuantityChanged(position, mProduct);
        //Check if the customer is on hold
        if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerDetails() != null && customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold(allFeaturesResponse.getResult().getAllowOnHoldPostingOrder()) != null && !customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold(allFeaturesResponse.getResult().getAllowOnHoldPostingOrder())) {
            //Checking if the customer has maxOQ and MOQ set to him from the panel
            if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMaxOQ() && customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                //Checking if the quantity selected by the user is greater than the maxOQ product and whether the selected product has a maxOQ and is not zero
                if (mProduct != null && mProduct.getMaxOQ(priceUOMID) != null && quantity > mProduct.getMaxOQ(priceUOMID) && mProduct.getMaxOQ(priceUOMID) != 0.0) {
                    //Show the method call to the CommonUtils class for setting maxOQ product and if the user proceeds by adding the product to the cart
                    CommonUtils.setMaxOrderQuantity(getActivity(), position, mProduct, null, priceUOMID, price, quantity, productID,
                            false, specialPrice, null, null, null, true, productAdapter, false, false, new AddToCartCallBack() {
                                @Override
                                public void productAddToCart(Integer productID, final GetProductListResponse.Product item, GetTempCartItemsResponse.CartItem cartItem, final Integer spinnerUOMID, final Double price, final float quantity, final Integer productDetailID, final boolean isDuplicate, final Boolean isSpecialPrice, boolean isBuyIn) {
                                    // The dialog may return a different UOM, so the stored product
                                    // takes the UOM chosen there rather than priceUOMID.
                                    PantryListFragment.this.mProduct.setUOMID(spinnerUOMID);
                                    showProgressbar();
                                    // The callback's productDetailID is used as the cart id here,
                                    // not the productID this method was called with.
                                    addItemToCart(false, productDetailID, quantity, spinnerUOMID, price, isSpecialPrice, item.getStockQuantity(), getTotalUnits(item.getDynamicUOM(),spinnerUOMID));
                                }
                            });
                } else {
                    //Checking if the quantity selected by the user is less than the minOQ product and whether the selected product has a minOQ and is not zero
                    if (mProduct != null && mProduct.getMinOQ(priceUOMID) != null && quantity < mProduct.getMinOQ(priceUOMID)) {
                        //Show the method call to the CommonUtils class for setting MinOQ product and if the user proceeds by adding the product to the cart
                        CommonUtils.setMinOrderQuantity(getActivity(), position, mProduct, null, priceUOMID, price, quantity, productID,
                                false, specialPrice, null, null, null, true, productAdapter, false, false, new AddToCartCallBack() {
                                    @Override
                                    public void productAddToCart(Integer productID, final GetProductListResponse.Product item, GetTempCartItemsResponse.CartItem cartItem, final Integer spinnerUOMID, final Double price, final float quantity, final Integer productDetailID, final boolean isDuplicate, final Boolean isSpecialPrice, boolean isBuyIn) {
                                        PantryListFragment.this.mProduct.setUOMID(spinnerUOMID);
                                        showProgressbar();
                                        addItemToCart(false, productDetailID, quantity, spinnerUOMID, price, isSpecialPrice, item.getStockQuantity(), getTotalUnits(item.getDynamicUOM(),spinnerUOMID));
                                    }
                                });
                    } else {
                        showProgressbar();
                        mProduct.setUOMID(priceUOMID);
                        addItemToCart(false, productID, quantity, priceUOMID, price, specialPrice, mProduct.getStockQuantity(),getTotalUnits(mProduct.getDynamicUOM(), priceUOMID));
                    }
                }
                //Checking if the customer has maxOQ and not  MOQ set to him from the panel
            } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMaxOQ()) {
                //Checking if the quantity selected by the user is greater than the maxOQ product and whether the selected product has a maxOQ and is not zero
                if (mProduct != null && mProduct.getMaxOQ(priceUOMID) != null && quantity > mProduct.getMaxOQ(priceUOMID) && mProduct.getMaxOQ(priceUOMID) != 0.0) {
                    //Show the method call to the CommonUtils class for setting maxOQ product and if the user proceeds by adding the product to the cart
                    CommonUtils.setMaxOrderQuantity(getActivity(), position, mProduct, null, priceUOMID, price, quantity, productID,
                            false, specialPrice, null, null, null, true, productAdapter, false, false, new AddToCartCallBack() {
                                @Override
                                public void productAddToCart(Integer productID, final GetProductListResponse.Product item, GetTempCartItemsResponse.CartItem cartItem, final Integer spinnerUOMID, final Double price, final float quantity, final Integer productDetailID, final boolean isDuplicate, final Boolean isSpecialPrice, boolean isBuyIn) {
                                    PantryListFragment.this.mProduct.setUOMID(spinnerUOMID);
                                    showProgressbar();
                                    addItemToCart(false, productDetailID, quantity, spinnerUOMID, price, isSpecialPrice, item.getStockQuantity(), getTotalUnits(item.getDynamicUOM(),spinnerUOMID));
                                }
                            });
                } else {
                    showProgressbar();
                    mProduct.setUOMID(priceUOMID);
                    addItemToCart(false, productID, quantity, priceUOMID, price, specialPrice, mProduct.getStockQuantity(),getTotalUnits(mProduct.getDynamicUOM(), priceUOMID));
                }
                //Checking if the customer has MOQ and not  maxOQ set to him from the panel
            } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                //Checking if the quantity selected by the user is less than the minOQ product
                if (mProduct != null && quantity < mProduct.getMinOQ(priceUOMID)) {
                    //Show the method call to the CommonUtils class for setting MinOQ product and if the user proceeds by adding the product to the cart
                    CommonUtils.setMinOrderQuantity(getActivity(), position, mProduct, null, priceUOMID, price, quantity, productID,
                            false, specialPrice, null, null, null, true, productAdapter, false, false, new AddToCartCallBack() {
                                @Override
                                public void productAddToCart(Integer productID, final GetProductListResponse.Product item, GetTempCartItemsResponse.CartItem cartItem, final Integer spinnerUOMID, final Double price, final float quantity, final Integer productDetailID, final boolean isDuplicate, final Boolean isSpecialPrice, boolean isBuyIn) {
                                    PantryListFragment.this.mProduct.setUOMID(spinnerUOMID);
                                    showProgressbar();
                                    addItemToCart(false, productDetailID, quantity, spinnerUOMID, price, isSpecialPrice, item.getStockQuantity(), getTotalUnits(item.getDynamicUOM(),spinnerUOMID));
                                }
                            });
                } else {
                    showProgressbar();
                    mProduct.setUOMID(priceUOMID);
                    addItemToCart(false, productID, quantity, priceUOMID, price, specialPrice, mProduct.getStockQuantity(),getTotalUnits(mProduct.getDynamicUOM(), priceUOMID));
                }
                //The above conditions to check for maxOQ and MOQ not found and add the selected product to the cart
            } else {
                showProgressbar();
                mProduct.setUOMID(priceUOMID);
                addItemToCart(false, productID, quantity, priceUOMID, price, specialPrice, mProduct.getStockQuantity(),getTotalUnits(mProduct.getDynamicUOM(), priceUOMID));
            }
        } else {
            //Checking if browsing is disabled for customers on hold
            if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && !customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) {
                // With browsing disabled for held customers the user only gets a toast, and the
                // open swipe row is closed.
                showToast(getString(R.string.browsing_app), Toast.LENGTH_LONG);
                productAdapter.swipeClose();
            } else {
                //Checking if the customer has maxOQ and MOQ set to him from the panel
                if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMaxOQ() && customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                    //Checking if the quantity selected by the user is greater than the maxOQ product and whether the selected product has a maxOQ and is not zero
                    if (mProduct != null && mProduct.getMaxOQ(priceUOMID) != null && quantity > mProduct.getMaxOQ(priceUOMID) && mProduct.getMaxOQ(priceUOMID) != 0.0) {
                        //Show the method call to the CommonUtils class for setting maxOQ product
                        CommonUtils.setMaxOrderQuantity(getActivity(), position, mProduct, null, priceUOMID, price, quantity, productID,
                                false, specialPrice, null, null, null, true, productAdapter, false, false, new AddToCartCallBack() {
                                    @Override
                                    public void productAddToCart(Integer productID, final GetProductListResponse.Product item, GetTempCartItemsResponse.CartItem cartItem, final Integer spinnerUOMID, final Double price, final float quantity, final Integer productDetailID, final boolean isDuplicate, final Boolean isSpecialPrice, boolean isBuyIn) {
                                        showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                                    }
                                });
                    } else {
                        //Checking if the quantity selected by the user is less than the minOQ product and whether the selected product has a minOQ
                        if (mProduct != null && mProduct.getMinOQ(priceUOMID) != null && quantity < mProduct.getMinOQ(priceUOMID)) {
                            //Show the method call to the CommonUtils class for setting MinOQ product
                            CommonUtils.setMinOrderQuantity(getActivity(), position, mProduct, null, priceUOMID, price, quantity, productID,
                                    false, specialPrice, null, null, null, true, productAdapter, false, false, new AddToCartCallBack() {
                                        @Override
                                        public void productAddToCart(Integer productID, final GetProductListResponse.Product item, GetTempCartItemsResponse.CartItem cartItem, final Integer spinnerUOMID, final Double price, final float quantity, final Integer productDetailID, final boolean isDuplicate, final Boolean isSpecialPrice, boolean isBuyIn) {
                                            showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                                        }
                                    });
                        } else {
                            showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                        }
                    }
                    //Checking if the customer has maxOQ and not  MOQ set to him from the panel
                } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMaxOQ()) {
                    //Checking if the quantity selected by the user is greater than the maxOQ product and whether the selected product has a maxOQ and is not zero
                    if (mProduct != null && mProduct.getMaxOQ(priceUOMID) != null && quantity > mProduct.getMaxOQ(priceUOMID) && mProduct.getMaxOQ(priceUOMID) != 0.0) {
                        //Show the method call to the CommonUtils class for setting maxOQ product
                        CommonUtils.setMaxOrderQuantity(getActivity(), position, mProduct, null, priceUOMID, price, quantity, productID,
                                false, specialPrice, null, null, null, true, productAdapter, false, false, new AddToCartCallBack() {
                                    @Override
                                    public void productAddToCart(Integer productID, final GetProductListResponse.Product item, GetTempCartItemsResponse.CartItem cartItem, final Integer spinnerUOMID, final Double price, final float quantity, final Integer productDetailID, final boolean isDuplicate, final Boolean isSpecialPrice, boolean isBuyIn) {
                                        showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                                    }
                                });
                    } else {
                        showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                    }
                    //Checking if the customer has MOQ and not  maxOQ set to him from the panel
                } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                    //Checking if the quantity selected by the user is less than the minOQ product
                    if (mProduct != null && quantity < mProduct.getMinOQ(priceUOMID)) {
                        //Show the method call to the CommonUtils class for setting MinOQ product
                        CommonUtils.setMinOrderQuantity(getActivity(), position, mProduct, null, priceUOMID, price, quantity, productID,
                                false, specialPrice, null, null, null, true, productAdapter, false, false, new AddToCartCallBack() {
                                    @Override
                                    public void productAddToCart(Integer productID, final GetProductListResponse.Product item, GetTempCartItemsResponse.CartItem cartItem, final Integer spinnerUOMID, final Double price, final float quantity, final Integer productDetailID, final boolean isDuplicate, final Boolean isSpecialPrice, boolean isBuyIn) {
                                        showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                                    }
                                });
                    } else {
                        showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                    }
                    //The above conditions to check for maxOQ and MOQ not found
                } else {
                    showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                }
            }
        }
    }

    /*
     * This method is called when the product is added to the cart successfully and returns successfully as acknowledged by the server
     * */
    @Override
    public void productAddedSuccessfully() {

        hideProgressbar();
        float _quantity;
        // A quantity of 0 is reported as 1 in the success message.
        if (mProduct.getQuantity() == 0.0) {
            _quantity = 1;
        } else {
            _quantity = mProduct.getQuantity();
        }

        String uomName;
        // With no UOM name chosen, the message wording falls back to the "EA" forms.
        if (selectedUomName == null) {
            uomName = "EA";
        } else {
            uomName = selectedUomName;
        }
        //Pick the message corresponding to the uomname
        String msgHeaderText;
        // EA and EACH share the unit wording, and CTN and CARTON share the carton wording, all
        // compared case-insensitively. Any other UOM name is put into a fixed English sentence.
        if (uomName.equalsIgnoreCase("EA")) {
            // isInCart is read before it is set to true below, so the first add says "added" and
            // later adds of the same product say "updated".
            if (mProduct.isInCart) {
                // Plural wording is used for anything above 1. Example: 1.5 is plural, 1 is
                // singular.
                if (_quantity > 1) {
                    msgHeaderText = getString(R.string.units_update_success);
                } else {
                    msgHeaderText = getString(R.string.unit_update_success);
                }
            } else {
                if (_quantity > 1) {
                    msgHeaderText = getString(R.string.units_added_success);
                } else {
                    msgHeaderText = getString(R.string.unit_added_success);
                }
            }
        } else if (uomName.equalsIgnoreCase("EACH")) {
            if (mProduct.isInCart) {
                if (_quantity > 1) {
                    msgHeaderText = getString(R.string.units_update_success);
                } else {
                    msgHeaderText = getString(R.string.unit_update_success);
                }
            } else {
                if (_quantity > 1) {
                    msgHeaderText = getString(R.string.units_added_success);
                } else {
                    msgHeaderText = getString(R.string.unit_added_success);
                }
            }
        } else if (uomName.equalsIgnoreCase("CTN")) {
            if (mProduct.isInCart) {
                if (_quantity > 1) {
                    msgHeaderText = getString(R.string.cartons_update_success);
                } else {
                    msgHeaderText = getString(R.string.carton_update_success);
                }
            } else {
                if (_quantity > 1) {
                    msgHeaderText = getString(R.string.cartons_add_success);
                } else {
                    msgHeaderText = getString(R.string.carton_add_success);
                }
            }
        } else if (uomName.equalsIgnoreCase("CARTON")) {
            if (mProduct.isInCart) {
                if (_quantity > 1) {
                    msgHeaderText = getString(R.string.cartons_update_success);
                } else {
                    msgHeaderText = getString(R.string.carton_update_success);
                }
            } else {
                if (_quantity > 1) {
                    msgHeaderText = getString(R.string.cartons_add_success);
                } else {
                    msgHeaderText = getString(R.string.carton_add_success);
                }
            }
        } else {
            if (mProduct.isInCart) {
                msgHeaderText = uomName + " update successfully in the cart";
            } else {
                msgHeaderText = uomName + " added successfully in the cart";
            }
        }
        String msg;

        //Check for allowing deimal point
        if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isIsAllowDecimal()) {
            msg = Utilities.roundTwoFloat(_quantity) + " " + msgHeaderText;
        } else {

            msg = Math.round(_quantity) + " " + msgHeaderText;
        }

        productAddedToCartSuccessDialog(mProduct.getProductName(), msg);
        mProduct.setIsInCart(true);
        mProduct.setUOMID(mProduct.getUOMID());
        productAdapter.notifyCartIconChanged(position, mProduct);
        productAdapter.swipeClose();
        // The cart count is fetched again so the cart badge reflects this add.
        productListPresentor.getCartCount(isRepUser);
    }

    /*
     * This method is used to show the calender
     * @param product - is the product selected by the user
     * @param productId - is the id of the product selected by the user
     * @param quantity - is the quantity selected for the product by te user
     * @param unitId - the UOMId converted to unit
     * @param price - is the price of the product
     * @param position - is the index of the product selected by the user
     * @param isNotEnquiry - is enquiry changed by the user to remove and add from product details
     * @param specialPrice - is the boolean value that determines if the product has a special price enabled for the user
     * @param uomName - is String value representing the uomname associated with the selected product
     * */
    @Override
    public void showDatePicker(GetProductListResponse.Product product, Integer productId, float quantity, Integer unitId, Double price, int position, boolean isNotEnquiry, Boolean specialPrice, final String uomName, boolean isAddToCart) {
        Bundle bundle = new Bundle();
        // price, unitId and productId are unboxed into the bundle, so none of them may be null.
        bundle.putDouble(Constants.KEY_PRICE, price);
        bundle.putFloat(Constants.KEY_QUANTITY, quantity);
        bundle.putInt(Constants.KEY_UNIT_ID, unitId);
        bundle.putInt(Constants.KEY_PRODUCTID, productId);
        bundle.putInt("key_position", position);
        bundle.putBoolean(Constants.KEY_IS_QUANTITY, isNotEnquiry);
        // This key ends with a space, and the date picker must read it with exactly the same
        // string.
        bundle.putSerializable("KEY_PRODUCT_LIST ", product);
        bundle.putBoolean(Constants.KEY_IS_SPL_Price, specialPrice);
        bundle.putString(Constants.KEY_UOM_NAME, uomName);
        bundle.putBoolean("KEY_IS_BUY", isAddToCart);
        DatePickerFragment datePickerFragment = new DatePickerFragment();
        datePickerFragment.setDatePickerListener(PantryListFragment.this);
        datePickerFragment.setArguments(bundle);
        addFragment(R.id.activity_main_container_frame, datePickerFragment, DatePickerFragment.class.getSimpleName(), true, getContext());
        try {
            ((MainActivity) getActivity()).setItemsVisibility(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /*
     * This method is called when the productList is empty
     * */
    @Override
    public void noProduct() {
        hideProgressbar();
        if (allFeaturesResponse.getResult().getIsNonFoodVersion()) {
            showDialog(getString(R.string.error), getString(R.string.no_fav_product));
        } else {
            showDialog(getString(R.string.error), getString(R.string.no_product));
        }
    }

    /*
     * This method is used to get the cart count and shown on the cart icon in side burger menu
     * @param cartCount - is the total count of the cart items from the local db
     * */
    @Override
    public void getCount(Integer cartCount) {
        cartCount(cartCount);
    }

    /*
     * This method is used to show the quantity as specified by the user
     * @param mProduct - is the product selected by the user
     * @param index - is the index of the product selected by the user
     * @param unitID - is the id of the unit selected for the product
     * @param productId - is the id value of the product selected by the user
     * @param position - is the index of the product
     * @param price - is the price of the product
     * @param specialPrice - is the boolean value that determines if the product has a special price enabled for the user
     * @param selectedUomName - is String value representing the uomname associated with the selected product
     * @param isFromBuyIn - is the boolean value that determines if the product is a buy-in product
     * */
    @Override
    public void showQuantityPopUP(GetProductListResponse.Product mProduct, final int index, Integer unitID, Integer productId,
                                  final int position, final Double price, final Boolean specialPrice, final String selectedUomName, final boolean isFromBuyIn) {
        this.position = position;
        this.mProduct = mProduct;
        this.selectedUomName = selectedUomName;
        CommonUtils.quantityValueDialog(getActivity(), index, mProduct, null, price, unitID, productId, 0,
                null, null, false, false,
                specialPrice, customerFeatures, productAdapter,
                false, PreferenceHandler.readString(getActivity(), PreferenceHandler.USER_TYPE, ""), isFromBuyIn, new QuantityCallBack() {
                    @Override
                    public void setValue(final Integer productID, final GetProductListResponse.Product item, GetTempCartItemsResponse.CartItem cartItem, final Integer spinnerUOMID, final Double price, final float quantity, final Integer productDetailID, final boolean isDuplicate, final Boolean isSpecialPrice, final boolean isBuy, boolean isEnquiry, boolean addToCart) {
                        // Adding from the quantity dialog requires the customer not to be on hold;
                        // otherwise only the browsing message can appear.
                        if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerDetails() != null && !customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold(allFeaturesResponse.getResult().getAllowOnHoldPostingOrder())) {
                            productAdapter.notifyQuantityChanged(productID, item);
                            if (isBuy) {
                                showProgressbar();
                                //addToCart, productDetailsID, quantity, spinnerUOMID, price(for single decided by spl price), isSpecialPrice, stockQuantity, totalUnit
                                PantryListFragment.this.mProduct.setUOMID(spinnerUOMID);
                                addItemToCart(addToCart, productDetailID, quantity, spinnerUOMID, price,
                                        isSpecialPrice, Float.parseFloat(item.getStockQuantity() != null ? item.getStockQuantity() + "" : "0.0"), getTotalUnits(item.getDynamicUOM(),spinnerUOMID));
                            } else {
                                showProgressbar();
                                PantryListFragment.this.mProduct.setUOMID(spinnerUOMID);
                                addItemToCart(addToCart, productDetailID, quantity, spinnerUOMID, price,
                                        isSpecialPrice, Float.parseFloat(item.getStockQuantity() != null ? item.getStockQuantity() + "" : "0.0"), getTotalUnits(item.getDynamicUOM(),spinnerUOMID));
                            }
                        } else {
                            if ((customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && !customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) || (customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust())) {
                                showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                            }
                        }
                    }
                });
    }

    // addToCart, productDetailsID, quantity, spinnerUOMID, price(for single decided by spl price), isSpecialPrice, stockQuantity, totalUnit
    private void addItemToCart(final boolean addToCart, final Integer productDetailID, final float quantity, final Integer spinnerUOMID, final Double price, final Boolean isSpecialPrice, final Float stockQuantity, final Float totalUnit) {
        // When addToCart is true the buy-in confirmation comes first, and the stock checks run
        // only after the user confirms it; otherwise they run at once.
        if(addToCart) {
            ShowBuyInProductCustomDialog(getString(R.string.app_name), getString(R.string.buy_in_message), new OnAlertDialogFragmentListener() {
                @Override
                public void onNeutralizeButtonClick(int actionId) {
                }

                @Override
                public void onNegativeButtonClick(int actionId) {
                    hideProgressbar();
                    productAdapter.swipeClose();
                }

                @Override
                public void onPositiveButtonClick(int actionId) {
                    //Call the method of  ProductListPresentor implementor for adding the items to the cart
                    if (allFeaturesResponse.getResult().getIsBackorder()) {
                        // Stock is compared in base units: quantity times units per selected UOM.
                        // Example: 3 cartons of 12 is 36 against stock 30, which opens the
                        // backorder dialog; 2 cartons is 24 and is added unchanged.
                        if ((quantity*totalUnit) > stockQuantity) {
                            if(stockQuantity> 0) {
                                CommonUtils.showBackorderDialog(getActivity(), stockQuantity + "", new Callback() {
                                    @Override
                                    public void update(String value) {
                                        // On accepting the backorder, the quantity is replaced by
                                        // all available stock expressed in the selected UOM.
                                        // Example: 30 / 12 = 2.5 cartons; the result is not
                                        // rounded, so it can be fractional.
                                        mProduct.setQuantity(stockQuantity/totalUnit);
                                        productListPresentor.addToCart(productDetailID, stockQuantity/totalUnit, spinnerUOMID, price, isRepUser, isSpecialPrice);
                                    }
                                });
                            } else {
                                hideProgressbar();
                                CommonUtils.showNoStockAvailble(getActivity());
                            }
                        } else {
                            productListPresentor.addToCart(productDetailID, quantity, spinnerUOMID, price, isRepUser, isSpecialPrice);
                        }
                    } else {
                        productListPresentor.addToCart(productDetailID, quantity, spinnerUOMID, price, isRepUser, isSpecialPrice);
                    }
                }

                @Override
                public void onBackPress(int actionId) {
                }

                @Override
                public void interfaceAttachError(int error, String message) {

                }
            }, 1);
        } else {
            // Same backorder rules as the confirmed branch above, applied without a buy-in dialog.
            if (allFeaturesResponse.getResult().getIsBackorder()) {
                if ((quantity*totalUnit) > stockQuantity) {
                    if(stockQuantity > 0) {
                        CommonUtils.showBackorderDialog(getActivity(),String.valueOf(stockQuantity), new Callback() {
                            @Override
                            public void update(String balnkString) {
                                mProduct.setQuantity(stockQuantity/totalUnit);
                                productListPresentor.addToCart(productDetailID, stockQuantity/totalUnit, spinnerUOMID, price, isRepUser, isSpecialPrice);
                            }
                        });
                    } else {
                        hideProgressbar();
                        CommonUtils.showNoStockAvailble(getActivity());
                    }
                } else {
                    productListPresentor.addToCart(productDetailID, quantity, spinnerUOMID, price, isRepUser, isSpecialPrice);
                }
            } else {
                productListPresentor.addToCart(productDetailID, quantity, spinnerUOMID, price, isRepUser, isSpecialPrice);
            }
        }
    }

    //method to get the total units
    private Float getTotalUnitsCart(List<GetTempCartItemsResponse.DynamicUOM> dynamicUOMList, Integer unitId) {
        // Same lookup as getTotalUnits, but over cart-item UOMs; the value goes through its text
        // form before being parsed, so it has to print as a number.
        Float qtyUnit = 1.0f;
        if(dynamicUOMList!=null) {
            for(int i =0; i<dynamicUOMList.size(); i++) {
                if(dynamicUOMList.get(i).getUOMID() == unitId) {
                    qtyUnit = Float.parseFloat(dynamicUOMList.get(i).getQuantityPerUnit()+"");
                    break;
                }
            }
        }
        return qtyUnit;
    }

    //method to get the total units
    private Float getTotalUnits(List<GetProductListResponse.DynamicUOM> dynamicUOMList, Integer unitId) {
        // A missing UOM list or no matching UOMID falls back to 1 unit per UOM, so quantity and
        // stock are then compared one to one. The first matching entry wins.
        Float qtyUnit = 1.0f;
        if(dynamicUOMList!=null) {
            for(int i =0; i<dynamicUOMList.size(); i++) {
                if(dynamicUOMList.get(i).getUOMID() == unitId) {
                    qtyUnit = dynamicUOMList.get(i).getQuantityPerUnit();
                    break;
                }
            }
        }
        return qtyUnit;
    }

    //Hides the progress bar from activity
    @Override
    public void hideProgress() {
        hideProgressbar();
    }

    //Shows the progress bar from activity
    @Override
    public void showProgress() {
        showProgressbar();
    }

    /*
     * This method is used to set the quantity of the product one by one.
     * @param position - Stores the position of the quantity that increments
     * @param mProduct - Stores the object of product that is being used during the updation of quantity
     * */
    @Override
    public void setValue(final int position, GetProductListResponse.Product mProduct) {
        productAdapter.notifyQuantityChanged(position, mProduct);
    }

    /*
     * This method is used to set product in the view to favourite which sets the boolean value flag of isInPantry.
     * */
    @Override
    public void productAddedFavListSuccessfully() {
        showDialog(getString(R.string.app_name),
                getString(R.string.added_successfully));
        mProduct.setIsInPantry(true);
        // Marks the row as in the list and refreshes its favourite icon at the stored position.
        productAdapter.notifyFavIconChanged(position, mProduct);
        hideProgressbar();
        productAdapter.swipeClose();
    }

    /*
     * This method is used to close the swipe view to avoid any hindrance and error in the app.
     * */
    @Override
    public void close() {
        productAdapter.swipeClose();
    }

    /*
     * This method is called by the presenter on success of copying the list of products to a list. It shows the corresponding
     * messages based on non-food and other products.
     * */
    @Override
    public void showFavPantryMessage() {
        hideProgressbar();
        if (allFeaturesResponse.getResult().getIsNonFoodVersion()) {
            showDialog(getString(R.string.app_name), getString(R.string.copy_fav));
        } else {
            showDialog(getString(R.string.app_name), getString(R.string.copy_pantry));
        }

    }

    /*
     * This method is called by the presenter if a list already exists with that name.
     * */
    @Override
    public void samePantryExist(String message) {
        hideProgressbar();
        if (allFeaturesResponse.getResult().getIsNonFoodVersion()) {
            showDialog(getString(R.string.app_name), getString(R.string.fav_exist));
        } else {
            showDialog(getString(R.string.app_name), getString(R.string.pantry_exist));
        }


    }

    /*
     * This method is called by the presenter if no list exists; nothing is done here.
     * */
    @Override
    public void noPantryExist(String message) {
     }

    /*
     * This method increments the current page for pagination purpose
     * */
    @Override
    public void incrementPage() {
        // currentPage moves on and loading is cleared together, which is what lets the scroll
        // listener ask for the following page.
        currentPage++;
        loading = false;
    }

    /*
     * This method is called by the presenter if the product already exists in the list.
     * */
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

    /*
     * This method is used to show the "No products found" text
     * */
    @Override
    public void noSearchedProductFound() {
        txtNoProduct.setVisibility(View.VISIBLE);
    }

    /*
     * This method is used to hide the "No products found" text
     * */
    @Override
    public void searchedProductFound() {
        txtNoProduct.setVisibility(View.GONE);
    }

    /*
     * This method is used to call APIs for favourite/pantry list sorting
     * */
    @Override
    public void setPantryListSorting(Integer[] pantrySortIds, Integer pantryListId) {
        productListPresentor.setPantryListSorting(pantrySortIds,pantryListId);
    }

    /*
     * This method is used for managing saved orders and shows the corresponding message
     * @param message - Stores the message that needs to be displayed
     * */
    @Override
    public void showDeleteSavedMessage(String message) {
        showToast(message,Toast.LENGTH_LONG);
        // After the delete message the save icon is removed, since the saved order no longer
        // applies.
        hideSaveIcon();
    }

    /*
     * This method is used for managing saved orders
     * */
    @Override
    public void amendSavedOrder() {
        // Amending needs a saved order id from the last list response; without one nothing is
        // sent.
        if(products!=null && products.getResult() != null && products.getResult().getSavedOrder()!=null) {
            productListPresentor.amendSavedOrder(products.getResult().getSavedOrder(), isRepUser);
        }
    }

    /*
     * This method is used to send an enquiry for a product from the ProductList
     * @param enquiryString - Stores the enquiry
     * @param productId - Stores the id of the product the enquiry belongs to
     * */
    @Override
    public void sendItemEnquiry(String enquiryString, Integer productId) {
        productListPresentor.sendItemEnquiry(enquiryString, productId);
    }

    /*
     * This method is used to show the success message on sending the item enquiry
     * @param enquiryString - Stores the enquiry message sent from the server as an acknowledgement
     * */
     @Override
    public void showSendItemEnquiryMessage(String enquiryString) {
         showToast(getString(R.string.msg_enquiry),Toast.LENGTH_LONG);
    }

    /*
     * This method is executed on the onResume of the fragment
     * */
    @Override
    public void onResume() {
        // The shared search view is reset and unfocused before super.onResume, so returning here
        // does not open the keyboard on it.
        if (searchView != null) {
            searchView.clearFocus();
            searchView.setIconifiedByDefault(false);
            searchView.setIconified(true);
        }
        Utilities.getInstance(getActivity()).showHideKeyboard(false);
        super.onResume();
    }

    /*
     * This method initialises the SearchView for searching the data related to the product from the productlist
     * @param searchView - is the shared SearchView of the activity
     * */
    private void search(SearchView searchView) {
        //Show the menu items
        showMenuCartIcon();
        this.searchView = searchView;
        //Make the iconified or expanded searchview permanent
        this.searchView.setIconifiedByDefault(false);
        //Make a change to the searchview for setting the color and text format
        final SearchView.SearchAutoComplete mSearchSrcTextView = (SearchView.SearchAutoComplete) this.searchView.findViewById(R.id.search_src_text);
        mSearchSrcTextView.setHintTextColor(getResources().getColor(R.color.search_hint_grey));
        mSearchSrcTextView.setLinkTextColor(getResources().getColor(R.color.search_hint_grey));
        //Specfiying the setOnQueryTextListener method for triggering the onQueryTextSubmit and onQueryTextChange methods
        this.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                //Loading the SearchViewFragment when the submit button is clicked
                hideProgress();
                // The field is cleared and collapsed before navigating, so the query is not left
                // behind when this screen is shown again.
                mSearchSrcTextView.setText("");
                mSearchSrcTextView.clearFocus();
                PantryListFragment.this.searchView.clearFocus();
                PantryListFragment.this.searchView.setIconifiedByDefault(false);
                PantryListFragment.this.searchView.setIconified(true);
                //Pass the values to the search fragment using a Bundle
                Bundle bundle = new Bundle();
                bundle.putBoolean("isFromAddItemToDefaultPantry", false);
                bundle.putBoolean(Constants.KEYBOARD, true);
                bundle.putString(Constants.KEY_SEARCH_TEXT, query);
                Fragment searchViewFragment = new SearchViewFragment();
                //set the bundle to be passed to the fragment
                searchViewFragment.setArguments(bundle);
                replaceFragment(R.id.activity_main_container_frame, searchViewFragment, SearchViewFragment.class.getSimpleName(), true, getContext());
                // Returning true marks the submit as handled, so the SearchView does not run its
                // default submit action.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typing to the default behaviour; the list is not filtered
                // while typing.
                return false;
            }
        });

        //close button - sets expanded searchview to initial set default width
        ImageView closeButton = (ImageView) this.searchView.findViewById(R.id.search_close_btn);

        // Set on click listener
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Clear focus, keep the searchview expanded and reset it to default
                PantryListFragment.this.searchView.clearFocus();
                PantryListFragment.this.searchView.setIconifiedByDefault(false);
                PantryListFragment.this.searchView.setIconified(true);

                //Delete the text in the searchview by setting empty text
                mSearchSrcTextView.setText("");
                mSearchSrcTextView.clearFocus();
                Utilities.getInstance(getActivity()).showHideKeyboard(false);
            }
        });
    }

    /*
     * This method is executed when the copy icon is clicked on the right top header. It shows an alert dialog for adding the copy of favourite list
     * */
    @Override
    public void onRightClick() {
        // Copying the list is allowed only for customers not on hold; the name chosen in the
        // dialog is validated by the presenter along with the list id.
        if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerDetails() != null && !customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold(allFeaturesResponse.getResult().getAllowOnHoldPostingOrder())) {
            //Call the method of CommonUtils to show the dialog for adding the copy of favourite list
            CommonUtils.showCopyFavListDialog(getActivity(), allFeaturesResponse, "", new Callback() {
                @Override
                public void update(String listName) {
                    if (productAdapter != null) {
                        // favId 0 means the default list was opened, since no list id came in the
                        // arguments.
                        if (favId == 0) {
                            // When the default list is shown, the first row's item id is taken as
                            // the list id and stored in favId. From then on isFromFavList returns
                            // true and deletes use this id, not 0.
                            favId = (int) productAdapter.getItemId(0);
                        }
                        productListPresentor.validate(listName, favId, isRepUser);
                    } else {
                        showDialog(getString(R.string.app_name), getString(R.string.no_product));
                    }

                }
            });

        } else {
            if ((customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && !customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) || (customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust())) {
                showToast(getString(R.string.browsing_app), Toast.LENGTH_LONG);
            }
        }
    }

    /*
     * This method is executed when right save order click is invoked by the user
     * */
    @Override
    public void onSaveClick() {
        // Deleting a saved order needs two confirmations: the amend/delete choice, then this
        // yes/no dialog.
        CommonUtils.showAmendAndDeleteSavedOrderDialog(getActivity(), PantryListFragment.this, new DeleteSavedOrderCallBack() {
            @Override
            public void update() {
                ShowDoubleButtonCustomDialog(getString(R.string.app_name), getString(R.string.delete_confirmation), new OnAlertDialogFragmentListener() {
                    @Override
                    public void onNeutralizeButtonClick(int actionId) {

                    }

                    @Override
                    public void onNegativeButtonClick(int actionId) {
                        hideProgressbar();
                    }

                    @Override
                    public void onPositiveButtonClick(int actionId) {
                        // Delete the saved order through the presenter
                        if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerDetails() != null && !customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold(allFeaturesResponse.getResult().getAllowOnHoldPostingOrder())) {
                            if (products != null && products.getResult() != null && products.getResult().getSavedOrder() != null) {
                                productListPresentor.deleteSavedOrder(products.getResult().getSavedOrder());
                            }
                        } else {
                            if ((customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && !customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) || (customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust())) {
                                showToast(getString(R.string.browsing_app), Toast.LENGTH_LONG);
                            }
                        }
                    }

                    @Override
                    public void onBackPress(int actionId) {
                    }

                    @Override
                    public void interfaceAttachError(int error, String message) {

                    }
                }, 1);
            }
        });


    }

    /*
     * This method is invoked when user clicks the calander date icon
     * */
    @Override
    public void showDatePickerDialog(GetProductListResponse.Product mProduct, Integer productId, double price, float quantity, Integer unitId, Integer position, boolean isEnquiryChangedToCart, boolean isEnquiry, boolean specialPrice, String selectedUOMName, boolean isBuy) {
        this.position = position;
        this.mProduct = mProduct;
        showSearchBar();
        this.selectedUomName = selectedUOMName;
        if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerDetails() != null && !customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold(allFeaturesResponse.getResult().getAllowOnHoldPostingOrder())) {
            mProduct.setQuantity(quantity);
            // An enquiry switched to a cart item is added at once without limit checks; a normal
            // cart item goes through the max/min checks below.
            if (isEnquiryChangedToCart) {
                if (isEnquiry) {
                    showProgressbar();
                    mProduct.setUOMID(unitId);
                    addItemToCart(isBuy, productId, quantity, unitId, price,
                            specialPrice, mProduct.getStockQuantity(), getTotalUnits(mProduct.getDynamicUOM(), unitId));
                    productAdapter.swipeClose();
                } else {
                    //Checking if the customer has maxOQ and MOQ set to him from the panel
                    if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMaxOQ() && customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                        //Checking if the quantity selected by the user is greater than the maxOQ product and whether the selected product has a maxOQ and is not zero
                        if (mProduct != null && mProduct.getMaxOQ(unitId) != null && quantity > mProduct.getMaxOQ(unitId) && mProduct.getMaxOQ(unitId) != 0.0) {
                            //Show the method call to the CommonUtils class for setting maxOQ product and if the user proceeds by adding the product to the cart
                            CommonUtils.setMaxOrderQuantity(getActivity(), position, mProduct, null, unitId, price, quantity, productId,
                                    false, specialPrice, null, null, null, true, productAdapter, false, isBuy, new AddToCartCallBack() {
                                        @Override
                                        public void productAddToCart(Integer productID, final GetProductListResponse.Product item, GetTempCartItemsResponse.CartItem cartItem, final Integer spinnerUOMID, final Double price, final float quantity, final Integer productDetailID, final boolean isDuplicate, final Boolean isSpecialPrice, boolean isBuyIn) {
                                            PantryListFragment.this.mProduct.setUOMID(spinnerUOMID);
                                            showProgressbar();
                                            // The unit count is taken from the product's UOM
                                            // list, since no cart item is handed back here.
                                            addItemToCart(isBuyIn, productDetailID, quantity, spinnerUOMID, price, isSpecialPrice,
                                                    item.getStockQuantity(), getTotalUnits(item.getDynamicUOM(), spinnerUOMID));
                                        }
                                    });
                        } else {
                            //Checking if the quantity selected by the user is less than the minOQ product
                            if (mProduct != null && quantity < mProduct.getMinOQ(unitId)) {
                                //Show the method call to the CommonUtils class for setting MinOQ product and if the user proceeds by adding the product to the cart
                                CommonUtils.setMinOrderQuantity(getActivity(), position, mProduct, null, unitId, price, quantity, productId,
                                        false, specialPrice, null, null, null, true, productAdapter, false, isBuy, new AddToCartCallBack() {
                                            @Override
                                            public void productAddToCart(Integer productID, final GetProductListResponse.Product item, GetTempCartItemsResponse.CartItem cartItem, final Integer spinnerUOMID, final Double price, final float quantity, final Integer productDetailID, final boolean isDuplicate, final Boolean isSpecialPrice, boolean isBuyIn) {
                                                PantryListFragment.this.mProduct.setUOMID(spinnerUOMID);
                                                showProgressbar();
                                                addItemToCart(isBuyIn, productDetailID, quantity, spinnerUOMID, price, isSpecialPrice,
                                                        item.getStockQuantity(), getTotalUnits(item.getDynamicUOM(), spinnerUOMID));
                                            }
                                        });
                            } else {
                                showProgressbar();
                                mProduct.setUOMID(unitId);
                                addItemToCart(isBuy, productId, quantity, unitId, price,
                                        specialPrice, mProduct.getStockQuantity(), getTotalUnits(mProduct.getDynamicUOM(), unitId));
                            }
                        }
                        //Checking if the customer has maxOQ and not  MOQ set to him from the panel
                    } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMaxOQ()) {
                        //Checking if the quantity selected by the user is greater than the maxOQ product and whether the selected product has a maxOQ and is not zero
                        if (mProduct != null && mProduct.getMaxOQ(unitId) != null && quantity > mProduct.getMaxOQ(unitId) && mProduct.getMaxOQ(unitId) != 0.0) {
                            //Show the method call to the CommonUtils class for setting maxOQ product and if the user proceeds by adding the product to the cart
                            CommonUtils.setMaxOrderQuantity(getActivity(), position, mProduct, null, unitId, price, quantity, productId,
                                    false, specialPrice, null, null, null, true, productAdapter, false, isBuy, new AddToCartCallBack() {
                                        @Override
                                        public void productAddToCart(Integer productID, final GetProductListResponse.Product item, GetTempCartItemsResponse.CartItem cartItem, final Integer spinnerUOMID, final Double price, final float quantity, final Integer productDetailID, final boolean isDuplicate, final Boolean isSpecialPrice, boolean isBuyIn) {
                                            PantryListFragment.this.mProduct.setUOMID(spinnerUOMID);
                                            showProgressbar();
                                            addItemToCart(isBuyIn, productDetailID, quantity, spinnerUOMID, price, isSpecialPrice,
                                                    item.getStockQuantity(), getTotalUnits(item.getDynamicUOM(),spinnerUOMID));
                                        }
                                    });
                        } else {
                            showProgressbar();
                            mProduct.setUOMID(unitId);
                            addItemToCart(isBuy, productId, quantity, unitId, price,
                                    specialPrice, mProduct.getStockQuantity(), getTotalUnits(mProduct.getDynamicUOM(), unitId));
                        }
                        //Checking if the customer has MOQ and not  maxOQ set to him from the panel
                    } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                        //Checking if the quantity selected by the user is less than the minOQ product
                        if (mProduct != null && quantity < mProduct.getMinOQ(unitId)) {
                            //Show the method call to the CommonUtils class for setting MinOQ product and if the user proceeds by adding the product to the cart
                            CommonUtils.setMinOrderQuantity(getActivity(), position, mProduct, null, unitId, price, quantity, productId,
                                    false, specialPrice, null, null, null, true, productAdapter, false, isBuy, new AddToCartCallBack() {
                                        @Override
                                        public void productAddToCart(Integer productID, final GetProductListResponse.Product item, GetTempCartItemsResponse.CartItem cartItem, final Integer spinnerUOMID, final Double price, final float quantity, final Integer productDetailID, final boolean isDuplicate, final Boolean isSpecialPrice, boolean isBuyIn) {
                                            PantryListFragment.this.mProduct.setUOMID(spinnerUOMID);
                                            showProgressbar();
                                            addItemToCart(isBuyIn, productDetailID, quantity, spinnerUOMID, price, isSpecialPrice,
                                                    item.getStockQuantity(), getTotalUnits(item.getDynamicUOM(), spinnerUOMID));
                                        }
                                    });
                        } else {
                            showProgressbar();
                            mProduct.setUOMID(unitId);
                            addItemToCart(isBuy, productId, quantity, unitId, price,
                                    specialPrice, mProduct.getStockQuantity(), getTotalUnits(mProduct.getDynamicUOM(), unitId));
                        }
                        //The above conditions to check for maxOQ and MOQ not found and add the selected product to the cart
                    } else {
                        showProgressbar();
                        mProduct.setUOMID(unitId);
                        addItemToCart(isBuy, productId, quantity, unitId, price,
                                specialPrice, mProduct.getStockQuantity(), getTotalUnits(mProduct.getDynamicUOM(), unitId));
                    }
                }
            } else {
                // Without the quantity popup feature the product is added at once with the given
                // quantity and UOM.
                if (allFeaturesResponse != null && allFeaturesResponse.getResult() != null && allFeaturesResponse.getResult().isIsShowQuantityPopup()) {
                    CommonUtils.quantityValueDialog(getActivity(), position, mProduct, null, price, unitId, productId, 0,
                            null, null, false, false,
                            specialPrice, customerFeatures, productAdapter,
                            false, PreferenceHandler.readString(getActivity(), PreferenceHandler.USER_TYPE, ""), isBuy, new QuantityCallBack() {
                                @Override
                                public void setValue(final Integer productID, final GetProductListResponse.Product item, GetTempCartItemsResponse.CartItem cartItem, final Integer spinnerUOMID, final Double price, final float quantity, final Integer productDetailID, final boolean isDuplicate, final Boolean isSpecialPrice, final boolean isBuy, boolean isEnquiry, boolean addToCart) {
                                    productAdapter.notifyQuantityChanged(productID, item);
                                    if (isBuy) {
                                        showProgressbar();
                                        PantryListFragment.this.mProduct.setUOMID(spinnerUOMID);
                                        //addToCart, productDetailsID, quantity, spinnerUOMID, price(for single decided by spl price), isSpecialPrice, stockQuantity, totalUnit
                                        addItemToCart(addToCart, productDetailID, quantity, spinnerUOMID, price,
                                                isSpecialPrice, item.getStockQuantity(), getTotalUnits(item.getDynamicUOM(), spinnerUOMID));
                                    } else {
                                        showProgressbar();
                                        PantryListFragment.this.mProduct.setUOMID(spinnerUOMID);
                                        //addToCart, productDetailsID, quantity, spinnerUOMID, price(for single decided by spl price), isSpecialPrice, stockQuantity, totalUnit
                                        addItemToCart(addToCart, productDetailID, quantity, spinnerUOMID, price,
                                                isSpecialPrice, item.getStockQuantity(), getTotalUnits(item.getDynamicUOM(), spinnerUOMID));
                                    }
                                }
                            });
                } else {
                    showProgressbar();
                    mProduct.setUOMID(unitId);
                    addItemToCart(isBuy, productId, quantity, unitId, price,
                            specialPrice, mProduct.getStockQuantity(), getTotalUnits(mProduct.getDynamicUOM(), unitId));
                }
            }
        } else {
            // Held customers with browsing off get the message at once; with browsing on they
            // still see the limit and quantity dialogs, but every path ends in the same message.
            if ((customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && !customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust())) {
                showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
            } else {
                if (isEnquiryChangedToCart) {
                    if (isEnquiry) {
                        showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                        productAdapter.swipeClose();
                    } else {
                        //Checking if the customer has maxOQ and MOQ set to him from the panel
                        if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMaxOQ() && customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                            //Checking if the quantity selected by the user is greater than the maxOQ product and whether the selected product has a maxOQ and is not zero
                            if (mProduct != null && mProduct.getMaxOQ(unitId) != null && quantity > mProduct.getMaxOQ(unitId) && mProduct.getMaxOQ(unitId) != 0.0) {
                                //Show the method call to the CommonUtils class for setting maxOQ product
                                CommonUtils.setMaxOrderQuantity(getActivity(), position, mProduct, null, unitId, price, quantity, productId,
                                        false, specialPrice, null, null, null, true, productAdapter, false, isBuy, new AddToCartCallBack() {
                                            @Override
                                            public void productAddToCart(Integer productID, final GetProductListResponse.Product item, GetTempCartItemsResponse.CartItem cartItem, final Integer spinnerUOMID, final Double price, final float quantity, final Integer productDetailID, final boolean isDuplicate, final Boolean isSpecialPrice, boolean isBuyIn) {
                                                showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                                            }
                                        });
                            } else {
                                //Checking if the quantity selected by the user is less than the minOQ product
                                if (mProduct != null && quantity < mProduct.getMinOQ(unitId)) {
                                    //Show the method call to the CommonUtils class for setting MinOQ product
                                    CommonUtils.setMinOrderQuantity(getActivity(), position, mProduct, null, unitId, price, quantity, productId,
                                            false, specialPrice, null, null, null, true, productAdapter, false, isBuy, new AddToCartCallBack() {
                                                @Override
                                                public void productAddToCart(Integer productID, final GetProductListResponse.Product item, GetTempCartItemsResponse.CartItem cartItem, final Integer spinnerUOMID, final Double price, final float quantity, final Integer productDetailID, final boolean isDuplicate, final Boolean isSpecialPrice, boolean isBuyIn) {
                                                    showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                                                }
                                            });
                                } else {
                                    showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                                }
                            }
                            //Checking if the customer has maxOQ and not  MOQ set to him from the panel
                        } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMaxOQ()) {
                            //Checking if the quantity selected by the user is greater than the maxOQ product and whether the selected product has a maxOQ and is not zero
                            if (mProduct != null && mProduct.getMaxOQ(unitId) != null && quantity > mProduct.getMaxOQ(unitId) && mProduct.getMaxOQ(unitId) != 0.0) {
                                //Show the method call to the CommonUtils class for setting maxOQ product
                                CommonUtils.setMaxOrderQuantity(getActivity(), position, mProduct, null, unitId, price, quantity, productId,
                                        false, specialPrice, null, null, null, true, productAdapter, false, isBuy, new AddToCartCallBack() {
                                            @Override
                                            public void productAddToCart(Integer productID, final GetProductListResponse.Product item, GetTempCartItemsResponse.CartItem cartItem, final Integer spinnerUOMID, final Double price, final float quantity, final Integer productDetailID, final boolean isDuplicate, final Boolean isSpecialPrice, boolean isBuyIn) {
                                                showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                                            }
                                        });
                            } else {
                                showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                            }
                            //Checking if the customer has MOQ and not  maxOQ set to him from the panel
                        } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                            //Checking if the quantity selected by the user is less than the minOQ product
                            if (mProduct != null && quantity < mProduct.getMinOQ(unitId)) {
                                //Show the method call to the CommonUtils class for setting MinOQ product
                                CommonUtils.setMinOrderQuantity(getActivity(), position, mProduct, null, unitId, price, quantity, productId,
                                        false, specialPrice, null, null, null, true, productAdapter, false, isBuy, new AddToCartCallBack() {
                                            @Override
                                            public void productAddToCart(Integer productID, final GetProductListResponse.Product item, GetTempCartItemsResponse.CartItem cartItem, final Integer spinnerUOMID, final Double price, final float quantity, final Integer productDetailID, final boolean isDuplicate, final Boolean isSpecialPrice, boolean isBuyIn) {
                                                showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                                            }
                                        });
                            } else {
                                showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                            }
                            //The above conditions to check for maxOQ and MOQ not found
                        } else {
                            showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                        }
                    }
                } else {

                    if (allFeaturesResponse != null && allFeaturesResponse.getResult() != null && allFeaturesResponse.getResult().isIsShowQuantityPopup()) {
                        CommonUtils.quantityValueDialog(getActivity(), position, mProduct, null, price, unitId, productId,
                                0, null, null, false, false,
                                specialPrice, customerFeatures, productAdapter,
                                false, PreferenceHandler.readString(getActivity(), PreferenceHandler.USER_TYPE, ""), isBuy, new QuantityCallBack() {
                                    @Override
                                    public void setValue(final Integer productID, final GetProductListResponse.Product item, GetTempCartItemsResponse.CartItem cartItem, final Integer spinnerUOMID, final Double price, final float quantity, final Integer productDetailID, final boolean isDuplicate, final Boolean isSpecialPrice, final boolean isBuy, boolean isEnquiry, boolean addToCart) {
                                        if (isBuy) {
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
    }

    //Initialize the SimpleItemTouchHelperCallback and pass the adapter object
    private void initSwipe(ProductsAdapter adapter) {
        // Called from setAdapter for every page bound, so the previous helper is detached before
        // a new one is attached.
        if (itemTouchHelper != null) {
            itemTouchHelper.attachToRecyclerView(null);
        }
        SimpleItemTouchHelperCallback mCallback = new SimpleItemTouchHelperCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(mCallback);
        itemTouchHelper.attachToRecyclerView(rvProductList);
    }

    /*
     * This method launches the ProductDetailFragment on the selection of the product
     * @param productId - Stores the product Id for identification and fetching the product details
     * */
    @Override
    public void onSelectProduct(Integer productId) {
        Bundle bundle = new Bundle();
        bundle.putInt(Constants.KEY_PRODUCTID, productId);
        //pass boolean to product detail fragment
        bundle.putBoolean("KEY_IS_MENUOPTIONS_ICON_VISIBLE", true);
        Fragment mProductDetailFragment = new ProductDetailFragment();
        mProductDetailFragment.setArguments(bundle);
        replaceFragment(R.id.activity_main_container_frame, mProductDetailFragment, ProductDetailFragment.class.getSimpleName(), true, getActivity());
        try {
            searchView.onActionViewCollapsed();
            ((MainActivity) getActivity()).setItemsVisibility(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void showGetFavListFail(String message) {
        hideProgress();
        // With no favourite list yet, the user is asked to name one, and the name is validated
        // without a list id.
        CommonUtils.showAddFavListDialogOnNoFavourite(getActivity(), true, new Callback() {
            @Override
            public void update(String listName) {
                showProgressbar();
                productListPresentor.validate(listName, isRepUser);
            }
        });
        productAdapter.swipeClose();
    }

    @Override
    public void selectProduct(String message) {
        hideProgress();
        showDialog(getString(R.string.app_name), message);
        productAdapter.swipeClose();
    }

    @Override
    public void goToCartScreen() {
        hideProgress();
        // The tag has a "2" suffix, so a lookup by the plain class name will not find this
        // instance.
        replaceFragment(R.id.activity_main_container_frame, new MyCartFragment(), MyCartFragment.class.getSimpleName() + "2", true, getActivity());
    }

    /*
     * This method is called when amending the saved order fails.
     * @param message -Message to be shown to the user
     */
    @Override
    public void amendOrderFail(String message) {
        hideProgress();
        showToast(message, Toast.LENGTH_LONG);
    }

    @Override
    public void onFailed(String message) {
        hideProgressbar();
        showDialog(getString(R.string.app_name), message);
        txtNoProduct.setVisibility(View.VISIBLE);
    }

    @Override
    public void deleteItemFromFavPantry(final Integer itemId, String name, final int position) {
        ShowDoubleButtonCustomDialog(getString(R.string.app_name), getString(R.string.alert_favorite_list_delete) + " " + name + "?", new OnAlertDialogFragmentListener() {
            @Override
            public void onNeutralizeButtonClick(int actionId) {

            }

            @Override
            public void onNegativeButtonClick(int actionId) {
                hideProgressbar();
            }

            @Override
            public void onPositiveButtonClick(int actionId) {
                // The delete uses favId, which is 0 for the default list unless a copy set it
                // earlier.
                productListPresentor.deleteItemFromFavPantry(favId, itemId, position);
            }

            @Override
            public void onBackPress(int actionId) {
            }

            @Override
            public void interfaceAttachError(int error, String message) {

            }
        }, 1);
    }

    @Override
    public void onDeleteSucces(int index) {
        // Removes the deleted row at the index the presenter reports.
        productAdapter.removeItem(index);

    }

    @Override
    public void showErrorMessage(String error) {
        hideProgressbar();
        showToast(error, Toast.LENGTH_LONG);

    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // itemTouchHelper exists only after initSwipe, which runs only with pantry sorting
        // enabled, so drags must only start in that case.
        itemTouchHelper.startDrag(viewHolder);

    }

    /*
     * This method determines whether the fragment is launched from a favourite list
     * */
    public boolean isFromFavList() {
        // Only a positive list id counts as a favourite list; the default list uses 0.
        return favId > 0;

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning false leaves every touch unconsumed.
        return false;
    }
}
