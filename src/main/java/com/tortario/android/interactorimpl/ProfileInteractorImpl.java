/*
 * Loads the user's profile with one asynchronous ApiEndpointInterface request built through
 * RetroUtils.getHostAdapter. The reply is mapped onto ProfilePresentor.OnComplete: a non-empty
 * result list goes to onSuccess, and any other reply or a network error goes to onFail.
 */
package com.tortario.android.interactorimpl;

import android.app.Activity;

import com.dormetec.R;
import com.tortario.android.api.ApiEndpointInterface;
import com.tortario.android.api.RetroUtils;
import com.tortario.android.interactor.ProfileScreenInteractor;
import com.tortario.android.model.ProfileParam;
import com.tortario.android.model.ProfileResponse;
import com.tortario.android.presentor.ProfilePresentor;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ProfileInteractorImpl implements ProfileScreenInteractor {

    @Override
    public void getProfile(final Activity activity, ProfileParam param, final ProfilePresentor.OnComplete onComplete) {

        RetroUtils.getHostAdapter(activity, "https://api.shop.example/abRfBwe/").create(ApiEndpointInterface.class).getProfile(param, new Callback<ProfileResponse>() {
            @Override
            public void success(ProfileResponse profileResponse, Response response) {

                // A null or empty result is reported as a failure with the server's message, so
                // the success path always receives at least one entry.
                if(profileResponse.getResult() != null && profileResponse.getResult().size() > 0){

                    onComplete.onSuccess(profileResponse.getResult());
                }else {

                    onComplete.onFail(profileResponse.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Network errors lose their RetrofitError detail and show the generic server-error
                // text.
                onComplete.onFail(activity.getString(R.string.server_error));
            }
        });
    }

}
