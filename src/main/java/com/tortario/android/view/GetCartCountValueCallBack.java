/*
 * One callback passing a cart count as a boxed Integer, which can be null.
 */
package com.tortario.android.view;

public interface GetCartCountValueCallBack {
    public void getCartValue(Integer cartValue);
}
