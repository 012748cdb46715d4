/*
 * Declares the favourite-list requests: delete by pantry id, count the cart, fetch the lists and
 * validate a new list name. Three nested interfaces report the count with its total cost, the
 * outcomes of fetching and validating lists, and the outcome of a deletion.
 */
package com.tortario.android.presentor;

import com.tortario.android.model.GetFavouriteListResponse;

public interface FavouriteListPresentor {
    public void deleteFav(Integer pantryId);
    public void getCartCount(boolean isRepUser);
    public void getFavouriteLists();
    public void validate(String listName, boolean isRepUser);

    public interface OnCartCountCompleted {
        void onCartCountSuccessfully(Integer count, Double totalCost);
    }

    public interface OnComplete {
        void onFail(String message);
        void onFailMessage(String failMessage);
        void onSuccess();
        void onSuccessfullyGetList(GetFavouriteListResponse data);
    }

    public interface OnDeleteFavCompleted {
        void onDeleteFavListFail(String message);
        void onDeleteFavListSuccessfully(String message);
    }
}
