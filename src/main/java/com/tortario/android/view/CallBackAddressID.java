/*
 * Two callbacks: one for cancelling, and one passing an address id as a long.
 */
package com.tortario.android.view;

public interface CallBackAddressID {
    public void onCancelListener();
    public void update(long addressId);
}
