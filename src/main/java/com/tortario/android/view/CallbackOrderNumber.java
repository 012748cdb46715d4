/*
 * Two callbacks: skip takes no value, and update passes a String number.
 */
package com.tortario.android.view;

public interface CallbackOrderNumber {
    public void skip();
    public void update(String prodNumber);
}
