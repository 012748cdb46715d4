/*
 * Contract for a login screen: progress and no-internet signals, field errors on an EditText with
 * its TextInputLayout, three kinds of message, and two exits, goNext with a role and hold flag or
 * goNextSalesRep with a user id.
 */
package com.tortario.android.view;

import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

public interface LoginView {
    /**
     * isHold is passed here as well as through showHoldMessage, so the implementer receives the
     * hold state on this path too.
     */
    public void goNext(String role, boolean isHold);
    public void goNextSalesRep(String userId);
    public void hideProgress();
    public void noInternet();
    public void setError(EditText editText, String message, TextInputLayout inputLayout);
    public void showHoldMessage(String message);
    public void showLoginMessage(String message);
    public void showMessage(String message);
    public void showProgress();
}
