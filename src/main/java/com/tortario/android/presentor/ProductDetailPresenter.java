/*
 * Declares product-detail requests: load a product, count the cart, add it to the cart or a
 * favourite list, set a special price and send an enquiry. Each outcome has its own nested
 * interface.
 */
package com.tortario.android.presentor;

import com.tortario.android.model.GetFavouriteListResponse;
import com.tortario.android.model.GetProductDetailResponse;

import java.util.List;

public interface ProductDetailPresenter {
    /**
     * All five leading values are boxed and may be null; the two flags are primitives.
     */
    public void addSpecialPrice(Integer unitId, Double price, Integer productId, Integer customerId, Float quntityPerUnit, boolean alwaysApply, boolean inCart);
    /**
     * price is a primitive double here but boxed in addSpecialPrice, so passing a null Double here
     * throws on unboxing at the call.
     */
    public void addToCart(Integer productId, float quantity, Integer unitId, double price, boolean isOrderPlacedByRep, Boolean isSpecialPrice);
    public void addToFavList(int productId);
    public void getCartCount(boolean isRepUser);
    public void getProductDetail(Integer productID, boolean isRepUser);
    public void sendItemEnquiry(String comment, Integer productId);

    public interface GetProductDetailOnComplete {
        void onGetProductDetailFail(String message);
        void onGetProductDetailSuccess(GetProductDetailResponse.Result result);
    }

    public interface OnAddSpecialPriceCompleted {
        void onAddSpecialPriceFail(String s);
        void onAddSpecialPriceSuccess(String s);
    }

    public interface OnCartCountCompleted {
        void onCartCountSuccessfully(Integer cartCount);
    }

    public interface OnComplete {
        void onAddProductFail(String message);
        void onFail(String message);
        void onSuccessfullyAdded();
        void onSuccessfullyGetList(List<GetFavouriteListResponse.Result> lists, Integer productId);
        void onSuccessfullyGetListFail(String s);
        void productAddedFavSuccesfully();
    }
}
