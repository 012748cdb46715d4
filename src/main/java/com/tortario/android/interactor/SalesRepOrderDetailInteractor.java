/*
 * Declares a sales rep's order detail requests: the cart count, one order's lines, reordering and
 * setting a special price. Three callbacks come from SalesRepOrderDetailPresentor, but
 * addSpecialPrice uses SideViewListPresentor's.
 */
package com.tortario.android.interactor;

import android.app.Activity;

import com.tortario.android.model.AddSpecialPriceParam;
import com.tortario.android.model.GetCartCountParam;
import com.tortario.android.model.GetOrderDetailParam;
import com.tortario.android.model.ReorderParam;
import com.tortario.android.presentor.SalesRepOrderDetailPresentor;
import com.tortario.android.presentor.SideViewListPresentor;

public interface SalesRepOrderDetailInteractor {
    /**
     * Sharing SideViewListPresentor.OnAddSpecialPriceCompleted means
     * SideViewListInteractor.addSpecialPrice reports to the same handler type.
     */
    public void addSpecialPrice(Activity activity, AddSpecialPriceParam param, SideViewListPresentor.OnAddSpecialPriceCompleted completed);
    public void getCartCount(Activity activity, GetCartCountParam param, SalesRepOrderDetailPresentor.OnCartCountCompleted onCartCountCompleted);
    public void getOrderDetail(Activity activity, GetOrderDetailParam param, SalesRepOrderDetailPresentor.OnGetCartListItems onGetCartListItems);
    public void reOrder(Activity activity, ReorderParam param, SalesRepOrderDetailPresentor.OnOrderPlaceSuccessfully onGetCartListItems);
}
