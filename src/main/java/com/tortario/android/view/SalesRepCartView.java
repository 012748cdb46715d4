/*
 * Callback contract for a sales-rep cart: the implementer receives the cart adapter with order
 * value and product names, count and value updates, margin, product comments, quantity popups and
 * item updates, address checks, and order placement and confirmation dialogs.
 */
package com.tortario.android.view;

import com.tortario.android.adapters.SalesRepCartAdapter;
import com.tortario.android.model.GetTempCartItemsResponse;

import java.util.ArrayList;

public interface SalesRepCartView {
    public void deleteItem(Integer cartItemID);
    public void getCount(Integer count, Double cartValue);
    public void getData(GetTempCartItemsResponse.CartItem cartItem);
    public void goNext();
    public void hideProgress();
    public void noAddressFound();
    public void noInternet();
    public void noUserAddress(Integer addressId);
    /**
     * Cart value can arrive three ways: a single Double here, a list of Doubles, or preformatted
     * text.
     */
    public void onUpdateCartValue(Double cartValue);
    public void setAdapter(SalesRepCartAdapter salesRepCartAdapter, Double orderValue, ArrayList<String> productName);
    public void setCartProductComment(Integer prodCommentID, String prodComment, int orderID, GetTempCartItemsResponse.CartItem cartItemData);
    public void setErrorMessage(String message);
    public void setNoData(String message);
    public void showCartQuantityPopUp(GetTempCartItemsResponse.CartItem item, Integer unitId, Double price, int adapterPosition, boolean isNoPantry, Boolean isSpecial);
    /**
     * Takes the address id as a primitive long, whereas noUserAddress takes an Integer.
     */
    public void showConfiramationDiloag(long addressID);
    public void showDialogPlaceOrder(String message);
    public void showMessage(String message);
    public void showOrderMargin(double orderMargin);
    public void showProgress();
    /**
     * Shares item, unit id, price and special flag with showCartQuantityPopUp, adds the float
     * quantity, and carries isPantry where that method carries isNoPantry.
     */
    public void updateCartProductItem(GetTempCartItemsResponse.CartItem item, float quantityText, Integer uomid, Double price, boolean isPantry, int index, Boolean isSpecial);
    public void updateCartValue(ArrayList<Double> cartValue);
    public void updateCartValueText(String cartValue);
}
