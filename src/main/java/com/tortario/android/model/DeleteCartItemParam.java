/*
 * Carries one cart line id; Gson uses the field name CartItemID as the JSON key.
 */
package com.tortario.android.model;

import lombok.Data;

/**
 * Body of /api/Orders/DeleteCartItems.
 */
@Data
public class DeleteCartItemParam {
    Integer CartItemID;
}
