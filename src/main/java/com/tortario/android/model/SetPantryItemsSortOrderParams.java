package com.tortario.android.model;

import lombok.Data;

/**
 * Body of /api/Products/SetPantryItemsSortOrder.
 */
@Data
public class SetPantryItemsSortOrderParams {
    // The ProductIDs of the list in their new order, despite the singular name.
    Integer[] ProductID;
    Integer PantryListID;
}
