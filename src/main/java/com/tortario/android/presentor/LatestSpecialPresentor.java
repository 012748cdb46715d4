/*
 * Declares the specials requests: fetch the latest specials, count the cart, add a product to the
 * cart, and offer or pick a favourite list for a product.
 */
package com.tortario.android.presentor;

import com.tortario.android.model.GetFavouriteListResponse;
import com.tortario.android.model.LatestSpecialResponse;

import java.util.List;

public interface LatestSpecialPresentor {
    /**
     * qty is a float and price a boxed Double, while productId and unitId are primitives that
     * cannot be null.
     */
    public void addToCart(int productId, Double price, int unitId, float qty, boolean isRep);
    public void addToFavList(int productId);
    public void getCartCount(boolean isRepUser);
    public void getLatestSpecial(boolean isRepUser);
    public void onSelectFavList(long pantryId, Integer productId);

    public interface OnCartCountCompleted {
        void onCartCountSuccessfully(Integer count);
    }

    public interface OnCompleteProductSuccessfully {
        void onAddProductFail(String s);
        void onFail(String message);
        void onSuccessfullyAdded();
        /**
         * Returns the productId along with the lists, so the caller can pass it to onSelectFavList
         * together with the chosen list's id.
         */
        void onSuccessfullyGetList(List<GetFavouriteListResponse.Result> list, Integer productId);
        void onSuccessfullyGetListFail(String message);
        void productAddedFavSuccesfully();
    }

    public interface OnGetLatestSpecialResponse {
        void getLatestSpecialFail(String message);
        void getLatestSpecialSuccessfully(LatestSpecialResponse.Result result);
    }
}
