/*
 * Declares the sales rep's customer lookups: rep customers, child customers, and three feature
 * queries that each take a GetCustomerFeature. All five methods share
 * SalesRepCustomerPresentor.OnComplete, so one callback type receives every result.
 */
package com.tortario.android.interactor;

import android.app.Activity;

import com.tortario.android.model.GetCustomerFeature;
import com.tortario.android.model.GetRepCustomerParam;
import com.tortario.android.presentor.SalesRepCustomerPresentor;

public interface SalesRepCustomerInteractor {
    public void getChildCustomer(Activity activity, GetRepCustomerParam param, SalesRepCustomerPresentor.OnComplete onComplete);
    public void getCustomerFeature(Activity activity, GetCustomerFeature getCustomerFeatureParam, SalesRepCustomerPresentor.OnComplete onComplete);
    public void getCustomerFeatureForRep(Activity activity, GetCustomerFeature getCustomerFeatureParam, SalesRepCustomerPresentor.OnComplete onComplete);
    public void getRepCustomer(Activity activity, GetRepCustomerParam param, SalesRepCustomerPresentor.OnComplete onComplete);
    /**
     * Names its Activity mActivity; the parameter types and their order match the other feature
     * calls.
     */
    public void getRunNumberFeature(Activity mActivity, GetCustomerFeature feature, SalesRepCustomerPresentor.OnComplete onComplete);
}
