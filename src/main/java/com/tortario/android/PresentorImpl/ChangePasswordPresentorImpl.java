/*
 * Validates a logged-in user's change-password form of old, new and confirmation fields and
 * submits it. Checks run in order: connectivity, then non-empty old, new and confirmation fields,
 * then equality of new and confirmation. The first failure sets an error on that field, or shows
 * the no-internet message, and returns. There is no length or pattern rule here, unlike the reset
 * flow. When all checks pass, the request carries the old and new passwords plus the user id, and
 * this presenter receives the interactor's outcome.
 */
package com.tortario.android.PresentorImpl;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.EditText;

import com.dormetec.R;
import com.tortario.android.interactor.ChangePasswordInteractor;
import com.tortario.android.interactorimpl.ChangePasswordInteractorImpl;
import com.tortario.android.model.ChangePasswordParam;
import com.tortario.android.presentor.ChangePasswordPresentor;
import com.tortario.android.utils.CommonUtils;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.view.ChangePasswordView;

public class ChangePasswordPresentorImpl implements ChangePasswordPresentor, ChangePasswordPresentor.OnResult {
    Activity activity;
    ChangePasswordInteractor changePasswordInteractor;
    ChangePasswordView changePasswordView;

    public ChangePasswordPresentorImpl(Activity activity, ChangePasswordView changePasswordView) {
        this.activity = activity;
        this.changePasswordView = changePasswordView;
        this.changePasswordInteractor = new ChangePasswordInteractorImpl();
    }

    @Override
    public void validate(EditText oldPassword, EditText newPassword, EditText confrimPassword) {
        if (CommonUtils.isOnline(this.activity)) {
            if (!TextUtils.isEmpty(oldPassword.getText().toString())) {
                if (!TextUtils.isEmpty(newPassword.getText().toString())) {
                    if (!TextUtils.isEmpty(confrimPassword.getText().toString())) {
                        // Equality is exact: "Secret12" against "secret12" fails and flags the
                        // confirmation field.
                        if (!newPassword.getText().toString().equals(confrimPassword.getText().toString())) {
                            this.changePasswordView.setError(confrimPassword, this.activity.getString(R.string.confirm_password_error));
                            return;
                        }
                        ChangePasswordParam changePasswordParam = new ChangePasswordParam();
                        // Only the old and new passwords are sent; the confirmation is used solely
                        // for the local match.
                        changePasswordParam.setOldpwd(oldPassword.getText().toString());
                        changePasswordParam.setNewpwd(newPassword.getText().toString());
                        // The user id is read as a string under "USER_ID" with "0" as default,
                        // whereas other presenters read the same key as an integer.
                        changePasswordParam.setEid(PreferenceHandler.readString(this.activity, "USER_ID", "0"));
                        this.changePasswordInteractor.changePassword(this.activity, changePasswordParam, this);
                        return;
                    }
                    this.changePasswordView.setError(confrimPassword, this.activity.getString(R.string.enter_password));
                    return;
                }
                this.changePasswordView.setError(newPassword, this.activity.getString(R.string.enter_password));
                return;
            }
            this.changePasswordView.setError(oldPassword, this.activity.getString(R.string.enter_password));
            return;
        }
        this.changePasswordView.showMessage(this.activity.getString(R.string.no_internet));
    }

    @Override
    public void onSuccess() {
        this.changePasswordView.showMessage("Password changed successfully");
    }

    @Override
    public void onFail(String message) {
        this.changePasswordView.showMessage(message);
    }
}
