/*
 * Contract for a customer-list screen: it covers progress show and hide, paging through
 * incrementPage, searching and clearing, adapters for sales-rep and child customer lists, and
 * navigation to account, app or pantry screens.
 */
package com.tortario.android.view;

import com.tortario.android.adapters.ChildCustomerAdapter;
import com.tortario.android.adapters.SalesRepCustomerAdapter;
import com.tortario.android.model.ChildCustomerResponse;
import com.tortario.android.model.GetRepCustomerResponse;

public interface CustomerView {
    public void clearSearchCustomerList();
    public void goAccountScreen(Integer customerId);
    /**
     * parentCustomerId is a boxed Integer and can be null.
     */
    public void goCustomerApp(Integer parentCustomerId, String customerName);
    public void goCustomerPantry();
    /**
     * Unlike goCustomerPantry and goSalesRepPantry, this one is given the selected
     * GetRepCustomerResponse.Customer entry.
     */
    public void goDefaultPantry(GetRepCustomerResponse.Customer customerItem);
    public void goSalesRepPantry();
    public void hideProgress();
    public void incrementPage();
    public void searchCustomerList(String searchTxt);
    /**
     * Receives the adapter together with the whole response, not just its list.
     */
    public void setAdapter(SalesRepCustomerAdapter salesRepCustomerAdapter, GetRepCustomerResponse mList);
    public void setChildAdapter(ChildCustomerAdapter childCustomerAdapter, ChildCustomerResponse mList);
    public void showMessage(String message);
    public void showProgress();
}
