/*
 * Declares one request that sends a ChangeForgotPasswordParam and reports the outcome through
 * ChangeForgotPasswordPresentor.OnResult, since the method returns nothing.
 */
package com.tortario.android.interactor;

import android.app.Activity;

import com.tortario.android.model.ChangeForgotPasswordParam;
import com.tortario.android.presentor.ChangeForgotPasswordPresentor;

public interface ChangeForgotPasswordInteractor {
    public void changeForgotPassword(Activity activity, ChangeForgotPasswordParam param, ChangeForgotPasswordPresentor.OnResult onResult);
}
