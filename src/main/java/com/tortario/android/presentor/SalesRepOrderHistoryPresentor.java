/*
 * Declares fetching order history for one customer id; the callback carries the result list or a
 * failure message.
 */
package com.tortario.android.presentor;

import com.tortario.android.model.GetOrderHistoryResponse;

import java.util.List;

public interface SalesRepOrderHistoryPresentor {
    public void getOrderHistory(Integer customerId);

    public interface OnGetOrderHistoryCompleted {
        void onGetOrderHistoryFail(String message);
        void onGetOrderHistorySucessfully(List<GetOrderHistoryResponse.Result> result);
    }
}
