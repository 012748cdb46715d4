/*
 * Callback contract covering list clearing, order deletion, visibility of details, search with a
 * tag flag, and passing a cart id, count, margin or refreshed price.
 */
package com.tortario.android.view;

import com.tortario.android.model.AllFeaturesResponse;

public interface SalesRepPantryListCallBack {
    public void clearList();
    public void deleteOrder();
    public void hideDetails(boolean isVisible);
    public void removeSelectItemBackground();
    public void searchProduct(String query, boolean isFromTag);
    public void sendCardId(int cartId);
    public void sendCountValue(Integer mCartQuantity);
    /**
     * Eleven values for a price info dialog arrive in one call, including an AllFeaturesResponse
     * and a nullable Boolean.
     */
    public void sendDataPriceInfoDialog(Double mCostValue, Float mOnHand, String mProductName, Integer mScrollPosition, int mPriceCode, Float mAverageCost, boolean isTagVisible, String mMarginValue, Float mRetailValue, AllFeaturesResponse mMenuPantry, Boolean mGeneralLedger);
    public void sendMarginValue(double mMargin);
    public void setUpdatedPrice();
}
