/*
 * Backs the sales rep's product-detail screen: loading a product, adding it to the cart, reading
 * the rep cart count and applying a special price. Each method creates its endpoint proxy through
 * RetroUtils and reports through a listener. addSpecialPrice reports straight to the concrete
 * SalesRepProductDetailPresentorImpl rather than to a listener interface. The methods share no
 * state and write no preferences.
 */
package com.tortario.android.interactorimpl;

import android.app.Activity;

import com.dormetec.R;
import com.tortario.android.PresentorImpl.SalesRepProductDetailPresentorImpl;
import com.tortario.android.api.ApiEndpointInterface;
import com.tortario.android.api.RetroUtils;
import com.tortario.android.interactor.SalesRepProductDetailInteractor;
import com.tortario.android.model.AddProductToCartParam;
import com.tortario.android.model.AddSpecialPriceParam;
import com.tortario.android.model.AddSpecialPriceResponse;
import com.tortario.android.model.GetCartCountParam;
import com.tortario.android.model.GetProductDetailParam;
import com.tortario.android.model.GetProductDetailResponse;
import com.tortario.android.model.SalesRepGetCartCountResponse;
import com.tortario.android.presentor.SalesRepProductDetailPresenter;
import com.tortario.android.view.AddProducttoCartResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SalesRepProductDetailInteractorImpl implements SalesRepProductDetailInteractor {
    @Override
    public void getProductDetail(final Activity activity, GetProductDetailParam param, final SalesRepProductDetailPresenter.GetProductDetailOnComplete onComplete) {
        ApiEndpointInterface repo = RetroUtils.getHostAdapter(activity, "https://api.example/service/").create(ApiEndpointInterface.class);
        repo.getProductDetail(param, new Callback<GetProductDetailResponse>() {
            @Override
            public void success(GetProductDetailResponse getProductDetailResponse, Response response) {
                // The reply counts as a success only when both the result and its product are
                // present; the whole result, not just the product, goes to
                // onGetProductDetailSuccess.
                if (getProductDetailResponse.getResult() != null && getProductDetailResponse.getResult().getProduct() != null) {
                    onComplete.onGetProductDetailSuccess(getProductDetailResponse.getResult());
                } else {
                    onComplete.onGetProductDetailFail(getProductDetailResponse.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Network failures use the localized server_error string.
                onComplete.onGetProductDetailFail(activity.getString(R.string.server_error));
            }
        });
    }

    @Override
    public void addProductToCart(final Activity activity, AddProductToCartParam param, final SalesRepProductDetailPresenter.OnComplete onComplete) {
        ApiEndpointInterface repo = RetroUtils.getHostAdapter(activity, "https://api.example/service/").create(ApiEndpointInterface.class);
        repo.addToCart(param, new Callback<AddProducttoCartResponse>() {
            @Override
            public void success(AddProducttoCartResponse addProducttoCartResponse, Response response) {
                // Any message containing "Success" passes the new cart ID on. Other messages
                // go to onFail with the server message.
                if (addProducttoCartResponse.getMessage().contains("Success")) {
                    // A reply whose message contains "Success" must carry a result, since
                    // getCartID is read from it directly.
                    onComplete.onSuccessfullyAdded(addProducttoCartResponse.getResult().getCartID());
                } else {
                    onComplete.onFail(addProducttoCartResponse.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                onComplete.onFail(activity.getString(R.string.server_error));
            }
        });
    }

    @Override
    public void getCartCount(Activity activity, GetCartCountParam param, final SalesRepProductDetailPresenter.OnCartCountCompleted onCartCountCompleted) {

        ApiEndpointInterface repo = RetroUtils.getHostAdapter(activity, "https://api.example/service/").create(ApiEndpointInterface.class);
        repo.getCartCountRep(param, new Callback<SalesRepGetCartCountResponse>() {
            @Override
            public void success(SalesRepGetCartCountResponse cartCountResponse, Response response) {


                // As in the other rep cart-count calls, only a code containing "200" reaches the
                // listener, with the count and total price; other replies and failures produce no
                // callback.
                if (cartCountResponse.getResponseCode().contains("200")) {
                    onCartCountCompleted.onCartCountSuccessfully(cartCountResponse.getResult().getCount(), cartCountResponse.getResult().getTotalPrice());
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    @Override
    public void addSpecialPrice(final Activity activity, AddSpecialPriceParam param, final SalesRepProductDetailPresentorImpl salesRepProductDetailPresentor) {
        ApiEndpointInterface repo = RetroUtils.getHostAdapter(activity, "https://api.example/service/").create(ApiEndpointInterface.class);
        repo.addSpecialPrice(param, new Callback<AddSpecialPriceResponse>(){

            @Override
            public void success(AddSpecialPriceResponse addSpecialPriceResponse, Response response) {
                // Unlike the substring checks elsewhere, the code must equal "200" exactly, so
                // "200 " or "HTTP 200" fails. Either way, the server message goes to the
                // presenter.
                if(addSpecialPriceResponse.getResponseCode().equals("200")){
                    salesRepProductDetailPresentor.onAddSpecialPriceSuccess(addSpecialPriceResponse.getMessage());
                }else{
                    salesRepProductDetailPresentor.onAddSpecialPriceFail(addSpecialPriceResponse.getMessage());
                }

            }

            @Override
            public void failure(RetrofitError error) {
                // A network failure reports the server_error string through the same failure
                // method.
                salesRepProductDetailPresentor.onAddSpecialPriceFail(activity.getString(R.string.server_error));
            }
        });
    }
}
