/*
 * Shows one "latest special" product as a card row: price, unit, stock mark, cart and favourite
 * buttons. The factory method packs the product data into arguments, and setContentView unpacks
 * them, binds the views and applies customer feature flags read from shared preferences. Cart taps
 * open a date picker or a quantity dialog. The dialog callback then sends the item through
 * addItemToCart to the presenter, which reports back through the LatestSpecialView methods. The
 * fields mPrice, mUomId and selectedUomName hold the unit currently shown, and both the unit label
 * and the cart flow read and write them.
 */
package com.tortario.android.fragment;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dormetec.R;
import com.tortario.android.PresentorImpl.LatestSpecialPresentorImpl;
import com.tortario.android.adapters.LatestSpecialCartAdapter;
import com.tortario.android.base.BaseFragment;
import com.tortario.android.customview.CarouselLinearLayout;
import com.tortario.android.interfaces.OnAlertDialogFragmentListener;
import com.tortario.android.model.AllFeaturesResponse;
import com.tortario.android.model.GetCustomerFeatureResponse;
import com.tortario.android.model.GetProductListResponse;
import com.tortario.android.model.GetTempCartItemsResponse;
import com.tortario.android.model.LatestSpecialResponse;
import com.tortario.android.presentor.LatestSpecialPresentor;
import com.tortario.android.utils.CommonUtils;
import com.tortario.android.utils.Constants;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.utils.Utilities;
import com.tortario.android.view.Callback;
import com.tortario.android.view.DatePickerDialogCallBack;
import com.tortario.android.view.LatestSpecialView;
import com.tortario.android.view.QuantityCallBack;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Acts as the view for LatestSpecialPresentor, as the click handler for its own cart and favourite
 * icons, and as the callback for DatePickerFragment.
 */
public class LatestSpecialRowFragment extends BaseFragment implements View.OnClickListener, DatePickerDialogCallBack, LatestSpecialView {

    private String mProductName;
    private String mProductDesc;
    private String mImageSource;
    private AppCompatImageView imgCart;
    private AppCompatImageView imgFav;
    /**
     * Price of the unit shown now. It is replaced by the special's fixed price, by the dynamic
     * unit price, or on each tap of the unit label.
     */
    private Double mPrice;
    /**
     * Whether the product is already in the cart. It picks the cart icon and chooses between
     * "update" and "added" wording in the success message, and becomes true after a successful
     * add.
     */
    private boolean isIncart;
    private boolean isFav;
    private LatestSpecialPresentor latestSpecialPresentor;
    private int mProductId;
    /**
     * Unit sent to the cart when the quantity dialog opens. It starts from the arguments and is
     * overwritten by whichever unit is shown.
     */
    private int mUomId;
    private String mProductCode;
    private String mUomDesc;
    private boolean isAvailable;
    private TextView txtIsAvailable;
    private TextView txtProductCode;
    private Spinner spinUnitID;
    private TextView txtUom;
    /**
     * False only when the stored user type equals Constants.KEY_ROLE. It is passed to every
     * addToCart and getCartCount call.
     */
    private boolean isRepUser;
    private String userType;
    /**
     * Quantity of the last add. productAddedSuccessfully reads it, so it must be set before each
     * addToCart call.
     */
    private float mQuantity;
    /**
     * Time read from preferences on each cart tap. It is compared with the current time to decide
     * whether the date picker is needed.
     */
    private long mSavedTime;
    private TextView productDescription;
    private TextView txtProudctPrice;
    private CarouselLinearLayout mCarouselLinearLayout;
    private TextView txtProductName;
    private AllFeaturesResponse allFeaturesResponse;
    /**
     * Unit name used to word the success message. It is set by the unit display code and again by
     * showDatePickerDialog.
     */
    private String selectedUomName;
    /**
     * Activity cached in onActivityCreated for the quantity dialogs, which open later from clicks.
     */
    private Activity mActivity;
    private LinearLayout linearLayout;
    private GetCustomerFeatureResponse customerFeatures;
    private View view1;
    private View view2;
    /**
     * Serialized special from the arguments. It supplies prices, the unit list and stock, and
     * receives the new quantity after an add.
     */
    private LatestSpecialResponse.LatestSpecial latestSpecial;
    private CardView mCardView;
    /**
     * Buy-in flag from the arguments. It is forwarded to the date picker and to the quantity
     * dialog.
     */
    private boolean isBuyIn;
    private int position;
    private List<LatestSpecialResponse.DynamicUOM> dynamicUOMList;
    private boolean isLineCode;
    /**
     * Unit of the customer's last order. A value above zero turns the matching unit label the
     * in-line colour.
     */
    private int lastOrderUOMID;

    /**
     * Every value travels through the argument Bundle so the fragment can be rebuilt by the
     * framework. The boxed Double, Boolean and Integer parameters are unboxed by the put calls, so
     * none of them may be null.
     */
    public static LatestSpecialRowFragment newInstance(Activity activity, int position, String imgSrc, String title, String desc
            , Double price, Boolean Iscart, Boolean isfav, Integer productId, Integer productUnit,
                                                       String productCode, String uomDesc, Boolean isAvailable,
                                                       float quantity, LatestSpecialResponse.LatestSpecial latestSpecial, boolean isBuy,
                                                       boolean isLine, int lastOrderUOM) {
        LatestSpecialRowFragment newFragment = new LatestSpecialRowFragment();
        Bundle args = new Bundle();
        args.putString("Image", imgSrc);
        args.putInt("Position", position);
        args.putString("Name", title);
        args.putDouble("Price", price);
        args.putString("Description", desc);
        args.putBoolean("IsInCart", Iscart);
        args.putBoolean("IsFav", isfav);
        args.putInt("productID", productId);
        args.putInt("productUnitId", productUnit);
        args.putString("productCode", productCode);
        args.putString("unitDesc", uomDesc);
        args.putBoolean("IsAvailable", isAvailable);
        args.putSerializable("LatestSpecial", latestSpecial);
        args.putFloat("quantity", quantity);
        args.putBoolean("KEY_IS_BUY", isBuy);
        args.putBoolean("KEY_IS_LINE", isLine);
        args.putInt("last_uom", lastOrderUOM);
        newFragment.setArguments(args);
        return newFragment;
    }

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no parent container the fragment builds no view, so every view field stays null.
        if (container == null) {
            return null;
        }
        // The row is not attached here; attachToRoot false leaves that to the fragment machinery.
        linearLayout = (LinearLayout) inflater.inflate(R.layout.latest_special_row, container, false);
        position = getArguments().getInt("Position");
        mProductName = getArguments().getString("Name");
        mProductDesc = getArguments().getString("Description");
        mImageSource = getArguments().getString("Image");
        mPrice = getArguments().getDouble("Price");
        isIncart = getArguments().getBoolean("IsInCart");
        isFav = getArguments().getBoolean("IsFav");
        mProductId = getArguments().getInt("productID");
        mUomId = getArguments().getInt("productUnitId");
        mProductCode = getArguments().getString("productCode");
        mUomDesc = getArguments().getString("unitDesc");
        isAvailable = getArguments().getBoolean("IsAvailable");
        mQuantity = getArguments().getFloat("quantity");
        isBuyIn = getArguments().getBoolean("KEY_IS_BUY");
        isLineCode = getArguments().getBoolean("KEY_IS_LINE");
        lastOrderUOMID = getArguments().getInt("last_uom");
        latestSpecial = (LatestSpecialResponse.LatestSpecial) getArguments().getSerializable("LatestSpecial");
        // The unit list is copied only when the special carries one.
        if (latestSpecial != null && latestSpecial.getDynamicUOM() != null) {
            dynamicUOMList = latestSpecial.getDynamicUOM();
        }
        ImageView mCardImageView;
        txtProductName = (TextView) linearLayout.findViewById(R.id.productName);
        productDescription = (TextView) linearLayout.findViewById(R.id.productDescription);
        mCardImageView = (ImageView) linearLayout.findViewById(R.id.productImage);
        txtProudctPrice = (TextView) linearLayout.findViewById(R.id.price);
        imgCart = (AppCompatImageView) linearLayout.findViewById(R.id.imgAddCart);
        imgFav = (AppCompatImageView) linearLayout.findViewById(R.id.imgFavourite);
        txtIsAvailable = (TextView) linearLayout.findViewById(R.id.txtIsAvaialable);
        txtProductCode = (TextView) linearLayout.findViewById(R.id.txtProductCode);
        spinUnitID = (Spinner) linearLayout.findViewById(R.id.spinUnitID);
        txtUom = (TextView) linearLayout.findViewById(R.id.txtUom);
        AppCompatImageView imageView = (AppCompatImageView) linearLayout.findViewById(R.id.imgCheck);
        view1 = linearLayout.findViewById(R.id.view1);
        view2 = linearLayout.findViewById(R.id.view2);
        userType = PreferenceHandler.readString(getActivity(),
                PreferenceHandler.USER_TYPE, "");
        // A user type equal to KEY_ROLE is the non-rep case. Any other value, including the empty
        // default, counts as a rep user.
        if (userType.equals(Constants.KEY_ROLE)) {
            isRepUser = false;
        } else {
            isRepUser = true;
        }
        // The presenter gets this fragment as its view, so its results arrive in the callbacks
        // further down.
        latestSpecialPresentor = new LatestSpecialPresentorImpl(getActivity(), this);
        imgCart.setOnClickListener(this);
        imgFav.setOnClickListener(this);
        // Both feature objects may be null if nothing was saved. Most checks below test
        // customerFeatures for null before use.
        allFeaturesResponse = (AllFeaturesResponse) Utilities.getInstance(getActivity()).readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_FEATURE);
        customerFeatures = (GetCustomerFeatureResponse) Utilities.getInstance(getActivity()).readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_CUSTOMER_FAETURE);
        // Typefaces are loaded from the app's assets each time the view is built.
        Typeface regularFont = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular_0.ttf");
        Typeface primiumFont = Typeface.createFromAsset(getActivity().getAssets(), "SF-UI-Display-Semibold.ttf");
        Typeface mediumFont = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Medium_0.ttf");
        productDescription.setTypeface(regularFont);
        txtProudctPrice.setTypeface(primiumFont);
        txtProductName.setTypeface(mediumFont);
        txtIsAvailable.setTypeface(mediumFont);
        txtProductCode.setText(String.valueOf(getString(R.string.txt_code_no) + mProductCode));
        // Icons reflect the starting cart and favourite state. The success callbacks switch them
        // to the filled versions later.
        imgCart.setImageResource(!isIncart ? R.drawable.ic_if_cart : R.drawable.ic_green_cart);
        imgFav.setImageResource(!isFav ? R.drawable.ic_star : R.drawable.ic_fill_star);
        txtProductName.setText(mProductName);
        // Products flagged as line codes get the in-line colour on their name.
        txtProductName.setTextColor(ContextCompat.getColor(getActivity(), isLineCode ? R.color.in_line_color : R.color.product_name_color));
        // An empty description is replaced by the "no description" string so the field is never
        // blank.
        String productDescField = mProductDesc;
        if (productDescField.equals("")) {
            productDescField = getString(R.string.no_desc_avail);
        }
        productDescription.setText(productDescField);
        // Spaces in the image URL are escaped before loading, so "a b.png" becomes "a%20b.png". A
        // missing or empty URL shows the placeholder directly.
        if (mImageSource != null && !mImageSource.isEmpty() && !mImageSource.equals("")) {
            Picasso.with(getContext()).
                    load(mImageSource.replace(" ", "%20")).
                    placeholder(R.drawable.ic_latest_image_placeholder).
                    error(R.drawable.ic_latest_image_placeholder).into(mCardImageView);
        } else {
            mCardImageView.setImageResource(R.drawable.ic_latest_image_placeholder);
        }
        // The price stays INVISIBLE rather than GONE when hidden, so the row layout keeps its
        // space.
        txtProudctPrice.setVisibility(customerFeatures != null && customerFeatures.getResult().getCustomerFeatures().isShowPrice() ? View.VISIBLE : View.INVISIBLE);
        // With stock highlighting on, the check icon shows green or red by availability. With it
        // off, the icon, the availability text and its divider are all hidden.
        if (customerFeatures != null && customerFeatures.getResult().getCustomerFeatures().isHighlightStock()) {
            imageView.setImageResource(isAvailable ? R.drawable.ic_checked : R.drawable.ic_red_check);
            view2.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.INVISIBLE);
            txtIsAvailable.setVisibility(View.INVISIBLE);
            view2.setVisibility(View.GONE);
        }
        // The favourite star and its divider show only when the customer may add items to the
        // pantry.
        if (customerFeatures != null && customerFeatures.getResult().getCustomerFeatures().isAddItemToPantry()) {
            imgFav.setVisibility(View.VISIBLE);
            view1.setVisibility(View.VISIBLE);
        } else {
            imgFav.setVisibility(View.GONE);
            view1.setVisibility(View.GONE);
        }
        // A special with a fixed price uses that price and its own unit. Otherwise price and unit
        // come from the dynamic unit list.
        if (latestSpecial.getPrices() != null) {
            mPrice = latestSpecial.getPrices().getPrice();
            // Price text is the currency prefix followed by Utilities.round of the price.
            txtProudctPrice.setText(String.valueOf(allFeaturesResponse.getResult().getCurrency() + Utilities.round(mPrice)));
            txtUom.setText(latestSpecial.getUOMDesc());
            selectedUomName = latestSpecial.getUOMDesc();
            mUomId = latestSpecial.getUOMID();
            // The unit label is coloured in-line only when a last-order unit exists and equals
            // this price's unit. Otherwise it uses the normal detail colour.
            if (lastOrderUOMID > 0 && getActivity() != null) {
                if (latestSpecial.getPrices().getUOMID() == lastOrderUOMID) {
                    txtUom.setTextColor(ContextCompat.getColor(getActivity(), R.color.in_line_color));
                } else {
                    txtUom.setTextColor(ContextCompat.getColor(getActivity(), R.color.product_detail_color));
                }
            } else {
                txtUom.setTextColor(ContextCompat.getColor(getActivity(), R.color.product_detail_color));
            }
        } else {
            setDynamicUomList(latestSpecial.getDynamicUOM());
        }
        // Maximum elevation is set to eight times the current elevation; an elevation of 2 gives a
        // maximum of 16.
        mCardView = (CardView) linearLayout.findViewById(R.id.cardView);
        mCardView.setMaxCardElevation(mCardView.getCardElevation()
                * 8.0F);
        mCarouselLinearLayout = (CarouselLinearLayout) linearLayout.findViewById(R.id.item_root);
        return linearLayout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Stored here, not in setContentView, and used later by the quantity dialogs.
        mActivity = getActivity();
    }

    /**
     * @param dynamicUOMS set dynamic data
     */
    private void setDynamicUomList(final List<LatestSpecialResponse.DynamicUOM> dynamicUOMS) {
        // A null or empty list leaves price, unit label and mUomId as set earlier.
        if (dynamicUOMS != null && dynamicUOMS.size() > 0) {
            // With several units the spinner stays hidden. It only holds the selected index, while
            // the text label shows and cycles the unit.
            if (dynamicUOMS.size() > 1) {
                txtUom.setVisibility(View.VISIBLE);
                spinUnitID.setVisibility(View.GONE);
                LatestSpecialCartAdapter spinnerAdapter = new LatestSpecialCartAdapter(dynamicUOMS, getActivity());
                spinUnitID.setAdapter(spinnerAdapter);
                // The loop selects the unit whose id equals the special's UOMID and copies its id,
                // name and price into the fields. If no unit matches, those fields and the label
                // keep their earlier values.
                for (int i = 0; i < dynamicUOMS.size(); i++) {
                    if (dynamicUOMS.get(i).getUOMID() == latestSpecial.getUOMID()) {
                        spinUnitID.setSelection(i);
                        mUomId = dynamicUOMS.get(i).getUOMID();
                        txtUom.setText(dynamicUOMS.get(i).getUOMDesc());
                        selectedUomName = dynamicUOMS.get(i).getUOMDesc();
                        mPrice = dynamicUOMS.get(i).getPrice();
                        // Price text is written only when prices are shown. The unit label still
                        // updates either way.
                        if (customerFeatures != null &&
                                customerFeatures.getResult().getCustomerFeatures().isShowPrice()) {
                            txtProudctPrice.setText(String.valueOf(allFeaturesResponse.getResult().getCurrency() + Utilities.round(mPrice)));
                        }
                        if (lastOrderUOMID > 0 && getActivity() != null) {
                            if (dynamicUOMS.get(i).getUOMID() == lastOrderUOMID) {
                                txtUom.setTextColor(ContextCompat.getColor(getActivity(), R.color.in_line_color));
                            } else {
                                txtUom.setTextColor(ContextCompat.getColor(getActivity(), R.color.product_detail_color));
                            }
                        } else {
                            txtUom.setTextColor(ContextCompat.getColor(getActivity(), R.color.product_detail_color));
                        }
                    }
                }
                // The drop-down arrow uses relative compound drawables, which exist from API 17
                // (JELLY_BEAN_MR1) onward.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    txtUom.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.spinner_drop_down, 0);
                }
                // Tapping the unit label cycles through the available units
                txtUom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int selectValue;
                        // Each tap moves to the next unit and wraps at the end: with 3 units,
                        // position 2 goes to 0 and position 0 goes to 1.
                        int pos = spinUnitID.getSelectedItemPosition();
                        if (pos == spinUnitID.getCount() - 1) {
                            selectValue = 0;
                        } else {
                            selectValue = pos + 1;
                        }
                        spinUnitID.setSelection(selectValue);
                        txtUom.setText(dynamicUOMS.get(selectValue).getUOMDesc());
                        selectedUomName = dynamicUOMS.get(selectValue).getUOMDesc();
                        mPrice = dynamicUOMS.get(selectValue).getPrice();
                        // Price text is refreshed on every tap. Whether it is visible is still
                        // decided by the visibility set in setContentView.
                        txtProudctPrice.setText(String.valueOf(allFeaturesResponse.getResult().getCurrency() + Utilities.round(mPrice)));
                        mUomId = dynamicUOMS.get(selectValue).getUOMID();
                        if (lastOrderUOMID > 0 && getActivity() != null) {
                            if (dynamicUOMS.get(selectValue).getUOMID() == lastOrderUOMID) {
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
                // With one unit there is nothing to cycle, so no click listener is added and the
                // label is just filled in.
                txtUom.setVisibility(View.VISIBLE);
                spinUnitID.setVisibility(View.GONE);
                // A null unit price keeps the price found so far, so the text shows the previous
                // value.
                if (dynamicUOMS.get(0).getPrice() != null) {
                    mPrice = dynamicUOMS.get(0).getPrice();
                }
                txtProudctPrice.setText(String.valueOf(allFeaturesResponse.getResult().getCurrency() + Utilities.round(mPrice)));
                if (dynamicUOMS.get(0).getUOMDesc() != null) {
                    txtUom.setText(dynamicUOMS.get(0).getUOMDesc());
                }
                // The name is copied even when null. The label keeps its earlier text in that case
                // because its update above is skipped.
                selectedUomName = dynamicUOMS.get(0).getUOMDesc();
                mUomId = dynamicUOMS.get(0).getUOMID();
                if (lastOrderUOMID > 0 && getActivity() != null) {
                    if (dynamicUOMS.get(0).getUOMID() == lastOrderUOMID) {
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
     * The card view found in setContentView; it is null until that method has run.
     */
    public CardView getCardView() {
        return mCardView;
    }

    /**
     * Returns the inflated row instead of the framework's view. It is null when setContentView
     * returned early or has not run.
     */
    @Override
    public View getView() {
        return linearLayout;
    }

    @Override
    public void onClick(View v) {
        // Only the cart and favourite icons are registered, so only these two ids are handled.
        switch (v.getId()) {
            case R.id.imgAddCart:
                // A missing saved time reads as 0, so the elapsed time is very large and the date
                // picker branch runs.
                mSavedTime = PreferenceHandler.readLong(getActivity(),
                        PreferenceHandler.KEY_SAVE_CURRENT_TIME, 0);
                // The date picker can only be needed when the feature is enabled. Otherwise the
                // quantity dialog opens straight away.
                if (allFeaturesResponse != null && allFeaturesResponse.getResult() != null && allFeaturesResponse.getResult().isIsDatePickerEnabled()) {
                    // When more than KEY_CUT_OFF_TIME milliseconds have passed since the saved
                    // time, a date is asked for first. Its result returns through
                    // showDatePickerDialog.
                    if ((System.currentTimeMillis() - mSavedTime) > Constants.KEY_CUT_OFF_TIME) {
                        Bundle bundle = new Bundle();
                        // The date picker gets the current unit, price and name so it can reopen
                        // the quantity step with the same choice.
                        bundle.putDouble(Constants.KEY_PRICE, mPrice);
                        bundle.putInt(Constants.KEY_UNIT_ID, mUomId);
                        bundle.putInt(Constants.KEY_PRODUCTID, mProductId);
                        bundle.putBoolean(Constants.KEY_POP_LATESTSPECIAL_FRAGMENT, true);
                        bundle.putString(Constants.KEY_UOM_NAME, selectedUomName);
                        bundle.putBoolean("KEY_IS_BUY", isBuyIn);
                        DatePickerFragment fragment = new DatePickerFragment();
                        fragment.setDatePickerListener(this);
                        fragment.setArguments(bundle);
                        addFragment(R.id.activity_main_latestFrag_frame, fragment, DatePickerFragment.class.getSimpleName(), true, getContext());
                    } else {
                        // The date was chosen recently enough, so the quantity dialog opens with
                        // the unit and price currently shown.
                        CommonUtils.quantityValueDialog(mActivity, null, null, null, mPrice,
                                mUomId, mProductId, 0, null,
                                latestSpecial, false, isIncart, false,
                                customerFeatures, null, false,
                                userType, isBuyIn, new QuantityCallBack() {
                                    @Override
                                    public void setValue(Integer productId, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItem, Integer mUOMID1, Double cost, float quantity, Integer productDetailId, boolean isUpdate, Boolean isDialogShow, boolean isDeleteMode, boolean isRequiredLicence, boolean isUpcomingSpecial) {
                                        // Items are added only when the first customer detail
                                        // entry is not on hold. That entry must exist, and
                                        // allFeaturesResponse must be non-null because it supplies
                                        // the on-hold posting rule.
                                        if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerDetails() != null && !customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold(allFeaturesResponse.getResult().getAllowOnHoldPostingOrder())) {
                                            // The quantity is stored before the request so the
                                            // success message can report it.
                                            mQuantity = quantity;
                                            showProgressbar();
                                            // The special's own unit list converts the chosen unit
                                            // into its pack size, which the backorder check needs.
                                            Float totalUnits = getTotalUnits(latestSpecial.getDynamicUOM(), mUOMID1);
                                            addItemToCart(isUpcomingSpecial, productDetailId, quantity, mUOMID1, cost, latestSpecial.getStockQuantity(), totalUnits);
                                        } else if ((customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && !customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) || (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust())) {
                                            showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                                        }
                                    }
                                });
                    }
                } else {
                    // Same quantity flow as above, used when the date picker feature is off or not
                    // loaded.
                    CommonUtils.quantityValueDialog(mActivity, null, null, null, mPrice, mUomId, mProductId, 0, null,
                            latestSpecial, false, isIncart, false,
                            customerFeatures, null, false,
                            userType, isBuyIn, new QuantityCallBack() {
                                @Override
                                public void setValue(Integer productId, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItem, Integer mUOMID1, Double cost, float quantity, Integer productDetailId, boolean isUpdate, Boolean isDialogShow, boolean isDeleteMode, boolean isRequiredLicence, boolean isUpcomingSpecial) {
                                    if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerDetails() != null && !customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold(allFeaturesResponse.getResult().getAllowOnHoldPostingOrder())) {
                                        mQuantity = quantity;
                                        showProgressbar();
                                        // The pack size of the unit picked in the dialog feeds the
                                        // backorder comparison in addItemToCart.
                                        Float totalUnits = getTotalUnits(latestSpecial.getDynamicUOM(), mUOMID1);
                                        addItemToCart(isUpcomingSpecial, productDetailId, quantity, mUOMID1, cost, latestSpecial.getStockQuantity(), totalUnits);
                                    } else if ((customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && !customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) || (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust())) {
                                        showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                                    }
                                }
                            });
                }
                break;
            case R.id.imgFavourite:
                // Favourites follow the same on-hold rule as the cart. Success or failure comes
                // back through productAddedFavListSuccessfully or showAddProductFail.
                if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerDetails() != null && !customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold(allFeaturesResponse.getResult().getAllowOnHoldPostingOrder())) {
                    latestSpecialPresentor.addToFavList(mProductId);
                } else if ((customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && !customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) || (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust())) {
                    // On hold, a toast is used here rather than the dialog shown on the cart path.
                    showToast(getString(R.string.browsing_app), Toast.LENGTH_LONG);
                }
                break;
        }
    }

    /**
     * Called by DatePickerFragment once a date is picked. It opens the quantity dialog with the
     * values the picker returns, not the row's fields.
     */
    @Override
    public void showDatePickerDialog(final GetProductListResponse.Product product, final Integer mproductId, final double mproductPrice, final float quantity, final Integer mUOMID1, final Integer mOrderId, boolean isNonFoodVerison, boolean isLable, boolean isUpdate, final String uomName, final boolean isUpcomingSpecial) {
        // The returned unit name replaces the shown one so the success message matches the unit
        // ordered.
        selectedUomName = uomName;
        // For a customer not on hold, the quantity dialog's result goes straight to addItemToCart.
        // The dialog's isUpcomingSpecial value decides whether the buy-in confirmation is shown.
        if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerDetails() != null && !customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold(allFeaturesResponse.getResult().getAllowOnHoldPostingOrder())) {
            CommonUtils.quantityValueDialog(mActivity, null, null, null, mproductPrice,
                    mUOMID1, mproductId, quantity, null,
                    latestSpecial, false, false, false,
                    customerFeatures, null, false,
                    userType, isUpcomingSpecial, new QuantityCallBack() {
                        @Override
                        public void setValue(Integer productId, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItem, Integer currentUnit, Double cost, float quantity, Integer productDetailId, boolean isUpdate, Boolean isDialogShow, boolean isDeleteMode, boolean isRequiredLicence, boolean isUpcomingSpecial) {

                            if (isDeleteMode) {
                                mQuantity = quantity;
                                showProgressbar();
                                // The pack size is looked up for the unit returned by the dialog,
                                // which may differ from mUomId.
                                Float totalUnits = getTotalUnits(latestSpecial.getDynamicUOM(), currentUnit);
                                addItemToCart(isUpcomingSpecial, productDetailId, quantity, currentUnit, cost, latestSpecial.getStockQuantity(), totalUnits);
                            } else {
                                mQuantity = quantity;
                                showProgressbar();
                                Float totalUnits = getTotalUnits(latestSpecial.getDynamicUOM(), currentUnit);
                                addItemToCart(isUpcomingSpecial, productDetailId, quantity, currentUnit, cost, latestSpecial.getStockQuantity(), totalUnits);
                            }
                        }
                    });
        } else {
            // An on-hold customer with browsing enabled sees the message at once. Otherwise the
            // dialog still opens, but its result only shows the message.
            if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) {
                showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
            } else {
                CommonUtils.quantityValueDialog(mActivity, null, null, null, mproductPrice,
                        mUOMID1, mproductId, quantity, null,
                        latestSpecial, false, false, false,
                        customerFeatures, null, false,
                        userType, isUpcomingSpecial, new QuantityCallBack() {
                            @Override
                            public void setValue(Integer productId, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItem, Integer mUOMID1, Double cost, float quantity, Integer productDetailId, boolean isUpdate, Boolean isDialogShow, boolean isDeleteMode, boolean isRequiredLicence, boolean isUpcomingSpecial) {

                                // No add happens here; every result ends in the browsing message.
                                if (isDeleteMode) {

                                    showDialog(getString(R.string.app_name), getString(R.string.browsing_app));

                                } else {

                                    showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                                }
                            }
                        });
            }
        }

    }

    @Override
    public void showLatestSpecialResult(LatestSpecialResponse.Result result) {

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
     * A presenter message ends any pending progress before it is shown.
     */
    @Override
    public void showMessage(String message) {
        hideProgressbar();
        showToast(message, Toast.LENGTH_LONG);
    }

    /**
     * Builds the success text from the quantity and unit, marks the row as in the cart, and asks
     * the presenter for a new cart count.
     */
    @Override
    public void productAddedSuccessfully() {
        hideProgressbar();
        imgCart.setImageResource(R.drawable.ic_green_cart);
        float quantity = mQuantity;
        // A zero quantity is reported as 1, so the message always names at least one item.
        if (quantity == 0) {
            quantity = 1;
        }
        String msg = "";
        // "EA" and "EACH" share the unit wording, and "CTN" and "CARTON" share the carton wording.
        // Plural strings are used above a quantity of 1, and update strings when the item was
        // already in the cart.
        if (selectedUomName.equalsIgnoreCase("EA")) {
            if (isIncart) {
                msg = quantity > 1 ? getString(R.string.units_update_success) : getString(R.string.unit_update_success);
            } else {
                msg = quantity > 1 ? getString(R.string.units_added_success) : getString(R.string.unit_added_success);
            }
        } else if (selectedUomName.equalsIgnoreCase("EACH")) {
            if (isIncart) {
                msg = quantity > 1 ? getString(R.string.units_update_success) : getString(R.string.unit_update_success);
            } else {
                msg = quantity > 1 ? getString(R.string.units_added_success) : getString(R.string.unit_added_success);
            }
        } else if (selectedUomName.equalsIgnoreCase("CTN")) {
            if (isIncart) {
                msg = quantity > 1 ? getString(R.string.cartons_update_success) : getString(R.string.carton_update_success);
            } else {
                msg = quantity > 1 ? getString(R.string.cartons_add_success) : getString(R.string.carton_add_success);
            }
        } else if (selectedUomName.equalsIgnoreCase("CARTON")) {
            if (isIncart) {
                msg = quantity > 1 ? getString(R.string.cartons_update_success) : getString(R.string.carton_update_success);
            } else {
                msg = quantity > 1 ? getString(R.string.cartons_add_success) : getString(R.string.carton_add_success);
            }
        } else {
            // Any other unit name is built into the message text as it stands. This expects
            // selectedUomName to be set, which the unit display code does.
            if (isIncart) {
                msg = selectedUomName + " update successfully in the cart";
            } else {
                msg = selectedUomName + " added successfully in the cart";
            }
        }
        String mainMessage = "";
        // Decimal quantities keep two places when the feature allows them. Otherwise Math.round is
        // used, so 2.5 is shown as 3.
        if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isIsAllowDecimal()) {
            mainMessage = Utilities.roundTwoFloat(quantity) + " " + msg;
        } else {
            mainMessage = Math.round(quantity) + " " + msg;
        }
        productAddedToCartSuccessDialog(mProductName, mainMessage);
        // Set after the message so this add reads as "added", while later adds read as "update".
        isIncart = true;
        // The stored quantity is mQuantity as sent, not the value rounded for display.
        latestSpecial.setQuantity(mQuantity);
        // The count arrives in getCount, which passes it to cartCount.
        latestSpecialPresentor.getCartCount(isRepUser);
        hideProgressbar();
    }

    @Override
    public void productAddedFavListSuccessfully() {
        // The filled star and isFav mark the product as a favourite for the rest of this view's
        // life.
        imgFav.setImageResource(R.drawable.ic_fill_star);
        showDialog(getString(R.string.app_name), getString(R.string.added_successfully));
        isFav = true;
    }

    /**
     * A failed add is reported as the item already existing. The wording depends on whether the
     * non-food version flag is set.
     */
    @Override
    public void showAddProductFail(String messsage) {
        hideProgressbar();
        if (allFeaturesResponse != null && allFeaturesResponse.getResult() != null && allFeaturesResponse.getResult().getIsNonFoodVersion() != null && allFeaturesResponse.getResult().getIsNonFoodVersion()) {
            showDialog(getString(R.string.app_name), getString(R.string.fav_already_exist));
        } else {
            showDialog(getString(R.string.app_name), getString(R.string.pantry_already_exist));
        }
    }

    /**
     * Receives the count asked for in productAddedSuccessfully and passes it on to the base class.
     */
    @Override
    public void getCount(Integer count) {
        cartCount(count);
    }

    @Override
    public void showGetFavListFail(String messsage) {
        // The failure text is not shown; the user is asked to create a favourites list instead.
        hideProgress();
        showDialog(getString(R.string.app_name), getString(R.string.txt_create_fav));

    }


    /**
     * Presenter messages about choosing a product are shown in a plain dialog.
     */
    @Override
    public void selectProduct(String message) {
        showDialog(getString(R.string.app_name), message);
    }

    /**
     * @param isBuyIn          add buy in or add to card
     * @param productDetailID  product detail ID
     * @param quantityValue    quantity value
     * @param unitID           unit id
     * @param price            price
     * @param stockQuantity    stock quantity value
     * @param dynamicQuantity: UOM Pack Quantity
     */
    private void addItemToCart(boolean isBuyIn, final Integer productDetailID, final float quantityValue,
                               final Integer unitID, final Double price, final float stockQuantity,
                               final Float dynamicQuantity) {
        // The isBuyIn parameter hides the field of the same name; callers pass the
        // isUpcomingSpecial value from the quantity dialog. When it is true the user must confirm
        // the buy-in first, and declining hides the progress that callers showed.
        if (isBuyIn) {
            ShowBuyInProductCustomDialog(getString(R.string.app_name), getString(R.string.buy_in_message),
                    new OnAlertDialogFragmentListener() {
                        @Override
                        public void onPositiveButtonClick(int requestCode) {
                            // With backorders on, stock is compared in base units. For example, 3
                            // cartons of 12 give 36, which is above a stock of 20, so the
                            // backorder dialog offers the 20 that are available.
                            if (allFeaturesResponse.getResult().getIsBackorder()) {
                                if ((quantityValue * dynamicQuantity) > stockQuantity) {
                                    // A stock of zero or less cannot be partly filled, so the
                                    // no-stock dialog is shown and progress ends.
                                    if (stockQuantity > 0) {
                                        CommonUtils.showBackorderDialog(getActivity(), stockQuantity + "", new Callback() {
                                            @Override
                                            public void update(String value) {
                                                // Accepting the backorder converts stock back into
                                                // the chosen unit: 20 / 12 gives about 1.67 cartons.
                                                // mQuantity is updated first so the success message
                                                // shows the reduced amount.
                                                mQuantity = stockQuantity / dynamicQuantity;
                                                latestSpecialPresentor.addToCart(productDetailID, price, unitID, stockQuantity / dynamicQuantity, isRepUser);

                                            }
                                        });
                                    } else {
                                        CommonUtils.showNoStockAvailble(getActivity());
                                        hideProgressbar();
                                    }
                                } else {
                                    // Requests within stock are sent unchanged.
                                    latestSpecialPresentor.addToCart(productDetailID, price, unitID, quantityValue, isRepUser);
                                }
                            } else {
                                latestSpecialPresentor.addToCart(productDetailID, price, unitID, quantityValue, isRepUser);
                            }
                        }

                        @Override
                        public void onNegativeButtonClick(int requestCode) {
                            hideProgressbar();
                        }

                        @Override
                        public void onNeutralizeButtonClick(int requestCode) {

                        }

                        @Override
                        public void onBackPress(int requestCode) {

                        }

                        @Override
                        public void interfaceAttachError(int requestCode, String message) {

                        }
                    }, 1);
        } else {
            // Without buy-in there is no confirmation or stock check, and the quantity goes to the
            // presenter as entered.
            latestSpecialPresentor.addToCart(productDetailID, price, unitID, quantityValue, isRepUser);

        }
    }

    /**
     * @param dynamicUOMS UOM list of the product, may be null
     * @param unitId      unit id to look up
     * @return UOM Quantity, 1 if the unit is not found.
     */
    private Float getTotalUnits(List<LatestSpecialResponse.DynamicUOM> dynamicUOMS, Integer unitId) {
        // Starts at 1 so a null list or an unknown unit treats one chosen unit as one base unit,
        // which makes the backorder check compare the raw quantity.
        Float dynamicQuantity = 1.0f;
        if (dynamicUOMS != null) {
            for (int i = 0; i < dynamicUOMS.size(); i++) {
                // The first unit with a matching id wins, and its quantity per unit is returned.
                if (dynamicUOMS.get(i).getUOMID() == unitId) {
                    dynamicQuantity = dynamicUOMS.get(i).getQuantityPerUnit();
                    break;
                }

            }
        }
        return dynamicQuantity;
    }
}
