/*
 * Contract for a latest-specials screen: progress toggles, a count, the specials Result to
 * display, messages, and separate success and failure signals for adding a product and for
 * favourites-list operations.
 */
package com.tortario.android.view;

import com.tortario.android.model.LatestSpecialResponse;

public interface LatestSpecialView {
    public void getCount(Integer count);
    public void hideProgress();
    public void productAddedFavListSuccessfully();
    public void productAddedSuccessfully();
    public void selectProduct(String message);
    public void showAddProductFail(String message);
    public void showGetFavListFail(String message);
    public void showLatestSpecialResult(LatestSpecialResponse.Result result);
    public void showMessage(String message);
    public void showProgress();
}
