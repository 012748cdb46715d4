/*
 * Callback contract for a sales-rep product list: implementers receive customer pantry, product
 * and filter adapters with their responses, paging, cart and favourite-list outcomes, price info
 * dialogs, quantity popups, margin, and cart value updates.
 */
package com.tortario.android.view;

import com.tortario.android.adapters.SalesRepCustomerPantryAdapter;
import com.tortario.android.adapters.SalesRepFilterAdapter;
import com.tortario.android.adapters.SalesRepProductListAdapter;
import com.tortario.android.model.AllFeaturesResponse;
import com.tortario.android.model.FilterResponse;
import com.tortario.android.model.GetProductListResponse;
import com.tortario.android.model.GetRepCustomerPantryResponse;

import java.util.ArrayList;
import java.util.List;

public interface SalesRepProductListView {
    public void addPantrySuccessFully();
    /**
     * Eleven arguments: product, id, quantity, unit id, price, position, a pantry flag, nullable
     * special and GST flags, the unit name, and a buy-in flag.
     */
    public void addToCart(GetProductListResponse.Product mProduct, Integer productId, float previousQty, Integer uomId, Double price, int position, boolean isSelectPantry, Boolean isSpecial, Boolean isGST, String uomName, boolean isBuyInProduct);
    public void addToFavList(GetProductListResponse.Product mProduct, int position);
    public void close();
    public void getCount(Integer mCartCout, Double mTotalCount);
    public void hideProgress();
    public void incrementPage();
    public void noFilter();
    public void onSearchProductFail(String message);
    public void onSelectProduct(Integer mSelectedProductId);
    public void productAddedFavListSuccessfully();
    public void productAddedSuccessfully(Integer cartId);
    public void refreshAfterDelete();
    public void refreshSelectedPantry();
    public void removeSelectedItemBackground();
    public void samePantryExist(String message);
    public void selectFilter(Integer mFilterId, int position);
    public void selectProduct(String message);
    /**
     * Price dialog data arrives as one eleven-argument call, with a nullable GST flag last.
     */
    public void sendDataPriceInfoDialog(Double price, Float quantity, String uom, Integer uomId, int position, Float stockQty, String symbol, Float value, boolean IsSpecial, AllFeaturesResponse mAllFeaturesResponse, Boolean isGst);
    /**
     * Customer pantry and product results have separate adapter setters, each paired with its
     * response.
     */
    public void setAdapter(SalesRepCustomerPantryAdapter mSalesRepCustomerPantryAdapter, GetRepCustomerPantryResponse mList);
    public void setFilterAdapter(SalesRepFilterAdapter filterAdapter, List<FilterResponse.Result> result);
    /**
     * Takes the pantry id as a primitive int, where ProductListView's version takes an Integer.
     */
    public void setPantryListSorting(Integer[] mIdList, int pantyID);
    public void setProductAdapter(SalesRepProductListAdapter mSalesRepProductListAdapter, GetProductListResponse getProductListResponse);
    public void setUpdatedPrice();
    public void showAddProductFail(String message);
    public void showGetFavListFail(String message);
    public void showMessage(String message);
    public void showOrderMargin(double margin);
    public void showPantryMessage(String message);
    public void showProgress();
    /**
     * The last six parameters match addToCart's in order and type; before them there is no
     * quantity, uomId is a primitive int placed before productId, and two positions are passed.
     */
    public void showQuantityPopUP(GetProductListResponse.Product mProduct, int position, int uomId, Integer productId, int adapterPosition, Double price, boolean isSelectPantry, Boolean isOnSpecial, Boolean isGST, String uomName, boolean isBuyInProduct);
    /**
     * Cart value can arrive as a list of Doubles or as ready-made text.
     */
    public void updateCartValue(ArrayList<Double> mPriceList);
    public void updateCartValueText(String cartValue);
}
