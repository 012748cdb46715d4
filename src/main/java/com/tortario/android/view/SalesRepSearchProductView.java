/*
 * Callback contract: implementers get a SalesRepSearchProductAdapter with its response, a search
 * string, paging, clearing, progress toggles, and messages.
 */
package com.tortario.android.view;

import com.tortario.android.adapters.SalesRepSearchProductAdapter;
import com.tortario.android.model.GetProductListResponse;

public interface SalesRepSearchProductView {
    public void clearSearchProduct();
    public void hideProgress();
    public void incrementPage();
    public void searchProductList(String searchProduct);
    public void setAdapter(SalesRepSearchProductAdapter adapter, GetProductListResponse response);
    public void showMessage(String message);
    public void showProgress();
}
