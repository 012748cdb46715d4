/*
 * One callback passing a product with its quantity, price, discount, availability and maximum
 * quantity, three limit flags, an image path and an on-hold flag.
 */
package com.tortario.android.view;

import com.tortario.android.model.GetProductListResponse;

public interface DatePickerDialogCallBack {
    public void showDatePickerDialog(GetProductListResponse.Product item, Integer quantity, double price, float discount, Integer availability, Integer maxQty, boolean qtyPerMinMaxFlag, boolean availabilityFlag, boolean maxQtyFlag, String mImagePath, boolean isOnHold);
}
