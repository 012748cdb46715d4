/*
 * One callback passing a new order value as a boxed Double, which can be null.
 */
package com.tortario.android.view;

public interface ChangeOrderValueCallBack {
    public void setOrderValue(Double price);
}
