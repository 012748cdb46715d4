/*
 * Callback contract for registration: advance, no connection, plain messages, and an error tied to
 * one EditText and its TextInputLayout.
 */
package com.tortario.android.view;

import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

public interface RegisterView {
    public void goNext();
    public void noInternet();
    public void setError(EditText editText, String message, TextInputLayout inputLayout);
    public void showMessage(String message);
}
