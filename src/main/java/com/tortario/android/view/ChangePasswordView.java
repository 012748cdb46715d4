/*
 * Lets a caller flag an error on a given EditText or show a message.
 */
package com.tortario.android.view;

import android.widget.EditText;

public interface ChangePasswordView {
    public void setError(EditText editText, String error);
    public void showMessage(String message);
}
