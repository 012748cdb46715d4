/*
 * Declares the customer cart's requests: reading, updating and deleting cart lines, the cart
 * count, addresses, fetching a saved order, and finally placing or saving the order. Each returns
 * void and answers through a distinct MyCartPresentor callback type.
 */
package com.tortario.android.interactor;

import android.app.Activity;

import com.tortario.android.model.DeleteCartItemParam;
import com.tortario.android.model.GetCartCountParam;
import com.tortario.android.model.GetOrderDetailsParam;
import com.tortario.android.model.GetTempCartItemsParam;
import com.tortario.android.model.PlaceOrderParam;
import com.tortario.android.model.UpdateCartItemParam;
import com.tortario.android.presentor.MyCartPresentor;

public interface MyCartInteractor {
    public void deleteCartItem(Activity activity, DeleteCartItemParam param, MyCartPresentor.OnCartItemDeleteCompleted onCartItemDeleteCompleted);
    /**
     * getAddress and getCustomerAddresses take no request model, only the activity and a callback.
     * The sales rep cart's getAddress differs: it needs a GetCustomerAddressRepParam.
     */
    public void getAddress(Activity activity, MyCartPresentor.OnAddressCompleted onAddressCompleted);
    public void getCartCount(Activity activity, GetCartCountParam param, MyCartPresentor.OnCartCountCompleted onCartCountCompleted);
    public void getCustomerAddresses(Activity activity, MyCartPresentor.OnGetAddressesCompleted onGetAddressesCompleted);
    public void getSavedOrder(Activity activity, GetOrderDetailsParam param, MyCartPresentor.OnGetSavedOrderCompleted saveOrderCompleted);
    public void getTempCartItems(Activity activity, GetTempCartItemsParam param, MyCartPresentor.OnGetCartListItems onGetCartListItems);
    /**
     * placeOrder and saveOrder take the same PlaceOrderParam. Only the method chosen and the
     * callback type, OnOrderPlaceSuccessfully or OnSaveOrderCompleted, differ.
     */
    public void placeOrder(Activity activity, PlaceOrderParam param, MyCartPresentor.OnOrderPlaceSuccessfully onOrderPlaceSuccessfully);
    public void saveOrder(Activity activity, PlaceOrderParam param, MyCartPresentor.OnSaveOrderCompleted onSaveOrderCompleted);
    public void updateProductToCart(Activity activity, UpdateCartItemParam param, MyCartPresentor.OnUpdateCartItem onUpdateCartItem);
}
