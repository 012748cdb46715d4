/*
 * Drives the favourites screen, where a customer's lists (pantry lists in the request objects) are
 * created, listed and deleted, and the cart count is shown. Every request method checks
 * connectivity first. When online, it builds a parameter object, mostly from the stored customer
 * id, and calls the interactor with itself as the callback; when offline, it shows the no-internet
 * message. Callbacks map one-to-one onto view methods: creation success calls goNext,
 * onFailMessage goes to samePantryExist, fetched lists become a FavouriteListAdapter, and deletion
 * has its own success and failure paths.
 */
package com.tortario.android.PresentorImpl;

import android.app.Activity;

import com.dormetec.R;
import com.tortario.android.adapters.FavouriteListAdapter;
import com.tortario.android.interactor.FavouriteListInteractor;
import com.tortario.android.interactorimpl.FavouriteListInteractorImpl;
import com.tortario.android.model.AddUpdatePantryListParam;
import com.tortario.android.model.DeleteFavListParam;
import com.tortario.android.model.GetCartCountParam;
import com.tortario.android.model.GetFavouriteListParam;
import com.tortario.android.model.GetFavouriteListResponse;
import com.tortario.android.presentor.FavouriteListPresentor;
import com.tortario.android.utils.CommonUtils;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.view.FavouriteView;

public class FavouriteListPresentorImpl implements FavouriteListPresentor, FavouriteListPresentor.OnComplete, FavouriteListPresentor.OnDeleteFavCompleted, FavouriteListPresentor.OnCartCountCompleted {
    private Activity activity;
    private FavouriteListInteractor favouriteListInteractor;
    private FavouriteView favouriteView;

    public FavouriteListPresentorImpl(Activity activity, FavouriteView favouriteView) {
        this.activity = activity;
        this.favouriteView = favouriteView;
        this.favouriteListInteractor = new FavouriteListInteractorImpl();
    }

    /**
     * Sends list id 0 and isCopy false together with the given name and the rep-user flag; the
     * name is passed as given, without trimming.
     */
    @Override
    public void validate(String listName, boolean isRepUser) {
        if (CommonUtils.isOnline(this.activity)) {
            AddUpdatePantryListParam addUpdatePantryListParam = new AddUpdatePantryListParam();
            addUpdatePantryListParam.setCustomerID(PreferenceHandler.readInteger(this.activity, PreferenceHandler.CUSTOMER_ID, 0));
            addUpdatePantryListParam.setIsCopy(false);
            addUpdatePantryListParam.setPantryListName(listName);
            addUpdatePantryListParam.setPantryListID(0);
            addUpdatePantryListParam.setIsCreatedByRepUser(isRepUser);
            this.favouriteListInteractor.addUpdateFavourite(this.activity, addUpdatePantryListParam, this);
            return;
        }
        this.favouriteView.showMessage(this.activity.getString(R.string.no_internet));
    }

    @Override
    public void getFavouriteLists() {
        if (CommonUtils.isOnline(this.activity)) {
            GetFavouriteListParam getFavouriteListParam = new GetFavouriteListParam();
            getFavouriteListParam.setCustomerID(PreferenceHandler.readInteger(this.activity, PreferenceHandler.CUSTOMER_ID, 0));
            this.favouriteListInteractor.getAllLists(this.activity, getFavouriteListParam, this);
            return;
        }
        this.favouriteView.showMessage(this.activity.getString(R.string.no_internet));
    }

    @Override
    public void onSuccess() {
        this.favouriteView.goNext();
    }

    /**
     * General failures become a plain message here, while onFailMessage below routes its text to
     * samePantryExist instead.
     */
    @Override
    public void onFail(String message) {
        this.favouriteView.showMessage(message);
    }

    @Override
    public void onFailMessage(String failMessage) {
        this.favouriteView.samePantryExist(failMessage);
    }

    @Override
    public void onSuccessfullyGetList(GetFavouriteListResponse data) {
        // The view gets both the adapter, built from data.getResult(), and the whole response
        // object.
        this.favouriteView.setAdapter(new FavouriteListAdapter(this.activity, data.getResult(), this.favouriteView), data);
    }

    @Override
    public void getCartCount(boolean isRepUser) {
        if (CommonUtils.isOnline(this.activity)) {
            GetCartCountParam getCartCountParam = new GetCartCountParam();
            // The user id uses the literal key "USER_ID"; cart id 0 and saved-order false are
            // fixed, and only the rep-user flag comes from the caller.
            getCartCountParam.setUserID(PreferenceHandler.readInteger(this.activity, "USER_ID", 0));
            getCartCountParam.setCustomerID(PreferenceHandler.readInteger(this.activity, PreferenceHandler.CUSTOMER_ID, 0));
            getCartCountParam.setCartID(0);
            getCartCountParam.setIsSavedOrder(false);
            getCartCountParam.setIsRepUser(isRepUser);
            this.favouriteListInteractor.getCartCount(this.activity, getCartCountParam, this);
            return;
        }
        this.favouriteView.showMessage(this.activity.getString(R.string.no_internet));
    }

    @Override
    public void deleteFav(Integer pantryId) {
        if (CommonUtils.isOnline(this.activity)) {
            DeleteFavListParam deleteFavListParam = new DeleteFavListParam();
            // Deletion needs only the list id; no customer id is added.
            deleteFavListParam.setPantryListID(pantryId);
            this.favouriteListInteractor.deleteFavouriteList(this.activity, deleteFavListParam, this);
            return;
        }
        this.favouriteView.showMessage(this.activity.getString(R.string.no_internet));
    }

    @Override
    public void onCartCountSuccessfully(Integer count, Double totalCost) {
        // The total cost is dropped; only the count reaches the view.
        this.favouriteView.getCount(count);
    }

    @Override
    public void onDeleteFavListSuccessfully(String message) {
        // Delete outcomes use their own view methods, separate from the general showMessage path.
        this.favouriteView.onFavListDeletedSuccessfully(message);
    }

    @Override
    public void onDeleteFavListFail(String message) {
        this.favouriteView.onFavListDeletedFail(message);
    }
}
