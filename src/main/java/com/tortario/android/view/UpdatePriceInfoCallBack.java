package com.tortario.android.view;

public interface UpdatePriceInfoCallBack {
    public void onApplyListener(Integer uom, Double newPrice, Integer priceId, Float qtyperUnit);
    public void onCancelListener();
    public void onUpdateListener();
}
