/*
 * Declares every request the product list screen makes: loading products from the default pantry
 * list or a search, filters, cart and favourite list changes, amending or deleting a saved order,
 * item enquiries and pantry sort order. All methods return void, so each result comes back through
 * the ProductListPresenter callback passed in; several calls share OnComplete, and its handler has
 * to tell their results apart.
 */
package com.tortario.android.interactor;

import android.app.Activity;

import com.tortario.android.model.AddProductToCartParam;
import com.tortario.android.model.AddProductToFavParam;
import com.tortario.android.model.AddUpdatePantryListParam;
import com.tortario.android.model.DeleteItemFromPantryParam;
import com.tortario.android.model.DeleteSavedOrderParam;
import com.tortario.android.model.GetCartCountParam;
import com.tortario.android.model.GetDefaultPantryListModel;
import com.tortario.android.model.GetFavouriteListParam;
import com.tortario.android.model.GetProductListParam;
import com.tortario.android.model.ReorderParam;
import com.tortario.android.model.SendItemEnquiryParam;
import com.tortario.android.model.SetPantryItemsSortOrderParams;
import com.tortario.android.presentor.ProductListPresenter;

public interface GetProductListInteractor {
    public void addProductToCart(Activity activity, AddProductToCartParam param, ProductListPresenter.OnComplete onComplete);
    public void addProductToFavList(Activity activity, AddProductToFavParam param, ProductListPresenter.OnComplete onComplete);
    public void addUpdateFavourite(Activity activity, AddUpdatePantryListParam param, ProductListPresenter.OnComplete onComplete);
    public void amendSavedOrder(Activity activity, ReorderParam param, ProductListPresenter.OnAmendSavedOrderSuccessfully onAmendSavedOrderSuccessfully);
    /**
     * Besides the request model it takes adapterPosition, the row of the item being removed. It is
     * a primitive int, so it can never be null.
     */
    public void deleteItemFromFavPantry(Activity activity, DeleteItemFromPantryParam param, ProductListPresenter.OnComplete onComplete, int adapterPosition);
    public void deleteSavedOrder(Activity activity, DeleteSavedOrderParam param, ProductListPresenter.OnDeleteSavedOrderCompleted onDeleteSavedOrderCompleted);
    /**
     * productID is a boxed Integer passed beside the request model, so it may be null. An
     * implementation must check it before unboxing, or it throws a NullPointerException.
     */
    public void getAllLists(Activity activity, GetFavouriteListParam param, ProductListPresenter.OnComplete onComplete, Integer productID);
    public void getCartCount(Activity activity, GetCartCountParam param, ProductListPresenter.OnCartCountCompleted onCartCountCompleted);
    public void getFilter(Activity activity, ProductListPresenter.OnComplete onComplete);
    /**
     * The two overloads differ in arity. This one takes a GetDefaultPantryListModel; the next
     * takes a GetProductListParam plus isFromBarcode. A three-argument call therefore always
     * reaches this one, even when null is passed.
     */
    public void getProducts(Activity activity, GetDefaultPantryListModel getProductListParam, ProductListPresenter.OnComplete onComplete);
    public void getProducts(Activity activity, GetProductListParam getProductListParam, ProductListPresenter.OnComplete onComplete, boolean isFromBarcode);
    public void sendItemEnquiy(Activity activity, SendItemEnquiryParam param, ProductListPresenter.OnSendEnquiryCompleted onSendEnquiryCompleted);
    public void setPantryItemsSortOrder(Activity activity, SetPantryItemsSortOrderParams params, ProductListPresenter.OnSetPantryItemsSortOrder onSetPantryItemsSortOrder);
}
