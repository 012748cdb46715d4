/*
 * Declares only the cart count request for the sales rep pantry list, which answers through
 * SalesRepPantryListPresentor.OnCartCountCompleted.
 */
package com.tortario.android.interactor;

import android.app.Activity;

import com.tortario.android.model.GetCartCountParam;
import com.tortario.android.presentor.SalesRepPantryListPresentor;

public interface SalesRepPantryListInteractor {
    public void getCartCount(Activity activity, GetCartCountParam param, SalesRepPantryListPresentor.OnCartCountCompleted onCartCountCompleted);
}
