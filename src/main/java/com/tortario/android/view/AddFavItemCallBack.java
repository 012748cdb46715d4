/*
 * One callback receiving a favourites adapter, a row position, a product id and the open Dialog.
 */
package com.tortario.android.view;

import android.app.Dialog;

import com.tortario.android.adapters.AllFavouriteListAdapter;

public interface AddFavItemCallBack {
    public void addItemCart(AllFavouriteListAdapter adapter, int position, Integer productId, Dialog dialog);
}
