/*
 * validate takes both fields and their hint layouts; OnLoginResponse reports a failure message,
 * the login details or the customer features.
 */
package com.tortario.android.presentor;

import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

import com.tortario.android.model.GetCustomerFeatureResponse;

public interface LoginPresentor {
    public void validate(EditText etEmail, EditText etPassword, TextInputLayout hintUsername, TextInputLayout hintPassword);

    public interface OnLoginResponse {
        void onFail(String message);
        /**
         * user_type comes as an int and userType as a String, both delivered with the token.
         */
        void onSuccessfullyLogin(String accessToken, String customerID, int user_type, String userType, boolean isParent);
        void onSuceess(GetCustomerFeatureResponse getCustomerFeatureResponse);
    }
}
