/*
 * PantryListID is a primitive int, so it goes out as 0 when unset.
 */
package com.tortario.android.model;

import lombok.Data;

/**
 * Body of /api/Products/DeleteItemFromPantry.
 */
@Data
public class DeleteItemFromPantryParam {
    int PantryListID;
    Integer PantryItemID;
}
