/*
 * Declares the rep's cart requests: load lines, count, update, delete, fetch addresses and place
 * an order. Each outcome has a nested interface, and a successful update hands back a Double
 * value.
 */
package com.tortario.android.presentor;

import android.location.Location;

import com.tortario.android.model.GetCustomerAddressesResponse;
import com.tortario.android.model.GetTempCartItemsResponse;

import java.util.ArrayList;
import java.util.List;

public interface SalesRepCartPresentor {
    public void calculateCartValueText(ArrayList<Double> prices);
    public void deleteCartProduct(Integer cartItemID);
    public void getAddress(int userId);
    public void getAllCartListItems(int customerID);
    public void getCartCount(int mCustomerId);
    /**
     * freightValue is passed as a String, and the address comes as both an int addressType and a
     * long addressID.
     */
    public void placeOrder(Integer cardID, String freightValue, Integer commentID, String comment, String PONumber, int addressType, long addressID, Location location);
    /**
     * commentId is a primitive int, so it cannot be null here, unlike the Integer commentID of
     * MyCartPresentor.
     */
    public void updateCartValue(Integer productid, Integer cartItemId, Integer cartID, float qty, Integer UOMID, Double Price, boolean isKitProduct, Boolean isSpecialPrice, int commentId);

    public interface OnAddressCompleted {
        void onGetAddressSuccessfully(List<GetCustomerAddressesResponse.Result> result);
        /**
         * The no-address case carries a message, where MyCartPresentor passes the result list
         * instead.
         */
        void onGetNoAddress(String message);
    }

    public interface OnCartCountCompleted {
        void onCartCountSuccessfully(Integer cartCount, Double cartTotal);
    }

    public interface OnCartItemDeleteCompleted {
        void onDeleteFailItem(String error);
        void onDeleteItemSuccessfully(String message);
    }

    public interface OnGetCartListItems {
        void onFail(String error);
        void onSuccesfully(List<GetTempCartItemsResponse.CartItem> cartItems, Double cartValue);
    }

    public interface OnOrderPlaceSuccessfully {
        void onPlaceOrderFail(String error);
        void onPlaceOrderSuccessfully(String message);
    }

    public interface OnUpdateCartItem {
        void onUpdateFailCartItem(String message);
        void onUpdateItem(Double value);
    }
}
