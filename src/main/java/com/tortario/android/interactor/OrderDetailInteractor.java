/*
 * Declares the order detail screen's requests: the cart count, one order's lines and reordering
 * it. Each reports through an OrderDetailPresentor callback.
 */
package com.tortario.android.interactor;

import android.app.Activity;

import com.tortario.android.model.GetCartCountParam;
import com.tortario.android.model.GetOrderDetailParam;
import com.tortario.android.model.ReorderParam;
import com.tortario.android.presentor.OrderDetailPresentor;

public interface OrderDetailInteractor {
    public void getCartCount(Activity activity, GetCartCountParam param, OrderDetailPresentor.OnCartCountCompleted onCartCountCompleted);
    public void getOrderDetail(Activity activity, GetOrderDetailParam param, OrderDetailPresentor.OnGetCartListItems onGetCartListItems);
    /**
     * The reorder result arrives through OnOrderPlaceSuccessfully, although the parameter is named
     * onGetCartListItems.
     */
    public void reOrder(Activity activity, ReorderParam param, OrderDetailPresentor.OnOrderPlaceSuccessfully onGetCartListItems);
}
