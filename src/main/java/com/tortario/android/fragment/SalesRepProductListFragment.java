/*
 * Shows one customer's pantry lists in a spinner and the products of the chosen list in a paged
 * RecyclerView, with a row of group filters, a search field for the list, and a product search
 * driven by the activity's SearchView. The fragment is the view for a presenter: it starts
 * requests and the presenter answers through callbacks such as setAdapter, setProductAdapter,
 * incrementPage and showMessage. The fields pantryListId, filterID, mSearchProduct, query and
 * isGlobalSearch are shared by these paths, and they decide which request the scroll listener
 * sends for the next page. Cart additions pass through addItemToCart, which may show buy-in and
 * backorder dialogs before calling the presenter. productAddedSuccessfully then reads the product,
 * position and unit name saved beforehand. The host activity is cast to HomeActivity and the
 * parent fragment to SalesRepPantryListFragment, so the fragment only works in that setting.
 */
package com.tortario.android.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dormetec.R;
import com.tortario.android.PresentorImpl.SalesRepProductListPresentorImpl;
import com.tortario.android.activities.HomeActivity;
import com.tortario.android.adapters.SalesRepCustomerPantryAdapter;
import com.tortario.android.adapters.SalesRepFilterAdapter;
import com.tortario.android.adapters.SalesRepProductListAdapter;
import com.tortario.android.base.BaseFragment;
import com.tortario.android.interfaces.OnAlertDialogFragmentListener;
import com.tortario.android.interfaces.OnStartDragListener;
import com.tortario.android.model.AllFeaturesResponse;
import com.tortario.android.model.FilterResponse;
import com.tortario.android.model.GetProductListResponse;
import com.tortario.android.model.GetRepCustomerPantryResponse;
import com.tortario.android.model.GetRepCustomerResponse;
import com.tortario.android.model.GetTempCartItemsResponse;
import com.tortario.android.presentor.SalesRepProductListPresentor;
import com.tortario.android.utils.CommonUtils;
import com.tortario.android.utils.Constants;
import com.tortario.android.utils.ItemTouchHelperCallback;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.utils.Utilities;
import com.tortario.android.view.Callback;
import com.tortario.android.view.CustomerInfoHideDetailCallBack;
import com.tortario.android.view.QuantityCallBack;
import com.tortario.android.view.SalesRepPantryListCallBack;
import com.tortario.android.view.SalesRepProductListView;
import com.tortario.android.view.SearchProductCallBack;

import java.util.ArrayList;
import java.util.List;

public class SalesRepProductListFragment extends BaseFragment implements SalesRepProductListView,
        AdapterView.OnItemSelectedListener, HomeActivity.OnRightIconClick, View.OnFocusChangeListener, SearchProductCallBack, View.OnTouchListener, OnStartDragListener {

    private View mSalesRepProductListView;
    private EditText edSearchItem;
    /**
     * Passed to the add-pantry dialog on each call; nothing in this class changes it.
     */
    private boolean isCancelButtonVisible = true;
    private Spinner spinPantryList;
    private RecyclerView rvProductList;
    private TextView txtPantryName, txtNoData, txtNoDataPantry, txtHideDetails, txtOderHistory, txtCountryReward;
    /**
     * Stays null when the activity has no customer profile, and every presenter call then receives
     * null.
     */
    private Integer mCustomerId;
    private String mCustomerName;
    /**
     * Toggle states for the two header buttons; true means the details or groups are currently
     * shown.
     */
    private boolean isHideDetails = true, isHideGroup = true;
    /**
     * totalPage comes from the latest product response. currentPage is the zero-based index of the
     * next page to request.
     */
    private int totalPage;
    private int currentPage;
    private LinearLayoutManager mLayoutManager;
    /**
     * Set true when a next-page request goes out and set false again in incrementPage, so
     * scrolling cannot stack duplicate requests for one page.
     */
    private boolean loading;
    private SalesRepProductListPresentor salesRepProductListPresentor;
    private AppCompatImageView clearText;
    private SalesRepProductListAdapter mSalesRepProductListAdapter;
    private SearchView searchView;
    private SalesRepCustomerPantryAdapter mSalesRepCustomerPantryAdapter;
    /**
     * Latest pantry-list response. Spinner positions index into its result list.
     */
    private GetRepCustomerPantryResponse mList;
    /**
     * Zero means no pantry has been chosen yet, which makes setAdapter load the first list.
     */
    private int pantryListId = 0;
    /**
     * mSearchProduct is the term typed in the search field for the list. query is the SearchView
     * term used for the product-wide search.
     */
    private String mSearchProduct, query;
    /**
     * Last query submitted in the SearchView. While it is non-empty, the close button clears the
     * query instead of collapsing the search.
     */
    private String filterText = "";
    private int filterID = 0;
    /**
     * Set when the search field loses focus. afterTextChanged uses it to reload the unfiltered
     * list once the field is emptied again.
     */
    private boolean isSearched = false;
    private boolean isCopyPantry;
    /**
     * Only ever assigned 0 in this class, so every request that passes it asks for the first page.
     */
    private int pageIndex;
    private int pageSize;
    private RecyclerView rvFilterList;
    private List<FilterResponse.Result> result;
    private SalesRepFilterAdapter filterAdapter;
    private LinearLayout llSelectedPantry, llSearchPantry;
    private TextView txtSelectedPantry, txtSearchPantry, txtAddPantryList, txtShowGroup;
    /**
     * True only after the spinner has been touched. It tells a user's choice apart from selections
     * made in code.
     */
    private boolean isUserTouch;
    private boolean isFilterSelect;
    /**
     * position, selectedUomName and mProduct are saved when a cart add starts and read back in
     * productAddedSuccessfully.
     */
    private int position;
    private String selectedUomName;
    /**
     * When true, the scroll listener pages through getSearchProductList rather than the pantry
     * list.
     */
    private boolean isGlobalSearch;
    /**
     * Title-cased name of the selected pantry, offered in the copy-pantry dialog.
     */
    private String mSelectedPantryName;
    private ItemTouchHelper mItemTouchHelper;
    private boolean mCountryWide;
    private GetProductListResponse.Product mProduct;
    private Drawable drawable;
    /**
     * Kept so that setProductAdapter can remove the old listener before adding a new one.
     */
    private RecyclerView.OnScrollListener mScrollListener;


    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ADJUST_PAN shifts the window when the keyboard opens rather than resizing it, which
        // keeps the list layout unchanged.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        mSalesRepProductListView = inflater.inflate(R.layout.frag_pantry_productlist, null);
        findView();
        return mSalesRepProductListView;
    }

    /**
     * Binds the views, reads the arguments, sets up the activity toolbar, registers with the
     * parent fragment, and starts the first three presenter requests. It must run after the view
     * is inflated, because each lookup goes through mSalesRepProductListView.
     */
    private void findView() {
        pageSize = Constants.PAGE_SIZE;
        spinPantryList = (Spinner) mSalesRepProductListView.findViewById(R.id.spinPantryList);
        rvProductList = (RecyclerView) mSalesRepProductListView.findViewById(R.id.rvProductList);
        txtPantryName = (TextView) mSalesRepProductListView.findViewById(R.id.txtPantryName);
        txtCountryReward = (TextView) mSalesRepProductListView.findViewById(R.id.txtCountryReward);
        txtSelectedPantry = (TextView) mSalesRepProductListView.findViewById(R.id.txtSelectedPantry);
        txtSearchPantry = (TextView) mSalesRepProductListView.findViewById(R.id.txtSearchPantry);
        txtAddPantryList = (TextView) mSalesRepProductListView.findViewById(R.id.txtAddPantryList);
        txtNoData = (TextView) mSalesRepProductListView.findViewById(R.id.txtNoData);
        txtHideDetails = (TextView) mSalesRepProductListView.findViewById(R.id.txtHideDetails);
        edSearchItem = (EditText) mSalesRepProductListView.findViewById(R.id.edSearchItem);
        txtShowGroup = (TextView) mSalesRepProductListView.findViewById(R.id.txtShowGroup);
        txtOderHistory = (TextView) mSalesRepProductListView.findViewById(R.id.txtOderHistory);
        llSelectedPantry = (LinearLayout) mSalesRepProductListView.findViewById(R.id.llSelectedPantry);
        llSearchPantry = (LinearLayout) mSalesRepProductListView.findViewById(R.id.llSearchPantry);
        rvFilterList = (RecyclerView) mSalesRepProductListView.findViewById(R.id.rvFiltert);
        txtNoDataPantry = (TextView) mSalesRepProductListView.findViewById(R.id.txtNoDataPantry);
        clearText = (AppCompatImageView) mSalesRepProductListView.findViewById(R.id.clearText);
        drawable = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_plus_pantry);
        // With no arguments, mCountryWide keeps its default of false and the country-wide label is
        // never shown.
        if (getArguments() != null) {
            mCountryWide = getArguments().getBoolean(Constants.KEY_COUNTRY_WIDE);
        }
        txtAddPantryList.setOnClickListener(this);
        spinPantryList.setOnItemSelectedListener(this);
        txtHideDetails.setOnClickListener(this);
        edSearchItem.setOnFocusChangeListener(this);
        spinPantryList.setOnTouchListener(this);
        txtOderHistory.setOnClickListener(this);
        txtShowGroup.setOnClickListener(this);
        ((HomeActivity) getActivity()).hideOptionsMenu();
        ((HomeActivity) getActivity()).showCopyMenuIcon();
        ((HomeActivity) getActivity()).showMenuCartIcon();
        ((HomeActivity) getActivity()).hideLogoutMenu();
        ((HomeActivity) getActivity()).showSearchView();
        ((HomeActivity) getActivity()).showToolBar();
        ((HomeActivity) getActivity()).showBarcodeMenu();
        HomeActivity mActivity = (HomeActivity) getActivity();
        // Binds the activity's SearchView before setProductAdapter can run, since that method
        // calls searchView.clearFocus().
        search(mActivity.setSearchView());
        if (mActivity.getCustomerProfile() != null) {
            getCustomerId(mActivity.getCustomerProfile());
        }
        // The header shows the customer name, which is null when no profile was available.
        setHeaderTitle(mCustomerName);
        ((HomeActivity) getActivity()).setOnRightIconClick(this);
        ((SalesRepPantryListFragment) getParentFragment()).onSendUpdatedPriceListener(this);

        // Relative compound drawables exist from API 17 on. Older devices show the add-pantry
        // label without the plus icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            txtAddPantryList.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
        }

        currentPage = 0;
        pageIndex = 0;
        // Each call loads its typeface again from the app assets.
        txtSelectedPantry.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Medium_0.ttf"));
        txtSearchPantry.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Medium_0.ttf"));
        edSearchItem.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Italic_0.ttf"));
        txtShowGroup.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Medium_0.ttf"));
        txtAddPantryList.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Medium_0.ttf"));
        txtOderHistory.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Medium_0.ttf"));
        txtHideDetails.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Medium_0.ttf"));
        txtPantryName.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular_0.ttf"));
        txtCountryReward.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular_0.ttf"));
        txtNoDataPantry.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Medium_0.ttf"));
        ((SalesRepPantryListFragment) getParentFragment()).onSearchProductListerner(this);
        // Kept in a field because the scroll listener reads its child count and first visible
        // position.
        mLayoutManager = new LinearLayoutManager(getContext());
        rvProductList.setLayoutManager(mLayoutManager);
        salesRepProductListPresentor = new SalesRepProductListPresentorImpl(getActivity(), this, this);
        // The pantry-list answer arrives in setAdapter, and that method starts the first product
        // load. The filters answer arrives in setFilterAdapter.
        salesRepProductListPresentor.getFilters();
        salesRepProductListPresentor.getCustomerPantryList(mCustomerId);
        salesRepProductListPresentor.getCartCount(mCustomerId);
        edSearchItem.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Only switches focusability back on. Returning false lets the EditText still handle the
        // touch and open the keyboard.
        edSearchItem.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                edSearchItem.setFocusable(true);
                edSearchItem.setFocusableInTouchMode(true);
                return false;
            }
        });
        // Done hides the keyboard and clears focus. The focus loss runs onFocusChange, which is
        // where the search is actually started.
        edSearchItem.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    edSearchItem.clearFocus();
                    return true;
                }
                return false;
            }
        });
        edSearchItem.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence cs, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Emptying the field after a search drops the term and reloads page 0 of the
                // current pantry and filter. Typing only shows the clear icon.
                if (editable.toString().length() == 0 && isSearched) {
                    clearText.setVisibility(View.INVISIBLE);
                    isSearched = false;
                    mSearchProduct = "";
                    if (mSalesRepProductListAdapter != null) {
                        mSalesRepProductListAdapter.clearData();
                    }
                    // The empty term and page 0 bring back the full list for the current pantry
                    // and group.
                    salesRepProductListPresentor.getProductPantryList(pantryListId, "", pageSize, 0, filterID, mCustomerId);
                } else if (editable.toString().length() > 0) {
                    clearText.setVisibility(View.VISIBLE);
                }
            }
        });
        clearText.setOnClickListener(this);
        // The group filters scroll sideways in a single row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        rvFilterList.setLayoutManager(linearLayoutManager);
    }

    private void getCustomerId(GetRepCustomerResponse.Customer asCustomerProfile) {
        mCustomerId = asCustomerProfile.getCustomerID();
        mCustomerName = asCustomerProfile.getCustomerName();
    }

    /**
     * Shows the presenter's message only when a pantry is selected. Otherwise it shows the
     * no-pantry text, and only while the fragment is attached and visible, since getString needs a
     * context.
     */
    @Override
    public void showMessage(String message) {
        hideProgress();
        rvProductList.setVisibility(View.GONE);
        txtNoData.setVisibility(View.VISIBLE);
        txtCountryReward.setVisibility(View.GONE);
        if (pantryListId > 0) {
            txtNoData.setText(message);
        } else {
            if (getActivity() != null && isVisible()) {
                txtNoData.setText(getString(R.string.txt_no_pantry));
            }
        }
    }

    /**
     * Receives the customer's pantry lists. The first load picks the first list; later loads
     * re-select the list with the remembered id and reload its first page.
     */
    @Override
    public void setAdapter(SalesRepCustomerPantryAdapter mSalesRepCustomerPantryAdapter, GetRepCustomerPantryResponse mList) {
        hideProgress();
        spinPantryList.setVisibility(View.VISIBLE);
        txtNoDataPantry.setVisibility(View.GONE);
        this.mSalesRepCustomerPantryAdapter = mSalesRepCustomerPantryAdapter;
        this.mList = mList;
        spinPantryList.setAdapter(mSalesRepCustomerPantryAdapter);
        // Reset here so that the selection made by the spinner adapter or by setSelection below is
        // not treated as the user's choice in onItemSelected.
        isUserTouch = false;
        if (pantryListId == 0) {
            // Expects at least one entry in the result. A null id on the first entry means no
            // products are requested.
            if (mList.getResult().get(0).getPantryListID() != null) {
                salesRepProductListPresentor.getProductPantryList(mList.getResult().get(0).getPantryListID(), "", pageSize, 0, filterID, mCustomerId);

            }
        } else {
            for (int i = 0; i < mList.getResult().size(); i++) {
                // An Integer compared with the int pantryListId is unboxed, so this compares
                // values. If an id appears more than once, the last match stays selected.
                if (mList.getResult().get(i).getPantryListID() == pantryListId) {
                    spinPantryList.setSelection(i);
                }
            }
            if (mSalesRepProductListAdapter != null) {
                mSalesRepProductListAdapter.clearData();
            }
            salesRepProductListPresentor.getProductPantryList(pantryListId, "", pageSize, 0, filterID, mCustomerId);
        }
        // Uses the first entry's name. onItemSelected overwrites it with the name of the entry
        // actually selected.
        mSelectedPantryName = Utilities.toTitleCase(mList.getResult().get(0).getPantryListName());
        txtPantryName.setText(mSelectedPantryName);
        Utilities.getInstance(getActivity()).setPopupWindowHeight(spinPantryList);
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
     * Receives each fresh product adapter, attaches a new swipe helper for it, and replaces the
     * paging listener. Each new adapter starts paging again from page 1.
     */
    @Override
    public void setProductAdapter(SalesRepProductListAdapter mSalesRepProductListAdapter, GetProductListResponse getProductListResponse) {
        hideProgress();
        this.mSalesRepProductListAdapter = mSalesRepProductListAdapter;
        initSwipe(mSalesRepProductListAdapter);
        searchView.clearFocus();
        txtNoData.setVisibility(View.GONE);
        if (mCountryWide) {
            if (getActivity() != null) {
                txtCountryReward.setText(getString(R.string.country_wide_item));
                txtCountryReward.setVisibility(View.VISIBLE);
            }
        }
        rvProductList.setVisibility(View.VISIBLE);
        rvProductList.setAdapter(mSalesRepProductListAdapter);
        // totalPage comes from each response and caps infinite scroll. A new adapter holds a
        // first page (another list, group or search), so paging goes on from page 1.
        totalPage = getProductListResponse.getResult().getTotalPages();
        currentPage = 1;
        // Without this removal, the old listeners would stay on the RecyclerView and each one
        // would request pages.
        if (mScrollListener != null) {
            rvProductList.removeOnScrollListener(mScrollListener);
        }
        mScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = mLayoutManager.getChildCount();
                int totalItemCount = mLayoutManager.getItemCount();
                // Loads the next page when the items below the visible window are no more than the
                // index of the first visible item. For example, 20 items, 8 visible and first
                // visible at 12 gives 12 <= 12, so page currentPage is requested.
                int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
                if (!loading) {
                    if ((totalItemCount - visibleItemCount) <=
                            firstVisibleItemPosition && currentPage < totalPage) {
                        if (!isGlobalSearch) {
                            salesRepProductListPresentor.getProductPantryList(pantryListId, mSearchProduct, pageSize, currentPage, filterID, mCustomerId);
                            loading = true;
                        } else {
                            salesRepProductListPresentor.getSearchProductList(mCustomerId, query, pageSize, currentPage);
                            loading = true;
                        }
                    }
                }
            }
        };
        rvProductList.addOnScrollListener(mScrollListener);
    }

    @Override
    public void samePantryExist(String message) {
        hideProgress();
        showToast(message, Toast.LENGTH_LONG);
    }

    /**
     * Reloads the pantry lists. setAdapter then re-selects pantryListId and reloads its products.
     */
    @Override
    public void refreshSelectedPantry() {
        salesRepProductListPresentor.getCustomerPantryList(mCustomerId);
    }

    @Override
    public void incrementPage() {
        currentPage++;
        loading = false;
    }

    /**
     * Forwards to the parent fragment. Note that the parent's method takes IsSpecial before symbol
     * and value.
     */
    @Override
    public void sendDataPriceInfoDialog(Double price, Float quantity, String uom, Integer uomId, int position, Float stockQty, String symbol, Float value, boolean IsSpecial, AllFeaturesResponse mAllFeaturesResponse, Boolean isGst) {
        ((SalesRepPantryListCallBack) getParentFragment()).sendDataPriceInfoDialog(price, quantity, uom, uomId, position, stockQty, IsSpecial, symbol, value, mAllFeaturesResponse, isGst);
    }

    @Override
    public void onSearchProductFail(String message) {
        rvProductList.setVisibility(View.GONE);
        txtNoData.setVisibility(View.VISIBLE);
        txtNoData.setText(getString(R.string.txt_no_product));
    }

    @Override
    public void addPantrySuccessFully() {
        showToast(getString(R.string.created_pantry), Toast.LENGTH_LONG);
    }

    /**
     * Opens the product detail screen on the activity's main container and adds it to the back
     * stack. It then collapses the search view; exceptions from that step are only printed.
     */
    @Override
    public void onSelectProduct(Integer mSelectedProductId) {
        Bundle bundle = new Bundle();
        bundle.putInt(Constants.KEY_PRODUCTID, mSelectedProductId);
        SalesRepProductDetailFargment salesRepProductFragment = new SalesRepProductDetailFargment();
        salesRepProductFragment.setArguments(bundle);
        replaceFragment(R.id.activity_main_container_frame, salesRepProductFragment, SalesRepProductDetailFargment.class.getSimpleName(), true, getActivity());
        try {
            searchView.onActionViewCollapsed();
            ((HomeActivity) getActivity()).setItemsVisibility(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Saves the product, row position and unit name for productAddedSuccessfully, and stores the
     * chosen unit and quantity on the product. The units per chosen UOM come from getTotalUnits.
     */
    @Override
    public void addToCart(final GetProductListResponse.Product mProduct, final Integer productId, final float previousQty, final Integer uomId, final Double price, int position, final boolean isSelectPantry, final Boolean isSpecial, final Boolean isGST, String uomName, final boolean isBuyInProduct) {
        this.position = position;
        this.selectedUomName = uomName;
        this.mProduct = mProduct;
        this.mProduct.setUOMID(uomId);
        this.mProduct.setQuantity(previousQty);
        addItemToCart(isBuyInProduct, productId, previousQty, uomId, price, mCustomerId, isSelectPantry, isSpecial, isGST, mProduct.getStockQuantity(), getTotalUnits(mProduct.getDynamicUOM(), uomId));
    }

    /**
     * The buy-in flag puts a confirmation dialog in front of the same stock check. When the
     * backorder feature is on, the requested units are compared with stock before anything is
     * added. With the feature off, the item is added without a check.
     */
    private void addItemToCart(boolean isBuyInProduct, final Integer productId, final float previousQty, final Integer uomId, final Double price, final Integer mCustomerId, final boolean isSelectPantry, final Boolean isSpecial, final Boolean isGST, final float stockQuantity, final Float quantity) {
        // Feature flags are read from the object stored in shared preferences under the feature
        // key.
        final AllFeaturesResponse allFeaturesResponse = (AllFeaturesResponse) Utilities.getInstance(getActivity()).readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_FEATURE);
        if (isBuyInProduct) {
            ShowBuyInProductCustomDialog(getString(R.string.app_name), getString(R.string.buy_in_message), new OnAlertDialogFragmentListener() {
                @Override
                public void onPositiveButtonClick(int dialogFragmentIdentifier) {
                    if (allFeaturesResponse.getResult().getIsBackorder()) {
                        // quantity is units per chosen UOM. For example, 3 cartons of 12 gives 36
                        // units against a stock of 30, so the backorder dialog offers the 30
                        // available.
                        float qty = previousQty * quantity;
                        float stockQty = stockQuantity;
                        if (qty > stockQty) {
                            if (stockQty > 0) {
                                CommonUtils.showBackorderDialog(getActivity(), stockQuantity + "", new Callback() {
                                    @Override
                                    public void update(String data) {
                                        // Accepting the backorder adds stock divided by units per
                                        // UOM; 30 / 12 gives 2.5 cartons. The saved product is
                                        // updated so the success message shows that amount.
                                        mProduct.setQuantity(stockQuantity / quantity);
                                        salesRepProductListPresentor.addToCart(productId, stockQuantity / quantity, uomId, price, mCustomerId, isSelectPantry, isSpecial, isGST);
                                    }
                                });
                            } else {
                                // With no stock at all, nothing is added and only the no-stock
                                // notice is shown.
                                CommonUtils.showNoStockAvailble(getActivity());
                            }
                        } else {
                            salesRepProductListPresentor.addToCart(productId, previousQty, uomId, price, mCustomerId, isSelectPantry, isSpecial, isGST);
                        }
                    } else {
                        salesRepProductListPresentor.addToCart(productId, previousQty, uomId, price, mCustomerId, isSelectPantry, isSpecial, isGST);
                    }
                }

                @Override
                public void onBackPress(int dialogFragmentIdentifier) {

                }

                @Override
                public void onNegativeButtonClick(int dialogFragmentIdentifier) {
                    // Declining the buy-in prompt hides the progress bar and closes the swiped row
                    // without adding anything.
                    hideProgressbar();
                    mSalesRepProductListAdapter.swipeClose();
                }

                @Override
                public void onNeutralizeButtonClick(int dialogFragmentIdentifier) {

                }

                @Override
                public void interfaceAttachError(int dialogFragmentIdentifier, String error) {

                }
            }, 1);

        } else {
            if (allFeaturesResponse.getResult().getIsBackorder()) {
                // Same check as in the buy-in branch: requested units against stock quantity.
                float qty = previousQty * quantity;
                float stockQty = stockQuantity;
                if (qty > stockQty) {
                    if (stockQty > 0) {
                        CommonUtils.showBackorderDialog(getActivity(), stockQuantity + "", new Callback() {
                            @Override
                            public void update(String data) {
                                mProduct.setQuantity(stockQuantity / quantity);
                                salesRepProductListPresentor.addToCart(productId, stockQuantity / quantity, uomId, price, mCustomerId, isSelectPantry, isSpecial, isGST);
                            }
                        });
                    } else {
                        CommonUtils.showNoStockAvailble(getActivity());
                    }
                } else {
                    salesRepProductListPresentor.addToCart(productId, previousQty, uomId, price, mCustomerId, isSelectPantry, isSpecial, isGST);
                }
            } else {
                salesRepProductListPresentor.addToCart(productId, previousQty, uomId, price, mCustomerId, isSelectPantry, isSpecial, isGST);
            }
        }
    }

    /**
     * Finds the quantity per unit for uomId in the product's dynamic units. It returns 1 when the
     * list is null or has no match, so a plain unit counts as one.
     */
    private Float getTotalUnits(List<GetProductListResponse.DynamicUOM> listUom, Integer uomId) {
        Float units = 1f;
        if (listUom != null) {
            for (int i = 0; i < listUom.size(); i++) {
                Integer listUomId = listUom.get(i).getUOMID();
                // Integer == matches two nulls, or one cached instance. equals covers equal values
                // held in distinct objects.
                if (listUomId == uomId || (listUomId != null && listUomId.equals(uomId))) {
                    return listUom.get(i).getQuantityPerUnit();
                }
            }
        }
        return units;
    }

    /**
     * Builds the confirmation text from the saved product and unit name, then updates the row and
     * refreshes the cart count and margin. A saved quantity of 0 is reported as 1.
     */
    @Override
    public void productAddedSuccessfully(Integer cartId) {
        float quantity;
        if (mProduct.getQuantity() == 0) {
            quantity = 1f;
        } else {
            quantity = mProduct.getQuantity();
        }
        String unit = "";
        // EA and EACH use the unit strings, and CTN and CARTON use the carton strings, ignoring
        // case. The update wording applies when the product was already in the cart, and the
        // plural applies above 1.
        if (this.selectedUomName.equalsIgnoreCase("EA")) {
            if (mProduct.isInCart) {
                if (quantity > 1) {
                    unit = getString(R.string.units_update_success);
                } else {
                    unit = getString(R.string.unit_update_success);
                }
            } else {
                if (quantity > 1) {
                    unit = getString(R.string.units_added_success);
                } else {
                    unit = getString(R.string.unit_added_success);
                }
            }
        } else if (this.selectedUomName.equalsIgnoreCase("EACH")) {
            if (mProduct.isInCart) {
                if (quantity > 1) {
                    unit = getString(R.string.units_update_success);
                } else {
                    unit = getString(R.string.unit_update_success);
                }
            } else {
                if (quantity > 1) {
                    unit = getString(R.string.units_added_success);
                } else {
                    unit = getString(R.string.unit_added_success);
                }
            }
        } else if (this.selectedUomName.equalsIgnoreCase("CTN")) {
            if (mProduct.isInCart) {
                if (quantity > 1) {
                    unit = getString(R.string.cartons_update_success);
                } else {
                    unit = getString(R.string.carton_update_success);
                }
            } else {
                if (quantity > 1) {
                    unit = getString(R.string.cartons_add_success);
                } else {
                    unit = getString(R.string.carton_add_success);
                }
            }
        } else if (this.selectedUomName.equalsIgnoreCase("CARTON")) {
            if (mProduct.isInCart) {
                if (quantity > 1) {
                    unit = getString(R.string.cartons_update_success);
                } else {
                    unit = getString(R.string.carton_update_success);
                }
            } else {
                if (quantity > 1) {
                    unit = getString(R.string.cartons_add_success);
                } else {
                    unit = getString(R.string.carton_add_success);
                }
            }
        } else {
            // Any other unit name goes into a built sentence instead of a resource string.
            if (mProduct.isInCart) {
                unit = this.selectedUomName + " update successfully in the cart";
            } else {
                unit = this.selectedUomName + " added successfully in the cart";
            }
        }
        // For example, 2.5 with CTN on a product not yet in the cart joins the formatted number
        // with the plural carton-added string.
        String addedOutput = Utilities.roundTwoFloat(quantity) + " " + unit;
        productAddedToCartSuccessDialog(mProduct.getProductName(), addedOutput);
        // Set only after the text is chosen, so the text reflects whether the product was in the
        // cart before this add.
        mProduct.setIsInCart(true);
        mSalesRepProductListAdapter.notifyCartIconChanged(position, mProduct);
        mSalesRepProductListAdapter.swipeClose();
        salesRepProductListPresentor.getCartCount(mCustomerId);
        // Stores the cart id returned by the presenter in preferences.
        PreferenceHandler.writeInteger(getActivity(), PreferenceHandler.Existing_Cart, cartId);
        hideProgressbar();
        salesRepProductListPresentor.getOrderMargin(mCustomerId);
    }

    /**
     * Saves the same state as addToCart, then asks for a quantity in a dialog. The dialog callback
     * repeats the stock checks through addItemToCart.
     */
    @Override
    public void showQuantityPopUP(GetProductListResponse.Product mProduct, int position, int uomId, Integer productId, int adapterPosition, Double price, boolean isSelectPantry, Boolean isOnSpecial, final Boolean isGST, String uomName, boolean isBuyInProduct) {
        this.position = position;
        this.mProduct = mProduct;
        this.selectedUomName = uomName;
        CommonUtils.quantityValueDialog(getActivity(), position, mProduct, null, price, uomId, productId, 0f, null, null, isSelectPantry, false, isOnSpecial, null, null, isGST, PreferenceHandler.readString(getActivity(), PreferenceHandler.USER_TYPE, ""), isBuyInProduct, new QuantityCallBack() {
            @Override
            public void setValue(Integer position, GetProductListResponse.Product mProduct, GetTempCartItemsResponse.CartItem mCartItem, Integer uomId, Double mOldPrice, float added, Integer productId, boolean isSelectPantry, Boolean isOnSpecial, boolean isMapBranded, boolean isGSTItem, boolean isBuyInProduct) {
                // The line amount is quantity times unit price; for example, 4 × 2.50 gives 10.0.
                mProduct.setAmount(added * mOldPrice);
                SalesRepProductListFragment.this.mProduct.setUOMID(uomId);
                mSalesRepProductListAdapter.notifyQuantityChanged(position, mProduct);
                // Uses the outer isGST instead of the dialog's isGSTItem, and the units per UOM of
                // the unit chosen in the dialog.
                addItemToCart(isBuyInProduct, productId, added, uomId, mOldPrice, mCustomerId, isSelectPantry, isOnSpecial, isGST, mProduct.getStockQuantity(), getTotalUnits(mProduct.getDynamicUOM(), uomId));
            }
        });
    }

    @Override
    public void getCount(Integer mCartCout, Double mTotalCount) {
        // The count goes to the activity's cart badge and also to the parent fragment.
        salesRepCartCount(mCartCout, mTotalCount);
        ((SalesRepPantryListCallBack) getParentFragment()).sendCountValue(mCartCout);
    }

    @Override
    public void noFilter() {
        rvFilterList.setVisibility(View.GONE);
    }

    /**
     * Switching group clears the search term and the list, then loads page 0 of the current pantry
     * with the new filter.
     */
    @Override
    public void selectFilter(Integer mFilterId, int position) {
        filterID = mFilterId;
        // isSearched is cleared before the field is emptied. The resulting afterTextChanged call
        // then skips its own reload, and only one request is made.
        isSearched = false;
        mSearchProduct = "";
        rvProductList.setAdapter(null);
        if (mSalesRepProductListAdapter != null) {
            mSalesRepProductListAdapter.clearData();
        }
        edSearchItem.setText("");
        rvFilterList.scrollToPosition(position);
        salesRepProductListPresentor.getProductPantryList(pantryListId, "", pageSize, 0, mFilterId, mCustomerId);
    }

    @Override
    public void setFilterAdapter(SalesRepFilterAdapter filterAdapter, List<FilterResponse.Result> result) {
        // The filter list is kept so that onItemSelected can reset to the first group.
        this.filterAdapter = filterAdapter;
        this.result = result;
        rvFilterList.setAdapter(filterAdapter);
    }

    /**
     * No pantry lists: the spinner, product list and filter row are hidden and the no-pantry text
     * is shown in both places.
     */
    @Override
    public void showPantryMessage(String message) {
        txtNoDataPantry.setVisibility(View.VISIBLE);
        spinPantryList.setVisibility(View.GONE);
        if (getActivity() != null) {
            txtNoDataPantry.setText(getActivity().getString(R.string.txt_no_pantry));
            txtNoData.setVisibility(View.VISIBLE);
            txtNoData.setText(getString(R.string.txt_no_pantry));
            rvProductList.setVisibility(View.GONE);
            rvFilterList.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateCartValue(ArrayList<Double> mPriceList) {
        salesRepProductListPresentor.calculateCartValueText(mPriceList);
    }

    @Override
    public void updateCartValueText(String cartValue) {
        // The computed cart value text is only logged here.
        Log.e("total", cartValue);
    }

    /**
     * Forwards the reordered product ids of a pantry list to the presenter.
     */
    @Override
    public void setPantryListSorting(Integer[] mIdList, int pantyID) {
        salesRepProductListPresentor.setPantryListSorting(mIdList, pantyID);
    }

    /**
     * After prices change, the list reloads from page 0 and the cart count is fetched again.
     */
    @Override
    public void setUpdatedPrice() {
        if (mSalesRepProductListAdapter != null) {
            mSalesRepProductListAdapter.removeSelectedBackground();
            mSalesRepProductListAdapter.clearData();
        }
        salesRepProductListPresentor.getProductPantryList(pantryListId, "", pageSize, 0, filterID, mCustomerId);
        salesRepProductListPresentor.getCartCount(mCustomerId);
    }

    /**
     * Reloads page 0 with the current pantry and filter once an item has been removed.
     */
    @Override
    public void refreshAfterDelete() {
        if (mSalesRepProductListAdapter != null) {
            mSalesRepProductListAdapter.clearData();
        }
        salesRepProductListPresentor.getProductPantryList(pantryListId, "", pageSize, 0, filterID, mCustomerId);
    }

    @Override
    public void removeSelectedItemBackground() {
        mSalesRepProductListAdapter.removeSelectedBackground();
    }

    @Override
    public void addToFavList(GetProductListResponse.Product mProduct, int position) {
        salesRepProductListPresentor.addToFavList(mProduct.getProductID(), mCustomerId);
    }

    @Override
    public void selectProduct(String message) {
        hideProgress();
        showDialog(getString(R.string.app_name), message);
        mSalesRepProductListAdapter.swipeClose();
    }

    @Override
    public void showGetFavListFail(String message) {
        hideProgress();
        mSalesRepProductListAdapter.swipeClose();
        // With no favourites list yet, offers to create one. The entered name goes to the
        // presenter together with the progress bar.
        CommonUtils.showAddFavListDialogOnNoFavourite(getActivity(), true, new Callback() {
            @Override
            public void update(String data) {
                showProgressbar();
                salesRepProductListPresentor.validate(data, true);
            }
        });
    }

    @Override
    public void productAddedFavListSuccessfully() {
        showDialog(getString(R.string.app_name), getString(R.string.added_successfully));
        hideProgressbar();
        mSalesRepProductListAdapter.swipeClose();
    }

    @Override
    public void showAddProductFail(String message) {
        hideProgressbar();
        showDialog(getString(R.string.app_name), message);
        mSalesRepProductListAdapter.swipeClose();
    }

    @Override
    public void close() {
        mSalesRepProductListAdapter.swipeClose();
    }

    @Override
    public void showOrderMargin(double margin) {
        ((SalesRepPantryListCallBack) getParentFragment()).sendMarginValue(margin);
    }


    /**
     * The base class handles the click first. The switch then deals with this fragment's own
     * controls.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.clearText:
                // Emptying the text runs afterTextChanged, which reloads the full list if a search
                // had been made.
                edSearchItem.setText("");
                clearText.setVisibility(View.INVISIBLE);
                break;
            case R.id.txtAddPantryList:
                CommonUtils.showAddFavListDialog(getActivity(), isCancelButtonVisible, new Callback() {
                    @Override
                    public void update(String data) {
                        isCopyPantry = false;
                        showProgressbar();
                        if (mSalesRepProductListAdapter != null) {
                            mSalesRepProductListAdapter.clearData();
                        }
                        // A new pantry is validated with list id 0 and no copy, unlike
                        // onRightClick, which copies the current list.
                        salesRepProductListPresentor.validate(data, mCustomerId, 0, isCopyPantry);
                    }

                });
                break;
            case R.id.txtHideDetails:
                // The current flag is passed to the activity before it is flipped. The first tap
                // therefore sends true and hides the details.
                if (isHideDetails) {
                    txtHideDetails.setText(getString(R.string.txt_show_details));
                    txtHideDetails.setBackgroundResource(R.drawable.round_background_blue);
                    txtHideDetails.setTextColor(ContextCompat.getColor(getActivity(), R.color.login_white));
                    ((CustomerInfoHideDetailCallBack) getActivity()).hideCustomerDetail(isHideDetails);
                    isHideDetails = false;
                } else {
                    txtHideDetails.setText(getString(R.string.txt_hide_details));
                    txtHideDetails.setBackgroundResource(R.drawable.round_background);
                    txtHideDetails.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                    ((CustomerInfoHideDetailCallBack) getActivity()).hideCustomerDetail(isHideDetails);
                    isHideDetails = true;
                }
                break;
            case R.id.txtOderHistory:
                replaceFragment(R.id.activity_main_container_frame, new SalesRepOrderHistoryFragment(), SalesRepOrderHistoryFragment.class.getSimpleName(), true, getActivity());
                break;
            case R.id.txtShowGroup:
                if (isHideGroup) {
                    rvFilterList.setVisibility(View.GONE);
                    // The button changes to its show state only when pantry lists exist. Otherwise
                    // isHideGroup stays true, and every tap keeps the filter row hidden.
                    if (mList != null && mList.getResult() != null && mList.getResult().size() > 0) {
                        txtShowGroup.setText(getString(R.string.txt_show_groups));
                        txtShowGroup.setBackgroundResource(R.drawable.round_background_blue);
                        txtShowGroup.setTextColor(ContextCompat.getColor(getActivity(), R.color.login_white));
                        isHideGroup = false;
                    } else {
                        isHideGroup = true;
                    }
                } else {
                    txtShowGroup.setText(getString(R.string.txt_hide_group));
                    txtShowGroup.setBackgroundResource(R.drawable.round_background);
                    rvFilterList.setVisibility(View.VISIBLE);
                    txtShowGroup.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                    isHideGroup = true;
                }
                break;
            default:
                break;
        }
    }


    /**
     * Always records the selected pantry id and name, and clears the search field. Only a user's
     * choice also empties the list and resets the filter to the first group.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (mList.getResult().get(position).getPantryListID() != null) {
            pantryListId = mList.getResult().get(position).getPantryListID();
            if (isUserTouch) {
                if (mSalesRepProductListAdapter != null) {
                    mSalesRepProductListAdapter.clearData();
                }
                // Requires the filters to have loaded, because it reads the first entry of result
                // and uses filterAdapter.
                filterID = result.get(0).getFilterID();
                filterAdapter.setInitialFilterValue();
            }
        }
        mSelectedPantryName = Utilities.toTitleCase(mList.getResult().get(position).getPantryListName());
        txtPantryName.setText(mSelectedPantryName);
        // Emptying the field runs afterTextChanged, which reloads products only if a search had
        // been made.
        if (edSearchItem.getText().toString().length() > 0) {
            edSearchItem.setText("");
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * The toolbar copy icon copies the selected pantry under the name entered, passing the current
     * id with the copy flag set.
     */
    @Override
    public void onRightClick() {
        CommonUtils.showCopyFavListDialog(getActivity(), null, mSelectedPantryName, new Callback() {
            @Override
            public void update(String data) {
                isCopyPantry = true;
                salesRepProductListPresentor.validate(data, mCustomerId, pantryListId, isCopyPantry);
            }
        });
    }

    /**
     * Leaving the search field marks a search as made, even when the field is empty. Text that is
     * not empty is trimmed and searched from page 0 in the current pantry and filter.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            isSearched = true;
            if (edSearchItem.getText().toString().length() > 0 && !(edSearchItem.getText().toString().equals(""))) {
                mSearchProduct = edSearchItem.getText().toString().trim();
                if (mSalesRepProductListAdapter != null) {
                    mSalesRepProductListAdapter.clearData();
                }
                pageIndex = 0;
                salesRepProductListPresentor.getProductPantryList(pantryListId, mSearchProduct, pageSize, pageIndex, filterID, mCustomerId);
            }
        }
    }

    /**
     * Called by the parent fragment. Pantry controls are hidden and page 0 of the product search
     * is requested; the flag decides how later pages are fetched.
     */
    @Override
    public void searchProduct(String mQuery, boolean isSearchAllProduct) {
        isGlobalSearch = isSearchAllProduct;
        this.query = mQuery;
        if (mSalesRepProductListAdapter != null) {
            mSalesRepProductListAdapter.clearData();
        }
        if (mQuery != null) {
            llSelectedPantry.setVisibility(View.GONE);
        }
        txtPantryName.setVisibility(View.GONE);
        llSearchPantry.setVisibility(View.GONE);
        rvFilterList.setVisibility(View.GONE);
        txtShowGroup.setVisibility(View.GONE);
        pageIndex = 0;
        salesRepProductListPresentor.getSearchProductList(mCustomerId, mQuery, pageSize, pageIndex);
        searchView.clearFocus();
    }

    /**
     * Leaves the search: restores the pantry controls and reloads the selected pantry. The filter
     * row is shown only if pantry lists exist. When an adapter exists, this happens only after a
     * search query has been set.
     */
    @Override
    public void clearList() {
        isGlobalSearch = false;
        if (mSalesRepProductListAdapter != null) {
            if (query != null) {
                mSalesRepProductListAdapter.clearData();
                mSalesRepProductListAdapter.notifyDataSetChanged();
                llSelectedPantry.setVisibility(View.VISIBLE);
                txtPantryName.setVisibility(View.VISIBLE);
                llSearchPantry.setVisibility(View.VISIBLE);
                if (mList != null && mList.getResult() != null && mList.getResult().size() > 0) {
                    rvFilterList.setVisibility(View.VISIBLE);
                } else {
                    rvFilterList.setVisibility(View.GONE);
                }
                txtShowGroup.setVisibility(View.VISIBLE);
                salesRepProductListPresentor.getProductPantryList(pantryListId, "", pageSize, pageIndex, filterID, mCustomerId);
            }
        } else {
            llSelectedPantry.setVisibility(View.VISIBLE);
            txtPantryName.setVisibility(View.VISIBLE);
            llSearchPantry.setVisibility(View.VISIBLE);
            if (mList != null && mList.getResult() != null && mList.getResult().size() > 0) {
                rvFilterList.setVisibility(View.VISIBLE);
            } else {
                rvFilterList.setVisibility(View.GONE);
            }
            txtShowGroup.setVisibility(View.VISIBLE);
            salesRepProductListPresentor.getProductPantryList(pantryListId, "", pageSize, pageIndex, filterID, mCustomerId);
        }
    }

    /**
     * Registered on the spinner. Returning false lets the spinner still open its drop-down.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        isUserTouch = true;
        return false;
    }

    /**
     * The old helper is detached first, so only one swipe and drag helper is ever attached to the
     * RecyclerView.
     */
    private void initSwipe(SalesRepProductListAdapter mSalesRepProductListAdapter) {
        ItemTouchHelper.Callback callback =
                new ItemTouchHelperCallback(mSalesRepProductListAdapter);
        if (mItemTouchHelper != null) {
            mItemTouchHelper.attachToRecyclerView(null);
        }
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(rvProductList);
    }

    /**
     * Depends on initSwipe having run, which first happens in setProductAdapter.
     */
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }

    /**
     * Sets up the activity's SearchView: its search icon, the close button behaviour and the
     * handling of submitted queries.
     */
    private void search(final SearchView searchView) {
        this.searchView = searchView;
        SearchView.SearchAutoComplete searchAutoComplete = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            searchAutoComplete.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_search_icon, 0, 0, 0);
            searchAutoComplete.setCompoundDrawablePadding(20);
        }
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.activity_main_container_frame);
        // The close button is only overridden when the main container shows this fragment or the
        // pantry-list fragment.
        if (fragment != null && (fragment instanceof SalesRepProductListFragment || fragment instanceof SalesRepPantryListFragment)) {
            ImageView closeButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no submitted query, closing collapses the search and reloads the
                    // selected pantry. With a query, the first tap only clears it and the list.
                    // For example, after submitting a term, one tap empties the list and a second
                    // tap restores the pantry.
                    if (filterText.isEmpty()) {
                        isGlobalSearch = false;
                        showProgress();
                        try {
                            searchView.onActionViewCollapsed();
                            ((HomeActivity) getActivity()).setItemsVisibility(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (mSalesRepProductListAdapter != null) {
                            mSalesRepProductListAdapter.clearData();
                            mSalesRepProductListAdapter.notifyDataSetChanged();
                            llSelectedPantry.setVisibility(View.VISIBLE);
                            txtPantryName.setVisibility(View.VISIBLE);
                            llSearchPantry.setVisibility(View.VISIBLE);
                            if (mList != null && mList.getResult() != null && mList.getResult().size() > 0) {
                                rvFilterList.setVisibility(View.VISIBLE);
                            } else {
                                rvFilterList.setVisibility(View.GONE);
                            }
                            txtShowGroup.setVisibility(View.VISIBLE);
                            salesRepProductListPresentor.getProductPantryList(pantryListId, "", pageSize, pageIndex, filterID, mCustomerId);
                        } else {
                            llSelectedPantry.setVisibility(View.VISIBLE);
                            txtPantryName.setVisibility(View.VISIBLE);
                            llSearchPantry.setVisibility(View.VISIBLE);
                            if (mList != null && mList.getResult() != null && mList.getResult().size() > 0) {
                                rvFilterList.setVisibility(View.VISIBLE);
                            } else {
                                rvFilterList.setVisibility(View.GONE);
                            }
                            txtShowGroup.setVisibility(View.VISIBLE);
                            salesRepProductListPresentor.getProductPantryList(pantryListId, "", pageSize, pageIndex, filterID, mCustomerId);
                        }
                    } else {
                        // Clearing filterText here makes the next tap take the collapse branch.
                        searchView.setQuery("", false);
                        filterText = "";
                        currentPage = 0;
                        rvProductList.setAdapter(null);
                    }

                }
            });
        }
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Submitting a query searches products from page 0 and hides the pantry controls.
            // Returning true marks the submit as handled.
            @Override
            public boolean onQueryTextSubmit(String query) {
                filterText = query;
                // Scrolling then pages through this query, as searchProduct sets up.
                isGlobalSearch = true;
                SalesRepProductListFragment.this.query = query;
                showProgressbar();
                if (mSalesRepProductListAdapter != null) {
                    mSalesRepProductListAdapter.clearData();
                }
                if (query != null) {
                    llSelectedPantry.setVisibility(View.GONE);
                }
                txtPantryName.setVisibility(View.GONE);
                llSearchPantry.setVisibility(View.GONE);
                rvFilterList.setVisibility(View.GONE);
                txtShowGroup.setVisibility(View.GONE);
                pageIndex = 0;
                salesRepProductListPresentor.getSearchProductList(mCustomerId, query, pageSize, pageIndex);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves text changes to the SearchView's default behaviour, so
                // typing alone does not search.
                return false;
            }
        });
    }
}
