package com.tortario.android.model;

import lombok.Data;

/**
 * Body of /api/Rep/AddSpecialPrice.
 */
@Data
public class AddSpecialPriceParam {
    Integer CustomerID;
    int RepUserID;
    Integer ProductID;
    Integer UOMID;
    Double Price;
    boolean AlwaysApply;
    Float QuantityPerUnit;
    // Spelled CartId here, CartID in the other bodies.
    int CartId;
    boolean InCart;
}
