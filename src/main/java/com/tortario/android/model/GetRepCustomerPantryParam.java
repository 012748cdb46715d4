/*
 * Names the customer; by Gson's default a null CustomerID is left out of the body.
 */
package com.tortario.android.model;

import lombok.Data;

/**
 * Body of /api/Rep/RepCustomerPantryLists.
 */
@Data
public class GetRepCustomerPantryParam {
    Integer CustomerID;
}
