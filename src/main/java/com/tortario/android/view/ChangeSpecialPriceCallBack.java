/*
 * Two callbacks: one takes no arguments, and one carries product detail id, unit, price, code and
 * flags.
 */
package com.tortario.android.view;

public interface ChangeSpecialPriceCallBack {
    public void changeBackground();
    public void changePriceData(int productDetailId, int unitId, Double price, String productCode, Float quantityPerUnit, boolean isSpecial, boolean isInCart);
}
