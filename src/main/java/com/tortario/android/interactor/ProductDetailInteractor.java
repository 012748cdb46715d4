/*
 * Declares the product detail screen's requests: loading the product, adding it to the cart or a
 * favourite list, listing favourite lists, setting a special price, sending an item enquiry and
 * reading the cart count. Results go to ProductDetailPresenter callbacks, with the enquiry as the
 * one exception.
 */
package com.tortario.android.interactor;

import android.app.Activity;

import com.tortario.android.model.AddProductToCartParam;
import com.tortario.android.model.AddProductToFavParam;
import com.tortario.android.model.AddSpecialPriceParam;
import com.tortario.android.model.GetCartCountParam;
import com.tortario.android.model.GetFavouriteListParam;
import com.tortario.android.model.GetProductDetailParam;
import com.tortario.android.model.SendItemEnquiryParam;
import com.tortario.android.presentor.ProductDetailPresenter;
import com.tortario.android.presentor.ProductListPresenter;

public interface ProductDetailInteractor {
    public void addProductToCart(Activity activity, AddProductToCartParam param, ProductDetailPresenter.OnComplete onComplete);
    public void addProductToFavList(Activity activity, AddProductToFavParam param, ProductDetailPresenter.OnComplete onComplete);
    /**
     * The callback type is ProductDetailPresenter.OnAddSpecialPriceCompleted; the parameter keeps
     * the name salesRepProductDetailPresentor.
     */
    public void addSpecialPrice(Activity activity, AddSpecialPriceParam param, ProductDetailPresenter.OnAddSpecialPriceCompleted salesRepProductDetailPresentor);
    public void getAllLists(Activity activity, GetFavouriteListParam param, ProductDetailPresenter.OnComplete onComplete, Integer productID);
    public void getCartCount(Activity activity, GetCartCountParam param, ProductDetailPresenter.OnCartCountCompleted onCartCountCompleted);
    public void getProductDetail(Activity activity, GetProductDetailParam param, ProductDetailPresenter.GetProductDetailOnComplete onComplete);
    /**
     * The enquiry callback is ProductListPresenter.OnSendEnquiryCompleted, the same type
     * GetProductListInteractor.sendItemEnquiy takes. One handler type therefore covers enquiries
     * from both screens.
     */
    public void sendItemEnquiy(Activity activity, SendItemEnquiryParam param, ProductListPresenter.OnSendEnquiryCompleted onSendEnquiryCompleted);
}
