/*
 * Declares the requests behind the side list view: cart lines and count, the customer address,
 * saved comments, special prices, deleting a saved order and warehouse availability. Each returns
 * void and reports through its own SideViewListPresentor callback type, so each result is handled
 * separately.
 */
package com.tortario.android.interactor;

import android.app.Activity;

import com.tortario.android.model.AddSpecialPriceParam;
import com.tortario.android.model.DeleteSavedOrderParam;
import com.tortario.android.model.GetCartCountParam;
import com.tortario.android.model.GetCustomerAddressRepParam;
import com.tortario.android.model.GetTempCartItemsParam;
import com.tortario.android.model.GetWareHouseItemAvailParam;
import com.tortario.android.model.SalesRepAddCommentsParam;
import com.tortario.android.presentor.SideViewListPresentor;

public interface SideViewListInteractor {
    /**
     * Takes an array of SalesRepAddCommentsParam, so several comments travel in one request and a
     * single callback answers for all of them.
     */
    public void addCustomerComment(Activity activity, SalesRepAddCommentsParam[] salesRepAddCommentsParam, SideViewListPresentor.OnAddCommentCompleted onAddCommentCompleted);
    public void addSpecialPrice(Activity activity, AddSpecialPriceParam addSpecialPriceParam, SideViewListPresentor.OnAddSpecialPriceCompleted onAddSpecialPriceCompleted);
    public void deleteSavedOrder(Activity activity, DeleteSavedOrderParam deleteSavedOrderParam, SideViewListPresentor.OnDeleteSavedOrderCompleted onDeleteSavedOrderCompleted);
    public void getAddress(Activity activity, GetCustomerAddressRepParam getCustomerAddressRepParam, SideViewListPresentor.OnAddressCompleted onAddressCompleted);
    public void getCartCount(Activity activity, GetCartCountParam getCartCountParam, SideViewListPresentor.OnCartCountCompleted onCartCountCompleted);
    public void getTempCartItems(Activity activity, GetTempCartItemsParam getTempCartItemsParam, SideViewListPresentor.OnGetCartListItems onGetCartListItems);
    /**
     * The callback type is SideViewListPresentor.onCompleted, written with a lower-case o.
     */
    public void getWareHouseProductList(Activity activity, GetWareHouseItemAvailParam getWareHouseItemAvailParam, SideViewListPresentor.onCompleted onCompleted);
}
