/*
 * Two callbacks: clear the list, or search with a query and an all-products flag.
 */
package com.tortario.android.view;

public interface SearchProductCallBack {
    public void clearList();
    public void searchProduct(String mQuery, boolean isSearchAllProduct);
}
