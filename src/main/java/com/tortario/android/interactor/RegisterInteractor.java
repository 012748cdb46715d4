/*
 * Declares user registration from a RegistrationParam, with the outcome reported through
 * RegisterPresentor.OnComplete.
 */
package com.tortario.android.interactor;

import android.app.Activity;

import com.tortario.android.model.RegistrationParam;
import com.tortario.android.presentor.RegisterPresentor;

public interface RegisterInteractor {
    public void registerUser(Activity activity, RegistrationParam param, RegisterPresentor.OnComplete onComplete);
}
