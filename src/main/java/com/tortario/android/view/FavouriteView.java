/*
 * Contract for a favourites-list screen: it receives a count, the FavouriteListAdapter with its
 * GetFavouriteListResponse, a list selection by id and name, separate deletion success and failure
 * messages, and a duplicate message through samePantryExist.
 */
package com.tortario.android.view;

import com.tortario.android.adapters.FavouriteListAdapter;
import com.tortario.android.model.GetFavouriteListResponse;

public interface FavouriteView {
    public void getCount(Integer count);
    public void goNext();
    public void onFavListDeletedFail(String message);
    public void onFavListDeletedSuccessfully(String message);
    public void onSelectFavList(Integer pantryListId, String pantryListName);
    public void samePantryExist(String message);
    public void setAdapter(FavouriteListAdapter mFavouriteListAdapter, GetFavouriteListResponse result);
    public void showMessage(String message);
}
