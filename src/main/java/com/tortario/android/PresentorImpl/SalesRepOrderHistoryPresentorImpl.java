/*
 * Loads the order history of a customer that the caller names, for a sales rep, and gives it to
 * the SalesRepOrderHistoryView as an adapter. getOrderHistory checks for a connection, shows
 * progress and passes itself to the interactor as the callback. Both callbacks hide that progress
 * before they show the list or the message.
 */
package com.tortario.android.PresentorImpl;

import android.app.Activity;

import com.tortario.android.adapters.SalesRepOrderHistoryAdapter;
import com.tortario.android.interactor.SalesRepOrderHistoryInteractor;
import com.tortario.android.interactorimpl.SalesRepOrderHistoryInteractorImpl;
import com.tortario.android.model.GetOrderHistoryParam;
import com.tortario.android.model.GetOrderHistoryResponse;
import com.tortario.android.presentor.SalesRepOrderHistoryPresentor;
import com.tortario.android.utils.CommonUtils;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.view.SalesRepOrderHistoryView;

import java.util.List;

/**
 * Presenter for the order history of the customer a sales rep is working for. It receives the
 * result as its own callback.
 */
public class SalesRepOrderHistoryPresentorImpl implements SalesRepOrderHistoryPresentor, SalesRepOrderHistoryPresentor.OnGetOrderHistoryCompleted {
    private Activity mActivity;
    private SalesRepOrderHistoryView mSalesRepOrderHistoryView;
    private SalesRepOrderHistoryInteractor mSalesRepOrderHistoryInteractor;

    public SalesRepOrderHistoryPresentorImpl(Activity activity, SalesRepOrderHistoryView salesRepOrderHistoryView) {
        this.mActivity = activity;
        this.mSalesRepOrderHistoryView = salesRepOrderHistoryView;
        mSalesRepOrderHistoryInteractor = new SalesRepOrderHistoryInteractorImpl();
    }

    /**
     * Unlike the customer's own history, the customer id comes from the argument and not from
     * preferences. Only the user id is read from preferences, with 0 as the default passed to
     * readInteger.
     */
    @Override
    public void getOrderHistory(Integer customerId) {
        if (CommonUtils.isOnline(mActivity)) {
            mSalesRepOrderHistoryView.showProgress();
            GetOrderHistoryParam getOrderHistoryParam = new GetOrderHistoryParam();
            getOrderHistoryParam.setCustomerID(customerId);
            getOrderHistoryParam.setUserID(PreferenceHandler.readInteger(mActivity, "USER_ID", 0));
            // Passing this makes the two methods below the receivers of the result.
            mSalesRepOrderHistoryInteractor.getOrderHistory(mActivity, getOrderHistoryParam, this);
        } else {
            // When offline, no request is made, so no callback follows.
            mSalesRepOrderHistoryView.noInterent();
        }
    }

    @Override
    public void onGetOrderHistorySucessfully(List<GetOrderHistoryResponse.Result> result) {
        mSalesRepOrderHistoryView.hideProgress();
        // The adapter also gets the view, so taps on its rows can reach the screen.
        SalesRepOrderHistoryAdapter salesRepOrderHistoryAdapter = new SalesRepOrderHistoryAdapter(mActivity, result, mSalesRepOrderHistoryView);
        mSalesRepOrderHistoryView.setAdapter(salesRepOrderHistoryAdapter);
    }

    @Override
    public void onGetOrderHistoryFail(String message) {
        mSalesRepOrderHistoryView.hideProgress();
        // The server's message is shown as it arrives.
        mSalesRepOrderHistoryView.errorMessage(message);
    }
}
