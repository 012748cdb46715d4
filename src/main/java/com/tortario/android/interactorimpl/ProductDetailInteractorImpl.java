/*
 * Runs the product detail screen's server requests: loading a product, adding it to the cart or to
 * a favourite list, reading the favourite lists and the cart count, adding a special price and
 * sending an item enquiry. Every method follows one pattern. RetroUtils.getHostAdapter builds an
 * adapter for the activity, ApiEndpointInterface is created from it, and an anonymous Callback
 * converts the asynchronous reply into a listener call. Seven methods report to
 * ProductDetailPresenter listeners, while sendItemEnquiy reports to a ProductListPresenter
 * listener. The class holds no fields, so the requests are independent and need no set order.
 */
package com.tortario.android.interactorimpl;

import android.app.Activity;

import com.dormetec.R;
import com.tortario.android.api.ApiEndpointInterface;
import com.tortario.android.api.RetroUtils;
import com.tortario.android.interactor.ProductDetailInteractor;
import com.tortario.android.model.AddProductToCartParam;
import com.tortario.android.model.AddProductToFavParam;
import com.tortario.android.model.AddSpecialPriceParam;
import com.tortario.android.model.AddSpecialPriceResponse;
import com.tortario.android.model.AllProductToFavResponse;
import com.tortario.android.model.GetCartCountParam;
import com.tortario.android.model.GetCartCountResponse;
import com.tortario.android.model.GetFavouriteListParam;
import com.tortario.android.model.GetFavouriteListResponse;
import com.tortario.android.model.GetProductDetailParam;
import com.tortario.android.model.GetProductDetailResponse;
import com.tortario.android.model.SendItemEnquiryParam;
import com.tortario.android.model.SendItemEnquiryResponse;
import com.tortario.android.presentor.ProductDetailPresenter;
import com.tortario.android.presentor.ProductListPresenter;
import com.tortario.android.view.AddProducttoCartResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ProductDetailInteractorImpl implements ProductDetailInteractor {

    @Override
    public void getProductDetail(final Activity activity, GetProductDetailParam param, final ProductDetailPresenter.GetProductDetailOnComplete onComplete) {

        RetroUtils.getHostAdapter(activity, "https://api.shop.example/abRfBwe/").create(ApiEndpointInterface.class).getProductDetail(param, new Callback<GetProductDetailResponse>() {
            @Override
            public void success(GetProductDetailResponse getProductDetailResponse, Response response) {

                // A result whose product is null counts as a failure, so the success callback only
                // ever receives a result that carries a product.
                if(getProductDetailResponse.getResult()!=null && getProductDetailResponse.getResult().getProduct() != null){

                    onComplete.onGetProductDetailSuccess(getProductDetailResponse.getResult());
                }else {

                    onComplete.onGetProductDetailFail(getProductDetailResponse.getMessage());

                }
            }

            @Override
            public void failure(RetrofitError error) {

                // Transport errors use the localized server-error text.
                onComplete.onGetProductDetailFail(activity.getString(R.string.server_error));

            }
        });
    }

    @Override
    public void addProductToCart(final Activity activity, AddProductToCartParam param, final ProductDetailPresenter.OnComplete onComplete) {

        RetroUtils.getHostAdapter(activity, "https://api.shop.example/abRfBwe/").create(ApiEndpointInterface.class).addToCart(param, new Callback<AddProducttoCartResponse>() {
            @Override
            public void success(AddProducttoCartResponse addProducttoCartResponse, Response response) {
                // The item counts as added only when the message contains "Success". Any other
                // message is passed to onFail.
                if (addProducttoCartResponse.getMessage().contains("Success")) {

                    onComplete.onSuccessfullyAdded();
                } else {

                    onComplete.onFail(addProducttoCartResponse.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {

                // Network failures share onFail with server refusals but carry the localized
                // server-error text.
                onComplete.onFail(activity.getString(R.string.server_error));
            }
        });
    }

    @Override
    public void getCartCount(Activity activity, GetCartCountParam param, final ProductDetailPresenter.OnCartCountCompleted onCartCountCompleted) {

        RetroUtils.getHostAdapter(activity,"https://api.shop.example/abRfBwe/").create(ApiEndpointInterface.class).getCartCount(param, new Callback<GetCartCountResponse>() {
            @Override
            public void success(GetCartCountResponse getCartCountResponse, Response response) {

                // The count is forwarded only when the reply, its result and the cart total are
                // all non-null, and only the count is passed on.
                if(getCartCountResponse != null && getCartCountResponse.getResult() != null && getCartCountResponse.getResult() != null && getCartCountResponse.getResult().getCartTotal() != null){

                    onCartCountCompleted.onCartCountSuccessfully(getCartCountResponse.getResult().getCount());
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });

    }

    @Override
    public void getAllLists(final Activity activity, GetFavouriteListParam param, final ProductDetailPresenter.OnComplete onComplete, final Integer productID) {

        // productID is not sent with the request. It is captured by the callback and returned
        // unchanged alongside the lists.
        RetroUtils.getHostAdapter(activity, "https://api.shop.example/abRfBwe/").create(ApiEndpointInterface.class).getFavouriteList(param, new Callback<GetFavouriteListResponse>() {
            @Override
            public void success(GetFavouriteListResponse getFavouriteListResponse, Response response) {

                // An empty or missing list goes to onSuccessfullyGetListFail with the server
                // message.
                if(getFavouriteListResponse.getResult() != null && getFavouriteListResponse.getResult().size() > 0){

                    onComplete.onSuccessfullyGetList(getFavouriteListResponse.getResult(), productID);
                }else {

                    onComplete.onSuccessfullyGetListFail(getFavouriteListResponse.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {

                // A network failure goes to the general onFail instead of the list-specific fail
                // callback.
                onComplete.onFail(activity.getString(R.string.server_error));
            }
        });
    }

    @Override
    public void addProductToFavList(final Activity activity, AddProductToFavParam param, final ProductDetailPresenter.OnComplete onComplete) {

        RetroUtils.getHostAdapter(activity, "https://api.shop.example/abRfBwe/").create(ApiEndpointInterface.class).addProductToFavList(param, new Callback<AllProductToFavResponse>() {
            @Override
            public void success(AllProductToFavResponse allProductToFavResponse, Response response) {


                // Any response code containing "200" counts as added. Other codes pass the server
                // message to onAddProductFail.
                if(allProductToFavResponse.getResponseCode().contains("200")){

                    onComplete.productAddedFavSuccesfully();
                }else {
                    onComplete.onAddProductFail(allProductToFavResponse.getMessage());

                }
            }

            @Override
            public void failure(RetrofitError error) {

                // Network failures use the general onFail, so the listener must tell them apart
                // from refusals by the callback that fires.
                onComplete.onFail(activity.getString(R.string.server_error));
            }
        });

    }

    @Override
    public void addSpecialPrice(final Activity activity, AddSpecialPriceParam param, final ProductDetailPresenter.OnAddSpecialPriceCompleted salesRepProductDetailPresentor) {
        RetroUtils.getHostAdapter(activity, "https://api.shop.example/abRfBwe/").create(ApiEndpointInterface.class).addSpecialPrice(param, new Callback<AddSpecialPriceResponse>() {
            @Override
            public void success(AddSpecialPriceResponse addSpecialPriceResponse, Response response) {

                // The response code must equal "200" exactly. The server's message is forwarded in
                // both outcomes.
                if(addSpecialPriceResponse.getResponseCode().equals("200")){

                    salesRepProductDetailPresentor.onAddSpecialPriceSuccess(addSpecialPriceResponse.getMessage());
                }else {
                    salesRepProductDetailPresentor.onAddSpecialPriceFail(addSpecialPriceResponse.getMessage());

                }
            }

            @Override
            public void failure(RetrofitError error) {

                salesRepProductDetailPresentor.onAddSpecialPriceFail(activity.getString(R.string.server_error));
            }
        });
    }

    @Override
    public void sendItemEnquiy(final Activity activity, SendItemEnquiryParam param, final ProductListPresenter.OnSendEnquiryCompleted onSendEnquiryCompleted) {

        RetroUtils.getHostAdapter(activity, "https://api.shop.example/abRfBwe/").create(ApiEndpointInterface.class).sendItemEnquiry(param, new Callback<SendItemEnquiryResponse>() {
            @Override
            public void success(SendItemEnquiryResponse sendItemEnquiryResponse, Response response) {

                // A code containing "200" counts as sent. Both branches forward the server's
                // message for display.
                if(sendItemEnquiryResponse.getResponseCode().contains("200")){

                    onSendEnquiryCompleted.onSendEnquirySuccess(sendItemEnquiryResponse.getMessage());
                }else {

                    onSendEnquiryCompleted.onSendEnquiryFail(sendItemEnquiryResponse.getMessage());

                }
            }

            @Override
            public void failure(RetrofitError error) {

                // Transport errors report the localized server-error string.
                onSendEnquiryCompleted.onSendEnquiryFail(activity.getString(R.string.server_error));
            }
        });
    }


}
