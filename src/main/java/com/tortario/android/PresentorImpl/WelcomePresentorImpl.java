/*
 * Loads the current customer's welcome data by calling the API directly through Retrofit rather
 * than through an interactor. getWelcomeMessage builds the request from the stored CUSTOMER_ID
 * and, when online, sends it asynchronously. A response with a result goes to onSuccess, which
 * hands it to the view's showDate, and its order cut-off time is saved in preferences. A response
 * without a result, or a Retrofit failure, is shown to the user as a message.
 */
package com.tortario.android.PresentorImpl;

import android.app.Activity;

import com.dormetec.R;
import com.tortario.android.api.ApiEndpointInterface;
import com.tortario.android.api.RetroUtils;
import com.tortario.android.model.WelcomeDataParam;
import com.tortario.android.model.WelcomeMessageResponse;
import com.tortario.android.presentor.WelcomePresentor;
import com.tortario.android.utils.CommonUtils;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.view.WelcomeView;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class WelcomePresentorImpl implements WelcomePresentor, WelcomePresentor.OnComplete {
    Activity activity;
    WelcomeView welcomeView;

    public WelcomePresentorImpl(Activity activity, WelcomeView welcomeView) {
        this.activity = activity;
        this.welcomeView = welcomeView;
    }

    @Override
    public void getWelcomeMessage() {
        // Built before the connectivity check; the customer ID falls back to 0 if none is stored.
        WelcomeDataParam dataParam = new WelcomeDataParam();
        dataParam.setCustomerID(PreferenceHandler.readInteger(activity, PreferenceHandler.CUSTOMER_ID, 0));
        if (CommonUtils.isOnline(activity)) {
            // A new adapter and service proxy are created on every call for this fixed host.
            ApiEndpointInterface apiService = RetroUtils.getHostAdapter(activity, "https://api.orders-host.example/abRfBwe/")
                    .create(ApiEndpointInterface.class);
            apiService.getWelcomeMessage(dataParam, new Callback<WelcomeMessageResponse>() {
                @Override
                public void success(WelcomeMessageResponse welcomeMessageResponse, Response response) {
                    if (welcomeMessageResponse.getResult() != null) {
                        // onSuccess runs before the cut-off time is written, so the view gets the
                        // result before the preference is updated.
                        onSuccess(welcomeMessageResponse.getResult());
                        PreferenceHandler.writeString(activity, PreferenceHandler.KEY_CUT_OFF_TIME, welcomeMessageResponse.getResult().getIntro().getOrderCutOff());
                    } else {
                        onFail(welcomeMessageResponse.getMessage());
                    }

                }

                @Override
                public void failure(RetrofitError error) {
                    // Any RetrofitError is reported with the generic server_error string, not with
                    // the error's own text.
                    welcomeView.showMessage(activity.getString(R.string.server_error));
                }
            });
        } else {
            welcomeView.showMessage(activity.getString(R.string.no_internet));
        }
    }

    @Override
    public void onSuccess(WelcomeMessageResponse.Result result) {
        welcomeView.showDate(result);
    }

    @Override
    public void onFail(String message) {
        welcomeView.showMessage(message);
    }
}
