/*
 * Single callback that reports a quantity together with either a product or a cart item, plus unit
 * id, price and product id, and flags for list origin, special price, quantity mode, decimal
 * allowance and buy-in.
 */
package com.tortario.android.view;

import com.tortario.android.model.GetProductListResponse;
import com.tortario.android.model.GetTempCartItemsResponse;

public interface QuantityCallBack {
    public void setValue(Integer position, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItem, Integer unitid, Double price, float quantity, Integer productId, boolean isfromlist, Boolean isSpecialPrice, boolean isQuantity, boolean isAllowDecimalQuantity, boolean isFromBuyIn);
}
