/*
 * Presenter between the cart screen and MyCartInteractor. Each request method first checks
 * connectivity and reports noInternet when offline. Otherwise it builds a request from the
 * customer and user IDs stored in preferences plus its arguments, and hands it to the interactor
 * with this object as the callback. getCustomerAddress is the exception and passes the caller's
 * callback instead. The callback methods hide progress and forward results or error messages to
 * MyCartView.
 */
package com.tortario.android.PresentorImpl;

import android.app.Activity;
import android.location.Location;

import com.dormetec.R;
import com.tortario.android.adapters.GetAddressListAdapter;
import com.tortario.android.adapters.GetAllCartItemsListAdapter;
import com.tortario.android.interactor.MyCartInteractor;
import com.tortario.android.interactorimpl.MyCartInteractorImpl;
import com.tortario.android.model.AllFeaturesResponse;
import com.tortario.android.model.DeleteCartItemParam;
import com.tortario.android.model.GetCartCountParam;
import com.tortario.android.model.GetCustomerAddressesResponse;
import com.tortario.android.model.GetOrderDetailsResponse;
import com.tortario.android.model.GetTempCartItemsParam;
import com.tortario.android.model.GetTempCartItemsResponse;
import com.tortario.android.model.PlaceOrderParam;
import com.tortario.android.model.UpdateCartItemParam;
import com.tortario.android.presentor.MyCartPresentor;
import com.tortario.android.utils.CommonUtils;
import com.tortario.android.utils.Constants;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.utils.Utilities;
import com.tortario.android.view.CallBackAddressID;
import com.tortario.android.view.MyCartView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MyCartPresentorImpl implements MyCartPresentor, MyCartPresentor.OnGetCartListItems, MyCartPresentor.OnOrderPlaceSuccessfully, MyCartPresentor.OnCartItemDeleteCompleted, MyCartPresentor.OnSaveOrderCompleted, MyCartPresentor.OnUpdateCartItem, MyCartPresentor.OnAddressCompleted, MyCartPresentor.OnGetSavedOrderCompleted, MyCartPresentor.OnCartCountCompleted {
    private Activity activity;
    private MyCartView myCartView;
    private MyCartInteractor myCartInteractor;
    /**
     * Reloaded from shared preferences on every placeOrder call; only its date-picker flag is read
     * here.
     */
    private AllFeaturesResponse allFeaturesResponse;

    public MyCartPresentorImpl(Activity activity, MyCartView myCartView) {
        this.activity = activity;
        this.myCartView = myCartView;
        myCartInteractor = new MyCartInteractorImpl();
    }

    /**
     * Does not show progress itself but hides it when offline. USER_ID and CUSTOMER_ID default to
     * 0 when not stored, and that 0 is sent as is.
     */
    @Override
    public void getAllCartListItems(Integer cartId, boolean isRepUser) {
        if (CommonUtils.isOnline(activity)) {
            GetTempCartItemsParam getTempCartItemsParam = new GetTempCartItemsParam();
            getTempCartItemsParam.setCustomerID(PreferenceHandler.readInteger(activity, PreferenceHandler.CUSTOMER_ID, 0));
            getTempCartItemsParam.setUserID(PreferenceHandler.readInteger(activity, "USER_ID", 0));
            getTempCartItemsParam.setIsPlacedByRep(isRepUser);
            getTempCartItemsParam.setIsSavedOrder(false);
            getTempCartItemsParam.setCardID(cartId);
            myCartInteractor.getTempCartItems(activity, getTempCartItemsParam, this);
        } else {
            myCartView.hideProgress();
            myCartView.noInternet();
        }
    }

    /**
     * Builds a live order for the given temp cart: status 1 and the save-order flag false.
     * Coordinates are sent as decimal strings, but only when a location is given; otherwise they
     * stay unset.
     */
    @Override
    public void placeOrder(Integer cartID, String unusedValue, Integer commentID, String SpecialRequest, long addressId, String poNumber ,boolean isRepUser, boolean hasFreightCharges, Location mLocation) {
        if (CommonUtils.isOnline(activity)) {
            myCartView.showProgress();
            PlaceOrderParam placeOrderParam = new PlaceOrderParam();
            placeOrderParam.setTempCartID(cartID);
            placeOrderParam.setCustomerID(PreferenceHandler.readInteger(activity, PreferenceHandler.CUSTOMER_ID, 0));
            placeOrderParam.setUserID(PreferenceHandler.readInteger(activity, "USER_ID", 0));
            placeOrderParam.setCommentID(commentID);
            // The long ID is narrowed to int, so a value above Integer.MAX_VALUE wraps, for
            // example 2147483648 becomes -2147483648.
            placeOrderParam.setAddressID((int) addressId);
            placeOrderParam.setPONumber(poNumber);
            placeOrderParam.setOrderStatus(1);
            placeOrderParam.setComment(SpecialRequest);
            if (mLocation != null) {
                placeOrderParam.setLatitude(mLocation.getLatitude()+"");
                placeOrderParam.setLongitude(mLocation.getLongitude()+"");
            }
            // With the date picker enabled, the delivery date chosen earlier and kept in
            // preferences is sent. With it off, or with no cached features, today's date is used.
            allFeaturesResponse = (AllFeaturesResponse) Utilities.getInstance(activity).readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_FEATURE);
            if (allFeaturesResponse != null && allFeaturesResponse.getResult() != null && allFeaturesResponse.getResult().isIsDatePickerEnabled()) {
                placeOrderParam.setOrderDate(PreferenceHandler.readString(activity, PreferenceHandler.KEY_DELIVERY_DATE, ""));
            } else {
                // Formatting today as dd/MM/yyyy and parsing it back drops the time of day, so the
                // value sent is the start of the current day in the yyyy-MM-dd'T'hh:mm:ss layout.
                // If parsing fails, the empty strDate is sent.
                SimpleDateFormat inputFormat = new SimpleDateFormat("dd/MM/yyyy");
                SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss");
                String strDate = "",
                        currentDate = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date());

                try {
                    Date date = inputFormat.parse(currentDate);
                    strDate = outputFormat.format(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                placeOrderParam.setOrderDate(strDate);
            }
            // These fields are sent empty or false on every live order.
            placeOrderParam.setCutOffTime("");
            placeOrderParam.setExtDoc("");
            placeOrderParam.setPackagingSequence("");
            placeOrderParam.setIsAutoOrdered(false);
            placeOrderParam.setDeviceToken(PreferenceHandler.readString(activity, PreferenceHandler.DEVICE_TOKEN, ""));
            placeOrderParam.setDeviceType(Constants.DEVICE_TYPE);
            placeOrderParam.setDeviceVersion("");
            placeOrderParam.setDeviceModel("");
            placeOrderParam.setAppVersion("");
            placeOrderParam.setSaveOrder(false);
            placeOrderParam.setIsOrderPlpacedByRep(isRepUser);
            placeOrderParam.setHasFreightCharges(hasFreightCharges);
            // The same cartID goes into both TempCartID and CartID.
            placeOrderParam.setCartID(cartID);
            // Non-delivery-day charges come from a preference flag, false when unset.
            placeOrderParam.setHasNonDeliveryDayCharges(PreferenceHandler.readBoolean(activity,PreferenceHandler.KEY_NO_DELIVERY_CHARGES,false));
            myCartInteractor.placeOrder(activity, placeOrderParam, this);
        } else {
            myCartView.hideProgress();
            myCartView.noInternet();
        }
    }

    @Override
    public void deleteCartProduct(Integer cartItemID) {
        if (CommonUtils.isOnline(activity)) {
            DeleteCartItemParam deleteCartItemParam = new DeleteCartItemParam();
            deleteCartItemParam.setCartItemID(cartItemID);
            myCartInteractor.deleteCartItem(activity, deleteCartItemParam, this);
        } else {
            myCartView.noInternet();
        }
    }

    /**
     * Differs from placeOrder in the values sent: status 0, address 0, and an empty PO number and
     * device type. Both auto-order and save-order are set to true, no location or freight flag is
     * sent, and mDate is used as the order date without any formatting.
     */
    @Override
    public void saveOrder(Integer cartID, String mDate, Integer commentID, String SpecialRequest, boolean isRepUser) {
        if (CommonUtils.isOnline(activity)) {
            myCartView.showProgress();
            PlaceOrderParam placeOrderParam = new PlaceOrderParam();
            placeOrderParam.setTempCartID(cartID);
            placeOrderParam.setUserID(PreferenceHandler.readInteger(activity, "USER_ID", 0));
            placeOrderParam.setCommentID(commentID);
            placeOrderParam.setAddressID(0);
            placeOrderParam.setOrderStatus(0);
            placeOrderParam.setPONumber("");
            placeOrderParam.setComment(SpecialRequest);
            placeOrderParam.setOrderDate(mDate);
            placeOrderParam.setCutOffTime("");
            placeOrderParam.setExtDoc("");
            placeOrderParam.setPackagingSequence("");
            placeOrderParam.setIsAutoOrdered(true);
            placeOrderParam.setDeviceToken(PreferenceHandler.readString(activity, PreferenceHandler.DEVICE_TOKEN, ""));
            placeOrderParam.setDeviceType("");
            placeOrderParam.setDeviceVersion("");
            placeOrderParam.setDeviceModel("");
            placeOrderParam.setAppVersion("");
            placeOrderParam.setSaveOrder(true);
            placeOrderParam.setIsOrderPlpacedByRep(isRepUser);
            placeOrderParam.setCustomerID(PreferenceHandler.readInteger(activity, PreferenceHandler.CUSTOMER_ID, 0));
            myCartInteractor.saveOrder(activity, placeOrderParam, this);
        } else {
            myCartView.hideProgress();
            myCartView.noInternet();
        }
    }

    /**
     * Connectivity is checked before quantity, so being offline wins even for a zero quantity. A
     * quantity of 0 or less shows the non-zero validation message and sends nothing; for example,
     * 0.5 passes and 0 does not.
     */
    @Override
    public void updateCartValue(Integer mProductId, Integer cartItemId, Integer mCartId, float qnty, Integer UnitId, Double price, Boolean isSpecial, Integer commentID) {
        if (CommonUtils.isOnline(activity)) {
            if (qnty > 0) {
                myCartView.showProgress();
                UpdateCartItemParam updateCartItemParam = new UpdateCartItemParam();
                updateCartItemParam.setCartItemID(cartItemId);
                updateCartItemParam.setProductID(mProductId);
                updateCartItemParam.setCartID(mCartId);
                updateCartItemParam.setQuantity(qnty);
                updateCartItemParam.setUnitId(UnitId);
                updateCartItemParam.setPrice(price);
                updateCartItemParam.setIsSpecialPrice(isSpecial);
                updateCartItemParam.setCommentID(commentID);
                myCartInteractor.updateProductToCart(activity, updateCartItemParam, this);
            } else {
                myCartView.setErrorMessage(activity.getString(R.string.quantity_validation_non_zero));
            }
        } else {
            myCartView.hideProgress();
            myCartView.noInternet();
        }
    }

    /**
     * Shows progress before the request; when offline it only reports noInternet.
     */
    @Override
    public void getAddress() {
        if (CommonUtils.isOnline(activity)) {
            myCartView.showProgress();
            myCartInteractor.getAddress(activity, this);
        } else {
            myCartView.noInternet();

        }
    }

    /**
     * Unlike getAllCartListItems, it shows progress before sending.
     */
    @Override
    public void getSavedOrderItem(Integer cartID) {
        // Sends the same temp-cart request as getAllCartListItems, but with the saved-order flag
        // set and the rep flag fixed to false.
        if (CommonUtils.isOnline(activity)) {
            myCartView.showProgress();
            GetTempCartItemsParam getTempCartItemsParam = new GetTempCartItemsParam();
            getTempCartItemsParam.setCustomerID(PreferenceHandler.readInteger(activity, PreferenceHandler.CUSTOMER_ID, 0));
            getTempCartItemsParam.setUserID(PreferenceHandler.readInteger(activity, "USER_ID", 0));
            getTempCartItemsParam.setIsPlacedByRep(false);
            getTempCartItemsParam.setIsSavedOrder(true);
            getTempCartItemsParam.setCardID(cartID);
            myCartInteractor.getTempCartItems(activity, getTempCartItemsParam, this);
        } else {
            myCartView.hideProgress();
            myCartView.noInternet();
        }
    }

    @Override
    public void onGetSavedOrderSuccessfully(List<GetOrderDetailsResponse.Result> savedReorders) {

    }

    @Override
    public void onGetSavedOrderFail(String message) {

    }

    @Override
    public void calculateCartValueText(ArrayList<Double>cartItemTotal) {
        Double mCartTotal = 0.0;
        for (int i = 0; i < cartItemTotal.size(); i++) {
            mCartTotal += cartItemTotal.get(i);
        }
    }

    /**
     * Sends cart ID 0 together with the stored user and customer IDs.
     */
    @Override
    public void getCartCount(boolean isRepUser) {
        if (CommonUtils.isOnline(activity)) {
            GetCartCountParam getCartCountParam = new GetCartCountParam();
            getCartCountParam.setUserID(PreferenceHandler.readInteger(activity, "USER_ID", 0));
            getCartCountParam.setCustomerID(PreferenceHandler.readInteger(activity, PreferenceHandler.CUSTOMER_ID, 0));
            getCartCountParam.setCartID(0);
            getCartCountParam.setIsRepUser(isRepUser);
            myCartInteractor.getCartCount(activity, getCartCountParam, this);
        } else {
            myCartView.noInternet();
        }
    }

    /**
     * The addresses reply goes to the callback passed in, not to this presenter's
     * onGetAddressSuccessfully.
     */
    @Override
    public void getCustomerAddress(OnGetAddressesCompleted onGetAddressesCompleted) {
        if (CommonUtils.isOnline(activity)) {
            myCartView.showProgress();
            myCartInteractor.getCustomerAddresses(activity,onGetAddressesCompleted);
        }else{
            myCartView.hideProgress();
            myCartView.noInternet();
        }
    }

    /**
     * Sets the total before hiding progress and handing over the list. Names of items flagged as
     * buy-in are collected in list order and passed along with the adapter; an empty cart gives an
     * empty name list.
     */
    @Override
    public void onSuccesfully(List<GetTempCartItemsResponse.CartItem> cartItemList, Double CartValue) {
        GetAllCartItemsListAdapter getAllCartItemsListAdapter = new GetAllCartItemsListAdapter(myCartView, activity, cartItemList);
        myCartView.getCartTotal(CartValue);
        myCartView.hideProgress();
        ArrayList<String> buyInProductsName = new ArrayList<>();
        for (GetTempCartItemsResponse.CartItem cartItem : cartItemList) {
            if (cartItem.isBuyIn())
                buyInProductsName.add(cartItem.getProductName());
        }
        myCartView.setAdapter(getAllCartItemsListAdapter, cartItemList, CartValue, buyInProductsName);
    }

    /**
     * A failed cart-items request is shown as the empty-state message rather than as an error.
     */
    @Override
    public void onFail(String message) {
        myCartView.hideProgress();
        myCartView.setNoData(message);
    }

    @Override
    public void onPlaceOrderSuccessfully(String message) {
        myCartView.showDialogPlaceOrder(message);
        myCartView.hideProgress();
    }

    @Override
    public void onPlaceOrderFail(String errorMessage) {
        myCartView.hideProgress();
        myCartView.setErrorMessage(errorMessage);
    }

    /**
     * After a successful delete, and likewise after a save, the view moves on through goNext once
     * the message is shown.
     */
    @Override
    public void onDeleteItemSuccessfully(String message) {
        myCartView.hideProgress();
        myCartView.showMessage(message);
        myCartView.goNext();
    }

    @Override
    public void onDeleteFailItem(String message) {
        myCartView.hideProgress();
        myCartView.setErrorMessage(message);
    }

    @Override
    public void onSaveOrderSucessfully(String message) {
        myCartView.hideProgress();
        myCartView.showSaveOrderMessage(message);
        myCartView.goNext();
    }

    @Override
    public void onSaveOrderFail(String message) {
        myCartView.hideProgress();
        myCartView.setErrorMessage(message);
    }

    @Override
    public void onUpdateItem() {
        myCartView.hideProgress();
        myCartView.onUpdateCartValue();
    }

    @Override
    public void onUpdateFailCartItem(String message) {
        myCartView.hideProgress();
        myCartView.setErrorMessage(message);
    }

    /**
     * The picker dialog appears only when there are two or more addresses. Null, empty or a single
     * address all go to noUserAddress, so with exactly one address no choice is offered. The
     * chosen ID goes to showChargesMsgDiloag, and cancelling does nothing.
     */
    @Override
    public void onGetAddressSuccessfully(List<GetCustomerAddressesResponse.Result> results) {
        myCartView.hideProgress();
        GetAddressListAdapter mAdapter = new GetAddressListAdapter(activity, results);
        if (results != null && results.size() > 1) {
            CommonUtils.addressListDialog(activity, mAdapter, new CallBackAddressID() {
                @Override
                public void update(long addressId) {
                    myCartView.showChargesMsgDiloag(addressId);
                }

                @Override
                public void onCancelListener() {

                }
            });
        } else {
            myCartView.noUserAddress();
        }
    }

    /**
     * Passes the list through unchanged so the view can handle the no-address case.
     */
    @Override
    public void onGetNoAddress(List<GetCustomerAddressesResponse.Result> results) {
        myCartView.hideProgress();
        myCartView.noCustomerAddress(results);
    }

    /**
     * Forwards count, credit and charges amount without touching progress, since getCartCount
     * never shows it.
     */
    @Override
    public void onCartCountSuccessfully(Integer result, Float credit,Float chargesAmt) {
        myCartView.getCount(result, credit, chargesAmt);
    }
}
