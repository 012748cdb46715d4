/*
 * Presents the latest-specials screen and its product actions: loading specials, adding a product
 * to the cart, adding it to a favourite list and showing the cart count. Each server call goes
 * through one interactor with this object as the callback, and each is skipped with the
 * no-internet message when offline. Adding to favourites takes two steps. First, addToFavList
 * fetches the customer's lists with the product id carried along, and onSuccessfullyGetList shows
 * a dialog to pick one. Then the pick reaches onSelectFavList, which sends the add request.
 * Progress is shown only when that list fetch starts but is hidden by several callbacks.
 */
package com.tortario.android.PresentorImpl;

import android.app.Activity;
import android.app.Dialog;

import com.dormetec.R;
import com.tortario.android.adapters.AllFavouriteListAdapter;
import com.tortario.android.interactor.LatestSpecialInteractor;
import com.tortario.android.interactorimpl.LatestSpecialInteractorImpl;
import com.tortario.android.model.AddProductToCartParam;
import com.tortario.android.model.AddProductToFavParam;
import com.tortario.android.model.GetCartCountParam;
import com.tortario.android.model.GetFavouriteListParam;
import com.tortario.android.model.GetFavouriteListResponse;
import com.tortario.android.model.LatestSpecialParam;
import com.tortario.android.model.LatestSpecialResponse;
import com.tortario.android.presentor.LatestSpecialPresentor;
import com.tortario.android.utils.CommonUtils;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.view.AddFavItemCallBack;
import com.tortario.android.view.LatestSpecialView;

import java.util.List;

public class LatestSpecialPresentorImpl implements LatestSpecialPresentor, LatestSpecialPresentor.OnGetLatestSpecialResponse, LatestSpecialPresentor.OnCompleteProductSuccessfully, LatestSpecialPresentor.OnCartCountCompleted {
    Activity activity;
    LatestSpecialInteractor latestSpecialInteractor;
    LatestSpecialView latestSpecialView;

    public LatestSpecialPresentorImpl(Activity activity, LatestSpecialView latestSpecialView) {
        this.activity = activity;
        this.latestSpecialView = latestSpecialView;
        this.latestSpecialInteractor = new LatestSpecialInteractorImpl();
    }

    /**
     * Requests the first page of 10 special items for the stored customer, with every category,
     * filter and search field left at 0 or empty.
     */
    @Override
    public void getLatestSpecial(boolean isRepUser) {
        if (CommonUtils.isOnline(this.activity)) {
            LatestSpecialParam latestSpecialParam = new LatestSpecialParam();
            latestSpecialParam.setCustomerID(PreferenceHandler.readInteger(this.activity, PreferenceHandler.CUSTOMER_ID, 0));
            latestSpecialParam.setFilterID(0);
            latestSpecialParam.setIsSpecial(true);
            latestSpecialParam.setMainCategoryID(0);
            latestSpecialParam.setPageIndex(0);
            latestSpecialParam.setPageSize(10);
            latestSpecialParam.setSearchtext("");
            latestSpecialParam.setSubCategoryID(0);
            latestSpecialParam.setIsRepUser(isRepUser);
            this.latestSpecialInteractor.latestSpecial(this.activity, latestSpecialParam, this);
            return;
        }
        this.latestSpecialView.showMessage(this.activity.getString(R.string.no_internet));
    }

    @Override
    public void getLatestSpecialSuccessfully(LatestSpecialResponse.Result result) {
        // This presenter hides progress here but does not show it for this request.
        this.latestSpecialView.hideProgress();
        this.latestSpecialView.showLatestSpecialResult(result);
    }

    @Override
    public void getLatestSpecialFail(String message) {
        // Only the progress indicator is cleared; the message is not passed to the view.
        this.latestSpecialView.hideProgress();
    }

    @Override
    public void onSuccessfullyAdded() {
        this.latestSpecialView.productAddedSuccessfully();
    }

    /**
     * Cart, cart item and rep-user ids are sent as 0, and run number and comment as empty strings;
     * product, price, unit, quantity and the rep flag come from the caller.
     */
    @Override
    public void addToCart(int productId, Double price, int unitId, float qty, boolean isRep) {
        if (CommonUtils.isOnline(this.activity)) {
            AddProductToCartParam addProductToCartParam = new AddProductToCartParam();
            addProductToCartParam.setCustomerID(PreferenceHandler.readInteger(this.activity, PreferenceHandler.CUSTOMER_ID, 0));
            addProductToCartParam.setCartID(0);
            addProductToCartParam.setRepUserID(0);
            addProductToCartParam.setIsOrderPlpacedByRep(isRep);
            addProductToCartParam.setRunNo("");
            addProductToCartParam.setCommentLine("");
            // CartItem is an inner class, so its instance is created through the enclosing
            // parameter object.
            AddProductToCartParam.CartItem cartItem = addProductToCartParam.new CartItem();
            cartItem.setProductID(productId);
            cartItem.setIsNoPantry(false);
            cartItem.setIsSpecialPrice(false);
            // The unit id is set to 0 and then overwritten by the caller's unitId, so the passed
            // value is what is sent.
            cartItem.setUnitId(0);
            cartItem.setUnitId(unitId);
            cartItem.setPrice(price);
            cartItem.setCartID(0);
            cartItem.setCartItemID(0);
            cartItem.setQuantity(qty);
            addProductToCartParam.setCartItem(cartItem);
            this.latestSpecialInteractor.addProductToCart(this.activity, addProductToCartParam, this);
            return;
        }
        this.latestSpecialView.showMessage(this.activity.getString(R.string.no_internet));
    }

    @Override
    public void addToFavList(int productId) {
        if (CommonUtils.isOnline(this.activity)) {
            getFavourriteList(productId);
            return;
        }
        this.latestSpecialView.showMessage(this.activity.getString(R.string.no_internet));
    }

    /**
     * Shows progress before fetching the lists and passes the product id to the interactor so it
     * is available again in onSuccessfullyGetList.
     */
    private void getFavourriteList(int productId) {
        this.latestSpecialView.showProgress();
        GetFavouriteListParam getFavouriteListParam = new GetFavouriteListParam();
        getFavouriteListParam.setCustomerID(PreferenceHandler.readInteger(this.activity, PreferenceHandler.CUSTOMER_ID, 0));
        this.latestSpecialInteractor.getAllLists(this.activity, getFavouriteListParam, this, productId);
    }

    @Override
    public void onSuccessfullyGetList(List<GetFavouriteListResponse.Result> list, Integer productId) {
        this.latestSpecialView.hideProgress();
        // The dialog callback turns the chosen position into a list id with adapter.getItemId and
        // dismisses the dialog only on a pick; a negative position leaves it open and shows the
        // select-list prompt through selectProduct.
        CommonUtils.showAddToFavListLatestDialog(this.activity, new AllFavouriteListAdapter(this.activity, list), productId, null, null, new AddFavItemCallBack() {
            @Override
            public void addItemCart(AllFavouriteListAdapter adapter, int position, Integer productId, Dialog dialog) {
                if (position >= 0) {
                    // Inside the anonymous callback, plain this is the callback itself, so the
                    // presenter is reached through LatestSpecialPresentorImpl.this.
                    LatestSpecialPresentorImpl.this.onSelectFavList(adapter.getItemId(position), productId);
                    dialog.dismiss();
                } else {
                    LatestSpecialPresentorImpl.this.onAddProductFailMsg(LatestSpecialPresentorImpl.this.activity.getString(R.string.select_fav_list));
                }
            }
        });
    }

    @Override
    public void onSuccessfullyGetListFail(String message) {
        this.latestSpecialView.showGetFavListFail(message);
    }

    @Override
    public void onSelectFavList(long pantryId, Integer productId) {
        if (CommonUtils.isOnline(this.activity)) {
            AddProductToFavParam addProductToFavParam = new AddProductToFavParam();
            // getItemId yields a long, hence the long parameter; the cast to int keeps only the
            // low 32 bits of larger values.
            addProductToFavParam.setPantryListID((int) pantryId);
            // Price and quantity are sent as 0; only the list and product ids carry data.
            addProductToFavParam.setPrice(0);
            addProductToFavParam.setProductID(productId);
            addProductToFavParam.setQuantity(0);
            this.latestSpecialInteractor.addProductToFavList(this.activity, addProductToFavParam, this);
            return;
        }
        this.latestSpecialView.showMessage(this.activity.getString(R.string.no_internet));
    }

    @Override
    public void productAddedFavSuccesfully() {
        this.latestSpecialView.productAddedFavListSuccessfully();
    }

    private void onAddProductFailMsg(String message) {
        this.latestSpecialView.selectProduct(message);
    }

    @Override
    public void onFail(String message) {
        // Unlike onAddProductFail, this path also hides progress.
        this.latestSpecialView.hideProgress();
        this.latestSpecialView.showAddProductFail(message);
    }

    @Override
    public void onAddProductFail(String s) {
        this.latestSpecialView.showAddProductFail(s);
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
            this.latestSpecialInteractor.getCartCount(this.activity, getCartCountParam, this);
            return;
        }
        this.latestSpecialView.showMessage(this.activity.getString(R.string.no_internet));
    }

    @Override
    public void onCartCountSuccessfully(Integer count) {
        // Only the count arrives here; this callback has no cost argument.
        this.latestSpecialView.getCount(count);
    }
}
