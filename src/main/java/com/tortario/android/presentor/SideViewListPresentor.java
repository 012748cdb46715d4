/*
 * Declares a customer's order side-panel actions, such as comments, special prices, the saved
 * order, addresses, cart count, margin and warehouse stock, together with listener interfaces for
 * their results. All listeners except OnCartCountCompleted have a method that takes a message for
 * the failure or empty case.
 */
package com.tortario.android.presentor;

import com.tortario.android.model.GetCustomerAddressesResponse;
import com.tortario.android.model.GetTempCartItemsResponse;
import com.tortario.android.model.GetWareHouseItemAvailResponse;

import java.util.List;

public interface SideViewListPresentor {
    /**
     * Takes two comment texts, the invoice one and the unload or special one, each with its own
     * boolean flag.
     */
    public void addCustomerComment(String commentDescriptionInvoice, Integer customerId, boolean isInvoiceTrue, boolean isUnLoadTrue, String commentUnloadSpecial);
    public void addSpecialPrice(Integer uomid, Double price, Integer productId, Integer customerId, boolean isAlwaysApply, Float quantityPerUnit, boolean isInCart);
    public void deleteSavedOrder(Integer customerId);
    public void getAddress(Integer customerId);
    public void getCartCount(int customerId);
    public void getOrderMargin(int customerId);
    public void getWareHouseList(Integer productId, String mproductName);
    public void setChangePrice();

    public interface OnAddCommentCompleted {
        void onAddCommentFail(String message);
        /**
         * On success, two Integer values for the invoice and unload comments come with the
         * message.
         */
        void onAddCommentSuccessfully(String message, Integer invoice, Integer unloadcm);
    }

    public interface OnAddSpecialPriceCompleted {
        void onAddSpecialPriceFail(String message);
        void onAddSpecialPriceSuccess();
    }

    public interface OnAddressCompleted {
        void onGetAddressSuccessfully(List<GetCustomerAddressesResponse.Result> result);
        /**
         * Having no address is reported as its own outcome with a message, not as an empty list.
         */
        void onGetNoAddress(String message);
    }

    public interface OnCartCountCompleted {
        void onCartCountSuccessfully(Integer count, Double orderTotal);
    }

    public interface OnDeleteSavedOrderCompleted {
        void onDeleteSavedOrderFail(String message);
        void onDeleteSavedOrderSuccess(String message);
    }

    public interface OnGetCartListItems {
        void onFail(String message);
        /**
         * The cart items arrive together with the order total.
         */
        void onSuccesfully(List<GetTempCartItemsResponse.CartItem> getCartItems, Double orderTotal);
    }

    public interface onCompleted {
        void onFailMaessage(String message);
        void onSuccessfully(List<GetWareHouseItemAvailResponse.Warehouse> response);
    }
}
