/*
 * Requests one page of products for a customer and search text; OnComplete receives the response
 * or a failure message.
 */
package com.tortario.android.presentor;

import com.tortario.android.model.GetProductListResponse;

public interface SalesRepSearchProductPresentor {
    public void getProductList(int index, Integer customerID, String searchText);

    public interface OnComplete {
        void onFail(String message);
        void onSuccess(GetProductListResponse getProductListResponse);
    }
}
