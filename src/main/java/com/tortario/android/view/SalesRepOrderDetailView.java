/*
 * Callback contract: implementers get a SalesRepOrderDetailAdapter, a count with a price, progress
 * toggles, messages, a no-connection signal and a signal to move on.
 */
package com.tortario.android.view;

import com.tortario.android.adapters.SalesRepOrderDetailAdapter;

public interface SalesRepOrderDetailView {
    public void getCount(Integer count, Double price);
    public void goNext();
    public void hideProgress();
    public void noInternet();
    public void setAdapter(SalesRepOrderDetailAdapter salesRepOrderDetailAdapter);
    public void showMessage(String message);
    public void showProgress();
}
