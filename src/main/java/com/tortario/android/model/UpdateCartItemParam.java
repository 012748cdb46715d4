/*
 * Request body for one cart line; the float Quantity allows fractions, and boxed ids may stay
 * null.
 */
package com.tortario.android.model;

import lombok.Data;

/**
 * Body of /api/Products/UpdateCartItem.
 */
@Data
public class UpdateCartItemParam {
    Integer CartItemID;
    Integer ProductID;
    Integer CartID;
    float Quantity;
    Integer UnitId;
    Double Price;
    boolean IsNoPantry;
    Boolean IsSpecialPrice;
    Integer CommentID;
}
