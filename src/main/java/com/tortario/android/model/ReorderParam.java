package com.tortario.android.model;

import lombok.Data;

/**
 * Body of /api/Orders/AppendOrderToTempCartForReorder.
 */
@Data
public class ReorderParam {
    int CustomerID;
    int UserID;
    Integer OrderID;
    boolean AppendToSavedOrder;
    boolean IsPlacedByRep;
    // The ProductIDs of the lines to copy into the cart.
    Integer[] Products;
}
