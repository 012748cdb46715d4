/*
 * Declares the Retrofit 1 contract for the ordering backend. Each method binds one HTTP path to a
 * request model and an asynchronous Callback, and returns nothing itself; the callback later
 * receives either the parsed response or a failure. Requests send their model as a JSON body
 * through @Body, with two exceptions: login posts form fields, and the GET calls send nothing but
 * the callback. The string constants are the base addresses these paths are appended to. Calls
 * fall into a customer group under Account, Products and Orders, and a sales-rep group under Rep
 * that reuses several customer models.
 */
package com.tortario.android.api;

import com.tortario.android.model.AddCustomerCommentParam;
import com.tortario.android.model.AddCustomerCommentResponse;
import com.tortario.android.model.AddProductToCartParam;
import com.tortario.android.model.AddProductToFavParam;
import com.tortario.android.model.AddSalesRepCommentResponse;
import com.tortario.android.model.AddSpecialPriceParam;
import com.tortario.android.model.AddSpecialPriceResponse;
import com.tortario.android.model.AddUpdateFavouriteListResponse;
import com.tortario.android.model.AddUpdatePantryListParam;
import com.tortario.android.model.AllFeaturesResponse;
import com.tortario.android.model.AllProductToFavResponse;
import com.tortario.android.model.BarcodeResult;
import com.tortario.android.model.BarcodeScanInputParam;
import com.tortario.android.model.ChangeForgotPasswordParam;
import com.tortario.android.model.ChangeForgotPasswordResponse;
import com.tortario.android.model.ChangePasswordParam;
import com.tortario.android.model.ChildCustomerResponse;
import com.tortario.android.model.DeleteCartItemParam;
import com.tortario.android.model.DeleteCartItemResponse;
import com.tortario.android.model.DeleteCustomerCommentParam;
import com.tortario.android.model.DeleteCustomerCommentResponse;
import com.tortario.android.model.DeleteFavListParam;
import com.tortario.android.model.DeleteFavoriteListResponse;
import com.tortario.android.model.DeleteItemFromPantryParam;
import com.tortario.android.model.DeleteItemFromPantryResponse;
import com.tortario.android.model.DeleteSavedOrderParam;
import com.tortario.android.model.DeleteSavedOrderResponse;
import com.tortario.android.model.FilterResponse;
import com.tortario.android.model.ForgotPasswordParam;
import com.tortario.android.model.ForgotPasswordResponse;
import com.tortario.android.model.GetCartCountParam;
import com.tortario.android.model.GetCartCountResponse;
import com.tortario.android.model.GetCustomerAddressRepParam;
import com.tortario.android.model.GetCustomerAddressRepResponse;
import com.tortario.android.model.GetCustomerAddressesResponse;
import com.tortario.android.model.GetCustomerCommentParam;
import com.tortario.android.model.GetCustomerCommentResponse;
import com.tortario.android.model.GetCustomerFeature;
import com.tortario.android.model.GetCustomerFeatureResponse;
import com.tortario.android.model.GetDefaultPantryListModel;
import com.tortario.android.model.GetFavouriteListParam;
import com.tortario.android.model.GetFavouriteListResponse;
import com.tortario.android.model.GetInvoicesParam;
import com.tortario.android.model.GetInvoicesResponse;
import com.tortario.android.model.GetOrderDetailParam;
import com.tortario.android.model.GetOrderDetailResponse;
import com.tortario.android.model.GetOrderDetailsParam;
import com.tortario.android.model.GetOrderDetailsResponse;
import com.tortario.android.model.GetOrderHistoryParam;
import com.tortario.android.model.GetOrderHistoryResponse;
import com.tortario.android.model.GetProductDetailParam;
import com.tortario.android.model.GetProductDetailResponse;
import com.tortario.android.model.GetProductListParam;
import com.tortario.android.model.GetProductListResponse;
import com.tortario.android.model.GetRepCustomerPantryParam;
import com.tortario.android.model.GetRepCustomerPantryResponse;
import com.tortario.android.model.GetRepCustomerParam;
import com.tortario.android.model.GetRepCustomerResponse;
import com.tortario.android.model.GetSplashStatusResponse;
import com.tortario.android.model.GetTempCartItemsParam;
import com.tortario.android.model.GetTempCartItemsResponse;
import com.tortario.android.model.GetWareHouseItemAvailParam;
import com.tortario.android.model.GetWareHouseItemAvailResponse;
import com.tortario.android.model.LatestSpecialParam;
import com.tortario.android.model.LatestSpecialResponse;
import com.tortario.android.model.LoginResponse;
import com.tortario.android.model.PlaceOrderParam;
import com.tortario.android.model.PlaceOrderResponse;
import com.tortario.android.model.ProductCategoriesReponse;
import com.tortario.android.model.ProductCategoryParam;
import com.tortario.android.model.ProfileParam;
import com.tortario.android.model.ProfileResponse;
import com.tortario.android.model.RegistrationParam;
import com.tortario.android.model.RegistrationResponse;
import com.tortario.android.model.ReorderParam;
import com.tortario.android.model.ReorderResponse;
import com.tortario.android.model.SalesRepAddCommentsParam;
import com.tortario.android.model.SalesRepGetCartCountResponse;
import com.tortario.android.model.SendItemEnquiryParam;
import com.tortario.android.model.SendItemEnquiryResponse;
import com.tortario.android.model.SendSpecialProductRequestParam;
import com.tortario.android.model.SendSpecialProductRequestResponse;
import com.tortario.android.model.SetPantryItemsSortOrderParams;
import com.tortario.android.model.SetPantryItemsSortOrderResponse;
import com.tortario.android.model.UpdateCartItemParam;
import com.tortario.android.model.UpdateCartResponse;
import com.tortario.android.model.UpdateLocationParam;
import com.tortario.android.model.UpdateLocationResponse;
import com.tortario.android.model.WelcomeDataParam;
import com.tortario.android.model.WelcomeMessageResponse;
import com.tortario.android.view.AddProducttoCartResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;

/**
 * Api Endpoints interface
 */
public interface ApiEndpointInterface {
    // Base Url
    String PRODUCTION_URL = "";


    /**
     * Plain-HTTP address with an explicit port, kept apart from the two HTTPS bases below; no
     * method in this interface is bound to one particular base.
     */
    String SPLASH_URL = "http://203.0.113.10:8080";
    /**
     * HTTPS base ending in a slash; every path below starts with its own slash and is resolved
     * against whichever base the adapter is built with.
     */
    String URL = "https://api.orderhub.example/base/";
    /**
     * Holds the same value as URL, so switching between the two changes no request until one of
     * them is edited.
     */
    String DEV_URL = "https://api.orderhub.example/base/";


    // Login api
    @FormUrlEncoded
    @POST("/token")
    void login(@Field("username") String userName,
               @Field("password") String password,
               @Field("grant_type") String grant,
               @Field("deviceToken") String deviceToken,
               @Field("deviceType") String deviceType,
               Callback<LoginResponse> loginResponseCallback);


    // Latest Special products api
    @POST("/api/Products/GetLatestSpecials")
    void getLatestSpecial(@Body LatestSpecialParam specialParam, Callback<LatestSpecialResponse> specialResponseCallback);

    // Search products api
    @POST("/api/products/SearchProducts")
    void getProducts(@Body GetProductListParam getProductListParam, Callback<GetProductListResponse> getProductListResponseCallback);



    /**
     * Fetches one product by the identifier carried in the param body; the callback's success gets
     * the detail response, and its failure gets Retrofit's error on network, HTTP or parse
     * problems.
     */
    @POST("/api/Products/GetProductDetailByID")
    void getProductDetail(@Body GetProductDetailParam getProductDetailParam, Callback<GetProductDetailResponse> getProductDetailResponse);


    // Get all filters
    @GET("/api/Products/ProductFilters")
    void getFilters(Callback<FilterResponse> getFilters);

    /**
     * Posts to InsertUpdateTempCart, so the same call both adds a new line to the server-side
     * temporary cart and changes an existing one; its response type lives in the view package, not
     * the model package.
     */
    @POST("/api/Products/InsertUpdateTempCart")
    void addToCart(@Body AddProductToCartParam addProductToCartParam, Callback<AddProducttoCartResponse> addProducttoCartResponse);


    // Cart count api
    @POST("/api/Orders/GetCartCount")
    void getCartCount(@Body GetCartCountParam getCartCountParam, Callback<GetCartCountResponse> getCartCountResponseCallback);





    /**
     * Shares the GetOrderDetails path with getSavedOrder but uses the singular param and response
     * models; Retrofit parses purely by the declared type, so the server answer must fit whichever
     * model the caller chose.
     */
    @POST("/api/Orders/GetOrderDetails")
    void getOrderDeatil(@Body GetOrderDetailParam getOrderDetailParam,
                        Callback<GetOrderDetailResponse> orderDetailResponse);

    /**
     * Reads the items held in the temporary cart, the same TempCart that addToCart posts into, and
     * returns them as GetTempCartItemsResponse.
     */
    @POST("/api/Products/GetTempCartItems")
    void getTempCartItems(@Body GetTempCartItemsParam getTempCartItemsParam,
                           Callback<GetTempCartItemsResponse> getTempCartItemsResponseCallback);

    /**
     * Cart removal is routed under the Orders prefix while additions and updates go under
     * Products; all of them still resolve against the same base.
     */
    @POST("/api/Orders/DeleteCartItems")
    void deleteCartItems(@Body DeleteCartItemParam deleteCartItemParam,
                          Callback<DeleteCartItemResponse> deleteCartItemResponseCallback);


    /**
     * Changes an existing cart line and is answered with UpdateCartResponse; it is a separate
     * endpoint from addToCart, whose path already covers updates.
     */
    @POST("/api/Products/UpdateCartItem")
    void updateCartItem(@Body UpdateCartItemParam updateCartItemParam,
                         Callback<UpdateCartResponse> updateCartItemParamCallback);



    /**
     * Registration posts its JSON body like every other Account call, whereas login sends form
     * fields to the token path instead.
     */
    @POST("/api/Account/Register")
    void register(@Body RegistrationParam reg, Callback<RegistrationResponse> registrationResponseCallback);


    /**
     * Profile lookup is a POST with a body rather than a GET, so the identifying fields travel
     * inside ProfileParam instead of the URL.
     */
    @POST("/api/Account/GetUserProfile")
    void getProfile(@Body ProfileParam profileParams, Callback<ProfileResponse> profileResponseCallback);


    // product categories endpoint
    @POST("/api/Products/ProductCategories")
    void getCategories(@Body ProductCategoryParam categoryParam, Callback<ProductCategoriesReponse> productCategoryResponseCallback);



    // reset Password
    @POST("/api/Account/SetPassword")
    void resetPassword(@Body ChangeForgotPasswordParam confirmPasswordParams,
                        Callback<ChangeForgotPasswordResponse> changepwdCallback);


    // change Password of the logged-in user (Oldpwd, Newpwd, Eid); answers ResponseCode/Message
    @POST("/api/Account/ChangePassword")
    void changePassword(@Body ChangePasswordParam changePasswordParam, Callback<ChangeForgotPasswordResponse> callback);


    // forgot Password
    @POST("/api/Account/ForgotPassword")
    void forgotPassword(@Body ForgotPasswordParam forgotPasswordParam,
                        Callback<ForgotPasswordResponse> changepwdCallback);

    /**
     * The GET sends only the callback, so the feature list it returns is not tied to any argument
     * of this call, unlike getCustomerFeature.
     */
    @GET("/api/Account/GetMainFeatures")
    void getMainFeature(
            Callback<AllFeaturesResponse> allFeaturesResponseCallback);

    /**
     * Posts a customer-specific body and gets back both that customer's details and its features
     * in one response.
     */
    @POST("/api/Account/GetCustomerDetailsAndFeatures")
    void getCustomerFeature(@Body GetCustomerFeature customerFeatureParam, Callback<GetCustomerFeatureResponse> getCustomerFeatureResponseCallback);

    /**
     * GET with no arguments, so the call itself names no customer; getRepCustomerAddresses, by
     * contrast, posts a param naming the customer whose addresses are wanted.
     */
    @GET("/api/Account/GetCustomerAddresses")
    void getCustomerAddresses(Callback<GetCustomerAddressesResponse> customerAddressesResponseCallback);



    /**
     * Submits an order built from the param; success delivers PlaceOrderResponse, while transport
     * or parse errors arrive through the callback's failure path instead.
     */
    @POST("/api/Orders/PlaceOrder")
    void placeOrder(@Body PlaceOrderParam placeOrderParam,
                    Callback<PlaceOrderResponse> placeOrderResponseCallback);


    // send item enquiry api
    @POST("/api/Products/SendItemEnquiry")
    void sendItemEnquiry(@Body SendItemEnquiryParam itemEnquiryParam, Callback<SendItemEnquiryResponse> sendItemEnquiryResponse);


    /**
     * Adds items to a pantry; throughout this interface the pantry paths back the favourite-list
     * methods, so the favourite names and the Pantry paths refer to the same lists.
     */
    @POST("/api/Products/AddItemsToPantry")
    void addProductToFavList(@Body AddProductToFavParam addProductToFavParam, Callback<AllProductToFavResponse> allProductToFavResponse);


    /**
     * Returns the customer's pantry lists as a favourite-list response; the items inside one list
     * come from the GetPantryItems overload of getProducts.
     */
    @POST("/api/Products/GetCustomerPantry")
    void getFavouriteList(@Body GetFavouriteListParam getFavouriteListParam, Callback<GetFavouriteListResponse> getFavouriteListResponseCallback);

    // barcode scan
    @POST("/api/Products/GetProuctByBarCode")
    void barcodeScan(@Body BarcodeScanInputParam barcodeScanInputParam, Callback<BarcodeResult> barcodeResultCallback);

    // get Welcome massage
    @POST("/api/Account/GetDefaultOrderingInfo")
    void getWelcomeMessage(@Body WelcomeDataParam welcomeDataParam, Callback<WelcomeMessageResponse> welcomeMessageResponseCallback);

    // Get order history
    @POST("/api/Orders/GetOrderHistory")
    void getOrderHistory(@Body GetOrderHistoryParam getOrderHistoryParam, Callback<GetOrderHistoryResponse> orderHistoryResponseCallback);

    // Get Saved Order
    @POST("/api/Orders/GetOrderDetails")
    void getSavedOrder(@Body GetOrderDetailsParam getOrderDetailsParam, Callback<GetOrderDetailsResponse> orderDetailResponse);

    // delete saved order api
    @POST("/api/Orders/DeleteSavedOrder")
    void deleteSavedOrder(@Body DeleteSavedOrderParam deleteSavedOrderParam,
                        Callback<DeleteSavedOrderResponse> deleteSavedOrderResponse);

    // Add new favourite or update existing favourite  Api
    @POST("/api/Products/AddUpdatePantry")
    void addUpdateFavouriteList(@Body AddUpdatePantryListParam addUpdatePantryListParam,
                      Callback<AddUpdateFavouriteListResponse> addUpdateFavouriteListResponseCallback);


    /**
     * Overload of the search method: Java picks it at compile time from the argument's static
     * type. Passing a GetDefaultPantryListModel therefore hits GetPantryItems, while a
     * GetProductListParam hits SearchProducts, and both answers parse into GetProductListResponse.
     */
    @POST("/api/Products/GetPantryItems")
    void getProducts(@Body GetDefaultPantryListModel getDefaultPantryListModel, Callback<GetProductListResponse> getProductListResponseCallback);

    /**
     * Deletes a whole favourite list, whereas deleteItemFromPantry removes a single item within a
     * list.
     */
    @POST("/api/Products/DeleteFavoriteList")
    void deleteFavoriteList(@Body DeleteFavListParam deleteFavListParam, Callback<DeleteFavoriteListResponse> deleteFavoriteListResponseCallback);

    /**
     * Sends only the item ordering carried in the params; nothing here sorts, so the order stored
     * is exactly the one the caller built.
     */
    @POST("/api/Products/SetPantryItemsSortOrder")
    void setPantryItemsSortOrder(@Body SetPantryItemsSortOrderParams setPantryItemsSortOrderParams, Callback<SetPantryItemsSortOrderResponse> setPantryItemsSortOrderResponseCallback);

    /**
     * The parameter is named deleteFavListParam, but Retrofit serialises its declared type,
     * DeleteItemFromPantryParam, as the body.
     */
    @POST("/api/Products/DeleteItemFromPantry")
    void deleteItemFromPantry(@Body DeleteItemFromPantryParam deleteFavListParam, Callback<DeleteItemFromPantryResponse> deleteItemFromPantryResponseCallback);

     // Get invoices List
    @POST("/api/Orders/GetInvoices")
    void getInvoicesList(@Body GetInvoicesParam getInvoicesParam,
                     Callback<GetInvoicesResponse> invoicesResponseCallback);


    // Send special product request api
    @POST("/api/Products/SendSpecialProductRequest")
    void sendSpecialProdRequest(@Body SendSpecialProductRequestParam sendSpecialProductRequestParam,
                            Callback<SendSpecialProductRequestResponse> sendSpecialProductRequestResponseCallback);

    // reOrder
    @POST("/api/Orders/AppendOrderToTempCartForReorder")
    void reOrder(@Body ReorderParam reorderParam, Callback<ReorderResponse> reorderResponseCallback);


    /**
     * First of the customer comment calls under Orders, alongside AddComments and DeleteComment;
     * sales reps post comments through addCommentsRep instead.
     */
    @POST("/api/Orders/GetComments")
    void getCustomerComment(@Body GetCustomerCommentParam getCustomerCommentParam, Callback<GetCustomerCommentResponse> getCustomerCommentResponseCallback);

    /**
     * Adds a single comment per call, while the rep variant posts an array of comments in one
     * request.
     */
    @POST("/api/Orders/AddComments")
    void addCustomerComment(@Body AddCustomerCommentParam addCustomerCommentParam, Callback<AddCustomerCommentResponse> addCustomerCommentResponseCallback);

    /**
     * Removes the comment identified in the param body and answers with its own response type.
     */
    @POST("/api/Orders/DeleteComment")
    void deleteCustomerComment(@Body DeleteCustomerCommentParam deleteCustomerCommentParam, Callback<DeleteCustomerCommentResponse> deleteCustomerCommentResponseCallback);


    // Get splash
    @GET("/api/values/getstatus")
    void getSplashStatus(Callback<GetSplashStatusResponse> getSplashStatusResponseCallback);

    /*===================================================
    * Sales Rep related Api
    *==================================================*/

    // Get order history
    @POST("/api/Rep/GetOrderHistoryRep")
    void getOrderHistoryRep(@Body GetOrderHistoryParam getOrderHistoryParam, Callback<GetOrderHistoryResponse> orderHistoryResponseCallback);


    // Get cart count for sales rep
    @POST("/api/Rep/GetCartCountRep")
    void getCartCountRep(@Body GetCartCountParam getCartCountParam, Callback<SalesRepGetCartCountResponse> getCartCountResponseCallback);


    // Get Repcustomers
    @POST("/api/Rep/GetRepCustomers")
    void getChildCustomers(@Body GetRepCustomerParam getRepCustomerParam, Callback<ChildCustomerResponse> childCustomerResponseCallback);


    // getRep Customers Addresses
    @POST("/api/Rep/GetCustomerAddressesRep")
    void getRepCustomerAddresses(@Body GetCustomerAddressRepParam getCustomerAddressRepParam, Callback<GetCustomerAddressRepResponse> getCustomerAddressRepResponseCallback);


    /**
     * The method name speaks of warehouse availability while the path is GetRepProductDetails; the
     * request and response are the warehouse-availability models.
     */
    @POST("/api/Rep/GetRepProductDetails")
    void getwareHouseItemAvail(@Body GetWareHouseItemAvailParam getWareHouseItemAvailParam, Callback<GetWareHouseItemAvailResponse> getWareHouseItemAvailResponseCallback);

    // Get Rep customer pantry list
    @POST("/api/Rep/RepCustomerPantryLists")
    void getRepCustomerPantryList(@Body GetRepCustomerPantryParam getCustomerAddressRepParam, Callback<GetRepCustomerPantryResponse> getRepCustomerPantryResponse);

    /**
     * Same path and param type as getChildCustomers, but the body is parsed into
     * GetRepCustomerResponse. Both models must fit one server payload; the JSON is mapped by field
     * name and unmatched fields are skipped.
     */
    @POST("/api/Rep/GetRepCustomers")
    void getRepCustomers(@Body GetRepCustomerParam getRepCustomerParam, Callback<GetRepCustomerResponse> getRepCustomerResponse);

    /**
     * The body is an array, so the converter writes a JSON array and one request carries every
     * comment in it; an empty array still sends a request.
     */
    @POST("/api/Rep/AddCommentsRep")
    void addCommentsRep(@Body SalesRepAddCommentsParam[] commentsParams, Callback<AddSalesRepCommentResponse> addSalesRepCommentResponse);

    /**
     * Sets a special price through the rep group; the only link to a product or customer is
     * whatever the param carries.
     */
    @POST("/api/Rep/AddSpecialPrice")
    void addSpecialPrice(@Body AddSpecialPriceParam addSpecialPriceParam,
                        Callback<AddSpecialPriceResponse> addSpecialPriceResponse);

    /**
     * Sends the location under SaveLocation; the method says upload while the models say update,
     * but all three name this one POST.
     */
    @POST("/api/Rep/SaveLocation")
    void uploadLocation(@Body UpdateLocationParam updateLocationParam,
                                     Callback<UpdateLocationResponse> updateLocationResponseCallback);

}
