/*
 * Runs the cart screen's server calls: reading the temporary cart, placing or saving an order,
 * deleting and updating items, loading addresses, a saved order and the cart count. Every method
 * follows one path. RetroUtils.getHostAdapter builds an adapter from the activity and a fixed base
 * address, ApiEndpointInterface is created from it, and one asynchronous request is started. Its
 * anonymous Callback turns the reply into at most one call on a MyCartPresentor listener. The
 * class has no fields, so no state is shared and the methods need no particular call order.
 */
package com.tortario.android.interactorimpl;

import android.app.Activity;
import android.util.Log;

import com.dormetec.R;
import com.tortario.android.api.ApiEndpointInterface;
import com.tortario.android.api.RetroUtils;
import com.tortario.android.interactor.MyCartInteractor;
import com.tortario.android.model.DeleteCartItemParam;
import com.tortario.android.model.DeleteCartItemResponse;
import com.tortario.android.model.GetCartCountParam;
import com.tortario.android.model.GetCartCountResponse;
import com.tortario.android.model.GetCustomerAddressesResponse;
import com.tortario.android.model.GetOrderDetailsParam;
import com.tortario.android.model.GetOrderDetailsResponse;
import com.tortario.android.model.GetTempCartItemsParam;
import com.tortario.android.model.GetTempCartItemsResponse;
import com.tortario.android.model.PlaceOrderParam;
import com.tortario.android.model.PlaceOrderResponse;
import com.tortario.android.model.UpdateCartItemParam;
import com.tortario.android.model.UpdateCartResponse;
import com.tortario.android.presentor.MyCartPresentor;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * A new adapter and callback are built for each request, so one instance can be called repeatedly
 * without requests affecting each other.
 */
public class MyCartInteractorImpl implements MyCartInteractor{



    @Override
    public void getTempCartItems(final Activity activity, GetTempCartItemsParam param, final MyCartPresentor.OnGetCartListItems onGetCartListItems) {

        RetroUtils.getHostAdapter(activity, "https://api.shop.example/abRfBwe/").create(ApiEndpointInterface.class).getTempCartItems(param, new Callback<GetTempCartItemsResponse>() {
            @Override
            public void success(GetTempCartItemsResponse getTempCartItemsResponse, Response response) {

                // Only a non-empty item list counts as success. A null result, a null list or zero
                // items all go to onFail with the server's message, so an empty cart reaches the
                // presenter through the fail path.
                if(getTempCartItemsResponse.getResult() != null && getTempCartItemsResponse.getResult().getCartItems() != null && getTempCartItemsResponse.getResult().getCartItems().size() > 0){

                    // Items and total come from the same result object, so the presenter always
                    // receives them together.
                    onGetCartListItems.onSuccesfully(getTempCartItemsResponse.getResult().getCartItems(),getTempCartItemsResponse.getResult().getCartTotal());
                }else {

                    onGetCartListItems.onFail(getTempCartItemsResponse.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Network or conversion errors are logged under the tag "error" before the
                // listener is told.
                Log.e("error", error.toString());
                // Unlike the other methods here, this one forwards the RetrofitError's own message
                // instead of the localized server-error text.
                onGetCartListItems.onFail(error.getMessage());
            }
        });
    }

    @Override
    public void placeOrder(final Activity activity, PlaceOrderParam param, final MyCartPresentor.OnOrderPlaceSuccessfully onOrderPlaceSuccessfully) {

        RetroUtils.getHostAdapter(activity,"https://api.shop.example/abRfBwe/").create(ApiEndpointInterface.class).placeOrder(param, new Callback<PlaceOrderResponse>() {
            @Override
            public void success(PlaceOrderResponse placeOrderResponse, Response response) {

                // Success means the response code string contains "200". The message is the
                // localized order-placed text, a space, then the order ID, so an ID of 1024 is
                // shown after that text as " 1024".
                if(placeOrderResponse.getResponseCode().contains("200")){
                    onOrderPlaceSuccessfully.onPlaceOrderSuccessfully(activity.getString(R.string.msg_order_place)+" "+placeOrderResponse.getResult().getOrderID());
                }else {
                    // A non-200 reply passes the server's own message to the failure callback.
                    onOrderPlaceSuccessfully.onPlaceOrderFail(placeOrderResponse.getMessage());

                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Transport failures drop the RetrofitError detail and report the generic
                // localized server error.
                onOrderPlaceSuccessfully.onPlaceOrderFail(activity.getString(R.string.server_error));
            }
        });
    }

    @Override
    public void deleteCartItem(final Activity activity, DeleteCartItemParam param, final MyCartPresentor.OnCartItemDeleteCompleted onCartItemDeleteCompleted) {

        RetroUtils.getHostAdapter(activity,"https://api.shop.example/abRfBwe/").create(ApiEndpointInterface.class).deleteCartItems(param, new Callback<DeleteCartItemResponse>() {
            @Override
            public void success(DeleteCartItemResponse deleteCartItemResponse, Response response) {

                // Any response code containing "200" is treated as a successful delete.
                if(deleteCartItemResponse.getResponseCode().contains("200")){
                    onCartItemDeleteCompleted.onDeleteItemSuccessfully(deleteCartItemResponse.getMessage());
                }else {
                    onCartItemDeleteCompleted.onDeleteFailItem(deleteCartItemResponse.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                onCartItemDeleteCompleted.onDeleteFailItem(activity.getString(R.string.server_error));
            }
        });
    }

    @Override
    public void saveOrder(final Activity activity, PlaceOrderParam param, final MyCartPresentor.OnSaveOrderCompleted onSaveOrderCompleted) {

        RetroUtils.getHostAdapter(activity,"https://api.shop.example/abRfBwe/").create(ApiEndpointInterface.class).placeOrder(param, new Callback<PlaceOrderResponse>() {
            @Override
            public void success(PlaceOrderResponse placeOrderResponse, Response response) {

                // Here the code must equal "200" exactly, unlike the contains check in placeOrder.
                // The server message is reported instead of an order ID.
                if(placeOrderResponse.getResponseCode().equals("200")){

                    onSaveOrderCompleted.onSaveOrderSucessfully(placeOrderResponse.getMessage());
                }else {
                    onSaveOrderCompleted.onSaveOrderFail(placeOrderResponse.getMessage());

                }
            }

            @Override
            public void failure(RetrofitError error) {
                onSaveOrderCompleted.onSaveOrderFail(activity.getString(R.string.server_error));
            }
        });
    }

    @Override
    public void updateProductToCart(Activity activity, UpdateCartItemParam param, final MyCartPresentor.OnUpdateCartItem onUpdateCartItem) {

        RetroUtils.getHostAdapter(activity,"https://api.shop.example/abRfBwe/").create(ApiEndpointInterface.class).updateCartItem(param, new Callback<UpdateCartResponse>() {
            @Override
            public void success(UpdateCartResponse updateCartResponse, Response response) {

                // Any reply that Retrofit delivers as success counts as an update, whatever its
                // content. Only a RetrofitError reaches the fail callback.
                onUpdateCartItem.onUpdateItem();
            }

            @Override
            public void failure(RetrofitError error) {
                onUpdateCartItem.onUpdateFailCartItem(activity.getString(R.string.server_error));
            }
        });
    }

    @Override
    public void getCustomerAddresses(Activity activity, final MyCartPresentor.OnGetAddressesCompleted onGetAddressesCompleted) {

        RetroUtils.getHostAdapter(activity,"https://api.shop.example/abRfBwe/").create(ApiEndpointInterface.class).getCustomerAddresses(new Callback<GetCustomerAddressesResponse>() {
            @Override
            public void success(GetCustomerAddressesResponse getCustomerAddressesResponse, Response response) {

                // A null or empty address list is reported through onGetAddressFail with the
                // server message.
                if(getCustomerAddressesResponse.getResult() != null && getCustomerAddressesResponse.getResult().size() > 0){

                    onGetAddressesCompleted.onGetAddressSuccessfully(getCustomerAddressesResponse.getResult());
                }else {

                    onGetAddressesCompleted.onGetAddressFail(getCustomerAddressesResponse.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // The raw RetrofitError message is forwarded here, not the localized server-error
                // string.
                onGetAddressesCompleted.onGetAddressFail(error.getMessage());
            }
        });
    }

    @Override
    public void getAddress(Activity activity, final MyCartPresentor.OnAddressCompleted onAddressCompleted) {

        RetroUtils.getHostAdapter(activity,"https://api.shop.example/abRfBwe/").create(ApiEndpointInterface.class).getCustomerAddresses(new Callback<GetCustomerAddressesResponse>() {
            @Override
            public void success(GetCustomerAddressesResponse getCustomerAddressesResponse, Response response) {

                if(getCustomerAddressesResponse.getResult() != null && getCustomerAddressesResponse.getResult().size() > 0){

                    onAddressCompleted.onGetAddressSuccessfully(getCustomerAddressesResponse.getResult());
                }else {

                    // The empty or null result is passed as-is, so the listener can receive either
                    // an empty list or null.
                    onAddressCompleted.onGetNoAddress(getCustomerAddressesResponse.getResult());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Network failure is reported the same way as having no addresses, with null as
                // the list.
                onAddressCompleted.onGetNoAddress(null);
            }
        });
    }

    @Override
    public void getSavedOrder(Activity activity, GetOrderDetailsParam param, final MyCartPresentor.OnGetSavedOrderCompleted saveOrderCompleted) {

        RetroUtils.getHostAdapter(activity,"https://api.shop.example/abRfBwe/").create(ApiEndpointInterface.class).getSavedOrder(param, new Callback<GetOrderDetailsResponse>() {
            @Override
            public void success(GetOrderDetailsResponse getOrderDetailsResponse, Response response) {

                // The listener is called only with a non-empty order list.
                if(getOrderDetailsResponse.getResult() != null && getOrderDetailsResponse.getResult().size() > 0){

                    saveOrderCompleted.onGetSavedOrderSuccessfully(getOrderDetailsResponse.getResult());
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    @Override
    public void getCartCount(Activity activity, GetCartCountParam param, final MyCartPresentor.OnCartCountCompleted onCartCountCompleted) {

        RetroUtils.getHostAdapter(activity,"https://api.shop.example/abRfBwe/").create(ApiEndpointInterface.class).getCartCount(param, new Callback<GetCartCountResponse>() {
            @Override
            public void success(GetCartCountResponse getCartCountResponse, Response response) {

                // The count, total and volume are forwarded only when the reply, its result and
                // the cart total are all non-null.
                if(getCartCountResponse != null && getCartCountResponse.getResult() != null && getCartCountResponse.getResult() != null && getCartCountResponse.getResult().getCartTotal() != null){

                    onCartCountCompleted.onCartCountSuccessfully(getCartCountResponse.getResult().getCount(),getCartCountResponse.getResult().getCartTotal(),getCartCountResponse.getResult().getVolume());
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });

    }


}
