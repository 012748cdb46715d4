/*
 * Three callbacks: apply with unit, new price, product id and quantity per unit; cancel; or
 * update.
 */
package com.tortario.android.view;

public interface UpdatePriceInfoCallBack {
    public void onApplyListener(Integer uom, Double newPrice, Integer productId, Float qtyperUnit);
    public void onCancelListener();
    public void onUpdateListener();
}
