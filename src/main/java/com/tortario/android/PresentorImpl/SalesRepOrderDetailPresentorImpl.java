/*
 * Presents one past order to a sales rep. It loads the order's lines into a list adapter, lets the
 * rep send the lines ticked in that adapter as a new order, and fetches the customer's cart count
 * and value. Each request first checks connectivity, then builds a parameter object with the
 * signed-in user id read from preferences, and hands it to the interactor with this object as the
 * callback. The callbacks hide the progress indicator and update the view. reOrder only works
 * after getAllCartListItems has succeeded, because the adapter it reads selections from is created
 * only in onSuccesfully.
 */
package com.tortario.android.PresentorImpl;

import android.app.Activity;

import com.dormetec.R;
import com.tortario.android.adapters.SalesRepOrderDetailAdapter;
import com.tortario.android.interactor.SalesRepOrderDetailInteractor;
import com.tortario.android.interactorimpl.SalesRepOrderDetailInteractorImpl;
import com.tortario.android.model.GetCartCountParam;
import com.tortario.android.model.GetOrderDetailParam;
import com.tortario.android.model.GetOrderDetailResponse;
import com.tortario.android.model.ReorderParam;
import com.tortario.android.presentor.SalesRepOrderDetailPresentor;
import com.tortario.android.utils.CommonUtils;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.view.SalesRepOrderDetailView;

import java.util.List;

/**
 * @Description : This SalesRepOrderDetailPresentorImpl class contain all function
 * regarding selling Order detail.
 */

public class SalesRepOrderDetailPresentorImpl implements SalesRepOrderDetailPresentor, SalesRepOrderDetailPresentor.OnGetCartListItems, SalesRepOrderDetailPresentor.OnOrderPlaceSuccessfully, SalesRepOrderDetailPresentor.OnCartCountCompleted {
    private Activity mActivity;
    private SalesRepOrderDetailView mSalesRepOrderDetailView;
    private SalesRepOrderDetailInteractor mSalesRepOrderDetailInteractor;
    /**
     * Stays null until the order detail loads successfully; while it is null, reOrder returns
     * without doing anything or showing any message.
     */
    SalesRepOrderDetailAdapter mSalesRepOrderDetailAdapter;

    public SalesRepOrderDetailPresentorImpl(Activity activity, SalesRepOrderDetailView cartView){
        this.mActivity = activity;
        this.mSalesRepOrderDetailView = cartView;
        mSalesRepOrderDetailInteractor = new SalesRepOrderDetailInteractorImpl();
    }

    /**
     * Marks the request as an order-history lookup for the given order and customer; the user id
     * falls back to 0 when no USER_ID is stored.
     */
    @Override
    public void getAllCartListItems(Integer repOrderID, int repCustomerID) {
        if (CommonUtils.isOnline(mActivity)) {
            mSalesRepOrderDetailView.showProgress();
            GetOrderDetailParam mGetOrderDetailParam = new GetOrderDetailParam();
            mGetOrderDetailParam.setCustomerID(repCustomerID);
            mGetOrderDetailParam.setUserID(PreferenceHandler.readInteger(mActivity, "USER_ID", 0));
            mGetOrderDetailParam.setOrderID(repOrderID);
            mGetOrderDetailParam.setIsOrderHistory(true);
            mSalesRepOrderDetailInteractor.getOrderDetail(mActivity, mGetOrderDetailParam, this);
        } else {
            mSalesRepOrderDetailView.noInternet();
        }
    }

    @Override
    public void onSuccesfully(List<GetOrderDetailResponse.Result> results) {
        mSalesRepOrderDetailView.hideProgress();
        // Each successful load builds a new adapter, so ticks made in an earlier list are lost and
        // reOrder reads only from the latest one.
        mSalesRepOrderDetailAdapter = new SalesRepOrderDetailAdapter(mActivity, results);
        mSalesRepOrderDetailView.setAdapter(mSalesRepOrderDetailAdapter);
    }

    /**
     * The adapter field is left untouched here, so if the first load fails, reOrder stays inert.
     */
    @Override
    public void onFail(String message) {
        mSalesRepOrderDetailView.hideProgress();
        mSalesRepOrderDetailView.showMessage(message);
    }

    @Override
    public void reOrder(Integer repOrderID, int repCustomerID) {
        if (mSalesRepOrderDetailAdapter != null) {
            // Selection is checked before connectivity, so a rep with nothing ticked sees the
            // validation message even when offline.
            if (mSalesRepOrderDetailAdapter.getSelectedProducts().length > 0) {
                if (CommonUtils.isOnline(mActivity)) {
                    mSalesRepOrderDetailView.showProgress();
                    ReorderParam mReorderParam = new ReorderParam();
                    mReorderParam.setCustomerID(repCustomerID);
                    mReorderParam.setUserID(PreferenceHandler.readInteger(mActivity, "USER_ID", 0));
                    mReorderParam.setOrderID(repOrderID);
                    // The lines go out as a fresh order placed by the rep, not appended to a saved
                    // order; the same selected-products array checked above is sent.
                    mReorderParam.setAppendToSavedOrder(false);
                    mReorderParam.setIsPlacedByRep(true);
                    mReorderParam.setProducts(mSalesRepOrderDetailAdapter.getSelectedProducts());
                    mSalesRepOrderDetailInteractor.reOrder(mActivity, mReorderParam, this);
                } else {
                    mSalesRepOrderDetailView.noInternet();
                }
            } else {
                mSalesRepOrderDetailView.showMessage(mActivity.getString(R.string.validate_reorder));
            }
        }
    }

    @Override
    public void onPlaceOrderSuccessfully() {
        mSalesRepOrderDetailView.hideProgress();
        // Only a success moves the screen on; a failure leaves the rep here with the message.
        mSalesRepOrderDetailView.goNext();
    }

    @Override
    public void onPlaceOrderFail(String message) {
        mSalesRepOrderDetailView.hideProgress();
        mSalesRepOrderDetailView.showMessage(message);
    }

    /**
     * Unlike the other two requests, no progress indicator is shown, so the count callback only
     * forwards values.
     */
    @Override
    public void getCartCount(int repCustomerID) {
        if (CommonUtils.isOnline(mActivity)) {
            GetCartCountParam getCartCountParam = new GetCartCountParam();
            getCartCountParam.setUserID(PreferenceHandler.readInteger(mActivity, "USER_ID", 0));
            getCartCountParam.setCustomerID(repCustomerID);
            // The cart id is always sent as 0 rather than a stored cart id.
            getCartCountParam.setCartID(0);
            getCartCountParam.setIsRepUser(true);
            mSalesRepOrderDetailInteractor.getCartCount(mActivity, getCartCountParam, this);
        } else {
            mSalesRepOrderDetailView.noInternet();
        }
    }

    @Override
    public void onCartCountSuccessfully(Integer cartCount, Double cartValue) {
        mSalesRepOrderDetailView.getCount(cartCount, cartValue);
    }
}
