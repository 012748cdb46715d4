/*
 * Loads the customer's order history with one asynchronous ApiEndpointInterface request, built
 * through RetroUtils.getHostAdapter. The reply is mapped onto an OrderHistoryPresentor listener: a
 * non-empty list goes to the success callback, anything else to the fail callback.
 */
package com.tortario.android.interactorimpl;

import android.app.Activity;

import com.dormetec.R;
import com.tortario.android.api.ApiEndpointInterface;
import com.tortario.android.api.RetroUtils;
import com.tortario.android.interactor.OrderHistoryInteractor;
import com.tortario.android.model.GetOrderHistoryParam;
import com.tortario.android.model.GetOrderHistoryResponse;
import com.tortario.android.presentor.OrderHistoryPresentor;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class OrderHistoryInteractorImpl implements OrderHistoryInteractor {


    @Override
    public void getOrderHistory(Activity activity, GetOrderHistoryParam param, final OrderHistoryPresentor.OnGetOrderHistoryCompleted onGetOrderHistoryCompleted) {

        RetroUtils.getHostAdapter(activity, "https://api.shop.example/abRfBwe/").create(ApiEndpointInterface.class).getOrderHistory(param, new Callback<GetOrderHistoryResponse>() {
            @Override
            public void success(GetOrderHistoryResponse getOrderHistoryResponse, Response response) {

                // An empty or missing history list is reported as a failure carrying the server's
                // message, not as an empty success.
                if(getOrderHistoryResponse.getResult() != null && getOrderHistoryResponse.getResult().size() > 0){

                    onGetOrderHistoryCompleted.onGetOrderHistorySucessfully(getOrderHistoryResponse.getResult());
                }else {

                    onGetOrderHistoryCompleted.onGetOrderHistoryFail(getOrderHistoryResponse.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {

                // Network errors are reported with the localized server-error string rather than
                // the RetrofitError detail.
                onGetOrderHistoryCompleted.onGetOrderHistoryFail(activity.getString(R.string.server_error));
            }
        });
    }





}
