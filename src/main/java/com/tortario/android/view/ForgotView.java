/*
 * Contract for a forgot-password screen: progress toggles, a no-internet notice, field errors
 * shown on an EditText with its TextInputLayout, messages, and goNext with a message.
 */
package com.tortario.android.view;

import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

public interface ForgotView {
    public void goNext(String message);
    public void hideProgress();
    public void noInternet();
    public void showError(EditText editText, String msg, TextInputLayout ilEmail);
    public void showMessage(String message);
    public void showProgress();
}
