/*
 * Registers a new user with one asynchronous ApiEndpointInterface request built through
 * RetroUtils.getHostAdapter. The Callback reports to RegisterPresentor.OnComplete: onSucess when
 * the response code is exactly "200", otherwise onFail with a message.
 */
package com.tortario.android.interactorimpl;

import android.app.Activity;

import com.dormetec.R;
import com.tortario.android.api.ApiEndpointInterface;
import com.tortario.android.api.RetroUtils;
import com.tortario.android.interactor.RegisterInteractor;
import com.tortario.android.model.RegistrationParam;
import com.tortario.android.model.RegistrationResponse;
import com.tortario.android.presentor.RegisterPresentor;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RegisterInteractorImpl implements RegisterInteractor {

    @Override
    public void registerUser(final Activity activity, RegistrationParam param, final RegisterPresentor.OnComplete onComplete) {

        RetroUtils.getHostAdapter(activity,"https://api.shop.example/abRfBwe/").create(ApiEndpointInterface.class).register(param, new Callback<RegistrationResponse>() {
            @Override
            public void success(RegistrationResponse registrationResponse, Response response) {

                // The code must equal "200" exactly. Any other code passes the server's message,
                // which explains the refusal, to onFail.
                if(registrationResponse.getResponseCode().equals("200")){

                    onComplete.onSucess();
                }else {

                    onComplete.onFail(registrationResponse.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {

                // Transport or conversion errors report the localized server-error string instead
                // of the RetrofitError detail.
                onComplete.onFail(activity.getString(R.string.server_error));
            }
        });

    }
}
