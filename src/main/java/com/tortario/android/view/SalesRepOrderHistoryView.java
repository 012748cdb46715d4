/*
 * Callback contract: implementers get a SalesRepOrderHistoryAdapter, progress toggles, error
 * messages, a no-connection signal, and a cart id with order number to open.
 */
package com.tortario.android.view;

import com.tortario.android.adapters.SalesRepOrderHistoryAdapter;

public interface SalesRepOrderHistoryView {
    public void errorMessage(String message);
    public void goDetail(Integer cartId, String orderNumber);
    public void hideProgress();
    public void noInterent();
    public void setAdapter(SalesRepOrderHistoryAdapter salesRepOrderHistoryAdapter);
    public void showProgress();
}
