/*
 * Callback contract: code holding an implementer can toggle progress, pass messages or an
 * empty-data message, hand over an OrderDetailAdapter, report a cart id, or signal no connection
 * or moving on.
 */
package com.tortario.android.view;

import com.tortario.android.adapters.OrderDetailAdapter;

public interface OrderDetailView {
    public void getCount(Integer cartId);
    public void goNext();
    public void hideProgress();
    public void noInternet();
    public void setAdapter(OrderDetailAdapter cartListAdapter);
    public void setNoData(String message);
    public void showMessage(String message);
    public void showProgress();
}
