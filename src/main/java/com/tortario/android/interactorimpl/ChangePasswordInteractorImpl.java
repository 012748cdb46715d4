package com.tortario.android.interactorimpl;

import android.app.Activity;

import com.dormetec.R;
import com.tortario.android.api.ApiEndpointInterface;
import com.tortario.android.api.RetroUtils;
import com.tortario.android.interactor.ChangePasswordInteractor;
import com.tortario.android.model.ChangeForgotPasswordResponse;
import com.tortario.android.model.ChangePasswordParam;
import com.tortario.android.presentor.ChangePasswordPresentor;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Sends the logged-in user's password change (old password, new password, user id) and reports
 * success or failure to the presenter.
 */
public class ChangePasswordInteractorImpl implements ChangePasswordInteractor {
    @Override
    public void changePassword(final Activity activity, ChangePasswordParam param, final ChangePasswordPresentor.OnResult onResult) {
        ApiEndpointInterface api = RetroUtils.getHostAdapter(activity, "https://shop.example/api/").create(ApiEndpointInterface.class);
        api.changePassword(param, new Callback<ChangeForgotPasswordResponse>() {
            @Override
            public void success(ChangeForgotPasswordResponse response, Response response2) {
                // Only the exact code "200" counts as success; any other answer passes the
                // server's message on.
                if (response.getResponseCode() != null && response.getResponseCode().equals("200")) {
                    onResult.onSuccess();
                } else {
                    onResult.onFail(response.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                onResult.onFail(activity.getString(R.string.server_error));
            }
        });
    }

}
