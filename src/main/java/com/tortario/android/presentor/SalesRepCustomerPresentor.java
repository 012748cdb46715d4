/*
 * Declares paged searches for rep and child customers, feature lookups and a run-number request.
 * One OnComplete interface reports both list replies, failures and two signals without arguments.
 */
package com.tortario.android.presentor;

import com.tortario.android.model.ChildCustomerResponse;
import com.tortario.android.model.GetRepCustomerResponse;

public interface SalesRepCustomerPresentor {
    public void clearAdapter();
    public void getChildCustomer(String searchText, int pageSize, int pageIndex, int customerId);
    public void getCustomerFeature(Integer customerId);
    public void getCustomerFeatureForRep(Integer customerId);
    /**
     * Same parameter order as getChildCustomer: search text, page size, page index, customer id.
     */
    public void getRepCustomer(String searchText, int pageSize, int pageIndex, int customerId);
    public void getRunNumber(Integer customerId);

    public interface OnComplete {
        void goCustomerApp();
        void onChildCustomerSuccessfullyList(ChildCustomerResponse res);
        void onFail(String error);
        void onSuccessfullyList(GetRepCustomerResponse res);
        void runNumberGetApp();
    }
}
