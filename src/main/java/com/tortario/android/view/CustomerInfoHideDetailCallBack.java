/*
 * Callbacks passing a boolean status to hideCustomerDetail and an int id to sentCartId.
 */
package com.tortario.android.view;

public interface CustomerInfoHideDetailCallBack {
    public void hideCustomerDetail(boolean status);
    public void sentCartId(int id);
}
