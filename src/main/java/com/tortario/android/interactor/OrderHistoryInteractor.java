/*
 * Declares the single order history request, which takes a GetOrderHistoryParam and answers
 * through OrderHistoryPresentor.OnGetOrderHistoryCompleted.
 */
package com.tortario.android.interactor;

import android.app.Activity;

import com.tortario.android.model.GetOrderHistoryParam;
import com.tortario.android.presentor.OrderHistoryPresentor;

public interface OrderHistoryInteractor {
    public void getOrderHistory(Activity activity, GetOrderHistoryParam param, OrderHistoryPresentor.OnGetOrderHistoryCompleted onGetOrderHistoryCompleted);
}
