/*
 * Declares the cart requests a sales rep makes: reading, updating and deleting cart lines, the
 * cart count, the address and placing the order. It follows MyCartInteractor's shape but has no
 * saved-order or address-list calls, and every callback type is nested in SalesRepCartPresentor.
 */
package com.tortario.android.interactor;

import android.app.Activity;

import com.tortario.android.model.DeleteCartItemParam;
import com.tortario.android.model.GetCartCountParam;
import com.tortario.android.model.GetCustomerAddressRepParam;
import com.tortario.android.model.GetTempCartItemsParam;
import com.tortario.android.model.PlaceOrderParam;
import com.tortario.android.model.UpdateCartItemParam;
import com.tortario.android.presentor.SalesRepCartPresentor;

public interface SalesRepCartInteractor {
    public void deleteCartItem(Activity activity, DeleteCartItemParam param, SalesRepCartPresentor.OnCartItemDeleteCompleted onCartItemDeleteCompleted);
    /**
     * Unlike MyCartInteractor.getAddress, this takes a GetCustomerAddressRepParam, so the address
     * request carries its own model.
     */
    public void getAddress(Activity activity, GetCustomerAddressRepParam param, SalesRepCartPresentor.OnAddressCompleted onAddressCompleted);
    public void getCartCount(Activity activity, GetCartCountParam param, SalesRepCartPresentor.OnCartCountCompleted onCartCountCompleted);
    public void getTempCartItems(Activity activity, GetTempCartItemsParam param, SalesRepCartPresentor.OnGetCartListItems onGetCartListItems);
    public void placeOrder(Activity activity, PlaceOrderParam param, SalesRepCartPresentor.OnOrderPlaceSuccessfully onOrderPlaceSuccessfully);
    public void updateProductToCart(Activity activity, UpdateCartItemParam param, SalesRepCartPresentor.OnUpdateCartItem onUpdateCartItem);
}
