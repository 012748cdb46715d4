/*
 * Sends a special product request to the order server and reports the outcome to
 * SpecialProdReqPresentor's OnSucessFully listener. A RestAdapter from RetroUtils yields the
 * ApiEndpointInterface proxy, which posts the parameter object asynchronously. The server's
 * message goes to onSuccess or onFail, and a transport error sends the localized server_error
 * string to onFail.
 */
package com.tortario.android.interactorimpl;

import android.app.Activity;

import com.dormetec.R;
import com.tortario.android.api.ApiEndpointInterface;
import com.tortario.android.api.RetroUtils;
import com.tortario.android.interactor.SpecialProdReqInteractor;
import com.tortario.android.model.SendSpecialProductRequestParam;
import com.tortario.android.model.SendSpecialProductRequestResponse;
import com.tortario.android.presentor.SpecialProdReqPresentor;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SpecialProdReqInteractorImpl implements SpecialProdReqInteractor{
    @Override
    public void sendSplProdReq(Activity activity, SendSpecialProductRequestParam sendSpecialProductRequestParam, final SpecialProdReqPresentor.OnSucessFully onSucessFully) {
        RestAdapter restAdapter= RetroUtils.getHostAdapter(activity,"https://api.orders.example/abRfBwe/");
        ApiEndpointInterface apiEndpointInterface= restAdapter.create(ApiEndpointInterface.class);
        apiEndpointInterface.sendSpecialProdRequest(sendSpecialProductRequestParam, new Callback<SendSpecialProductRequestResponse>() {
            @Override
            public void success(SendSpecialProductRequestResponse sendSpecialProductRequestResponse, Response response) {
                // The code is compared with equals, not contains as in the other interactors. Only
                // the exact string "200" counts as success, so a value such as "200 OK" would go
                // to onFail.
                if (sendSpecialProductRequestResponse.getResponseCode().equals("200")){
                    onSucessFully.onSuccess(sendSpecialProductRequestResponse.getMessage());
                }else {
                    onSucessFully.onFail(sendSpecialProductRequestResponse.getMessage());
                }
            }
            @Override
            public void failure(RetrofitError error) {
                onSucessFully.onFail(activity.getString(R.string.server_error));
            }
        });
    }
}
