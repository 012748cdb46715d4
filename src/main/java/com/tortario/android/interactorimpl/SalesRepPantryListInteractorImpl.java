/*
 * Reads the cart count for the sales rep's pantry list through the plain getCartCount endpoint,
 * not the rep variant, and hands only the item count to the listener.
 */
package com.tortario.android.interactorimpl;

import android.app.Activity;

import com.tortario.android.api.ApiEndpointInterface;
import com.tortario.android.api.RetroUtils;
import com.tortario.android.interactor.SalesRepPantryListInteractor;
import com.tortario.android.model.GetCartCountParam;
import com.tortario.android.model.GetCartCountResponse;
import com.tortario.android.presentor.SalesRepPantryListPresentor;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SalesRepPantryListInteractorImpl implements SalesRepPantryListInteractor {
    @Override
    public void getCartCount(final Activity activity, GetCartCountParam param, final SalesRepPantryListPresentor.OnCartCountCompleted onCartCountCompleted) {
        ApiEndpointInterface repo = RetroUtils.getHostAdapter(activity, "https://api.example/service/").create(ApiEndpointInterface.class);
        repo.getCartCount(param, new Callback<GetCartCountResponse>() {
            @Override
            public void success(GetCartCountResponse cartCountResponse, Response response) {


                // The count is forwarded only when the reply, its result and the result's cart
                // total are all present, even though the total itself is not passed on; other
                // replies and network failures produce no callback.
                if (cartCountResponse != null && cartCountResponse.getResult() != null && cartCountResponse.getResult() != null && cartCountResponse.getResult().getCartTotal() != null) {
                    onCartCountCompleted.onCartCountSuccessfully(cartCountResponse.getResult().getCount());
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }
}
