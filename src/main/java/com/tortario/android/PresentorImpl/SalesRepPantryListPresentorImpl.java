/*
 * Fetches the number of items in a customer's cart for a sales rep's pantry list screen and hands
 * it to the view. getCartCount builds the request from the stored user id and the given customer
 * id, and passes it to the interactor with this object as the callback. The interactor then
 * reports through onCartCountSuccessfully, which forwards the count unchanged.
 */
package com.tortario.android.PresentorImpl;

import android.app.Activity;

import com.dormetec.R;
import com.tortario.android.interactor.SalesRepPantryListInteractor;
import com.tortario.android.interactorimpl.SalesRepPantryListInteractorImpl;
import com.tortario.android.model.GetCartCountParam;
import com.tortario.android.presentor.SalesRepPantryListPresentor;
import com.tortario.android.utils.CommonUtils;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.view.SalesRepPantryListView;

/**
 * @Description : This SalesRepPantryListPresentorImpl class contain
 * function regarding the cart count of the pantry list.
 */

public class SalesRepPantryListPresentorImpl implements SalesRepPantryListPresentor, SalesRepPantryListPresentor.OnCartCountCompleted {
    private SalesRepPantryListView mSalesRepPantryListView;
    private Activity mActivity;
    private SalesRepPantryListInteractor mSalesRepPantryListInteractor;

    public SalesRepPantryListPresentorImpl(SalesRepPantryListView pantryListView, Activity activity){
        this.mSalesRepPantryListView  = pantryListView;
        this.mActivity =  activity;
        //Initializing mSalesRepPantryListInteractor.
        mSalesRepPantryListInteractor = new SalesRepPantryListInteractorImpl();
    }

    @Override
    public void onCartCountSuccessfully(Integer cartCount) {
        // Only the count comes back here; this screen receives no cart value.
        mSalesRepPantryListView.getCount(cartCount);
    }

    @Override
    public void getCartCount(Integer repCustomerID) {
        // No progress indicator is shown for this request. When offline, the no-internet text
        // appears as an ordinary message instead of through a dedicated view method.
        if (CommonUtils.isOnline(mActivity)) {
            GetCartCountParam getCartCountParam = new GetCartCountParam();
            // Falls back to user id 0 when no USER_ID has been stored.
            getCartCountParam.setUserID(PreferenceHandler.readInteger(mActivity, "USER_ID", 0));
            getCartCountParam.setCustomerID(repCustomerID);
            getCartCountParam.setCartID(0);
            // Cart id 0 and a false saved-order flag are always sent, so the request never depends
            // on a stored cart.
            getCartCountParam.setIsSavedOrder(false);
            getCartCountParam.setIsRepUser(true);
            mSalesRepPantryListInteractor.getCartCount(mActivity, getCartCountParam, this);
        } else {
            mSalesRepPantryListView.showMessage(mActivity.getString(R.string.no_internet));
        }
    }
}
