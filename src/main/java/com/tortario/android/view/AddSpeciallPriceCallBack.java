package com.tortario.android.view;

public interface AddSpeciallPriceCallBack {
    public void changePriceProduct(int unitId, int productId, Double price, Float quantityPerUnit, boolean isSpecial, boolean isInCart);
}
