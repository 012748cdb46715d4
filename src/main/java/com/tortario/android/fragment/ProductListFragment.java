/*
 * Shows a paged product list for a category, subcategory or search text, and turns row actions
 * into cart, favourite-list and enquiry requests through a ProductListPresenter built with this
 * fragment as its view. findViews reads the launch arguments and the cached feature objects,
 * requests page 0 and adds a scroll listener that requests further pages. Add-to-cart entry points
 * store the product, row and unit name in fields and check on-hold status and order-quantity
 * limits. They then pass the add to addItemToCart for buy-in and backorder handling.
 * productAddedSuccessfully reads those fields to word its confirmation, so they must be set before
 * each request.
 */
package com.tortario.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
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
import com.tortario.android.view.ProductListView;
import com.tortario.android.view.QuantityCallBack;

import java.util.List;

/*
 * Class is serve as UI for ProductListFragment
 */
public class ProductListFragment extends BaseFragment implements ProductListView, DatePickerDialogCallBack {
    /**
     * Root view inflated in setContentView; findViews looks up every child view through it, so it
     * must be assigned before findViews runs.
     */
    private View mProductListView;
    private RecyclerView rvProductList;
    /**
     * Created in findViews with this fragment passed as its view; page loads, cart count, cart
     * adds, favourite adds, list validation and enquiries all go through it.
     */
    private ProductListPresenter productListPresentor;
    /**
     * Product that the last add-to-cart or favourite action was about; productAddedSuccessfully
     * and productAddedFavListSuccessfully read and update it, so each entry point sets it before a
     * request is sent.
     */
    private GetProductListResponse.Product mProduct;
    /**
     * Products of the latest response handed to setAdapter; showQuantityPopUP,
     * showDatePickerDialog and productAddedFavListSuccessfully index into it by row position, so
     * it is null until the first page arrives.
     */
    private List<GetProductListResponse.Product> mProductsList;
    /**
     * Stays 0 when the launch arguments lack a category, because Bundle.getInt returns 0 for a
     * missing key; mSubcategoryId behaves the same way.
     */
    private Integer mCategoryId = 0;
    private Integer mSubcategoryId = 0;
    /**
     * Search filter sent with every page request; findViews forces it to an empty string unless
     * the IsVisible argument is true.
     */
    private String searchText;
    /**
     * Row position of the product being acted on, used to notify the adapter after a cart or
     * favourite success.
     */
    private int position;
    /**
     * True when the stored user type differs from Constants.KEY_ROLE; it is passed to the
     * presenter for cart count, page loads, cart adds and list validation.
     */
    private boolean isRepUser;
    private TextView txtNoProduct;
    /**
     * Page size sent with each page request, taken from Constants.PAGE_SIZE in findViews.
     */
    private int pageSize;
    private String mCategoryName;
    /**
     * Set after a next-page request and cleared in incrementPage, so scroll events that arrive in
     * between do not request the same page again.
     */
    private boolean loading;
    private boolean isInitialSearchClose;
    private RecyclerView rvFilterList;
    private boolean isFromAddItemToDefaultPantry;
    private LinearLayoutManager mLayoutManager;
    private Button btnAddItemToDefPantry;
    private SearchView searchView;
    /**
     * Zero-based index of the next page to request; the first request and the scroll listener both
     * send it, and only incrementPage advances it.
     */
    private int currentPage;
    /**
     * Page count from the latest response. The scroll listener stops requesting pages once
     * currentPage reaches it. showMessage uses it to choose between keeping the rows and showing
     * the empty state.
     */
    private int totalPage;
    /**
     * Copy of the KEY_IS_VISIBLE_FRAGMENT argument; false, which is also its value when no
     * arguments exist, clears searchText.
     */
    private boolean IsVisible;
    private int pageIndex;
    private ProductsAdapter productAdapter;
    /**
     * Customer features and details cached in shared preferences; every on-hold and order-quantity
     * decision null-checks it first.
     */
    private GetCustomerFeatureResponse customerFeatures;
    private String filterText = "";
    /**
     * App-wide feature flags read from shared preferences. They choose favourite or pantry
     * wording, whether the backorder stock rule applies and whether the quantity popup is shown.
     */
    private AllFeaturesResponse allFeaturesResponse;
    /**
     * Unit of measure name for the pending add; productAddedSuccessfully compares it with unit
     * codes to pick the success wording.
     */
    private String selectedUomName;

    /**
     * The null check is needed because productAdapter is only assigned when setAdapter receives
     * the first page.
     */
    public void swipeClose() {
        if (productAdapter != null) {
            productAdapter.swipeClose();
        }
    }


    /**
     * ADJUST_PAN makes the window pan instead of resizing when the keyboard opens. Inflating with
     * a null parent means the layout's root layout_* attributes are not resolved against the
     * container. findViews then needs mProductListView, so the assignment comes first.
     */
    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        mProductListView = inflater.inflate(R.layout.frag_product_list, null);
        findViews();
        return mProductListView;
    }


    /*
      Initialize xml
     */
    private void findViews() {
        // Setup runs in this order: toolbar state, launch arguments, view lookup, presenter
        // creation, first page request, search bar wiring, then the pagination listener. The
        // presenter is built only after isFromAddItemToDefaultPantry is read, because its
        // constructor takes that flag.
        pageSize = Constants.PAGE_SIZE;
        // Toolbar state for this screen: the cart icon and options menu are shown, and the right,
        // save and logout icons are hidden.
        hideRightIcon();
        hideSaveIcon();
        showMenuCartIcon();
        showOptionMenu();
        hideLogoutMenu();
        customerFeatures = (GetCustomerFeatureResponse) Utilities.getInstance(getActivity()).readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_CUSTOMER_FAETURE);

        // Without arguments every value keeps its default: category and subcategory 0, searchText
        // null, IsVisible false and mCategoryName null.
        if (getArguments() != null) {
            mCategoryId = getArguments().getInt(Constants.KEY_CATEGORY_ID);
            searchText = getArguments().getString(Constants.KEY_SEARCH_TEXT);
            IsVisible = getArguments().getBoolean(Constants.KEY_IS_VISIBLE_FRAGMENT);
            mCategoryName = getArguments().getString(Constants.KEY_CATEGORY_NAME);
            isFromAddItemToDefaultPantry = getArguments().getBoolean("isFromAddItemToDefaultPantry");
            mSubcategoryId = getArguments().getInt(Constants.KEY_SUB_CATEGORY_ID);
        }

        // Example: launched with KEY_SEARCH_TEXT "milk" but KEY_IS_VISIBLE_FRAGMENT false, the
        // first request goes out with an empty search text.
        if (!IsVisible) {
            searchText = "";
        }

        // A category launch shows the category name in the header; otherwise the header shows the
        // product search title.
        if (mCategoryName != null) {
            setHeaderBarTitle(mCategoryName);
        } else {
            setHeaderBarTitle(getString(R.string.tittle_product_search));
        }

        // isRepUser is false only when the stored user type equals Constants.KEY_ROLE.
        if (PreferenceHandler.readString(getActivity(), PreferenceHandler.USER_TYPE, "").equals(Constants.KEY_ROLE)) {
            isRepUser = false;
        } else {
            isRepUser = true;
        }

        setHeaderBarleftIcon(R.drawable.back);
        rvProductList = (RecyclerView) mProductListView.findViewById(R.id.rvProductList);
        rvFilterList = (RecyclerView) mProductListView.findViewById(R.id.rvFiltert);
        txtNoProduct = (TextView) mProductListView.findViewById(R.id.txtNoProduct);
        btnAddItemToDefPantry = (Button) mProductListView.findViewById(R.id.btnAddItem);
        // Kept in a field because the scroll listener reads its child count, item count and first
        // visible position.
        mLayoutManager = new LinearLayoutManager(getContext());
        rvProductList.setLayoutManager(mLayoutManager);
        allFeaturesResponse = (AllFeaturesResponse) Utilities.getInstance(getActivity()).readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_FEATURE);

        /*Filters List*/
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        // Filter chips scroll horizontally; the row is hidden just after the first request is
        // queued.
        rvFilterList.setLayoutManager(layoutManager);

        // The fragment passes itself as the ProductListView, along with the product RecyclerView
        // and the pantry flag; the remaining arguments are null, 0 and false.
        productListPresentor = new ProductListPresentorImpl(getActivity(), null, rvProductList, isFromAddItemToDefaultPantry, this, null, 0, false);
        productListPresentor.getCartCount(isRepUser);

        // The progress bar stays up until a callback such as setAdapter, noProduct, showMessage or
        // showErrorMessage hides it.
        showProgressbar();
        // No method in this class makes the filter row visible again; setFilterAdapter only
        // attaches an adapter to it.
        rvFilterList.setVisibility(View.GONE);

        // Paging restarts from page 0 each time the view is built.
        currentPage = 0;
        pageIndex = 0;
        productListPresentor.getProductList(mCategoryId, currentPage, pageSize, searchText, mSubcategoryId, isRepUser, false);
        // The cast requires the host activity to be MainActivity, which supplies the shared
        // SearchView.
        search(((MainActivity) getActivity()).setSearchBar());
        rvProductList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Bottom test: the last item is on screen when the number of items before the
                // first visible one is at least the number not on screen. Example: 20 items, 8 on
                // screen and the first visible at 12 give 20 - 8 = 12 <= 12, so the next page is
                // requested.
                int visibleItemCount = mLayoutManager.getChildCount();
                int totalItemCount = mLayoutManager.getItemCount();
                int pastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();

                if (!loading && (totalItemCount - visibleItemCount) <= pastVisibleItems) {
                    // you have reached to the bottom of your recycler view
                    if (currentPage < totalPage) {
                        // The footer is added only once an adapter exists; setAdapter and
                        // showMessage remove it.
                        if (productAdapter != null) {
                            productAdapter.addLoadingFooter();
                        }
                        productListPresentor.getProductList(mCategoryId, currentPage, pageSize, searchText, mSubcategoryId, isRepUser, false);
                        // loading is set after the request call. Until incrementPage clears it,
                        // further scroll events send no request.
                        loading = true;
                    }
                }
            }
        });

        ((MainActivity) getActivity()).setSelectedFragment(this);
    }

    /*
     * Do set product adapter
     *
     * **/
    @Override
    public void setAdapter(ProductsAdapter productsAdapter, GetProductListResponse getProductListResponse) {
        // Each response replaces the adapter on the RecyclerView and the mProductsList reference,
        // and refreshes totalPage. It also removes the loading footer added by the scroll listener
        // and hides the empty-state text and the filter row.
        productAdapter = productsAdapter;
        hideProgress();
        this.productAdapter = productsAdapter;
        productAdapter.removeLoadingFooter();
        mProductsList = getProductListResponse.getResult().getProducts();
        rvProductList.setVisibility(View.VISIBLE);
        txtNoProduct.setVisibility(View.GONE);
        rvFilterList.setVisibility(View.GONE);
        rvProductList.setAdapter(productsAdapter);
        totalPage = getProductListResponse.getResult().getTotalPages();
        pageIndex++;
    }

    @Override
    public void showDatePicker(GetProductListResponse.Product mProduct, Integer productId, float quantityValue, Integer unitID, Double price, int position, boolean isQuantity, Boolean specialPrice, String selectedUomName, boolean isBuyIn) {
        // Packs the pending add into arguments for DatePickerFragment and registers this fragment
        // as its listener, so the pick comes back through showDatePickerDialog. A Bundle returns a
        // literal key such as "KEY_PRODUCT_LIST " only for exactly the same text, trailing space
        // included.
        Bundle bundle = new Bundle();
        bundle.putDouble(Constants.KEY_PRICE, price);
        bundle.putFloat(Constants.KEY_QUANTITY, quantityValue);
        bundle.putInt(Constants.KEY_UNIT_ID, unitID);
        bundle.putInt(Constants.KEY_PRODUCTID, productId);
        bundle.putInt("key_position", position);
        bundle.putBoolean(Constants.KEY_IS_QUANTITY, isQuantity);
        bundle.putBoolean(Constants.KEY_IS_SPL_Price, specialPrice);
        bundle.putSerializable("KEY_PRODUCT_LIST ", mProduct);
        bundle.putString(Constants.KEY_UOM_NAME, selectedUomName);
        bundle.putBoolean("KEY_IS_BUY", isBuyIn);

        DatePickerFragment datePicker = new DatePickerFragment();
        datePicker.setDatePickerListener(this);
        datePicker.setArguments(bundle);
        // Added rather than replaced, so this fragment stays underneath the picker; true is passed
        // as the back stack flag.
        addFragment(R.id.activity_main_container_frame, datePicker, DatePickerFragment.class.getSimpleName(), true, getActivity());
        // If the cast or the menu update throws, the exception is printed and the picker still
        // shows.
        try {
            ((MainActivity) getActivity()).setItemsVisibility(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void noProduct() {
        // Only hides the progress bar; the list and the empty-state text keep their current
        // visibility.
        hideProgress();
    }

    @Override
    public void getCount(Integer cartCount) {
        // Forwards the count to the base fragment's cartCount.
        cartCount(cartCount);
    }


    /*
     *Open quantity popup to filled the quantity */
    @Override
    public void showQuantityPopUP(GetProductListResponse.Product mProduct, int position, Integer unitID, Integer productId, int adapterPosition, Double price, Boolean isSpecial, String uomName, boolean isFromBuyIn) {
        // The position field takes adapterPosition, while the product is read from mProductsList
        // at the position argument, so both must point at the same row for later success handling.
        // The dialog's callback adds to the cart only for a customer not on hold.
        this.position = adapterPosition;
        this.mProduct = mProductsList.get(position);
        this.selectedUomName = uomName;
        CommonUtils.quantityValueDialog(getActivity(), position, mProduct, null, price, unitID, productId, 0.0f, null, null, false, false, isSpecial, customerFeatures, productAdapter, false, PreferenceHandler.readString(getActivity(), PreferenceHandler.USER_TYPE, ""), isFromBuyIn, new QuantityCallBack() {
            @Override
            public void setValue(Integer itemId, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItem, Integer uomId, Double price, float quantityValue, Integer productDetailId, boolean isEditing, Boolean isSpecial, boolean isUpdate, boolean isFromList, boolean isBuyIn) {
                // The on-hold test reads the first customer detail and passes the app's
                // allow-on-hold-posting flag to getDebtorOnHold.
                if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerDetails() != null &&
                        (!customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold(allFeaturesResponse.getResult().getAllowOnHoldPostingOrder()))) {
                    productAdapter.notifyQuantityChanged(itemId, product);
                    // Both values of isUpdate send the same request with the unit and quantity the
                    // dialog returns.
                    if (isUpdate) {
                        showProgressbar();
                        ProductListFragment.this.mProduct.setUOMID(uomId);
                        // getTotalUnits converts the chosen unit into base units, so addItemToCart
                        // can compare the request against stock.
                        addItemToCart(isBuyIn, productDetailId, quantityValue, uomId, price, isSpecial, product.getStockQuantity(), getTotalUnits(product.getDynamicUOM(), uomId));
                    } else {
                        showProgressbar();
                        ProductListFragment.this.mProduct.setUOMID(uomId);
                        addItemToCart(isBuyIn, productDetailId, quantityValue, uomId, price, isSpecial, product.getStockQuantity(), getTotalUnits(product.getDynamicUOM(), uomId));
                    }
                } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && !customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust() ||
                        customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) {
                    // Because && binds tighter than ||, the condition reads as features present
                    // with browsing off, or browsing on. Whenever the feature object is present,
                    // the browsing message therefore shows for either flag value.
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

    @Override
    public void setValue(int itemId, GetProductListResponse.Product product) {
        // Relays a quantity change for one row to the adapter; productAdapter must already exist.
        productAdapter.notifyQuantityChanged(itemId, product);
    }


    @Override
    public void productAddedFavListSuccessfully() {
        // Relies on the position set by addToFavList. It marks that row as in the pantry,
        // refreshes its favourite icon and closes the swipe menu.
        hideProgressbar();
        mProduct = mProductsList.get(position);
        showDialog(getString(R.string.app_name), getString(R.string.added_successfully));
        mProduct.setIsInPantry(true);
        productAdapter.notifyFavIconChanged(position, mProduct);
        productAdapter.swipeClose();

    }


    @Override
    public void close() {
        // Closes the open swipe row; productAdapter must already exist.
        productAdapter.swipeClose();
    }

    @Override
    public void amendSavedOrder() {
    }

    @Override
    public void showFavPantryMessage() {
        // getIsNonFoodVersion chooses favourite wording over pantry wording; samePantryExist,
        // showAddProductFail and noPantryExist switch on the same flag.
        if (allFeaturesResponse.getResult().getIsNonFoodVersion()) {
            showDialog(getString(R.string.app_name), getString(R.string.copy_fav));
        } else {
            showDialog(getString(R.string.app_name), getString(R.string.copy_pantry));
        }

    }

    @Override
    public void samePantryExist(String message) {
        if (allFeaturesResponse.getResult().getIsNonFoodVersion()) {
            showDialog(getString(R.string.app_name), getString(R.string.fav_exist));
        } else {
            showDialog(getString(R.string.app_name), getString(R.string.pantry_exist));
        }
    }


    /*increment the page counter*/
    @Override
    public void incrementPage() {
        // Clearing loading lets the scroll listener request the following page. Example: with
        // totalPage 3, pages are requested while currentPage is 0, 1 or 2, and requests stop once
        // it reaches 3.
        currentPage++;
        loading = false;
    }

    @Override
    public void amendOrderFail(String mMessage) {

    }

    @Override
    public void showAddProductFail(String message) {
        // Shows the already-exists wording chosen by the version flag, then closes the open swipe
        // row.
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
        // Shows the empty-search text but leaves the product list's visibility unchanged.
        txtNoProduct.setVisibility(View.VISIBLE);
        rvFilterList.setVisibility(View.GONE);

    }

    @Override
    public void searchedProductFound() {
        // Hides the empty-search text and keeps the filter row hidden; the list itself is shown by
        // setAdapter.
        txtNoProduct.setVisibility(View.GONE);
        rvFilterList.setVisibility(View.GONE);
    }

    @Override
    public void sendItemEnquiry(String message, Integer productId) {
        // Passes the enquiry text and product id straight to the presenter.
        productListPresentor.sendItemEnquiry(message, productId);
    }

    @Override
    public void showSendItemEnquiryMessage(String message) {
        // Shows the fixed enquiry string resource; the message argument is not displayed.
        showToast(getString(R.string.msg_enquiry), Toast.LENGTH_LONG);
    }

    @Override
    public void onSelectProduct(Integer productId) {
        // Opens the product detail screen in place of this fragment, passing the product id and a
        // flag for the menu options icon.
        Bundle bundle = new Bundle();
        bundle.putInt(Constants.KEY_PRODUCTID, productId);
        bundle.putBoolean("KEY_IS_MENUOPTIONS_ICON_VISIBLE", true);
        Fragment productDetailFragment = new ProductDetailFragment();
        productDetailFragment.setArguments(bundle);

        replaceFragment(R.id.activity_main_container_frame, productDetailFragment, ProductDetailFragment.class.getSimpleName(), true, getActivity());
        // searchView is set by search() during findViews. Any exception here, including one from
        // the cast, is printed and ignored after the detail screen has been requested.
        try {
            searchView.onActionViewCollapsed();
            ((MainActivity) getActivity()).setItemsVisibility(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showGetFavListFail(String failMessage) {
        // After the progress bar is hidden, a dialog asks for a new favourite list name. When a
        // name is entered, the progress bar returns and the presenter validates the name.
        hideProgress();
        CommonUtils.showAddFavListDialogOnNoFavourite(getActivity(), true, new Callback() {
            @Override
            public void update(String favListName) {
                showProgressbar();
                productListPresentor.validate(favListName, isRepUser);
            }
        });
        productAdapter.swipeClose();
    }

    @Override
    public void selectProduct(String message) {
        // Shows the given message as a long toast and closes the swipe menu.
        hideProgress();
        showToast(message, Toast.LENGTH_LONG);
        productAdapter.swipeClose();
    }

    @Override
    public void deleteItemFromFavPantry(Integer allPantryId, String productIds, int position) {


    }

    @Override
    public void noPantryExist(String validationMessage) {
        // Shows the no-favourite or no-pantry message, depending on the version flag, and closes
        // the swipe row.
        hideProgressbar();
        if (allFeaturesResponse.getResult().getIsNonFoodVersion()) {
            showDialog(getString(R.string.app_name), getString(R.string.no_fav));
        } else {
            showDialog(getString(R.string.app_name), getString(R.string.no_pantry));
        }
        productAdapter.swipeClose();
    }

    @Override
    public void showErrorMessage(String errorMessage) {
        // Shows the error text as a long toast; the list is left as it is.
        hideProgressbar();
        showToast(errorMessage, Toast.LENGTH_LONG);

    }

    @Override
    public void showMessage(String message) {
        hideProgressbar();
        // With more than one page in total, only the loading footer is removed and the existing
        // rows stay. With totalPage 0 or 1, the list is hidden and the no-product text is shown.
        if (totalPage > 1)
            ((ProductsAdapter) rvProductList.getAdapter()).removeLoadingFooter();
        else {
            rvProductList.setVisibility(View.GONE);
            txtNoProduct.setVisibility(View.VISIBLE);
        }
        // Drops focus from the search field; searchView must have been set by search().
        searchView.clearFocus();
    }

    @Override
    public void setFilterAdapter(FilterAdapter filterAdapter) {
        // Attaches the adapter without changing visibility, so the row keeps whatever visibility
        // it has.
        rvFilterList.setAdapter(filterAdapter);

    }

    @Override
    public void noFilter() {
        rvFilterList.setVisibility(View.GONE);

    }

    @Override
    public void setPantryListSorting(Integer[] favListId, Integer itemId) {

    }

    @Override
    public void addToFavList(GetProductListResponse.Product mProduct, int position) {
        // Records the product and row for productAddedFavListSuccessfully. The presenter is asked
        // to add the product id only when the customer is not on hold; otherwise a toast explains
        // browsing mode.
        this.position = position;
        this.mProduct = mProduct;
        if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerDetails() != null &&
                (!customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold(allFeaturesResponse.getResult().getAllowOnHoldPostingOrder()))) {
            productListPresentor.addToFavList(mProduct.getProductID());
        } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && !customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust() ||
                customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) {
            showToast(getString(R.string.browsing_app), Toast.LENGTH_LONG);
        }
    }

    @Override
    public void showBuyInPopUp(GetProductListResponse.Product product, Integer productId, float quantityValue, Integer unitID, Double price, int position, Boolean isSpecial, String uomName) {
        // Asks for buy-in confirmation first. The positive button stores the quantity and calls
        // addItemToCart with isBuyIn false, so the confirmation is not asked a second time. The
        // negative button hides the progress bar and closes the swipe row.
        this.position = position;
        this.mProduct = product;
        this.selectedUomName = uomName;
        ShowBuyInProductCustomDialog(getString(R.string.app_name), getString(R.string.buy_in_message), new OnAlertDialogFragmentListener() {
            @Override
            public void onPositiveButtonClick(int dialogId) {
                // mProduct here is the field set above, so productAddedSuccessfully sees this
                // quantity.
                mProduct.setQuantity(quantityValue);
                addItemToCart(false, productId, quantityValue, unitID, price, isSpecial, product.getStockQuantity(), getTotalUnits(product.getDynamicUOM(), unitID));
            }

            @Override
            public void onNeutralizeButtonClick(int dialogId) {
            }

            @Override
            public void onNegativeButtonClick(int dialogId) {
                hideProgressbar();
                productAdapter.swipeClose();
            }

            @Override
            public void onBackPress(int dialogId) {

            }

            @Override
            public void interfaceAttachError(int dialogId, String error) {
            }
        },1);

    }

    /*Add To cart Quantity pop up*/

    @Override
    public void addToCart(GetProductListResponse.Product mProduct, Integer productId, float quantityValue, Integer unitID, Double price, int position, Boolean isSpecial, String uomName) {
        // Records the product, row and unit name for productAddedSuccessfully. The path is then
        // picked by three checks in order: whether the customer is on hold, which order-quantity
        // limits the customer has enabled, and whether the quantity breaks the product's limit for
        // the chosen unit.
        this.position = position;
        this.mProduct = mProduct;
        this.selectedUomName = uomName;

        // Not on hold: quantities within the limits go straight to addItemToCart. A limit breach
        // opens a limit dialog, and confirming it adds the quantity and unit the dialog returns.
        if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerDetails() != null && (!customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold(allFeaturesResponse.getResult().getAllowOnHoldPostingOrder()))) {
            if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMaxOQ() && customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                // A maximum of 0 counts as no limit. Example: max 10 and quantity 12 opens the max
                // dialog, while max 0 and quantity 12 skips it. With both limits enabled, the max
                // check runs first, so the min is checked only when the max does not trigger.
                if (mProduct != null && mProduct.getMaxOQ(unitID) != null && quantityValue > mProduct.getMaxOQ(unitID) && mProduct.getMaxOQ(unitID) != 0.0f) {
                    CommonUtils.setMaxOrderQuantity(getActivity(), position, mProduct, null, unitID, price, quantityValue, productId, false, isSpecial, null, null, null, true, productAdapter, false, false, new AddToCartCallBack() {
                        @Override
                        public void productAddToCart(Integer itemId, GetProductListResponse.Product product2, GetTempCartItemsResponse.CartItem cartItem, Integer mUnitId, Double mPrice, float mQuantity, Integer mCartNo, boolean isFromList, Boolean iSplPrice, boolean isBuyIn) {
                            // The unit and quantity from the callback replace those on mProduct,
                            // so the success message reports what was actually sent.
                            ProductListFragment.this.mProduct.setUOMID(mUnitId);
                            ProductListFragment.this.mProduct.setQuantity(mQuantity);
                            showProgressbar();
                            addItemToCart(false, mCartNo, mQuantity, mUnitId, mPrice, iSplPrice, product2.getStockQuantity(), getTotalUnits(product2.getDynamicUOM(), mUnitId));
                        }
                    });
                } else if (mProduct != null && mProduct.getMinOQ(unitID) != null && quantityValue < mProduct.getMinOQ(unitID)) {
                    // Example: min 5 and quantity 3 opens the min dialog, whose callback sends the
                    // quantity and unit it returns.
                    CommonUtils.setMinOrderQuantity(getActivity(), position, mProduct, null, unitID, price, quantityValue, productId, false, isSpecial, null, null, null, true, productAdapter, false, false, new AddToCartCallBack() {
                        @Override
                        public void productAddToCart(Integer itemId, GetProductListResponse.Product product2, GetTempCartItemsResponse.CartItem cartItem, Integer mUnitId, Double mPrice, float mQuantity, Integer mCartNo, boolean isFromList, Boolean iSplPrice, boolean isBuyIn) {
                            ProductListFragment.this.mProduct.setUOMID(mUnitId);
                            ProductListFragment.this.mProduct.setQuantity(mQuantity);
                            showProgressbar();
                            addItemToCart(false, mCartNo, mQuantity, mUnitId, mPrice, iSplPrice, product2.getStockQuantity(), getTotalUnits(product2.getDynamicUOM(), mUnitId));
                        }
                    });
                } else {
                    // Within the limits: the entered unit and quantity are stored on mProduct
                    // before the request.
                    showProgressbar();
                    this.mProduct.setUOMID(unitID);
                    this.mProduct.setQuantity(quantityValue);
                    addItemToCart(false, productId, quantityValue, unitID, price, isSpecial, mProduct.getStockQuantity(), getTotalUnits(mProduct.getDynamicUOM(), unitID));
                }
            } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMaxOQ()) {
                // Only the maximum is enabled, so no min check runs.
                if (mProduct != null && mProduct.getMaxOQ(unitID) != null && quantityValue > mProduct.getMaxOQ(unitID) && mProduct.getMaxOQ(unitID) != 0.0f) {
                    CommonUtils.setMaxOrderQuantity(getActivity(), position, mProduct, null, unitID, price, quantityValue, productId, false, isSpecial, null, null, null, true, productAdapter, false, false, new AddToCartCallBack() {
                        @Override
                        public void productAddToCart(Integer itemId, GetProductListResponse.Product product2, GetTempCartItemsResponse.CartItem cartItem, Integer mUnitId, Double mPrice, float mQuantity, Integer mCartNo, boolean isFromList, Boolean iSplPrice, boolean isBuyIn) {
                            ProductListFragment.this.mProduct.setUOMID(mUnitId);
                            ProductListFragment.this.mProduct.setQuantity(mQuantity);
                            showProgressbar();
                            addItemToCart(false, mCartNo, mQuantity, mUnitId, mPrice, iSplPrice, product2.getStockQuantity(), getTotalUnits(product2.getDynamicUOM(), mUnitId));
                        }
                    });
                } else {
                    showProgressbar();
                    this.mProduct.setUOMID(unitID);
                    this.mProduct.setQuantity(quantityValue);
                    addItemToCart(false, productId, quantityValue, unitID, price, isSpecial, mProduct.getStockQuantity(), getTotalUnits(mProduct.getDynamicUOM(), unitID));
                }
            } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                // Only the minimum is enabled, so no max check runs.
                if (mProduct != null && mProduct.getMinOQ(unitID) != null && quantityValue < mProduct.getMinOQ(unitID)) {
                    CommonUtils.setMinOrderQuantity(getActivity(), position, mProduct, null, unitID, price, quantityValue, productId, false, isSpecial, null, null, null, true, productAdapter, false, false, new AddToCartCallBack() {
                        @Override
                        public void productAddToCart(Integer itemId, GetProductListResponse.Product product2, GetTempCartItemsResponse.CartItem cartItem, Integer mUnitId, Double mPrice, float mQuantity, Integer mCartNo, boolean isFromList, Boolean iSplPrice, boolean isBuyIn) {
                            ProductListFragment.this.mProduct.setUOMID(mUnitId);
                            ProductListFragment.this.mProduct.setQuantity(mQuantity);
                            showProgressbar();
                            addItemToCart(false, mCartNo, mQuantity, mUnitId, mPrice, iSplPrice, product2.getStockQuantity(), getTotalUnits(product2.getDynamicUOM(), mUnitId));
                        }
                    });
                } else {
                    showProgressbar();
                    this.mProduct.setUOMID(unitID);
                    this.mProduct.setQuantity(quantityValue);
                    addItemToCart(false, productId, quantityValue, unitID, price, isSpecial, mProduct.getStockQuantity(), getTotalUnits(mProduct.getDynamicUOM(), unitID));
                }
            } else {
                // No limit feature is enabled, or the feature section is missing, so the entered
                // quantity is added as it is.
                showProgressbar();
                this.mProduct.setUOMID(unitID);
                this.mProduct.setQuantity(quantityValue);
                addItemToCart(false, productId, quantityValue, unitID, price, isSpecial, mProduct.getStockQuantity(), getTotalUnits(mProduct.getDynamicUOM(), unitID));
            }
        } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && !customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) {
            // On hold with browsing disabled: only the browsing message shows, and no limit checks
            // run.
            showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
        } else {
            // On hold with browsing allowed, or with no customer feature object: the same limit
            // dialogs still open. Confirming them, like every other outcome in this branch, shows
            // the browsing message instead of adding to the cart.
            if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMaxOQ() && customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                if (mProduct != null && mProduct.getMaxOQ(unitID) != null && quantityValue > mProduct.getMaxOQ(unitID) && mProduct.getMaxOQ(unitID) != 0.0f) {
                    CommonUtils.setMaxOrderQuantity(getActivity(), position, mProduct, null, unitID, price, quantityValue, productId, false, isSpecial, null, null, null, true, productAdapter, false, false, new AddToCartCallBack() {
                        @Override
                        public void productAddToCart(Integer itemId, GetProductListResponse.Product product2, GetTempCartItemsResponse.CartItem cartItem, Integer mUnitId, Double mPrice, float mQuantity, Integer mCartNo, boolean isFromList, Boolean iSplPrice, boolean isBuyIn) {
                            showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                        }
                    });
                } else if (mProduct != null && mProduct.getMinOQ(unitID) != null && quantityValue < mProduct.getMinOQ(unitID)) {
                    CommonUtils.setMinOrderQuantity(getActivity(), position, mProduct, null, unitID, price, quantityValue, productId, false, isSpecial, null, null, null, true, productAdapter, false, false, new AddToCartCallBack() {
                        @Override
                        public void productAddToCart(Integer itemId, GetProductListResponse.Product product2, GetTempCartItemsResponse.CartItem cartItem, Integer mUnitId, Double mPrice, float mQuantity, Integer mCartNo, boolean isFromList, Boolean iSplPrice, boolean isBuyIn) {
                            showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                        }
                    });
                } else {
                    showDialog(getString(R.string.app_name), getString(R.string.browsing_app));

                }
            } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMaxOQ()) {
                if (mProduct != null && mProduct.getMaxOQ(unitID) != null && quantityValue > mProduct.getMaxOQ(unitID) && mProduct.getMaxOQ(unitID) != 0.0f) {
                    CommonUtils.setMaxOrderQuantity(getActivity(), position, mProduct, null, unitID, price, quantityValue, productId, false, isSpecial, null, null, null, true, productAdapter, false, false, new AddToCartCallBack() {
                        @Override
                        public void productAddToCart(Integer itemId, GetProductListResponse.Product product2, GetTempCartItemsResponse.CartItem cartItem, Integer mUnitId, Double mPrice, float mQuantity, Integer mCartNo, boolean isFromList, Boolean iSplPrice, boolean isBuyIn) {
                            showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                        }
                    });
                } else {
                    showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                }
            } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                if (mProduct != null && mProduct.getMinOQ(unitID) != null && quantityValue < mProduct.getMinOQ(unitID)) {
                    CommonUtils.setMinOrderQuantity(getActivity(), position, mProduct, null, unitID, price, quantityValue, productId, false, isSpecial, null, null, null, true, productAdapter, false, false, new AddToCartCallBack() {
                        @Override
                        public void productAddToCart(Integer itemId, GetProductListResponse.Product product2, GetTempCartItemsResponse.CartItem cartItem, Integer mUnitId, Double mPrice, float mQuantity, Integer mCartNo, boolean isFromList, Boolean iSplPrice, boolean isBuyIn) {
                            showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                        }
                    });
                } else {
                    showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                }
            } else {
                showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
            }
        }
    }

    @Override
    public void productAddedSuccessfully() {
        // Builds the confirmation from mProduct, selectedUomName and position, as set by the entry
        // point that started the add. They must not change before this callback runs.
        hideProgressbar();

        float quantityWithSuccess = mProduct.getQuantity();
        // A stored quantity of 0 is reported as 1.
        if (quantityWithSuccess == 0) {
            quantityWithSuccess = 1;
        } else {
            quantityWithSuccess = mProduct.getQuantity();
        }
        String successMessage;
        // "EA" and "EACH" take the unit wording and "CTN" and "CARTON" take the carton wording,
        // ignoring case; any other name goes into a built sentence. isInCart is read before it is
        // set further down, so it picks update over added wording. A quantity above 1 picks the
        // plural resource.
        if (selectedUomName.equalsIgnoreCase("EA")) {
            if (mProduct.isInCart) {
                if (quantityWithSuccess > 1) {
                    successMessage = getString(R.string.units_update_success);
                } else {
                    successMessage = getString(R.string.unit_update_success);
                }
            } else {
                if (quantityWithSuccess > 1) {
                    successMessage = getString(R.string.units_added_success);
                } else {
                    successMessage = getString(R.string.unit_added_success);
                }
            }
        } else if (selectedUomName.equalsIgnoreCase("EACH")) {
            if (mProduct.isInCart) {
                if (quantityWithSuccess > 1) {
                    successMessage = getString(R.string.units_update_success);
                } else {
                    successMessage = getString(R.string.unit_update_success);
                }
            } else {
                if (quantityWithSuccess > 1) {
                    successMessage = getString(R.string.units_added_success);
                } else {
                    successMessage = getString(R.string.unit_added_success);
                }
            }
        } else if (selectedUomName.equalsIgnoreCase("CTN")) {
            if (mProduct.isInCart) {
                if (quantityWithSuccess > 1) {
                    successMessage = getString(R.string.cartons_update_success);
                } else {
                    successMessage = getString(R.string.carton_update_success);
                }
            } else {
                if (quantityWithSuccess > 1) {
                    successMessage = getString(R.string.cartons_add_success);
                } else {
                    successMessage = getString(R.string.carton_add_success);
                }
            }
        } else if (selectedUomName.equalsIgnoreCase("CARTON")) {
            if (mProduct.isInCart) {
                if (quantityWithSuccess > 1) {
                    successMessage = getString(R.string.cartons_update_success);
                } else {
                    successMessage = getString(R.string.carton_update_success);
                }
            } else {
                if (quantityWithSuccess > 1) {
                    successMessage = getString(R.string.cartons_add_success);
                } else {
                    successMessage = getString(R.string.carton_add_success);
                }
            }
        } else {
            // Other units get no plural handling. Example: unit name "BOX" for a product not yet
            // in the cart gives "BOX added successfully in the cart".
            if (mProduct.isInCart) {
                successMessage = selectedUomName + " update successfully in the cart";
            } else {
                successMessage = selectedUomName + " added successfully in the cart";
            }
        }
        String decimalCheck;
        // When decimal quantities are allowed, the number goes through Utilities.roundTwoFloat;
        // otherwise Math.round gives a whole number. Example: 2.5 without decimals becomes 3, so
        // the text reads "3 " followed by the message.
        if (customerFeatures != null && customerFeatures.getResult() != null
                && customerFeatures.getResult().getCustomerFeatures() != null
                && customerFeatures.getResult().getCustomerFeatures().isIsAllowDecimal()) {
            decimalCheck = Utilities.roundTwoFloat(quantityWithSuccess) + " " + successMessage;
        } else {
            decimalCheck = Math.round(quantityWithSuccess) + " " + successMessage;
        }
        productAddedToCartSuccessDialog(mProduct.getProductName(), decimalCheck);

        // The cart count is refreshed, then the row is marked as in the cart, so the next add of
        // this product uses the update wording.
        productListPresentor.getCartCount(isRepUser);
        mProduct.setIsInCart(true);
        mProduct.setUOMID(mProduct.getUOMID());
        productAdapter.notifyCartIconChanged(position, mProduct);

    }

    @Override
    public void onFailed(String message) {

    }

    @Override
    public void onDeleteSucces(int position) {

    }

    @Override
    public void showDeleteSavedMessage(String removeSavedCartMessage) {

    }

    /*
     * Collapse the search bar and hide the keyboard*/
    @Override
    public void onResume() {
        // The bar is collapsed and the keyboard hidden before super.onResume. searchView is null
        // until search() has run in findViews, hence the check.
        if (searchView != null) {
            searchView.clearFocus();
            searchView.setIconifiedByDefault(false);
            searchView.setIconified(true);
            // Utilities.getInstance is called with the current activity before the static keyboard
            // helper, the same pairing the search listeners use.
            Utilities.getInstance(getActivity());
            Utilities.showHideKeyboard(false);
        }
        super.onResume();

    }

    private void search(SearchView searchView) {
        // Keeps the activity's SearchView for later focus and collapse calls, and opens it with
        // setIconified(false).
        this.searchView = searchView;
        this.searchView.setIconified(false);
        final SearchView.SearchAutoComplete mSearchSrcTextView = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        mSearchSrcTextView.setHintTextColor(getResources().getColor(R.color.search_hint_grey));
        // The close button is rewired only when the fragment currently in the main container is a
        // ProductListFragment.
        Fragment currentFragmentOnScreen = getActivity().getSupportFragmentManager().findFragmentById(R.id.activity_main_container_frame);
        if (currentFragmentOnScreen != null && currentFragmentOnScreen instanceof ProductListFragment) {
            ImageView searchCloseIcon = (ImageView) searchView.findViewById(R.id.search_close_btn);

            searchCloseIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clears the text, drops focus and hides the keyboard, using the same
                    // setIconified pair as onResume.
                    mSearchSrcTextView.setText("");
                    mSearchSrcTextView.clearFocus();
                    searchView.clearFocus();
                    searchView.setIconifiedByDefault(false);
                    searchView.setIconified(true);
                    Utilities.getInstance(getActivity());
                    Utilities.showHideKeyboard(false);
                    Utilities.getInstance(getActivity());
                    Utilities.showHideKeyboard(false);
                }
            });

        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A submitted query opens SearchViewFragment with the query and the keyboard flag
                // in place of this screen, then resets the field. Returning true tells SearchView
                // the submit was handled, so it takes no default action.
                hideProgress();
                Bundle args = new Bundle();
                args.putBoolean("isFromAddItemToDefaultPantry", false);
                args.putBoolean(Constants.KEYBOARD, true);
                args.putString(Constants.KEY_SEARCH_TEXT, query);
                Fragment searchFragment = new SearchViewFragment();
                searchFragment.setArguments(args);
                replaceFragment(R.id.activity_main_container_frame, searchFragment, SearchViewFragment.class.getSimpleName(), true, getContext());
                mSearchSrcTextView.setText("");
                mSearchSrcTextView.clearFocus();
                searchView.clearFocus();
                searchView.setIconifiedByDefault(false);
                searchView.setIconified(true);
                Utilities.getInstance(getActivity());
                Utilities.showHideKeyboard(false);
                Utilities.getInstance(getActivity());
                Utilities.showHideKeyboard(false);
                return true;
            }


            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typed text to SearchView's default handling; the list is
                // not filtered as the user types.
                return false;
            }

        });
    }


    /*Called back from the date picker to add the product to the cart*/
    @Override
    public void showDatePickerDialog(GetProductListResponse.Product mProduct, Integer productId, double price, float quntityValue, Integer unitId, Integer position, boolean isQuantity, boolean isSingleUnit, boolean isSpecial, String uomName, boolean isBuyIn) {
        // Called back from the picker with the chosen unit and quantity. The product is re-read
        // from mProductsList at position, so that list must still hold the intended row there.
        // isQuantity with isSingleUnit adds directly, and isQuantity alone runs the same limit
        // checks as addToCart. Otherwise the quantity popup, when the app enables it, asks for the
        // quantity.
        this.position = position;
        this.mProduct = mProductsList.get(position);
        showSearchBar();
        this.selectedUomName=uomName;
        if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerDetails() != null && (!customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold(allFeaturesResponse.getResult().getAllowOnHoldPostingOrder()))) {
            // Not on hold. isSingleUnit skips the limit checks entirely.
            if (isQuantity) {
                if (isSingleUnit) {
                    showProgressbar();
                    this.mProduct.setUOMID(unitId);
                    this.mProduct.setQuantity(quntityValue);
                    addItemToCart(isBuyIn, productId, quntityValue, unitId, price, isSpecial, mProduct.getStockQuantity(), getTotalUnits(mProduct.getDynamicUOM(), unitId));
                } else {
                    if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMaxOQ() && customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                        if (mProductsList.get(position) != null && mProductsList.get(position).getMaxOQ(unitId) != null && quntityValue > mProductsList.get(position).getMaxOQ(unitId) && mProductsList.get(position).getMaxOQ(unitId) != 0.0f) {
                            CommonUtils.setMaxOrderQuantity(getActivity(), position, mProduct, null, unitId, price, quntityValue, productId, false, isSpecial, null, null, null, true, productAdapter, false, isBuyIn, new AddToCartCallBack() {
                                @Override
                                public void productAddToCart(Integer itemId, GetProductListResponse.Product product2, GetTempCartItemsResponse.CartItem cartItem, Integer mUnitId, Double price, float quntityValue, Integer mCardNo, boolean isFromList, Boolean iSplPrice, boolean isBuyIn) {
                                    // Only the unit returned by the dialog is stored on mProduct;
                                    // the quantity on mProduct is left as it was.
                                    ProductListFragment.this.mProduct.setUOMID(mUnitId);
                                    showProgressbar();
                                    addItemToCart(isBuyIn, mCardNo, quntityValue, unitId, price, isSpecial, product2.getStockQuantity(), getTotalUnits(product2.getDynamicUOM(), mUnitId));
                                }
                            });
                        } else if (mProductsList.get(position) != null && mProductsList.get(position).getMinOQ(unitId) != null && quntityValue < mProductsList.get(position).getMinOQ(unitId)) {
                            CommonUtils.setMinOrderQuantity(getActivity(), position, mProduct, null, unitId, price, quntityValue, productId, false, isSpecial, null, null, null, true, productAdapter, false, isBuyIn, new AddToCartCallBack() {
                                @Override
                                public void productAddToCart(Integer itemId, GetProductListResponse.Product product2, GetTempCartItemsResponse.CartItem cartItem, Integer mUnitId, Double price, float quntityValue, Integer mCardNo, boolean isFromList, Boolean iSplPrice, boolean isBuyIn) {
                                    ProductListFragment.this.mProduct.setUOMID(mUnitId);
                                    showProgressbar();
                                    addItemToCart(isBuyIn, mCardNo, quntityValue, unitId, price, isSpecial, product2.getStockQuantity(), getTotalUnits(product2.getDynamicUOM(), mUnitId));
                                }
                            });
                        } else {
                            showProgressbar();
                            this.mProduct.setUOMID(unitId);
                            this.mProduct.setQuantity(quntityValue);
                            addItemToCart(isBuyIn, productId, quntityValue, unitId, price, isSpecial, mProduct.getStockQuantity(), getTotalUnits(mProduct.getDynamicUOM(), unitId));
                        }
                    } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMaxOQ()) {
                        if (this.mProduct != null && quntityValue > mProductsList.get(position).getMaxOQ(unitId) && mProductsList.get(position).getMaxOQ(unitId) != 0.0f) {
                            CommonUtils.setMaxOrderQuantity(getActivity(), position, mProduct, null, unitId, price, quntityValue, productId, false, isSpecial, null, null, null, true, productAdapter, false, isBuyIn, new AddToCartCallBack() {
                                @Override
                                public void productAddToCart(Integer itemId, GetProductListResponse.Product product2, GetTempCartItemsResponse.CartItem cartItem, Integer mUnitId, Double price, float quntityValue, Integer mCardNo, boolean isFromList, Boolean iSplPrice, boolean isBuyIn) {
                                    ProductListFragment.this.mProduct.setUOMID(mUnitId);
                                    showProgressbar();
                                    addItemToCart(isBuyIn, mCardNo, quntityValue, unitId, price, isSpecial, product2.getStockQuantity(), getTotalUnits(product2.getDynamicUOM(), mUnitId));
                                }
                            });
                        } else {
                            showProgressbar();
                            this.mProduct.setUOMID(unitId);
                            this.mProduct.setQuantity(quntityValue);
                            addItemToCart(isBuyIn, productId, quntityValue, unitId, price, isSpecial, mProduct.getStockQuantity(), getTotalUnits(mProduct.getDynamicUOM(), unitId));
                        }
                    } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                        if (this.mProduct != null && this.mProduct.getMinOQ(unitId) != null && quntityValue < this.mProduct.getMinOQ(unitId)) {
                            CommonUtils.setMinOrderQuantity(getActivity(), position, mProduct, null, unitId, price, quntityValue, productId, false, isSpecial, null, null, null, true, productAdapter, false, isBuyIn, new AddToCartCallBack() {
                                @Override
                                public void productAddToCart(Integer itemId, GetProductListResponse.Product product2, GetTempCartItemsResponse.CartItem cartItem, Integer mUnitId, Double price, float quntityValue, Integer mCardNo, boolean isFromList, Boolean iSplPrice, boolean isBuyIn) {
                                    ProductListFragment.this.mProduct.setUOMID(mUnitId);
                                    showProgressbar();
                                    addItemToCart(isBuyIn, mCardNo, quntityValue, unitId, price, isSpecial, product2.getStockQuantity(), getTotalUnits(product2.getDynamicUOM(), mUnitId));
                                }
                            });
                        } else {
                            showProgressbar();
                            this.mProduct.setUOMID(unitId);
                            this.mProduct.setQuantity(quntityValue);
                            addItemToCart(isBuyIn, productId, quntityValue, unitId, price, isSpecial, mProduct.getStockQuantity(), getTotalUnits(mProduct.getDynamicUOM(), unitId));
                        }
                    } else {
                        showProgressbar();
                        this.mProduct.setUOMID(unitId);
                        this.mProduct.setQuantity(quntityValue);
                        addItemToCart(isBuyIn, productId, quntityValue, unitId, price, isSpecial, mProduct.getStockQuantity(), getTotalUnits(mProduct.getDynamicUOM(), unitId));
                    }

                }
            } else {
                // Not a quantity pick: when the app enables the quantity popup, the user enters
                // the quantity there; otherwise the picked quantity is added as it is.
                if (allFeaturesResponse != null && allFeaturesResponse.getResult() != null && allFeaturesResponse.getResult().isIsShowQuantityPopup()) {
                    CommonUtils.quantityValueDialog(getActivity(), position, this.mProduct, null, price, unitId, productId, 0.0f, null, null, false, false, isSpecial, customerFeatures, productAdapter, false, PreferenceHandler.readString(getActivity(), PreferenceHandler.USER_TYPE, ""), isBuyIn, new QuantityCallBack() {
                        @Override
                        public void setValue(Integer itemId, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItem, Integer unitId, Double price, float quantity, Integer cartId, boolean isUpdate, Boolean iSplPrice, boolean isEditing, boolean isFromList, boolean isBuyIn) {
                            // Both values of isEditing send the same request with the cartId the
                            // popup returns.
                            productAdapter.notifyQuantityChanged(itemId, product);
                            if (isEditing) {
                                showProgressbar();
                                ProductListFragment.this.mProduct.setUOMID(unitId);
                                addItemToCart(isBuyIn, cartId, quantity, unitId, price, isSpecial, product.getStockQuantity(), getTotalUnits(product.getDynamicUOM(), unitId));
                            } else {
                                showProgressbar();
                                ProductListFragment.this.mProduct.setUOMID(unitId);
                                addItemToCart(isBuyIn, cartId, quantity, unitId, price, isSpecial, product.getStockQuantity(), getTotalUnits(product.getDynamicUOM(), unitId));
                            }
                        }
                    });
                } else {
                    showProgressbar();
                    this.mProduct.setUOMID(unitId);
                    this.mProduct.setQuantity(quntityValue);
                    addItemToCart(isBuyIn, productId, quntityValue, unitId, price, isSpecial, mProduct.getStockQuantity(), getTotalUnits(mProduct.getDynamicUOM(), unitId));
                }
            }
        } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && !customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) {
            // On hold with browsing disabled: only the browsing message shows.
            showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
        } else {
            // On hold with browsing allowed: the limit and quantity dialogs still open, but every
            // outcome here shows the browsing message rather than adding to the cart.
            if (isQuantity) {
                if (isSingleUnit) {
                    showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                } else {
                    if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMaxOQ() && customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                        if (mProductsList.get(position) != null && mProductsList.get(position).getMaxOQ(unitId) != null && quntityValue > mProductsList.get(position).getMaxOQ(unitId) && mProductsList.get(position).getMaxOQ(unitId) != 0.0f) {
                            CommonUtils.setMaxOrderQuantity(getActivity(), position, mProduct, null, unitId, price, quntityValue, productId, false, isSpecial, null, null, null, true, productAdapter, false, isBuyIn, new AddToCartCallBack() {
                                @Override
                                public void productAddToCart(Integer itemId, GetProductListResponse.Product product2, GetTempCartItemsResponse.CartItem cartItem, Integer mUnitId, Double price, float quntityValue, Integer mCardNo, boolean isFromList, Boolean iSplPrice, boolean isBuyIn) {
                                    showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                                }
                            });
                        } else if (mProductsList.get(position) != null && mProductsList.get(position).getMinOQ(unitId) != null && quntityValue < mProductsList.get(position).getMinOQ(unitId)) {
                            CommonUtils.setMinOrderQuantity(getActivity(), position, mProduct, null, unitId, price, quntityValue, productId, false, isSpecial, null, null, null, true, productAdapter, false, isBuyIn, new AddToCartCallBack() {
                                @Override
                                public void productAddToCart(Integer itemId, GetProductListResponse.Product product2, GetTempCartItemsResponse.CartItem cartItem, Integer mUnitId, Double price, float quntityValue, Integer mCardNo, boolean isFromList, Boolean iSplPrice, boolean isBuyIn) {
                                    showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                                }
                            });
                        } else {
                            showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                        }
                    } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMaxOQ()) {
                        if (this.mProduct != null && quntityValue > mProductsList.get(position).getMaxOQ(unitId) && mProductsList.get(position).getMaxOQ(unitId) != 0.0f) {
                            CommonUtils.setMaxOrderQuantity(getActivity(), position, mProduct, null, unitId, price, quntityValue, productId, false, isSpecial, null, null, null, true, productAdapter, false, isBuyIn, new AddToCartCallBack() {
                                @Override
                                public void productAddToCart(Integer itemId, GetProductListResponse.Product product2, GetTempCartItemsResponse.CartItem cartItem, Integer mUnitId, Double price, float quntityValue, Integer mCardNo, boolean isFromList, Boolean iSplPrice, boolean isBuyIn) {
                                    showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                                }
                            });
                        } else {
                            showDialog(getString(R.string.app_name), getString(R.string.browsing_app));

                        }
                    } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                        if (this.mProduct != null && this.mProduct.getMinOQ(unitId) != null && quntityValue < this.mProduct.getMinOQ(unitId)) {
                            CommonUtils.setMinOrderQuantity(getActivity(), position, mProduct, null, unitId, price, quntityValue, productId, false, isSpecial, null, null, null, true, productAdapter, false, isBuyIn, new AddToCartCallBack() {
                                @Override
                                public void productAddToCart(Integer itemId, GetProductListResponse.Product product2, GetTempCartItemsResponse.CartItem cartItem, Integer mUnitId, Double price, float quntityValue, Integer mCardNo, boolean isFromList, Boolean iSplPrice, boolean isBuyIn) {
                                    showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                                }
                            });
                        } else {
                            showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                        }
                    } else {
                        showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                    }
                }

            } else {
                if (allFeaturesResponse != null && allFeaturesResponse.getResult() != null && allFeaturesResponse.getResult().isIsShowQuantityPopup()) {
                    CommonUtils.quantityValueDialog(getActivity(), position, this.mProduct, null, price, unitId, productId, 0.0f, null, null, false, false, isSpecial, customerFeatures, productAdapter, false, PreferenceHandler.readString(getActivity(), PreferenceHandler.USER_TYPE, ""), isBuyIn, new QuantityCallBack() {
                        @Override
                        public void setValue(Integer itemId, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItem, Integer unitId, Double price, float quantity, Integer cartId, boolean isUpdate, Boolean iSplPrice, boolean isEditing, boolean isFromList, boolean isBuyIn) {
                            productAdapter.notifyQuantityChanged(itemId, product);
                            if (isEditing) {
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


    /*
     * This method call to api for add item to card
     *
     */
    private void addItemToCart(boolean isBuyIn, Integer cartId, float enteredqunatity, Integer unitId, Double price, Boolean isSpecial, float stockQuntity, Float mQuantityPerUnit) {
        // Last step before the presenter's addToCart. Buy-in items first need the buy-in
        // confirmation, and both paths then apply the same backorder rule. With the backorder flag
        // on and requested base units (quantity times units per UOM) above stock, positive stock
        // opens a dialog offering the stock on hand. Zero or negative stock shows a no-stock
        // notice and sends nothing.
        if (isBuyIn) {
            ShowBuyInProductCustomDialog(getString(R.string.app_name), getString(R.string.buy_in_message), new OnAlertDialogFragmentListener() {
                @Override
                public void onPositiveButtonClick(int dialogId) {
                    if (allFeaturesResponse.getResult().getIsBackorder()) {
                        // Example: 3 cartons at 12 per carton is 36 units. With stock 24, the
                        // dialog offers 24, and confirming sends 24 / 12 = 2 cartons and stores 2
                        // on mProduct for the success message.
                        if (enteredqunatity * mQuantityPerUnit > stockQuntity) {
                            if (stockQuntity > 0f) {
                                CommonUtils.showBackorderDialog(getActivity(), stockQuntity + "", new Callback() {
                                    @Override
                                    public void update(String popupMessage) {
                                        mProduct.setQuantity(stockQuntity / mQuantityPerUnit);
                                        productListPresentor.addToCart(cartId, stockQuntity / mQuantityPerUnit, unitId, price, isRepUser, isSpecial);
                                    }
                                });

                            } else {
                                // No request follows, so the progress bar the caller showed is
                                // hidden here.
                                hideProgressbar();
                                CommonUtils.showNoStockAvailble(getActivity());
                                hideProgressbar();
                            }
                        } else {
                            productListPresentor.addToCart(cartId, enteredqunatity, unitId, price, isRepUser, isSpecial);
                        }
                    } else {
                        // With the backorder flag off, the entered quantity is sent without any
                        // stock comparison.
                        productListPresentor.addToCart(cartId, enteredqunatity, unitId, price, isRepUser, isSpecial);
                    }
                }

                @Override
                public void onNeutralizeButtonClick(int dialogId) {

                }

                @Override
                public void onNegativeButtonClick(int dialogId) {
                    // Declining hides the progress bar the caller showed and closes the swipe row;
                    // nothing is sent.
                    hideProgressbar();
                    productAdapter.swipeClose();
                }

                @Override
                public void onBackPress(int dialogId) {

                }

                @Override
                public void interfaceAttachError(int dialogId, String error) {

                }
            },1);

        } else {
            // Same backorder rule as the buy-in branch, without the confirmation dialog.
            if (allFeaturesResponse.getResult().getIsBackorder()) {
                if (enteredqunatity * mQuantityPerUnit > stockQuntity) {
                    if (stockQuntity > 0f) {
                        CommonUtils.showBackorderDialog(getActivity(), stockQuntity + "", new Callback() {
                            @Override
                            public void update(String popupMessage) {
                                mProduct.setQuantity(stockQuntity / mQuantityPerUnit);
                                productListPresentor.addToCart(cartId, stockQuntity / mQuantityPerUnit, unitId, price, isRepUser, isSpecial);
                            }
                        });

                    } else {
                        // No request follows, so the progress bar the caller showed is hidden
                        // here.
                        hideProgressbar();
                        CommonUtils.showNoStockAvailble(getActivity());
                        hideProgressbar();
                    }
                } else {
                    productListPresentor.addToCart(cartId, enteredqunatity, unitId, price, isRepUser, isSpecial);
                }
            } else {
                productListPresentor.addToCart(cartId, enteredqunatity, unitId, price, isRepUser, isSpecial);
            }
        }
    }

    /*Returns the quantity per unit of the given UOM*/
    private Float getTotalUnits(List<GetProductListResponse.DynamicUOM> dynamicUOM, Integer mUnitId) {
        // Falls back to 1 when the list is null or no entry matches, so the unit counts as a
        // single base unit. Example: with entries for unit 1 at 1 per unit and unit 2 at 12 per
        // unit, mUnitId 2 returns 12 and mUnitId 5 returns 1. The first matching entry wins.
        Float mQuantityPerUnit = 1f;
        if (dynamicUOM != null) {
            for (int i = 0; i < dynamicUOM.size(); i++) {

                if (dynamicUOM.get(i).getUOMID() == mUnitId) {
                    mQuantityPerUnit = dynamicUOM.get(i).getQuantityPerUnit();
                    break;
                }
            }
        }
        return mQuantityPerUnit;
    }


    @Override
    public void goToCartScreen() {

    }


    @Override
    public void selectFilter(Integer id, int position) {
    }
}
