/*
 * Shows one product's details and turns user actions on it into cart, favourite, special-price and
 * enquiry requests. setContentView inflates the layout once and calls findViews, which binds
 * views, builds the presenter and requests the product; setProductDetailData receives it, stores
 * mProducts and fills the screen. Cart actions resolve price and special flag, then either open
 * DatePickerFragment, whose result comes back to showDatePickerDialog, or pass on-hold and
 * order-quantity checks before addItemToCart applies buy-in and backorder rules. mProducts,
 * mQuantity, mUomId and selectedUomName are shared by these paths, so handlers need the detail
 * loaded first.
 */
package com.tortario.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dormetec.R;
import com.tortario.android.PresentorImpl.ProductDetailPresentorImpl;
import com.tortario.android.activities.HomeActivity;
import com.tortario.android.adapters.ProductDetailImageListAdapter;
import com.tortario.android.adapters.ProductDetailUnitAdapter;
import com.tortario.android.base.BaseFragment;
import com.tortario.android.interfaces.OnAlertDialogFragmentListener;
import com.tortario.android.model.AllFeaturesResponse;
import com.tortario.android.model.GetCustomerFeatureResponse;
import com.tortario.android.model.GetProductDetailResponse;
import com.tortario.android.model.GetProductListResponse.Product;
import com.tortario.android.model.GetTempCartItemsResponse;
import com.tortario.android.presentor.ProductDetailPresenter;
import com.tortario.android.utils.CommonUtils;
import com.tortario.android.utils.Constants;
import com.tortario.android.utils.InputFilterDecimal;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.utils.Utilities;
import com.tortario.android.view.AddSpeciallPriceCallBack;
import com.tortario.android.view.AddToCartCallBack;
import com.tortario.android.view.Callback;
import com.tortario.android.view.ChangeSpecialPriceCallBack;
import com.tortario.android.view.DatePickerDialogCallBack;
import com.tortario.android.view.ProductDetailView;
import com.tortario.android.view.QuantityCallBack;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Acts as the presenter's view through ProductDetailView and as the listener for the delivery date
 * picker through DatePickerDialogCallBack. Clicks from the bound views arrive in the onClick
 * override, which first passes them to the base class.
 */
public class ProductDetailFragment extends BaseFragment implements ProductDetailView, DatePickerDialogCallBack {

    /**
     * Root of the inflated layout. It is kept between calls to setContentView so the layout is
     * inflated only while this field is still null.
     */
    private View mProductDetailView;
    private TextView txtProductCode;
    private LinearLayout llAvailability;
    private LinearLayout llStock;
    private TextView txtProductName;
    private TextView txtProductPrice;
    private TextView txtSupplierName;
    private Spinner spinProductUnit;


    private LinearLayoutManager mLayoutManager;
    private ViewPager viewPagerProductImages;


    private TextView txtUom;
    private ImageView imgProduct;
    private ImageView imgStar;
    private Button btnAddToCart;
    private Button btnSpecialPrice;

    private TextView txtProductDesc;
    private TextView txtHeaderProductDesc;

    private TextView txtQuantity;
    private TextView txtQuantityLebel;
    private TextView txtAvailable;
    private TextView txtStock;

    private TextView weeklyOneItem;
    private TextView weeklyTwoItem;
    private TextView weeklyThreeItem;
    private TextView weeklyFourItem;
    private TextView weeklyFiveItem;
    private TextView weeklySixItem;
    private TextView weeklySevenItem;
    private TextView weeklyEightItem;

    private Activity mActivity;
    private Button btnAlternateItems;

    private ImageView imgInfo;

    /**
     * Read from the arguments; when true the cart and option menus are hidden and a successful add
     * replaces this screen with BarcodeScanFragment.
     */
    private boolean isFromBarcodeSearch;

    private RecyclerView rvProductImageList;

    /**
     * Product id taken from the arguments and used to request the detail, send enquiries and add
     * to cart. It stays 0 when the fragment has no arguments.
     */
    private Integer productId = 0;

    /**
     * Presenter that performs the network work; it is created in findViews and reports back
     * through the ProductDetailView methods implemented here.
     */
    private ProductDetailPresenter productListPresentor;

    private RelativeLayout rlLayout;
    boolean isVisible;    // Menu option icons visibilty set here.

    /**
     * Chooses how the header is set up: false uses the BaseFragment header helpers, true talks to
     * HomeActivity directly. It also stops getCount from updating the cart badge.
     */
    private boolean isSalesRepTab;
    /**
     * Product id as returned in the loaded detail, as opposed to productId from the arguments; it
     * feeds the date picker bundle, the special price dialogs and the favourite request.
     */
    private int mProductDetailID;
    /**
     * Passed to DatePickerFragment under KEY_IS_QUANTITY. The quantity edit and quantity label
     * paths set it false, the add-to-cart button sets it true.
     */
    private boolean isQuantity;
    /**
     * Unit of measure currently selected. It is set from the fixed prices or from the dynamic unit
     * list when data loads, and changes when the user cycles units.
     */
    private int mUomId;

    // save this selected uom Name
    private String selectedUomName;
    /**
     * Editable quantity field, shown only when the quantity popup feature is off; otherwise
     * txtQuantity is shown and taps open a dialog instead.
     */
    private EditText etQuantity;

    private LinearLayout llweeklySales;

    /**
     * Timestamp in milliseconds read from preferences just before each cart action and compared
     * with KEY_CUT_OFF_TIME to decide whether the date picker must be shown.
     */
    private long mSavedTime;
    /**
     * Loaded product detail. It is null until setProductDetailData runs, and every click handler
     * dereferences it, so the handlers depend on the detail having arrived.
     */
    private GetProductDetailResponse.Result mProducts;
    /**
     * Global feature switches read from shared preferences; null when nothing has been stored,
     * which is why most reads test it first.
     */
    private AllFeaturesResponse allFeaturesResponse;

    /**
     * Customer-level features and details, read from shared preferences; used for decimals, price
     * and stock visibility, order quantity limits and the on-hold check.
     */
    private GetCustomerFeatureResponse customerFeatures;
    /**
     * Stored user type; a value equal to Constants.KEY_ROLE marks a non-rep user.
     */
    private String userType;
    private boolean isRepUser;
    /**
     * Working quantity for cart calls. It starts from the product's quantity and is replaced by
     * edits, dialogs and the date picker result.
     */
    private float mQuantity;

    /**
     * Returns the cached root view, inflating it on first use, and runs findViews on every call.
     */
    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Adjust-pan makes the window shift up when the keyboard opens instead of resizing, so the
        // quantity field stays in view.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        if (mProductDetailView == null) {
            // Inflated without a parent, so the layout's root layout parameters are not applied
            // against the container.
            mProductDetailView = inflater.inflate(R.layout.frag_product_detail, null);
        }
        // Runs even when the cached view is reused, so listeners and the presenter are rebuilt and
        // the product is fetched again each time the view is created.
        findViews();
        return mProductDetailView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.mActivity = getActivity();
    }

    /**
     * Binds every view, applies header and menu rules, reads the cached features, builds the
     * presenter and starts the detail request, then wires the quantity field's focus, touch and
     * done handling.
     */
    private void findViews() {
        // Without arguments isSalesRepTab stays false and the standard header is used.
        if (getArguments() != null) {
            isSalesRepTab = getArguments().getBoolean(Constants.KES_SALES_REP, false);
        }
        // In the normal tab the BaseFragment helpers configure the back icon, title and menus; in
        // the sales rep tab the host is cast to HomeActivity, so that tab requires HomeActivity as
        // host.
        if (!isSalesRepTab) {
            setHeaderBarleftIcon(R.drawable.back);
            setHeaderBarTitle(getString(R.string.title_prod_detail));
            hideSaveIcon();
            hideRightIcon();
            showMenuCartIcon();
            showOptionMenu();
            hideLogoutMenu();
        } else {
            ((HomeActivity) getActivity()).hideBarcodeMenu();
            ((HomeActivity) getActivity()).hideSearchView();
            ((HomeActivity) getActivity()).hideCopyMenuIcon();
            ((HomeActivity) getActivity()).hideMenuCartIcon();
            ((HomeActivity) getActivity()).hideMenuCartIcon();
            setHeaderTitle(getString(R.string.title_prod_detail));
        }
        // Both feature objects come from the same preference file under different keys; either can
        // be null if it was never stored.
        allFeaturesResponse = (AllFeaturesResponse) Utilities.getInstance(getActivity()).readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_FEATURE);
        customerFeatures = (GetCustomerFeatureResponse) Utilities.getInstance(getActivity()).readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_CUSTOMER_FAETURE);
        txtProductName = (TextView) mProductDetailView.findViewById(R.id.txtProductName);
        txtProductPrice = (TextView) mProductDetailView.findViewById(R.id.txtProductPrice);
        txtSupplierName = (TextView) mProductDetailView.findViewById(R.id.txtSupplierName);
        txtProductCode = (TextView) mProductDetailView.findViewById(R.id.txtProductCode);
        txtAvailable = (TextView) mProductDetailView.findViewById(R.id.txtAvailable);
        txtStock = (TextView) mProductDetailView.findViewById(R.id.txtStock);
        txtQuantity = (TextView) mProductDetailView.findViewById(R.id.txtQuantityValue);
        txtHeaderProductDesc = (TextView) mProductDetailView.findViewById(R.id.txtHeaderProductDesc);
        txtProductDesc = (TextView) mProductDetailView.findViewById(R.id.txtProductDesc);
        txtQuantityLebel = (TextView) mProductDetailView.findViewById(R.id.txtQuantityLebelIncrease);
        spinProductUnit = (Spinner) mProductDetailView.findViewById(R.id.spinProductUnit);
        txtUom = (TextView) mProductDetailView.findViewById(R.id.txtUom);
        rvProductImageList = (RecyclerView) mProductDetailView.findViewById(R.id.rvProductImageList);
        imgProduct = (ImageView) mProductDetailView.findViewById(R.id.imgProduct);
        imgStar = (ImageView) mProductDetailView.findViewById(R.id.imgStar);
        llAvailability = (LinearLayout) mProductDetailView.findViewById(R.id.llAvailability);
        llStock = (LinearLayout) mProductDetailView.findViewById(R.id.llStock);

        weeklyOneItem = (TextView) mProductDetailView.findViewById(R.id.weeklyOneItem);
        weeklyTwoItem = (TextView) mProductDetailView.findViewById(R.id.weeklyTwoItem);
        weeklyThreeItem = (TextView) mProductDetailView.findViewById(R.id.weeklyThreeItem);
        weeklyFourItem = (TextView) mProductDetailView.findViewById(R.id.weeklyFourItem);
        weeklyFiveItem = (TextView) mProductDetailView.findViewById(R.id.weeklyFiveItem);
        weeklySixItem = (TextView) mProductDetailView.findViewById(R.id.weeklySixItem);
        weeklySevenItem = (TextView) mProductDetailView.findViewById(R.id.weeklySevenItem);
        weeklyEightItem = (TextView) mProductDetailView.findViewById(R.id.weeklyEightItem);

        btnAddToCart = (Button) mProductDetailView.findViewById(R.id.btnAddToCart);
        btnAlternateItems = (Button) mProductDetailView.findViewById(R.id.btnAlternateItems);
        btnSpecialPrice = (Button) mProductDetailView.findViewById(R.id.btnSpecialPrice);

        rlLayout = (RelativeLayout) mProductDetailView.findViewById(R.id.rlLayout);
        llweeklySales = (LinearLayout) mProductDetailView.findViewById(R.id.llweeklySales);
        etQuantity = (EditText) mProductDetailView.findViewById(R.id.etQuantity);
        imgInfo = (ImageView) mProductDetailView.findViewById(R.id.imgInfo);

        // Each of these views sends its clicks to onClick, which dispatches on the view id.
        imgInfo.setOnClickListener(this);
        txtQuantityLebel.setOnClickListener(this);
        txtQuantity.setOnClickListener(this);
        btnAddToCart.setOnClickListener(this);
        imgStar.setOnClickListener(this);
        btnSpecialPrice.setOnClickListener(this);

        // Horizontal, non-reversed layout so extra product images scroll sideways.
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        rvProductImageList.setLayoutManager(mLayoutManager);
        // Fonts can only be applied after the views above are bound.
        setTypeface();
        // Built after isSalesRepTab is known because the presenter receives that flag along with
        // the image list and this view.
        productListPresentor = new ProductDetailPresentorImpl(getActivity(), rvProductImageList, viewPagerProductImages, this,
                isSalesRepTab);

        // Arguments are read again for the product id and menu flags; getInt returns 0 when the
        // key is absent.
        if (getArguments() != null) {
            productId = getArguments().getInt(Constants.KEY_PRODUCTID);
            isVisible = getArguments().getBoolean("KEY_IS_MENUOPTIONS_ICON_VISIBLE");
            isFromBarcodeSearch = getArguments().getBoolean("key_is_from_barcode_search", false);
        }
        // Lets the caller force the cart icon and option menu on in addition to the header setup
        // above.
        if (isVisible) {
            showMenuCartIcon();
            showOptionMenu();
        }
        userType = PreferenceHandler.readString(getActivity(), PreferenceHandler.USER_TYPE, "");
        // A user type equal to KEY_ROLE is treated as a non-rep user, which hides the special
        // price button and sends isRepUser false to the presenter.
        if (userType.equals(Constants.KEY_ROLE)) {
            isRepUser = false;
            btnSpecialPrice.setVisibility(View.GONE);
        } else {
            isRepUser = true;
            // Rep users see the special price button only when the stored features allow reps to
            // add special prices; a missing features object hides it.
            if (allFeaturesResponse != null && allFeaturesResponse.getResult().getIsEnableRepToAddSpecialPrice()) {
                btnSpecialPrice.setVisibility(View.VISIBLE);
            } else {
                btnSpecialPrice.setVisibility(View.GONE);
            }
        }
        // Coming from a barcode scan, the menus are hidden in both tab modes so the user returns
        // through the scan flow.
        if (isFromBarcodeSearch) {
            if (isSalesRepTab) {
                ((HomeActivity) getActivity()).hideBarcodeMenu();
                ((HomeActivity) getActivity()).hideSearchView();
                ((HomeActivity) getActivity()).hideCopyMenuIcon();
                ((HomeActivity) getActivity()).hideMenuCartIcon();
                ((HomeActivity) getActivity()).hideMenuCartIcon();
            } else {
                hideMenuCartIcon();
                hideOptionMenu();
            }
        }
        // Requested last so every view and flag is ready; the result arrives in
        // setProductDetailData, or showProductDetailFailMessage on failure.
        productListPresentor.getProductDetail(productId, isRepUser);
        // Gaining focus empties the field so the user types a fresh number, and opens the
        // keyboard.
        etQuantity.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    etQuantity.setText("");
                    Utilities.showHideKeyboard(true);
                }
            }
        });
        // Making the field focusable on touch lets it take focus again after clearFocus; returning
        // false leaves the touch to the default handling that places the cursor.
        etQuantity.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                etQuantity.setFocusable(true);
                etQuantity.setFocusableInTouchMode(true);
                return false;
            }
        });
        // Hides the keyboard for every editor action but commits the value only for the done
        // action.
        etQuantity.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The input method service from the activity is needed to close the keyboard for
                // this field's window.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Focus is dropped first so the field can be refocused and cleared on the next
                    // tap.
                    etQuantity.clearFocus();
                    // here check for all conditon then add
                    if (!etQuantity.getText().toString().trim().isEmpty() && etQuantity.getText().toString().trim().length() > 0 && isParsableQuantity(etQuantity.getText().toString().trim())) {
                        if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isIsAllowDecimal()) {
                            mQuantity = Float.parseFloat(etQuantity.getText().toString().trim());
                        } else {
                            // Math.round on a float returns an int, so halves round up: 2.5
                            // becomes 3 and 2.4 becomes 2.
                            mQuantity = Math.round(Float.parseFloat(etQuantity.getText().toString().trim()));
                        }
                    } else {
                        // An empty or unreadable field falls back to the quantity already stored on
                        // the product, with the same decimal rule. Clearing the field on focus
                        // therefore does not lose the previous amount.
                        if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isIsAllowDecimal()) {
                            // The stored quantity is passed through roundTwoFloat, turned into
                            // text and parsed back, so mQuantity gets the rounded value rather
                            // than the raw one.
                            mQuantity = Float.parseFloat(String.valueOf(Utilities.roundTwoFloat(mProducts.getProduct().getQuantity())));
                        } else {
                            mQuantity = Math.round(Float.parseFloat(String.valueOf(Utilities.roundTwoFloat(mProducts.getProduct().getQuantity()))));
                        }
                    }
                    // Sends the committed quantity on through the same date and on-hold rules as
                    // the other cart paths.
                    setQuantityEditText();
                }
                return false;
            }
        });
    }

    /**
     * Commits mQuantity after a typed edit. It resolves price and special flag, opens the date
     * picker when the cut-off has passed, and otherwise, for a customer not on hold, writes the
     * quantity back into the field and adds it to the cart.
     */
    private void setQuantityEditText() {
        Double productPrice;
        Boolean isSpecial;
        Double price;
        // Fixed prices win when present; otherwise the dynamic unit list supplies price and
        // special flag.
        if (mProducts.getProduct().getPrices() != null) {
            productPrice = mProducts.getProduct().getPrices().getPrice();
            isSpecial = mProducts.getProduct().getPrices().isSpecial();
        } else {
            // With more than one unit the hidden spinner's position selects the entry, which
            // txtUom taps keep in step; otherwise the first entry is used.
            if (mProducts.getProduct().getDynamicUOM() != null && mProducts.getProduct().getDynamicUOM().size() > 1) {
                price = mProducts.getProduct().getDynamicUOM().get(spinProductUnit.getSelectedItemPosition()).getPrice();
                isSpecial = mProducts.getProduct().getDynamicUOM().get(spinProductUnit.getSelectedItemPosition()).isSpecial();
            } else {
                price = mProducts.getProduct().getDynamicUOM().get(0).getPrice();
                isSpecial = mProducts.getProduct().getDynamicUOM().get(0).isSpecial();
            }
            productPrice = price;
        }
        // Default 0 means no stored time, so the elapsed time equals the current epoch millis and
        // exceeds the cut-off whenever the cut-off is smaller than that.
        mSavedTime = PreferenceHandler.readLong(getActivity(), PreferenceHandler.KEY_SAVE_CURRENT_TIME, 0);
        // False tells the date picker this came from a quantity edit rather than the add-to-cart
        // button.
        isQuantity = false;
        // Without the date picker feature the cart call is made straight away, subject to the
        // on-hold check.
        if (allFeaturesResponse != null && allFeaturesResponse.getResult() != null && allFeaturesResponse.getResult().isIsDatePickerEnabled()) {
            // Once more time than KEY_CUT_OFF_TIME has passed since the saved time, a date must be
            // picked before adding; the bundle below carries everything needed to resume
            // afterwards.
            if (System.currentTimeMillis() - mSavedTime > Constants.KEY_CUT_OFF_TIME) {
                Bundle bundle = new Bundle();
                bundle.putDouble(Constants.KEY_PRICE, productPrice);
                bundle.putInt(Constants.KEY_UNIT_ID, mUomId);
                bundle.putInt(Constants.KEY_PRODUCTID, mProductDetailID);
                bundle.putFloat(Constants.KEY_QUANTITY, mQuantity);
                bundle.putBoolean(Constants.KEY_IS_QUANTITY, isQuantity);
                bundle.putBoolean(Constants.KEY_IS_SPL_Price, isSpecial);
                bundle.putString(Constants.KEY_UOM_NAME, selectedUomName);
                bundle.putBoolean("KEY_IS_BUY", mProducts.getProduct().isBuyIn());
                // This fragment is registered as the picker's listener, so the add continues in
                // the DatePickerDialogCallBack methods here once a date is chosen.
                DatePickerFragment datePickerFragment = new DatePickerFragment();
                datePickerFragment.setDatePickerListener(this);
                datePickerFragment.setArguments(bundle);
                // The picker is added over this screen in the main container instead of replacing
                // it, so this fragment and its state remain.
                addFragment(R.id.activity_main_container_frame, datePickerFragment, DatePickerFragment.class.getSimpleName(),
                        true, getContext());
            } else {
                // getDebtorOnHold uses the first customer details entry and takes the
                // allow-on-hold-posting flag; only a customer not on hold gets the quantity
                // committed and sent.
                if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerDetails() != null && !customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold(allFeaturesResponse.getResult().getAllowOnHoldPostingOrder())) {
                    // Stored on the model first so the field shows the stored value in the
                    // customer's format, for example 3 instead of 2.6 without decimals.
                    mProducts.getProduct().setQuantity(mQuantity);
                    if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isIsAllowDecimal()) {
                        etQuantity.setText(String.valueOf(Utilities.roundTwoFloat(mProducts.getProduct().getQuantity())));
                    } else {
                        etQuantity.setText(String.valueOf(Math.round(mProducts.getProduct().getQuantity())));
                    }
                    // getTotalUnits gives the base units per selected unit, used by addItemToCart
                    // for its stock comparison.
                    addItemToCart(mProducts.getProduct().isBuyIn(), productId, mQuantity, mUomId, productPrice,
                            isSpecial, mProducts.getProduct()
                                    .getStockQuantity(), getTotalUnits(mProducts.getProduct().getDynamicUOM(), mUomId));
                } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null &&
                        !(customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) || customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) {
                    // With && binding before ||, this toast shows when features are present and
                    // browsing is off, or whenever browsing is on.
                    showToast(getString(R.string.browsing_app), Toast.LENGTH_LONG);
                }

            }
        } else {
            // Same commit as the date-picker-not-due branch, for when the date picker feature is
            // off.
            if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerDetails() != null && !customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold(allFeaturesResponse.getResult().getAllowOnHoldPostingOrder())) {
                mProducts.getProduct().setQuantity(mQuantity);
                if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isIsAllowDecimal()) {
                    etQuantity.setText(String.valueOf(Utilities.roundTwoFloat(mProducts.getProduct().getQuantity())));
                } else {
                    etQuantity.setText(String.valueOf(Math.round(mProducts.getProduct().getQuantity())));
                }
                addItemToCart(mProducts.getProduct().isBuyIn(), productId, mQuantity, mUomId, productPrice, isSpecial,
                        mProducts.getProduct().getStockQuantity(), getTotalUnits(mProducts.getProduct().getDynamicUOM(), mUomId));
            } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null &&
                    !(customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) || customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) {
                showToast(getString(R.string.browsing_app), Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * Applies the bundled fonts: bold for the price and description header, regular for the rest.
     * Each call loads the font from assets again.
     */
    private void setTypeface() {
        txtProductName.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular_0.ttf"));
        txtProductPrice.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Bold_0.ttf"));
        txtSupplierName.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular_0.ttf"));
        txtProductCode.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular_0.ttf"));
        txtAvailable.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular_0.ttf"));
        txtStock.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular_0.ttf"));
        txtQuantity.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular_0.ttf"));
        txtQuantityLebel.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular_0.ttf"));
        txtHeaderProductDesc.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Bold_0.ttf"));
        txtProductDesc.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular_0.ttf"));
        btnAlternateItems.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular_0.ttf"));
        btnAddToCart.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular_0.ttf"));
    }

    @Override
    public void showProgress() {
        // Delegates to the base class spinner so the presenter can show progress without knowing
        // the fragment type.
        showProgressbar();
    }

    @Override
    public void hideProgress() {
        hideProgressbar();
    }

    @Override
    public void noInternet() {
        // Shown when the presenter cannot reach the network.
        showToast(getString(R.string.no_internet), Toast.LENGTH_LONG);
    }

    @Override
    public void setProductDetailData( GetProductDetailResponse.Result result) {
        // Must come first: price, unit and stock helpers called below read mProducts.
        mProducts = result;
        // The content layout stays hidden until data exists, so no half-filled screen is shown.
        rlLayout.setVisibility(View.VISIBLE);
        txtProductName.setText(result.getProduct().productName);
        txtProductCode.setText("SPLIER CODE: " + result.getProduct().getProductCode());
        // Kept separately from productId because the date picker bundle, special price and
        // favourite calls use the id the server returns.
        mProductDetailID = result.getProduct().getProductID();
        // With the quantity popup on, a read-only label shows the quantity and taps open a dialog;
        // otherwise the editable field is shown with input filters.
        if (allFeaturesResponse != null && allFeaturesResponse.getResult() != null && allFeaturesResponse.getResult().isIsShowQuantityPopup()) {
            txtQuantity.setVisibility(View.VISIBLE);
            etQuantity.setVisibility(View.GONE);
            if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isIsAllowDecimal()) {
                txtQuantity.setText(String.valueOf(Utilities.roundTwoFloat(result.getProduct().getQuantity())));
            } else {
                txtQuantity.setText(String.valueOf(Math.round(result.getProduct().getQuantity())));
            }
            // mQuantity keeps the raw value while the label may show it rounded; 2.6 without
            // decimals shows "3" but mQuantity stays 2.6 until changed.
            mQuantity = result.getProduct().getQuantity();
        } else {
            if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isIsAllowDecimal()) {
                // Decimal customers get the InputFilterDecimal filter built with 5 and 2.
                etQuantity.setFilters(new InputFilter[]{new InputFilterDecimal(5, 2)});
            } else {
                // Whole-number customers get a five-character cap and a signed number keyboard, so
                // "-" can be typed but "." cannot.
                etQuantity.setFilters(new InputFilter[]{
                        new InputFilter.LengthFilter(5)
                });
                etQuantity.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
            }
            etQuantity.setVisibility(View.VISIBLE);
            txtQuantity.setVisibility(View.GONE);
            if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isIsAllowDecimal()) {
                etQuantity.setText(String.valueOf(Utilities.roundTwoFloat(result.getProduct().getQuantity())));
            } else {
                etQuantity.setText(String.valueOf(Math.round(result.getProduct().getQuantity())));
            }
            mQuantity = result.getProduct().getQuantity();
        }

        // An empty supplier string shows "N/A"; the supplier value itself must not be null for
        // length() to work.
        txtSupplierName.setText(result.getProduct().getSupplier().length() > 0 ? "" + result.getProduct().getSupplier() : "N/A");

        // A null picture-view flag counts as disabled, and then only the placeholder is shown with
        // the image list hidden.
        if (allFeaturesResponse.getResult().getIsPictureViewEnabled() != null && allFeaturesResponse.getResult().getIsPictureViewEnabled()) {
            // With an image list the first entry goes to the main image and the list stays
            // visible; without one the single image URL is used and the list is hidden.
            if (result.getProduct().getProductImages() != null && result.getProduct().getProductImages().size() > 0) {
                setProductImage(result.getProduct().getProductImages());
            } else {
                if (result.getProduct().getProductImage() != null && result.getProduct().getProductImage().length() > 0) {
                    // Only spaces are encoded, so "a b.jpg" becomes "a%20b.jpg"; the placeholder
                    // covers both loading and errors.
                    Picasso.with(getActivity()).load(result.getProduct().getProductImage().replace(" ", "%20")).placeholder(R.drawable.ic_detail_image_placeholder)
                            .error(R.drawable.ic_detail_image_placeholder).into(imgProduct);
                } else {
                    imgProduct.setImageResource(R.drawable.ic_detail_image_placeholder);
                }
                rvProductImageList.setVisibility(View.GONE);
            }
        } else {
            imgProduct.setImageResource(R.drawable.ic_detail_image_placeholder);
            rvProductImageList.setVisibility(View.GONE);
        }

        if (result.getProduct().isCountrywideRewards && getActivity() != null) {
            txtProductName.setTextColor(ContextCompat.getColor(getActivity(), R.color.tick_green));
        }

        // An empty description shows the "no description" text only while attached and visible,
        // because getString needs the fragment attached.
        if (result.getProduct().getDescription().equals("") && getActivity() != null) {
            if (isAdded() && getUserVisibleHint()) {
                txtProductDesc.setText(getString(R.string.no_desc_avail));
            }
        } else {
            txtProductDesc.setText(result.getProduct().getDescription());
        }

        // Set after the rewards colouring above, so this status-based colour is the one the name
        // keeps.
        txtProductName.setTextColor(ContextCompat.getColor(getActivity(), result.getProduct().isIsStatusIN() ? R.color.in_line_color : R.color.product_name_color));
        // Thumbnails get an adapter only when the product has an image list; this fragment is
        // passed to it as a listener.
        if (result.getProduct().getProductImages() != null && result.getProduct().getProductImages().size() > 0) {
            ProductDetailImageListAdapter productDetailImageListAdapter = new ProductDetailImageListAdapter(result.getProduct().getProductImages(),
                    getActivity(), this, null);
            rvProductImageList.setAdapter(productDetailImageListAdapter);
        }
        // Star icon reflects whether the product is already in the pantry or favourites.
        isInFavourite(result.getProduct().getIsInPantry());
        // Applies the customer's price, stock, supplier and favourite visibility rules to this
        // product.
        checkManageFeatures(result.getProduct());
        // Products with fixed prices are rendered here; those without use the dynamic unit list
        // below.
        if (result.getProduct().getPrices() != null && getActivity() != null) {
            // Only rep users see price colours: special gives red_bright, promotional but not
            // special gives promotion_color, otherwise the normal name colour.
            if (!userType.equals(Constants.KEY_ROLE) && getActivity() != null)
                txtProductPrice.setTextColor(ContextCompat.getColor(getActivity(), result.getProduct().getPrices().isPromotional()
                        || result.getProduct().getPrices().isSpecial() ? result.getProduct().getPrices().isSpecial() ? R.color.red_bright :
                        R.color.promotion_color : R.color.product_name_color));

            // These are assigned whether or not prices are shown, so cart requests always carry
            // the product's unit.
            mUomId = result.getProduct().getUOMID();
            selectedUomName = result.getProduct().getUOMDesc();
            // A price of 0 shows the market price text with the currency; otherwise the currency
            // is followed by the rounded price.
            if (customerFeatures != null && customerFeatures.getResult().getCustomerFeatures().isShowPrice()) {
                txtProductPrice.setText(result.getProduct().getPrices().getPrice() != 0 ?
                        String.valueOf(allFeaturesResponse.getResult().getCurrency() + Utilities.round(result.getProduct().getPrices().getPrice())) :
                        getString(R.string.market_price) + " " + allFeaturesResponse.getResult().getCurrency());

                txtUom.setText(result.getProduct().getUOMDesc());


                // The unit text is highlighted when it matches the unit of the last order; no last
                // order (0) or a different unit uses the normal colour.
                if (result.getProduct().getLastOrderUOMID() > 0 && getActivity() != null) {
                    if (result.getProduct().getPrices().getUOMID() == result.getProduct().getLastOrderUOMID()) {
                        txtUom.setTextColor(ContextCompat.getColor(getActivity(), R.color.in_line_color));
                    } else {
                        txtUom.setTextColor(ContextCompat.getColor(getActivity(), R.color.product_detail_color));
                    }
                } else {
                    txtUom.setTextColor(ContextCompat.getColor(getActivity(), R.color.product_detail_color));
                }
            }
        } else {
            // Sets mUomId, selectedUomName, price and unit text from the list of units.
            setDynamicUomList(result.getProduct().getDynamicUOM(), result);
        }

        // Eight weekly sales figures, one per label; a missing weekly block shows 0 in each.
        GetProductDetailResponse.WeeklySales weeklySales = result.getProduct().getWeeklySales();
        if (weeklySales != null) {
            setWeeklySale(weeklySales.getWeek1Sales(), weeklyOneItem);
            setWeeklySale(weeklySales.getWeek2Sales(), weeklyTwoItem);
            setWeeklySale(weeklySales.getWeek3Sales(), weeklyThreeItem);
            setWeeklySale(weeklySales.getWeek4Sales(), weeklyFourItem);
            setWeeklySale(weeklySales.getWeek5Sales(), weeklyFiveItem);
            setWeeklySale(weeklySales.getWeek6Sales(), weeklySixItem);
            setWeeklySale(weeklySales.getWeek7Sales(), weeklySevenItem);
            setWeeklySale(weeklySales.getWeek8Sales(), weeklyEightItem);
        } else {
            weeklyOneItem.setText("0");
            weeklyTwoItem.setText("0");
            weeklyThreeItem.setText("0");
            weeklyFourItem.setText("0");
            weeklyFiveItem.setText("0");
            weeklySixItem.setText("0");
            weeklySevenItem.setText("0");
            weeklyEightItem.setText("0");
        }
    }

    /**
     * Writes a rounded weekly figure; null or zero gives "0", 3.6 gives "4" and 2.4 gives "2". The
     * null test runs first, so the zero comparison never unboxes a null.
     */
    public void setWeeklySale(Float value, TextView textView) {
        if (value == null || value == 0) {
            textView.setText("0");
        } else {
            textView.setText(String.valueOf(Math.round(value)));
        }
    }

    /**
     * Loads only the first image into the main view; it uses a different placeholder from the
     * single-image path, and spaces are encoded as %20.
     */
    private void setProductImage(List<GetProductDetailResponse.ProductImage> productImages) {
        Picasso.with(getActivity()).load(productImages.get(0).getImageName().replace(" ", "%20")).placeholder(R.drawable.ic_image_placeholder_custom)
                .error(R.drawable.ic_image_placeholder_custom).into(imgProduct);
    }

    /**
     * Filled star when in pantry, outline otherwise. isInPantry must not be null, since the
     * ternary unboxes it.
     */
    private void isInFavourite(Boolean isInPantry) {
        imgStar.setImageResource(isInPantry ? R.drawable.ic_fill_circle_star : R.drawable.ic_circle_star);
    }

    @Override
    public void onClick(View v) {
        // The base class sees each click before the product actions below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnAddToCart:
                addToCart();
                break;
            case R.id.btnSpecialPrice:
                // Customer id from preferences, 0 when not stored; captured for the special price
                // request made later in a callback.
                final int mCustomerId = PreferenceHandler.readInteger(getActivity(), PreferenceHandler.CUSTOMER_ID, 0);
                Double productPrice = 0.0;
                // Quantity per unit comes only from the dynamic unit list; with fixed prices it
                // stays null.
                Float quantityPerUnit = null;

                if (mProducts.getProduct().getPrices() != null) {
                    productPrice = mProducts.getProduct().getPrices().getPrice();
                } else {
                    if (mProducts.getProduct().getDynamicUOM() != null && mProducts.getProduct().getDynamicUOM().size() > 1) {
                        productPrice = mProducts.getProduct().getDynamicUOM().get(spinProductUnit.getSelectedItemPosition()).getPrice();
                        quantityPerUnit = mProducts.getProduct().getDynamicUOM().get(spinProductUnit.getSelectedItemPosition()).getQuantityPerUnit();
                    } else {
                        productPrice = mProducts.getProduct().getDynamicUOM().get(0).getPrice();
                        quantityPerUnit = mProducts.getProduct().getDynamicUOM().get(0).getQuantityPerUnit();
                    }
                }
                // First dialog collects the new price; its changePriceData callback applies the
                // on-hold rule and opens a second dialog whose confirmation sends addSpecialPrice
                // through the presenter.
                CommonUtils.specialPriceApplyDialog(getActivity(), mProductDetailID, mUomId, productPrice,
                        mProducts.getProduct().getProductCode(),
                        quantityPerUnit, mProducts.getProduct().getIsInCart(), new ChangeSpecialPriceCallBack() {
                            @Override
                            public void changePriceData(final int productDetailId, final int unitId, final Double price,
                                                        final String productCode, final Float quantityPerUnit, final boolean isSpecial, boolean isInCart) {
                                // Customers not on hold get the real request; the product id sent
                                // is mProductDetailID rather than the id reported by the first
                                // dialog.
                                if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerDetails() != null && !customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold(allFeaturesResponse.getResult().getAllowOnHoldPostingOrder())) {
                                    CommonUtils.specialPriceDialog(getActivity(), mProductDetailID, unitId, price,
                                            productCode, isSpecial, quantityPerUnit, isInCart, new AddSpeciallPriceCallBack() {
                                                @Override
                                                public void changePriceProduct(int productId, int unitId, Double price,
                                                                               Float quantityPerUnit, boolean isSpecial, boolean isInCart) {
                                                    // A successful request is expected to reach
                                                    // changeSpecialPrice, which reloads the detail so
                                                    // the new price shows.
                                                    productListPresentor.addSpecialPrice(unitId, price, productId, mCustomerId,
                                                            quantityPerUnit, isSpecial, isInCart);
                                                }
                                            });
                                } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null
                                        && !customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) {
                                    // On hold with browsing off, the user gets an explanation
                                    // instead of the price dialog.
                                    showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                                } else {
                                    // On hold with browsing on, the dialog still opens but
                                    // confirming only shows the browsing message, so no price is
                                    // saved.
                                    CommonUtils.specialPriceDialog(getActivity(), mProductDetailID, unitId, price,
                                            productCode, isSpecial, quantityPerUnit, isInCart, new AddSpeciallPriceCallBack() {
                                                @Override
                                                public void changePriceProduct(int productId, int unitId, Double price,
                                                                               Float quantityPerUnit, boolean isSpecial, boolean isInCart) {
                                                    showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                                                }
                                            });
                                }

                            }

                            @Override
                            public void changeBackground() {

                            }
                        });
                break;
            case R.id.imgInfo:
                // Opens the enquiry dialog; the text the user enters is sent with productId, and
                // the reply arrives in showSendItemEnquiryMessage.
                CommonUtils.showEnquiryPopDialog(getActivity(), new Callback() {
                    @Override
                    public void update(String msg) {
                        productListPresentor.sendItemEnquiry(msg, productId);
                    }
                });
                break;
            // Tapping the quantity label resolves price and special flag, then opens the date
            // picker when the cut-off has passed, or the quantity dialog when the popup feature is
            // on.
            case R.id.txtQuantityLebelIncrease:
                Double productPrices = null;
                Boolean isSpecials = false;
                if (mProducts.getProduct().getPrices() != null) {
                    productPrices = mProducts.getProduct().getPrices().getPrice();
                    isSpecials = mProducts.getProduct().getPrices().isSpecial();
                } else {
                    if (mProducts.getProduct().getDynamicUOM() != null && mProducts.getProduct().getDynamicUOM().size() > 1) {
                        productPrices = mProducts.getProduct().getDynamicUOM().get(spinProductUnit.getSelectedItemPosition()).getPrice();
                        isSpecials = mProducts.getProduct().getDynamicUOM().get(spinProductUnit.getSelectedItemPosition()).isSpecial();
                    } else {
                        productPrices = mProducts.getProduct().getDynamicUOM().get(0).getPrice();
                        isSpecials = mProducts.getProduct().getDynamicUOM().get(0).isSpecial();
                    }
                }
                // Read fresh for each tap so the cut-off compares against the latest stored time.
                mSavedTime = PreferenceHandler.readLong(getActivity(), PreferenceHandler.KEY_SAVE_CURRENT_TIME, 0);
                isQuantity = false;
                if (allFeaturesResponse != null && allFeaturesResponse.getResult() != null && allFeaturesResponse.getResult().isIsDatePickerEnabled()) {
                    if (System.currentTimeMillis() - mSavedTime > Constants.KEY_CUT_OFF_TIME) {
                        Bundle bundle = new Bundle();
                        bundle.putDouble(Constants.KEY_PRICE, productPrices);
                        bundle.putInt(Constants.KEY_UNIT_ID, mUomId);
                        bundle.putInt(Constants.KEY_PRODUCTID, mProductDetailID);
                        bundle.putFloat(Constants.KEY_QUANTITY, mQuantity);
                        bundle.putBoolean(Constants.KEY_IS_QUANTITY, isQuantity);
                        bundle.putBoolean(Constants.KEY_IS_SPL_Price, isSpecials);
                        bundle.putString(Constants.KEY_UOM_NAME, selectedUomName);
                        // The buy-in flag travels with the bundle so the picker result can ask for
                        // buy-in confirmation.
                        bundle.putBoolean("KEY_IS_BUY", mProducts.getProduct().isBuyIn());
                        DatePickerFragment datePickerFragment = new DatePickerFragment();
                        datePickerFragment.setDatePickerListener(this);
                        datePickerFragment.setArguments(bundle);
                        addFragment(R.id.activity_main_container_frame, datePickerFragment, DatePickerFragment.class.getSimpleName(),
                                true, getContext());
                    } else {
                        // Without the quantity popup feature this branch does nothing.
                        if (allFeaturesResponse != null && allFeaturesResponse.getResult() != null && allFeaturesResponse.getResult().isIsShowQuantityPopup()) {
                            // The dialog starts at quantity 0 with the resolved price, current
                            // unit and product; its setValue callback decides what happens next.
                            CommonUtils.quantityValueDialog(getActivity(), null, null, null, productPrices,
                                    mUomId, mProductDetailID, 0, mProducts, null, false, false, false, customerFeatures, null, false, userType, mProducts.getProduct().isBuyIn(), new QuantityCallBack() {
                                        @Override
                                        public void setValue(Integer requestId, Product products, GetTempCartItemsResponse.CartItem cartItems,
                                                             Integer unitId, Double price, float quantityValue, Integer productsID, boolean isDatePickerDialog, Boolean isSpecial, boolean isQuantityEntry, boolean isDirectCallFromOnCartAdd, boolean isBuy) {
                                            // When not on hold, the chosen value updates
                                            // mQuantity, the model and the label, then goes to
                                            // addItemToCart with the unit and price the dialog
                                            // returned.
                                            if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerDetails() != null && !customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold(allFeaturesResponse.getResult().getAllowOnHoldPostingOrder())) {
                                                mQuantity = quantityValue;
                                                mProducts.getProduct().setQuantity(quantityValue);
                                                if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isIsAllowDecimal()) {
                                                    txtQuantity.setText(String.valueOf(Utilities.roundTwoFloat(mProducts.getProduct().getQuantity())));
                                                } else {
                                                    txtQuantity.setText(String.valueOf(Math.round(mProducts.getProduct().getQuantity())));
                                                }
                                                // The per-unit multiplier is looked up for the unit
                                                // the dialog returned, not for mUomId.
                                                addItemToCart(isBuy, productsID, quantityValue, unitId, price, isSpecial, mProducts.getProduct().getStockQuantity(),
                                                        getTotalUnits(mProducts.getProduct().getDynamicUOM(), unitId));
                                            } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null &&
                                                    !(customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) || customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) {
                                                showToast(getString(R.string.browsing_app), Toast.LENGTH_LONG);
                                            }
                                        }
                                    });
                        }
                    }
                } else {
                    // Same dialog when the date picker feature is off.
                    if (allFeaturesResponse != null && allFeaturesResponse.getResult() != null && allFeaturesResponse.getResult().isIsShowQuantityPopup()) {
                        CommonUtils.quantityValueDialog(getActivity(), null, null, null, productPrices,
                                mUomId, mProductDetailID, 0, mProducts, null, false, false, false, customerFeatures, null, false, userType, mProducts.getProduct().isBuyIn(), new QuantityCallBack() {
                                    @Override
                                    public void setValue(Integer requestId, Product products, GetTempCartItemsResponse.CartItem cartItems,
                                                         Integer unitId, Double price, float quantityValue, Integer productsID, boolean isDatePickerDialog, Boolean isSpecial, boolean isQuantityEntry, boolean isDirectCallFromOnCartAdd, boolean isBuy) {
                                        if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerDetails() != null && !customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold(allFeaturesResponse.getResult().getAllowOnHoldPostingOrder())) {
                                            mQuantity = quantityValue;
                                            mProducts.getProduct().setQuantity(quantityValue);
                                            if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isIsAllowDecimal()) {
                                                txtQuantity.setText(String.valueOf(Utilities.roundTwoFloat(mProducts.getProduct().getQuantity())));
                                            } else {
                                                txtQuantity.setText(String.valueOf(Math.round(mProducts.getProduct().getQuantity())));
                                            }
                                            addItemToCart(isBuy, productsID, quantityValue, unitId, price, isSpecial, mProducts.getProduct().getStockQuantity(),
                                                    getTotalUnits(mProducts.getProduct().getDynamicUOM(), unitId));
                                        } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null &&
                                                !(customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) || customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) {
                                            showToast(getString(R.string.browsing_app), Toast.LENGTH_LONG);
                                        }
                                    }
                                });
                    }
                }
                break;
            case R.id.imgStar:
                // Favourites are added only for a customer not on hold; the presenter's result
                // comes back through this view's callbacks.
                if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerDetails() != null && !customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold(allFeaturesResponse.getResult().getAllowOnHoldPostingOrder())) {
                    productListPresentor.addToFavList(mProductDetailID);
                } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null &&
                        customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust() || !customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) {
                    // With precedence, this toast shows when features are present and browsing is
                    // enabled, or whenever browsing is disabled.
                    showToast(getString(R.string.browsing_app), Toast.LENGTH_LONG);
                }
                break;
            // Tapping the quantity value follows the quantity label path, with one difference:
            // this date picker bundle carries no KEY_IS_BUY entry.
            case R.id.txtQuantityValue:
                Double productPrices1 = null;
                Boolean isSpecials1 = false;
                if (mProducts.getProduct().getPrices() != null) {
                    productPrices1 = mProducts.getProduct().getPrices().getPrice();
                    isSpecials1 = mProducts.getProduct().getPrices().isSpecial();
                } else {
                    if (mProducts.getProduct().getDynamicUOM() != null && mProducts.getProduct().getDynamicUOM().size() > 1) {
                        productPrices1 = mProducts.getProduct().getDynamicUOM().get(spinProductUnit.getSelectedItemPosition()).getPrice();
                        isSpecials1 = mProducts.getProduct().getDynamicUOM().get(spinProductUnit.getSelectedItemPosition()).isSpecial();
                    } else {
                        productPrices1 = mProducts.getProduct().getDynamicUOM().get(0).getPrice();
                        isSpecials1 = mProducts.getProduct().getDynamicUOM().get(0).isSpecial();
                    }
                }

                // Read per tap, as in the other cart paths.
                mSavedTime = PreferenceHandler.readLong(getActivity(), PreferenceHandler.KEY_SAVE_CURRENT_TIME, 0);
                isQuantity = false;
                if (allFeaturesResponse != null && allFeaturesResponse.getResult() != null && allFeaturesResponse.getResult().isIsDatePickerEnabled()) {
                    if (System.currentTimeMillis() - mSavedTime > Constants.KEY_CUT_OFF_TIME) {
                        Bundle bundle = new Bundle();
                        bundle.putDouble(Constants.KEY_PRICE, productPrices1);
                        bundle.putInt(Constants.KEY_UNIT_ID, mUomId);
                        bundle.putInt(Constants.KEY_PRODUCTID, mProductDetailID);
                        bundle.putFloat(Constants.KEY_QUANTITY, mQuantity);
                        bundle.putBoolean(Constants.KEY_IS_QUANTITY, isQuantity);
                        bundle.putBoolean(Constants.KEY_IS_SPL_Price, isSpecials1);
                        bundle.putString(Constants.KEY_UOM_NAME, selectedUomName);
                        DatePickerFragment datePickerFragment = new DatePickerFragment();
                        datePickerFragment.setDatePickerListener(this);
                        datePickerFragment.setArguments(bundle);
                        addFragment(R.id.activity_main_container_frame, datePickerFragment, DatePickerFragment.class.getSimpleName(),
                                true, getContext());
                    } else {
                        if (allFeaturesResponse != null && allFeaturesResponse.getResult() != null && allFeaturesResponse.getResult().isIsShowQuantityPopup()) {
                            // Same dialog and callback handling as the label path, fed with this
                            // branch's price and special flag.
                            CommonUtils.quantityValueDialog(getActivity(), null, null, null, productPrices1,
                                    mUomId, mProductDetailID, 0, mProducts, null, false, false, false, customerFeatures, null, false, userType, mProducts.getProduct().isBuyIn(), new QuantityCallBack() {
                                        @Override
                                        public void setValue(Integer requestId, Product products, GetTempCartItemsResponse.CartItem cartItems,
                                                             Integer unitId, Double price, float quantityValue, Integer productsID, boolean isDatePickerDialog, Boolean isSpecial, boolean isQuantityEntry, boolean isDirectCallFromOnCartAdd, boolean isBuy) {
                                            if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerDetails() != null && !customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold(allFeaturesResponse.getResult().getAllowOnHoldPostingOrder())) {
                                                mQuantity = quantityValue;
                                                mProducts.getProduct().setQuantity(quantityValue);
                                                if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isIsAllowDecimal()) {
                                                    txtQuantity.setText(String.valueOf(Utilities.roundTwoFloat(mProducts.getProduct().getQuantity())));
                                                } else {
                                                    txtQuantity.setText(String.valueOf(Math.round(mProducts.getProduct().getQuantity())));
                                                }
                                                addItemToCart(isBuy, productsID, quantityValue, unitId, price, isSpecial, mProducts.getProduct().getStockQuantity(),
                                                        getTotalUnits(mProducts.getProduct().getDynamicUOM(), unitId));
                                            } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null &&
                                                    !(customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) || customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) {
                                                showToast(getString(R.string.browsing_app), Toast.LENGTH_LONG);
                                            }
                                        }
                                    });
                        }
                    }
                } else {
                    if (allFeaturesResponse != null && allFeaturesResponse.getResult() != null && allFeaturesResponse.getResult().isIsShowQuantityPopup()) {
                        // Used when the date picker feature is off; without the popup feature
                        // nothing happens.
                        CommonUtils.quantityValueDialog(getActivity(), null, null, null, productPrices1,
                                mUomId, mProductDetailID, 0, mProducts, null, false, false, false, customerFeatures, null, false, userType, mProducts.getProduct().isBuyIn(), new QuantityCallBack() {
                                    @Override
                                    public void setValue(Integer requestId, Product products, GetTempCartItemsResponse.CartItem cartItems,
                                                         Integer unitId, Double price, float quantityValue, Integer productsID, boolean isDatePickerDialog, Boolean isSpecial, boolean isQuantityEntry, boolean isDirectCallFromOnCartAdd, boolean isBuy) {
                                        if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerDetails() != null && !customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold(allFeaturesResponse.getResult().getAllowOnHoldPostingOrder())) {
                                            mQuantity = quantityValue;
                                            mProducts.getProduct().setQuantity(quantityValue);
                                            if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isIsAllowDecimal()) {
                                                txtQuantity.setText(String.valueOf(Utilities.roundTwoFloat(mProducts.getProduct().getQuantity())));
                                            } else {
                                                txtQuantity.setText(String.valueOf(Math.round(mProducts.getProduct().getQuantity())));
                                            }
                                            addItemToCart(isBuy, productsID, quantityValue, unitId, price, isSpecial, mProducts.getProduct().getStockQuantity(),
                                                    getTotalUnits(mProducts.getProduct().getDynamicUOM(), unitId));
                                        } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null &&
                                                !(customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) || customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) {
                                            showToast(getString(R.string.browsing_app), Toast.LENGTH_LONG);
                                        }
                                    }
                                });
                    }
                }
                break;
        }
    }

    /**
     * Handles the add-to-cart button. A zero quantity becomes 1, price and special flag are
     * resolved, then the date picker or the on-hold and order-quantity rules decide whether
     * addItemToCart runs, a limit dialog opens, or a browsing message shows.
     */
    private void addToCart() {
        // An untouched quantity of 0 is sent as 1, so the button adds one unit by default.
        if (mQuantity == 0.0) {
            mQuantity = 1;
        }
        Double productPrice;
        Boolean isSpecial;
        Double price;
        if (mProducts.getProduct().getPrices() != null) {
            productPrice = mProducts.getProduct().getPrices().getPrice();
            isSpecial = mProducts.getProduct().getPrices().isSpecial();
        } else {
            if (mProducts.getProduct().getDynamicUOM() != null && mProducts.getProduct().getDynamicUOM().size() > 1) {
                price = mProducts.getProduct().getDynamicUOM().get(spinProductUnit.getSelectedItemPosition()).getPrice();
                isSpecial = mProducts.getProduct().getDynamicUOM().get(spinProductUnit.getSelectedItemPosition()).isSpecial();
            } else {
                price = mProducts.getProduct().getDynamicUOM().get(0).getPrice();
                isSpecial = mProducts.getProduct().getDynamicUOM().get(0).isSpecial();
            }
            productPrice = price;
        }
        mSavedTime = PreferenceHandler.readLong(getActivity(), PreferenceHandler.KEY_SAVE_CURRENT_TIME, 0);
        // True tells the date picker this came from the add-to-cart button, so its result takes
        // the add path.
        isQuantity = true;
        if (allFeaturesResponse != null && allFeaturesResponse.getResult() != null && allFeaturesResponse.getResult().isIsDatePickerEnabled()) {
            if (System.currentTimeMillis() - mSavedTime > Constants.KEY_CUT_OFF_TIME) {
                Bundle bundle = new Bundle();
                bundle.putDouble(Constants.KEY_PRICE, productPrice);
                bundle.putInt(Constants.KEY_UNIT_ID, mUomId);
                bundle.putInt(Constants.KEY_PRODUCTID, mProductDetailID);
                bundle.putFloat(Constants.KEY_QUANTITY, mQuantity);
                bundle.putBoolean(Constants.KEY_IS_QUANTITY, isQuantity);
                bundle.putBoolean(Constants.KEY_IS_SPL_Price, isSpecial);
                bundle.putString(Constants.KEY_UOM_NAME, selectedUomName);
                bundle.putBoolean("KEY_IS_BUY", mProducts.getProduct().isBuyIn());
                DatePickerFragment datePickerFragment = new DatePickerFragment();
                datePickerFragment.setDatePickerListener(this);
                datePickerFragment.setArguments(bundle);
                addFragment(R.id.activity_main_container_frame, datePickerFragment, DatePickerFragment.class.getSimpleName(),
                        true, getContext());
            } else {
                // Not on hold: the quantity is checked against the product's limits according to
                // which of MaxOQ and MOQ are enabled for the customer.
                if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerDetails() != null && !customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold(allFeaturesResponse.getResult().getAllowOnHoldPostingOrder())) {
                    // With both limits on, MaxOQ 10 and MinOQ 2: quantity 12 opens the max dialog,
                    // 1 opens the min dialog, 5 is added directly. A MaxOQ of 0 disables the upper
                    // check.
                    if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMaxOQ() &&
                            customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                        if (mProducts.getProduct() != null && mQuantity > mProducts.getProduct().getMaxOQ() && mProducts.getProduct().getMaxOQ() != 0) {
                            // The limit dialog returns an adjusted quantity; this callback stores
                            // it and adds with the fragment's mUomId and productPrice.
                            CommonUtils.setMaxOrderQuantity(getActivity(), null, null, null, mUomId, productPrice, mQuantity,
                                    productId, false, isSpecial, null, mProducts, null, true, null, false, mProducts.getProduct().isBuyIn(),
                                    new AddToCartCallBack() {
                                        @Override
                                        public void productAddToCart(final Integer requestID, final Product products, final GetTempCartItemsResponse.CartItem cartItems,
                                                                     final Integer unitID, final Double price, final float quantity, final Integer productId, final boolean isDatePickerDailog, final Boolean isSpecial, final boolean isBuyIn) {

                                            mProducts.getProduct().setQuantity(quantity);
                                            addItemToCart(isBuyIn, productId, quantity, mUomId, productPrice, isSpecial, mProducts.getProduct().getStockQuantity(),
                                                    getTotalUnits(mProducts.getProduct().getDynamicUOM(), unitID));
                                        }
                                    });
                        } else if (mProducts.getProduct() != null && mQuantity < mProducts.getProduct().getMinOQ()) {
                            // The min dialog callback adds with the unit and price the dialog
                            // returns rather than the fragment's.
                            CommonUtils.setMinOrderQuantity(getActivity(), null, null, null, mUomId, productPrice, mQuantity,
                                    productId, false, isSpecial, null, mProducts, null, true, null, false, mProducts.getProduct().isBuyIn(),
                                    new AddToCartCallBack() {
                                        @Override
                                        public void productAddToCart(final Integer requestID, final Product products, final GetTempCartItemsResponse.CartItem cartItems,
                                                                     final Integer unitID, final Double price, final float quantity, final Integer productId, final boolean isDatePickerDailog, final Boolean isSpecial, final boolean isBuyIn) {

                                            mProducts.getProduct().setQuantity(quantity);
                                            addItemToCart(isBuyIn, productId, quantity, unitID, price, isSpecial, mProducts.getProduct().getStockQuantity(),
                                                    getTotalUnits(mProducts.getProduct().getDynamicUOM(), unitID));
                                        }
                                    });
                        } else {
                            // Progress is shown before the direct add; the buy-in cancel path and
                            // the no-stock path hide it again.
                            showProgressbar();
                            mProducts.getProduct().setQuantity(mQuantity);
                            addItemToCart(mProducts.getProduct().isBuyIn(), productId, mQuantity, mUomId, productPrice, isSpecial, mProducts.getProduct().getStockQuantity(),
                                    getTotalUnits(mProducts.getProduct().getDynamicUOM(), mUomId));
                        }
                    } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null &&
                            customerFeatures.getResult().getCustomerFeatures().isMaxOQ()) {
                        // Only the upper limit applies here; any quantity at or below MaxOQ, or
                        // MaxOQ 0, is added directly.
                        if (mProducts.getProduct() != null && mQuantity > mProducts.getProduct().getMaxOQ() && mProducts.getProduct().getMaxOQ() != 0) {
                            CommonUtils.setMaxOrderQuantity(getActivity(), null, null, null, mUomId, productPrice, mQuantity,
                                    productId, false, isSpecial, null, mProducts, null, true, null, false, mProducts.getProduct().isBuyIn(),
                                    new AddToCartCallBack() {
                                        @Override
                                        public void productAddToCart(final Integer requestID, final Product products, final GetTempCartItemsResponse.CartItem cartItems,
                                                                     final Integer unitID, final Double price, final float quantity, final Integer productId, final boolean isDatePickerDailog, final Boolean isSpecial, final boolean isBuyIn) {

                                            mProducts.getProduct().setQuantity(quantity);
                                            addItemToCart(isBuyIn, productId, quantity, mUomId, productPrice, isSpecial, mProducts.getProduct().getStockQuantity(),
                                                    getTotalUnits(mProducts.getProduct().getDynamicUOM(), unitID));
                                        }
                                    });
                        } else {
                            showProgressbar();
                            mProducts.getProduct().setQuantity(mQuantity);
                            addItemToCart(mProducts.getProduct().isBuyIn(), productId, mQuantity, mUomId, productPrice, isSpecial, mProducts.getProduct().getStockQuantity(),
                                    getTotalUnits(mProducts.getProduct().getDynamicUOM(), mUomId));
                        }
                    } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null &&
                            customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                        // Only the lower limit applies; quantity 1 with MinOQ 2 opens the min
                        // dialog, 2 or more is added.
                        if (mProducts.getProduct() != null && mQuantity < mProducts.getProduct().getMinOQ()) {
                            CommonUtils.setMinOrderQuantity(getActivity(), null, null, null, mUomId, productPrice, mQuantity,
                                    productId, false, isSpecial, null, mProducts, null, true, null, false, mProducts.getProduct().isBuyIn(),
                                    new AddToCartCallBack() {
                                        @Override
                                        public void productAddToCart(final Integer requestID, final Product products, final GetTempCartItemsResponse.CartItem cartItems,
                                                                     final Integer unitID, final Double price, final float quantity, final Integer productId, final boolean isDatePickerDailog, final Boolean isSpecial, final boolean isBuyIn) {

                                            mProducts.getProduct().setQuantity(quantity);
                                            addItemToCart(isBuyIn, productId, quantity, unitID, price, isSpecial, mProducts.getProduct().getStockQuantity(),
                                                    getTotalUnits(mProducts.getProduct().getDynamicUOM(), unitID));
                                        }
                                    });
                        } else {
                            showProgressbar();
                            mProducts.getProduct().setQuantity(mQuantity);
                            addItemToCart(mProducts.getProduct().isBuyIn(), productId, mQuantity, mUomId, productPrice, isSpecial, mProducts.getProduct().getStockQuantity(),
                                    getTotalUnits(mProducts.getProduct().getDynamicUOM(), mUomId));
                        }
                    } else {
                        // No limits enabled, so mQuantity is sent as it stands.
                        showProgressbar();
                        mProducts.getProduct().setQuantity(mQuantity);
                        addItemToCart(mProducts.getProduct().isBuyIn(), productId, mQuantity, mUomId, productPrice, isSpecial, mProducts.getProduct().getStockQuantity(),
                                getTotalUnits(mProducts.getProduct().getDynamicUOM(), mUomId));
                    }
                } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null &&
                        !(customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust())) {
                    // On hold with browsing off, only the explanation dialog appears.
                    showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null &&
                        customerFeatures.getResult().getCustomerFeatures().isMaxOQ() &&
                        customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                    // On hold with browsing on, the same limit dialogs are shown, but their
                    // callbacks only show the browsing message, so nothing is added.
                    if (mProducts.getProduct() != null && mQuantity > mProducts.getProduct().getMaxOQ() && mProducts.getProduct().getMaxOQ() != 0) {
                        CommonUtils.setMaxOrderQuantity(getActivity(), null, null, null, mUomId, productPrice, mQuantity,
                                productId, false, isSpecial, null, mProducts, null, true, null, false, mProducts.getProduct().isBuyIn(),
                                new AddToCartCallBack() {
                                    @Override
                                    public void productAddToCart(final Integer requestID, final Product products, final GetTempCartItemsResponse.CartItem cartItems,
                                                                 final Integer unitID, final Double price, final float quantity, final Integer productId, final boolean isDatePickerDailog, final Boolean isSpecial, final boolean isBuyIn) {

                                        showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                                    }
                                });
                    } else if (mProducts.getProduct() != null && mQuantity < mProducts.getProduct().getMinOQ()) {
                        CommonUtils.setMinOrderQuantity(getActivity(), null, null, null, mUomId, productPrice, mQuantity,
                                productId, false, isSpecial, null, mProducts, null, true, null, false, mProducts.getProduct().isBuyIn(),
                                new AddToCartCallBack() {
                                    @Override
                                    public void productAddToCart(final Integer requestID, final Product products, final GetTempCartItemsResponse.CartItem cartItems,
                                                                 final Integer unitID, final Double price, final float quantity, final Integer productId, final boolean isDatePickerDailog, final Boolean isSpecial, final boolean isBuyIn) {

                                        showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                                    }
                                });
                    } else {
                        showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                    }
                } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null &&
                        customerFeatures.getResult().getCustomerFeatures().isMaxOQ()) {
                    if (mProducts.getProduct() != null && mQuantity > mProducts.getProduct().getMaxOQ() && mProducts.getProduct().getMaxOQ() != 0) {
                        CommonUtils.setMaxOrderQuantity(getActivity(), null, null, null, mUomId, productPrice, mQuantity,
                                productId, false, isSpecial, null, mProducts, null, true, null, false, false,
                                new AddToCartCallBack() {
                                    @Override
                                    public void productAddToCart(final Integer requestID, final Product products, final GetTempCartItemsResponse.CartItem cartItems,
                                                                 final Integer unitID, final Double price, final float quantity, final Integer productId, final boolean isDatePickerDailog, final Boolean isSpecial, final boolean isBuyIn) {

                                        showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                                    }
                                });
                    } else {
                        showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                    }
                } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null &&
                        customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                    if (mProducts.getProduct() != null && mQuantity < mProducts.getProduct().getMinOQ()) {
                        CommonUtils.setMinOrderQuantity(getActivity(), null, null, null, mUomId, productPrice, mQuantity,
                                productId, false, isSpecial, null, mProducts, null, true, null, false, false,
                                new AddToCartCallBack() {
                                    @Override
                                    public void productAddToCart(final Integer requestID, final Product products, final GetTempCartItemsResponse.CartItem cartItems,
                                                                 final Integer unitID, final Double price, final float quantity, final Integer productId, final boolean isDatePickerDailog, final Boolean isSpecial, final boolean isBuyIn) {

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
            // Same limit rules as above, used when the date picker feature is off.
            if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerDetails() != null && !customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold(allFeaturesResponse.getResult().getAllowOnHoldPostingOrder())) {
                if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMaxOQ() &&
                        customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                    if (mProducts.getProduct() != null && mQuantity > mProducts.getProduct().getMaxOQ() && mProducts.getProduct().getMaxOQ() != 0) {
                        CommonUtils.setMaxOrderQuantity(getActivity(), null, null, null, mUomId, productPrice, mQuantity,
                                productId, false, isSpecial, null, mProducts, null, true, null, false, mProducts.getProduct().isBuyIn(),
                                new AddToCartCallBack() {
                                    @Override
                                    public void productAddToCart(final Integer requestID, final Product products, final GetTempCartItemsResponse.CartItem cartItems,
                                                                 final Integer unitID, final Double price, final float quantity, final Integer productId, final boolean isDatePickerDailog, final Boolean isSpecial, final boolean isBuyIn) {

                                        mProducts.getProduct().setQuantity(quantity);
                                        addItemToCart(isBuyIn, productId, quantity, mUomId, productPrice, isSpecial, mProducts.getProduct().getStockQuantity(),
                                                getTotalUnits(mProducts.getProduct().getDynamicUOM(), unitID));
                                    }
                                });
                    } else if (mProducts.getProduct() != null && mQuantity < mProducts.getProduct().getMinOQ()) {
                        CommonUtils.setMinOrderQuantity(getActivity(), null, null, null, mUomId, productPrice, mQuantity,
                                productId, false, isSpecial, null, mProducts, null, true, null, false, mProducts.getProduct().isBuyIn(),
                                new AddToCartCallBack() {
                                    @Override
                                    public void productAddToCart(final Integer requestID, final Product products, final GetTempCartItemsResponse.CartItem cartItems,
                                                                 final Integer unitID, final Double price, final float quantity, final Integer productId, final boolean isDatePickerDailog, final Boolean isSpecial, final boolean isBuyIn) {

                                        mProducts.getProduct().setQuantity(quantity);
                                        addItemToCart(isBuyIn, productId, quantity, unitID, price, isSpecial, mProducts.getProduct().getStockQuantity(),
                                                getTotalUnits(mProducts.getProduct().getDynamicUOM(), unitID));
                                    }
                                });
                    } else {
                        showProgressbar();
                        mProducts.getProduct().setQuantity(mQuantity);
                        addItemToCart(mProducts.getProduct().isBuyIn(), productId, mQuantity, mUomId, productPrice, isSpecial, mProducts.getProduct().getStockQuantity(),
                                getTotalUnits(mProducts.getProduct().getDynamicUOM(), mUomId));
                    }
                } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null &&
                        customerFeatures.getResult().getCustomerFeatures().isMaxOQ()) {
                    if (mProducts.getProduct() != null && mQuantity > mProducts.getProduct().getMaxOQ() && mProducts.getProduct().getMaxOQ() != 0) {
                        CommonUtils.setMaxOrderQuantity(getActivity(), null, null, null, mUomId, productPrice, mQuantity,
                                productId, false, isSpecial, null, mProducts, null, true, null, false, mProducts.getProduct().isBuyIn(),
                                new AddToCartCallBack() {
                                    @Override
                                    public void productAddToCart(final Integer requestID, final Product products, final GetTempCartItemsResponse.CartItem cartItems,
                                                                 final Integer unitID, final Double price, final float quantity, final Integer productId, final boolean isDatePickerDailog, final Boolean isSpecial, final boolean isBuyIn) {

                                        mProducts.getProduct().setQuantity(quantity);
                                        addItemToCart(isBuyIn, productId, quantity, mUomId, productPrice, isSpecial, mProducts.getProduct().getStockQuantity(),
                                                getTotalUnits(mProducts.getProduct().getDynamicUOM(), unitID));
                                    }
                                });
                    } else {
                        showProgressbar();
                        mProducts.getProduct().setQuantity(mQuantity);
                        addItemToCart(mProducts.getProduct().isBuyIn(), productId, mQuantity, mUomId, productPrice, isSpecial, mProducts.getProduct().getStockQuantity(),
                                getTotalUnits(mProducts.getProduct().getDynamicUOM(), mUomId));
                    }
                } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null &&
                        customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                    if (mProducts.getProduct() != null && mQuantity < mProducts.getProduct().getMinOQ()) {
                        CommonUtils.setMinOrderQuantity(getActivity(), null, null, null, mUomId, productPrice, mQuantity,
                                productId, false, isSpecial, null, mProducts, null, true, null, false, mProducts.getProduct().isBuyIn(),
                                new AddToCartCallBack() {
                                    @Override
                                    public void productAddToCart(final Integer requestID, final Product products, final GetTempCartItemsResponse.CartItem cartItems,
                                                                 final Integer unitID, final Double price, final float quantity, final Integer productId, final boolean isDatePickerDailog, final Boolean isSpecial, final boolean isBuyIn) {

                                        mProducts.getProduct().setQuantity(quantity);
                                        addItemToCart(isBuyIn, productId, quantity, unitID, price, isSpecial, mProducts.getProduct().getStockQuantity(),
                                                getTotalUnits(mProducts.getProduct().getDynamicUOM(), unitID));
                                    }
                                });
                    } else {
                        showProgressbar();
                        mProducts.getProduct().setQuantity(mQuantity);
                        addItemToCart(mProducts.getProduct().isBuyIn(), productId, mQuantity, mUomId, productPrice, isSpecial, mProducts.getProduct().getStockQuantity(),
                                getTotalUnits(mProducts.getProduct().getDynamicUOM(), mUomId));
                    }
                } else {
                    // keep the current quantity when the field is empty
                    String quantityText = etQuantity.getText().toString().trim();
                    // Non-empty text must parse as a number here, since Float.valueOf throws
                    // NumberFormatException otherwise; "4" gives 4.0.
                    if (!quantityText.isEmpty()) {
                        mQuantity = Float.valueOf(quantityText);
                    }
                    mProducts.getProduct().setQuantity(mQuantity);
                    addItemToCart(mProducts.getProduct().isBuyIn(), productId, mQuantity, mUomId, productPrice, isSpecial, mProducts.getProduct().getStockQuantity(),
                            getTotalUnits(mProducts.getProduct().getDynamicUOM(), mUomId));
                }
            } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null &&
                    !(customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust())) {
                // On hold with browsing off: explanation only.
                showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
            } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null &&
                    customerFeatures.getResult().getCustomerFeatures().isMaxOQ() &&
                    customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                // On hold with browsing on: limit dialogs still open but confirming shows only the
                // browsing message.
                if (mProducts.getProduct() != null && mQuantity > mProducts.getProduct().getMaxOQ() && mProducts.getProduct().getMaxOQ() != 0) {
                    CommonUtils.setMaxOrderQuantity(getActivity(), null, null, null, mUomId, productPrice, mQuantity,
                            productId, false, isSpecial, null, mProducts, null, true, null, false, false,
                            new AddToCartCallBack() {
                                @Override
                                public void productAddToCart(final Integer requestID, final Product products, final GetTempCartItemsResponse.CartItem cartItems,
                                                             final Integer unitID, final Double price, final float quantity, final Integer productId, final boolean isDatePickerDailog, final Boolean isSpecial, final boolean isBuyIn) {

                                    showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                                }
                            });
                } else if (mProducts.getProduct() != null && mQuantity < mProducts.getProduct().getMinOQ()) {
                    CommonUtils.setMinOrderQuantity(getActivity(), null, null, null, mUomId, productPrice, mQuantity,
                            productId, false, isSpecial, null, mProducts, null, true, null, false, false,
                            new AddToCartCallBack() {
                                @Override
                                public void productAddToCart(final Integer requestID, final Product products, final GetTempCartItemsResponse.CartItem cartItems,
                                                             final Integer unitID, final Double price, final float quantity, final Integer productId, final boolean isDatePickerDailog, final Boolean isSpecial, final boolean isBuyIn) {

                                    showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                                }
                            });
                } else {
                    showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                }
            } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null &&
                    customerFeatures.getResult().getCustomerFeatures().isMaxOQ()) {
                if (mProducts.getProduct() != null && mQuantity > mProducts.getProduct().getMaxOQ() && mProducts.getProduct().getMaxOQ() != 0) {
                    CommonUtils.setMaxOrderQuantity(getActivity(), null, null, null, mUomId, productPrice, mQuantity,
                            productId, false, isSpecial, null, mProducts, null, true, null, false, false,
                            new AddToCartCallBack() {
                                @Override
                                public void productAddToCart(final Integer requestID, final Product products, final GetTempCartItemsResponse.CartItem cartItems,
                                                             final Integer unitID, final Double price, final float quantity, final Integer productId, final boolean isDatePickerDailog, final Boolean isSpecial, final boolean isBuyIn) {

                                    showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                                }
                            });
                } else {
                    showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                }
            } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null &&
                    customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                if (mProducts.getProduct() != null && mQuantity < mProducts.getProduct().getMinOQ()) {
                    CommonUtils.setMinOrderQuantity(getActivity(), null, null, null, mUomId, productPrice, mQuantity,
                            productId, false, isSpecial, null, mProducts, null, true, null, false, false,
                            new AddToCartCallBack() {
                                @Override
                                public void productAddToCart(final Integer requestID, final Product products, final GetTempCartItemsResponse.CartItem cartItems,
                                                             final Integer unitID, final Double price, final float quantity, final Integer productId, final boolean isDatePickerDailog, final Boolean isSpecial, final boolean isBuyIn) {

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
    public void showMessage(String message) {
        showToast(message, Toast.LENGTH_LONG);
    }

    @Override
    public void productAddedSuccessfully() {
        float quantity = 0;

        // A stored 0 is reported as 1, matching addToCart's default of one unit.
        if (mProducts.getProduct().getQuantity() == 0) {
            quantity = 1;
        } else {
            quantity = mProducts.getProduct().getQuantity();
        }

        String message;

        // Unit names are matched ignoring case, so "ea" and "Each" both give the unit messages and
        // "ctn" or "Carton" the carton ones; the plural text is used above 1. selectedUomName must
        // not be null here.
        if (selectedUomName.equalsIgnoreCase("EA")) {
            if (mProducts.getProduct().isInCart) {
                message = quantity > 1 ? getString(R.string.units_update_success) : getString(R.string.unit_update_success);
            } else {
                message = quantity > 1 ? getString(R.string.units_added_success) : getString(R.string.unit_added_success);
            }
        } else if (selectedUomName.equalsIgnoreCase("EACH")) {
            if (mProducts.getProduct().isInCart) {
                message = quantity > 1 ? getString(R.string.units_update_success) : getString(R.string.unit_update_success);
            } else {
                message = quantity > 1 ? getString(R.string.units_added_success) : getString(R.string.unit_added_success);
            }
        } else if (selectedUomName.equalsIgnoreCase("CTN")) {
            if (mProducts.getProduct().isInCart) {
                message = quantity > 1 ? getString(R.string.cartons_update_success) : getString(R.string.carton_update_success);
            } else {
                message = quantity > 1 ? getString(R.string.cartons_add_success) : getString(R.string.carton_add_success);
            }
        } else if (selectedUomName.equalsIgnoreCase("CARTON")) {
            if (mProducts.getProduct().isInCart) {
                message = quantity > 1 ? getString(R.string.cartons_update_success) : getString(R.string.carton_update_success);
            } else {
                message = quantity > 1 ? getString(R.string.cartons_add_success) : getString(R.string.carton_add_success);
            }
        } else {
            // Any other unit name is put into a fixed sentence, for example "BOX added
            // successfully in the cart".
            if (mProducts.getProduct().isInCart) {
                message = selectedUomName + " update successfully in the cart";
            } else {
                message = selectedUomName + " added successfully in the cart";
            }
        }


        String quantityStr;
        // The quantity leads the message, for example "2 " plus the carton text; without decimals
        // Math.round turns 2.5 into 3.
        if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isIsAllowDecimal()) {
            quantityStr = Utilities.roundTwoFloat(quantity) + " " + message;
        } else {
            quantityStr = Math.round(quantity) + " " + message;
        }
        productAddedToCartSuccessDialog(mProducts.getProduct().getProductName(), quantityStr);

        // Set after the message is built, so the first success reads as added and later ones as
        // updated.
        mProducts.getProduct().isInCart = true;
        mProducts.getProduct().setQuantity(quantity);
        // Asks the presenter for the new count, which arrives in getCount.
        productListPresentor.getCartCount(isRepUser);

        // The scan flow replaces this screen with a new scanner that keeps the sales rep tab flag.
        if (isFromBarcodeSearch) {
            Bundle bundle = new Bundle();
            BarcodeScanFragment barcodeScanFragment = new BarcodeScanFragment();
            bundle.putBoolean(Constants.KES_SALES_REP, isSalesRepTab);
            barcodeScanFragment.setArguments(bundle);
            replaceFragment(R.id.activity_main_container_frame, barcodeScanFragment,
                    BarcodeScanFragment.class.getSimpleName(), false, getActivity());
        }
    }

    @Override
    public void getCount(Integer count) {
        // The badge belongs to the normal header, so the sales rep tab ignores the count.
        if (!isSalesRepTab) {
            cartCount(count);
        }
    }

    @Override
    public void showSendItemEnquiryMessage(String message) {
        // The server message is not shown; a fixed enquiry confirmation is used instead.
        showToast(getString(R.string.msg_enquiry), Toast.LENGTH_LONG);
    }

    @Override
    public void setSelectedProductImage(String imageUrl) {
        // Swaps the main image for a chosen one with spaces encoded as %20; no placeholder is set
        // on this load.
        Picasso.with(getActivity()).load(imageUrl.replace(" ", "%20")).into(imgProduct);
    }

    @Override
    public void productAddedFavListSuccessfully() {
        imgStar.setImageResource(R.drawable.ic_fill_circle_star);
        showDialog(getString(R.string.app_name), getString(R.string.added_successfully));
        mProducts.getProduct().isInPantry = true;
    }

    @Override
    public void showAddProductFail(String message) {
        // The server message is not shown; the text depends on whether the app runs in the
        // non-food mode.
        if (allFeaturesResponse.getResult().getIsNonFoodVersion()) {
            showDialog(getString(R.string.app_name), getString(R.string.fav_already_exist));
        } else {
            showDialog(getString(R.string.app_name), getString(R.string.pantry_already_exist));
        }
    }

    @Override
    public void showProductDetailFailMessage(String message) {
        showToast(message, Toast.LENGTH_LONG);
        popFragment(R.id.activity_main_container_frame, getActivity());
    }

    @Override
    public void changeSpecialPrice() {
        productListPresentor.getProductDetail(productId, isRepUser);
    }

    @Override
    public void selectProduct(String msg) {
        hideProgress();
        showToast(msg, Toast.LENGTH_LONG);
    }

    @Override
    public void showGetFavListFail(String message) {
        hideProgress();
        showDialog(getString(R.string.app_name), getString(R.string.txt_create_fav));
    }

    @Override
    public void showDatePickerDialog(Product products, Integer requestId, double getPrice, float quantity, Integer unitId, Integer extraId,
                                     boolean isAddToCart, boolean isFromOrderListing, boolean isSpecial, String selectedUOMValue, boolean isBuy) {
        // Stored before anything else so the success message uses the unit the picker reports.
        selectedUomName = selectedUOMValue;
        if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerDetails() != null && !customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold(allFeaturesResponse.getResult().getAllowOnHoldPostingOrder())) {
            if (isAddToCart) {
                // Coming from an order listing, the item is added straight away without limit
                // checks.
                if (isFromOrderListing) {
                    addItemToCart(isBuy, mProductDetailID, quantity, mUomId, getPrice, isSpecial, mProducts.getProduct().getStockQuantity(),
                            getTotalUnits(mProducts.getProduct().getDynamicUOM(), mUomId));
                } else {
                    // Same MaxOQ and MOQ rules as addToCart, applied to the picker's quantity;
                    // MaxOQ 0 disables the upper check.
                    if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMaxOQ() &&
                            customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                        if (mProducts.getProduct() != null && quantity > mProducts.getProduct().getMaxOQ() && mProducts.getProduct().getMaxOQ() != 0) {
                            CommonUtils.setMaxOrderQuantity(getActivity(), null, null, null, unitId, getPrice, quantity,
                                    requestId, false, isSpecial, null, mProducts, null, true, null, false, isBuy,
                                    new AddToCartCallBack() {
                                        @Override
                                        public void productAddToCart(final Integer requestID, final Product products, final GetTempCartItemsResponse.CartItem cartItems,
                                                                     final Integer unitID, final Double price, final float quantity, final Integer productId, final boolean isDatePickerDailog, final Boolean isSpecial, final boolean isBuy) {

                                            mProducts.getProduct().setQuantity(quantity);
                                            addItemToCart(isBuy, mProductDetailID, quantity, unitID, price, isSpecial, mProducts.getProduct().getStockQuantity(),
                                                    getTotalUnits(mProducts.getProduct().getDynamicUOM(), unitID));
                                        }
                                    });
                        } else if (mProducts.getProduct() != null && quantity < mProducts.getProduct().getMinOQ()) {
                            CommonUtils.setMinOrderQuantity(getActivity(), null, null, null, unitId, getPrice, quantity,
                                    requestId, false, isSpecial, null, mProducts, null, true, null, false, isBuy,
                                    new AddToCartCallBack() {
                                        @Override
                                        public void productAddToCart(final Integer requestID, final Product products, final GetTempCartItemsResponse.CartItem cartItems,
                                                                     final Integer unitID, final Double price, final float quantity, final Integer productId, final boolean isDatePickerDailog, final Boolean isSpecial, final boolean isBuy) {

                                            mProducts.getProduct().setQuantity(quantity);
                                            addItemToCart(isBuy, productId, quantity, unitID, price, isSpecial, mProducts.getProduct().getStockQuantity(),
                                                    getTotalUnits(mProducts.getProduct().getDynamicUOM(), unitID));
                                        }
                                    });
                        } else {
                            showProgressbar();
                            mProducts.getProduct().setQuantity(quantity);
                            // Direct add within the limits, with the unit and price from the
                            // picker.
                            addItemToCart(mProducts.getProduct().isBuyIn(), mProductDetailID, quantity, unitId, getPrice, isSpecial, mProducts.getProduct().getStockQuantity(),
                                    getTotalUnits(mProducts.getProduct().getDynamicUOM(), mUomId));
                        }
                    } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null &&
                            customerFeatures.getResult().getCustomerFeatures().isMaxOQ()) {
                        if (mProducts.getProduct() != null && quantity > mProducts.getProduct().getMaxOQ() && mProducts.getProduct().getMaxOQ() != 0) {
                            CommonUtils.setMaxOrderQuantity(getActivity(), null, null, null, mUomId, getPrice, quantity,
                                    requestId, false, false, null, mProducts, null, true, null, false, isBuy,
                                    new AddToCartCallBack() {
                                        @Override
                                        public void productAddToCart(final Integer requestID, final Product products, final GetTempCartItemsResponse.CartItem cartItems,
                                                                     final Integer unitID, final Double price, final float quantity, final Integer productId, final boolean isDatePickerDailog, final Boolean isSpecial, final boolean isBuy) {

                                            mProducts.getProduct().setQuantity(quantity);
                                            addItemToCart(isBuy, mProductDetailID, quantity, unitID, price, isSpecial, mProducts.getProduct().getStockQuantity(),
                                                    getTotalUnits(mProducts.getProduct().getDynamicUOM(), unitID));
                                        }
                                    });
                        } else {
                            showProgressbar();
                            mProducts.getProduct().setQuantity(quantity);
                            addItemToCart(mProducts.getProduct().isBuyIn(), mProductDetailID, quantity, unitId, getPrice, isSpecial, mProducts.getProduct().getStockQuantity(),
                                    getTotalUnits(mProducts.getProduct().getDynamicUOM(), mUomId));
                        }
                    } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null &&
                            customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                        if (mProducts.getProduct() != null && quantity < mProducts.getProduct().getMinOQ()) {
                            CommonUtils.setMinOrderQuantity(getActivity(), null, null, null, unitId, getPrice, quantity,
                                    requestId, false, isSpecial, null, mProducts, null, true, null, false, isBuy,
                                    new AddToCartCallBack() {
                                        @Override
                                        public void productAddToCart(final Integer requestID, final Product products, final GetTempCartItemsResponse.CartItem cartItems,
                                                                     final Integer unitID, final Double price, final float quantity, final Integer productId, final boolean isDatePickerDailog, final Boolean isSpecial, final boolean isBuy) {

                                            mProducts.getProduct().setQuantity(quantity);
                                            addItemToCart(isBuy, productId, quantity, unitID, price, isSpecial, mProducts.getProduct().getStockQuantity(),
                                                    getTotalUnits(mProducts.getProduct().getDynamicUOM(), unitID));
                                        }
                                    });
                        } else {
                            showProgressbar();
                            mProducts.getProduct().setQuantity(quantity);
                            addItemToCart(mProducts.getProduct().isBuyIn(), mProductDetailID, quantity, unitId, getPrice, isSpecial, mProducts.getProduct().getStockQuantity(),
                                    getTotalUnits(mProducts.getProduct().getDynamicUOM(), mUomId));
                        }
                    } else {
                        showProgressbar();
                        mProducts.getProduct().setQuantity(quantity);
                        addItemToCart(mProducts.getProduct().isBuyIn(), mProductDetailID, quantity, unitId, getPrice, isSpecial, mProducts.getProduct().getStockQuantity(),
                                getTotalUnits(mProducts.getProduct().getDynamicUOM(), mUomId));
                    }
                }
            } else {
                // Not an add-to-cart request: the quantity dialog opens, seeded with the picker's
                // quantity, but only when the popup feature is on.
                if (allFeaturesResponse != null && allFeaturesResponse.getResult() != null && allFeaturesResponse.getResult().isIsShowQuantityPopup()) {
                    CommonUtils.quantityValueDialog(getActivity(), null, null, null, getPrice,
                            mUomId, mProductDetailID, quantity, mProducts, null, false, false, false, customerFeatures, null, false, userType, mProducts.getProduct().isBuyIn(), new QuantityCallBack() {
                                @Override
                                public void setValue(Integer requestId, Product products, GetTempCartItemsResponse.CartItem cartItems,
                                                     Integer unitId, Double price, float quantityValue, Integer productId, boolean isDatePickerDialog, Boolean isSpecial, boolean isQuantityEntry, boolean isDirectCallFromOnCartAdd, boolean isBuy) {
                                    // Either value of isQuantityEntry updates the label, mQuantity
                                    // and the model, then adds with the dialog's unit and price.
                                    if (isQuantityEntry) {
                                        if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isIsAllowDecimal()) {
                                            txtQuantity.setText(String.valueOf(Utilities.roundTwoFloat(quantityValue)));
                                        } else {
                                            txtQuantity.setText(String.valueOf(Math.round(quantityValue)));
                                        }
                                        mQuantity = quantityValue;

                                        mProducts.getProduct().setQuantity(quantityValue);
                                        addItemToCart(isBuy, productId, quantityValue, unitId, price, isSpecial, mProducts.getProduct().getStockQuantity(),
                                                getTotalUnits(mProducts.getProduct().getDynamicUOM(), unitId));
                                    } else {
                                        if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isIsAllowDecimal()) {
                                            txtQuantity.setText(String.valueOf(Utilities.roundTwoFloat(quantityValue)));
                                        } else {
                                            txtQuantity.setText(String.valueOf(Math.round(quantityValue)));
                                        }
                                        mQuantity = quantityValue;

                                        mProducts.getProduct().setQuantity(quantityValue);
                                        addItemToCart(isBuy, productId, quantityValue, unitId, price, isSpecial, mProducts.getProduct().getStockQuantity(),
                                                getTotalUnits(mProducts.getProduct().getDynamicUOM(), unitId));
                                    }

                                }
                            });
                }
            }
        } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null &&
                !(customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust())) {
            // On hold with browsing off: explanation only.
            showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
        } else {
            // On hold with browsing on: limit and quantity dialogs still open, but every
            // confirmation shows only the browsing message.
            if (isAddToCart) {
                if (isFromOrderListing) {
                    showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                } else {
                    if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMaxOQ() &&
                            customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                        if (mProducts.getProduct() != null && quantity > mProducts.getProduct().getMaxOQ() && mProducts.getProduct().getMaxOQ() != 0) {
                            CommonUtils.setMaxOrderQuantity(getActivity(), null, null, null, unitId, getPrice, quantity,
                                    requestId, false, isSpecial, null, mProducts, null, true, null, false, isBuy,
                                    new AddToCartCallBack() {
                                        @Override
                                        public void productAddToCart(final Integer requestID, final Product products, final GetTempCartItemsResponse.CartItem cartItems,
                                                                     final Integer unitID, final Double price, final float quantity, final Integer productId, final boolean isDatePickerDailog, final Boolean isSpecial, final boolean isBuy) {

                                            showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                                        }
                                    });
                        } else if (mProducts.getProduct() != null && quantity < mProducts.getProduct().getMinOQ()) {
                            CommonUtils.setMinOrderQuantity(getActivity(), null, null, null, unitId, getPrice, quantity,
                                    requestId, false, isSpecial, null, mProducts, null, true, null, false, isBuy,
                                    new AddToCartCallBack() {
                                        @Override
                                        public void productAddToCart(final Integer requestID, final Product products, final GetTempCartItemsResponse.CartItem cartItems,
                                                                     final Integer unitID, final Double price, final float quantity, final Integer productId, final boolean isDatePickerDailog, final Boolean isSpecial, final boolean isBuy) {

                                            showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                                        }
                                    });
                        } else {
                            showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                        }
                    } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null &&
                            customerFeatures.getResult().getCustomerFeatures().isMaxOQ()) {
                        if (mProducts.getProduct() != null && quantity > mProducts.getProduct().getMaxOQ() && mProducts.getProduct().getMaxOQ() != 0) {
                            CommonUtils.setMaxOrderQuantity(getActivity(), null, null, null, mUomId, getPrice, quantity,
                                    requestId, false, false, null, mProducts, null, true, null, false, isBuy,
                                    new AddToCartCallBack() {
                                        @Override
                                        public void productAddToCart(final Integer requestID, final Product products, final GetTempCartItemsResponse.CartItem cartItems,
                                                                     final Integer unitID, final Double price, final float quantity, final Integer productId, final boolean isDatePickerDailog, final Boolean isSpecial, final boolean isBuy) {

                                            showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                                        }
                                    });
                        } else {
                            showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                        }
                    } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null &&
                            customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                        if (mProducts.getProduct() != null && quantity < mProducts.getProduct().getMinOQ()) {
                            CommonUtils.setMinOrderQuantity(getActivity(), null, null, null, unitId, getPrice, quantity,
                                    requestId, false, isSpecial, null, mProducts, null, true, null, false, isBuy,
                                    new AddToCartCallBack() {
                                        @Override
                                        public void productAddToCart(final Integer requestID, final Product products, final GetTempCartItemsResponse.CartItem cartItems,
                                                                     final Integer unitID, final Double price, final float quantity, final Integer productId, final boolean isDatePickerDailog, final Boolean isSpecial, final boolean isBuy) {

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
                    CommonUtils.quantityValueDialog(getActivity(), null, null, null, getPrice,
                            mUomId, mProductDetailID, quantity, mProducts, null, false, false, false, customerFeatures, null, false, userType, false, new QuantityCallBack() {
                                @Override
                                public void setValue(Integer requestId, Product products, GetTempCartItemsResponse.CartItem cartItems,
                                                     Integer unitId, Double price, float quantityValue, Integer productId, boolean isDatePickerDialog, Boolean isSpecial, boolean isQuantityEntry, boolean isDirectCallFromOnCartAdd, boolean isBuy) {
                                    if (isQuantityEntry) {
                                        showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                                    } else {
                                        showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                                    }

                                }
                            });
                }

            }
        }
    }

    /**
     * Final step before the presenter. Buy-in products first need a confirmation dialog; then,
     * when backorders are enabled, a request above stock can be capped to the available amount or
     * refused.
     */
    private void addItemToCart(boolean isBuy, final Integer productId, final float quantity, final Integer unitId,
                               final Double price, final Boolean isSpecial, final float stockQuantity, final Float totalUnit) {
        // Buy-in items wait for the positive button; the negative button hides the progress shown
        // before the add.
        if (isBuy) {
            ShowBuyInProductCustomDialog(getString(R.string.app_name), getString(R.string.buy_in_message), new OnAlertDialogFragmentListener() {
                @Override
                public void onPositiveButtonClick(int itemPosition) {
                    if (allFeaturesResponse.getResult().getIsBackorder()) {
                        // Compares base units: 3 cartons with totalUnit 12 is 36, and with stock
                        // 30 that exceeds the stock and triggers the backorder dialog.
                        if (quantity * totalUnit > stockQuantity) {
                            if (stockQuantity > 0) {
                                // The stock is shown as float text, such as "30.0"; confirming
                                // sends 30 / 12 = 2.5 cartons.
                                CommonUtils.showBackorderDialog(getActivity(), stockQuantity + "", new Callback() {
                                    @Override
                                    public void update(String msg) {
                                        // The model is capped before the request so the success
                                        // message reports the capped quantity.
                                        mProducts.getProduct().setQuantity(stockQuantity / totalUnit);
                                        productListPresentor.addToCart(productId, stockQuantity / totalUnit, unitId, price, isRepUser, isSpecial);
                                    }
                                });
                            } else {
                                // With no stock the request is not sent; progress is hidden and
                                // the no-stock dialog shown.
                                hideProgress();
                                CommonUtils.showNoStockAvailble(getActivity());
                            }

                        } else {
                            // Within stock the requested quantity is sent unchanged.
                            productListPresentor.addToCart(productId, quantity, unitId, price, isRepUser, isSpecial);
                        }
                    } else {
                        // Without the backorder feature stock is not checked.
                        productListPresentor.addToCart(productId, quantity, unitId, price, isRepUser, isSpecial);
                    }
                }

                @Override
                public void onNeutralizeButtonClick(int itemPosition) {

                }

                @Override
                public void onNegativeButtonClick(int itemPosition) {
                    hideProgressbar();
                }

                @Override
                public void interfaceAttachError(int type, String dialogInterface) {

                }

                @Override
                public void onBackPress(int requestCode) {

                }

            }, 1);
        } else {
            // Same backorder rules for items that need no buy-in confirmation.
            if (allFeaturesResponse.getResult().getIsBackorder()) {
                if (quantity * totalUnit > stockQuantity) {
                    if (stockQuantity > 0) {
                        CommonUtils.showBackorderDialog(getActivity(), stockQuantity + "", new Callback() {
                            @Override
                            public void update(String msg) {
                                // Guarded here because the callback runs later, when the model is
                                // read again.
                                if (mProducts != null)
                                    mProducts.getProduct().setQuantity(stockQuantity / totalUnit);
                                productListPresentor.addToCart(productId, stockQuantity / totalUnit, unitId, price, isRepUser, isSpecial);
                            }
                        });
                    } else {
                        hideProgress();
                        CommonUtils.showNoStockAvailble(getActivity());
                    }

                } else {
                    productListPresentor.addToCart(productId, quantity, unitId, price, isRepUser, isSpecial);
                }
            } else {
                // Without the backorder feature the quantity goes straight to the presenter.
                productListPresentor.addToCart(productId, quantity, unitId, price, isRepUser, isSpecial);
            }
        }
    }

    /**
     * Applies the customer's feature switches to price, stock, supplier, favourite star and weekly
     * sales, and colours the stock figures.
     */
    private void checkManageFeatures(GetProductDetailResponse.Product product) {
        if (customerFeatures != null && customerFeatures.getResult().getCustomerFeatures().isShowPrice()) {
            txtProductPrice.setVisibility(View.VISIBLE);
        } else {
            // Invisible rather than gone, so the price keeps its space in the layout.
            txtProductPrice.setVisibility(View.INVISIBLE);
        }
        // Positive stock shows the rounded figure, 12.6 as "13", with a green available label;
        // zero or negative stock is shown in red only while the fragment is added and visible.
        if (product.getStockQuantity() > 0 && getActivity() != null) {
            txtStock.setText(String.valueOf(Math.round(product.getStockQuantity())));
            if (isAdded() && getUserVisibleHint()) {
                txtAvailable.setText(getString(R.string.product_avail));
            }
            txtAvailable.setTextColor(ContextCompat.getColor(mActivity, R.color.tick_green));
        } else {
            if (isAdded() && getUserVisibleHint()) {
                txtStock.setText(String.valueOf(Math.round(product.getStockQuantity())));
                txtStock.setTextColor(ContextCompat.getColor(mActivity, R.color.red));
                txtAvailable.setText(getString(R.string.not_product_avail));
                txtAvailable.setTextColor(ContextCompat.getColor(mActivity, R.color.red));
            }
        }
        // These two only hide their rows; the layout's own visibility applies otherwise.
        if (customerFeatures != null && !customerFeatures.getResult().getCustomerFeatures().isShowStock()) {
            llStock.setVisibility(View.GONE);
        }
        if (customerFeatures != null && !customerFeatures.getResult().getCustomerFeatures().isHighlightStock()) {
            llAvailability.setVisibility(View.GONE);
        }
        if (customerFeatures != null && customerFeatures.getResult().getCustomerFeatures().isShowSupplier()) {
            txtSupplierName.setVisibility(View.VISIBLE);
        } else {
            txtSupplierName.setVisibility(View.GONE);
        }
        if (customerFeatures != null && customerFeatures.getResult().getCustomerFeatures().isAddItemToPantry()) {
            imgStar.setVisibility(View.VISIBLE);
        } else {
            imgStar.setVisibility(View.GONE);
        }
        // Weekly sales show only when product history is enabled; a missing features object hides
        // them.
        llweeklySales.setVisibility(allFeaturesResponse != null && allFeaturesResponse.getResult() != null && allFeaturesResponse.getResult().getIsShowProductHistory() ? View.VISIBLE : View.GONE);

    }

    /**
     * Sets up unit selection when the product has no fixed prices. With several units the hidden
     * spinner only tracks the position while txtUom is tapped to cycle units; with one, the first
     * entry is used directly.
     */
    private void setDynamicUomList(final List<GetProductDetailResponse.DynamicUOM> dynamicUOMList, final GetProductDetailResponse.Result result) {
        if (getActivity() != null) {
            // More than one unit uses the cycling setup; a list of one, or a null list, takes the
            // single-unit branch, which reads the first entry.
            if (dynamicUOMList != null && dynamicUOMList.size() > 0 && dynamicUOMList.size() > 1) {
                txtUom.setVisibility(View.VISIBLE);
                spinProductUnit.setVisibility(View.GONE);
                final ProductDetailUnitAdapter productDetailUnitAdapter = new ProductDetailUnitAdapter(dynamicUOMList, getActivity());
                // The spinner is never shown; its adapter and selection hold the current index
                // that the price lookups read back.
                spinProductUnit.setAdapter(productDetailUnitAdapter);
                for (int i = 0; i < dynamicUOMList.size(); i++) {
                    // Selects the entry matching the product's default unit and copies its id,
                    // name, price and colours. If no entry matches, mUomId and the labels are not
                    // updated here.
                    if (dynamicUOMList.get(i).getUOMID() != null && dynamicUOMList.get(i).getUOMID().equals(mProducts.getProduct().getUOMID())) {
                        spinProductUnit.setSelection(i);
                        if (!userType.equals(Constants.KEY_ROLE))
                            txtProductPrice.setTextColor(ContextCompat.getColor(getActivity(),
                                    dynamicUOMList.get(i).isPromotional() || dynamicUOMList.get(i).isSpecial() ?
                                            dynamicUOMList.get(i).isSpecial() ? R.color.red_bright : R.color.promotion_color
                                            : R.color.product_name_color));
                        mUomId = dynamicUOMList.get(i).getUOMID();
                        txtUom.setText(dynamicUOMList.get(i).getUOMDesc());
                        selectedUomName = dynamicUOMList.get(i).getUOMDesc();
                        if (customerFeatures != null && customerFeatures.getResult().getCustomerFeatures().isShowPrice()) {
                            txtProductPrice.setText(dynamicUOMList.get(i).getPrice() != 0 ?
                                    String.valueOf(allFeaturesResponse.getResult().getCurrency() + Utilities.round(dynamicUOMList.get(i).getPrice())) :
                                    getString(R.string.market_price) + " " + allFeaturesResponse.getResult().getCurrency());
                        }

                        if (mProducts.getProduct().getLastOrderUOMID() > 0 && getActivity() != null) {
                            if (dynamicUOMList.get(i).getUOMID() == mProducts.getProduct().getLastOrderUOMID()) {
                                txtUom.setTextColor(ContextCompat.getColor(getActivity(), R.color.in_line_color));
                            } else {
                                txtUom.setTextColor(ContextCompat.getColor(getActivity(), R.color.product_detail_color));
                            }
                        } else {
                            txtUom.setTextColor(ContextCompat.getColor(getActivity(), R.color.product_detail_color));
                        }
                    }
                }
                // Relative compound drawables exist from API 17, so older devices show the unit
                // text without the drop-down arrow.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    txtUom.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.spinner_drop_down, 0);
                }
                txtUom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // cycle to the next unit of measure
                        int index = spinProductUnit.getSelectedItemPosition();
                        // Taps cycle the units and wrap around; with three units the index goes 0,
                        // 1, 2, 0.
                        if (index == spinProductUnit.getCount() - 1) {
                            index = 0;
                        } else {
                            index++;
                        }
                        spinProductUnit.setSelection(index);
                        txtUom.setText(dynamicUOMList.get(index).getUOMDesc());
                        selectedUomName = dynamicUOMList.get(index).getUOMDesc();
                        if (!userType.equals(Constants.KEY_ROLE) && getActivity() != null)
                            txtProductPrice.setTextColor(ContextCompat.getColor(getActivity(),
                                    dynamicUOMList.get(index).isPromotional() || dynamicUOMList.get(index).isSpecial() ?
                                            dynamicUOMList.get(index).isSpecial() ? R.color.red_bright : R.color.promotion_color
                                            : R.color.product_name_color));
                        if (customerFeatures != null && customerFeatures.getResult().getCustomerFeatures().isShowPrice()) {
                            txtProductPrice.setText(dynamicUOMList.get(index).getPrice() != 0 ?
                                    String.valueOf(allFeaturesResponse.getResult().getCurrency() + Utilities.round(dynamicUOMList.get(index).getPrice())) :
                                    getString(R.string.market_price) + " " + allFeaturesResponse.getResult().getCurrency());
                        }
                        // Updated so later price resolution and cart calls use the unit now shown.
                        mUomId = dynamicUOMList.get(index).getUOMID();
                        // Highlights the unit when it matches the last ordered unit, as in the
                        // initial setup.
                        if (result.getProduct().getLastOrderUOMID() > 0 && getActivity() != null) {
                            if (dynamicUOMList.get(index).getUOMID() == result.getProduct().getLastOrderUOMID()) {
                                txtUom.setTextColor(ContextCompat.getColor(getActivity(), R.color.in_line_color));
                            } else {
                                txtUom.setTextColor(ContextCompat.getColor(getActivity(), R.color.product_detail_color));
                            }
                        } else {
                            txtUom.setTextColor(ContextCompat.getColor(getActivity(), R.color.product_detail_color));
                        }
                    }
                });
            } else {
                // Single unit: its id, price, colours and name are used and the unit text is not
                // tappable.
                mUomId = dynamicUOMList.get(0).getUOMID();
                if (!userType.equals(Constants.KEY_ROLE) && getActivity() != null)
                    txtProductPrice.setTextColor(ContextCompat.getColor(getActivity(),
                            dynamicUOMList.get(0).isPromotional() || dynamicUOMList.get(0).isSpecial() ?
                                    dynamicUOMList.get(0).isSpecial() ? R.color.red_bright : R.color.promotion_color
                                    : R.color.product_name_color));
                if (customerFeatures != null && customerFeatures.getResult().getCustomerFeatures().isShowPrice()) {
                    txtProductPrice.setText(dynamicUOMList.get(0).getPrice() != 0 ?
                            String.valueOf(allFeaturesResponse.getResult().getCurrency() + Utilities.round(dynamicUOMList.get(0).getPrice())) :
                            getString(R.string.market_price) + " " + allFeaturesResponse.getResult().getCurrency());
                }
                txtUom.setText(dynamicUOMList.get(0).getUOMDesc());
                selectedUomName = dynamicUOMList.get(0).getUOMDesc();

                txtUom.setVisibility(View.VISIBLE);
                spinProductUnit.setVisibility(View.GONE);
                if (mProducts.getProduct().getLastOrderUOMID() > 0 && getActivity() != null) {
                    if (dynamicUOMList.get(0).getUOMID() == mProducts.getProduct().getLastOrderUOMID()) {
                        txtUom.setTextColor(ContextCompat.getColor(getActivity(), R.color.in_line_color));
                    } else {
                        txtUom.setTextColor(ContextCompat.getColor(getActivity(), R.color.product_detail_color));
                    }
                } else {
                    txtUom.setTextColor(ContextCompat.getColor(getActivity(), R.color.product_detail_color));
                }

            }
        }
    }

    /**
     * Returns the quantity per unit of the entry whose id equals unitId, or 1 when the list is
     * null or no entry matches. With EA id 5 at 1 and CTN id 6 at 12, id 6 gives 12 and id 9 gives
     * 1.
     */
    private Float getTotalUnits(List<GetProductDetailResponse.DynamicUOM> dynamicUom, Integer unitId) {
        Float totalUnits = 1f;
        if (dynamicUom != null) {
            for (int i = 0; i < dynamicUom.size(); i++) {
                // equals compares Integer values, and the null test skips entries without an id.
                if (dynamicUom.get(i).getUOMID() != null && dynamicUom.get(i).getUOMID().equals(unitId)) {
                    return dynamicUom.get(i).getQuantityPerUnit();
                }
            }
        }
        return totalUnits;
    }

    /**
     * True when Float.parseFloat accepts the text: "12.5" passes, "1,5" fails. It also accepts
     * forms such as "1e2" (100) and "NaN".
     */
    private boolean isParsableQuantity(String text) {
        try {
            Float.parseFloat(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }


}
