/*
 * Loads the order history of the customer stored in preferences and gives it to the
 * OrderHistoryView as an adapter. getOrderHistory checks for a connection, shows progress and
 * passes itself to the interactor as the callback. The interactor answers through
 * onGetOrderHistorySucessfully or onGetOrderHistoryFail, and each of them first hides the progress
 * that the request showed.
 */
package com.tortario.android.PresentorImpl;

import android.app.Activity;

import com.tortario.android.adapters.GetOrderHistoryAdapter;
import com.tortario.android.interactor.OrderHistoryInteractor;
import com.tortario.android.interactorimpl.OrderHistoryInteractorImpl;
import com.tortario.android.model.GetOrderHistoryParam;
import com.tortario.android.model.GetOrderHistoryResponse;
import com.tortario.android.presentor.OrderHistoryPresentor;
import com.tortario.android.utils.CommonUtils;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.view.OrderHistoryView;

import java.util.List;

/**
 * Presenter for the customer's order history. It requests the history of the stored customer and
 * receives the result as its own callback.
 */
public class OrderHistoryPresntorImpl implements OrderHistoryPresentor, OrderHistoryPresentor.OnGetOrderHistoryCompleted {
    private Activity activity;
    private OrderHistoryView orderHistoryView;
    private OrderHistoryInteractor orderHistoryInteractor;

    public OrderHistoryPresntorImpl(Activity activity, OrderHistoryView orderHistoryView) {
        this.activity = activity;
        this.orderHistoryView = orderHistoryView;
        // A new interactor is created for each presenter instance.
        orderHistoryInteractor = new OrderHistoryInteractorImpl();
    }

    @Override
    public void getOrderHistory() {
        // When offline, no request is sent and no progress is shown, so no callback follows and
        // noInterent is the only feedback.
        if (CommonUtils.isOnline(activity)) {
            orderHistoryView.showProgress();
            GetOrderHistoryParam getOrderHistoryParam = new GetOrderHistoryParam();
            // Both ids are read from stored preferences, with 0 passed to readInteger as the
            // default.
            getOrderHistoryParam.setCustomerID(PreferenceHandler.readInteger(activity, PreferenceHandler.CUSTOMER_ID, 0));
            getOrderHistoryParam.setUserID(PreferenceHandler.readInteger(activity, "USER_ID", 0));
            // Passing this as the callback makes the two methods below receive the result.
            orderHistoryInteractor.getOrderHistory(activity, getOrderHistoryParam, this);
        } else {
            orderHistoryView.noInterent();
        }
    }

    @Override
    public void onGetOrderHistorySucessfully(List<GetOrderHistoryResponse.Result> result) {
        orderHistoryView.hideProgress();
        // The adapter also gets the view, so its rows can report back to the screen.
        GetOrderHistoryAdapter getOrderHistoryAdapter = new GetOrderHistoryAdapter(activity, result, orderHistoryView);
        orderHistoryView.setAdapter(getOrderHistoryAdapter);
    }

    @Override
    public void onGetOrderHistoryFail(String message) {
        // No orders yet also arrives here, with the server's message.
        orderHistoryView.hideProgress();
        orderHistoryView.errorMessage(message);
    }
}
