/*
 * Only a cart count request keyed by customer id, reported as an Integer.
 */
package com.tortario.android.presentor;

public interface SalesRepPantryListPresentor {
    public void getCartCount(Integer repCustomerID);

    public interface OnCartCountCompleted {
        void onCartCountSuccessfully(Integer cartCount);
    }
}
