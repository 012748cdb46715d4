/*
 * Asks the shop API to start password recovery and passes the server's message to the presenter on
 * both success and failure. forgotPassword returns right away, and one of the two
 * OnForgotPasswordComplete methods fires later.
 */
package com.tortario.android.interactorimpl;

import android.app.Activity;

import com.dormetec.R;
import com.tortario.android.api.ApiEndpointInterface;
import com.tortario.android.api.RetroUtils;
import com.tortario.android.interactor.ForgotPasswordInteractor;
import com.tortario.android.model.ForgotPasswordParam;
import com.tortario.android.model.ForgotPasswordResponse;
import com.tortario.android.presentor.ForgotPresentor;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ForgotPasswordInteractorImpl implements ForgotPasswordInteractor {
    @Override
    public void forgotPassword(final Activity activity, ForgotPasswordParam param, final ForgotPresentor.OnForgotPasswordComplete onForgotPasswordComplete) {

        ApiEndpointInterface api = RetroUtils.getHostAdapter(activity, "https://shop.example/api/").create(ApiEndpointInterface.class);
        api.forgotPassword(param, new Callback<ForgotPasswordResponse>() {
            @Override
            public void success(ForgotPasswordResponse forgotPasswordResponse, Response response) {
                // Only the exact string "200" succeeds. Unlike most calls in these interactors,
                // the success path also forwards the server's message rather than local text.
                if (forgotPasswordResponse.getResponseCode().equals("200")) {
                    onForgotPasswordComplete.onSuccess(forgotPasswordResponse.getMessage());
                } else {
                    // Any other code passes the server's message to onFail unchanged, which may be
                    // null.
                    onForgotPasswordComplete.onFail(forgotPasswordResponse.getMessage());

                }

            }

            @Override
            public void failure(RetrofitError error) {
                // Network and parse errors replace any server text with the localized server_error
                // string.
                onForgotPasswordComplete.onFail(activity.getString(R.string.server_error));
            }
        });
    }

}
