/*
 * Wraps the sales-rep cart web calls: fetching the temporary cart, deleting and updating items,
 * reading the cart count, placing an order and loading customer addresses. Each method creates an
 * ApiEndpointInterface proxy from RetroUtils.getHostAdapter for the given activity, sends the
 * request object unchanged, and maps the asynchronous Retrofit reply onto one of two methods of a
 * SalesRepCartPresentor listener. Success is judged per call: some calls check for a non-empty
 * result, others for a response code containing "200". The only state touched outside the
 * listeners is the Existing_Cart preference, which getTempCartItems writes.
 */
package com.tortario.android.interactorimpl;

import android.app.Activity;
import android.util.Log;

import com.dormetec.R;
import com.tortario.android.api.ApiEndpointInterface;
import com.tortario.android.api.RetroUtils;
import com.tortario.android.interactor.SalesRepCartInteractor;
import com.tortario.android.model.DeleteCartItemParam;
import com.tortario.android.model.DeleteCartItemResponse;
import com.tortario.android.model.GetCartCountParam;
import com.tortario.android.model.GetCustomerAddressRepParam;
import com.tortario.android.model.GetCustomerAddressRepResponse;
import com.tortario.android.model.GetTempCartItemsParam;
import com.tortario.android.model.GetTempCartItemsResponse;
import com.tortario.android.model.PlaceOrderParam;
import com.tortario.android.model.PlaceOrderResponse;
import com.tortario.android.model.SalesRepGetCartCountResponse;
import com.tortario.android.model.UpdateCartItemParam;
import com.tortario.android.model.UpdateCartResponse;
import com.tortario.android.presentor.SalesRepCartPresentor;
import com.tortario.android.utils.PreferenceHandler;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SalesRepCartInteractorImpl implements SalesRepCartInteractor {
    @Override
    public void getTempCartItems(final Activity activity, GetTempCartItemsParam param, final SalesRepCartPresentor.OnGetCartListItems onGetCartListItems) {
        // A fresh adapter and endpoint proxy are made on every call and nothing is kept in fields,
        // so the class holds no state and its methods can be called in any order.
        ApiEndpointInterface repo = RetroUtils.getHostAdapter(activity, "https://api.example/service/").create(ApiEndpointInterface.class);
        repo.getTempCartItems(param, new Callback<GetTempCartItemsResponse>() {
            @Override
            public void success(GetTempCartItemsResponse result, retrofit.client.Response response) {

                // A reply with no result, no item list or an empty list counts as failure, and the
                // server's own message goes to onFail; only a non-empty list reaches
                // onSuccesfully, together with the cart total.
                if (result.getResult() != null && result.getResult().getCartItems() != null && result.getResult().getCartItems().size() > 0) {
                    onGetCartListItems.onSuccesfully(result.getResult().getCartItems(), result.getResult().getCartTotal());
                    // The first item's cart ID is saved under Existing_Cart only after the
                    // listener has run, so code inside onSuccesfully still reads the previous
                    // value; if the first item's cart ID is 12, then 12 is stored.
                    PreferenceHandler.writeInteger(activity, PreferenceHandler.Existing_Cart, result.getResult().getCartItems().get(0).getCartID());

                } else {
                    onGetCartListItems.onFail(result.getMessage());
                }

            }

            @Override
            public void failure(RetrofitError retrofitError) {
                Log.e("error", retrofitError.toString());
                // Transport or HTTP errors are logged and their Retrofit message is forwarded as
                // is, unlike the other methods here, which report the server_error string.
                onGetCartListItems.onFail(retrofitError.getMessage());
            }
        });
    }

    @Override
    public void deleteCartItem(Activity activity, DeleteCartItemParam param, final SalesRepCartPresentor.OnCartItemDeleteCompleted onCartItemDeleteCompleted) {
        ApiEndpointInterface repo = RetroUtils.getHostAdapter(activity, "https://api.example/service/").create(ApiEndpointInterface.class);
        repo.deleteCartItems(param, new Callback<DeleteCartItemResponse>() {
            @Override
            public void success(DeleteCartItemResponse deleteCartItemResponse, Response response) {
                // The code is matched as a substring, so a responseCode of "200" succeeds; any
                // other value sends the server message to onDeleteFailItem.
                if (deleteCartItemResponse.getResponseCode().contains("200")) {
                    onCartItemDeleteCompleted.onDeleteItemSuccessfully(deleteCartItemResponse.getMessage());
                } else {
                    onCartItemDeleteCompleted.onDeleteFailItem(deleteCartItemResponse.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Network failures replace the Retrofit error with the localized server_error
                // text.
                onCartItemDeleteCompleted.onDeleteFailItem(activity.getString(R.string.server_error));
            }
        });
    }

    @Override
    public void getCartCount(Activity activity, GetCartCountParam param, final SalesRepCartPresentor.OnCartCountCompleted onCartCountCompleted) {

        ApiEndpointInterface repo = RetroUtils.getHostAdapter(activity, "https://api.example/service/").create(ApiEndpointInterface.class);
        repo.getCartCountRep(param, new Callback<SalesRepGetCartCountResponse>() {
            @Override
            public void success(SalesRepGetCartCountResponse cartCountResponse, Response response) {


               // Only a code containing "200" reaches the listener, with the count and total price
               // from the result. Any other code, and any network failure below, ends without a
               // callback, so the listener must cope with never hearing back.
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
    public void updateProductToCart(Activity activity, UpdateCartItemParam param, final SalesRepCartPresentor.OnUpdateCartItem onUpdateCartItem) {
        ApiEndpointInterface repo = RetroUtils.getHostAdapter(activity, "https://api.example/service/").create(ApiEndpointInterface.class);
        repo.updateCartItem(param, new Callback<UpdateCartResponse>() {
            @Override
            public void success(UpdateCartResponse updateCartResponse, Response response) {

                // The new price total is passed on without looking at the response code; a reply
                // without a result goes to onUpdateFailCartItem with the server message.
                if (updateCartResponse.getResult() != null) {
                    onUpdateCartItem.onUpdateItem(updateCartResponse.getResult().getPriceTotal());
                } else {
                    onUpdateCartItem.onUpdateFailCartItem(updateCartResponse.getMessage());
                }

            }

            @Override
            public void failure(RetrofitError error) {
                onUpdateCartItem.onUpdateFailCartItem(activity.getString(R.string.server_error));
            }
        });
    }

    @Override
    public void placeOrder(final Activity activity, PlaceOrderParam param, final SalesRepCartPresentor.OnOrderPlaceSuccessfully onOrderPlaceSuccessfully) {

        ApiEndpointInterface repo = RetroUtils.getHostAdapter(activity, "https://api.example/service/").create(ApiEndpointInterface.class);
        repo.placeOrder(param, new Callback<PlaceOrderResponse>() {
            @Override
            public void success(PlaceOrderResponse placeOrderResponse, Response response) {

                // On a code containing "200", the success text is the msg_order_place string, a
                // space and the new order ID; an order ID of 57 yields that string followed by "
                // 57".
                if (placeOrderResponse.getResponseCode().contains("200")) {
                    onOrderPlaceSuccessfully.onPlaceOrderSuccessfully(activity.getString(R.string.msg_order_place) + " " + placeOrderResponse.getResult().getOrderID());
                } else {
                    onOrderPlaceSuccessfully.onPlaceOrderFail(placeOrderResponse.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                onOrderPlaceSuccessfully.onPlaceOrderFail(activity.getString(R.string.server_error));
            }
        });
    }

    @Override
    public void getAddress(Activity activity, GetCustomerAddressRepParam param, final SalesRepCartPresentor.OnAddressCompleted onAddressCompleted) {
        ApiEndpointInterface repo = RetroUtils.getHostAdapter(activity, "https://api.example/service/").create(ApiEndpointInterface.class);
        repo.getRepCustomerAddresses(param, new Callback<GetCustomerAddressRepResponse>() {
            @Override
            public void success(GetCustomerAddressRepResponse getCustomerAddressResponse, Response response) {
                // An empty or absent address list goes to onGetNoAddress with the server message,
                // and a network failure goes to the same method with the Retrofit message, so one
                // method covers both outcomes.
                if (getCustomerAddressResponse.getResult() != null && getCustomerAddressResponse.getResult().size() > 0) {
                    onAddressCompleted.onGetAddressSuccessfully(getCustomerAddressResponse.getResult());
                } else {
                    onAddressCompleted.onGetNoAddress(getCustomerAddressResponse.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                onAddressCompleted.onGetNoAddress(error.getMessage());
            }
        });
    }
}
