package com.tortario.android.model;

import lombok.Data;

/**
 * Body of /api/Products/InsertUpdateTempCart. CartItem is an inner class, so the presenters create
 * it with addProductToCartParam.new CartItem(); Gson leaves the reference to the outer object out
 * of the JSON.
 */
@Data
public class AddProductToCartParam {
    Integer CustomerID;
    int CartID;
    int RepUserID;
    boolean IsOrderPlpacedByRep;
    String RunNo;
    String CommentLine;
    CartItem CartItem;

    @Data
    public class CartItem {
        int CartID;
        int CartItemID;
        Integer ProductID;
        boolean IsNoPantry;
        Boolean IsSpecialPrice;
        Boolean IsGstApplicable;
        float Quantity;
        Integer UnitId;
        Double Price;
    }
}
