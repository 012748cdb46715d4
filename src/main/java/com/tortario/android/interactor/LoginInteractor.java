/*
 * Declares login and the customer feature lookup. Both report through the same
 * LoginPresentor.OnLoginResponse, so one callback object receives both results.
 */
package com.tortario.android.interactor;

import android.app.Activity;

import com.tortario.android.model.GetCustomerFeature;
import com.tortario.android.model.LoginParam;
import com.tortario.android.presentor.LoginPresentor;

public interface LoginInteractor {
    public void getCustomerFeature(Activity activity, GetCustomerFeature feature, LoginPresentor.OnLoginResponse onLoginResponse);
    public void login(Activity activity, LoginParam loginParam, LoginPresentor.OnLoginResponse onLoginResponse);
}
