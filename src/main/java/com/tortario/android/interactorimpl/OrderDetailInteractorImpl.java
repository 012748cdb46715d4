/*
 * Serves the order detail screen: it loads an order's lines, reorders it and reads the cart count.
 * Each method builds an adapter with RetroUtils.getHostAdapter, creates ApiEndpointInterface and
 * starts one asynchronous request. Its Callback maps the reply onto an OrderDetailPresentor
 * listener. No fields exist, so calls are independent of each other.
 */
package com.tortario.android.interactorimpl;

import android.app.Activity;

import com.dormetec.R;
import com.tortario.android.api.ApiEndpointInterface;
import com.tortario.android.api.RetroUtils;
import com.tortario.android.interactor.OrderDetailInteractor;
import com.tortario.android.model.GetCartCountParam;
import com.tortario.android.model.GetCartCountResponse;
import com.tortario.android.model.GetOrderDetailParam;
import com.tortario.android.model.GetOrderDetailResponse;
import com.tortario.android.model.ReorderParam;
import com.tortario.android.model.ReorderResponse;
import com.tortario.android.presentor.OrderDetailPresentor;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class OrderDetailInteractorImpl implements OrderDetailInteractor {


    @Override
    public void getOrderDetail(final Activity activity, GetOrderDetailParam param, final OrderDetailPresentor.OnGetCartListItems onGetCartListItems) {

        RetroUtils.getHostAdapter(activity, "https://api.shop.example/abRfBwe/").create(ApiEndpointInterface.class).getOrderDeatil(param, new Callback<GetOrderDetailResponse>() {
            @Override
            public void success(GetOrderDetailResponse getOrderDetailResponse, Response response) {

                // A null or empty result goes to onFail with the server message, so an order with
                // no lines is shown as an error.
                if(getOrderDetailResponse.getResult() != null && getOrderDetailResponse.getResult().size() > 0){

                    onGetCartListItems.onSuccesfully(getOrderDetailResponse.getResult());
                }else {

                    onGetCartListItems.onFail(getOrderDetailResponse.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {

                // Network errors are replaced by the localized server-error text.
                onGetCartListItems.onFail(activity.getString(R.string.server_error));
            }
        });
    }

    @Override
    public void reOrder(final Activity activity, ReorderParam param, final OrderDetailPresentor.OnOrderPlaceSuccessfully onGetCartListItems) {

        RetroUtils.getHostAdapter(activity, "https://api.shop.example/abRfBwe/").create(ApiEndpointInterface.class).reOrder(param, new Callback<ReorderResponse>() {
            @Override
            public void success(ReorderResponse reorderResponse, Response response) {

                // Success is judged by the message equalling "Success" exactly, case included. A
                // reply reading "success" is therefore reported as a failure with that text.
                if(reorderResponse.getMessage().equals("Success")){

                    onGetCartListItems.onPlaceOrderSuccessfully();
                }else {

                    onGetCartListItems.onPlaceOrderFail(reorderResponse.getMessage());
                }


            }

            @Override
            public void failure(RetrofitError error) {
                // Transport failures use the localized server-error string, not the RetrofitError
                // message.
                onGetCartListItems.onPlaceOrderFail(activity.getString(R.string.server_error));

            }
        });
    }

    @Override
    public void getCartCount(Activity activity, GetCartCountParam param, final OrderDetailPresentor.OnCartCountCompleted onCartCountCompleted) {

        RetroUtils.getHostAdapter(activity,"https://api.shop.example/abRfBwe/").create(ApiEndpointInterface.class).getCartCount(param, new Callback<GetCartCountResponse>() {
            @Override
            public void success(GetCartCountResponse getCartCountResponse, Response response) {

                // This uses the same guard as the cart-screen version, including the non-null
                // total check, but only the count is forwarded.
                if(getCartCountResponse != null && getCartCountResponse.getResult() != null && getCartCountResponse.getResult() != null && getCartCountResponse.getResult().getCartTotal() != null){

                    onCartCountCompleted.onCartCountSuccessfully(getCartCountResponse.getResult().getCount());
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });

    }


}
