/*
 * Runs the cart screen. It reads the fragment arguments and the cached feature flags, asks a
 * MyCartPresentor for the cart lines and the cart count, and draws whatever the presenter sends
 * back through the MyCartView callbacks. A quantity edit passes through minimum and maximum order
 * checks, an on-hold customer check and a stock backorder check before the presenter updates a
 * line. Placing an order walks a chain of dialogs: delivery date, freight, purchase order number,
 * address, buy-in products and a final confirmation. Answers along the way are kept in fields that
 * the closing placeOrder call reads, and the latest location fix is sent with it.
 */
package com.tortario.android.fragment;

import android.app.Activity;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dormetec.R;
import com.tortario.android.PresentorImpl.MyCartPresentorImpl;
import com.tortario.android.activities.MainActivity;
import com.tortario.android.adapters.GetAllCartItemsListAdapter;
import com.tortario.android.base.BaseFragment;
import com.tortario.android.interfaces.OnAlertDialogFragmentListener;
import com.tortario.android.location.CustomLocationListener;
import com.tortario.android.location.LocationUtilClass;
import com.tortario.android.model.AllFeaturesResponse;
import com.tortario.android.model.GetCustomerAddressesResponse;
import com.tortario.android.model.GetCustomerCommentResponse;
import com.tortario.android.model.GetCustomerFeatureResponse;
import com.tortario.android.model.GetProductListResponse;
import com.tortario.android.model.GetTempCartItemsResponse;
import com.tortario.android.presentor.MyCartPresentor;
import com.tortario.android.utils.CommonUtils;
import com.tortario.android.utils.Constants;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.utils.Utilities;
import com.tortario.android.view.AddToCartCallBack;
import com.tortario.android.view.Callback;
import com.tortario.android.view.CallbackOrderNumber;
import com.tortario.android.view.DatePickerDialogCallBack;
import com.tortario.android.view.MyCartView;
import com.tortario.android.view.PlaceOrderCallBack;
import com.tortario.android.view.QuantityCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields are shared between the click handlers and the presenter callbacks. Most are filled by
 * one callback and read later, when an order is placed or saved. Their values therefore depend on
 * which callbacks have already arrived, and a maintainer adding a new entry point must check that
 * the fields it reads have been set by then.
 */
public class MyCartFragment extends BaseFragment implements MyCartView, DatePickerDialogCallBack, CustomLocationListener {
    private View mMyCartView;
    private MyCartPresentor myCartPresentor;
    private RecyclerView rvList;
    private EditText etAddComment;
    private TextView txtCartValue, txtNoData, txtPrice;
    private Button btnAddItem, btnPlaceOrder, btnSaveOrder;
    /**
     * Id of the order-level customer comment, taken from MainActivity in getComment. It stays null
     * when no comment exists, and that null decides whether the comment screen opens to edit an
     * existing comment or to create a new one.
     */
    private Integer commentID;
    private Activity mActivity;
    private String userType;
    private boolean isRepUser;
    private String mCommentText;
    private Integer mProductCommentID;
    /**
     * Order id from the arguments, passed to every getAllCartListItems call. It falls back to 0
     * when reading the arguments throws.
     */
    private Integer mOrderID = 0;
    /**
     * Set only when returning from a product comment. A non-zero value makes intializeUi update
     * that cart line instead of loading the list straight away.
     */
    private int mProductId;
    /**
     * Names of buy-in products, delivered by setAdapter. When it is non-empty, every place-order
     * route shows the buy-in dialog before the confirmation.
     */
    private ArrayList<String> productName;
    /**
     * Current cart lines, aligned by position with the adapter rows. The min/max checks look up
     * results.get(position), so the list and the adapter must come from the same setAdapter call.
     */
    private List<GetTempCartItemsResponse.CartItem> results;
    private List<GetCustomerAddressesResponse.Result> result;
    /**
     * Delivery address sent with the order. It stays 0 unless showAddressDialog picks the first
     * returned address, and goPlaceOrder resets it to 0 on the single-address route.
     */
    private Integer mAddressID = 0;
    private GetAllCartItemsListAdapter getAllCartItemsListAdapter;
    /**
     * Cart total from getCartTotal. Both freight checks compare it with 150, so it must have
     * arrived before Place Order is pressed.
     */
    private Double mCartTotal;
    private long mSavedTime;
    /**
     * Becomes true only when the user accepts a freight dialog. It is passed to placeOrder, and
     * nothing in this class sets it back to false.
     */
    private boolean isFreightCharges = false;
    /**
     * mUpdateCartItem is the line handed back from the product comment screen. It is replayed in
     * intializeUi and its quantity is corrected when a backorder is accepted.
     */
    private GetTempCartItemsResponse.CartItem getCartItem, mUpdateCartItem;
    private Float volume = 0f;
    private GetCustomerFeatureResponse customerFeatures;
    /**
     * Marks that the last list reload followed a delete, so that setNoData can leave the screen
     * once the cart has become empty.
     */
    private boolean isDeleted = false;
    private RelativeLayout rlOption;
    private AllFeaturesResponse allFeaturesResponse;
    private LocationUtilClass mLocationUtilClass;
    /**
     * Latest fix from onLocationChanged, sent with placeOrder. It stays null if no fix has
     * arrived, or if updates were never started for this user type.
     */
    private Location location;
    private TextInputLayout textInputAddComment;
    /**
     * mOrderDate and mCardID are copied from the cart item in getData. Both the save-order and
     * place-order calls send them.
     */
    private String mOrderDate;
    private Integer mCardID;
    /**
     * Purchase order number chosen in poNumberDialog, or "" when the dialog is skipped or turned
     * off. goOrderPlace reads it when the order is confirmed.
     */
    private String mPoNumber;


    /**
     * Builds the view and wires it up at once, so intializeUi runs before onActivityCreated. That
     * is why intializeUi uses getActivity() and not the mActivity field.
     */
    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Adjust-pan keeps the layout from resizing when the keyboard opens over the comment
        // field.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // The view is inflated without a parent, and the base class is handed the returned view.
        mMyCartView = inflater.inflate(R.layout.frag_my_cart, null);
        intializeUi(mMyCartView);
        return mMyCartView;
    }

    /**
     * mActivity is captured here and used later by the span-building callbacks.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
    }

    /**
     * Sets up the header, reads the arguments and the user role, binds the views, applies the
     * feature flags, and then starts either a line update or a full list load. It finishes by
     * starting location updates and asking for the cart count.
     */
    private void intializeUi(View quantityView) {
        setHeaderBarTitle(getString(R.string.header_my_cart_title));
        setHeaderBarleftIcon(R.drawable.back);

        // getArguments() can be null when the screen is opened with no bundle. The exception then
        // lands in the catch with ids of 0, mProductId left at 0 and mUpdateCartItem null. Missing
        // keys in a bundle that does exist read as 0 and null without throwing.
        try {
            mProductCommentID = getArguments().getInt(Constants.KEY_COMMENT_PRODUCT_ID);
            mProductId = getArguments().getInt(Constants.KEY_CART_PRODUCT_ID);
            mOrderID = getArguments().getInt(Constants.ORDER_ID);
            mUpdateCartItem = (GetTempCartItemsResponse.CartItem) getArguments().getSerializable("KEY_CART_ITEM_POSITION");
        } catch (Exception e) {
            mOrderID = 0;
            mProductCommentID = 0;
            e.printStackTrace();
        }

        // The empty default means a missing preference counts as a rep user, because isRepUser is
        // true for every value other than Constants.KEY_ROLE.
        userType = PreferenceHandler.readString(getActivity(), PreferenceHandler.USER_TYPE, "");

        if (userType.equals(Constants.KEY_ROLE)) {
            isRepUser = false;
        } else
            isRepUser = true;


        //Find id's
        rvList = (RecyclerView) quantityView.findViewById(R.id.rvList);
        etAddComment = (EditText) quantityView.findViewById(R.id.etAddComment);
        btnAddItem = (Button) quantityView.findViewById(R.id.btnAddItem);
        btnPlaceOrder = (Button) quantityView.findViewById(R.id.btnPlaceOrder);
        txtNoData = (TextView) quantityView.findViewById(R.id.txtNoData);
        rlOption = (RelativeLayout) quantityView.findViewById(R.id.llOption);
        btnSaveOrder = (Button) quantityView.findViewById(R.id.btnSaveOrder);
        txtCartValue = (TextView) quantityView.findViewById(R.id.txtOrderValue);
        textInputAddComment = (TextInputLayout) quantityView.findViewById(R.id.textInputAddComment);
        txtPrice = (TextView) quantityView.findViewById(R.id.txtPrice);



        //Font Changes
        btnAddItem.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Light_0.ttf"));
        btnPlaceOrder.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Light_0.ttf"));
        btnSaveOrder.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Light_0.ttf"));
        textInputAddComment.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.edit_text_hint_font)));

        // All three buttons send their clicks to onClick below, which switches on the view id.
        btnPlaceOrder.setOnClickListener(this);
        btnAddItem.setOnClickListener(this);
        btnSaveOrder.setOnClickListener(this);


        // The cart screen hides the shared header actions that other screens show.
        hideRightIcon();
        hideSaveIcon();
        hideMenuCartIcon();
        hideLogoutMenu();
        hideOptionMenu() ;

        // An order comment saved earlier on MainActivity is shown in the comment field, and its id
        // is kept for editing.
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity.getCustomerComment() != null)
            getComment(mainActivity.getCustomerComment());

        // The spinner shown here is cleared by setAdapter, setNoData, showMessage or
        // setErrorMessage, whichever the presenter calls first.
        showProgress();
        // The presenter is given this fragment as its MyCartView, so every result comes back
        // through the overridden callbacks below.
        myCartPresentor = new MyCartPresentorImpl(getActivity(), this);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        rvList.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        rvList.setLayoutManager(manager);

        // The comment field acts as a button: gaining focus swaps in the comment screen and pushes
        // this screen onto the back stack.
        etAddComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // With a known commentID the comment screen receives it to edit that comment.
                // Without one it opens empty to create a comment.
                if (hasFocus) {
                    if (commentID != null) {
                        Bundle bundle = new Bundle();
                        bundle.putInt(Constants.KEY_COMMENT_ID, commentID);
                        Fragment fragment = new GetCustomerCommentFragment();
                        fragment.setArguments(bundle);
                        replaceFragment(R.id.activity_main_container_frame, fragment, GetCustomerCommentFragment.class.getSimpleName(), true, getActivity());
                    } else {
                        replaceFragment(R.id.activity_main_container_frame, new GetCustomerCommentFragment(), GetCustomerCommentFragment.class.getSimpleName(), true, getActivity());

                    }
                }
            }
        });

        // Both feature objects are read from the cached preferences and may be null if nothing was
        // stored. Most checks below test for null first.
        allFeaturesResponse = (AllFeaturesResponse) Utilities.getInstance(getActivity()).readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_FEATURE);
        customerFeatures = (GetCustomerFeatureResponse) Utilities.getInstance(getActivity()).readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_CUSTOMER_FAETURE);

        // Save Order shows only when the customer features exist and allow saving.
        btnSaveOrder.setVisibility((customerFeatures != null && customerFeatures.getResult().getCustomerFeatures().isSaveOrder())?View.VISIBLE: View.GONE);

        // When prices are hidden, the margins on the price label are removed and the label is
        // centred.
        if ( customerFeatures!=null && (!customerFeatures.getResult().getCustomerFeatures().isShowPrice())) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)txtPrice.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            txtPrice.setGravity(Gravity.CENTER);
            txtPrice.setLayoutParams(params);
        }

        // Coming back from a product comment, the stored line is pushed through updateCartItem
        // with the new comment id, so the backorder check applies here too. The full list is
        // loaded only on the other path.
        if (mProductId != 0) {
            updateCartItem(mUpdateCartItem.isBuyIn(),mUpdateCartItem.getProductID(), mUpdateCartItem.getCartItemID(), mUpdateCartItem.getCartID(), mUpdateCartItem.getQuantity(), mUpdateCartItem.getUOMID(),
                    mUpdateCartItem.getPrice(), mUpdateCartItem.isSpecial(),mProductCommentID, mUpdateCartItem.getStockQuantity() ,mUpdateCartItem.getDynamicUOM());
        } else {
            myCartPresentor.getAllCartListItems(mOrderID, isRepUser);
        }

        // Uses the same role test as isRepUser, so location updates start only for rep users.
        if(!PreferenceHandler.readString(getActivity(), PreferenceHandler.USER_TYPE, "").equals(Constants.KEY_ROLE))
        getLocationUpdates();
        // The count request is independent of the list request. Its answer arrives in getCount.
        myCartPresentor.getCartCount(isRepUser);
    }


   /**
    * Starts the shared location helper with this fragment as listener, so fixes come back through
    * onLocationChanged.
    */
   public void getLocationUpdates(){
       mLocationUtilClass = LocationUtilClass.getInstance(getActivity(), this, true);
       mLocationUtilClass.startLocationListener();
   }

    /**
     * Keeps the comment text and id for saving and placing orders, and shows the text in the
     * comment field.
     */
    private void getComment(GetCustomerCommentResponse.Result data) {
        mCommentText = data.getCommentDescription();
        commentID = data.getCommentID();
        etAddComment.setText(mCommentText);
    }

    /**
     * Handles the three buttons. Add Item opens a product source, Place Order starts the dialog
     * chain, and Save Order goes straight to the presenter.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // Product search is checked before the pantry list, and the favourites list is the
            // fallback when neither flag is set or the features are missing.
            case R.id.btnAddItem: {
                if (customerFeatures != null && customerFeatures.getResult().getCustomerFeatures().isSearchProduct())
                    replaceFragment(R.id.activity_main_container_frame, new CategoriesFragment(), CategoriesFragment.class.getSimpleName(), false, getActivity());
                else if (customerFeatures != null && customerFeatures.getResult().getCustomerFeatures().isPantryList())
                    replaceFragment(R.id.activity_main_container_frame, new PantryListFragment(), PantryListFragment.class.getSimpleName(), false, getActivity());
                else
                    replaceFragment(R.id.activity_main_container_frame, new FavouriteList(), FavouriteList.class.getSimpleName(), false, getActivity());
                break;
            }
            // The date picker comes first when it is enabled and the saved time is past the
            // cut-off. Otherwise the freight check or the PO dialog runs directly.
            case R.id.btnPlaceOrder: {
                // A missing key reads as 0, so the elapsed time becomes the whole of
                // System.currentTimeMillis() and is compared with the cut-off.
                mSavedTime = PreferenceHandler.readLong(getActivity(), PreferenceHandler.KEY_SAVE_CURRENT_TIME, 0);
                if (allFeaturesResponse!=null && allFeaturesResponse.getResult()!=null && allFeaturesResponse.getResult().isIsDatePickerEnabled()) {
                    // Example: if the time was saved 5 ms ago and the cut-off is longer than that,
                    // the date picker is skipped and the freight check runs. Once more time than
                    // the cut-off has passed, the picker is shown again.
                    if (((System.currentTimeMillis() - mSavedTime) > Constants.KEY_CUT_OFF_TIME)) {
                        DatePickerFragment datePickerFragment = new DatePickerFragment();
                        datePickerFragment.setDatePickerListener(this);
                        addFragment(R.id.activity_main_container_frame, datePickerFragment, DatePickerFragment.class.getSimpleName(), true, getContext());

                    } else if (customerFeatures != null && customerFeatures.getResult().getCustomerFeatures().isFreightChargeApplicable()) {
                        // Example: a total of 120 leads to the freight message, if one exists. A
                        // total of 200 goes straight to the PO dialog.
                        if (mCartTotal <= 150) {
                            // The message must exist in the first delivery-charge entry. Without
                            // one, the freight dialog is skipped and the flow moves on to the PO
                            // dialog.
                            if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getDeliveryCharges() != null && customerFeatures.getResult().getDeliveryCharges().size() > 0 && customerFeatures.getResult().getDeliveryCharges().get(0).getFrightMessage() != null) {
                                String freightMessage = customerFeatures.getResult().getDeliveryCharges().get(0).getFrightMessage();
                                // Only the positive button continues the flow: it marks freight as
                                // accepted and opens the PO dialog. The other handlers are empty,
                                // so declining ends the place-order attempt.
                                ShowDoubleButtonCustomDialog(getString(R.string.app_name), freightMessage, new OnAlertDialogFragmentListener() {
                                    @Override
                                    public void onPositiveButtonClick(int dialogId) {
                                        isFreightCharges = true;
                                        poNumberDialog();
                                    }

                                    @Override
                                    public void onNegativeButtonClick(int dialogId) {

                                    }

                                    @Override
                                    public void onNeutralizeButtonClick(int requestcode) {

                                    }

                                    @Override
                                    public void interfaceAttachError(int requestcode, String messageDialog) {

                                    }

                                    @Override
                                    public void onBackPress(int dialogId) {

                                    }
                                }, 1);
                            }else poNumberDialog();
                        } else {
                            poNumberDialog();
                        }
                    } else {
                        poNumberDialog();
                    }
                } else if (customerFeatures != null && customerFeatures.getResult().getCustomerFeatures().isFreightChargeApplicable()) {
                    if (mCartTotal <= 150){
                        if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getDeliveryCharges() != null && customerFeatures.getResult().getDeliveryCharges().size() > 0 && customerFeatures.getResult().getDeliveryCharges().get(0).getFrightMessage() != null) {
                        String freightMessage = customerFeatures.getResult().getDeliveryCharges().get(0).getFrightMessage();
                    ShowDoubleButtonCustomDialog(getString(R.string.app_name), freightMessage, new OnAlertDialogFragmentListener() {
                        @Override
                        public void onPositiveButtonClick(int dialogId) {

                            isFreightCharges = true;
                            poNumberDialog();
                        }

                        @Override
                        public void onNegativeButtonClick(int dialogId) {

                        }

                        @Override
                        public void onNeutralizeButtonClick(int requestcode) {

                        }

                        @Override
                        public void interfaceAttachError(int requestcode, String messageDialog) {

                        }

                        @Override
                        public void onBackPress(int dialogId) {

                        }
                    }, 1);}
                        else poNumberDialog();
                    } else {
                        poNumberDialog();
                    }
                } else {
                    poNumberDialog();
                }
                break;
            }

            // Saves the cart using the cart id, order date and comment gathered earlier. The
            // presenter reports back through showSaveOrderMessage.
            case R.id.btnSaveOrder: {
                myCartPresentor.saveOrder(mCardID, mOrderDate, commentID, mCommentText, isRepUser);
                break;
            }
        }
    }

    /**
     * Reads the customer features from preferences again instead of using the field. Entering a
     * number and skipping both lead into goPlaceOrder, with skip passing an empty string.
     */
    private void poNumberDialog() {
        GetCustomerFeatureResponse customerFeatureResponse = (GetCustomerFeatureResponse) Utilities.getInstance(getActivity()).readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_CUSTOMER_FAETURE);
        if (customerFeatureResponse != null && customerFeatureResponse.getResult().getCustomerFeatures().isPONumber()) {
            CommonUtils.showPurchaceOrderDialog(getActivity(), new CallbackOrderNumber() {
                @Override
                public void update(String prodNumber) {
                    goPlaceOrder(prodNumber);
                }

                @Override
                public void skip() {
                    goPlaceOrder("");
                }
            });
        } else goPlaceOrder("");
    }

    /**
     * Stores the PO number for the final confirmation. With multiple addresses enabled, the flow
     * hands off to the presenter's address lookup. Otherwise it continues here with address 0.
     */
    public void goPlaceOrder(String poNumber) {
        mPoNumber = poNumber;
        AllFeaturesResponse featuresResponse = (AllFeaturesResponse) Utilities.getInstance(getActivity()).readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_FEATURE);
        if (featuresResponse != null && featuresResponse.getResult().getIsMultipleAddresses()) {
            myCartPresentor.getAddress();

        } else {
            // Buy-in products must be confirmed in their own dialog before the confirmation step.
            // With none, the flow goes straight to confirmation.
            if (productName.size() > 0) {
                CommonUtils.butInProductDialog(getActivity(), productName, new PlaceOrderCallBack() {
                    @Override
                    public void placeOrder() {
                        goOrderPlace(mAddressID);
                    }
                });
            } else {
                mAddressID = 0;
                goOrderPlace(mAddressID);
            }
        }
    }

    /**
     * Delegates to the base class spinner.
     */
    @Override
    public void showProgress() {
        showProgressbar();
    }

    /**
     * The spinner is hidden about 500 ms later from a new background thread, so the call returns
     * at once.
     */
    @Override
    public void hideProgress() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                hideProgressbar();
            }
        }).start();
    }

    /**
     * Reports a missing connection with a long toast.
     */
    @Override
    public void noInternet() {
        showToast(getString(R.string.no_internet), Toast.LENGTH_LONG);
    }

    /**
     * Called after a delete succeeds. isDeleted is set before the reload so that an empty result
     * makes setNoData pop this screen. The count is fetched again and the local count display is
     * cleared.
     */
    @Override
    public void goNext() {
        isDeleted = true;
        myCartPresentor.getAllCartListItems(mOrderID, isRepUser);
        myCartPresentor.getCartCount(isRepUser);
        clearCountValue();
    }

    /**
     * Receives the adapter, the lines, the total and the buy-in names together. results and
     * productName are kept for the later checks and dialogs.
     */
    @Override
    public void setAdapter(GetAllCartItemsListAdapter adapter, List<GetTempCartItemsResponse.CartItem> data, Double cartTotal, ArrayList<String> productName) {
        getAllCartItemsListAdapter = adapter;
        results = data;
        this.productName = productName;
        hideProgress();
        rlOption.setVisibility(View.VISIBLE);
        txtCartValue.setVisibility(View.VISIBLE);

        txtNoData.setVisibility(View.GONE);

        rvList.setAdapter(adapter);
        // Strings and colours are resolved through mActivity, so the header text is built only
        // while the fragment is attached and visible to the user.
        if (isAdded() && getUserVisibleHint()) {
            // The header is two spans: the label in one colour, then the currency and formatted
            // total in bold primary colour, appended after it.
            Spannable wordOrderValue = new SpannableString(mActivity.getString(R.string.title_order_value));
            wordOrderValue.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mActivity, R.color.walkthrough_color)), 0, wordOrderValue.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            txtCartValue.setText(wordOrderValue);

            Spannable wordOrderValueCurrency = new SpannableString(mActivity.getString(R.string.title_currency) + Utilities.getFormatedNumber(cartTotal.toString()));
            wordOrderValueCurrency.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mActivity, R.color.colorPrimary)), 0, wordOrderValueCurrency.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            wordOrderValueCurrency.setSpan(new StyleSpan(Typeface.BOLD), 0, wordOrderValueCurrency.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            txtCartValue.append(wordOrderValueCurrency);
        }
    }

    /**
     * Shows the spinner and asks the presenter to delete the line. On success the presenter calls
     * back, and goNext reloads the list.
     */
    @Override
    public void deleteItem(Integer id) {
        showProgress();
        myCartPresentor.deleteCartProduct(id);
    }

    /**
     * Used for presenter messages, and it also ends any running spinner.
     */
    @Override
    public void showMessage(String Message) {
        hideProgress();
        showToast(Message, Toast.LENGTH_LONG);
    }

    @Override
    public void setErrorMessage(String error) {
        hideProgress();
        showToast(error, Toast.LENGTH_LONG);
    }

    /**
     * Keeps the cart item and copies its cart id and order date, which saveOrder and placeOrder
     * send later.
     */
    @Override
    public void getData(GetTempCartItemsResponse.CartItem data) {
        getCartItem = data;
        this.mCardID=getCartItem.getCartID();
        this.mOrderDate=getCartItem.getOrderDate();
    }

    /**
     * The msg argument is not shown; a fixed no-data string appears instead. When the list became
     * empty through a delete, the screen also leaves the back stack.
     */
    @Override
    public void setNoData(String msg) {
        hideProgress();
        txtNoData.setVisibility(View.VISIBLE);
        txtNoData.setText(getString(R.string.txt_no_data));
        txtCartValue.setVisibility(View.GONE);
        rlOption.setVisibility(View.GONE);
        if (isDeleted) {
            popBackStack(getContext(), MyCartFragment.class.getSimpleName());
        }
    }

    /**
     * Checks a changed quantity against the order limits and then updates the line. With both
     * limit features on, the maximum is tested first and then the minimum. With only one on, only
     * that limit is tested. With neither on, the line is updated directly. A quantity that fails a
     * limit opens that limit's dialog, and the dialog's callback does the update.
     */
    @Override
    public void updateCartProductItem(GetTempCartItemsResponse.CartItem item, float quantity, Integer unitID, Double cost, Boolean isSpecial, int position) {

        if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMaxOQ() && customerFeatures.getResult().getCustomerFeatures().isMOQ()) {

            // A maximum of 0 counts as no limit. Example: with a maximum of 10, quantity 12 opens
            // the maximum dialog, and with a maximum of 0, quantity 12 passes.
            if (results.get(position) != null && results.get(position).getMaxOQ(unitID) != null && (quantity > results.get(position).getMaxOQ(unitID)) && (results.get(position).getMaxOQ(unitID) != 0.0)) {
                CommonUtils.setMaxOrderQuantity(getActivity(), position, null, item, unitID, cost, quantity, 0, false, isSpecial, null, null, null, true, null, false, item.isBuyIn(), new AddToCartCallBack() {
                    @Override
                    public void productAddToCart(Integer layoutposition, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItem, Integer unitID, Double cost, float quantity, Integer commentId, boolean isDefault, Boolean isSpecial, boolean isBuyIn) {

                        // The update happens only when the first customer's on-hold flag, computed
                        // with the posting-order setting from allFeaturesResponse, is present and
                        // false. Otherwise, with the feature objects present, the browsing notice
                        // is shown.
                        if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerDetails() != null && customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold(allFeaturesResponse.getResult().getAllowOnHoldPostingOrder()) != null && !customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold(allFeaturesResponse.getResult().getAllowOnHoldPostingOrder())) {

                            // The values come from the dialog callback, not from the outer call,
                            // so the update sends the quantity the user settled on in the limit
                            // dialog.
                            updateCartItem(cartItem.isBuyIn(),cartItem.getProductID(), cartItem.getCartItemID(), cartItem.getCartID(), quantity, unitID, cost, isSpecial,cartItem.getProdCommentID(), cartItem.getStockQuantity(),cartItem.getDynamicUOM());
                        } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && !customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust() || customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) {
                            showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                        }
                    }
                });
            } else if (results.get(position) != null && results.get(position).getMinOQ(unitID) != null && (quantity < results.get(position).getMinOQ(unitID))) {
                CommonUtils.setMinOrderQuantity(getActivity(), position, null, item, unitID, cost, quantity, 0, false, isSpecial, null, null, null, true, null, item.getIsGST(),item.isBuyIn(), new AddToCartCallBack() {
                    @Override
                    public void productAddToCart(Integer layoutposition, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItem, Integer unitID, Double cost, float quantity, Integer commentId, boolean isDefault, Boolean isSpecial, boolean isBuyIn) {




                        if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerDetails() != null && customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold(allFeaturesResponse.getResult().getAllowOnHoldPostingOrder()) != null && !customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold(allFeaturesResponse.getResult().getAllowOnHoldPostingOrder())) {

                            updateCartItem(cartItem.isBuyIn(),cartItem.getProductID(), cartItem.getCartItemID(), cartItem.getCartID(), quantity, unitID, cost, isSpecial,cartItem.getProdCommentID(), cartItem.getStockQuantity(),cartItem.getDynamicUOM());
                        } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && !customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust() || customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) {
                            showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                        }
                    }
                });
            } else {
                // No limit was hit, so the spinner is shown and the line is updated with the
                // quantity as given, subject to the same on-hold test.
                if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerDetails() != null && customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold(allFeaturesResponse.getResult().getAllowOnHoldPostingOrder()) != null && !customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold(allFeaturesResponse.getResult().getAllowOnHoldPostingOrder())) {

                    showProgressbar();
                    updateCartItem(item.isBuyIn(),item.getProductID(), item.getCartItemID(), item.getCartID(), quantity, unitID, cost, isSpecial,item.getProdCommentID(), item.getStockQuantity(),item.getDynamicUOM());
                } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && !customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust() || customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) {
                    showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                }
            }
        } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMaxOQ()) {
            if (results.get(position) != null && results.get(position).getMaxOQ(unitID) != null && (quantity > results.get(position).getMaxOQ(unitID)) && (results.get(position).getMaxOQ(unitID) != 0.0)) {
                CommonUtils.setMaxOrderQuantity(getActivity(), position, null, item, unitID, cost, quantity, 0, false, isSpecial, null, null, null, true, null, false, item.isBuyIn(), new AddToCartCallBack() {
                    @Override
                    public void productAddToCart(Integer layoutposition, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItem, Integer unitID, Double cost, float quantity, Integer commentId, boolean isDefault, Boolean isSpecial, boolean isBuyIn) {


                        if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerDetails() != null && customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold(allFeaturesResponse.getResult().getAllowOnHoldPostingOrder()) != null && !customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold(allFeaturesResponse.getResult().getAllowOnHoldPostingOrder())) {

                            showProgressbar();
                            updateCartItem(cartItem.isBuyIn(),cartItem.getProductID(), cartItem.getCartItemID(), cartItem.getCartID(), quantity, unitID, cost, isSpecial,cartItem.getProdCommentID(), cartItem.getStockQuantity(),cartItem.getDynamicUOM());
                        } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && !customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust() || customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) {
                            showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                        }
                    }
                });
            } else {
                if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerDetails() != null && customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold(allFeaturesResponse.getResult().getAllowOnHoldPostingOrder()) != null && !customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold(allFeaturesResponse.getResult().getAllowOnHoldPostingOrder())) {
                    showProgressbar();
                    updateCartItem(item.isBuyIn(),item.getProductID(), item.getCartItemID(), item.getCartID(), quantity, unitID, cost, isSpecial,item.getProdCommentID(), item.getStockQuantity(),item.getDynamicUOM());
                } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && !customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust() || customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) {
                    showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                }
            }
        } else {
            if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                if (results.get(position) != null && results.get(position).getMinOQ(unitID) != null && (quantity < results.get(position).getMinOQ(unitID))) {
                    CommonUtils.setMinOrderQuantity(getActivity(), position, null, item, unitID, cost, quantity, 0, false, isSpecial, null, null, null, true, null, false,item.isBuyIn(), new AddToCartCallBack() {
                        @Override
                        public void productAddToCart(Integer layoutposition, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItem, Integer unitID, Double cost, float quantity, Integer commentId, boolean isDefault, Boolean isSpecial, boolean isBuyIn) {


                            if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerDetails() != null && customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold(allFeaturesResponse.getResult().getAllowOnHoldPostingOrder()) != null && !customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold(allFeaturesResponse.getResult().getAllowOnHoldPostingOrder())) {

                                showProgressbar();
                                updateCartItem(cartItem.isBuyIn(),cartItem.getProductID(), cartItem.getCartItemID(), cartItem.getCartID(), quantity, unitID, cost, isSpecial,cartItem.getProdCommentID(), cartItem.getStockQuantity(),cartItem.getDynamicUOM());
                            } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && !customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust() || customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) {
                                showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                            }
                        }
                    });
                } else {
                    if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerDetails() != null && customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold(allFeaturesResponse.getResult().getAllowOnHoldPostingOrder()) != null && !customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold(allFeaturesResponse.getResult().getAllowOnHoldPostingOrder())) {
                        showProgressbar();
                        updateCartItem(item.isBuyIn(),item.getProductID(), item.getCartItemID(), item.getCartID(), quantity, unitID, cost, isSpecial,item.getProdCommentID(), item.getStockQuantity(),item.getDynamicUOM());
                    } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && !customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust() || customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) {
                        showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                    }
                }
            } else {
                // No limit feature applies, so only the on-hold test stands between the edit and
                // the update.
                if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerDetails() != null && customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold(allFeaturesResponse.getResult().getAllowOnHoldPostingOrder()) != null && !customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold(allFeaturesResponse.getResult().getAllowOnHoldPostingOrder())) {

                    showProgressbar();
                    updateCartItem(item.isBuyIn(),item.getProductID(), item.getCartItemID(), item.getCartID(), quantity, unitID, cost, isSpecial,item.getProdCommentID(), item.getStockQuantity(),item.getDynamicUOM());
                } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && !customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust() || customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) {
                    showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                }
            }
        }
    }

    /**
     * Runs after an order is placed and confirmed. It clears the count, the stored customer
     * comment and the saved time and delivery date keys, so the next order starts with the date
     * picker due again.
     */
    @Override
    public void goDefaultPantryList() {
        clearCountValue();
        ((MainActivity)getActivity()).clearCustomerComment();
        PreferenceHandler.removeKey(getActivity(), PreferenceHandler.KEY_SAVE_CURRENT_TIME);
        PreferenceHandler.removeKey(getActivity(), PreferenceHandler.KEY_DELIVERY_DATE);
        // The pantry list is checked before product search here, the reverse of the Add Item order
        // in onClick.
        if (customerFeatures != null && customerFeatures.getResult().getCustomerFeatures().isPantryList())
            replaceFragment(R.id.activity_main_container_frame, new PantryListFragment(), PantryListFragment.class.getSimpleName(), false, getActivity());
        else if (customerFeatures != null && customerFeatures.getResult().getCustomerFeatures().isSearchProduct())
            replaceFragment(R.id.activity_main_container_frame, new CategoriesFragment(), CategoriesFragment.class.getSimpleName(), false, getActivity());
        else
            replaceFragment(R.id.activity_main_container_frame, new FavouriteList(), FavouriteList.class.getSimpleName(), false, getActivity());
    }

    /**
     * Receives the addresses and keeps the id of the first one as the delivery address. It does
     * not move the order flow forward by itself.
     */
    @Override
    public void showAddressDialog(List<GetCustomerAddressesResponse.Result> results) {
        hideProgress();
        result = results;
        if (result != null && result.size() > 0)
            mAddressID = results.get(0).getAddressId();
    }

    /**
     * Continues the order without a chosen address list, using whatever mAddressID already holds.
     * The buy-in confirmation comes first when needed.
     */
    @Override
    public void noCustomerAddress(List<GetCustomerAddressesResponse.Result> results) {
        result = results;
        if (productName.size() > 0) {
            CommonUtils.butInProductDialog(getActivity(), productName, new PlaceOrderCallBack() {
                @Override
                public void placeOrder() {
                    goOrderPlace(mAddressID);
                }
            });
        } else goOrderPlace(mAddressID);
    }

    /**
     * Stores the total that both freight checks compare with 150.
     */
    @Override
    public void getCartTotal(Double cartTotal) {
        mCartTotal = cartTotal;
    }

    /**
     * Updates the badge count and redraws the order value header from orderPrice, using the same
     * attached-and-visible guard as setAdapter.
     */
    @Override
    public void getCount(Integer orderQuantity, Float orderPrice, Float orderVolume) {
        volume = orderVolume;
        cartCount(orderQuantity);
        if (isAdded() && getUserVisibleHint()) {
            Spannable wordOrderValue = new SpannableString(mActivity.getString(R.string.title_order_value));
            wordOrderValue.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mActivity, R.color.walkthrough_color)), 0, wordOrderValue.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            txtCartValue.setText(wordOrderValue);

            Spannable wordOrderValueCurrency = new SpannableString(mActivity.getString(R.string.title_currency) + Utilities.getFormatedNumber(orderPrice.toString()));
            wordOrderValueCurrency.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mActivity, R.color.colorPrimary)), 0, wordOrderValueCurrency.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            wordOrderValueCurrency.setSpan(new StyleSpan(Typeface.BOLD), 0, wordOrderValueCurrency.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            txtCartValue.append(wordOrderValueCurrency);
        }
    }

    /**
     * Opens the quantity dialog for one line. In its callback the adapter row is refreshed first.
     * With checkAlert set, the limit checks are skipped and only the on-hold test applies.
     * Otherwise the same maximum/minimum tree as updateCartProductItem runs on the quantity and
     * unit the user entered.
     */
    @Override
    public void showCartQuantityPopUp(GetTempCartItemsResponse.CartItem cartItem, Integer unitId, Double price, int adapterPosition, Boolean specialPrice) {


        CommonUtils.quantityValueDialog(getActivity(), adapterPosition, null, cartItem, price, unitId, null, 0.0f, null, null, false, false, specialPrice, customerFeatures, null, false, userType, false, new QuantityCallBack() {
            @Override
            public void setValue(Integer position, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItem, Integer uomId, Double updatedPrice, float updatedQuantityValue, Integer commentId, boolean checkValue, Boolean answer,boolean checkAlert,boolean isGST,boolean isBuyIn) {

                // The row shows the new quantity even if the update is later refused by a limit or
                // the on-hold test.
                getAllCartItemsListAdapter.notifyQuantityChanged(position, cartItem);

                // This path uses answer, from the callback, as the special-price flag, while the
                // limit dialogs below pass the outer specialPrice.
                if (checkAlert) {

                    if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerDetails() != null && customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold(allFeaturesResponse.getResult().getAllowOnHoldPostingOrder()) != null && !customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold(allFeaturesResponse.getResult().getAllowOnHoldPostingOrder())) {
                        updateCartItem(cartItem.isBuyIn(),cartItem.getProductID(), cartItem.getCartItemID(), cartItem.getCartID(), updatedQuantityValue, uomId, updatedPrice, answer,cartItem.getProdCommentID(), cartItem.getStockQuantity(),cartItem.getDynamicUOM());
                    } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && !customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust() || customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) {
                        showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                    }
                } else {
                    if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMaxOQ() && customerFeatures.getResult().getCustomerFeatures().isMOQ()) {

                        // results is looked up by the callback's position, while the limit dialogs
                        // receive the outer adapterPosition. Both come from the same row.
                        if (results.get(position) != null && results.get(position).getMaxOQ(uomId) != null && (updatedQuantityValue > results.get(position).getMaxOQ(uomId)) && (results.get(position).getMaxOQ(uomId) != 0.0)) {
                            CommonUtils.setMaxOrderQuantity(getActivity(), adapterPosition, null, cartItem, uomId, updatedPrice, updatedQuantityValue, 0, false, specialPrice, null, null, null, true, null, false,isBuyIn, new AddToCartCallBack() {
                                @Override
                                public void productAddToCart(Integer layoutposition, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItem, Integer unitID, Double cost, float quantity, Integer commentId, boolean isDefault, Boolean isSpecial, boolean isBuyIn) {


                                    if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerDetails() != null && customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold(allFeaturesResponse.getResult().getAllowOnHoldPostingOrder()) != null && !customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold(allFeaturesResponse.getResult().getAllowOnHoldPostingOrder())) {

                                        updateCartItem(cartItem.isBuyIn(),cartItem.getProductID(), cartItem.getCartItemID(), cartItem.getCartID(), quantity, unitID, cost, isSpecial,cartItem.getProdCommentID(), cartItem.getStockQuantity(),cartItem.getDynamicUOM());
                                    } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && !customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust() || customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) {
                                        showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                                    }
                                }
                            });
                        } else if (results.get(position) != null && results.get(position).getMinOQ(uomId) != null && (updatedQuantityValue < results.get(position).getMinOQ(uomId))) {
                            CommonUtils.setMinOrderQuantity(getActivity(), adapterPosition, null, cartItem, uomId, updatedPrice, updatedQuantityValue, 0, false, specialPrice, null, null, null, true, null, isGST,isBuyIn, new AddToCartCallBack() {
                                @Override
                                public void productAddToCart(Integer layoutposition, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItem, Integer unitID, Double cost, float quantity, Integer commentId, boolean isDefault, Boolean isSpecial, boolean isBuyIn) {


                                    if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerDetails() != null && customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold(allFeaturesResponse.getResult().getAllowOnHoldPostingOrder()) != null && !customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold(allFeaturesResponse.getResult().getAllowOnHoldPostingOrder())) {

                                        updateCartItem(cartItem.isBuyIn(),cartItem.getProductID(), cartItem.getCartItemID(), cartItem.getCartID(), quantity, unitID, cost, isSpecial,cartItem.getProdCommentID(), cartItem.getStockQuantity(),cartItem.getDynamicUOM());
                                    } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && !customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust() || customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) {
                                        showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                                    }
                                }
                            });
                        } else {

                            // Within limits: the spinner is shown and the line is updated with the
                            // entered quantity, unit and price.
                            if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerDetails() != null && customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold(allFeaturesResponse.getResult().getAllowOnHoldPostingOrder()) != null && !customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold(allFeaturesResponse.getResult().getAllowOnHoldPostingOrder())) {
                                showProgressbar();
                                updateCartItem(cartItem.isBuyIn(),cartItem.getProductID(), cartItem.getCartItemID(), cartItem.getCartID(), updatedQuantityValue, uomId, updatedPrice, answer,cartItem.getProdCommentID(), cartItem.getStockQuantity(),cartItem.getDynamicUOM());
                            } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && !customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust() || customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) {
                                showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                            }
                        }

                    } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMaxOQ()) {
                        if (results.get(position) != null && results.get(position).getMaxOQ(uomId) != null && (updatedQuantityValue > results.get(position).getMaxOQ(uomId)) && (results.get(position).getMaxOQ(uomId) != 0.0)) {

                            CommonUtils.setMaxOrderQuantity(getActivity(), adapterPosition, null, cartItem, uomId, updatedPrice, updatedQuantityValue, 0, false, specialPrice, null, null, null, true, null, false,isBuyIn, new AddToCartCallBack() {
                                @Override
                                public void productAddToCart(Integer layoutposition, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItem, Integer unitID, Double cost, float quantity, Integer commentId, boolean isDefault, Boolean isSpecial, boolean isBuyIn) {


                                    if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerDetails() != null && customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold(allFeaturesResponse.getResult().getAllowOnHoldPostingOrder()) != null && !customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold(allFeaturesResponse.getResult().getAllowOnHoldPostingOrder())) {

                                        showProgressbar();
                                        updateCartItem(cartItem.isBuyIn(),cartItem.getProductID(), cartItem.getCartItemID(), cartItem.getCartID(), quantity, unitID, cost, isSpecial,cartItem.getProdCommentID(), cartItem.getStockQuantity(),cartItem.getDynamicUOM());
                                    } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && !customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust() || customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) {
                                        showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                                    }
                                }
                            });
                        } else {

                            if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerDetails() != null && customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold(allFeaturesResponse.getResult().getAllowOnHoldPostingOrder()) != null && !customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold(allFeaturesResponse.getResult().getAllowOnHoldPostingOrder())) {
                                showProgressbar();
                                updateCartItem(cartItem.isBuyIn(),cartItem.getProductID(), cartItem.getCartItemID(), cartItem.getCartID(), updatedQuantityValue, uomId, updatedPrice, answer,cartItem.getProdCommentID(), cartItem.getStockQuantity(),cartItem.getDynamicUOM());
                            } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && !customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust() || customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) {
                                showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                            }
                        }
                    } else {
                        // With the maximum feature off, only the minimum is tested, and only when
                        // its flag is on.
                        if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                            if (results.get(position) != null && results.get(position).getMinOQ(uomId) != null && (updatedQuantityValue < results.get(position).getMinOQ(uomId))) {

                                CommonUtils.setMinOrderQuantity(getActivity(), adapterPosition, null, cartItem, uomId, updatedPrice, updatedQuantityValue, 0, false, specialPrice, null, null, null, true, null, false, isBuyIn,new AddToCartCallBack() {
                                    @Override
                                    public void productAddToCart(Integer layoutposition, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItem, Integer unitID, Double cost, float quantity, Integer commentId, boolean isDefault, Boolean isSpecial, boolean isBuyIn) {


                                        if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerDetails() != null && customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold(allFeaturesResponse.getResult().getAllowOnHoldPostingOrder()) != null && !customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold(allFeaturesResponse.getResult().getAllowOnHoldPostingOrder())) {

                                            showProgressbar();
                                            updateCartItem(cartItem.isBuyIn(),cartItem.getProductID(), cartItem.getCartItemID(), cartItem.getCartID(), quantity, unitID, cost, isSpecial,cartItem.getProdCommentID(), cartItem.getStockQuantity(),cartItem.getDynamicUOM());
                                        } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && !customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust() || customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) {
                                            showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                                        }
                                    }
                                });
                            } else {
                                if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerDetails() != null && customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold(allFeaturesResponse.getResult().getAllowOnHoldPostingOrder()) != null && !customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold(allFeaturesResponse.getResult().getAllowOnHoldPostingOrder())) {
                                    showProgressbar();
                                    updateCartItem(cartItem.isBuyIn(),cartItem.getProductID(), cartItem.getCartItemID(), cartItem.getCartID(), updatedQuantityValue, uomId, updatedPrice, answer,cartItem.getProdCommentID(), cartItem.getStockQuantity(),cartItem.getDynamicUOM());
                                } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && !customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust() || customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) {
                                    showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                                }
                            }
                        } else {
                            if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerDetails() != null && customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold(allFeaturesResponse.getResult().getAllowOnHoldPostingOrder()) != null && !customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold(allFeaturesResponse.getResult().getAllowOnHoldPostingOrder())) {
                                showProgressbar();
                                updateCartItem(cartItem.isBuyIn(),cartItem.getProductID(), cartItem.getCartItemID(), cartItem.getCartID(), updatedQuantityValue, uomId, updatedPrice, answer,cartItem.getProdCommentID(), cartItem.getStockQuantity(),cartItem.getDynamicUOM());
                            } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && !customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust() || customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) {
                                showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Lets the presenter refresh a single row without reloading the list.
     */
    @Override
    public void setValue(int position, GetTempCartItemsResponse.CartItem cartItem) {
        getAllCartItemsListAdapter.notifyQuantityChanged(position, cartItem);
    }

    /**
     * Shows the presenter's message and ends the spinner, for success and failure alike.
     */
    @Override
    public void onCommentDeletedSuccessfully(String message) {
        showToast(message, Toast.LENGTH_LONG);
        hideProgress();
    }

    @Override
    public void onCommentDeletedFail(String message) {
        showToast(message, Toast.LENGTH_LONG);
        hideProgress();
    }

    /**
     * After a save the message is shown and the count display is cleared. The list itself is not
     * reloaded.
     */
    @Override
    public void showSaveOrderMessage(String message) {
        showToast(message, Toast.LENGTH_LONG);
        clearCountValue();
    }

    /**
     * The presenter turns the raw line values into display text, which returns through
     * updateCartValueText.
     */
    @Override
    public void updateCartValue(ArrayList<Double> results) {
        myCartPresentor.calculateCartValueText(results);
    }

    /**
     * Builds the same two-span header as setAdapter, from text the presenter has already
     * calculated.
     */
    @Override
    public void updateCartValueText(String cartvalue) {
        Spannable wordOrderValue = new SpannableString(mActivity.getString(R.string.title_order_value));
        wordOrderValue.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mActivity, R.color.walkthrough_color)), 0, wordOrderValue.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtCartValue.setText(wordOrderValue);

        Spannable wordOrderValueCurrency = new SpannableString(mActivity.getString(R.string.title_currency) + Utilities.getFormatedNumber(cartvalue));
        wordOrderValueCurrency.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mActivity, R.color.colorPrimary)), 0, wordOrderValueCurrency.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        wordOrderValueCurrency.setSpan(new StyleSpan(Typeface.BOLD), 0, wordOrderValueCurrency.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtCartValue.append(wordOrderValueCurrency);
    }

    /**
     * Only OK continues; it resets the screen state and moves to the default product list through
     * goDefaultPantryList.
     */
    @Override
    public void showDialogPlaceOrder(String message) {
        ShowSingleButtonDialog(getString(R.string.app_name), message, getString(R.string.ok), 0, new OnAlertDialogFragmentListener() {
            @Override
            public void onPositiveButtonClick(int requestcode) {
                goDefaultPantryList();
            }

            @Override
            public void onNegativeButtonClick(int requestcode) {

            }

            @Override
            public void onNeutralizeButtonClick(int requestcode) {

            }

            @Override
            public void interfaceAttachError(int requestcode, String messageDialog) {

            }

            @Override
            public void onBackPress(int requestcode) {

            }
        }, 1);
    }

    /**
     * The presenter supplies the address id here, and it is used in place of mAddressID. The
     * buy-in confirmation still comes first when there are buy-in names.
     */
    @Override
    public void showChargesMsgDiloag(long addressID) {
        if (productName.size() > 0) {
            CommonUtils.butInProductDialog(getActivity(), productName, new PlaceOrderCallBack() {
                @Override
                public void placeOrder() {
                    goOrderPlace(addressID);
                }
            });
        } else goOrderPlace(addressID);
    }

    /**
     * Last step of the order chain. It asks for confirmation with the delivery date from
     * preferences. On yes, and only when the on-hold test passes, it sends every value gathered so
     * far to the presenter.
     */
    private void goOrderPlace(long addressID) {
        ShowDoubleButtonCustomDialog(getString(R.string.app_name), getString(R.string.confirmation_msg) + " " + Utilities.getInstance(getContext()).parseDate(PreferenceHandler.readString(mActivity, PreferenceHandler.KEY_DELIVERY_DATE, "")) + "?", new OnAlertDialogFragmentListener() {
            @Override
            public void onPositiveButtonClick(int requestcode) {

                if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerDetails() != null && customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold(allFeaturesResponse.getResult().getAllowOnHoldPostingOrder()) != null && !customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold(allFeaturesResponse.getResult().getAllowOnHoldPostingOrder())) {

                    // Sends the cart id and order date from getData, the comment from getComment,
                    // the PO number from goPlaceOrder, the freight flag and the last location,
                    // which may be null.
                    myCartPresentor.placeOrder(mCardID, mOrderDate, commentID, mCommentText, addressID, mPoNumber, isRepUser, isFreightCharges,location);
                } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && !customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust() || customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) {
                    showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                }
            }

            @Override
            public void onNegativeButtonClick(int requestcode) {

            }

            @Override
            public void onNeutralizeButtonClick(int requestcode) {

            }

            @Override
            public void interfaceAttachError(int requestcode, String messageDialog) {

            }

            @Override
            public void onBackPress(int requestcode) {

            }
        }, 1);
    }

    /**
     * Same continuation as noCustomerAddress, keeping the current mAddressID.
     */
    @Override
    public void noUserAddress() {

        if (productName.size() > 0) {
            CommonUtils.butInProductDialog(getActivity(), productName, new PlaceOrderCallBack() {
                @Override
                public void placeOrder() {
                    goOrderPlace(mAddressID);
                }
            });
        } else goOrderPlace(mAddressID);

    }

    /**
     * After a line update, the count and the full list are reloaded, which in turn refreshes the
     * header and results.
     */
    @Override
    public void onUpdateCartValue() {
        myCartPresentor.getCartCount(isRepUser);
        myCartPresentor.getAllCartListItems(mOrderID, isRepUser);
    }

    /**
     * Opens the product comment screen. Both branches build the same bundle and differ only in the
     * comment id, 0 meaning a new comment. The product id and cart item go under the keys that
     * intializeUi reads back.
     */
    @Override
    public void showProductCommentScreen(Integer mproductId, String mProductName, int id, GetTempCartItemsResponse.CartItem item) {

        if (id == 0) {
            Bundle bundle = new Bundle();
            bundle.putInt(Constants.KEY_CART_PRODUCT_ID, mproductId);
            bundle.putString(Constants.KEY_CART_PRODUCT_NAME, mProductName);
            bundle.putSerializable("KEY_CART_ITEM_POSITION",item);
            bundle.putInt(Constants.KEY_SAVE_PRODUCT_COMMENT_ID, 0);
            Fragment fragment = new GetCustomerCommentFragment();
            fragment.setArguments(bundle);
            replaceFragment(R.id.activity_main_container_frame, fragment, GetCustomerCommentFragment.class.getSimpleName(), true, getActivity());
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt(Constants.KEY_CART_PRODUCT_ID, mproductId);
            bundle.putSerializable("KEY_CART_ITEM_POSITION",item);
            bundle.putString(Constants.KEY_CART_PRODUCT_NAME, mProductName);
            bundle.putInt(Constants.KEY_SAVE_PRODUCT_COMMENT_ID, id);
            Fragment fragment = new GetCustomerCommentFragment();
            fragment.setArguments(bundle);
            replaceFragment(R.id.activity_main_container_frame, fragment, GetCustomerCommentFragment.class.getSimpleName(), true, getActivity());
        }
    }

    /**
     * None of the parameters are read. It reruns the freight decision from the cached features and
     * then goes on to the PO dialog.
     */
    @Override
    public void showDatePickerDialog(GetProductListResponse.Product product, Integer productId, double cost, float quantity, Integer unitId, Integer productCommentID, boolean isSpecial, boolean isBackorder, boolean isBackorder1,String message,boolean isBuyIn) {
        GetCustomerFeatureResponse getCustomerFeatureResponse = (GetCustomerFeatureResponse) Utilities.getInstance(getActivity()).readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_CUSTOMER_FAETURE);
        if (getCustomerFeatureResponse != null && getCustomerFeatureResponse.getResult().getCustomerFeatures().isFreightChargeApplicable()) {
            // The freight dialog appears only for a total of 150 or less with a freight message
            // present. Accepting it sets the freight flag before the PO dialog.
            if (mCartTotal <= 150) {
                if (getCustomerFeatureResponse != null && getCustomerFeatureResponse.getResult() != null && getCustomerFeatureResponse.getResult().getDeliveryCharges() != null && getCustomerFeatureResponse.getResult().getDeliveryCharges().get(0).getFrightMessage() != null) {
                    String freightMessage = getCustomerFeatureResponse.getResult().getDeliveryCharges().get(0).getFrightMessage();
                    ShowDoubleButtonCustomDialog(getString(R.string.tittle_frieght_charges), freightMessage, new OnAlertDialogFragmentListener() {
                        @Override
                        public void onPositiveButtonClick(int requestcode) {

                            isFreightCharges = true;
                            poNumberDialog();
                        }

                        @Override
                        public void onNegativeButtonClick(int requestcode) {

                        }

                        @Override
                        public void onNeutralizeButtonClick(int requestcode) {

                        }

                        @Override
                        public void interfaceAttachError(int requestcode, String messageDialog) {

                        }

                        @Override
                        public void onBackPress(int requestcode) {

                        }
                    }, 1);
                }
            } else {
                poNumberDialog();
            }
        } else {
            poNumberDialog();
        }
    }

    /**
     * When backorders are on, checks the requested quantity against stock before asking the
     * presenter to update the line. Quantities are first converted to base units through
     * getTotalUnits.
     */
    private void updateCartItem(boolean isBuyIn,Integer productID, int cartItemID, int adminCartID, float quantity, Integer unitID, Double cost, Boolean isSpecial, Integer prodCommentID,Double stockQuantity, List<GetTempCartItemsResponse.DynamicUOM> dynamicUOM) {
        // With backorders off, the quantity goes to the presenter unchecked.
        if (allFeaturesResponse.getResult().getIsBackorder()) {
            // Example: 3 of a unit holding 12 needs 36 base units. With 30 in stock that exceeds
            // the stock and triggers the check below.
            if (quantity * getTotalUnits(dynamicUOM, unitID) > stockQuantity) {
                // Some stock left: a dialog offers the available amount. Accepting sends 30 / 12 =
                // 2.5 units in that example.
                if (stockQuantity > 0) {
                    CommonUtils.showBackorderDialog(getActivity(), stockQuantity + "", new Callback() {
                        @Override
                        public void update(String value) {
                            // The stored returning line is corrected as well, so it matches what
                            // was sent.
                            if (mUpdateCartItem != null)
                                mUpdateCartItem.setQuantity((float) (stockQuantity / getTotalUnits(dynamicUOM,unitID)));
                            // The available amount is sent in the chosen unit, that is the stock
                            // divided by units per item.
                            myCartPresentor.updateCartValue(productID, cartItemID, adminCartID, (float) (stockQuantity / getTotalUnits(dynamicUOM, unitID)), unitID, cost, isSpecial, prodCommentID);
                        }
                    });
                } else {
                    // No stock at all: the spinner ends and a no-stock notice is shown, and
                    // nothing is sent to the presenter.
                    hideProgress();
                    CommonUtils.showNoStockAvailble(getActivity());
                }
            } else {
                // The request fits within stock, so it is sent as asked.
                myCartPresentor.updateCartValue(productID, cartItemID, adminCartID, quantity, unitID, cost, isSpecial, prodCommentID);
            }
        } else {

            myCartPresentor.updateCartValue(productID, cartItemID, adminCartID, quantity, unitID, cost, isSpecial, prodCommentID);
        }


    }


    /**
     * Returns how many base units one of the given unit holds, from the first matching dynamic
     * unit. It returns 1.0 when the list is null or has no match, so a quantity is then compared
     * with stock one to one.
     */
    private Double getTotalUnits(List<GetTempCartItemsResponse.DynamicUOM> dynamicUOMS, Integer unitID) {
        Double quantityPerUnit = 1.0;
        if(dynamicUOMS!=null) {
            for(int i =0;i<dynamicUOMS.size();i++){
                if(dynamicUOMS.get(i).getUOMID()==unitID){
                    quantityPerUnit = dynamicUOMS.get(i).getQuantityPerUnit();
                    break;
                }
            }
         }
                return quantityPerUnit;
    }


    /**
     * Keeps only the latest fix, which goOrderPlace sends with the order.
     */
    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
    }

    /**
     * No action is taken, so the last known location, or null, stays in place.
     */
    @Override
    public void onConnectionFailed() {

    }

    @Override
    public void updateCartQuantityValue(GetTempCartItemsResponse.CartItem item, Integer integer, Double cost, Integer position) {


    }
}
