/*
 * Request body; the two int ids default to 0 when unset.
 */
package com.tortario.android.model;

import lombok.Data;

/**
 * Body of /api/Products/SendSpecialProductRequest.
 */
@Data
public class SendSpecialProductRequestParam {
    int CustomerID;
    int RepUserID;
    String Details;
}
