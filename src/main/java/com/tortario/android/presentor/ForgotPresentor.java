/*
 * validate takes the email field together with its TextInputLayout; the callback yields a token on
 * success or a message on failure.
 */
package com.tortario.android.presentor;

import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

public interface ForgotPresentor {
    public void validate(EditText emailID, TextInputLayout emailLayout);

    public interface OnForgotPasswordComplete {
        void onFail(String message);
        void onSuccess(String token);
    }
}
