/*
 * Runs a product search for the sales rep search screen. It builds a RestAdapter via RetroUtils,
 * creates the ApiEndpointInterface proxy and posts the GetProductListParam asynchronously,
 * returning before the reply. A reply counts as success only when its result holds at least one
 * product, and the whole response is then handed to onSuccess. An empty or missing list passes the
 * server's message to onFail, and a transport error passes the localized server_error string to
 * the same onFail.
 */
package com.tortario.android.interactorimpl;

import android.app.Activity;

import com.dormetec.R;
import com.tortario.android.api.ApiEndpointInterface;
import com.tortario.android.api.RetroUtils;
import com.tortario.android.interactor.SalesRepSearchProductInteractor;
import com.tortario.android.model.GetProductListParam;
import com.tortario.android.model.GetProductListResponse;
import com.tortario.android.presentor.SalesRepSearchProductPresentor;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SalesRepSearchProductInteractorImpl implements SalesRepSearchProductInteractor{
    @Override
    public void getProducts(final Activity activity, GetProductListParam getProductListParam, final SalesRepSearchProductPresentor.OnComplete onComplete) {
        RestAdapter restAdapter= RetroUtils.getHostAdapter(activity,"https://api.orders.example/abRfBwe/");
        ApiEndpointInterface apiEndpointInterface= restAdapter.create(ApiEndpointInterface.class);
        apiEndpointInterface.getProducts(getProductListParam, new Callback<GetProductListResponse>() {
            @Override
            public void success(GetProductListResponse getProductListResponse, Response response) {
                if (getProductListResponse.getResult()!=null && getProductListResponse.getResult().getProducts()!=null
                        && getProductListResponse.getResult().getProducts().size()>0){
                    onComplete.onSuccess(getProductListResponse);
                }else {
                    // A search with no hits and a network failure both arrive at onFail, differing
                    // only in the message text.
                    onComplete.onFail(getProductListResponse.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                onComplete.onFail(activity.getString(R.string.server_error));
            }
        });
    }
}
