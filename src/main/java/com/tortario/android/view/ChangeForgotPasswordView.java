/*
 * Lets a caller mark an EditText with an error text or show a message.
 */
package com.tortario.android.view;

import android.widget.EditText;

public interface ChangeForgotPasswordView {
    public void setError(EditText editText, String error);
    public void showMessage(String message);
}
