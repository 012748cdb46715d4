/*
 * Declares loading an order's lines by list id, counting the cart and reordering. The three nested
 * interfaces carry the count, the lines or a message, and the reorder outcome.
 */
package com.tortario.android.presentor;

import com.tortario.android.model.GetOrderDetailResponse;

import java.util.List;

public interface OrderDetailPresentor {
    public void getAllCartListItems(Integer orderListID);
    public void getCartCount(boolean isRepUser);
    public void reOrder(Integer cartID, boolean isRepUser);

    public interface OnCartCountCompleted {
        void onCartCountSuccessfully(Integer cartCount);
    }

    public interface OnGetCartListItems {
        void onFail(String message);
        void onSuccesfully(List<GetOrderDetailResponse.Result> orderListResult);
    }

    public interface OnOrderPlaceSuccessfully {
        void onPlaceOrderFail(String message);
        /**
         * Success carries no value.
         */
        void onPlaceOrderSuccessfully();
    }
}
