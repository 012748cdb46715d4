/*
 * Single-method callback through which an implementer receives a cart margin as a double.
 */
package com.tortario.android.view;

public interface OnGetMarginCallBack {
    public void setCartMargin(double margin);
}
