/*
 * Declares the password change request; ChangePasswordInteractorImpl sends it through Retrofit and
 * answers via OnResult's onSuccess or onFail.
 */
package com.tortario.android.interactor;

import android.app.Activity;

import com.tortario.android.model.ChangePasswordParam;
import com.tortario.android.presentor.ChangePasswordPresentor;

public interface ChangePasswordInteractor {
    public void changePassword(Activity activity, ChangePasswordParam param, ChangePasswordPresentor.OnResult onResult);
}
