/*
 * Serves the sales rep's order-detail screen: loading an order's lines, reordering it, reading the
 * rep cart count and sending a special price. Each method creates its endpoint proxy through
 * RetroUtils and turns the Retrofit callback into calls on a listener from
 * SalesRepOrderDetailPresentor. No fields or preferences are used, so the calls are independent
 * and may run in any order.
 */
package com.tortario.android.interactorimpl;

import android.app.Activity;

import com.dormetec.R;
import com.tortario.android.api.ApiEndpointInterface;
import com.tortario.android.api.RetroUtils;
import com.tortario.android.interactor.SalesRepOrderDetailInteractor;
import com.tortario.android.model.AddSpecialPriceParam;
import com.tortario.android.model.AddSpecialPriceResponse;
import com.tortario.android.model.GetCartCountParam;
import com.tortario.android.model.GetOrderDetailParam;
import com.tortario.android.model.GetOrderDetailResponse;
import com.tortario.android.model.ReorderParam;
import com.tortario.android.model.ReorderResponse;
import com.tortario.android.model.SalesRepGetCartCountResponse;
import com.tortario.android.presentor.SalesRepOrderDetailPresentor;
import com.tortario.android.presentor.SideViewListPresentor;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SalesRepOrderDetailInteractorImpl implements SalesRepOrderDetailInteractor {
    @Override
    public void getOrderDetail(final Activity activity, GetOrderDetailParam param, final SalesRepOrderDetailPresentor.OnGetCartListItems onGetCartListItems) {
        ApiEndpointInterface repo = RetroUtils.getHostAdapter(activity, "https://api.example/service/").create(ApiEndpointInterface.class);
        repo.getOrderDeatil(param, new Callback<GetOrderDetailResponse>() {
            @Override
            public void success(GetOrderDetailResponse getOrderDetailResponse, Response response) {
                // A missing or empty line list goes to onFail with the server message; a non-empty
                // one is passed whole to onSuccesfully.
                if (getOrderDetailResponse.getResult() != null && getOrderDetailResponse.getResult().size() > 0) {
                    onGetCartListItems.onSuccesfully(getOrderDetailResponse.getResult());
                } else {
                    onGetCartListItems.onFail(getOrderDetailResponse.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Network errors are reported with the server_error string instead of the Retrofit
                // message.
                onGetCartListItems.onFail(activity.getString(R.string.server_error));
            }
        });
    }

    @Override
    public void reOrder(final Activity activity, ReorderParam param, final SalesRepOrderDetailPresentor.OnOrderPlaceSuccessfully onGetCartListItems) {
        ApiEndpointInterface repo = RetroUtils.getHostAdapter(activity, "https://api.example/service/").create(ApiEndpointInterface.class);
        repo.reOrder(param, new Callback<ReorderResponse>() {
            @Override
            public void success(ReorderResponse reorderResponse, Response response) {
                // Success here needs an exact, case-sensitive match of the message with "Success".
                // A message such as "success" or "Success!" is treated as failure and handed to
                // the listener as is.
                if (reorderResponse.getMessage().equals("Success")) {
                    // onPlaceOrderSuccessfully takes no argument, so the screen gets no order ID
                    // or message from the reply.
                    onGetCartListItems.onPlaceOrderSuccessfully();
                } else {
                    onGetCartListItems.onPlaceOrderFail(reorderResponse.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                onGetCartListItems.onPlaceOrderFail(activity.getString(R.string.server_error));

            }
        });
    }

    @Override
    public void getCartCount(Activity activity, GetCartCountParam param, final SalesRepOrderDetailPresentor.OnCartCountCompleted onCartCountCompleted) {
        ApiEndpointInterface repo = RetroUtils.getHostAdapter(activity, "https://api.example/service/").create(ApiEndpointInterface.class);
        repo.getCartCountRep(param, new Callback<SalesRepGetCartCountResponse>() {
            @Override
            public void success(SalesRepGetCartCountResponse cartCountResponse, Response response) {


                // Uses the same rule as the cart screen: a response code containing "200" passes
                // the count and total price on, while other codes and network failures produce no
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
    public void addSpecialPrice(Activity activity, AddSpecialPriceParam param, SideViewListPresentor.OnAddSpecialPriceCompleted completed) {
        ApiEndpointInterface repo = RetroUtils.getHostAdapter(activity, "https://api.example/service/").create(ApiEndpointInterface.class);
        repo.addSpecialPrice(param, new Callback<AddSpecialPriceResponse>(){


            @Override
            public void failure(RetrofitError error) {

            }

            @Override
            public void success(AddSpecialPriceResponse response, retrofit.client.Response response1) {

            }
        });
    }
}
