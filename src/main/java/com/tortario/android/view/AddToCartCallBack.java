/*
 * One callback carrying a cart line's data (product or existing cart item, unit, price and total
 * quantity) plus the flags isFromList, isSpecialPricePopup and isFromBuyIn.
 */
package com.tortario.android.view;

import com.tortario.android.model.GetProductListResponse;
import com.tortario.android.model.GetTempCartItemsResponse;

public interface AddToCartCallBack {
    /**
     * isSpecialPricePopup is a boxed Boolean, so it can be null and would throw if unboxed
     * unchecked.
     */
    public void productAddToCart(Integer productId, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItem, Integer unitId, Double price, float totalQuantity, Integer productId123, boolean isFromList, Boolean isSpecialPricePopup, boolean isFromBuyIn);
}
