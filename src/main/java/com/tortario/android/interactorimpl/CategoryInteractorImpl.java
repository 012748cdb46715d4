/*
 * Fetches product categories and the cart count from the shop API and hands the results to
 * presenter callbacks. Each method builds its own Retrofit service, starts an asynchronous call
 * and returns immediately. The outcome arrives later in the anonymous Callback. Categories succeed
 * only when a non-empty list comes back. The cart count reports only a successful response and
 * calls nothing on any other outcome.
 */
package com.tortario.android.interactorimpl;

import android.app.Activity;

import com.dormetec.R;
import com.tortario.android.api.ApiEndpointInterface;
import com.tortario.android.api.RetroUtils;
import com.tortario.android.interactor.CategoryInteractor;
import com.tortario.android.model.GetCartCountParam;
import com.tortario.android.model.ProductCategoriesReponse;
import com.tortario.android.model.ProductCategoryParam;
import com.tortario.android.model.SalesRepGetCartCountResponse;
import com.tortario.android.presentor.CategoryPresentor;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CategoryInteractorImpl implements CategoryInteractor {
    @Override
    public void getCategories(final Activity activity, ProductCategoryParam param, final CategoryPresentor.OnComplete onComplete) {

        ApiEndpointInterface api = RetroUtils.getHostAdapter(activity, "https://shop.example/api/").create(ApiEndpointInterface.class);
        api.getCategories(param, new Callback<ProductCategoriesReponse>() {
            @Override
            public void success(ProductCategoriesReponse response, Response response2) {
                // A null or empty list is treated as failure, so onSuccess only ever receives at
                // least one category. Otherwise the server's message, which may be null, is passed
                // to onFail.
                if (response.getResult() != null && response.getResult().size() > 0) {
                    onComplete.onSuccess(response.getResult());
                } else {
                    onComplete.onFail(response.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // activity is declared final so this callback can read the localized error string
                // after getCategories has already returned.
                onComplete.onFail(activity.getString(R.string.server_error));
            }
        });
    }

    @Override
    public void getCartCount(Activity activity, GetCartCountParam param, final CategoryPresentor.OnCartCountCompleted onCartCountCompleted) {
        ApiEndpointInterface api = RetroUtils.getHostAdapter(activity, "https://shop.example/api/").create(ApiEndpointInterface.class);
        api.getCartCountRep(param, new Callback<SalesRepGetCartCountResponse>() {
            @Override
            public void success(SalesRepGetCartCountResponse response, Response response2) {
                // The code is a string matched by substring, so "200" passes, and so would any
                // code that contains those digits, such as "1200". Any other code falls through
                // and no callback fires.
                if (response.getResponseCode().contains("200")) {
                    onCartCountCompleted.onCartCountSuccessfully(response.getResult().getCount(), response.getResult().getTotalPrice());
                }
            }

            // The failure is dropped, and onCartCountCompleted is not called on a network or parse
            // error.
            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

}
