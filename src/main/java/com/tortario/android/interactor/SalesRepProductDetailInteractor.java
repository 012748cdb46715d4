/*
 * Declares the sales rep product detail requests: loading the product, adding it to the cart,
 * setting a special price and reading the cart count. Three of them answer through
 * SalesRepProductDetailPresenter callbacks.
 */
package com.tortario.android.interactor;

import android.app.Activity;

import com.tortario.android.PresentorImpl.SalesRepProductDetailPresentorImpl;
import com.tortario.android.model.AddProductToCartParam;
import com.tortario.android.model.AddSpecialPriceParam;
import com.tortario.android.model.GetCartCountParam;
import com.tortario.android.model.GetProductDetailParam;
import com.tortario.android.presentor.SalesRepProductDetailPresenter;

public interface SalesRepProductDetailInteractor {
    public void addProductToCart(Activity activity, AddProductToCartParam param, SalesRepProductDetailPresenter.OnComplete onComplete);
    /**
     * Takes the concrete SalesRepProductDetailPresentorImpl rather than a callback interface. This
     * package therefore depends on the PresentorImpl package, and only that class or a subclass
     * can receive the result.
     */
    public void addSpecialPrice(Activity activity, AddSpecialPriceParam param, SalesRepProductDetailPresentorImpl salesRepProductDetailPresentor);
    public void getCartCount(Activity activity, GetCartCountParam param, SalesRepProductDetailPresenter.OnCartCountCompleted onCartCountCompleted);
    public void getProductDetail(Activity activity, GetProductDetailParam param, SalesRepProductDetailPresenter.GetProductDetailOnComplete onComplete);
}
