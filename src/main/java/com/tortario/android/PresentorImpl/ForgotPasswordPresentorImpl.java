/*
 * Checks a forgot-password email field and, when it holds a valid address, requests a reset token.
 * validate clears the layout's previous error, rejects an empty field, then an invalid address,
 * and only then checks connectivity, so input errors show even when offline. On success the
 * returned token is passed to the view's goNext.
 */
package com.tortario.android.PresentorImpl;

import android.app.Activity;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

import com.dormetec.R;
import com.tortario.android.interactor.ForgotPasswordInteractor;
import com.tortario.android.interactorimpl.ForgotPasswordInteractorImpl;
import com.tortario.android.model.ForgotPasswordParam;
import com.tortario.android.presentor.ForgotPresentor;
import com.tortario.android.utils.CommonUtils;
import com.tortario.android.utils.Utilities;
import com.tortario.android.view.ForgotView;

public class ForgotPasswordPresentorImpl implements ForgotPresentor, ForgotPresentor.OnForgotPasswordComplete {
    Activity activity;
    ForgotPasswordInteractor forgotPasswordInteractor;
    ForgotView forgotView;

    public ForgotPasswordPresentorImpl(Activity activity, ForgotView forgotView) {
        this.activity = activity;
        this.forgotView = forgotView;
        this.forgotPasswordInteractor = new ForgotPasswordInteractorImpl();
    }

    @Override
    public void validate(EditText emailID, TextInputLayout emailLayout) {
        emailLayout.setError(null);
        // Length is measured before trimming, so a field of only spaces passes here and is then
        // judged by isValidEmail on the trimmed, empty text, getting the valid-email message
        // rather than the enter-email one.
        if (emailID.getText().toString().length() > 0) {
            if (!Utilities.isValidEmail(emailID.getText().toString().trim())) {
                this.forgotView.showError(emailID, this.activity.getString(R.string.alert_valid_email), emailLayout);
                return;
            } else if (CommonUtils.isOnline(this.activity)) {
                ForgotPasswordParam forgotPasswordParam = new ForgotPasswordParam();
                // The address is trimmed again for the request, so surrounding spaces are not
                // sent.
                forgotPasswordParam.setEmail(emailID.getText().toString().trim());
                this.forgotPasswordInteractor.forgotPassword(this.activity, forgotPasswordParam, this);
                return;
            } else {
                this.forgotView.noInternet();
                return;
            }
        }
        this.forgotView.showError(emailID, this.activity.getString(R.string.enter_email_fp), emailLayout);
    }

    @Override
    public void onSuccess(String token) {
        this.forgotView.goNext(token);
    }

    @Override
    public void onFail(String message) {
        this.forgotView.showMessage(message);
    }
}
