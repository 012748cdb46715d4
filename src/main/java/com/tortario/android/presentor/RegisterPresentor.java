/*
 * Declares one validate call that receives a registration form's text fields, each paired with its
 * TextInputLayout, plus a terms-accepted flag, and a nested callback that reports either success
 * or a failure message.
 */
package com.tortario.android.presentor;

import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

public interface RegisterPresentor {


    public void validate(EditText edtFirstName, EditText edtLastName, EditText edtEmail, EditText edtPhone, TextInputLayout inputLayoutFirstName,
                         TextInputLayout inputLayoutLastName, TextInputLayout inputLayoutEmail, TextInputLayout inputLayoutPhone, EditText edtPassword, EditText edtConfirmPassword,
                         TextInputLayout inputLayoutPassword, TextInputLayout inputLayoutConfirmPassword, boolean isTermsAccepted, EditText edtBusinessName, TextInputLayout inputLayoutBusinessName,
                         EditText edtAddress, TextInputLayout inputLayoutAddress, EditText edtZip, TextInputLayout inputLayoutZip);


    /**
     * Outcome callback: onSucess carries no data, while onFail carries a message string.
     */
    public interface OnComplete{
        public void onSucess();
        public void onFail(String message);
    }

}
