/*
 * Runs the product-list screen's server calls. Each method asks RetroUtils.getHostAdapter for a
 * Retrofit adapter, builds the ApiEndpointInterface service, sends one asynchronous request and
 * turns the reply into one call on the presenter callback it was given. No state is kept between
 * calls. Where the presenter needs context back, such as a barcode flag, a product ID or an
 * adapter position, that value is captured in the callback closure and returned with the result.
 * The test for success differs by endpoint: some need a non-empty result, some a response code and
 * some a message text. Most RetrofitError failures map to the localized server_error string.
 */
package com.tortario.android.interactorimpl;

import android.app.Activity;

import com.dormetec.R;
import com.tortario.android.api.ApiEndpointInterface;
import com.tortario.android.api.RetroUtils;
import com.tortario.android.interactor.GetProductListInteractor;
import com.tortario.android.model.AddProductToCartParam;
import com.tortario.android.model.AddProductToFavParam;
import com.tortario.android.model.AddUpdateFavouriteListResponse;
import com.tortario.android.model.AddUpdatePantryListParam;
import com.tortario.android.model.AllProductToFavResponse;
import com.tortario.android.model.DeleteItemFromPantryParam;
import com.tortario.android.model.DeleteItemFromPantryResponse;
import com.tortario.android.model.DeleteSavedOrderParam;
import com.tortario.android.model.DeleteSavedOrderResponse;
import com.tortario.android.model.FilterResponse;
import com.tortario.android.model.GetCartCountParam;
import com.tortario.android.model.GetCartCountResponse;
import com.tortario.android.model.GetDefaultPantryListModel;
import com.tortario.android.model.GetFavouriteListParam;
import com.tortario.android.model.GetFavouriteListResponse;
import com.tortario.android.model.GetProductListParam;
import com.tortario.android.model.GetProductListResponse;
import com.tortario.android.model.ReorderParam;
import com.tortario.android.model.ReorderResponse;
import com.tortario.android.model.SendItemEnquiryParam;
import com.tortario.android.model.SendItemEnquiryResponse;
import com.tortario.android.model.SetPantryItemsSortOrderParams;
import com.tortario.android.model.SetPantryItemsSortOrderResponse;
import com.tortario.android.presentor.ProductListPresenter;
import com.tortario.android.view.AddProducttoCartResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The class has no fields and gets the adapter from RetroUtils on every call, so calls are
 * independent of one another.
 */
public class GetProductListInteractorImpl implements GetProductListInteractor {
    @Override
    public void getProducts(final Activity activity, GetProductListParam getProductListParam, final ProductListPresenter.OnComplete onComplete,boolean isFromBarcode) {
        RetroUtils.getHostAdapter(activity, "https://api.shop.example/api/").create(ApiEndpointInterface.class).getProducts(getProductListParam, new Callback<GetProductListResponse>() {
            @Override
            public void success(GetProductListResponse getProductListResponse, Response response) {
               // A reply counts as found only when the result, its product list and at least one
               // product all exist; for example, a result with zero products goes to onFail with
               // the server's message instead of onSuccess.
               if (getProductListResponse.getResult() != null && getProductListResponse.getResult().getProducts() != null && getProductListResponse.getResult().getProducts().size() > 0) {
                    onComplete.onSuccess(getProductListResponse,isFromBarcode);
                } else {
                    onComplete.onFail(getProductListResponse.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Transport and HTTP errors use onFailed, a separate callback from the
                // empty-result onFail, so the presenter can tell a server error apart from a
                // search with no hits.
                onComplete.onFailed(activity.getString(R.string.server_error));
            }
        });
    }

    @Override
    public void getFilter(final Activity activity, final ProductListPresenter.OnComplete onComplete) {
        // Fetches the filter options; this request sends no parameters.
        RetroUtils.getHostAdapter(activity, "https://api.shop.example/api/").create(ApiEndpointInterface.class).getFilters(new Callback<FilterResponse>() {
            @Override
            public void success(FilterResponse filterResponse, Response response) {
                // A null or empty filter list and a RetrofitError both end in onFilterFail with no
                // message, so the caller cannot tell the two cases apart.
                if (filterResponse.getResult() != null && filterResponse.getResult().size() > 0) {
                    onComplete.onFilterSuccess(filterResponse.getResult());
                } else {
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
    public void getProducts(final Activity activity, GetDefaultPantryListModel getProductListParam, final ProductListPresenter.OnComplete onComplete) {
        RetroUtils.getHostAdapter(activity, "https://api.shop.example/api/").create(ApiEndpointInterface.class).getProducts(getProductListParam, new Callback<GetProductListResponse>() {
            @Override
            public void success(GetProductListResponse getProductListResponse, Response response) {

                if (getProductListResponse.getResult() != null && getProductListResponse.getResult().getProducts() != null && getProductListResponse.getResult().getProducts().size() > 0) {
                    onComplete.onSuccess(getProductListResponse,false);
                } else {
                    // An empty pantry maps to noProduct, which is kept apart from onFail; in this
                    // overload onFail carries only server errors.
                    onComplete.noProduct();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                onComplete.onFail(activity.getString(R.string.server_error));
            }
        });
    }

    @Override
    public void addProductToCart(final Activity activity, AddProductToCartParam param, final ProductListPresenter.OnComplete onComplete) {
        RetroUtils.getHostAdapter(activity, "https://api.shop.example/api/").create(ApiEndpointInterface.class).addToCart(param, new Callback<AddProducttoCartResponse>() {
            @Override
            public void success(AddProducttoCartResponse addProducttoCartResponse, Response response) {
                // Success is judged by the message containing "Success", so any message that
                // includes the word counts as added; every other message is shown through onFail.
                if (addProducttoCartResponse.getMessage().contains("Success")) {
                    onComplete.onSuccessfullyAdded();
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
    public void addProductToFavList(final Activity activity, AddProductToFavParam param, final ProductListPresenter.OnComplete onComplete) {
        RetroUtils.getHostAdapter(activity, "https://api.shop.example/api/").create(ApiEndpointInterface.class).addProductToFavList(param, new Callback<AllProductToFavResponse>() {
            @Override
            public void success(AllProductToFavResponse addProductToFavResponse, Response response) {

                // Codes are tested in order with contains, so a code such as "2001" takes the
                // first branch, and "201" on its own reaches noPantryExist instead of a failure.
                if (addProductToFavResponse.getResponseCode().contains("200")) {
                    onComplete.productAddedFavSuccesfully();
                }else if (addProductToFavResponse.getResponseCode().contains("201")) {
                    onComplete.noPantryExist("");
                }else {
                    // Any other code reports the server's message through onAddProductFail, while
                    // transport errors go to the general onFail.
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
    public void getAllLists(final Activity activity, GetFavouriteListParam param, final ProductListPresenter.OnComplete onComplete,final Integer productID) {
        RetroUtils.getHostAdapter(activity, "https://api.shop.example/api/").create(ApiEndpointInterface.class).getFavouriteList(param, new Callback<GetFavouriteListResponse>() {
            @Override
            public void success(GetFavouriteListResponse getFavouriteListResponse, Response response) {
                // A null or empty set of lists is reported through onSuccessfullyGetListFail with
                // the server's message.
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
    public void addUpdateFavourite(final Activity activity, AddUpdatePantryListParam param, final ProductListPresenter.OnComplete onComplete) {
        RetroUtils.getHostAdapter(activity, "https://api.shop.example/api/").create(ApiEndpointInterface.class).addUpdateFavouriteList(param, new Callback<AddUpdateFavouriteListResponse>() {
            @Override
            public void success(AddUpdateFavouriteListResponse addUpdateFavouriteListResponse, Response response) {
                // "200" means the list was saved. "202" routes the server's message to
                // onFailMessage, and all other codes send the same message field to onFail.
                if (addUpdateFavouriteListResponse.getResponseCode().contains("200")) {
                    onComplete.onPantryCopySuccessfully();
                } else if (addUpdateFavouriteListResponse.getResponseCode().contains("202")) {
                    onComplete.onFailMessage(addUpdateFavouriteListResponse.getMessage());
                } else {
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
    public void getCartCount(Activity activity, GetCartCountParam param, final ProductListPresenter.OnCartCountCompleted onCartCountCompleted) {
        RetroUtils.getHostAdapter(activity, "https://api.shop.example/api/").create(ApiEndpointInterface.class).getCartCount(param, new Callback<GetCartCountResponse>() {
            @Override
            public void success(GetCartCountResponse getCartCountResponse, Response response) {
                // The count is reported only when the response, its result and the cart total are
                // all present. In every other case, and on failure, no callback fires, so the
                // caller's count stays as it was.
                if (getCartCountResponse != null && getCartCountResponse.getResult() != null && getCartCountResponse.getResult().getCartTotal() != null) {
                    onCartCountCompleted.onCartCountSuccessfully(getCartCountResponse.getResult().getCount());
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    @Override
    public void setPantryItemsSortOrder(Activity activity, SetPantryItemsSortOrderParams params, final ProductListPresenter.OnSetPantryItemsSortOrder onSetPantryItemsSortOrder) {
        RetroUtils.getHostAdapter(activity, "https://api.shop.example/api/").create(ApiEndpointInterface.class).setPantryItemsSortOrder(params, new Callback<SetPantryItemsSortOrderResponse>() {
            @Override
            public void success(SetPantryItemsSortOrderResponse setPantryItemsSortOrderResponse, Response response) {
                // The reply is judged by a response code containing "200", and both outcomes pass
                // the server's message on.
                if(setPantryItemsSortOrderResponse.getResponseCode().contains("200")){
                    onSetPantryItemsSortOrder.onPantrySortingSuccess(setPantryItemsSortOrderResponse.getMessage());
                }else{
                    onSetPantryItemsSortOrder.onPantrySortingFail(setPantryItemsSortOrderResponse.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                onSetPantryItemsSortOrder.onPantrySortingFail(activity.getString(R.string.server_error));
            }
        });
    }

    @Override
    public void deleteSavedOrder(Activity activity, DeleteSavedOrderParam param, final ProductListPresenter.OnDeleteSavedOrderCompleted onDeleteSavedOrderCompleted) {
        RetroUtils.getHostAdapter(activity, "https://api.shop.example/api/").create(ApiEndpointInterface.class).deleteSavedOrder(param, new Callback<DeleteSavedOrderResponse>() {
            @Override
            public void success(DeleteSavedOrderResponse deleteSavedOrderResponse, Response response) {
                // Uses the same contains("200") rule as the sort-order call; success and failure
                // both pass the server's message so the presenter can show it.
                if (deleteSavedOrderResponse.getResponseCode().contains("200")) {
                    onDeleteSavedOrderCompleted.onDeleteSavedOrderSuccess(deleteSavedOrderResponse.getMessage());
                } else {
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
    public void sendItemEnquiy(Activity activity, SendItemEnquiryParam param, final ProductListPresenter.OnSendEnquiryCompleted onSendEnquiryCompleted) {
        RetroUtils.getHostAdapter(activity, "https://api.shop.example/api/").create(ApiEndpointInterface.class).sendItemEnquiry(param, new Callback<SendItemEnquiryResponse>() {
            @Override
            public void success(SendItemEnquiryResponse sendItemEnquiryResponse, Response response) {
                // Same rule again: a code containing "200" is success, and any other code sends
                // the server's message to onSendEnquiryFail.
                if (sendItemEnquiryResponse.getResponseCode().contains("200")) {
                    onSendEnquiryCompleted.onSendEnquirySuccess(sendItemEnquiryResponse.getMessage());
                } else {
                    onSendEnquiryCompleted.onSendEnquiryFail(sendItemEnquiryResponse.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                onSendEnquiryCompleted.onSendEnquiryFail(activity.getString(R.string.server_error));
            }
        });
    }


    @Override
    public void amendSavedOrder(Activity activity, ReorderParam param, final ProductListPresenter.OnAmendSavedOrderSuccessfully onAmendSavedOrderSuccessfully) {
        // Amending a saved order posts the ReorderParam to the reOrder endpoint.
        RetroUtils.getHostAdapter(activity, "https://api.shop.example/api/").create(ApiEndpointInterface.class).reOrder(param, new Callback<ReorderResponse>() {
            @Override
            public void success(ReorderResponse response, Response response2) {
                // Unlike addProductToCart, the message must equal "Success" exactly; for example,
                // "Success!" would be reported as a failure carrying that message.
                if (response.getMessage().equals("Success")){
                    onAmendSavedOrderSuccessfully.onAmendSavedOrderSuccessfully();
                }else {
                    onAmendSavedOrderSuccessfully.onAmendSavedOrderFail(response.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                onAmendSavedOrderSuccessfully.onAmendSavedOrderFail(activity.getString(R.string.server_error));
            }
        });
    }

    @Override
    public void deleteItemFromFavPantry(final Activity activity, DeleteItemFromPantryParam param, final ProductListPresenter.OnComplete onComplete, final int adapterPosition) {
        RetroUtils.getHostAdapter(activity, "https://api.shop.example/api/").create(ApiEndpointInterface.class).deleteItemFromPantry(param, new Callback<DeleteItemFromPantryResponse>() {
            @Override
            public void success(DeleteItemFromPantryResponse response, Response response2) {
                // The code must equal "200" exactly, which is stricter than the contains checks
                // elsewhere in this class; on success only the caller's adapterPosition is
                // returned, with no server data.
                if (response.getResponseCode().equals("200")){
                    onComplete.onDeleteItemFromFavPantry(adapterPosition);
                }else{
                    onComplete.onFail(response.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                onComplete.onFail(activity.getString(R.string.server_error));
            }
        });
    }
}
