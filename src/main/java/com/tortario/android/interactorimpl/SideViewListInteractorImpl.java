/*
 * Handles the side panel's server calls: warehouse stock, the temporary cart and its count,
 * customer addresses, comments, deleting a saved order and special prices. Each method builds its
 * own RestAdapter through RetroUtils, creates the ApiEndpointInterface proxy and starts one
 * asynchronous request whose Callback passes the outcome to a listener from SideViewListPresentor.
 * The class has no fields. The only state it writes outside the listeners is the cart ID that
 * getCartCount stores in PreferenceHandler under Existing_Cart. Transport errors become the
 * localized server_error string or Retrofit's own error message, depending on the method, except
 * in getCartCount, which ignores them.
 */
package com.tortario.android.interactorimpl;

import android.app.Activity;
import android.util.Log;

import com.dormetec.R;
import com.tortario.android.api.ApiEndpointInterface;
import com.tortario.android.api.RetroUtils;
import com.tortario.android.interactor.SideViewListInteractor;
import com.tortario.android.model.AddSalesRepCommentResponse;
import com.tortario.android.model.AddSpecialPriceParam;
import com.tortario.android.model.AddSpecialPriceResponse;
import com.tortario.android.model.DeleteSavedOrderParam;
import com.tortario.android.model.DeleteSavedOrderResponse;
import com.tortario.android.model.GetCartCountParam;
import com.tortario.android.model.GetCustomerAddressRepParam;
import com.tortario.android.model.GetCustomerAddressRepResponse;
import com.tortario.android.model.GetTempCartItemsParam;
import com.tortario.android.model.GetTempCartItemsResponse;
import com.tortario.android.model.GetWareHouseItemAvailParam;
import com.tortario.android.model.GetWareHouseItemAvailResponse;
import com.tortario.android.model.SalesRepAddCommentsParam;
import com.tortario.android.model.SalesRepGetCartCountResponse;
import com.tortario.android.presentor.SideViewListPresentor;
import com.tortario.android.utils.PreferenceHandler;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SideViewListInteractorImpl implements SideViewListInteractor{
    @Override
    public void getWareHouseProductList(Activity activity, GetWareHouseItemAvailParam getWareHouseItemAvailParam, final SideViewListPresentor.onCompleted onCompleted) {
        RestAdapter restAdapter= RetroUtils.getHostAdapter(activity,"https://api.orders.example/abRfBwe/");
        ApiEndpointInterface apiEndpointInterface= restAdapter.create(ApiEndpointInterface.class);
        apiEndpointInterface.getwareHouseItemAvail(getWareHouseItemAvailParam, new Callback<GetWareHouseItemAvailResponse>() {
            @Override
            public void success(GetWareHouseItemAvailResponse getWareHouseItemAvailResponse, Response response) {
                // Success needs a result with at least one warehouse. Only the warehouse list, not
                // the whole response, reaches onSuccessfully.
                if (getWareHouseItemAvailResponse.getResult()!=null && getWareHouseItemAvailResponse.getResult().getWarehouses()!=null
                        && getWareHouseItemAvailResponse.getResult().getWarehouses().size()>0){
                    onCompleted.onSuccessfully(getWareHouseItemAvailResponse.getResult().getWarehouses());
                }
                else {
                    // Empty results and transport errors share onFailMaessage and differ only in
                    // the message.
                    onCompleted.onFailMaessage(getWareHouseItemAvailResponse.getMessage());
                }
            }
            @Override
            public void failure(RetrofitError error) {
                onCompleted.onFailMaessage(activity.getString(R.string.server_error));
            }
        });
    }
    @Override
    public void getTempCartItems(final Activity activity, GetTempCartItemsParam getTempCartItemsParam, final SideViewListPresentor.OnGetCartListItems onGetCartListItems) {
        RestAdapter restAdapter = RetroUtils.getHostAdapter(activity, "https://api.orders.example/abRfBwe/");
        ApiEndpointInterface apiEndpointInterface= restAdapter.create(ApiEndpointInterface.class);
        apiEndpointInterface.getTempCartItems(getTempCartItemsParam,new Callback<GetTempCartItemsResponse>() {
            @Override
            public void success(GetTempCartItemsResponse getTempCartItemsResponse, Response response) {
                // Same rule as the product-list screen's cart fetch: at least one cart item must
                // come back, and the cart total travels with the items.
                if (getTempCartItemsResponse.getResult()!=null && getTempCartItemsResponse.getResult().getCartItems()!=null
                        && getTempCartItemsResponse.getResult().getCartItems().size()>0){
                    onGetCartListItems.onSuccesfully(getTempCartItemsResponse.getResult().getCartItems(),getTempCartItemsResponse.getResult().getCartTotal());
                }else {
                    onGetCartListItems.onFail(getTempCartItemsResponse.getMessage());
                }
            }
            @Override
            public void failure(RetrofitError error) {
                // The full RetrofitError is written to the log under the tag "error" before the
                // listener hears of it.
                Log.e("error",error.toString());
                onGetCartListItems.onFail(activity.getString(R.string.server_error));
            }
        });
    }
    @Override
    public void getAddress(Activity activity, GetCustomerAddressRepParam getCustomerAddressRepParam, final SideViewListPresentor.OnAddressCompleted onAddressCompleted) {
        RestAdapter restAdapter=RetroUtils.getHostAdapter(activity,"https://api.orders.example/abRfBwe/");
        ApiEndpointInterface apiEndpointInterface=restAdapter.create(ApiEndpointInterface.class);
        apiEndpointInterface.getRepCustomerAddresses(getCustomerAddressRepParam, new Callback<GetCustomerAddressRepResponse>() {
            @Override
            public void success(GetCustomerAddressRepResponse getCustomerAddressRepResponse, Response response) {
                // A non-empty address list goes to onGetAddressSuccessfully. An empty or null
                // result calls onGetNoAddress with the server's message.
                if (getCustomerAddressRepResponse.getResult() !=null &&  getCustomerAddressRepResponse.getResult().size()>0){
                    onAddressCompleted.onGetAddressSuccessfully(getCustomerAddressRepResponse.getResult());
                }else{
                    onAddressCompleted.onGetNoAddress(getCustomerAddressRepResponse.getMessage());
                }
            }
            @Override
            public void failure(RetrofitError error) {
                // A transport error also goes to onGetNoAddress, carrying Retrofit's error message
                // rather than server_error. The listener therefore gets one callback for both "no
                // addresses" and a network failure.
                onAddressCompleted.onGetNoAddress(error.getMessage());
            }
        });
    }
    @Override
    public void addCustomerComment(final Activity activity, SalesRepAddCommentsParam[] salesRepAddCommentsParam, final SideViewListPresentor.OnAddCommentCompleted onAddCommentCompleted) {
        RestAdapter restAdapter=RetroUtils.getHostAdapter(activity,"https://api.orders.example/abRfBwe/");
        ApiEndpointInterface apiEndpointInterface=restAdapter.create(ApiEndpointInterface.class);
        apiEndpointInterface.addCommentsRep(salesRepAddCommentsParam, new Callback<AddSalesRepCommentResponse>() {
            @Override
            public void success(AddSalesRepCommentResponse addCommentResponse, Response response) {
                if (addCommentResponse.getResponseCode().contains("200")){
                    // The success text comes from the localized comment_added_sucessfully string,
                    // not from the server, and the two IDs are read from the reply's result.
                    onAddCommentCompleted.onAddCommentSuccessfully(activity.getString(R.string.comment_added_sucessfully),addCommentResponse.getResult().getCommentID(),addCommentResponse.getResult().getUnloadCommentID());
                }else {
                    onAddCommentCompleted.onAddCommentFail(addCommentResponse.getMessage());
                }
            }
            @Override
            public void failure(RetrofitError error) {
                // A transport error passes Retrofit's own message rather than the localized
                // server_error text.
                onAddCommentCompleted.onAddCommentFail(error.getMessage());
            }
        });
    }

    @Override
    public void deleteSavedOrder(final Activity activity, DeleteSavedOrderParam deleteSavedOrderParam, final SideViewListPresentor.OnDeleteSavedOrderCompleted onDeleteSavedOrderCompleted) {
        RestAdapter restAdapter=RetroUtils.getHostAdapter(activity,"https://api.orders.example/abRfBwe/");
        ApiEndpointInterface apiEndpointInterface=restAdapter.create(ApiEndpointInterface.class);
        apiEndpointInterface.deleteSavedOrder(deleteSavedOrderParam, new Callback<DeleteSavedOrderResponse>() {
            @Override
            public void success(DeleteSavedOrderResponse deleteSavedOrderResponse, Response response) {
                // A code containing "200" counts as a deletion. The server's message goes to the
                // success or fail callback as it stands.
                if (deleteSavedOrderResponse.getResponseCode().contains("200")){
                    onDeleteSavedOrderCompleted.onDeleteSavedOrderSuccess(deleteSavedOrderResponse.getMessage());
                }
                else {
                    onDeleteSavedOrderCompleted.onDeleteSavedOrderFail(deleteSavedOrderResponse.getMessage());
                }
            }
            @Override
            public void failure(RetrofitError error) {
                onDeleteSavedOrderCompleted.onDeleteSavedOrderFail(activity.getString(R.string.server_error));
            }
        });
    }
    @Override
    public void getCartCount(final Activity activity, GetCartCountParam getCartCountParam, final SideViewListPresentor.OnCartCountCompleted onCartCountCompleted) {
        RestAdapter restAdapter=RetroUtils.getHostAdapter(activity,"https://api.orders.example/abRfBwe/");
        ApiEndpointInterface apiEndpointInterface=restAdapter.create(ApiEndpointInterface.class);
        apiEndpointInterface.getCartCountRep(getCartCountParam, new Callback<SalesRepGetCartCountResponse>() {
            @Override
            public void success(SalesRepGetCartCountResponse salesRepGetCartCountResponse, Response response) {
                // Only a code containing "200" has any effect. Any other code and any transport
                // error leave both the listener and the stored cart ID untouched.
                if (salesRepGetCartCountResponse.getResponseCode().contains("200")){
                    onCartCountCompleted.onCartCountSuccessfully(salesRepGetCartCountResponse.getResult().getCount(),salesRepGetCartCountResponse.getResult().getTotalPrice());
                    // The listener is called before the cart ID is saved. Code inside
                    // onCartCountSuccessfully that reads Existing_Cart therefore still sees the
                    // previous value.
                    PreferenceHandler.writeInteger(activity,PreferenceHandler.Existing_Cart,salesRepGetCartCountResponse.getResult().getCartID());
                }
            }
            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    @Override
    public void addSpecialPrice(Activity activity, AddSpecialPriceParam addSpecialPriceParam, final SideViewListPresentor.OnAddSpecialPriceCompleted onAddSpecialPriceCompleted) {
        RestAdapter restAdapter=RetroUtils.getHostAdapter(activity,"https://api.orders.example/abRfBwe/");
        ApiEndpointInterface apiEndpointInterface=restAdapter.create(ApiEndpointInterface.class);
        apiEndpointInterface.addSpecialPrice(addSpecialPriceParam, new Callback<AddSpecialPriceResponse>() {
            @Override
            public void success(AddSpecialPriceResponse addSpecialPriceResponse, Response response) {
                // A refusal passes on the server's message.
                if (addSpecialPriceResponse.getResponseCode().contains("200")) {
                    // Success carries no data, so the listener must already hold whatever it needs
                    // to show the new price.
                    onAddSpecialPriceCompleted.onAddSpecialPriceSuccess();
                } else {
                    onAddSpecialPriceCompleted.onAddSpecialPriceFail(addSpecialPriceResponse.getMessage());
                }
            }
            @Override
            public void failure(RetrofitError error) {
                // Transport errors reach the same fail callback as a refused price, with
                // server_error in place of the server's text.
                onAddSpecialPriceCompleted.onAddSpecialPriceFail(activity.getString(R.string.server_error));
            }
        });
    }
}
