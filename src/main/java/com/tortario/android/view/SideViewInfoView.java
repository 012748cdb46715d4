/*
 * Callback contract covering background and price change signals, count and price updates, a cart
 * id, price info data, order margin, progress toggles, missing customer address, and messages.
 */
package com.tortario.android.view;

import com.tortario.android.model.AllFeaturesResponse;

public interface SideViewInfoView {
    public void changeBackgroundColor();
    public void changeItemAvailBackgroundChange();
    public void changeProductPrice();
    public void getCount(Integer count, Double price);
    public void goNext();
    public void hideProgress();
    public void noCustomerAddress(String message);
    public void onChangeBackgroundColor();
    public void onChangeColorListerner();
    public void sendCartId(int cartId);
    /**
     * Eleven values for price info arrive in one call, including tax figures, stock item number,
     * delivery fee and a nullable Boolean last.
     */
    public void sendDataPriceInfo(Double price, Float taxPrice, String stock_item_no, Integer Quantity, int position, Float TotalTaxPrice, boolean flag, String uom, Float delivery_fee, AllFeaturesResponse allFeaturesResponse, Boolean isBottle);
    public void setErrorMessage(String message);
    public void showDeleteSavedMessage(String message);
    public void showMessage(String message);
    public void showOrderMargin(double margin);
    public void showProgress();
}
