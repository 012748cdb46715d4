/*
 * Declares the rep's product-detail requests, each keyed by repCustomerID: load the product, count
 * the cart, add to the cart and set a special price.
 */
package com.tortario.android.presentor;

import com.tortario.android.model.GetProductDetailResponse;

public interface SalesRepProductDetailPresenter {
    public void addSpecialPrice(Integer uomId, Double productPrice, Integer productId, Integer repCustomerID, Float quantityPerUnit, boolean alwaysApply, boolean isInCart);
    /**
     * productPrice is a primitive double, so a null price fails on unboxing at the call;
     * isGSTApplicable is passed next to the boxed isSpecialPrice.
     */
    public void addToCart(Integer productId, float productQuantity, Integer productUOMId, double productPrice, Integer repCustomerID, Boolean isSpecialPrice, boolean isGSTApplicable);
    public void getCartCount(Integer repCustomerID);
    public void getProductDetail(Integer productId, Integer repCustomerID);

    public interface GetProductDetailOnComplete {
        void onGetProductDetailFail(String message);
        void onGetProductDetailSuccess(GetProductDetailResponse.Result response);
    }

    public interface OnAddSpecialPriceCompleted {
        void onAddSpecialPriceFail(String message);
        void onAddSpecialPriceSuccess(String message);
    }

    public interface OnCartCountCompleted {
        void onCartCountSuccessfully(Integer cartCount, Double cartValue);
    }

    public interface OnComplete {
        void onFail(String message);
        /**
         * A successful cart addition hands back the cartId, unlike the customer-side callbacks.
         */
        void onSuccessfullyAdded(Integer cartId);
    }
}
