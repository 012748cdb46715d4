/*
 * Puts four shop API calls behind the favourite-list interactor: adding or updating a favourite,
 * listing all lists, deleting a list, and reading the cart count. Each method creates a fresh
 * Retrofit service, starts an asynchronous request and returns at once, so results reach the
 * presenter only through the callback objects passed in. Response codes are strings. Some methods
 * compare them exactly and others by substring. Transport failures map to the localized
 * server_error text in every method except getCartCount, which reports nothing.
 */
package com.tortario.android.interactorimpl;

import android.app.Activity;

import com.dormetec.R;
import com.tortario.android.api.ApiEndpointInterface;
import com.tortario.android.api.RetroUtils;
import com.tortario.android.interactor.FavouriteListInteractor;
import com.tortario.android.model.AddUpdateFavouriteListResponse;
import com.tortario.android.model.AddUpdatePantryListParam;
import com.tortario.android.model.DeleteFavListParam;
import com.tortario.android.model.DeleteFavoriteListResponse;
import com.tortario.android.model.GetCartCountParam;
import com.tortario.android.model.GetFavouriteListParam;
import com.tortario.android.model.GetFavouriteListResponse;
import com.tortario.android.model.SalesRepGetCartCountResponse;
import com.tortario.android.presentor.FavouriteListPresentor;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FavouriteListInteractorImpl implements FavouriteListInteractor {
    @Override
    public void addUpdateFavourite(final Activity activity, AddUpdatePantryListParam param, final FavouriteListPresentor.OnComplete onComplete) {

        ApiEndpointInterface api = RetroUtils.getHostAdapter(activity, "https://shop.example/api/").create(ApiEndpointInterface.class);
        api.addUpdateFavouriteList(param, new Callback<AddUpdateFavouriteListResponse>() {
            @Override
            public void success(AddUpdateFavouriteListResponse response, Response response2) {
                // There are three outcomes. "200" calls onSuccess, "202" calls onFailMessage with
                // the server text, and any other code calls onFail with the same text.
                if (response.getResponseCode().equals("200")) {
                    onComplete.onSuccess();
                } else if (response.getResponseCode().equals("202")) {
                    onComplete.onFailMessage(response.getMessage());
                } else {
                    onComplete.onFail(response.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Any Retrofit error, network or conversion, ends in onFail with the localized
                // server_error string.
                onComplete.onFail(activity.getString(R.string.server_error));
            }
        });
    }

    @Override
    public void getAllLists(final Activity activity, GetFavouriteListParam param, final FavouriteListPresentor.OnComplete onComplete) {
        ApiEndpointInterface api = RetroUtils.getHostAdapter(activity, "https://shop.example/api/").create(ApiEndpointInterface.class);
        api.getFavouriteList(param, new Callback<GetFavouriteListResponse>() {
            @Override
            public void success(GetFavouriteListResponse response, Response response2) {
                // The whole response object is passed on, not just its list, and only when the
                // list has at least one entry. A null or empty list is reported through onFail
                // with the server's message.
                if (response.getResult() != null && response.getResult().size() > 0) {
                    onComplete.onSuccessfullyGetList(response);
                } else {
                    onComplete.onFail(response.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                onComplete.onFail(activity.getString(R.string.server_error));
            }
        });
    }

    @Override
    public void deleteFavouriteList(final Activity activity, DeleteFavListParam param, final FavouriteListPresentor.OnDeleteFavCompleted onDeleteFavCompleted) {
        final ApiEndpointInterface api = RetroUtils.getHostAdapter(activity, "https://shop.example/api/").create(ApiEndpointInterface.class);
        api.deleteFavoriteList(param, new Callback<DeleteFavoriteListResponse>() {
            @Override
            public void success(DeleteFavoriteListResponse response, Response response2) {
                // The code is matched by substring, so "200" or any code containing it counts as
                // deleted. The success text comes from the app's string resources, not from the
                // server.
                if (response.getResponseCode().contains("200")) {
                    onDeleteFavCompleted.onDeleteFavListSuccessfully(activity.getString(R.string.favorite_list_deleted_successfully));
                } else {
                    // Any other code forwards the server's message, which may be null.
                    onDeleteFavCompleted.onDeleteFavListFail(response.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                onDeleteFavCompleted.onDeleteFavListFail(activity.getString(R.string.server_error));
            }
        });
    }

    @Override
    public void getCartCount(Activity activity, GetCartCountParam param, final FavouriteListPresentor.OnCartCountCompleted onCartCountCompleted) {
        ApiEndpointInterface api = RetroUtils.getHostAdapter(activity, "https://shop.example/api/").create(ApiEndpointInterface.class);
        api.getCartCountRep(param, new Callback<SalesRepGetCartCountResponse>() {
            @Override
            public void success(SalesRepGetCartCountResponse response, Response response2) {
                // This follows the same rule as the cart count call in CategoryInteractorImpl: a
                // code containing "200" passes the count and total price on, and any other code
                // triggers no callback.
                if (response.getResponseCode().contains("200")) {
                    onCartCountCompleted.onCartCountSuccessfully(response.getResult().getCount(), response.getResult().getTotalPrice());
                }
            }

            // No callback fires on failure, so the presenter hears nothing when the count request
            // fails.
            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

}
