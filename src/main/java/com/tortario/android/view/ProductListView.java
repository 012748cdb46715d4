/*
 * Callback contract for a product list, with one method per outcome the implementer handles:
 * product and filter adapters, paging, cart and favourite-list additions, pantry messages and
 * sorting, saved-order amendment, item enquiries, and the quantity, buy-in and date popups.
 */
package com.tortario.android.view;

import com.tortario.android.adapters.FilterAdapter;
import com.tortario.android.adapters.ProductsAdapter;
import com.tortario.android.model.GetProductListResponse;

public interface ProductListView {
    /**
     * Carries everything needed to add one line: the product, its id, quantity, unit id, price,
     * list position, a nullable special-price flag and the unit name.
     */
    public void addToCart(GetProductListResponse.Product product, Integer productId, float quantity, Integer unitId, Double price, int position, Boolean specialPrice, String selectedUomName);
    public void addToFavList(GetProductListResponse.Product product, int position);
    public void amendOrderFail(String message);
    public void amendSavedOrder();
    public void close();
    /**
     * Passes the removal message together with the product id and the list position.
     */
    public void deleteItemFromFavPantry(Integer productId, String favRemoveMessage, int position);
    public void getCount(Integer cartCount);
    public void goToCartScreen();
    public void hideProgress();
    public void incrementPage();
    public void noFilter();
    public void noPantryExist(String message);
    public void noProduct();
    public void noSearchedProductFound();
    public void onDeleteSucces(int position);
    public void onFailed(String failedMessage);
    public void onSelectProduct(Integer productId);
    public void productAddedFavListSuccessfully();
    public void productAddedSuccessfully();
    public void samePantryExist(String showMessage);
    public void searchedProductFound();
    public void selectFilter(Integer brandId, int position);
    public void selectProduct(String selectedId);
    public void sendItemEnquiry(String trim, Integer productId);
    public void setAdapter(ProductsAdapter adapter, GetProductListResponse response);
    public void setFilterAdapter(FilterAdapter filterAdapter);
    public void setPantryListSorting(Integer[] pos, Integer progress);
    public void setValue(int position, GetProductListResponse.Product lstProducts);
    public void showAddProductFail(String showMessage);
    /**
     * Takes the same eight arguments as addToCart, in the same order.
     */
    public void showBuyInPopUp(GetProductListResponse.Product product, Integer productId, float quantityValue, Integer unitID, Double price, int position, Boolean specialPrice, String selectedUomName);
    /**
     * Matches addToCart's list up to position, then inserts a manual-entry flag before the
     * special-price flag and adds a buy-in flag last.
     */
    public void showDatePicker(GetProductListResponse.Product lstProducts, Integer productId, float quantity, Integer unitID, Double price, int position, boolean isFromManualEntryQuatity, Boolean isSPLPrice, String uomName, boolean isFromBuyIn);
    public void showDeleteSavedMessage(String message);
    public void showErrorMessage(String errorMsg);
    public void showFavPantryMessage();
    public void showGetFavListFail(String couldNotGetThePantryListPleaseTryAgainLater);
    public void showMessage(String message);
    public void showProgress();
    /**
     * Ordering differs from addToCart: an extra index precedes unitID, unitID comes before
     * productId, price follows position, and there is no quantity.
     */
    public void showQuantityPopUP(GetProductListResponse.Product product, int index, Integer unitID, Integer productId, int position, Double price, Boolean specialPrice, String uomName, boolean isFromBuyIn);
    public void showSendItemEnquiryMessage(String transMessage);
}
