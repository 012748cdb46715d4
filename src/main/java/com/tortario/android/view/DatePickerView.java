/*
 * A single method that shows a message String.
 */
package com.tortario.android.view;

public interface DatePickerView {
    public void showMessage(String message);
}
