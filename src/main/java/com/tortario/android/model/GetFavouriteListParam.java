/*
 * Carries one CustomerID, sent under that field name as the JSON key.
 */
package com.tortario.android.model;

import lombok.Data;

/**
 * Body of /api/Products/GetCustomerPantry.
 */
@Data
public class GetFavouriteListParam {
    Integer CustomerID;
}
