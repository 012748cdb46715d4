/*
 * Declares the single product search for the sales rep search screen, from a GetProductListParam
 * to SalesRepSearchProductPresentor.OnComplete.
 */
package com.tortario.android.interactor;

import android.app.Activity;

import com.tortario.android.model.GetProductListParam;
import com.tortario.android.presentor.SalesRepSearchProductPresentor;

public interface SalesRepSearchProductInteractor {
    public void getProducts(Activity activity, GetProductListParam getProductListParam, SalesRepSearchProductPresentor.OnComplete onComplete);
}
