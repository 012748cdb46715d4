/*
 * Loads a sales rep's order history through the getOrderHistoryRep endpoint and reports it to a
 * SalesRepOrderHistoryPresentor listener, with one success path and one failure path.
 */
package com.tortario.android.interactorimpl;

import android.app.Activity;

import com.tortario.android.api.ApiEndpointInterface;
import com.tortario.android.api.RetroUtils;
import com.tortario.android.interactor.SalesRepOrderHistoryInteractor;
import com.tortario.android.model.GetOrderHistoryParam;
import com.tortario.android.model.GetOrderHistoryResponse;
import com.tortario.android.presentor.SalesRepOrderHistoryPresentor;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SalesRepOrderHistoryInteractorImpl implements SalesRepOrderHistoryInteractor {
    @Override
    public void getOrderHistory(Activity activity, GetOrderHistoryParam param, final SalesRepOrderHistoryPresentor.OnGetOrderHistoryCompleted onGetOrderHistoryCompleted) {
        ApiEndpointInterface repo = RetroUtils.getHostAdapter(activity, "https://api.example/service/").create(ApiEndpointInterface.class);
        repo.getOrderHistoryRep(param, new Callback<GetOrderHistoryResponse>() {
            @Override
            public void success(GetOrderHistoryResponse getOrderHistoryResponse, Response response) {
                // A non-empty list goes to onGetOrderHistorySucessfully; an absent or empty list
                // sends the server message to the failure method.
                if (getOrderHistoryResponse.getResult() != null && getOrderHistoryResponse.getResult().size() > 0) {
                    onGetOrderHistoryCompleted.onGetOrderHistorySucessfully(getOrderHistoryResponse.getResult());
                } else {
                    onGetOrderHistoryCompleted.onGetOrderHistoryFail(getOrderHistoryResponse.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Network errors pass Retrofit's own message on, rather than the localized
                // server_error string used elsewhere.
                onGetOrderHistoryCompleted.onGetOrderHistoryFail(error.getMessage());
            }
        });
    }
}
