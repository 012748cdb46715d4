/*
 * Declares the requests behind the favourite list screen: creating or updating a pantry list,
 * deleting a list, fetching all lists and reading the cart count. Each returns void and reports
 * through a FavouriteListPresentor callback.
 */
package com.tortario.android.interactor;

import android.app.Activity;

import com.tortario.android.model.AddUpdatePantryListParam;
import com.tortario.android.model.DeleteFavListParam;
import com.tortario.android.model.GetCartCountParam;
import com.tortario.android.model.GetFavouriteListParam;
import com.tortario.android.presentor.FavouriteListPresentor;

public interface FavouriteListInteractor {
    public void addUpdateFavourite(Activity activity, AddUpdatePantryListParam param, FavouriteListPresentor.OnComplete onComplete);
    public void deleteFavouriteList(Activity activity, DeleteFavListParam param, FavouriteListPresentor.OnDeleteFavCompleted onDeleteFavCompleted);
    /**
     * Shares the OnComplete callback type with addUpdateFavourite, so one handler object receives
     * both the fetched lists and the result of a save.
     */
    public void getAllLists(Activity activity, GetFavouriteListParam param, FavouriteListPresentor.OnComplete onComplete);
    public void getCartCount(Activity activity, GetCartCountParam param, FavouriteListPresentor.OnCartCountCompleted onCartCountCompleted);
}
