/*
 * Declares the cart requests: totals, line updates and deletes, address lookups, saved orders, and
 * placing or saving an order. Each outcome has its own nested callback interface.
 */
package com.tortario.android.presentor;

import android.location.Location;

import com.tortario.android.model.GetCustomerAddressesResponse;
import com.tortario.android.model.GetOrderDetailsResponse;
import com.tortario.android.model.GetTempCartItemsResponse;

import java.util.ArrayList;
import java.util.List;

public interface MyCartPresentor {
    /**
     * Takes the per-line totals; being void, it returns no text to its caller directly.
     */
    public void calculateCartValueText(ArrayList<Double> cartItemTotal);
    public void deleteCartProduct(Integer cartItemID);
    public void getAddress();
    public void getAllCartListItems(Integer cartId, boolean isRepUser);
    public void getCartCount(boolean isRepUser);
    /**
     * The only request here that receives its callback directly as an argument.
     */
    public void getCustomerAddress(OnGetAddressesCompleted onGetAddressesCompleted);
    public void getSavedOrderItem(Integer cartID);
    /**
     * placeOrder and saveOrder share cartID, commentID, SpecialRequest and isRepUser, but only
     * placeOrder takes an address id, PO number, freight flag and Location, so keep the argument
     * positions when calling.
     */
    public void placeOrder(Integer cartID, String unusedValue, Integer commentID, String SpecialRequest, long addressId, String poNumber, boolean isRepUser, boolean hasFreightCharges, Location mLocation);
    public void saveOrder(Integer cartID, String mDate, Integer commentID, String SpecialRequest, boolean isRepUser);
    /**
     * isSpecial is a boxed Boolean that may be null, unlike the primitive flags of the other
     * requests.
     */
    public void updateCartValue(Integer mProductId, Integer cartItemId, Integer mCartId, float qnty, Integer UnitId, Double price, Boolean isSpecial, Integer commentID);

    public interface OnAddressCompleted {
        void onGetAddressSuccessfully(List<GetCustomerAddressesResponse.Result> results);
        void onGetNoAddress(List<GetCustomerAddressesResponse.Result> results);
    }

    public interface OnCartCountCompleted {
        /**
         * The count comes as an Integer but credit and chargesAmt as Float, unlike the Double
         * totals used by other callbacks.
         */
        void onCartCountSuccessfully(Integer result, Float credit, Float chargesAmt);
    }

    public interface OnCartItemDeleteCompleted {
        void onDeleteFailItem(String message);
        void onDeleteItemSuccessfully(String message);
    }

    public interface OnGetAddressesCompleted {
        void onGetAddressFail(String message);
        void onGetAddressSuccessfully(List<GetCustomerAddressesResponse.Result> result);
    }

    public interface OnGetCartListItems {
        void onFail(String message);
        /**
         * Delivers both the items and the overall cart value as a Double.
         */
        void onSuccesfully(List<GetTempCartItemsResponse.CartItem> cartItemList, Double CartValue);
    }

    public interface OnGetSavedOrderCompleted {
        void onGetSavedOrderFail(String message);
        void onGetSavedOrderSuccessfully(List<GetOrderDetailsResponse.Result> savedReorders);
    }

    public interface OnOrderPlaceSuccessfully {
        void onPlaceOrderFail(String errorMessage);
        void onPlaceOrderSuccessfully(String message);
    }

    public interface OnSaveOrderCompleted {
        void onSaveOrderFail(String message);
        void onSaveOrderSucessfully(String message);
    }

    public interface OnUpdateCartItem {
        void onUpdateFailCartItem(String message);
        void onUpdateItem();
    }
}
