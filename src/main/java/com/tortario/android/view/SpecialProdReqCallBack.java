/*
 * Single callback that passes a response as a String.
 */
package com.tortario.android.view;

public interface SpecialProdReqCallBack {
    public void sendRequestListener(String response);
}
