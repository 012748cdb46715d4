/*
 * validate takes the reset token and the two password widgets rather than their text; OnResult
 * reports success or a failure message.
 */
package com.tortario.android.presentor;

import android.widget.EditText;

public interface ChangeForgotPasswordPresentor {
    public void validate(String resetToken, EditText newPassword, EditText confrimPassword);

    public interface OnResult {
        void onFail(String message);
        void onSuccess();
    }
}
