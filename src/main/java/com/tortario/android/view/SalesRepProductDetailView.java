/*
 * Callback contract for a product detail: implementers get the detail Result, an image URL, a cart
 * count with its value, a special-price change signal, an add-success count, progress toggles, and
 * messages.
 */
package com.tortario.android.view;

import com.tortario.android.model.GetProductDetailResponse;

public interface SalesRepProductDetailView {
    public void changeSpecialPrice();
    public void getCount(Integer cartCount, Double cartValue);
    public void hideProgress();
    public void noInternet();
    public void productAddedSuccessfully(Integer cartCount);
    public void setProductDetailData(GetProductDetailResponse.Result products);
    public void setSelectedProductImage(String imageUrl);
    public void showMessage(String message);
    public void showProductDetailFailMessage(String message);
    public void showProgress();
}
