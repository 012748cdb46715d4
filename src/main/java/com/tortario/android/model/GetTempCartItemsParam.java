package com.tortario.android.model;

import lombok.Data;

/**
 * Body of /api/Products/GetTempCartItems.
 */
@Data
public class GetTempCartItemsParam {
    int CustomerID;
    int UserID;
    boolean IsPlacedByRep;
    boolean IsSavedOrder;
    // Spelled CardID: the id of the cart (or saved order) to read, 0 for the current one.
    Integer CardID;
}
