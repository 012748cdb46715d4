/*
 * Sends a sales rep's product-screen requests to the order server and turns each reply into one
 * call on a presenter listener from SalesRepProductListPresentor. Every method builds a new
 * RestAdapter through RetroUtils with the same base address, creates the ApiEndpointInterface
 * proxy from it and starts one asynchronous request with an anonymous Callback, so the method
 * returns before any listener call. The class keeps no fields: all state travels out in the
 * parameter object and comes back through the listener. A reply's success is judged by a non-empty
 * result list, by a response-code string, or in one case by the message text. Most transport
 * errors become the localized server_error string.
 */
package com.tortario.android.interactorimpl;

import android.app.Activity;
import android.util.Log;

import com.dormetec.R;
import com.tortario.android.api.ApiEndpointInterface;
import com.tortario.android.api.RetroUtils;
import com.tortario.android.interactor.SalesRepProductListInteractor;
import com.tortario.android.model.AddProductToCartParam;
import com.tortario.android.model.AddProductToFavParam;
import com.tortario.android.model.AddUpdateFavouriteListResponse;
import com.tortario.android.model.AddUpdatePantryListParam;
import com.tortario.android.model.AllProductToFavResponse;
import com.tortario.android.model.FilterResponse;
import com.tortario.android.model.GetCartCountParam;
import com.tortario.android.model.GetDefaultPantryListModel;
import com.tortario.android.model.GetFavouriteListParam;
import com.tortario.android.model.GetFavouriteListResponse;
import com.tortario.android.model.GetProductListParam;
import com.tortario.android.model.GetProductListResponse;
import com.tortario.android.model.GetRepCustomerPantryParam;
import com.tortario.android.model.GetRepCustomerPantryResponse;
import com.tortario.android.model.GetTempCartItemsParam;
import com.tortario.android.model.GetTempCartItemsResponse;
import com.tortario.android.model.SalesRepGetCartCountResponse;
import com.tortario.android.model.SetPantryItemsSortOrderParams;
import com.tortario.android.model.SetPantryItemsSortOrderResponse;
import com.tortario.android.presentor.SalesRepProductListPresentor;
import com.tortario.android.view.AddProducttoCartResponse;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Holds no state, so one instance can serve repeated or overlapping calls, and no method depends
 * on an earlier call having run.
 */
public class SalesRepProductListInteractorImpl implements SalesRepProductListInteractor{
    @Override
    public void getTempCartItems(final Activity activity, GetTempCartItemsParam getTempCartItemsParam, final SalesRepProductListPresentor.OnGetCartListItems onGetCartListItems) {
        // A new adapter and proxy are built on every call. The Activity is final so the anonymous
        // Callback can read it for the server_error lookup.
        RestAdapter restAdapter = RetroUtils.getHostAdapter(activity, "https://api.orders.example/abRfBwe/");
        ApiEndpointInterface apiEndpointInterface= restAdapter.create(ApiEndpointInterface.class);
        apiEndpointInterface.getTempCartItems(getTempCartItemsParam,new Callback<GetTempCartItemsResponse>() {
            @Override
            public void success(GetTempCartItemsResponse getTempCartItemsResponse, Response response) {
                // Only a non-null result holding at least one cart item counts as success. An
                // empty cart goes to onFail with the server's message, the same callback a network
                // failure uses.
                if (getTempCartItemsResponse.getResult()!=null && getTempCartItemsResponse.getResult().getCartItems()!=null
                        && getTempCartItemsResponse.getResult().getCartItems().size()>0){
                    // The item list and the cart total from the same result are handed over
                    // together.
                    onGetCartListItems.onSuccesfully(getTempCartItemsResponse.getResult().getCartItems(),getTempCartItemsResponse.getResult().getCartTotal());
                }else {
                    onGetCartListItems.onFail(getTempCartItemsResponse.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A transport error is logged and reported through onFail.
                Log.e("error",error.toString());
                onGetCartListItems.onFail(activity.getString(R.string.server_error));
            }
        });
    }

    @Override
    public void getCustomerPantryList(final Activity activity, GetRepCustomerPantryParam getCustomerListParam, final SalesRepProductListPresentor.OnComplete onComplete) {
        RestAdapter restAdapter= RetroUtils.getHostAdapter(activity,"https://api.orders.example/abRfBwe/");
        ApiEndpointInterface apiEndpointInterface= restAdapter.create(ApiEndpointInterface.class);
        apiEndpointInterface.getRepCustomerPantryList(getCustomerListParam, new Callback<GetRepCustomerPantryResponse>() {
            @Override
            public void success(GetRepCustomerPantryResponse getCustomerPantryResponse, Response response) {
                // This check also tests the response object itself for null. Here getResult() is a
                // list, and the whole response, not just the list, is passed to
                // onSuccessfullyList.
                if (getCustomerPantryResponse!=null && getCustomerPantryResponse.getResult()!=null && getCustomerPantryResponse.getResult().size()>0){
                    onComplete.onSuccessfullyList(getCustomerPantryResponse);
                }else {
                    // An empty pantry list and a transport error both arrive at onPantryFail, told
                    // apart only by the message text.
                    onComplete.onPantryFail(getCustomerPantryResponse.getMessage());
                }
            }
            @Override
            public void failure(RetrofitError error) {
                onComplete.onPantryFail(activity.getString(R.string.server_error));
            }
        });
    }

    @Override
    public void getProducts(final Activity activity, GetDefaultPantryListModel getDefaultPantryListModel, final SalesRepProductListPresentor.OnComplete onComplete) {
        RestAdapter restAdapter= RetroUtils.getHostAdapter(activity,"https://api.orders.example/abRfBwe/");
        ApiEndpointInterface apiEndpointInterface= restAdapter.create(ApiEndpointInterface.class);
        // Uses the getProducts endpoint method that searchProductsList also calls, but with a
        // GetDefaultPantryListModel body. An empty or missing product list is reported through the
        // general onFail.
        apiEndpointInterface.getProducts(getDefaultPantryListModel, new Callback<GetProductListResponse>() {
            @Override
            public void success(GetProductListResponse getProductListResponse, Response response) {
                if (getProductListResponse.getResult()!=null && getProductListResponse.getResult().getProducts()!=null
                        && getProductListResponse.getResult().getProducts().size()>0){
                    // The whole response goes to onSuccess, so the listener reads both the
                    // products and any other fields from it.
                    onComplete.onSuccess(getProductListResponse);
                }else {
                    onComplete.onFail(getProductListResponse.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                onComplete.onFail(activity.getString(R.string.server_error));
            }
        });
    }

    @Override
    public void addUpdateFavourite(final Activity activity, AddUpdatePantryListParam addUpdatePantryListParam, final SalesRepProductListPresentor.OnComplete onComplete) {
        RestAdapter restAdapter= RetroUtils.getHostAdapter(activity,"https://api.orders.example/abRfBwe/");
        ApiEndpointInterface apiEndpointInterface= restAdapter.create(ApiEndpointInterface.class);
        apiEndpointInterface.addUpdateFavouriteList(addUpdatePantryListParam, new Callback<AddUpdateFavouriteListResponse>() {
            @Override
            public void success(AddUpdateFavouriteListResponse addUpdateFavouriteListResponse, Response response) {
                // Codes are matched by substring, and the "200" test runs first. A code containing
                // "200" takes onSuccess, a code containing "202" goes to onFailMessage, and
                // anything else goes to onFail with the server's message.
                if (addUpdateFavouriteListResponse.getResponseCode().contains("200")){
                    onComplete.onSuccess();
                }else if (addUpdateFavouriteListResponse.getResponseCode().contains("202")) {
                    onComplete.onFailMessage(addUpdateFavouriteListResponse.getMessage());
                }else {
                    onComplete.onFail(addUpdateFavouriteListResponse.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                onComplete.onFail(activity.getString(R.string.server_error));
            }
        });
    }

    @Override
    public void searchProductsList(final Activity activity, GetProductListParam getProductListParam, final SalesRepProductListPresentor.OnComplete onComplete) {
        RestAdapter restAdapter= RetroUtils.getHostAdapter(activity,"https://api.orders.example/abRfBwe/");
        ApiEndpointInterface apiEndpointInterface= restAdapter.create(ApiEndpointInterface.class);
        // Same endpoint name and success test as getProducts, but an empty or missing product list
        // goes to onSearchProductFail, which keeps a search with no hits apart from onFail.
        // Transport errors still use onFail.
        apiEndpointInterface.getProducts(getProductListParam, new Callback<GetProductListResponse>() {
            @Override
            public void success(GetProductListResponse getCustomerListResponse, Response response) {
                if (getCustomerListResponse.getResult()!=null && getCustomerListResponse.getResult().getProducts()!=null
                        && getCustomerListResponse.getResult().getProducts().size()>0){
                    onComplete.onSuccess(getCustomerListResponse);
                }
                else {
                    // The server's message is passed as it stands. The listener gets no product
                    // data in this case.
                    onComplete.onSearchProductFail(getCustomerListResponse.getMessage());
                }

            }
            @Override
            public void failure(RetrofitError error) {
                onComplete.onFail(activity.getString(R.string.server_error));
            }
        });
    }

    @Override
    public void addProductToCart(final Activity activity, AddProductToCartParam addProductToCartParam, final SalesRepProductListPresentor.OnComplete onComplete) {
        RestAdapter restAdapter= RetroUtils.getHostAdapter(activity,"https://api.orders.example/abRfBwe/");
        ApiEndpointInterface apiEndpointInterface= restAdapter.create(ApiEndpointInterface.class);
        apiEndpointInterface.addToCart(addProductToCartParam, new Callback<AddProducttoCartResponse>() {
            @Override
            public void success(AddProducttoCartResponse addProducttoCartResponse, Response response) {
                // Success is read from the message text containing "Success", not from a response
                // code. Any other message goes to onFail with the server message.
                if (addProducttoCartResponse.getMessage().contains("Success")){
                    // The cart ID from the reply's result is the only value handed on. The
                    // listener gets no item details.
                    onComplete.onSuccessfullyAdded(addProducttoCartResponse.getResult().getCartID());
                }else {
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
    public void getCartCount(Activity activity, GetCartCountParam getCartCountParam, final SalesRepProductListPresentor.OnCartCountCompleted onCartCountCompleted) {
        RestAdapter restAdapter=RetroUtils.getHostAdapter(activity,"https://api.orders.example/abRfBwe/");
        ApiEndpointInterface apiEndpointInterface=restAdapter.create(ApiEndpointInterface.class);
        apiEndpointInterface.getCartCountRep(getCartCountParam, new Callback<SalesRepGetCartCountResponse>() {
            @Override
            public void success(SalesRepGetCartCountResponse salesRepGetCartCountResponse, Response response) {
                // Only a code containing "200" reaches the listener, with the item count and total
                // price from the result. Any other code, and any transport error (the empty
                // failure below), produces no callback at all.
                if (salesRepGetCartCountResponse.getResponseCode().contains("200")){
                    onCartCountCompleted.onCartCountSuccessfully(salesRepGetCartCountResponse.getResult().getCount(),salesRepGetCartCountResponse.getResult().getTotalPrice());
                }
            }
            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    @Override
    public void getFilter(final Activity activity, final SalesRepProductListPresentor.OnComplete onComplete) {
        RestAdapter restAdapter= RetroUtils.getHostAdapter(activity,"https://api.orders.example/abRfBwe/");
        ApiEndpointInterface apiEndpointInterface= restAdapter.create(ApiEndpointInterface.class);
        // getFilters sends no request body, so this method needs only the Activity for the adapter
        // and the listener.
        apiEndpointInterface.getFilters(new Callback<FilterResponse>() {
            @Override
            public void success(FilterResponse filterResponse, Response response) {
                // An empty or null filter list and a transport error both call onFilterFail, which
                // takes no message.
                if (filterResponse.getResult()!= null && filterResponse.getResult().size()>0){
                    onComplete.onFilterSuccess(filterResponse.getResult());
                }else {
                    onComplete.onFilterFail();
                }
            }
            @Override
            public void failure(RetrofitError error) {
                onComplete.onFilterFail();
            }
        });
    }

    @Override
    public void setPantryItemsSortOrder(final Activity activity, SetPantryItemsSortOrderParams setPantryItemsSortOrderParams, final SalesRepProductListPresentor.OnSetPantryItemsSortOrder onSetPantryItemsSortOrder) {
        RestAdapter restAdapter= RetroUtils.getHostAdapter(activity,"https://api.orders.example/abRfBwe/");
        ApiEndpointInterface apiEndpointInterface= restAdapter.create(ApiEndpointInterface.class);
        apiEndpointInterface.setPantryItemsSortOrder(setPantryItemsSortOrderParams, new Callback<SetPantryItemsSortOrderResponse>() {
            @Override
            public void success(SetPantryItemsSortOrderResponse setPantryItemsSortOrderResponse, Response response) {
                // A code containing "200" passes the server's message to onPantrySortingSuccess.
                // Any other code passes it to onPantrySortingFail.
                if (setPantryItemsSortOrderResponse.getResponseCode().contains("200")){
                    onSetPantryItemsSortOrder.onPantrySortingSuccess(setPantryItemsSortOrderResponse.getMessage());
                }
                else {
                    onSetPantryItemsSortOrder.onPantrySortingFail(setPantryItemsSortOrderResponse.getMessage());
                }
            }
            @Override
            public void failure(RetrofitError error) {
                // Transport errors reuse onPantrySortingFail with the localized server_error text,
                // so the listener has one failure path for both cases.
                onSetPantryItemsSortOrder.onPantrySortingFail(activity.getString(R.string.server_error));
            }
        });
    }

    @Override
    public void getAllLists(final Activity activity, GetFavouriteListParam getFavouriteListParam, final SalesRepProductListPresentor.OnComplete onComplete, final Integer productID) {
        RestAdapter restAdapter=RetroUtils.getHostAdapter(activity,"https://api.orders.example/abRfBwe/");
        ApiEndpointInterface apiEndpointInterface=restAdapter.create(ApiEndpointInterface.class);
        apiEndpointInterface.getFavouriteList(getFavouriteListParam, new Callback<GetFavouriteListResponse>() {
            @Override
            public void success(GetFavouriteListResponse getFavouriteListResponse, Response response) {
                // At least one list must come back for success. An empty or null result goes to
                // onSuccessfullyGetListFail with the server's message.
                if (getFavouriteListResponse.getResult()!=null && getFavouriteListResponse.getResult().size()>0){
                    onComplete.onSuccessfullyGetList(getFavouriteListResponse.getResult(),productID);
                }
                else {
                    onComplete.onSuccessfullyGetListFail(getFavouriteListResponse.getMessage());
                }

            }
            @Override
            public void failure(RetrofitError error) {
                // A transport error here goes to the general onFail, not to
                // onSuccessfullyGetListFail.
                onComplete.onFail(activity.getString(R.string.server_error));
            }
        });
    }

    @Override
    public void addProductToFavList(final Activity activity, AddProductToFavParam addProductToFavParam, final SalesRepProductListPresentor.OnComplete onComplete) {
        RestAdapter restAdapter=RetroUtils.getHostAdapter(activity,"https://api.orders.example/abRfBwe/");
        ApiEndpointInterface apiEndpointInterface=restAdapter.create(ApiEndpointInterface.class);
        apiEndpointInterface.addProductToFavList(addProductToFavParam, new Callback<AllProductToFavResponse>() {
            @Override
            public void success(AllProductToFavResponse allProductToFavResponse, Response response) {
                // A code containing "200" calls productAddedFavSuccesfully with no data. Other
                // codes pass the server's message to onAddProductFail.
                if (allProductToFavResponse.getResponseCode().contains("200")){
                    onComplete.productAddedFavSuccesfully();
                }else {
                    onComplete.onAddProductFail(allProductToFavResponse.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Transport errors bypass onAddProductFail and use the general onFail with
                // server_error.
                onComplete.onFail(activity.getString(R.string.server_error));
            }
        });

    }
}
