/*
 * Drives the sales rep's cart screen. Each public action checks connectivity, builds a request
 * from its arguments and stored preferences, and calls the cart interactor with this presenter as
 * the listener. Results come back through the six callback interfaces the class implements. Most
 * of those callbacks hide the progress indicator and then pass data, messages or navigation on to
 * SalesRepCartView. Loading the cart also totals sell and cost prices to show an order margin. The
 * address lookup either opens a chooser dialog or uses the first returned address. The user ID
 * always comes from the "USER_ID" preference, with 0 as the default.
 */
package com.tortario.android.PresentorImpl;

import android.app.Activity;
import android.location.Location;
import android.util.Log;

import com.dormetec.R;
import com.tortario.android.adapters.GetAddressListAdapter;
import com.tortario.android.adapters.SalesRepCartAdapter;
import com.tortario.android.interactor.SalesRepCartInteractor;
import com.tortario.android.interactorimpl.SalesRepCartInteractorImpl;
import com.tortario.android.model.DeleteCartItemParam;
import com.tortario.android.model.GetCartCountParam;
import com.tortario.android.model.GetCustomerAddressRepParam;
import com.tortario.android.model.GetCustomerAddressesResponse;
import com.tortario.android.model.GetTempCartItemsParam;
import com.tortario.android.model.GetTempCartItemsResponse;
import com.tortario.android.model.PlaceOrderParam;
import com.tortario.android.model.UpdateCartItemParam;
import com.tortario.android.presentor.SalesRepCartPresentor;
import com.tortario.android.utils.CommonUtils;
import com.tortario.android.utils.Constants;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.utils.Utilities;
import com.tortario.android.view.CallBackAddressID;
import com.tortario.android.view.SalesRepCartView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Implementing every callback interface lets one instance be passed as the listener to each
 * interactor call.
 */
public class SalesRepCartPresentorImpl implements SalesRepCartPresentor, SalesRepCartPresentor.OnGetCartListItems, SalesRepCartPresentor.OnCartItemDeleteCompleted, SalesRepCartPresentor.OnCartCountCompleted, SalesRepCartPresentor.OnUpdateCartItem, SalesRepCartPresentor.OnOrderPlaceSuccessfully, SalesRepCartPresentor.OnAddressCompleted {
    Activity mActivity;
    SalesRepCartView myCartView;
    SalesRepCartInteractor mCartInteractor;

    public SalesRepCartPresentorImpl(Activity mActivity, SalesRepCartView myCartView) {
        this.mActivity = mActivity;
        this.myCartView = myCartView;
        this.mCartInteractor = new SalesRepCartInteractorImpl();
    }

    /**
     * Requests the rep's temporary cart for one customer, with card ID 0 and isSavedOrder false.
     * The reply arrives in onSuccesfully or onFail.
     */
    @Override
    public void getAllCartListItems(int customerID) {
        if (CommonUtils.isOnline(mActivity)) {
            myCartView.showProgress();
            GetTempCartItemsParam param = new GetTempCartItemsParam();
            param.setCustomerID(customerID);
            param.setUserID(PreferenceHandler.readInteger(mActivity, "USER_ID", 0));
            param.setIsPlacedByRep(true);
            param.setIsSavedOrder(false);
            param.setCardID(0);
            mCartInteractor.getTempCartItems(mActivity, param, this);
        } else {
            // Offline: progress is hidden, the no-internet state is shown, and no request is made.
            myCartView.hideProgress();
            myCartView.noInternet();

        }

    }

    /**
     * Deletes one cart line by its ID. On success the view shows the message and goNext is called.
     */
    @Override
    public void deleteCartProduct(Integer cartItemID) {
        if (CommonUtils.isOnline(mActivity)) {
            myCartView.showProgress();
            DeleteCartItemParam deleteCartItemParam = new DeleteCartItemParam();
            deleteCartItemParam.setCartItemID(cartItemID);
            mCartInteractor.deleteCartItem(mActivity, deleteCartItemParam, this);
        } else {
            myCartView.noInternet();
        }


    }

    /**
     * Fetches the item count and total for the customer's cart. No progress indicator is shown,
     * and the result goes straight to the view's getCount.
     */
    @Override
    public void getCartCount(int mCustomerId) {
        if (CommonUtils.isOnline(mActivity)) {
            GetCartCountParam param = new GetCartCountParam();
            param.setUserID(PreferenceHandler.readInteger(mActivity, "USER_ID", 0));
            param.setCustomerID(mCustomerId);
            param.setCartID(0);
            param.setIsRepUser(true);
            mCartInteractor.getCartCount(mActivity, param, this);
        } else {
            myCartView.noInternet();
        }

    }

    /**
     * Quantity must be above zero. A quantity of 0 or less shows the non-zero message and sends
     * nothing, while 0.5 passes because qty is a float. isKitProduct is sent as the IsNoPantry
     * flag.
     */
    @Override
    public void updateCartValue(Integer productid, Integer cartItemId, Integer cartID, float qty, Integer UOMID, Double Price, boolean isKitProduct, Boolean isSpecialPrice, int commentId) {
        if (CommonUtils.isOnline(mActivity)) {
            if (qty > 0) {
                myCartView.showProgress();
                UpdateCartItemParam updateCartItemParam = new UpdateCartItemParam();
                updateCartItemParam.setCartItemID(cartItemId);
                updateCartItemParam.setProductID(productid);
                updateCartItemParam.setCartID(cartID);
                updateCartItemParam.setQuantity(qty);
                updateCartItemParam.setUnitId(UOMID);
                updateCartItemParam.setPrice(Price);
                updateCartItemParam.setIsNoPantry(isKitProduct);
                updateCartItemParam.setIsSpecialPrice(isSpecialPrice);
                updateCartItemParam.setCommentID(commentId);
                mCartInteractor.updateProductToCart(mActivity, updateCartItemParam, this);
            } else {
                myCartView.setErrorMessage(mActivity.getString(R.string.quantity_validation_non_zero));
            }

        } else {
            myCartView.hideProgress();
            myCartView.noInternet();
        }
    }

    /**
     * Builds the order from the arguments and from stored preferences: delivery date, external
     * doc, packing sequence, unload comment ID, run number and device token. The cardID argument
     * fills both TempCartID and CartID. Order status is set to 1, and the order is marked as
     * placed by the rep rather than saved or auto-ordered.
     */
    @Override
    public void placeOrder(Integer cardID, String freightValue, Integer commentID, String comment, String PONumber, int addressType, long addressID, Location location) {
        if (CommonUtils.isOnline(mActivity)) {
            myCartView.showProgress();
            PlaceOrderParam param = new PlaceOrderParam();
            param.setTempCartID(cardID);
            param.setCustomerID(addressType);
            param.setUserID(PreferenceHandler.readInteger(mActivity, "USER_ID", 0));
            param.setCommentID(commentID);
            // The long address ID is narrowed to int, so only values inside int range arrive
            // unchanged.
            param.setAddressID((int) addressID);
            param.setPONumber(PONumber);
            param.setOrderStatus(1);
            param.setComment(comment);
            // Coordinates are sent as decimal strings only when a location is given; otherwise
            // they are left unset.
            if (location != null) {
                param.setLatitude(location.getLatitude() + "");
                param.setLongitude(location.getLongitude() + "");
            }
            // The delivery date is stored as day/month/year and reformatted to year-month-day with
            // a time. Because the parsed time is midnight and the pattern uses 12-hour hh, the
            // time part is printed as 12:00:00.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
            SimpleDateFormat inputFormatAPI = new SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss");
            String resultDate = "";
            try {
                resultDate = inputFormatAPI.format(simpleDateFormat.parse(PreferenceHandler.readString(mActivity, PreferenceHandler.KEY_REP_DELIVERY_DATE, "")));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            param.setOrderDate(resultDate);
            param.setCutOffTime("");
            param.setExtDoc(PreferenceHandler.readString(mActivity, PreferenceHandler.KEY_EXTERNAL_DOC, ""));
            param.setPackagingSequence(PreferenceHandler.readString(mActivity, PreferenceHandler.KEY_PACKING_SEQ, ""));
            param.setIsAutoOrdered(false);
            param.setDeviceToken(PreferenceHandler.readString(mActivity, PreferenceHandler.DEVICE_TOKEN, ""));
            param.setDeviceType(Constants.DEVICE_TYPE);
            param.setDeviceVersion("");
            param.setDeviceModel("");
            param.setAppVersion("");
            param.setSaveOrder(false);
            param.setIsOrderPlpacedByRep(true);
            param.setCartID(cardID);
            param.setUnloadCommentID(PreferenceHandler.readInteger(mActivity, PreferenceHandler.KEY_UNLOAD_COMM_ID, 0));
            param.setRunNo(PreferenceHandler.readString(mActivity, PreferenceHandler.KEY_RUN_NUMBER, ""));
            mCartInteractor.placeOrder(mActivity, param, this);
        } else {
            myCartView.hideProgress();
            myCartView.noInternet();
        }
    }

    /**
     * Adds up the given prices and passes the rounded total to the view as text. An empty list
     * gives a total of 0. Every element must be non-null, because each Double is unboxed when
     * added.
     */
    @Override
    public void calculateCartValueText(ArrayList<Double> prices) {
        double totalCartValue = 0;
        for (Double price : prices) {
            totalCartValue += price;
        }
        myCartView.updateCartValueText(Utilities.round(totalCartValue).toString());

    }

    @Override
    public void getAddress(int userId) {
        if (CommonUtils.isOnline(mActivity)) {
            myCartView.showProgress();
            GetCustomerAddressRepParam param = new GetCustomerAddressRepParam();
            param.setCustomerID(userId);
            mCartInteractor.getAddress(mActivity, param, this);
        } else {
            myCartView.showMessage(mActivity.getString(R.string.no_internet));
        }
    }

    /**
     * Builds the cart adapter, collects the names of buy-in items, and works out the order margin
     * from total sell and cost prices. It then hands all of these to the view.
     */
    @Override
    public void onSuccesfully(List<GetTempCartItemsResponse.CartItem> cartItems, Double cartValue) {
        myCartView.hideProgress();
        SalesRepCartAdapter adapter = new SalesRepCartAdapter(mActivity, cartItems, myCartView);
        ArrayList<String> buyInName = new ArrayList<>();
        for (GetTempCartItemsResponse.CartItem cartItem : cartItems) {
            if (cartItem.isBuyIn()) {
                buyInName.add(cartItem.getProductName());
            }
        }
        double totalBuyPrice = 0;
        double totalSellPrice = 0;
        // Each item adds one sell price and one cost price. They come from its Prices object when
        // present; otherwise from the dynamic unit whose UOMID matches the item's when there are
        // several units; otherwise from the first dynamic unit.
        for (int i = 0; i < cartItems.size(); i++) {
            if (cartItems.get(i).getPrices() != null) {
                totalSellPrice += cartItems.get(i).getPrices().getPrice();
                // The cost price is narrowed to float before it is added, so cost totals carry
                // float precision while sell totals stay double.
                totalBuyPrice += cartItems.get(i).getPrices().getCostPrice().floatValue();
            } else if (cartItems.get(i).getDynamicUOM() != null && cartItems.get(i).getDynamicUOM().size() > 1) {
                // only the unit of measure chosen for this cart item counts
                for (int j = 0; j < cartItems.get(i).getDynamicUOM().size(); j++) {

                    // If several units match, each one adds to the totals. If none match, the item
                    // adds nothing.
                    if (cartItems.get(i).getDynamicUOM().get(j).getUOMID() == cartItems.get(i).getUOMID()) {
                        totalSellPrice += cartItems.get(i).getDynamicUOM().get(j).getPrice();
                        totalBuyPrice += cartItems.get(i).getDynamicUOM().get(j).getCostPrice().floatValue();
                    }

                }

            } else {
                totalSellPrice += cartItems.get(i).getDynamicUOM().get(0).getPrice();
                totalBuyPrice += cartItems.get(i).getDynamicUOM().get(0).getCostPrice().floatValue();
            }
        }
        double actualSellPrice = totalSellPrice;
        double actualBuyPrice = totalBuyPrice;
        // Example: a sell total of 200 and a cost total of 150 give ((200 - 150) / 200) * 100 = 25
        // percent. Because this is double arithmetic, a sell total of 0 produces NaN or infinity,
        // not an exception.
        double totalMarginPercentage = 0;
        // margin as a percentage of the sell price
        totalMarginPercentage = ((actualSellPrice - actualBuyPrice) / totalSellPrice) * 100;
        // Any exception from logging or showOrderMargin is caught and printed, so the adapter is
        // still set on the view below.
        try {

            Log.d("", "margin " + totalSellPrice + "  " + totalBuyPrice + " " + totalMarginPercentage);
            myCartView.showOrderMargin(totalMarginPercentage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        myCartView.setAdapter(adapter, cartValue, buyInName);

    }

    /**
     * Hides progress and shows the error as the view's no-data text.
     */
    @Override
    public void onFail(String error) {
        myCartView.hideProgress();
        myCartView.setNoData(error);

    }

    @Override
    public void onDeleteItemSuccessfully(String message) {
        // After a deletion the message is shown and the view's goNext follows.
        myCartView.hideProgress();
        myCartView.showMessage(message);
        myCartView.goNext();
    }

    @Override
    public void onDeleteFailItem(String error) {
        myCartView.hideProgress();
        myCartView.setErrorMessage(error);
    }

    @Override
    public void onCartCountSuccessfully(Integer cartCount, Double cartTotal) {
        // No progress was shown for the count request, so this callback only forwards the count
        // and total.
        myCartView.getCount(cartCount, cartTotal);
    }

    @Override
    public void onUpdateItem(Double value) {
        myCartView.hideProgress();
        myCartView.onUpdateCartValue(value);
    }

    @Override
    public void onUpdateFailCartItem(String message) {
        myCartView.hideProgress();
        myCartView.setErrorMessage(message);
    }

    @Override
    public void onPlaceOrderSuccessfully(String message) {
        // The place-order dialog is shown first, and progress is hidden after it.
        myCartView.showDialogPlaceOrder(message);
        myCartView.hideProgress();
    }

    @Override
    public void onPlaceOrderFail(String error) {
        myCartView.hideProgress();
        myCartView.setErrorMessage(error);
    }

    /**
     * With more than one address, the user picks one in a dialog and the chosen ID goes to
     * showConfiramationDiloag; cancelling the dialog does nothing. Otherwise the first address's
     * ID goes to noUserAddress, so this branch expects a non-empty list.
     */
    @Override
    public void onGetAddressSuccessfully(List<GetCustomerAddressesResponse.Result> result) {
        myCartView.hideProgress();

        GetAddressListAdapter adapter = new GetAddressListAdapter(mActivity, result);
        if (result != null && result.size() > 1) {
            CommonUtils.addressListDialog(mActivity, adapter, new CallBackAddressID() {
                @Override
                public void onCancelListener() {

                }

                @Override
                public void update(long addressID) {
                    myCartView.showConfiramationDiloag(addressID);
                }

            });
        } else {
            myCartView.noUserAddress(result.get(0).getAddressId());
        }
    }

    @Override
    public void onGetNoAddress(String message) {
        myCartView.hideProgress();
        myCartView.noAddressFound();
    }
}
