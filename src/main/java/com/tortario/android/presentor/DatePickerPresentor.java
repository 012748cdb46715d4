/*
 * A single request for delivery information that takes no argument and returns nothing.
 */
package com.tortario.android.presentor;

public interface DatePickerPresentor {
    public void getDeliveryInformation();
}
