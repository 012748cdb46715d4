/*
 * Single no-argument callback, placeOrder, which passes no data to the implementer.
 */
package com.tortario.android.view;

public interface PlaceOrderCallBack {
    public void placeOrder();
}
