/*
 * Declares the sales rep order history request. It takes the same GetOrderHistoryParam as
 * OrderHistoryInteractor but answers through SalesRepOrderHistoryPresentor.
 */
package com.tortario.android.interactor;

import android.app.Activity;

import com.tortario.android.model.GetOrderHistoryParam;
import com.tortario.android.presentor.SalesRepOrderHistoryPresentor;

public interface SalesRepOrderHistoryInteractor {
    public void getOrderHistory(Activity activity, GetOrderHistoryParam param, SalesRepOrderHistoryPresentor.OnGetOrderHistoryCompleted onGetOrderHistoryCompleted);
}
