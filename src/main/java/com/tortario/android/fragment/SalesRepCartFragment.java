/*
 * Shows a sales rep's cart for the customer held by HomeActivity, with header details from
 * preferences and the customer profile, the presenter's list of cart items, the order value, an
 * optional margin and an order comment. setContentView inflates the layout and findViews wires it
 * up. findViews then either sends an update for an item handed back in the arguments or asks the
 * presenter for the whole cart. The presenter answers through the SalesRepCartView callbacks,
 * which fill the adapter, totals and counts. Those callbacks also drive placing an order: PO
 * number dialog, address lookup, buy-in product confirmation, delivery-date confirmation, then
 * placeOrder with the last known location. Quantity edits all pass through updateCartItem, which
 * caps them at available stock when backorder checking is switched on.
 */
package com.tortario.android.fragment;

import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dormetec.R;
import com.tortario.android.PresentorImpl.SalesRepCartPresentorImpl;
import com.tortario.android.activities.HomeActivity;
import com.tortario.android.adapters.SalesRepCartAdapter;
import com.tortario.android.base.BaseFragment;
import com.tortario.android.interfaces.OnAlertDialogFragmentListener;
import com.tortario.android.location.CustomLocationListener;
import com.tortario.android.location.LocationUtilClass;
import com.tortario.android.model.AllFeaturesResponse;
import com.tortario.android.model.GetCustomerCommentResponse;
import com.tortario.android.model.GetProductListResponse;
import com.tortario.android.model.GetRepCustomerResponse;
import com.tortario.android.model.GetTempCartItemsResponse;
import com.tortario.android.presentor.SalesRepCartPresentor;
import com.tortario.android.utils.CommonUtils;
import com.tortario.android.utils.Constants;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.utils.Utilities;
import com.tortario.android.view.Callback;
import com.tortario.android.view.CallbackOrderNumber;
import com.tortario.android.view.PlaceOrderCallBack;
import com.tortario.android.view.QuantityCallBack;
import com.tortario.android.view.SalesRepCartView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements CustomLocationListener so the latest fix is kept in location and sent with the order;
 * location stays null until a fix arrives, and also when updates are never started for the user
 * type equal to Constants.KEY_ROLE.
 */
public class SalesRepCartFragment extends BaseFragment implements SalesRepCartView, CustomLocationListener {

    /**
     * Root of the inflated layout; findViews looks up every child view from it, so it must be
     * assigned before findViews runs.
     */
    private View mCartView;
    private SalesRepCartPresentor mSalesRepCartPresentor;
    private Button btnAddItem, btnPlaceOrder;
    private RecyclerView rvList;
    private TextView txtOrderValue, txtCustomerName, txtAccountNo, txtDeliveryDate, txtPackingSeq, txtDeliveryDay,
            txtRunNumber, txtMargin, txtNoData;
    private EditText etAddComment;
    /**
     * mCartId is the cart passed to placeOrder and is only set by getData, so it stays 0 until the
     * presenter has called getData; mCustomerId comes from the customer profile and keys every
     * presenter request for the cart, count and address.
     */
    private int mCardItemID, mCartId, mCustomerId;
    /**
     * mDeliveryDate is read once from preferences and reused in the confirmation text and the
     * order; poNumber holds the entered PO number, or an empty string when the PO dialog is
     * skipped.
     */
    private String mDeliveryDate, mCommentText, poNumber;
    private RelativeLayout rlOption;
    /**
     * A non-zero mProductId means the fragment was reopened from the arguments with one item to
     * update instead of loading the cart.
     */
    private int mProductId = 0, mProductCommentID = 0;
    private AllFeaturesResponse allFeaturesResponse;
    /**
     * commentID stays 0 until getComment runs; mAddressID is set only from a non-zero stored
     * address in goPlaceOrder, otherwise it keeps 0, which is what noAddressFound sends.
     */
    private int commentID, mAddressID = 0;
    private boolean isNoPantry;
    private int position;
    /**
     * Names handed over by setAdapter; when the list is non-empty, every place-order path first
     * shows them in the buy-in dialog.
     */
    private ArrayList<String> productName = null;
    /**
     * The item last stored by the quantity popup, the inline update or the reopen path; the
     * backorder callback writes the capped quantity into it.
     */
    private GetTempCartItemsResponse.CartItem cartItem;
    private SalesRepCartAdapter mSalesRepCartAdapter;
    /**
     * Item restored from the "KEY_CART_ITEM_POSITION" argument, the same key setCartProductComment
     * stores when it opens the comment screen.
     */
    private GetTempCartItemsResponse.CartItem mUpdateCartItem;
    private LocationUtilClass mLocationUtilClass;
    private Location location;
    /**
     * Set by goNext after a delete; while true, an empty reload in setNoData pops this fragment
     * off the back stack.
     */
    private boolean isDeleted = false;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ADJUST_PAN pans the window when the keyboard opens rather than resizing the layout, so
        // the comment field stays in view.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        mCartView = inflater.inflate(R.layout.frag_salesrep_cart, null);
        findViews();
        return mCartView;
    }

    /**
     * Besides looking up views, this sets up the toolbar, reads the arguments, fills the header,
     * creates the presenter and starts the first load, so it runs once per inflated view.
     */
    private void findViews() {
        rvList = mCartView.findViewById(R.id.rvList);
        btnAddItem = mCartView.findViewById(R.id.btnAddItem);
        btnPlaceOrder = mCartView.findViewById(R.id.btnPlaceOrder);
        txtNoData = mCartView.findViewById(R.id.txtNoData);
        etAddComment = mCartView.findViewById(R.id.etAddComment);
        rlOption = mCartView.findViewById(R.id.rlOption);
        txtOrderValue = mCartView.findViewById(R.id.txtOrderValue);
        txtCustomerName = mCartView.findViewById(R.id.txtCustomerName);
        txtAccountNo = mCartView.findViewById(R.id.txtAccountNo);
        txtDeliveryDate = mCartView.findViewById(R.id.txtDeliveryDate);
        txtPackingSeq = mCartView.findViewById(R.id.txtPackingSeq);
        txtDeliveryDay = mCartView.findViewById(R.id.txtDeliveryDay);
        txtRunNumber = mCartView.findViewById(R.id.txtRunNumber);
        txtMargin = mCartView.findViewById(R.id.txtMargin);
        ((HomeActivity) getActivity()).showToolBar();
        ((HomeActivity) getActivity()).hideCopyMenuIcon();
        ((HomeActivity) getActivity()).hideMenuCartIcon();
        setHeaderTitle(getString(R.string.header_my_cart_title));
        // When there are no arguments, getArguments() is null and the exception is caught;
        // mProductId then stays 0, so the full cart is loaded instead of an item update.
        try {
            mProductCommentID = getArguments().getInt(Constants.KEY_COMMENT_PRODUCT_ID);
            mProductId = getArguments().getInt(Constants.KEY_CART_PRODUCT_ID);
            mProductCommentID = getArguments().getInt(Constants.KEY_COMMENT_PRODUCT_ID);
            mProductId = getArguments().getInt(Constants.KEY_CART_PRODUCT_ID);
            mUpdateCartItem = (GetTempCartItemsResponse.CartItem) getArguments().getSerializable("KEY_CART_ITEM_POSITION");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no customer profile, the name and account text stay unset and mCustomerId stays 0
        // for every later request.
        GetRepCustomerResponse.Customer customerData = ((HomeActivity) getActivity()).getCustomerProfile();
        getCustomerInfo(customerData);
        // These cached feature flags decide whether the margin is shown, which currency prefixes
        // the totals and whether updateCartItem applies the backorder check.
        allFeaturesResponse = (AllFeaturesResponse) Utilities.getInstance(getActivity()).readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_FEATURE);
        btnPlaceOrder.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Light_0.ttf"));
        btnAddItem.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Light_0.ttf"));
        txtOrderValue.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Medium_0.ttf"));
        mDeliveryDate = PreferenceHandler.readString(getActivity(), PreferenceHandler.KEY_REP_DELIVERY_DATE, "");
        txtDeliveryDate.setText(mDeliveryDate);
        txtPackingSeq.setText(PreferenceHandler.readString(getActivity(), PreferenceHandler.KEY_PACKING_SEQ, ""));
        txtDeliveryDay.setText(PreferenceHandler.readString(getActivity(), PreferenceHandler.KEY_REP_DELIVERY_DAY, ""));
        txtRunNumber.setText(PreferenceHandler.readString(getActivity(), PreferenceHandler.KEY_RUN_NUMBER, ""));
        // The presenter must exist before the update or load calls below, since both go through
        // it.
        mSalesRepCartPresentor = new SalesRepCartPresentorImpl(getActivity(), this);
        // The margin line shows only when the flag is present and true; a null at any level hides
        // it.
        if (allFeaturesResponse != null && allFeaturesResponse.getResult() != null &&
                allFeaturesResponse.getResult().getIsShowSalesRepMargins() != null && allFeaturesResponse.getResult().getIsShowSalesRepMargins()) {
            txtMargin.setVisibility(View.VISIBLE);
        } else {
            txtMargin.setVisibility(View.GONE);
        }
        ((HomeActivity) getActivity()).hideSearchView();
        ((HomeActivity) getActivity()).hideBarcodeMenu();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rvList.setLayoutManager(layoutManager);
        HomeActivity activity = (HomeActivity) getActivity();
        // A comment held by the activity wins over the saved text and also sets commentID;
        // otherwise only the text saved under KEY_ADD_ORDER_COMMENT is shown and commentID stays
        // 0.
        if (activity.getCustomerComment() != null) {
            getComment(activity.getCustomerComment());
        } else {
            etAddComment.setText(PreferenceHandler.readString(getActivity(), PreferenceHandler.KEY_ADD_ORDER_COMMENT, ""));
        }
        // The fragment is the click listener; onClick dispatches on the view id.
        btnPlaceOrder.setOnClickListener(this);
        btnAddItem.setOnClickListener(this);
        etAddComment.setOnClickListener(this);
        // Reopened with a product ID: only that item is sent for update; the cart list is
        // refreshed later by onUpdateCartValue once the presenter reports the change.
        if (mProductId != 0) {
            cartItem = mUpdateCartItem;
            updateCartItem(mUpdateCartItem.isBuyIn(), mUpdateCartItem.getProductID(), mUpdateCartItem.getCartItemID(), mUpdateCartItem.getCartID(),
                    mUpdateCartItem.getQuantity(), mUpdateCartItem.getUOMID(), mUpdateCartItem.getPrice(), mUpdateCartItem.getIsNoPantry(), mUpdateCartItem.isSpecial(),
                    mProductCommentID, mUpdateCartItem.getStockQuantity(), mUpdateCartItem.getDynamicUOM());
        } else {
            mSalesRepCartPresentor.getAllCartListItems(mCustomerId);
        }
        // Focusing the comment field opens GetCustomerCommentFragment with the current commentID,
        // which is 0 when no comment has been chosen.
        etAddComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (commentID != 0) {
                        Bundle bundle = new Bundle();
                        bundle.putInt(Constants.KEY_COMMENT_ID, commentID);
                        Fragment fragment = new GetCustomerCommentFragment();
                        fragment.setArguments(bundle);
                        replaceFragment(R.id.activity_main_container_frame, fragment, GetCustomerCommentFragment.class.getSimpleName(), true, getActivity());
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putInt(Constants.KEY_COMMENT_ID, commentID);
                        Fragment fragment = new GetCustomerCommentFragment();
                        fragment.setArguments(bundle);
                        replaceFragment(R.id.activity_main_container_frame, fragment, GetCustomerCommentFragment.class.getSimpleName(), true, getActivity());
                    }
                }
            }
        });
        // Rewrites the packing sequence set earlier in this method, this time with a "0" fallback.
        setCustomerInfoValue();
        // Location updates start only when the stored user type differs from Constants.KEY_ROLE;
        // for that role location stays null and placeOrder receives null.
        if (!PreferenceHandler.readString(getActivity(), PreferenceHandler.USER_TYPE, "").equals(Constants.KEY_ROLE))
            getLocationUpdates();
    }

    /**
     * Registers this fragment as the listener, so onLocationChanged receives fixes; onDestroy
     * stops the listener.
     */
    public void getLocationUpdates() {
        mLocationUtilClass = LocationUtilClass.getInstance(getActivity(), this, true);
        mLocationUtilClass.startLocationListener();
    }

    /**
     * The alpha code is trimmed for the test only, so a blank or whitespace-only code shows "N/A",
     * while a real code is shown untrimmed.
     */
    private void getCustomerInfo(GetRepCustomerResponse.Customer customerData) {
        if (customerData != null) {
            txtCustomerName.setText(customerData.getCustomerName());
            txtAccountNo.setText(customerData.getAlphaCode().trim().length() > 0 ?
                    customerData.getAlphaCode() : "N/A");
            mCustomerId = customerData.getCustomerID();
        }
    }

    /**
     * An empty stored value shows "0"; for example "" becomes "0" and "12" stays "12".
     */
    private void setCustomerInfoValue() {
        String packingSeq = PreferenceHandler.readString(getActivity(), PreferenceHandler.KEY_PACKING_SEQ, "");
        txtPackingSeq.setText(!packingSeq.equals("") ?
                PreferenceHandler.readString(getActivity(), PreferenceHandler.KEY_PACKING_SEQ, "") : "0");
    }

    /**
     * Keeps the description and id for placeOrder and for the focus handler that reopens the
     * comment screen.
     */
    private void getComment(GetCustomerCommentResponse.Result result) {
        mCommentText = result.getCommentDescription();
        commentID = result.getCommentID();
        etAddComment.setText(mCommentText);
    }


    /**
     * Takes the adapter built by the presenter along with the buy-in product names used later by
     * the place-order dialogs.
     */
    @Override
    public void setAdapter(SalesRepCartAdapter salesRepCartAdapter, Double orderValue, ArrayList<String> productName) {
        this.productName = productName;
        mSalesRepCartAdapter = salesRepCartAdapter;
        rvList.setAdapter(mSalesRepCartAdapter);
        // The total is written only while the fragment is added and visible to the user, as the
        // currency prefix followed by the formatted order value.
        if (isAdded() && getUserVisibleHint())
            txtOrderValue.setText(String.valueOf(allFeaturesResponse.getResult().getCurrency() +
                    com.tortario.android.utils.Utilities.getFormatedNumber(orderValue.toString())));
    }


    @Override
    public void hideProgress() {
        hideProgressbar();
    }

    @Override
    public void noInternet() {
        showToast(getString(R.string.no_internet), Toast.LENGTH_LONG);
    }

    @Override
    public void onConnectionFailed() {

    }

    @Override
    public void showProgress() {
        showProgressbar();
    }

    /**
     * Hides the options area and shows the no-data text; if this empty result follows a delete,
     * the screen is also popped.
     */
    @Override
    public void setNoData(String message) {
        rlOption.setVisibility(View.GONE);
        txtNoData.setVisibility(View.VISIBLE);
        if (isDeleted) {
            popBackStack(getContext(), SalesRepCartFragment.class.getSimpleName());
        }
    }

    /**
     * Forwards the adapter's delete request to the presenter, which does the actual removal;
     * goNext is the follow-up that reloads.
     */
    @Override
    public void deleteItem(Integer cartItemID) {
        mSalesRepCartPresentor.deleteCartProduct(cartItemID);
    }

    @Override
    public void showMessage(String message) {
        hideProgress();
        showToast(message, Toast.LENGTH_LONG);
    }

    /**
     * Marks the delete so an empty reload leaves the screen, then refreshes the list and count and
     * clears the count value kept by the base fragment.
     */
    @Override
    public void goNext() {
        isDeleted = true;
        mSalesRepCartPresentor.getAllCartListItems(mCustomerId);
        mSalesRepCartPresentor.getCartCount(mCustomerId);
        salesRepClearCountValue();
    }

    @Override
    public void setErrorMessage(String message) {
        hideProgress();
        showToast(message, Toast.LENGTH_LONG);
    }

    /**
     * Passes the count and value to the base fragment's cart badge, then refreshes the order total
     * under the same added-and-visible condition as setAdapter.
     */
    @Override
    public void getCount(Integer count, Double cartValue) {
        salesRepCartCount(count, cartValue);
        if (isAdded() && getUserVisibleHint())
            txtOrderValue.setText(String.valueOf(String.valueOf(allFeaturesResponse.getResult().getCurrency() +
                    com.tortario.android.utils.Utilities.getFormatedNumber(cartValue.toString()))));
    }

    /**
     * Stores the item and position, then opens the quantity dialog; on confirm the amount is
     * quantity times price, e.g. 3 × 2.5 = 7.5, the update is sent and the adapter row is
     * refreshed at that position before any reload.
     */
    @Override
    public void showCartQuantityPopUp(GetTempCartItemsResponse.CartItem item,
                                      Integer unitId, Double price, int adapterPosition, boolean isNoPantry, Boolean isSpecial) {
        cartItem = item;
        position = adapterPosition;
        CommonUtils.quantityValueDialog(getActivity(), adapterPosition, null, item, price, unitId,
                null, 0F, null, null, isNoPantry, false,
                isSpecial, null, null, false, PreferenceHandler.readString(getActivity(),
                        PreferenceHandler.USER_TYPE, ""), false, new QuantityCallBack() {
                    @Override
                    public void setValue(Integer postion, GetProductListResponse.Product product,
                                         GetTempCartItemsResponse.CartItem cartItem, Integer uomid,
                                         Double price, float quantity, Integer comment, boolean isPantry, Boolean isSpecial, boolean addCancel, boolean isNoPantry, boolean itemWindow) {
                        cartItem.setAmount(((double) quantity * price));
                        updateCartItem(cartItem.isBuyIn(), cartItem.getProductID(), cartItem.getCartItemID(),
                                cartItem.getCartID(), quantity, uomid, price, isPantry, isSpecial, cartItem.getProdCommentID(),
                                cartItem.getStockQuantity(), cartItem.getDynamicUOM());
                        mSalesRepCartAdapter.notifyQuantityChanged(postion, cartItem);

                    }
                });
    }

    /**
     * Inline quantity change from the adapter; cartItem and position are stored first so the
     * backorder callback can update the same item.
     */
    @Override
    public void updateCartProductItem(GetTempCartItemsResponse.CartItem item, float quantityText,
                                      Integer uomid, Double price, boolean isPantry, int index, Boolean isSpecial) {
        cartItem = item;
        position = index;
        updateCartItem(item.isBuyIn(), item.getProductID(), item.getCartItemID(), item.getCartID(),
                quantityText, uomid, price, isPantry, isSpecial, item.getProdCommentID(), item.getStockQuantity(), item.getDynamicUOM());
    }


    /**
     * One-button dialog after a placed order; pressing OK clears the cart state and goes to the
     * pantry list, and the other callbacks do nothing.
     */
    @Override
    public void showDialogPlaceOrder(String message) {
        ShowSingleButtonDialog(getString(R.string.app_name), message, getString(R.string.ok), 0, new OnAlertDialogFragmentListener() {
            @Override
            public void onPositiveButtonClick(int requestCode) {
                goDefaultPantryList();
            }

            @Override
            public void interfaceAttachError(int requestCode, String message) {

            }

            @Override
            public void onNegativeButtonClick(int requestCode) {

            }

            @Override
            public void onNeutralizeButtonClick(int requestCode) {

            }

            @Override
            public void onBackPress(int requestCode) {

            }
        }, 1);
    }

    /**
     * Records the cart and item ids; mCartId is the cart id later sent with placeOrder.
     */
    @Override
    public void getData(GetTempCartItemsResponse.CartItem cartItem) {
        mCardItemID = cartItem.getCartItemID();
        mCartId = cartItem.getCartID();
    }

    /**
     * Hands the per-item values to the presenter for summing; its text reply arrives in
     * updateCartValueText, which does nothing here.
     */
    @Override
    public void updateCartValue( ArrayList<Double> cartValue) {
        mSalesRepCartPresentor.calculateCartValueText(cartValue);
    }

    @Override
    public void updateCartValueText(String cartValue) {

    }

    /**
     * With buy-in products, the order continues only if the user confirms the dialog listing them;
     * with an empty list, it goes straight to the delivery-date confirmation.
     */
    @Override
    public void showConfiramationDiloag(final long addressID) {
        if (productName.size() > 0) {
            CommonUtils.butInProductDialog(getActivity(), productName, new PlaceOrderCallBack() {
                @Override
                public void placeOrder() {
                    goOrderPlace(addressID, poNumber);
                }
            });
        } else {
            goOrderPlace(addressID, poNumber);
        }
    }

    /**
     * Final confirmation showing the parsed delivery date; only the positive button places the
     * order, sending cart, date, comment, PO number, customer, address and last location, and
     * every other button leaves the cart untouched.
     */
    private void goOrderPlace(long addressID, final String poNumber) {
        ShowDoubleButtonCustomDialog(getString(R.string.app_name), getString(R.string.confirmation_msg) +
                " " + Utilities.getInstance(getContext()).parseDate(mDeliveryDate) + " ?", new OnAlertDialogFragmentListener() {
            @Override
            public void onPositiveButtonClick(int requestCode) {
                mSalesRepCartPresentor.placeOrder(mCartId, mDeliveryDate,
                        commentID, mCommentText, poNumber, mCustomerId, addressID, location);
            }

            @Override
            public void interfaceAttachError(int requestCode, String message) {

            }

            @Override
            public void onNegativeButtonClick(int requestCode) {

            }

            @Override
            public void onNeutralizeButtonClick(int requestCode) {

            }

            @Override
            public void onBackPress(int requestCode) {

            }
        }, 1);
    }

    /**
     * Same buy-in check as showConfiramationDiloag, but with the address id supplied by the
     * presenter.
     */
    @Override
    public void noUserAddress(final Integer addressId) {
        if (productName.size() > 0) {
            CommonUtils.butInProductDialog(getActivity(), productName, new PlaceOrderCallBack() {
                @Override
                public void placeOrder() {
                    goOrderPlace(addressId,poNumber);
                }
            });
        } else { goOrderPlace(addressId,poNumber);}
    }

    /**
     * After an item update, reloads both the count and the list so the totals and rows match the
     * server.
     */
    @Override
    public void onUpdateCartValue(Double cartValue) {
        mSalesRepCartPresentor.getCartCount(mCustomerId);
        mSalesRepCartPresentor.getAllCartListItems(mCustomerId);
    }

    /**
     * Reached after the presenter finds no address; mAddressID is still 0 here because
     * goPlaceOrder only asks the presenter when the stored address is 0.
     */
    @Override
    public void noAddressFound() {
        if (productName.size() > 0) {
            CommonUtils.butInProductDialog(getActivity(), productName, new PlaceOrderCallBack() {
                @Override
                public void placeOrder() {
                    goOrderPlace(mAddressID,poNumber);
                }
            });
        } else {
            goOrderPlace(mAddressID,poNumber);
        }
    }



    /**
     * Opens the product comment screen; both branches pass the item under the key findViews reads
     * back, and they differ only in KEY_SAVE_PRODUCT_COMMENT_ID, which is 0 when orderID is 0 and
     * orderID otherwise.
     */
    @Override
    public void setCartProductComment(Integer prodCommentID, String prodComment, int orderID, GetTempCartItemsResponse.CartItem cartItemData) {
        if (orderID == 0) {
            Bundle bundle = new Bundle();
            bundle.putInt(Constants.KEY_CART_PRODUCT_ID, prodCommentID);
            bundle.putString(Constants.KEY_CART_PRODUCT_NAME, prodComment);
            bundle.putInt(Constants.KEY_SAVE_PRODUCT_COMMENT_ID, 0);
            bundle.putInt(Constants.ORDER_ID, 0);
            bundle.putSerializable("KEY_CART_ITEM_POSITION", cartItemData);
            bundle.putBoolean("KEY_IS_NO_PANTRY", isNoPantry);
            Fragment fragment = new GetCustomerCommentFragment();
            fragment.setArguments(bundle);
            replaceFragment(R.id.activity_main_container_frame, fragment, GetCustomerCommentFragment.class.getSimpleName(), true, getActivity());
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt(Constants.KEY_CART_PRODUCT_ID, prodCommentID);
            bundle.putString(Constants.KEY_CART_PRODUCT_NAME, prodComment);
            bundle.putInt(Constants.KEY_SAVE_PRODUCT_COMMENT_ID, orderID);
            bundle.putInt(Constants.ORDER_ID, 0);
            bundle.putBoolean("KEY_IS_NO_PANTRY", isNoPantry);
            bundle.putSerializable("KEY_CART_ITEM_POSITION", cartItemData);
            Fragment fragment = new GetCustomerCommentFragment();
            fragment.setArguments(bundle);
            replaceFragment(R.id.activity_main_container_frame, fragment, GetCustomerCommentFragment.class.getSimpleName(), true, getActivity());
        }

    }

    /**
     * Builds "margin label + percentage": the label in the primary colour, the rounded percentage
     * in swipleft when above 0, and red_bright otherwise, so exactly 0 shows as red.
     */
    @Override
    public void showOrderMargin(double orderMargin) {
        if (allFeaturesResponse != null && allFeaturesResponse.getResult() != null &&
                allFeaturesResponse.getResult().getIsShowSalesRepMargins() != null && allFeaturesResponse.getResult().getIsShowSalesRepMargins()) {
            String marginText = getActivity().getString(R.string.margin) + " ";
            Spannable mMargin = new SpannableString(marginText);
            mMargin.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.colorPrimary)), 0, mMargin.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            txtMargin.setText(mMargin);
            String percentageMrg = Utilities.round(orderMargin) + "%";
            Spannable percentage = new SpannableString(percentageMrg);
            percentage.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), orderMargin > 0 ? R.color.swipleft : R.color.red_bright)), 0, percentage.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            percentage.setSpan(new StyleSpan(Typeface.NORMAL), 0, percentage.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            txtMargin.append(percentage);
        }
    }

    /**
     * Clears the count, the saved comment and the activity's comment before switching to the
     * pantry list, so the next order starts without them.
     */
    private void goDefaultPantryList() {
        salesRepClearCountValue();
        PreferenceHandler.removeKey(getActivity(), PreferenceHandler.KEY_ADD_ORDER_COMMENT);
        ((HomeActivity) getActivity()).clearCustomerComment();
        replaceFragment(R.id.activity_main_container_frame, new SalesRepPantryListFragment(),
                SalesRepPantryListFragment.class.getSimpleName(), false, getActivity());
    }

    @Override
    public void onClick(View view) {
        // The base fragment handles its own clicks first; this switch only adds the two buttons.
        super.onClick(view);
        switch (view.getId()) {
            // Returns to the pantry list without clearing the comment or count, unlike
            // goDefaultPantryList after an order.
            case R.id.btnAddItem:
                replaceFragment(R.id.activity_main_container_frame, new SalesRepPantryListFragment(),
                        SalesRepPantryListFragment.class.getSimpleName(), false, getActivity());

                break;
            case R.id.btnPlaceOrder:
                poNumberDialog();
                break;
        }
    }

    /**
     * Both outcomes continue the order: an entered PO number, or an empty string on skip.
     */
    private void poNumberDialog() {
        CommonUtils.showPurchaceOrderDialog(getActivity(), new CallbackOrderNumber() {
            @Override
            public void update(String PONumber) {
                goPlaceOrder(PONumber);
            }

            @Override
            public void skip() {
                goPlaceOrder("");
            }
        });
    }

    /**
     * A non-zero stored address goes straight to confirmation; 0 asks the presenter to look up the
     * customer's address, and the address callbacks above handle its reply.
     */
    private void goPlaceOrder(String PONumber) {
        poNumber = PONumber;
        Long address = PreferenceHandler.readLong(getActivity(), PreferenceHandler.KEY_ADDRESSS, 0);
        if (address != 0) {
            // Reads the stored long again and narrows it to int for mAddressID.
            mAddressID = (int) PreferenceHandler.readLong(getActivity(), PreferenceHandler.KEY_ADDRESSS, 0);
            showConfirmDialog();
        } else {
            mSalesRepCartPresentor.getAddress(mCustomerId);
        }
    }

    private void showConfirmDialog() {
        // As for an address picked here: the buy-in question, then the order with the PO number.
        showConfiramationDiloag(mAddressID);
    }

    /**
     * With backorder checking on, quantity is converted to base units and compared with stock;
     * e.g. 2 of a unit holding 12 is 24, so stock 30 sends 2 unchanged, stock 18 offers 18 and on
     * accept sends 18 / 12 = 1.5, and stock 0 only shows the no-stock notice and sends nothing.
     */
    private void updateCartItem(boolean bool, Integer productID, int cartItemID, int cartID, float quantity,
                                Integer unitID, Double price, boolean isSelectPantry, Boolean isSpecial, int mProductCommentID, Double stockQuantity, List<GetTempCartItemsResponse.DynamicUOM> dynamicUOM) {
        if (allFeaturesResponse.getResult().getIsBackorder()) {
            // getTotalUnits returns 1.0 when the unit is not listed, so the quantity is then
            // compared with stock directly.
            double curQtyordered = quantity * (double) getTotalUnits(dynamicUOM, unitID);
            if (curQtyordered > stockQuantity) {
                if (stockQuantity > 0) {
                    CommonUtils.showBackorderDialog(getActivity(), "" + stockQuantity, new Callback() {
                        @Override
                        public void update(String message) {
                            // The capped quantity goes to the field cartItem, the item last stored
                            // by the popup or update callbacks or the reopened item, not to a
                            // parameter.
                            cartItem.setQuantity(Float.parseFloat("" + stockQuantity / getTotalUnits(dynamicUOM, unitID)));
                            // The capped quantity is computed in float from the stock and
                            // units-per-unit, e.g. 18f / 12f = 1.5.
                            mSalesRepCartPresentor.updateCartValue(productID, cartItemID,
                                    cartID, Float.parseFloat("" + stockQuantity) / Float.parseFloat("" + getTotalUnits(dynamicUOM, unitID)), unitID, price, isSelectPantry, isSpecial, mProductCommentID);

                        }
                    });
                } else {
                    CommonUtils.showNoStockAvailble(getActivity());
                }
            } else {
                mSalesRepCartPresentor.updateCartValue(productID, cartItemID,
                        cartID, quantity, unitID, price, isSelectPantry, isSpecial, mProductCommentID);

            }
        } else {
            mSalesRepCartPresentor.updateCartValue(productID, cartItemID,
                    cartID, quantity, unitID, price, isSelectPantry, isSpecial, mProductCommentID);

        }
    }

    /**
     * Linear search over the item's units for unitID, returning the first match's quantity per
     * unit; a null list or no match gives 1.0.
     */
    private Double getTotalUnits(List<GetTempCartItemsResponse.DynamicUOM> dynamicUoms, Integer unitID) {
        double quantityTotal = 1.0;
        if (dynamicUoms != null) {
            for (int i = 0; i < dynamicUoms.size(); i++) {
                if (dynamicUoms.get(i).getUOMID() == unitID)
                    return dynamicUoms.get(i).getQuantityPerUnit();

            }
        }

        return quantityTotal;
    }

    /**
     * Keeps only the latest fix, replacing it on every callback; placeOrder reads whatever is
     * stored when the user confirms.
     */
    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
    }

    /**
     * The listener is stopped only if getLocationUpdates created it.
     */
    @Override
    public void onDestroy() {
        if (mLocationUtilClass != null)
            mLocationUtilClass.stopLocationListener();
        super.onDestroy();
    }
}
