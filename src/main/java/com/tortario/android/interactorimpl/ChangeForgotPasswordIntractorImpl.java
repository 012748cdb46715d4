/*
 * Submits a new password in the forgot-password flow to the shop API and reports success, or a
 * message, to the presenter. changeForgotPassword returns at once, and the OnResult callback fires
 * later from either success or failure.
 */
package com.tortario.android.interactorimpl;

import android.app.Activity;

import com.dormetec.R;
import com.tortario.android.api.ApiEndpointInterface;
import com.tortario.android.api.RetroUtils;
import com.tortario.android.interactor.ChangeForgotPasswordInteractor;
import com.tortario.android.model.ChangeForgotPasswordParam;
import com.tortario.android.model.ChangeForgotPasswordResponse;
import com.tortario.android.presentor.ChangeForgotPasswordPresentor;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ChangeForgotPasswordIntractorImpl implements ChangeForgotPasswordInteractor {
    @Override
    public void changeForgotPassword(final Activity activity, ChangeForgotPasswordParam param, final ChangeForgotPasswordPresentor.OnResult onResult) {
        ApiEndpointInterface api = RetroUtils.getHostAdapter(activity, "https://shop.example/api/").create(ApiEndpointInterface.class);
        api.resetPassword(param, new Callback<ChangeForgotPasswordResponse>() {
            @Override
            public void success(ChangeForgotPasswordResponse response, Response response2) {
                // The null check runs first, so a missing code is reported as a failure instead of
                // throwing. Only the exact string "200" counts as success, so a code like "2000"
                // fails.
                if (response.getResponseCode() != null && response.getResponseCode().equals("200")) {
                    onResult.onSuccess();
                } else {
                    // The server's message is forwarded unchanged and may be null.
                    onResult.onFail(response.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Network and parse errors are reported with the generic localized server_error
                // string.
                onResult.onFail(activity.getString(R.string.server_error));

            }
        });
    }

}
