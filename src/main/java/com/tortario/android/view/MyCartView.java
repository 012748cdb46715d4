/*
 * Contract for the cart screen: loading and no-internet states, the cart list adapter with its
 * total and product names, updates to single lines by adapter position, address selection and
 * charges, comment deletion results, saving and placing orders, and error and empty-cart messages.
 */
package com.tortario.android.view;

import com.tortario.android.adapters.GetAllCartItemsListAdapter;
import com.tortario.android.model.GetCustomerAddressesResponse;
import com.tortario.android.model.GetTempCartItemsResponse;

import java.util.ArrayList;
import java.util.List;

public interface MyCartView {
    public void deleteItem(Integer id);
    /**
     * The cart total is a boxed Double, so it can be null and needs a check before unboxing.
     */
    public void getCartTotal(Double cartTotal);
    /**
     * Totals arrive as three separate boxed values: an Integer quantity and Float price and
     * volume, any of which can be null.
     */
    public void getCount(Integer orderQuantity, Float orderPrice, Float orderVolume);
    public void getData(GetTempCartItemsResponse.CartItem data);
    public void goDefaultPantryList();
    public void goNext();
    public void hideProgress();
    /**
     * Takes the same address result list type as showAddressDialog.
     */
    public void noCustomerAddress(List<GetCustomerAddressesResponse.Result> results);
    public void noInternet();
    public void noUserAddress();
    public void onCommentDeletedFail(String message);
    public void onCommentDeletedSuccessfully(String message);
    public void onUpdateCartValue();
    /**
     * Hands over the adapter together with its item list, the cart total and a list of product
     * names.
     */
    public void setAdapter(GetAllCartItemsListAdapter adapter, List<GetTempCartItemsResponse.CartItem> data, Double cartTotal, ArrayList<String> productName);
    public void setErrorMessage(String error);
    public void setNoData(String msg);
    /**
     * Identifies the line by an int position alongside the CartItem itself.
     */
    public void setValue(int position, GetTempCartItemsResponse.CartItem cartItem);
    public void showAddressDialog(List<GetCustomerAddressesResponse.Result> results);
    /**
     * Carries the line's unit id, price, adapter position and a boxed specialPrice flag that can
     * be null.
     */
    public void showCartQuantityPopUp(GetTempCartItemsResponse.CartItem cartItem, Integer unitId, Double price, int adapterPosition, Boolean specialPrice);
    /**
     * Receives an address id as a long, the same type CallBackAddressID.update passes.
     */
    public void showChargesMsgDiloag(long addressID);
    public void showDialogPlaceOrder(String message);
    public void showMessage(String Message);
    public void showProductCommentScreen(Integer mproductId, String mProductName, int id, GetTempCartItemsResponse.CartItem item);
    public void showProgress();
    public void showSaveOrderMessage(String message);
    /**
     * Takes a float quantity and a special flag, whereas updateCartQuantityValue takes an Integer
     * quantity and a boxed, nullable position.
     */
    public void updateCartProductItem(GetTempCartItemsResponse.CartItem item, float quantity, Integer unitID, Double cost, Boolean isSpecial, int position);
    public void updateCartQuantityValue(GetTempCartItemsResponse.CartItem item, Integer integer, Double cost, Integer position);
    /**
     * Receives a list of Doubles rather than a single value, unlike updateCartValueText, which
     * takes a String.
     */
    public void updateCartValue(ArrayList<Double> results);
    public void updateCartValueText(String cartvalue);
}
