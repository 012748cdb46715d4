/*
 * One callback, valueChange, that hands over a new String value.
 */
package com.tortario.android.view;

public interface ExternalDocCallBack {
    public void valueChange(String value);
}
