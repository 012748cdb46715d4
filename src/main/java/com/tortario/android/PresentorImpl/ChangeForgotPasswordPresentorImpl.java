/*
 * Validates and submits a new password for a reset identified by a token. validate runs its checks
 * in a fixed order, and the first one to fail marks the offending field or shows a message and
 * returns, so at most one error appears per call. Only when every check passes does it build a
 * parameter object with both passwords and the token and hand it to the interactor. This presenter
 * is the callback, showing either a fixed success text or the failure message it is given.
 */
package com.tortario.android.PresentorImpl;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.EditText;

import com.dormetec.R;
import com.tortario.android.interactor.ChangeForgotPasswordInteractor;
import com.tortario.android.interactorimpl.ChangeForgotPasswordIntractorImpl;
import com.tortario.android.model.ChangeForgotPasswordParam;
import com.tortario.android.presentor.ChangeForgotPasswordPresentor;
import com.tortario.android.utils.CommonUtils;
import com.tortario.android.utils.Utilities;
import com.tortario.android.view.ChangeForgotPasswordView;

public class ChangeForgotPasswordPresentorImpl implements ChangeForgotPasswordPresentor, ChangeForgotPasswordPresentor.OnResult {
    Activity activity;
    ChangeForgotPasswordInteractor changePasswordInteractor;
    ChangeForgotPasswordView changePasswordView;

    public ChangeForgotPasswordPresentorImpl(Activity activity, ChangeForgotPasswordView changePasswordView) {
        this.activity = activity;
        this.changePasswordView = changePasswordView;
        this.changePasswordInteractor = new ChangeForgotPasswordIntractorImpl();
    }

    @Override
    public void onSuccess() {
        // The success text is a fixed literal, not a string resource.
        this.changePasswordView.showMessage("Password reset successfully");
    }

    @Override
    public void onFail(String message) {
        this.changePasswordView.showMessage(message);
    }

    /**
     * Order: connectivity, non-empty new password, non-empty confirmation, length of each at least
     * 8, the Utilities.passwordValidation rule on the new password, then equality. For example, a
     * 7-character new password with a matching confirmation stops at the first length check and
     * flags the new-password field.
     */
    @Override
    public void validate(String resetToken, EditText newPassword, EditText confrimPassword) {
        if (CommonUtils.isOnline(this.activity)) {
            if (!TextUtils.isEmpty(newPassword.getText().toString())) {
                if (!TextUtils.isEmpty(confrimPassword.getText().toString())) {
                    if (newPassword.getText().toString().length() < 8) {
                        this.changePasswordView.setError(newPassword, this.activity.getString(R.string.validate_password_min_char));
                        return;
                    }
                    // Because this length check comes before the equality check, a short
                    // confirmation gets the minimum-length message rather than the mismatch
                    // message.
                    if (confrimPassword.getText().toString().length() < 8) {
                        this.changePasswordView.setError(confrimPassword, this.activity.getString(R.string.validate_password_min_char));
                        return;
                    }
                    if (!Utilities.passwordValidation(newPassword.getText().toString())) {
                        this.changePasswordView.setError(newPassword, this.activity.getString(R.string.hint_validate_password));
                        return;
                    }
                    // Comparison is exact and case-sensitive, with no trimming of either field.
                    if (!newPassword.getText().toString().equals(confrimPassword.getText().toString())) {
                        this.changePasswordView.setError(confrimPassword, this.activity.getString(R.string.confirm_password_error));
                        return;
                    }
                    ChangeForgotPasswordParam changePasswordParam = new ChangeForgotPasswordParam();
                    changePasswordParam.setNewPassword(newPassword.getText().toString());
                    changePasswordParam.setConfirmPassword(confrimPassword.getText().toString());
                    changePasswordParam.setResetToken(resetToken);
                    this.changePasswordInteractor.changeForgotPassword(this.activity, changePasswordParam, this);
                    return;
                }
                this.changePasswordView.setError(confrimPassword, this.activity.getString(R.string.enter_password));
                return;
            }
            this.changePasswordView.setError(newPassword, this.activity.getString(R.string.enter_password));
            return;
        }
        this.changePasswordView.showMessage(this.activity.getString(R.string.no_internet));
    }
}
