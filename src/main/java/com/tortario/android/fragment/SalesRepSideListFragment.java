/*
 * Runs a side panel of eight action buttons beside a product list held by a parent
 * SalesRepPantryListFragment: comment, price info, item availability, shipping, customer info,
 * delete order, release order and order margin. While its views are set up it registers itself
 * with the parent. The parent then pushes the selected product through sendDataPriceInfo and the
 * cart size through getCartValue, and both are cached in fields. A tap first resets every button
 * to its default look, highlights the tapped one, then opens a dialog or calls the
 * SideViewListPresentor. Dialog listeners and the SideViewInfoView callbacks from the presenter
 * restore the default look and may ask the parent to clear its item highlight. A swipe on the
 * txtSwipe handle slides the whole panel and tells the parent which way it went.
 */
package com.tortario.android.fragment;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.content.res.AppCompatResources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.dormetec.R;
import com.tortario.android.OnSwipeTouchListener;
import com.tortario.android.PresentorImpl.SideViewListPresentorImpl;
import com.tortario.android.activities.HomeActivity;
import com.tortario.android.base.BaseFragment;
import com.tortario.android.interfaces.OnAlertDialogFragmentListener;
import com.tortario.android.model.AllFeaturesResponse;
import com.tortario.android.model.GetRepCustomerResponse;
import com.tortario.android.presentor.SideViewListPresentor;
import com.tortario.android.utils.CommonUtils;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.utils.Sharedprefrences;
import com.tortario.android.utils.Utilities;
import com.tortario.android.view.ChangeSpecialPriceCallBack;
import com.tortario.android.view.CommentLineCallBack;
import com.tortario.android.view.GetCartCountValueCallBack;
import com.tortario.android.view.SalesRepPantryListCallBack;
import com.tortario.android.view.SideViewInfoView;
import com.tortario.android.view.UpdatePriceInfoCallBack;

/**
 * Serves as the View side of the presenter (SideViewInfoView) and as the parent's cart-count
 * receiver (GetCartCountValueCallBack); it must be hosted as a child of
 * SalesRepPantryListFragment, because getParentFragment() is cast to that type or to
 * SalesRepPantryListCallBack throughout.
 */
public class SalesRepSideListFragment extends BaseFragment
        implements SideViewInfoView, GetCartCountValueCallBack {

    /**
     * Root of the inflated layout; findView and translation look up the txtSwipe handle through
     * it, so it must be set before either runs.
     */
    View mSideListView;
    TextView txtCommentLine;
    TextView txtPriceInfo;
    TextView txtItemAvailablity;
    TextView txtShipping;
    TextView txtCustomerInfo;
    TextView txtDeleteOrder;
    TextView txtReleaseOrder;
    TextView txtOrderMargin;
    /**
     * Product snapshot written only by sendDataPriceInfo and read when the price-info and
     * availability dialogs open; these fields stay null until the parent sends a selection.
     */
    private Double price;
    private Float companyPrice;
    private Float selectedQtyPerUnit;
    private Float selectedCostPrice;
    private Integer selectedUom;

    private String productCode;
    /**
     * True only while the parent reports a selected product; cleared locally whenever a price or
     * availability flow ends, so the next tap shows the "select an item" hint until the parent
     * sends a selection again.
     */
    private boolean isSelectProduct;
    private SideViewListPresentor mSideViewListPresentor;
    /**
     * Customer details copied once from the HomeActivity profile in getCustomerProfileData; if the
     * activity has no profile they all stay null, including mCustomerId, which is passed to every
     * presenter call.
     */
    private String mAlphaCode;
    private String mRepCustomer;
    private String mName;
    private String mABN;
    private String mAddress1;
    private String mAddress2;
    private String mSubRub;
    private String mPinCode;
    private String mContactName;
    private String mPhoneNo1;
    private String mPhone2;
    private String mFax;
    private String mMail;
    private String mSalesManCode;
    private String mCreditLimit;
    private String mPriceCode;
    private Double mThirtyDaysBal;
    private Double mSixtyDaysBal;
    private Double mNintyDaysBal;
    private Double mOverDueBal;
    private Double mBalance;
    /**
     * Cart item count; 0 is the start value and means an empty cart, which blocks the comment,
     * delete, release and margin actions. It is replaced only by getCount and getCartValue.
     */
    private Integer count = 0;
    private Integer mCustomerId;
    private String productName;
    private Integer productID;
    /**
     * Loaded from shared preferences in findView, then replaced by whatever sendDataPriceInfo
     * passes with each product selection.
     */
    private AllFeaturesResponse allFeaturesResponse;
    /**
     * Whether the selected product is already in the cart, as reported by the parent; passed on to
     * the special-price dialog.
     */
    private boolean isInCart;

    /**
     * Sets the soft input mode on the host activity's window, not just this fragment, so the
     * window pans instead of resizing while the keyboard is up, and it stays that way after this
     * fragment leaves. The layout is inflated without a parent, so the root's layout_* attributes
     * get no parent to resolve against. The root is returned for the base class to attach.
     */
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        mSideListView = inflater.inflate(R.layout.frag_order_info, null);
        findView();
        return mSideListView;
    }

    /**
     * Wires the panel in a fixed order: view lookups, icon/font/click setup, registration with the
     * parent, presenter creation, customer caching, restoring the swipe offset, the swipe
     * listener, and finally the feature flags. The eight set(...) calls must follow the lookups,
     * since set dereferences each TextView.
     */
    private void findView() {
        txtCommentLine = (TextView) mSideListView.findViewById(R.id.txtCommentLine);
        txtPriceInfo = (TextView) mSideListView.findViewById(R.id.txtPriceInfo);
        txtItemAvailablity = (TextView) mSideListView.findViewById(R.id.txtItemAvailablity);
        txtShipping = (TextView) mSideListView.findViewById(R.id.txtShipping);
        txtCustomerInfo = (TextView) mSideListView.findViewById(R.id.txtCustomerInfo);
        txtDeleteOrder = (TextView) mSideListView.findViewById(R.id.txtDeleteOrder);
        txtReleaseOrder = (TextView) mSideListView.findViewById(R.id.txtReleaseOrder);
        txtOrderMargin = (TextView) mSideListView.findViewById(R.id.txtOrderMargin);
        set(txtCommentLine, R.drawable.ic_comment);
        set(txtPriceInfo, R.drawable.ic_price_info);
        set(txtItemAvailablity, R.drawable.ic_item_avail);
        set(txtShipping, R.drawable.ic_shipping);
        set(txtCustomerInfo, R.drawable.ic_customer_info);
        set(txtDeleteOrder, R.drawable.ic_delete_order);
        set(txtReleaseOrder, R.drawable.ic_release_order);
        set(txtOrderMargin, R.drawable.ic_order_margin);
        ((SalesRepPantryListFragment) getParentFragment()).onPriceInfoListerner(this);
        ((SalesRepPantryListFragment) getParentFragment()).onGetCartCount(this);
        ((SalesRepPantryListFragment) getParentFragment()).onSendCartIdListener(this);
        // The presenter gets this fragment as its view, so its results come back through the
        // SideViewInfoView methods below, such as getCount, showOrderMargin and noCustomerAddress.
        mSideViewListPresentor = new SideViewListPresentorImpl(getActivity(), this);
        // Casting the activity to HomeActivity means this fragment only works inside that
        // activity; a null profile just skips caching and leaves the customer fields null.
        GetRepCustomerResponse.Customer customer = ((HomeActivity) getActivity()).getCustomerProfile();
        if (customer != null)
            getCustomerProfileData(customer);
        // Reads the "Swipe" flag from the preference file named after SalesRepPantryListFragment,
        // defaulting to false. When it is set, the panel starts at the left-shifted offset used by
        // onSwipeLeft, so a fragment rebuilt after a left swipe reopens in the same position.
        if (Sharedprefrences.getInstance(getContext(),
                SalesRepPantryListFragment.class.getName()).getBoolean("Swipe", false))

            translation(-100);


        // The touch listener is on the txtSwipe handle only. Each direction tells the parent first
        // (true for left, false for right) and then animates the panel, so both move together.
        mSideListView.findViewById(R.id.txtSwipe).setOnTouchListener(new OnSwipeTouchListener(getContext()) {
            // Right swipe returns the panel to its resting x offset of 0.
            public void onSwipeRight() {
                ((SalesRepPantryListFragment) getParentFragment()).swipe(false);
                translation(0);

            }

            // Left swipe moves the panel 100 pixels to the left; -100 matches the offset restored
            // from the "Swipe" preference above.
            public void onSwipeLeft() {
                ((SalesRepPantryListFragment) getParentFragment()).swipe(true);
                translation(-100);
            }

        });
        // Feature flags are read from the "PEOPLE_PREFERENCES" store under
        // PreferenceHandler.KEY_FEATURE. The stored object is cast straight to
        // AllFeaturesResponse, and the customer-info and price dialogs receive it.
        allFeaturesResponse = (AllFeaturesResponse) Utilities.getInstance(getActivity())
                .readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_FEATURE);
    }


    /**
     * Gives one button its default end icon, the Roboto font from assets and this fragment as its
     * click listener.
     */
    private void set(TextView txt, int image) {

        // Relative compound drawables exist only from API 17 (JELLY_BEAN_MR1). On older devices
        // the button gets no icon here or in setBackgroundColor, but it keeps its font and click
        // handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            txt.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                    AppCompatResources.getDrawable(getActivity(), image), null);
        }
        // Typeface.createFromAsset builds a new Typeface on each call, so each of the eight
        // buttons loads the font file once.
        txt.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),
                "Roboto-Regular_0.ttf"));
        // Sends clicks to this fragment's onClick, where the view id picks the action.
        txt.setOnClickListener(this);
    }

    /**
     * ViewPropertyAnimator.translationX takes a pixel offset from each view's layout position, not
     * a relative step, so calling with -100 twice leaves views at -100. Example: translation(-100)
     * then translation(0) puts every button back in place.
     */
    private void translation(int x) {
        txtCommentLine.animate().translationX(x);
        txtPriceInfo.animate().translationX(x);
        txtOrderMargin.animate().translationX(x);
        txtItemAvailablity.animate().translationX(x);
        txtShipping.animate().translationX(x);
        txtDeleteOrder.animate().translationX(x);
        txtReleaseOrder.animate().translationX(x);
        txtCustomerInfo.animate().translationX(x);
        // The swipe handle moves with the buttons so it stays next to them and can be swiped back.
        mSideListView.findViewById(R.id.txtSwipe).animate().translationX(x);
    }


    /**
     * Copies the profile into plain fields so the customer-info dialog and presenter calls don't
     * need the profile object again; the balance fields are Double values taken straight from the
     * profile.
     */
    private void getCustomerProfileData(GetRepCustomerResponse.Customer customer) {
        this.mAlphaCode = customer.getAlphaCode();
        this.mRepCustomer = customer.getCustomerName();
        this.mName = customer.getFirstname();
        this.mABN = customer.getABN();
        this.mAddress1 = customer.getAddress1();
        this.mAddress2 = customer.getAddress2();
        this.mSubRub = customer.getSuburb();
        this.mPinCode = customer.getPostCode();
        this.mContactName = customer.getContactName();
        this.mPhoneNo1 = customer.getPhone1();
        this.mPhone2 = customer.getPhone2();
        this.mFax = customer.getFax();
        this.mMail = customer.getEmail();
        this.mSalesManCode = customer.getSalesmanCode();
        this.mCreditLimit = customer.getCreditLimit();
        this.mPriceCode = customer.getPriceLevel();
        this.mThirtyDaysBal = customer.getBalancePeriod1();
        this.mSixtyDaysBal = customer.getBalancePeriod2();
        this.mNintyDaysBal = customer.getBalancePeriod3();
        this.mOverDueBal = customer.getOverDueBalance();
        this.mBalance = customer.getTotalBalance();
        this.mCustomerId = customer.getCustomerID();
    }

    /**
     * Handles all eight buttons. Each case first switches the tapped button to the highlighted
     * look (white icon, login_white text, fields_background_blue). The dialog or presenter
     * callback that ends the action is then responsible for restoring the default look.
     */
    @Override
    public void onClick(View view) {
        // The base class gets the click first, then the panel's own highlight logic runs.
        super.onClick(view);
        // Resets all eight buttons before highlighting one, so at most one button shows the
        // highlighted look at a time.
        setSelect();
        switch (view.getId()) {
            // Comment line: with an empty cart (count 0) only an error dialog with the cart icon
            // appears. Otherwise the comment dialog opens for mCustomerId, and both of its
            // outcomes restore the button.
            case R.id.txtCommentLine:
                setBackgroundColor(txtCommentLine, R.drawable.ic_comment_white,
                        R.color.login_white, R.drawable.fields_background_blue);
                // The count test uses the value last stored by getCount or getCartValue; this case
                // makes no refresh call of its own.
                if (count == 0)
                    ShowSingleButtonDialog(getString(R.string.error), getString(R.string.txt_cart_empty),
                            getString(R.string.ok), R.drawable.ic_blue_cart, new OnAlertDialogFragmentListener() {
                                @Override
                                public void onPositiveButtonClick(int from) {
                                    setBackgroundColor(txtCommentLine, R.drawable.ic_comment, R.color.black,
                                            R.drawable.fields_round_background_blue);
                                }

                                @Override
                                public void onNegativeButtonClick(int from) {

                                }

                                @Override
                                public void onNeutralizeButtonClick(int from) {

                                }

                                @Override
                                public void interfaceAttachError(int value, String message) {

                                }

                                @Override
                                public void onBackPress(int from) {

                                }
                            }, 1);
                else
                    CommonUtils.addCommentsToOrderDialog(getActivity(), this, mCustomerId, new CommentLineCallBack() {
                        @Override
                        public void onSendListener(String comment, Integer customerId, boolean isOrderCompleted, boolean isOnlyComment, String poNumber) {
                            // Forwards every field the comment dialog collected (comment text,
                            // customer, completion and comment-only flags, PO number) to the
                            // presenter unchanged.
                            mSideViewListPresentor.addCustomerComment(comment, customerId, isOrderCompleted, isOnlyComment, poNumber);
                            setBackgroundColor(txtCommentLine, R.drawable.ic_comment,
                                    R.color.black, R.drawable.fields_round_background_blue);
                        }

                        @Override
                        public void onCancelListener() {
                            setBackgroundColor(txtCommentLine, R.drawable.ic_comment,
                                    R.color.black, R.drawable.fields_round_background_blue);
                        }
                    });
                break;
            // Price info: needs a product selected in the parent. The stored snapshot from
            // sendDataPriceInfo goes to the price dialog, and applying a price chains into the
            // special-price dialog.
            case R.id.txtPriceInfo:
                setBackgroundColor(txtPriceInfo, R.drawable.ic_price_info_white,
                        R.color.login_white, R.drawable.fields_background_blue);
                // Example: the parent sends isSelectProduct true for a product, so the dialog
                // opens with that product's price, company price, unit, quantity per unit and
                // cost; with false, the "select item" hint is shown instead.
                if (isSelectProduct)
                    CommonUtils.priceInformationDialog(getActivity(), price, companyPrice, productName, productID, selectedUom
                            , selectedQtyPerUnit, selectedCostPrice, this, allFeaturesResponse, new UpdatePriceInfoCallBack() {
                                @Override
                                public void onCancelListener() {
                                    // Cancelling drops the local selection and asks the parent to
                                    // clear its row highlight, so the next tap needs a fresh
                                    // selection.
                                    isSelectProduct = false;
                                    setBackgroundColor(txtPriceInfo, R.drawable.ic_price_info,
                                            R.color.black, R.drawable.fields_round_background_blue);
                                    ((SalesRepPantryListCallBack) getParentFragment()).removeSelectItemBackground();
                                }

                                // Updating only clears the parent's row highlight; the selection
                                // flag and this button's highlight stay as they are.
                                @Override
                                public void onUpdateListener() {
                                    ((SalesRepPantryListCallBack) getParentFragment()).removeSelectItemBackground();
                                }

                                // Applying a price ends the current selection right away, before
                                // the special-price dialog runs; productCode and isInCart come
                                // from the last sendDataPriceInfo.
                                @Override
                                public void onApplyListener(Integer uom, Double newPrice, Integer productId, Float qtyperUnit) {
                                    isSelectProduct = false;
                                    CommonUtils.specialPriceApplyDialog(getActivity(), productId, uom, newPrice, productCode, qtyperUnit, isInCart, new ChangeSpecialPriceCallBack() {
                                        @Override
                                        public void changePriceData(int productDetailId, int uomId, Double changedPrice, String productName, Float qtyUnit, boolean isSendPrice, boolean flage) {
                                            // Sends newPrice and qtyperUnit as captured from
                                            // onApplyListener, together with the product and unit
                                            // handed back by the special-price dialog.
                                            mSideViewListPresentor.addSpecialPrice(uomId, newPrice, productDetailId, mCustomerId, isSendPrice, qtyperUnit, flage);
                                            // Restores the price button once the special price has
                                            // been sent to the presenter.
                                            setBackgroundColor(txtPriceInfo, R.drawable.ic_price_info,
                                                    R.color.black, R.drawable.fields_round_background_blue);
                                        }

                                        // The special-price dialog ended without sending data; the
                                        // button and the parent's row highlight are both reset.
                                        @Override
                                        public void changeBackground() {
                                            setBackgroundColor(txtPriceInfo, R.drawable.ic_price_info,
                                                    R.color.black, R.drawable.fields_round_background_blue);
                                            ((SalesRepPantryListCallBack) getParentFragment()).removeSelectItemBackground();
                                        }
                                    });

                                }
                            });
                else
                    ShowSingleButtonDialog(getString(R.string.title_price_info), getString(R.string.hint_select_item),
                            getString(R.string.ok), 0, new OnAlertDialogFragmentListener() {
                                // Dismissing the hint keeps the flag false and restores the price
                                // button.
                                @Override
                                public void onPositiveButtonClick(int from) {
                                    isSelectProduct = false;
                                    setBackgroundColor(txtPriceInfo, R.drawable.ic_price_info,
                                            R.color.black, R.drawable.fields_round_background_blue);
                                }

                                @Override
                                public void onNegativeButtonClick(int from) {

                                }

                                @Override
                                public void onNeutralizeButtonClick(int from) {

                                }

                                @Override
                                public void interfaceAttachError(int value, String message) {

                                }

                                @Override
                                public void onBackPress(int from) {

                                }
                            }, 1);


                break;
            // Item availability: with a product selected, the presenter fetches warehouse stock
            // for productID and productName. Otherwise a hint dialog appears. The highlight is
            // cleared later by changeItemAvailBackgroundChange.
            case R.id.txtItemAvailablity:
                setBackgroundColor(txtItemAvailablity, R.drawable.ic_item_avail_white,
                        R.color.login_white, R.drawable.fields_background_blue);
                // Relies on the same selection flag as the price case, so finishing a price flow
                // also blocks this action until the parent sends a selection again.
                if (isSelectProduct)
                    mSideViewListPresentor.getWareHouseList(productID, productName);
                else
                    ShowSingleButtonDialog(getString(R.string.title_item_avail), getString(R.string.hint_select_item),
                            getString(R.string.ok), 0, new OnAlertDialogFragmentListener() {
                                @Override
                                public void onPositiveButtonClick(int from) {
                                    isSelectProduct = false;
                                    setBackgroundColor(txtItemAvailablity, R.drawable.ic_item_avail,
                                            R.color.black, R.drawable.fields_round_background_blue);
                                }

                                @Override
                                public void onNegativeButtonClick(int from) {

                                }

                                @Override
                                public void onNeutralizeButtonClick(int from) {

                                }

                                @Override
                                public void interfaceAttachError(int value, String message) {

                                }

                                @Override
                                public void onBackPress(int from) {

                                }
                            }, 1);

                break;
            // Shipping: asks the presenter for the customer's address. The button is reset either
            // by noCustomerAddress or by onChangeColorListerner.
            case R.id.txtShipping:
                setBackgroundColor(txtShipping, R.drawable.ic_shipping_white,
                        R.color.login_white, R.drawable.fields_background_blue);
                // mCustomerId is null here if no customer profile was cached during setup.
                mSideViewListPresentor.getAddress(mCustomerId);

                break;
            // Customer info: shows the cached profile fields and feature flags. The dialog gets
            // this fragment, and onChangeBackgroundColor restores the button.
            case R.id.txtCustomerInfo:
                setBackgroundColor(txtCustomerInfo, R.drawable.ic_customer_info_white,
                        R.color.login_white, R.drawable.fields_background_blue);
                // Argument order follows the dialog's parameter list: identity and address first,
                // then contact, salesman, credit and price level, then the period, overdue and
                // total balances.
                CommonUtils.customerProfileDialog(getActivity(), mAlphaCode, mRepCustomer,
                        mName, mABN, mAddress1, mAddress2, mSubRub, mPinCode, mContactName,
                        mPhoneNo1, mPhone2, mFax, mMail, mSalesManCode, mCreditLimit,
                        mPriceCode, mThirtyDaysBal, mSixtyDaysBal, mNintyDaysBal, mOverDueBal, mBalance, allFeaturesResponse, this);
                break;
            // Delete order: asks for a fresh cart count, then either reports an empty cart or asks
            // for confirmation before deleting.
            case R.id.txtDeleteOrder:
                setBackgroundColor(txtDeleteOrder, R.drawable.ic_delete_order_white,
                        R.color.login_white, R.drawable.fields_background_blue);
                // The refreshed count reaches this fragment through getCount, while the test below
                // reads the count field as it stands at this moment.
                mSideViewListPresentor.getCartCount(mCustomerId);
                // Empty cart: an error dialog whose OK restores the button; there is nothing to
                // delete.
                if (count == 0)
                    ShowSingleButtonDialog(getString(R.string.error), getString(R.string.hint_cart_empty),
                            getString(R.string.ok), 0, new OnAlertDialogFragmentListener() {
                                @Override
                                public void onPositiveButtonClick(int from) {
                                    setBackgroundColor(txtDeleteOrder, R.drawable.ic_delete_order,
                                            R.color.black, R.drawable.fields_round_background_blue);
                                }

                                @Override
                                public void onNegativeButtonClick(int from) {

                                }

                                @Override
                                public void onNeutralizeButtonClick(int from) {

                                }

                                @Override
                                public void interfaceAttachError(int value, String message) {

                                }

                                @Override
                                public void onBackPress(int from) {

                                }
                            }, 1);
                else
                    ShowDoubleButtonCustomDialog(getString(R.string.app_name), getString(R.string.confirm_delete_order)
                            , new OnAlertDialogFragmentListener() {
                                // Confirming deletes the saved order whose id is stored under
                                // PreferenceHandler.Existing_Cart, defaulting to 0. The success
                                // path continues in showDeleteSavedMessage, which also restores
                                // the button.
                                @Override
                                public void onPositiveButtonClick(int from) {
                                    // The cart id comes from preferences, not from sendCartId,
                                    // which only logs the id it receives.
                                    mSideViewListPresentor.deleteSavedOrder(PreferenceHandler.
                                            readInteger(getActivity(), PreferenceHandler.Existing_Cart, 0));

                                }

                                // Declining only restores the button; the cart is left untouched.
                                @Override
                                public void onNegativeButtonClick(int from) {
                                    setBackgroundColor(txtDeleteOrder, R.drawable.ic_delete_order,
                                            R.color.black, R.drawable.fields_round_background_blue);
                                }

                                @Override
                                public void onNeutralizeButtonClick(int from) {

                                }

                                @Override
                                public void interfaceAttachError(int value, String message) {

                                }

                                @Override
                                public void onBackPress(int from) {

                                }
                            }, 1);
                break;
            // Release order: with items in the cart, the activity's main container is replaced by
            // SalesRepCartFragment; otherwise an error dialog appears whose OK restores the
            // button.
            case R.id.txtReleaseOrder:
                setBackgroundColor(txtReleaseOrder, R.drawable.ic_release_order_white, R.color.login_white,
                        R.drawable.fields_background_blue);

                // Uses the last stored count, like the comment case; no refresh is requested here.
                if (count == 0)
                    ShowSingleButtonDialog(getString(R.string.error), getString(R.string.hint_cart_empty),
                            getString(R.string.ok), 0, new OnAlertDialogFragmentListener() {
                                @Override
                                public void onPositiveButtonClick(int from) {
                                    setBackgroundColor(txtReleaseOrder, R.drawable.ic_release_order,
                                            R.color.black, R.drawable.fields_round_background_blue);
                                }

                                @Override
                                public void onNegativeButtonClick(int from) {

                                }

                                @Override
                                public void onNeutralizeButtonClick(int from) {

                                }

                                @Override
                                public void interfaceAttachError(int value, String message) {

                                }

                                @Override
                                public void onBackPress(int from) {

                                }
                            }, 1);
                else
                    replaceFragment(R.id.activity_main_container_frame, new SalesRepCartFragment(),
                            SalesRepCartFragment.class.getSimpleName(), true, getActivity());
                break;
            // Order margin: an empty cart shows a cart-empty dialog with no title, otherwise the
            // presenter computes the margin for the customer. Both paths end in showOrderDialog,
            // which restores the button on OK.
            case R.id.txtOrderMargin:
                setBackgroundColor(txtOrderMargin, R.drawable.ic_order_margin_white,
                        R.color.login_white, R.drawable.fields_background_blue);
                if (count == 0)
                    showOrderDialog("", getString(R.string.cart_empty), R.drawable.ic_blue_cart);
                else
                    mSideViewListPresentor.getOrderMargin(mCustomerId);
                break;
            default:
                break;
        }
    }

    /**
     * Default look for all eight buttons: normal icon, black text, rounded blue background.
     * onClick calls this before highlighting the tapped button.
     */
    private void setSelect() {
        setBackgroundColor(txtCommentLine, R.drawable.ic_comment,
                R.color.black, R.drawable.fields_round_background_blue);
        setBackgroundColor(txtPriceInfo, R.drawable.ic_price_info,
                R.color.black, R.drawable.fields_round_background_blue);
        setBackgroundColor(txtItemAvailablity, R.drawable.ic_item_avail,
                R.color.black, R.drawable.fields_round_background_blue);
        setBackgroundColor(txtShipping, R.drawable.ic_shipping,
                R.color.black, R.drawable.fields_round_background_blue);
        setBackgroundColor(txtCustomerInfo, R.drawable.ic_customer_info,
                R.color.black, R.drawable.fields_round_background_blue);
        setBackgroundColor(txtDeleteOrder, R.drawable.ic_delete_order,
                R.color.black, R.drawable.fields_round_background_blue);
        setBackgroundColor(txtReleaseOrder, R.drawable.ic_release_order,
                R.color.black, R.drawable.fields_round_background_blue);
        setBackgroundColor(txtOrderMargin, R.drawable.ic_order_margin,
                R.color.black, R.drawable.fields_round_background_blue);
    }

    /**
     * Called by the parent when a product is selected or cleared. Every argument overwrites the
     * cached snapshot, including allFeaturesResponse read in findView, so the next price or
     * availability tap uses only the latest values.
     */
    @Override
    public void sendDataPriceInfo(Double price, Float companyPrice, String productName, Integer productID
            , int uom, Float selectedQtyPerUnit, boolean isSelectProduct, String productCode, Float selectedCostPrice, AllFeaturesResponse allFeaturesResponse, Boolean inCart) {
        this.price = price;
        this.companyPrice = companyPrice;
        this.isSelectProduct = isSelectProduct;
        this.productName = productName;
        this.productID = productID;
        this.selectedUom = uom;
        this.productCode = productCode;
        this.allFeaturesResponse = allFeaturesResponse;
        this.selectedQtyPerUnit = selectedQtyPerUnit;
        this.selectedCostPrice = selectedCostPrice;
        this.isInCart = inCart;
    }

    /**
     * Presenter message path; shows the message as a toast and resets the comment button, which is
     * the button this reset targets.
     */
    @Override
    public void showMessage(String message) {
        showToast(message, 1);
        setBackgroundColor(txtCommentLine, R.drawable.ic_comment, R.color.black,
                R.drawable.fields_round_background_blue);
    }

    @Override
    public void setErrorMessage(String error) {

    }

    @Override
    public void goNext() {

    }

    /**
     * Progress calls from the presenter go straight to the base fragment's progress bar.
     */
    @Override
    public void showProgress() {
        showProgressbar();
    }

    @Override
    public void hideProgress() {
        hideProgressbar();
    }

    /**
     * The presenter found no address: the shipping button is reset and a fixed "no address" string
     * is shown. The message argument is not displayed.
     */
    @Override
    public void noCustomerAddress(String message) {
        setBackgroundColor(txtShipping, R.drawable.ic_shipping, R.color.black,
                R.drawable.fields_round_background_blue);
        showToast(getString(R.string.no_address), 1);
    }

    /**
     * Logs the cart id at error level under tag "cr"; no field is updated.
     */
    @Override
    public void sendCartId(int id) {
        Log.e("cr", String.valueOf(id));

    }

    /**
     * Success path after deleteSavedOrder. Resetting Existing_Cart to 0 means a later delete finds
     * no saved cart id. Then the count is refreshed, the shown count is cleared, and the parent is
     * told an order was deleted. Last, the button, the selection flag and the parent's row
     * highlight are all reset.
     */
    @Override
    public void showDeleteSavedMessage(String message) {
        // Must run before the next delete reads Existing_Cart, so the old cart id is not sent
        // again.
        PreferenceHandler.writeInteger(getActivity(), PreferenceHandler.Existing_Cart, 0);
        showToast(getString(R.string.msg_order_delete), 1);
        // The presenter's answer comes back through getCount, which updates count and the cart
        // badge.
        mSideViewListPresentor.getCartCount(mCustomerId);
        salesRepClearCountValue();
        ((SalesRepPantryListCallBack) getParentFragment()).deleteOrder();
        setBackgroundColor(txtDeleteOrder, R.drawable.ic_delete_order, R.color.black,
                R.drawable.fields_round_background_blue);
        isSelectProduct = false;
        ((SalesRepPantryListCallBack) getParentFragment()).removeSelectItemBackground();

    }

    /**
     * Presenter result: stores the count that the empty-cart checks in onClick read, and passes
     * the count and total balance to the base class's cart display.
     */
    @Override
    public void getCount(Integer count, Double totalBalance) {
        this.count = count;
        salesRepCartCount(count, totalBalance);
    }

    /**
     * Shows the margin as a percentage, e.g. a rounded value of 12.5 gives the your_order_margin
     * text followed by " 12.5%".
     */
    @Override
    public void showOrderMargin(double value) {
        String title = getString(R.string.txt_order_margin_value);
        // Any exception from rounding or building the message falls back to the same dialog with
        // "NAN" in place of the number, so a dialog still appears and the margin button can be
        // reset.
        try {
            showOrderDialog(title,
                    getString(R.string.your_order_margin) + " " + Utilities.round(value) + "%", 0);
        } catch (Exception e) {
            e.printStackTrace();
            showOrderDialog(title,
                    getString(R.string.your_order_margin) + " " + "NAN", 0);
        }
    }

    /**
     * Forwarded to the parent so its list can show the price change applied through the presenter.
     */
    @Override
    public void changeProductPrice() {
        ((SalesRepPantryListCallBack) getParentFragment()).setUpdatedPrice();
    }

    /**
     * Resets only the comment button's look.
     */
    @Override
    public void changeBackgroundColor() {
        setBackgroundColor(txtCommentLine, R.drawable.ic_comment, R.color.black,
                R.drawable.fields_round_background_blue);
    }

    /**
     * Customer-info dialog closed; resets only that button.
     */
    @Override
    public void onChangeBackgroundColor() {
        setBackgroundColor(txtCustomerInfo, R.drawable.ic_customer_info, R.color.black,
                R.drawable.fields_round_background_blue);
    }

    /**
     * Shipping dialog closed; resets only the shipping button.
     */
    @Override
    public void onChangeColorListerner() {
        setBackgroundColor(txtShipping, R.drawable.ic_shipping, R.color.black,
                R.drawable.fields_round_background_blue);
    }

    /**
     * Ends the availability flow the same way a cancelled price flow ends: the selection is
     * dropped, the button is reset and the parent clears its row highlight.
     */
    @Override
    public void changeItemAvailBackgroundChange() {
        isSelectProduct = false;
        setBackgroundColor(txtItemAvailablity, R.drawable.ic_item_avail, R.color.black,
                R.drawable.fields_round_background_blue);
        ((SalesRepPantryListCallBack) getParentFragment()).removeSelectItemBackground();
    }

    /**
     * Parent-side count update without a balance; it overwrites the same field that getCount sets,
     * so the newer call wins.
     */
    @Override
    public void getCartValue(Integer count) {
        this.count = count;
    }

    /**
     * Single-button dialog shared by the margin and empty-cart-margin paths; OK always restores
     * the order-margin button, whatever title or message was shown.
     */
    private void showOrderDialog(String title, String message, int image) {
        ShowSingleButtonDialog(title, message, getString(R.string.ok), image, new OnAlertDialogFragmentListener() {
            @Override
            public void onPositiveButtonClick(int from) {
                setBackgroundColor(txtOrderMargin, R.drawable.ic_order_margin, R.color.black
                        , R.drawable.fields_round_background_blue);

            }

            @Override
            public void onNegativeButtonClick(int from) {

            }

            @Override
            public void onNeutralizeButtonClick(int from) {

            }

            @Override
            public void interfaceAttachError(int value, String message) {

            }

            @Override
            public void onBackPress(int from) {

            }
        }, 1);
    }

    /**
     * Applies one of the panel's two button looks, despite the name: the backgroundColor argument
     * is a drawable resource and textColor is a color resource id.
     */
    private void setBackgroundColor(TextView textView, int image, int textColor, int backgroundColor) {
        // The background is replaced with the given drawable resource, so any earlier background
        // on the view is dropped.
        textView.setBackgroundResource(backgroundColor);
        textView.setTextColor(ContextCompat.getColor(getActivity(), textColor));
        Drawable img = AppCompatResources.getDrawable(getActivity(), image);
        // The end icon is changed only on API 17 and above, matching set; on older devices just
        // the background and text color change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, img, null);
        }
    }


}
