/*
 * Request body of two primitives; a fresh instance sends false and 0.
 */
package com.tortario.android.model;

import lombok.Data;

/**
 * Body of /api/Products/ProductCategories.
 */
@Data
public class ProductCategoryParam {
    boolean ShowSubOnly;
    int ListCustomerId;
}
