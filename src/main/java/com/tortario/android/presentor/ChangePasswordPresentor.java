/*
 * validate takes the old, new and confirm widgets rather than their text; OnResult reports success
 * or a message.
 */
package com.tortario.android.presentor;

import android.widget.EditText;

public interface ChangePasswordPresentor {
    public void validate(EditText oldPassword, EditText newPassword, EditText confrimPassword);

    public interface OnResult {
        void onFail(String message);
        void onSuccess();
    }
}
