/*
 * One callback carrying product and unit ids, a price, the quantity per unit, and the isSpecial
 * and isInCart flags.
 */
package com.tortario.android.view;

public interface AddSpeciallPriceCallBack {
    public void changePriceProduct(int productId, int unitId, Double price, Float quantityPerUnit, boolean isSpecial, boolean isInCart);
}
