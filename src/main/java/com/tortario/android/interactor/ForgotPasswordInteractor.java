/*
 * Declares the password recovery request from a ForgotPasswordParam, answering through
 * ForgotPresentor.OnForgotPasswordComplete instead of a return value.
 */
package com.tortario.android.interactor;

import android.app.Activity;

import com.tortario.android.model.ForgotPasswordParam;
import com.tortario.android.presentor.ForgotPresentor;

public interface ForgotPasswordInteractor {
    public void forgotPassword(Activity activity, ForgotPasswordParam param, ForgotPresentor.OnForgotPasswordComplete onForgotPasswordComplete);
}
