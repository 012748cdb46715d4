/*
 * Backs the latest-specials screen: it fetches the specials, adds a product to the cart or to a
 * favourite list, loads the user's lists and reads the cart count. Each method gets a Retrofit
 * service from RetroUtils.getHostAdapter, makes one asynchronous call and reports through a
 * LatestSpecialPresentor callback interface. No state is kept between calls. The cart, list and
 * count handling follows the same success rules as the product-list interactor, with the
 * differences noted at each method.
 */
package com.tortario.android.interactorimpl;

import android.app.Activity;

import com.dormetec.R;
import com.tortario.android.api.ApiEndpointInterface;
import com.tortario.android.api.RetroUtils;
import com.tortario.android.interactor.LatestSpecialInteractor;
import com.tortario.android.model.AddProductToCartParam;
import com.tortario.android.model.AddProductToFavParam;
import com.tortario.android.model.AllProductToFavResponse;
import com.tortario.android.model.GetCartCountParam;
import com.tortario.android.model.GetCartCountResponse;
import com.tortario.android.model.GetFavouriteListParam;
import com.tortario.android.model.GetFavouriteListResponse;
import com.tortario.android.model.LatestSpecialParam;
import com.tortario.android.model.LatestSpecialResponse;
import com.tortario.android.presentor.LatestSpecialPresentor;
import com.tortario.android.view.AddProducttoCartResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LatestSpecialInteractorImpl implements LatestSpecialInteractor {
    @Override
    public void latestSpecial(Activity activity, LatestSpecialParam param, final LatestSpecialPresentor.OnGetLatestSpecialResponse onGetLatestSpecialResponse) {
        RetroUtils.getHostAdapter(activity, "https://api.shop.example/api/").create(ApiEndpointInterface.class).getLatestSpecial(param, new Callback<LatestSpecialResponse>() {
            @Override
            public void success(LatestSpecialResponse latestSpecialResponse, Response response) {
                // The result is passed on without a null or empty check, so the presenter receives
                // it exactly as the body held it, including null or an empty list.
                onGetLatestSpecialResponse.getLatestSpecialSuccessfully(latestSpecialResponse.getResult());
            }

            @Override
            public void failure(RetrofitError error) {
                // Failure passes the RetrofitError's own message, not the localized server_error
                // string that the other methods here use.
                onGetLatestSpecialResponse.getLatestSpecialFail(error.getMessage());
            }
        });
    }

    @Override
    public void addProductToCart(final Activity activity, AddProductToCartParam param, final LatestSpecialPresentor.OnCompleteProductSuccessfully onCompleteProductSuccessfully) {
        RetroUtils.getHostAdapter(activity, "https://api.shop.example/api/").create(ApiEndpointInterface.class).addToCart(param, new Callback<AddProducttoCartResponse>() {
            @Override
            public void success(AddProducttoCartResponse addProduntoCartResponse, Response response) {
                // Any message containing "Success" counts as added; all other messages go to
                // onFail unchanged.
                if (addProduntoCartResponse.getMessage().contains("Success")) {
                    onCompleteProductSuccessfully.onSuccessfullyAdded();
                } else {
                    onCompleteProductSuccessfully.onFail(addProduntoCartResponse.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                onCompleteProductSuccessfully.onFail(activity.getString(R.string.server_error));
            }
        });
    }

    @Override
    public void getAllLists(Activity activity, GetFavouriteListParam param, final LatestSpecialPresentor.OnCompleteProductSuccessfully onComplete,final Integer productID) {
        RetroUtils.getHostAdapter(activity, "https://api.shop.example/api/").create(ApiEndpointInterface.class).getFavouriteList(param, new Callback<GetFavouriteListResponse>() {
            @Override
            public void success(GetFavouriteListResponse getFavouriteListResponse, Response response) {
                // A null or empty set of lists goes to onSuccessfullyGetListFail with the server's
                // message.
                if (getFavouriteListResponse.getResult() != null && getFavouriteListResponse.getResult().size() > 0) {
                    onComplete.onSuccessfullyGetList(getFavouriteListResponse.getResult(),productID);
                } else {
                    onComplete.onSuccessfullyGetListFail(getFavouriteListResponse.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                onComplete.onFail(activity.getString(R.string.server_error));
            }
        });
    }

    @Override
    public void addProductToFavList(Activity activity, AddProductToFavParam param, final LatestSpecialPresentor.OnCompleteProductSuccessfully onComplete) {
        RetroUtils.getHostAdapter(activity, "https://api.shop.example/api/").create(ApiEndpointInterface.class).addProductToFavList(param, new Callback<AllProductToFavResponse>() {
            @Override
            public void success(AllProductToFavResponse addProductToFavResponse, Response response) {

                // Only a code containing "200" counts as added. There is no separate "201" branch
                // here, so a "201" reply reaches onAddProductFail with the server's message.
                if (addProductToFavResponse.getResponseCode().contains("200")) {
                    onComplete.productAddedFavSuccesfully();
                }else {
                    onComplete.onAddProductFail(addProductToFavResponse.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                onComplete.onFail(activity.getString(R.string.server_error));
            }
        });
    }

    @Override
    public void getCartCount(Activity activity, GetCartCountParam param, final LatestSpecialPresentor.OnCartCountCompleted onCartCountCompleted) {
        RetroUtils.getHostAdapter(activity, "https://api.shop.example/api/").create(ApiEndpointInterface.class).getCartCount(param, new Callback<GetCartCountResponse>() {
            @Override
            public void success(GetCartCountResponse getCartCountResponse, Response response) {
                // The count is reported only when the response, its result and the cart total are
                // all present; otherwise, and on failure, nothing is called.
                if (getCartCountResponse != null && getCartCountResponse.getResult() != null && getCartCountResponse.getResult().getCartTotal() != null) {
                    onCartCountCompleted.onCartCountSuccessfully(getCartCountResponse.getResult().getCount());
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }
}
