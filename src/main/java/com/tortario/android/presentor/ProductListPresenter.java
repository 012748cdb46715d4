/*
 * Declares the product list requests: paged loads of products and pantry lists, filters, cart and
 * favourite additions, amending and deleting a saved order, enquiries, list sorting and list
 * validation. OnComplete gathers most outcomes, while the other five nested interfaces each report
 * one kind of request.
 */
package com.tortario.android.presentor;

import com.tortario.android.model.FilterResponse;
import com.tortario.android.model.GetFavouriteListResponse;
import com.tortario.android.model.GetProductListResponse;

import java.util.List;

public interface ProductListPresenter {
    public void addToCart(Integer productId, float quantity, Integer unitId, Double price, boolean isOrderPlacedByRep, boolean isSpecialPrice);
    public void addToFavList(Integer productId);
    public void amendSavedOrder(Integer mOrderId, boolean isOrderPlacedByRep);
    public void clearAdapter();
    /**
     * Takes the list position as well as the ids; OnComplete.onDeleteItemFromFavPantry hands that
     * position back.
     */
    public void deleteItemFromFavPantry(int pantryListID, Integer pantryItemID, int position);
    public void deleteSavedOrder(Integer savedOrderId);
    public void getCartCount(boolean isRepUser);
    public void getFilters();
    /**
     * Pages by pageIndex and pageSize and narrows by searchText and subCategoryId; pageSize is a
     * boxed Integer, unlike pageIndex.
     */
    public void getProductList(Integer mainCategoryId, int pageIndex, Integer pageSize, String searchText, int subCategoryId, boolean isRepUser, boolean showProgress);
    /**
     * Uses pageCount instead of a page index, beside pageSize; both are primitive ints here.
     */
    public void getProductPantryList(int filterId, Integer pantryListId, boolean isRepUser, int pageCount, int pageSize, String searchText);
    public void onSelectFavList(long pantryListID, Integer productId);
    public void sendItemEnquiry(String mComment, Integer mProductID);
    /**
     * Takes an Integer array and an Integer, the same shapes as the ProductID array and
     * PantryListID of the sort-order body.
     */
    public void setPantryListSorting(Integer[] pantryListIDs, Integer inclusionList);
    /**
     * Two overloads: the second also takes a pantry id, so a call with only a name and a flag
     * resolves to this one.
     */
    public void validate(String listName, boolean isCreatedByRepUser);
    public void validate(String pantryList, int pantryId, boolean isCreatedByRepUser);

    public interface OnAmendSavedOrderSuccessfully {
        void onAmendSavedOrderFail(String errorMessage);
        void onAmendSavedOrderSuccessfully();
    }

    public interface OnCartCountCompleted {
        void onCartCountSuccessfully(Integer cartCount);
    }

    /**
     * onFail, onFailMessage and onFailed are separate failure paths, so an implementer must handle
     * each of them.
     */
    public interface OnComplete {
        void noPantryExist(String message);
        void noProduct();
        void onAddProductFail(String message);
        void onDeleteItemFromFavPantry(int position);
        void onFail(String message);
        void onFailMessage(String message);
        void onFailed(String message);
        void onFilterFail();
        void onFilterSuccess(List<FilterResponse.Result> filterResult);
        void onPantryCopySuccessfully();
        void onSuccess(GetProductListResponse response, boolean isRepUser);
        void onSuccessfullyAdded();
        void onSuccessfullyGetList(List<GetFavouriteListResponse.Result> results, Integer productId);
        void onSuccessfullyGetListFail(String message);
        void productAddedFavSuccesfully();
        void productAddedSuccessfully();
    }

    public interface OnDeleteSavedOrderCompleted {
        void onDeleteSavedOrderFail(String errorMessage);
        void onDeleteSavedOrderSuccess(String successMessage);
    }

    public interface OnSendEnquiryCompleted {
        void onSendEnquiryFail(String message);
        void onSendEnquirySuccess(String s);
    }

    public interface OnSetPantryItemsSortOrder {
        void onPantrySortingFail(String sortingFailError);
        void onPantrySortingSuccess(String sortingMessage);
    }
}
