/*
 * Declares the latest specials screen's requests: loading specials, reading the cart count, adding
 * a product to the cart or a favourite list, and fetching the favourite lists for a productID. The
 * three product calls share OnCompleteProductSuccessfully, so its handler must tell their results
 * apart.
 */
package com.tortario.android.interactor;

import android.app.Activity;

import com.tortario.android.model.AddProductToCartParam;
import com.tortario.android.model.AddProductToFavParam;
import com.tortario.android.model.GetCartCountParam;
import com.tortario.android.model.GetFavouriteListParam;
import com.tortario.android.model.LatestSpecialParam;
import com.tortario.android.presentor.LatestSpecialPresentor;

public interface LatestSpecialInteractor {
    public void addProductToCart(Activity activity, AddProductToCartParam param, LatestSpecialPresentor.OnCompleteProductSuccessfully onCompleteProductSuccessfully);
    public void addProductToFavList(Activity activity, AddProductToFavParam param, LatestSpecialPresentor.OnCompleteProductSuccessfully onComplete);
    /**
     * productID is a nullable Integer kept outside the request model; check it before unboxing.
     */
    public void getAllLists(Activity activity, GetFavouriteListParam param, LatestSpecialPresentor.OnCompleteProductSuccessfully onComplete, Integer productID);
    public void getCartCount(Activity activity, GetCartCountParam param, LatestSpecialPresentor.OnCartCountCompleted onCartCountCompleted);
    public void latestSpecial(Activity activity, LatestSpecialParam param, LatestSpecialPresentor.OnGetLatestSpecialResponse onGetLatestSpecialResponse);
}
