package com.tortario.android.model;

import lombok.Data;

/**
 * Body of /api/Products/AddItemsToPantry. The screens send Price 0 and Quantity 0.
 */
@Data
public class AddProductToFavParam {
    int CustomerID;
    int PantryListID;
    Integer ProductID;
    double Price;
    float Quantity;
}
