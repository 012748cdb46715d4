/*
 * Shows one product's details to a sales rep who is acting for the customer taken from the host
 * HomeActivity, and lets the rep add the product to that customer's cart or set a special price
 * for it. initView binds the views, reads the cached feature flags and the product id argument,
 * and then asks the presenter for the product detail. The presenter answers through the view
 * methods, and setProductDetailData fills the screen and keeps the result in products. Every cart
 * or special-price action takes its price from the product's single Prices entry when there is
 * one, and otherwise from the dynamic UOM list at the spinner's position. mUomId, mQuantity and
 * selectedUomName are shared state written by the loaders and click handlers and read by addToCart
 * and productAddedSuccessfully.
 */
package com.tortario.android.fragment;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dormetec.R;
import com.tortario.android.PresentorImpl.SalesRepProductDetailPresentorImpl;
import com.tortario.android.activities.HomeActivity;
import com.tortario.android.adapters.ProductDetailImageListAdapter;
import com.tortario.android.adapters.ProductDetailUnitAdapter;
import com.tortario.android.base.BaseFragment;
import com.tortario.android.model.AllFeaturesResponse;
import com.tortario.android.model.GetProductDetailResponse;
import com.tortario.android.model.GetProductListResponse;
import com.tortario.android.model.GetRepCustomerResponse;
import com.tortario.android.model.GetTempCartItemsResponse;
import com.tortario.android.presentor.SalesRepProductDetailPresenter;
import com.tortario.android.utils.CommonUtils;
import com.tortario.android.utils.Constants;
import com.tortario.android.utils.InputFilterDecimal;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.utils.Utilities;
import com.tortario.android.view.AddSpeciallPriceCallBack;
import com.tortario.android.view.Callback;
import com.tortario.android.view.ChangeSpecialPriceCallBack;
import com.tortario.android.view.QuantityCallBack;
import com.tortario.android.view.SalesRepProductDetailView;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The presenter created in initView delivers its results to this fragment through the
 * SalesRepProductDetailView methods below, and the fragment sends user actions back to it.
 */
public class SalesRepProductDetailFargment extends BaseFragment implements SalesRepProductDetailView{
    private TextView txtProductName, txtProductPrice, txtProductCode, txtUom,
            txtCategory, txtSubCategory, txtQuantityValue,
            txtProductDesc;
    /**
     * Eight labels for the weekly sales history, in order from week 1 to week 8 of the product's
     * WeeklySales, each filled through setWeeklySale or set to "0" when no history is returned.
     */
    private TextView weeklyOneItem, weeklyTwoItem, weeklyThreeItem,weeklyFourItem,
            weeklyFiveItem,weeklySixItem,weeklySevenItem,weeklyEightItem;
    private View mProductDetailView;
    private RecyclerView rvProductImageList;
    private LinearLayoutManager mLayoutManager;
    /**
     * Quantity in units of the selected UOM. It is set from the loaded product, the edit box, the
     * quantity dialog or the backorder cap, and productAddedSuccessfully reads it to word the
     * success message.
     */
    private float mQuantity;
    /**
     * Stays 0 when the fragment has no arguments; changeSpecialPrice reuses it to reload the
     * detail.
     */
    private Integer productId=0;
    private LinearLayout llMainLayout;
    private Spinner spinProductUnit;
    private ImageView imgProduct;
    /**
     * mUomId is the UOM in effect for cart and special-price actions: the product's own UOMID when
     * a single Prices entry exists, otherwise the dynamic UOM entry chosen in setDynamicUomList or
     * by tapping the unit label.
     */
    private int mProductDetailID, mUomId;
    /**
     * selectedUomName mirrors the text shown in txtUom, and productAddedSuccessfully compares it
     * against fixed unit names to pick the message wording.
     */
    private String selectedUomName, mProductCode;
    /**
     * Last loaded detail result; it is null until setProductDetailData runs, so every click
     * handler that reads it depends on the detail having loaded.
     */
    private GetProductDetailResponse.Result products;
    private EditText etQuantity;
    private SalesRepProductDetailPresenter mSalesRepProductDetailPresenter;
    /**
     * Taken from the host activity's customer profile in initView and passed with every presenter
     * request.
     */
    private Integer mCustomerId;
    /**
     * Cached feature flags that decide between the quantity popup and the edit box, whether weekly
     * sales and the special price button show, whether the backorder check runs, and which
     * currency symbol prefixes prices.
     */
    private AllFeaturesResponse allFeaturesResponse;


    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ADJUST_PAN keeps the window size fixed and pans it so the focused quantity box stays
        // visible above the soft keyboard.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        mProductDetailView = inflater.inflate(R.layout.frag_salerep_product_detail, null);
        // initView looks every view up through mProductDetailView, so the inflate must come first.
        initView();
        return mProductDetailView;
    }

    private void initView() {
        setHeaderTitle(getString(R.string.title_prod_detail));
        setLeftHeaderIcon(R.drawable.ic_arrow_back_blue);
        // The stored feature object can be absent, which is why several checks below test it for
        // null before reading its flags.
        allFeaturesResponse = (AllFeaturesResponse) Utilities.getInstance(getActivity()).readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_FEATURE);

        txtProductName = (TextView) mProductDetailView.findViewById(R.id.txtProductName);
        txtProductPrice = (TextView) mProductDetailView.findViewById(R.id.txtProductPrice);
        txtProductCode = (TextView) mProductDetailView.findViewById(R.id.txtProductCode);
        txtUom = (TextView) mProductDetailView.findViewById(R.id.txtUom);

        TextView txtHeaderRep = (TextView) mProductDetailView.findViewById(R.id.txtHeaderRep);
        TextView txtHeaderCategory = (TextView) mProductDetailView.findViewById(R.id.txtHeaderCategory);
        TextView txtHeaderSubCategory = (TextView) mProductDetailView.findViewById(R.id.txtHeaderSubCategory);
        TextView txtHeaderQty = (TextView) mProductDetailView.findViewById(R.id.txtHeaderQty);

        TextView txtRepName = (TextView) mProductDetailView.findViewById(R.id.txtRepName);
        txtCategory = (TextView) mProductDetailView.findViewById(R.id.txtCategory);
        txtSubCategory = (TextView) mProductDetailView.findViewById(R.id.txtSubCategory);
        txtQuantityValue = (TextView) mProductDetailView.findViewById(R.id.txtQuantityValue);

        TextView txtProductDescHeader=(TextView) mProductDetailView.findViewById(R.id.txtHeaderProductDesc);
        txtProductDesc=(TextView)mProductDetailView.findViewById(R.id.txtProductDesc);
        final Button btnSpecialPrice = (Button) mProductDetailView.findViewById(R.id.btnSpecialPrice);
        Button btnAddToCart = (Button) mProductDetailView.findViewById(R.id.btnAddToCart);
        rvProductImageList = (RecyclerView) mProductDetailView.findViewById(R.id.rvProductImageList);
        spinProductUnit = (Spinner) mProductDetailView.findViewById(R.id.spinProductUnit);
        imgProduct = (ImageView) mProductDetailView.findViewById(R.id.imgProduct);

        weeklyOneItem = (TextView) mProductDetailView.findViewById(R.id.weeklyOneItem);
        weeklyTwoItem = (TextView) mProductDetailView.findViewById(R.id.weeklyTwoItem);
        weeklyThreeItem = (TextView) mProductDetailView.findViewById(R.id.weeklyThreeItem);
        weeklyFourItem = (TextView) mProductDetailView.findViewById(R.id.weeklyFourItem);
        weeklyFiveItem = (TextView) mProductDetailView.findViewById(R.id.weeklyFiveItem);
        weeklySixItem = (TextView) mProductDetailView.findViewById(R.id.weeklySixItem);
        weeklySevenItem = (TextView) mProductDetailView.findViewById(R.id.weeklySevenItem);
        weeklyEightItem = (TextView) mProductDetailView.findViewById(R.id.weeklyEightItem);
        LinearLayout llweeklySales = (LinearLayout)mProductDetailView.findViewById(R.id.llweeklySales);

        llMainLayout = (LinearLayout) mProductDetailView.findViewById(R.id.llMainLayout);
        etQuantity = (EditText) mProductDetailView.findViewById(R.id.etQuantity);

        //Font setting
        txtProductName.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Medium_0.ttf"));
        txtProductPrice.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Bold_0.ttf"));
        txtProductCode.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular_0.ttf"));
        txtUom.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular_0.ttf"));
        txtHeaderRep.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Medium_0.ttf"));
        txtHeaderCategory.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Medium_0.ttf"));
        txtHeaderSubCategory.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Medium_0.ttf"));
        txtHeaderQty.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Medium_0.ttf"));
        txtRepName.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular_0.ttf"));
        txtCategory.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular_0.ttf"));
        txtSubCategory.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular_0.ttf"));
        txtQuantityValue.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular_0.ttf"));
        txtProductDescHeader.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Bold_0.ttf"));
        txtProductDesc.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular_0.ttf"));
        btnSpecialPrice.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular_0.ttf"));
        btnAddToCart.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular_0.ttf"));

        // The thumbnail strip scrolls horizontally and is not reversed.
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        rvProductImageList.setLayoutManager(mLayoutManager);

        // Without arguments productId stays 0, and that value is still sent in the detail request
        // below.
        if (getArguments() != null) {
            productId = getArguments().getInt(Constants.KEY_PRODUCTID);
        }

        // The fragment itself is the click listener, and onClick tells these three views apart by
        // id.
        btnAddToCart.setOnClickListener(this);
        txtQuantityValue.setOnClickListener(this);
        btnSpecialPrice.setOnClickListener(this);

        ((HomeActivity)getActivity()).hideSearchView();
        ((HomeActivity)getActivity()).hideCopyMenuIcon();
        ((HomeActivity)getActivity()).showToolBar();
        ((HomeActivity)getActivity()).showMenuCartIcon();
        ((HomeActivity)getActivity()).hideBarcodeMenu();

        // customer must be non-null here, because getCustomerId reads its id straight away.
        GetRepCustomerResponse.Customer customer = ((HomeActivity)getActivity()).getCustomerProfile();
        getCustomerId(customer);

        txtRepName.setText(PreferenceHandler.readString(getActivity(), "USER_NAME",""));
        // The weekly sales block is shown only when the IsShowProductHistory flag is on. It is
        // hidden when the flags or their result are missing.
        if(allFeaturesResponse!=null && allFeaturesResponse.getResult()!=null && allFeaturesResponse.getResult().getIsShowProductHistory()){
            llweeklySales.setVisibility(View.VISIBLE);
        } else {
            llweeklySales.setVisibility(View.GONE);
        }

        // Both mCustomerId and productId are set by this point because the detail request needs
        // them. The response comes back through setProductDetailData.
        mSalesRepProductDetailPresenter = new SalesRepProductDetailPresentorImpl(this, getActivity());
        mSalesRepProductDetailPresenter.getProductDetail(productId, mCustomerId);
        // The special price button appears only when reps are allowed to add special prices.
        if (allFeaturesResponse != null && allFeaturesResponse.getResult().getIsEnableRepToAddSpecialPrice()) {
            btnSpecialPrice.setVisibility(View.VISIBLE);
        } else {
            btnSpecialPrice.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the customer's id in mCustomerId rather than returning it.
     */
    private void getCustomerId(GetRepCustomerResponse.Customer customer) {
        mCustomerId = customer.getCustomerID();
    }

    @Override
    public void showProgress() {
        showProgressbar();
    }

    @Override
    public void noInternet() {
        showToast(getString(R.string.no_internet), 1);
    }

    @Override
    public void setProductDetailData(final GetProductDetailResponse.Result products) {

        this.products = products;
        // The main layout stays hidden until real data arrives.
        llMainLayout.setVisibility(View.VISIBLE);
        txtProductName.setText(products.getProduct().getProductName());
        mProductCode = products.getProduct().getProductCode();
        txtProductCode.setText(String.valueOf(getString(R.string.txt_code_no)+mProductCode));
        mProductDetailID = products.getProduct().getProductID();
        // An empty description is replaced by the no_desc_avail text.
        txtProductDesc.setText(products.getProduct().getDescription().equals("")?getString(R.string.no_desc_avail):products.getProduct().getDescription());
        txtCategory.setText(products.getProduct().getMainCategoryName());
        txtSubCategory.setText(products.getProduct().getCategoryName());

        // A zero quantity is normalised to 0f and the label shows "0" before the mode branch below
        // formats it again.
        if (products.getProduct().getQuantity() == 0) {
            txtQuantityValue.setText("0");
            products.getProduct().setQuantity(0f);
        }
        // In popup mode the read-only label opens the quantity dialog when tapped. Otherwise an
        // editable box filtered by InputFilterDecimal(5, 2) is shown. Both branches start
        // mQuantity at the product's stored quantity.
        if(allFeaturesResponse!=null && allFeaturesResponse.getResult()!=null && allFeaturesResponse.getResult().isIsShowQuantityPopup()) {
            txtQuantityValue.setVisibility(View.VISIBLE);
            etQuantity.setVisibility(View.GONE);
            txtQuantityValue.setText(String.valueOf(Utilities.roundTwoFloat(products.getProduct().getQuantity())));
            mQuantity = products.getProduct().getQuantity();
        } else {
            etQuantity.setFilters(new InputFilter[]{new InputFilterDecimal(5, 2)});
            etQuantity.setVisibility(View.VISIBLE);
            txtQuantityValue.setVisibility(View.GONE);
            etQuantity.setText(String.valueOf(Utilities.roundTwoFloat(products.getProduct().getQuantity())));
            mQuantity = products.getProduct().getQuantity();
        }
        // Gaining focus clears the box so the rep types a fresh number. If it is left empty, the
        // Done handler falls back to the stored quantity.
        etQuantity.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    etQuantity.setText("");
                    Utilities.showHideKeyboard(true);
                }
            }
        });

        // Returning false lets the EditText's own touch handling go on, so the cursor is placed
        // and focus is taken after the box has been made focusable.
        etQuantity.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                etQuantity.setFocusable(true);
                etQuantity.setFocusableInTouchMode(true);
                return false;
            }
        });
        etQuantity.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Pressing Done hides the keyboard, looks up the price and special flag the same
                // way the Add button does, parses the quantity and sends it straight to addToCart.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    Utilities.showHideKeyboard(false);
                    Double finalPrice = 0.0;
                    boolean isSpecial = false;
                    // Price source rule: the single Prices entry wins. Otherwise a list with more
                    // than one UOM uses the entry at the spinner position, and a one-entry list
                    // uses entry 0. For example, with two UOMs and the spinner at 1, the price and
                    // special flag come from entry 1.
                    if (products.getProduct().getPrices() != null) {
                        finalPrice = products.getProduct().getPrices().getPrice();
                        isSpecial = products.getProduct().getPrices().isSpecial();
                    } else {
                        if (products.getProduct().getDynamicUOM() != null && products.getProduct().getDynamicUOM().size() > 1) {
                            finalPrice = products.getProduct().getDynamicUOM().get(spinProductUnit.getSelectedItemPosition()).getPrice();
                            isSpecial = products.getProduct().getDynamicUOM().get(spinProductUnit.getSelectedItemPosition()).isSpecial();
                        } else {
                            finalPrice = products.getProduct().getDynamicUOM().get(0).getPrice();
                            isSpecial = products.getProduct().getDynamicUOM().get(0).isSpecial();
                        }
                    }
                    // An empty box keeps the product's stored quantity. For example, a cleared box
                    // with a stored 3.0 sends 3.0.
                    mQuantity = etQuantity.getText().toString().trim().isEmpty() || etQuantity.getText().toString().trim().length() <= 0 ? products.getProduct().getQuantity() : Float.parseFloat(etQuantity.getText().toString().trim());
                    // The box is rewritten with the parsed float, so typing 2 shows 2.0.
                    etQuantity.setText(String.valueOf(mQuantity));

                    addToCart(mProductDetailID, mQuantity, mUomId, finalPrice, mCustomerId, isSpecial, products.getProduct().getIsGST());
                }
                // Returning false leaves the Done action to the system's default handling as well.
                return false;
            }
        });

        // When the product has an image list, the main view shows its first image and the
        // thumbnail adapter is attached further down. Otherwise the single image URL or the
        // placeholder is used and the strip is hidden.
        if (products.getProduct().getProductImages() != null && products.getProduct().getProductImages().size() > 0) {
            setProductImage(products.getProduct().getProductImages());
        } else {
            if(products.getProduct().getProductImage()!=null && products.getProduct().getProductImage().trim().length()>0) {
                // Spaces in the URL are encoded as %20 before loading, and the placeholder shows
                // both while loading and on error.
                Picasso.with(getActivity()).load(products.getProduct().getProductImage().replace(" ", "%20"))
                        .placeholder(R.drawable.ic_image_placeholder_custom).error(R.drawable.ic_image_placeholder_custom)
                        .into(imgProduct);
            } else {
                imgProduct.setImageResource(R.drawable.ic_image_placeholder_custom);
            }
            rvProductImageList.setVisibility(View.GONE);
        }
        // The name is coloured by IsStatusIN. The rewards check runs afterwards, so its green
        // overrides that colour.
        txtProductName.setTextColor(ContextCompat.getColor(getActivity(), products.getProduct().isIsStatusIN() ? R.color.in_line_color : R.color.sales_rep_product_list_color));
        if (products.getProduct().isCountrywideRewards) {
            txtProductName.setTextColor(ContextCompat.getColor(getActivity(), R.color.tick_green));
        }
        if (products.getProduct().getProductImages() != null && products.getProduct().getProductImages().size() > 0) {
            // The thumbnail strip gets an adapter only in the multi-image case and receives this
            // fragment along with the image list.
            ProductDetailImageListAdapter productDetailImageListAdapter = new ProductDetailImageListAdapter(products.getProduct().getProductImages(), getActivity(), null, SalesRepProductDetailFargment.this);
            rvProductImageList.setAdapter(productDetailImageListAdapter);
        }

        // With a single Prices entry, the unit label and mUomId come from the product's own
        // UOMDesc and UOMID. Otherwise setDynamicUomList chooses them from the list.
        if (products.getProduct().getPrices() != null) {
            if (getActivity() != null) {
                // Colour rule: special shows red_bright, promotional without special shows
                // promotion_color, and anything else shows the default. Special wins when both
                // flags are set.
                txtProductPrice.setTextColor(ContextCompat.getColor(getActivity(), products.getProduct().getPrices().isPromotional() || products.getProduct().getPrices().isSpecial() ? (products.getProduct().getPrices().isSpecial() ? R.color.red_bright : R.color.promotion_color) : R.color.sales_rep_product_list_color));
            }
            txtUom.setText(products.getProduct().getUOMDesc());
            selectedUomName = products.getProduct().getUOMDesc();
            // A non-zero price shows the currency followed by Utilities.round of the price. A
            // price of 0 shows the market_price text followed by the currency instead.
            txtProductPrice.setText(products.getProduct().getPrices().getPrice() != 0 ? String.valueOf(allFeaturesResponse.getResult().getCurrency() + Utilities.round(products.getProduct().getPrices().getPrice())) : getString(R.string.market_price) + " " + allFeaturesResponse.getResult().getCurrency());
            mUomId = products.getProduct().getUOMID();
            // The unit label is highlighted when its UOM matches the last order's UOM. A
            // LastOrderUOMID of 0 or less means there is no last order, so the plain colour is
            // used.
            if (products.getProduct().getLastOrderUOMID() > 0 && getActivity() != null) {
                if (products.getProduct().getPrices().getUOMID() == products.getProduct().getLastOrderUOMID()) {
                    txtUom.setTextColor(ContextCompat.getColor(getActivity(), R.color.in_line_color));
                } else {
                    txtUom.setTextColor(ContextCompat.getColor(getActivity(), R.color.product_detail_color));
                }
            } else {
                txtUom.setTextColor(ContextCompat.getColor(getActivity(), R.color.product_detail_color));
            }
        } else {
            setDynamicUomList(products.getProduct().getDynamicUOM());
        }

        // Missing weekly history shows "0" for all eight weeks, which matches what setWeeklySale
        // shows for a zero or null week.
        GetProductDetailResponse.WeeklySales weeklySales = products.getProduct().getWeeklySales();
        if(weeklySales!=null) {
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
     * Returns the QuantityPerUnit of the entry whose UOMID equals uomId, and 1 when the list is
     * null, uomId is null or nothing matches. addToCart uses it to turn a quantity in the chosen
     * UOM into stock units. For example, a carton holding 12 with quantity 2 gives 24 units.
     */
    private Float getTotalUnits(List<GetProductDetailResponse.DynamicUOM> dynamicUOM, Integer uomId) {
        if (dynamicUOM != null) {
            for (int i = 0; i < dynamicUOM.size(); i++) {
                if (uomId != null && uomId.equals(dynamicUOM.get(i).getUOMID())) {
                    return dynamicUOM.get(i).getQuantityPerUnit();
                }
            }
        }
        return 1f;
    }

    /**
     * Null or zero sales show "0". Other values are rounded to the nearest whole number with
     * Math.round, so 2.5 shows 3 and 2.4 shows 2.
     */
    public void setWeeklySale(Float sales, TextView textView){
        if(sales!=null && sales!=0) {
            textView.setText(String.valueOf(Math.round(sales)));
        } else {
            textView.setText("0");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Every case below reads products, so it relies on setProductDetailData having run.
        switch (v.getId()) {

            case R.id.btnAddToCart:
                Double finalPrice = 0.0;
                boolean isSpecial = false;
                if (products.getProduct().getPrices() != null) {
                    finalPrice = products.getProduct().getPrices().getPrice();
                    isSpecial = products.getProduct().getPrices().isSpecial();
                } else {
                    if (products.getProduct().getDynamicUOM() != null && products.getProduct().getDynamicUOM().size() > 1) {
                        finalPrice = products.getProduct().getDynamicUOM().get(spinProductUnit.getSelectedItemPosition()).getPrice();
                        isSpecial = products.getProduct().getDynamicUOM().get(spinProductUnit.getSelectedItemPosition()).isSpecial();
                    } else {
                        finalPrice = products.getProduct().getDynamicUOM().get(0).getPrice();
                        isSpecial = products.getProduct().getDynamicUOM().get(0).isSpecial();
                    }
                }
                // The typed quantity is used only when the edit box is showing and not empty. In
                // popup mode mQuantity keeps the value from the load or the last dialog.
                if (etQuantity.getVisibility() == View.VISIBLE && !etQuantity.getText().toString().trim().isEmpty()) {
                    mQuantity = Float.parseFloat(etQuantity.getText().toString().trim());
                }
                addToCart(mProductDetailID, mQuantity, mUomId, finalPrice, mCustomerId, isSpecial, products.getProduct().getIsGST());
                break;

            case R.id.txtQuantityValue:
                Double finalPrice1 = 0.0;
                boolean isSpecial1 = false;
                if (products.getProduct().getPrices() != null) {
                    finalPrice1 = products.getProduct().getPrices().getPrice();
                    isSpecial1 = products.getProduct().getPrices().isSpecial();
                } else {
                    if (products.getProduct().getDynamicUOM() != null && products.getProduct().getDynamicUOM().size() > 1) {
                        finalPrice1 = products.getProduct().getDynamicUOM().get(spinProductUnit.getSelectedItemPosition()).getPrice();
                        isSpecial1 = products.getProduct().getDynamicUOM().get(spinProductUnit.getSelectedItemPosition()).isSpecial();
                    } else {
                        finalPrice1 = products.getProduct().getDynamicUOM().get(0).getPrice();
                        isSpecial1 = products.getProduct().getDynamicUOM().get(0).isSpecial();
                    }
                }
                // Opens the quantity dialog with the looked-up price, the current UOM, the product
                // id and the full detail result. Its callback records the chosen quantity on the
                // label, in mQuantity and on the product, and then runs addToCart.
                CommonUtils.quantityValueDialog(getActivity(), null, null, null, finalPrice1, mUomId,mProductDetailID, 0f, products, null, false, false, isSpecial1, null, null, products.getProduct().getIsGST(),
                        PreferenceHandler.readString(getActivity(), PreferenceHandler.USER_TYPE, ""), false, new QuantityCallBack() {
                            @Override
                            public void setValue(Integer mUserId, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem tempList, Integer mUomId, Double finalPrice, float quantity, Integer mProductDetailID, boolean usePriceCheck, Boolean isSpecial, boolean isBestseller, boolean isGst, boolean isProductNote) {
                                txtQuantityValue.setText(String.valueOf(quantity));
                                mQuantity = quantity;
                                products.getProduct().setQuantity(quantity);
                                // The fragment's mUomId is named explicitly because the callback
                                // parameter with the same name shadows it, so the fragment's
                                // current UOM is sent rather than the dialog's.
                                addToCart(mProductDetailID, quantity, SalesRepProductDetailFargment.this.mUomId, finalPrice, mCustomerId, isSpecial, isGst);
                            }
                        });
                break;

            case R.id.btnSpecialPrice:
                Double finalPrice2 = 0.0;
                // quantityPerUnit stays null when the single Prices entry is used. It is only
                // filled from a dynamic UOM entry.
                Float quantityPerUnit = null;
                if (products.getProduct().getPrices() != null) {
                    finalPrice2 = products.getProduct().getPrices().getPrice();
                } else {
                    if (products.getProduct().getDynamicUOM() != null && products.getProduct().getDynamicUOM().size() > 1) {
                        finalPrice2 = products.getProduct().getDynamicUOM().get(spinProductUnit.getSelectedItemPosition()).getPrice();
                        quantityPerUnit = products.getProduct().getDynamicUOM().get(spinProductUnit.getSelectedItemPosition()).getQuantityPerUnit();
                    } else {
                        finalPrice2 = products.getProduct().getDynamicUOM().get(0).getPrice();
                        quantityPerUnit = products.getProduct().getDynamicUOM().get(0).getQuantityPerUnit();
                    }
                }
                // Special pricing takes two dialogs. specialPriceApplyDialog reports through
                // changePriceData, which opens specialPriceDialog, and its result goes to the
                // presenter's addSpecialPrice with the customer id. The inner dialog is given the
                // fragment's mProductDetailID rather than the callback's productDetailId.
                CommonUtils.specialPriceApplyDialog(getActivity(), mProductDetailID, mUomId, finalPrice2, mProductCode, quantityPerUnit, products.getProduct().getIsInCart(), new ChangeSpecialPriceCallBack() {
                    @Override
                    public void changePriceData(int productDetailId, int uomId, Double finalPrice, String productCode, Float quantityPerUnit, boolean changePrice, boolean addPrice) {
                        CommonUtils.specialPriceDialog(getActivity(), mProductDetailID, uomId, finalPrice, productCode, changePrice,quantityPerUnit, addPrice, new AddSpeciallPriceCallBack() {
                            @Override
                            public void changePriceProduct(int productDetailId, int uomId, Double specialPrice, Float quantityPerUnit, boolean changePrice, boolean addPrice) {
                                mSalesRepProductDetailPresenter.addSpecialPrice(uomId, specialPrice, productDetailId, mCustomerId, quantityPerUnit, changePrice, addPrice);
                            }
                        });
                    }

                    @Override
                    public void changeBackground() {

                    }
                });
                break;
        }
    }

    /**
     * When the backorder flag is on and quantity times units per UOM exceeds stock, the request is
     * not sent directly. With stock above 0 a dialog offers to cap the order, and with stock at 0
     * or below a no-stock message is shown and nothing is sent. When the flag is off or stock is
     * enough, the request goes straight to the presenter. Example: 3 cartons of 12 need 36 units
     * against a stock of 30, and confirming sends 30/12 = 2.5 cartons.
     */
    private void addToCart(final Integer mProductDetailID, final float mQuantity, final int mUomId, final Double finalPrice, final Integer mCustomerId, final Boolean isSpecial, final boolean isGst) {
        if(allFeaturesResponse.getResult().getIsBackorder()) {
            if((getTotalUnits(products.getProduct().getDynamicUOM(), mUomId)*mQuantity)>products.getProduct().getStockQuantity()){
                if(products.getProduct().getStockQuantity()>0){
                    final boolean finalIsSpecial = isSpecial;

                    CommonUtils.showBackorderDialog(getActivity(), products.getProduct().getStockQuantity()+"", new Callback() {
                        @Override
                        public void update(String msg) {
                            // The field is qualified because the parameter mQuantity shadows it.
                            // Setting the field makes the success message report the capped
                            // quantity rather than the requested one.
                            SalesRepProductDetailFargment.this.mQuantity = products.getProduct().getStockQuantity()/getTotalUnits(products.getProduct().getDynamicUOM(), mUomId);
                            etQuantity.setText(""+SalesRepProductDetailFargment.this.mQuantity);
                            products.getProduct().setQuantity(products.getProduct().getStockQuantity()/getTotalUnits(products.getProduct().getDynamicUOM(), mUomId));
                            mSalesRepProductDetailPresenter.addToCart(mProductDetailID, products.getProduct().getStockQuantity()/getTotalUnits(products.getProduct().getDynamicUOM(), mUomId), mUomId, finalPrice, mCustomerId, finalIsSpecial, isGst);
                        }
                    });
                } else {
                    CommonUtils.showNoStockAvailble(getActivity());
                }
            } else {
                mSalesRepProductDetailPresenter.addToCart(mProductDetailID, mQuantity, mUomId, finalPrice, mCustomerId, isSpecial, isGst);
            }
        } else {
            mSalesRepProductDetailPresenter.addToCart(mProductDetailID, mQuantity, mUomId, finalPrice, mCustomerId, isSpecial, isGst);
        }
    }

    /**
     * With more than one UOM, the spinner stays hidden but still holds the adapter and selection,
     * and the click handlers read its position. txtUom becomes the visible picker. The first loop
     * selects the entry whose UOMID matches the product's UOMID and sets the label, price, colours
     * and mUomId from it. If no entry matches, nothing in the loop is set.
     */
    private void setDynamicUomList(final List<GetProductDetailResponse.DynamicUOM> dynamicUOMList) {
        // Any list with fewer than two entries takes the else branch, which reads entry 0.
        if (dynamicUOMList != null && dynamicUOMList.size() > 0 && dynamicUOMList.size() > 1) {
            txtUom.setVisibility(View.VISIBLE);
            spinProductUnit.setVisibility(View.GONE);
            ProductDetailUnitAdapter productDetailUnitAdapter = new ProductDetailUnitAdapter(dynamicUOMList, getActivity());
            spinProductUnit.setAdapter(productDetailUnitAdapter);
            for (int i = 0; i < dynamicUOMList.size(); i++) {
                if (dynamicUOMList.get(i).getUOMID() == products.getProduct().getUOMID()) {
                    spinProductUnit.setSelection(i);
                    txtUom.setText(dynamicUOMList.get(i).getUOMDesc());
                    selectedUomName = dynamicUOMList.get(i).getUOMDesc();
                    txtProductPrice.setText(dynamicUOMList.get(i).getPrice() != 0 ? String.valueOf(allFeaturesResponse.getResult().getCurrency() + Utilities.round(dynamicUOMList.get(i).getPrice())) : getString(R.string.market_price) + " " + allFeaturesResponse.getResult().getCurrency());
                    txtProductPrice.setTextColor(ContextCompat.getColor(getActivity(), (dynamicUOMList.get(i).isPromotional() || dynamicUOMList.get(i).isSpecial()) ? (dynamicUOMList.get(i).isSpecial() ? R.color.red_bright : R.color.promotion_color) : R.color.sales_rep_product_list_color));
                    mUomId = dynamicUOMList.get(i).getUOMID();
                    if (products.getProduct().getLastOrderUOMID() > 0 && getActivity() != null) {
                        if (dynamicUOMList.get(i).getUOMID().intValue() == products.getProduct().getLastOrderUOMID()) {
                            txtUom.setTextColor(ContextCompat.getColor(getActivity(), R.color.in_line_color));
                        } else {
                            txtUom.setTextColor(ContextCompat.getColor(getActivity(), R.color.product_detail_color));
                        }
                    } else {
                        txtUom.setTextColor(ContextCompat.getColor(getActivity(), R.color.product_detail_color));
                    }
                }
            }
            // setCompoundDrawablesRelativeWithIntrinsicBounds needs API 17. The drop-down arrow at
            // the end of the label marks it as tappable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                txtUom.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.spinner_drop_down, 0);
            }
            // Tapping the unit cycles through the available units of measure
            txtUom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position wraps from the last entry back to 0. For example, with three
                    // UOMs, a tap at position 2 selects 0 and a tap at position 0 selects 1.
                    int currentPosition = spinProductUnit.getSelectedItemPosition();
                    if (currentPosition == spinProductUnit.getCount() - 1) {
                        currentPosition = 0;
                    } else {
                        currentPosition++;
                    }
                    spinProductUnit.setSelection(currentPosition);
                    txtUom.setText(dynamicUOMList.get(currentPosition).getUOMDesc());
                    selectedUomName = dynamicUOMList.get(currentPosition).getUOMDesc();
                    txtProductPrice.setTextColor(ContextCompat.getColor(getActivity(), (dynamicUOMList.get(currentPosition).isPromotional() || dynamicUOMList.get(currentPosition).isSpecial()) ? (dynamicUOMList.get(currentPosition).isSpecial() ? R.color.red_bright : R.color.promotion_color) : R.color.sales_rep_product_list_color));
                    txtProductPrice.setText(dynamicUOMList.get(currentPosition).getPrice() != 0 ? String.valueOf(allFeaturesResponse.getResult().getCurrency() + Utilities.round(dynamicUOMList.get(currentPosition).getPrice())) : getString(R.string.market_price) + " " + allFeaturesResponse.getResult().getCurrency());
                    // Updating mUomId together with the spinner selection keeps later add and
                    // special-price actions on the unit now shown.
                    mUomId = dynamicUOMList.get(currentPosition).getUOMID();
                    if (products.getProduct().getLastOrderUOMID() > 0 && getActivity() != null) {
                        if (dynamicUOMList.get(currentPosition).getUOMID().intValue() == products.getProduct().getLastOrderUOMID()) {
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
            // A single UOM needs no picker, so its id, label, price and colour are applied
            // directly, and the label gets no click listener here.
            mUomId = dynamicUOMList.get(0).getUOMID();
            txtUom.setText(dynamicUOMList.get(0).getUOMDesc());
            selectedUomName = dynamicUOMList.get(0).getUOMDesc();
            txtProductPrice.setText(dynamicUOMList.get(0).getPrice() != 0 ? String.valueOf(allFeaturesResponse.getResult().getCurrency() + Utilities.round(dynamicUOMList.get(0).getPrice())) : getString(R.string.market_price) + " " + allFeaturesResponse.getResult().getCurrency());
            txtProductPrice.setTextColor(ContextCompat.getColor(getActivity(), (dynamicUOMList.get(0).isPromotional() || dynamicUOMList.get(0).isSpecial()) ? (dynamicUOMList.get(0).isSpecial() ? R.color.red_bright : R.color.promotion_color) : R.color.sales_rep_product_list_color));
            txtUom.setVisibility(View.VISIBLE);
            spinProductUnit.setVisibility(View.GONE);
            if (products.getProduct().getLastOrderUOMID() > 0 && getActivity() != null) {
                if (dynamicUOMList.get(0).getUOMID().intValue() == products.getProduct().getLastOrderUOMID()) {
                    txtUom.setTextColor(ContextCompat.getColor(getActivity(), R.color.in_line_color));
                } else {
                    txtUom.setTextColor(ContextCompat.getColor(getActivity(), R.color.product_detail_color));
                }
            } else {
                txtUom.setTextColor(ContextCompat.getColor(getActivity(), R.color.product_detail_color));
            }
        }
    }

    /**
     * Only the first image of the list is loaded into the main view. The other images appear only
     * in the thumbnail strip.
     */
    private void setProductImage(List<GetProductDetailResponse.ProductImage> productImage) {
        Picasso
                .with(getActivity())
                .load(productImage.get(0).getImageName().replace(" ","%20")).placeholder(R.drawable.ic_image_placeholder_custom)
                .error(R.drawable.ic_image_placeholder_custom)
                .into(imgProduct);
    }

    @Override
    public void hideProgress() {
        hideProgressbar();
    }

    @Override
    public void showProductDetailFailMessage(String message) {
        showToast(message, 1);
    }

    @Override
    public void setSelectedProductImage(String imageUrl) {
        // Shows the given image URL in the main view, with spaces encoded as %20 the same way as
        // the other loads.
        Picasso
                .with(getActivity())
                .load(imageUrl.replace(" ","%20"))
                .into(imgProduct);
    }

    @Override
    public void showMessage(String message) {
        // The progress bar is hidden before the message shows, so a message that ends a request
        // does not leave the spinner running.
        hideProgressbar();
        showToast(message, 1);
    }

    @Override
    public void productAddedSuccessfully(Integer cartCount) {
        // Reads the quantity just sent to the cart. A quantity of 0 is reported as 1 unit in the
        // success message.
        float Quantity;
        if (mQuantity == 0) {
            Quantity = 1;
        } else {
            Quantity = mQuantity;
        }
        String messageAfterQuantity = "";
        // Wording by unit: EA and EACH use the unit strings, CTN and CARTON use the carton
        // strings, and any other unit is named directly. Each case chooses plural when the
        // quantity is above 1 and update wording when the product is already in the cart. For
        // example, 2 of CTN not yet in the cart uses cartons_add_success.
        if (selectedUomName.equalsIgnoreCase("EA")) {
            if (products.getProduct().isInCart) {
                messageAfterQuantity = Quantity > 1 ? getString(R.string.units_update_success) : getString(R.string.unit_update_success);
            } else {
                messageAfterQuantity = Quantity > 1 ? getString(R.string.units_added_success) : getString(R.string.unit_added_success);
            }
        } else if (selectedUomName.equalsIgnoreCase("EACH")) {
            if (products.getProduct().isInCart) {
                messageAfterQuantity = Quantity > 1 ? getString(R.string.units_update_success) : getString(R.string.unit_update_success);
            } else {
                messageAfterQuantity = Quantity > 1 ? getString(R.string.units_added_success) : getString(R.string.unit_added_success);
            }
        } else if (selectedUomName.equalsIgnoreCase("CTN")) {
            if (products.getProduct().isInCart) {
                messageAfterQuantity = Quantity > 1 ? getString(R.string.cartons_update_success) : getString(R.string.carton_update_success);
            } else {
                messageAfterQuantity = Quantity > 1 ? getString(R.string.cartons_add_success) : getString(R.string.carton_add_success);
            }
        } else if (selectedUomName.equalsIgnoreCase("CARTON")) {
            if (products.getProduct().isInCart) {
                messageAfterQuantity = Quantity > 1 ? getString(R.string.cartons_update_success) : getString(R.string.carton_update_success);
            } else {
                messageAfterQuantity = Quantity > 1 ? getString(R.string.cartons_add_success) : getString(R.string.carton_add_success);
            }
        } else {
            if (products.getProduct().isInCart) {
                messageAfterQuantity = selectedUomName + " update successfully in the cart";
            } else {
                messageAfterQuantity = selectedUomName + " added successfully in the cart";
            }
        }

        // The quantity, passed through Utilities.roundTwoFloat, is prefixed to the wording before
        // the dialog shows it with the product name.
        messageAfterQuantity = Utilities.roundTwoFloat(Quantity) + " " + messageAfterQuantity;
        productAddedToCartSuccessDialog(products.getProduct().getProductName(), messageAfterQuantity);

        // Marking the product as in the cart makes the next success message use update wording.
        // The stored quantity is mQuantity itself, so a 0 stays 0 even though the message showed
        // 1.
        products.getProduct().isInCart = true;
        products.getProduct().setQuantity(mQuantity);

        // The returned count is saved under Existing_Cart before the presenter is asked for the
        // count again; getCount passes that count and the cart value to salesRepCartCount.
        PreferenceHandler.writeInteger(getActivity(), PreferenceHandler.Existing_Cart, cartCount);
        mSalesRepProductDetailPresenter.getCartCount(mCustomerId);
    }

    @Override
    public void getCount(Integer cartCount, Double cartValue) {
        salesRepCartCount(cartCount, cartValue);
    }

    @Override
    public void changeSpecialPrice() {
        // After a special price change, the whole detail is reloaded so the new price and colours
        // show. setProductDetailData then installs its listeners and quantities again.
        mSalesRepProductDetailPresenter.getProductDetail(productId,mCustomerId);
    }
}
