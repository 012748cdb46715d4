/*
 * Single callback that passes a date and its day, both as Strings.
 */
package com.tortario.android.view;

public interface SetChangeDateCallBack {
    public void setValueDate(String date, String day);
}
