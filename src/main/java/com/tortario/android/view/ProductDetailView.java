/*
 * Callback contract for showing one product: implementers get the detail Result, an image URL to
 * select and a cart count. Adding to the cart, adding to the favourite list and sending an enquiry
 * each report through their own methods, and failures carry a message. Progress, no-connection and
 * general messages have separate methods.
 */
package com.tortario.android.view;

import com.tortario.android.model.GetProductDetailResponse;

public interface ProductDetailView {
    public void changeSpecialPrice();
    public void getCount(Integer count);
    public void hideProgress();
    public void noInternet();
    public void productAddedFavListSuccessfully();
    public void productAddedSuccessfully();
    public void selectProduct(String msg);
    public void setProductDetailData(GetProductDetailResponse.Result result);
    public void setSelectedProductImage(String imageUrl);
    public void showAddProductFail(String message);
    public void showGetFavListFail(String message);
    public void showMessage(String message);
    public void showProductDetailFailMessage(String message);
    public void showProgress();
    public void showSendItemEnquiryMessage(String message);
}
