/*
 * Carries one OrderID, sent under that field name as the JSON key.
 */
package com.tortario.android.model;

import lombok.Data;

/**
 * Body of /api/Orders/DeleteSavedOrder.
 */
@Data
public class DeleteSavedOrderParam {
    Integer OrderID;
}
