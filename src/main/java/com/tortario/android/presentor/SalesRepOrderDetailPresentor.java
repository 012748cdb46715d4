/*
 * Declares the rep's order-detail requests, each taking the customer id as a primitive int; the
 * cart count callback also carries the cart value.
 */
package com.tortario.android.presentor;

import com.tortario.android.model.GetOrderDetailResponse;

import java.util.List;

public interface SalesRepOrderDetailPresentor {
    public void getAllCartListItems(Integer repOrderID, int repCustomerID);
    public void getCartCount(int repCustomerID);
    /**
     * Unlike OrderDetailPresentor.reOrder, it takes the order id with the customer id instead of a
     * rep flag.
     */
    public void reOrder(Integer repOrderID, int repCustomerID);

    public interface OnCartCountCompleted {
        void onCartCountSuccessfully(Integer cartCount, Double cartValue);
    }

    public interface OnGetCartListItems {
        void onFail(String message);
        void onSuccesfully(List<GetOrderDetailResponse.Result> results);
    }

    public interface OnOrderPlaceSuccessfully {
        void onPlaceOrderFail(String message);
        void onPlaceOrderSuccessfully();
    }
}
