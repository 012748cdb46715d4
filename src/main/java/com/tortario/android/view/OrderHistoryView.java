/*
 * Callback contract: implementers receive a GetOrderHistoryAdapter, progress toggles, error and
 * plain messages, a no-connection signal, and a cart id with its order number to open.
 */
package com.tortario.android.view;

import com.tortario.android.adapters.GetOrderHistoryAdapter;

public interface OrderHistoryView {
    public void errorMessage(String message);
    public void goDetail(Integer cartId, String orderNumber);
    public void hideProgress();
    public void noInterent();
    public void setAdapter(GetOrderHistoryAdapter adapter);
    public void showMessage(String message);
    public void showProgress();
}
