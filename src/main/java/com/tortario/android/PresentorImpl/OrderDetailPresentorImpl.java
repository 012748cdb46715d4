/*
 * Presenter for a past order's detail screen. getAllCartListItems requests the order's lines as
 * order history. onSuccesfully wraps them in an OrderDetailAdapter kept in a field, because
 * reOrder takes the user's selected products from that adapter. reOrder therefore has an effect
 * only after a successful load. getCartCount asks for the current cart count and forwards it to
 * the view.
 */
package com.tortario.android.PresentorImpl;

import android.app.Activity;

import com.dormetec.R;
import com.tortario.android.adapters.OrderDetailAdapter;
import com.tortario.android.interactor.OrderDetailInteractor;
import com.tortario.android.interactorimpl.OrderDetailInteractorImpl;
import com.tortario.android.model.GetCartCountParam;
import com.tortario.android.model.GetOrderDetailParam;
import com.tortario.android.model.GetOrderDetailResponse;
import com.tortario.android.model.ReorderParam;
import com.tortario.android.presentor.OrderDetailPresentor;
import com.tortario.android.utils.CommonUtils;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.view.OrderDetailView;

import java.util.List;

public class OrderDetailPresentorImpl implements OrderDetailPresentor, OrderDetailPresentor.OnGetCartListItems, OrderDetailPresentor.OnOrderPlaceSuccessfully, OrderDetailPresentor.OnCartCountCompleted {
    private Activity activity;
    private OrderDetailView orderDetailView;
    private OrderDetailInteractor orderDetailInteractor;
    /**
     * Set only by onSuccesfully, and null until the first successful load.
     */
    private OrderDetailAdapter orderDetailAdapter;

    public OrderDetailPresentorImpl(Activity activity, OrderDetailView orderDetailView) {
        this.activity = activity;
        this.orderDetailView = orderDetailView;
        orderDetailInteractor = new OrderDetailInteractorImpl();
    }

    /**
     * orderListID is sent as the order ID with the history flag set; IDs read from preferences
     * default to 0.
     */
    @Override
    public void getAllCartListItems(Integer orderListID) {
        if (CommonUtils.isOnline(activity)) {
            orderDetailView.showProgress();
            GetOrderDetailParam getOrderDetailParam = new GetOrderDetailParam();
            getOrderDetailParam.setCustomerID(PreferenceHandler.readInteger(activity, PreferenceHandler.CUSTOMER_ID, 0));
            getOrderDetailParam.setUserID(PreferenceHandler.readInteger(activity, "USER_ID", 0));
            getOrderDetailParam.setOrderID(orderListID);
            getOrderDetailParam.setIsOrderHistory(true);
            orderDetailInteractor.getOrderDetail(activity, getOrderDetailParam, this);
        } else {
            orderDetailView.noInternet();
        }
    }

    /**
     * Does nothing at all when no order has loaded yet. An empty selection shows the reorder
     * validation message without checking connectivity. Otherwise the selected products are sent
     * with cartID as the order ID and are never appended to a saved order. On success, progress is
     * hidden and the view moves on through goNext; on failure, the message is shown.
     */
    @Override
    public void reOrder(Integer cartID,boolean isRepUser) {
        if (orderDetailAdapter != null) {
            if (orderDetailAdapter.getSelectedProducts().length > 0) {
                if (CommonUtils.isOnline(activity)) {
                    orderDetailView.showProgress();
                    ReorderParam reorderParam = new ReorderParam();
                    reorderParam.setCustomerID(PreferenceHandler.readInteger(activity, PreferenceHandler.CUSTOMER_ID, 0));
                    reorderParam.setUserID(PreferenceHandler.readInteger(activity, "USER_ID", 0));
                    reorderParam.setOrderID(cartID);
                    reorderParam.setAppendToSavedOrder(false);
                    reorderParam.setIsPlacedByRep(isRepUser);
                    reorderParam.setProducts(orderDetailAdapter.getSelectedProducts());
                    orderDetailInteractor.reOrder(activity, reorderParam, this);
                } else {
                    orderDetailView.noInternet();
                }
            } else {
                orderDetailView.showMessage(activity.getString(R.string.validate_reorder));
            }
        }
    }

    /**
     * Same request shape as on the cart screen: cart ID 0 with the stored user and customer IDs.
     */
    @Override
    public void getCartCount(boolean isRepUser) {
        if (CommonUtils.isOnline(activity)) {
            GetCartCountParam getCartCountParam = new GetCartCountParam();
            getCartCountParam.setUserID(PreferenceHandler.readInteger(activity, "USER_ID", 0));
            getCartCountParam.setCustomerID(PreferenceHandler.readInteger(activity, PreferenceHandler.CUSTOMER_ID, 0));
            getCartCountParam.setCartID(0);
            getCartCountParam.setIsRepUser(isRepUser);
            orderDetailInteractor.getCartCount(activity, getCartCountParam, this);
        } else {
            orderDetailView.noInternet();
        }
    }

    /**
     * Each successful load replaces the adapter, so reOrder reads selections only from the most
     * recent one.
     */
    @Override
    public void onSuccesfully(List<GetOrderDetailResponse.Result> orderListResult) {
        orderDetailView.hideProgress();
        orderDetailAdapter = new OrderDetailAdapter(orderDetailView, activity, orderListResult);
        orderDetailView.setAdapter(orderDetailAdapter);
    }

    /**
     * A load failure is shown as the empty-state message.
     */
    @Override
    public void onFail(String message) {
        orderDetailView.hideProgress();
        orderDetailView.setNoData(message);
    }

    @Override
    public void onPlaceOrderSuccessfully() {
        orderDetailView.hideProgress();
        orderDetailView.goNext();
    }

    @Override
    public void onPlaceOrderFail(String message) {
        orderDetailView.hideProgress();
        orderDetailView.showMessage(message);
    }

    /**
     * Progress is not touched, matching getCartCount, which never shows it.
     */
    @Override
    public void onCartCountSuccessfully(Integer cartCount) {
        orderDetailView.getCount(cartCount);
    }
}
