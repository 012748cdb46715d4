/*
 * Declares the sales rep product list requests: default pantry products, a customer's pantry list,
 * product search, filters, temporary cart lines and count, adding to the cart or favourites,
 * favourite list upkeep and pantry sort order. Every method returns void. Most answer through
 * SalesRepProductListPresentor.OnComplete; the rest use separate callback types for the cart
 * count, the cart lines and the sort order.
 */
package com.tortario.android.interactor;

import android.app.Activity;

import com.tortario.android.model.AddProductToCartParam;
import com.tortario.android.model.AddProductToFavParam;
import com.tortario.android.model.AddUpdatePantryListParam;
import com.tortario.android.model.GetCartCountParam;
import com.tortario.android.model.GetDefaultPantryListModel;
import com.tortario.android.model.GetFavouriteListParam;
import com.tortario.android.model.GetProductListParam;
import com.tortario.android.model.GetRepCustomerPantryParam;
import com.tortario.android.model.GetTempCartItemsParam;
import com.tortario.android.model.SetPantryItemsSortOrderParams;
import com.tortario.android.presentor.SalesRepProductListPresentor;

public interface SalesRepProductListInteractor {
    public void addProductToCart(Activity activity, AddProductToCartParam addProductToCartParam, SalesRepProductListPresentor.OnComplete onComplete);
    public void addProductToFavList(Activity activity, AddProductToFavParam addProductToFavParam, SalesRepProductListPresentor.OnComplete onComplete);
    public void addUpdateFavourite(Activity activity, AddUpdatePantryListParam addUpdatePantryListParam, SalesRepProductListPresentor.OnComplete onComplete);
    /**
     * productID is a nullable Integer kept outside the request model; check it before unboxing.
     */
    public void getAllLists(Activity activity, GetFavouriteListParam getFavouriteListParam, SalesRepProductListPresentor.OnComplete onComplete, Integer productID);
    public void getCartCount(Activity activity, GetCartCountParam getCartCountParam, SalesRepProductListPresentor.OnCartCountCompleted onCartCountCompleted);
    /**
     * Takes a GetRepCustomerPantryParam under the name getCustomerListParam, and reports to the
     * same OnComplete type as getProducts.
     */
    public void getCustomerPantryList(Activity activity, GetRepCustomerPantryParam getCustomerListParam, SalesRepProductListPresentor.OnComplete onComplete);
    public void getFilter(Activity activity, SalesRepProductListPresentor.OnComplete onComplete);
    /**
     * Unlike GetProductListInteractor, loading and searching are separate methods here.
     * getProducts takes the default pantry model and searchProductsList takes the search param, so
     * no overload has to be resolved.
     */
    public void getProducts(Activity activity, GetDefaultPantryListModel getDefaultPantryListModel, SalesRepProductListPresentor.OnComplete onComplete);
    public void getTempCartItems(Activity activity, GetTempCartItemsParam getTempCartItemsParam, SalesRepProductListPresentor.OnGetCartListItems onGetCartListItems);
    public void searchProductsList(Activity activity, GetProductListParam getProductListParam, SalesRepProductListPresentor.OnComplete onComplete);
    public void setPantryItemsSortOrder(Activity activity, SetPantryItemsSortOrderParams setPantryItemsSortOrderParams, SalesRepProductListPresentor.OnSetPantryItemsSortOrder onSetPantryItemsSortOrder);
}
