/*
 * Declares the operations behind a sales rep's product-list screen: adding to the cart and reading
 * the cart count, order margin, paged product search and pantry listing, filters, pantry creation
 * or copying, pantry sort order and favourites. Most of these take a customer id. Results come
 * back asynchronously through four nested callback interfaces, each with its own success and
 * failure methods, so callers implement the interfaces that match the calls they make.
 */
package com.tortario.android.presentor;

import com.tortario.android.model.FilterResponse;
import com.tortario.android.model.GetFavouriteListResponse;
import com.tortario.android.model.GetProductListResponse;
import com.tortario.android.model.GetRepCustomerPantryResponse;
import com.tortario.android.model.GetTempCartItemsResponse;

import java.util.ArrayList;
import java.util.List;

public interface SalesRepProductListPresentor {

    public void calculateCartValueText(ArrayList<Double> dueValues);

    public void addToCart(Integer productId, float quantity, Integer uomid, Double price, Integer customerID, boolean isNoPantry, Boolean isSpecialPrice, Boolean isGstApplicable);

    public void getOrderMargin(int customerId);

    public void getCartCount(Integer customerId);

    /**
     * The two validate overloads both take a pantry name. This one adds only an ownership flag,
     * while the other adds a customer, a pantry list id and a copy flag.
     */
    public void validate(String pantryName, boolean isCreatedByRepUser);
    public  void validate(String pantryName, Integer customerId, int pantryListId, boolean isCopyList);

    public interface OnComplete{
         void  onSuccess(GetProductListResponse response);
         void  onFail(String message);
        void  onSuccessfullyList(GetRepCustomerPantryResponse response);
        void  onSuccessfullyGetList(List<GetFavouriteListResponse.Result> favItemList, Integer total);
        void  onSuccessfullyGetListFail(String message);
        void  onSuccessfullyAdded(Integer customerId);
        void  onAddProductFail(String message);
        void  onPantryFail(String message);
        void  onFailMessage(String message);
        void  productAddedFavSuccesfully();
        void  onSearchProductFail(String message);
        void  onSuccess();
        void  onFilterSuccess(List<FilterResponse.Result> productFilter);
        void  onFilterFail();
    }

    public interface OnCartCountCompleted{
        void  onCartCountSuccessfully(Integer count, Double totalAmount);

    }

    /**
     * pageSize and pageIndex select one page of results, in the same way as in
     * getProductPantryList below.
     */
    public void  getSearchProductList(Integer customerId, String searchText, int pageSize, int pageIndex);

    public  void  getProductPantryList(Integer pantryId, String searchText, int pageSize, int pageIndex, Integer filterId, Integer customerId);

    public interface OnGetCartListItems{
        void  onSuccesfully(List<GetTempCartItemsResponse.CartItem> cartItemList, Double totalAmount);
        void onFail(String message);
    }

    public void getFilters();

    public  void  getCustomerPantryList(Integer customerId);

    /**
     * Takes the product ids as an array together with the id of the pantry list they belong to.
     * The result is reported through OnSetPantryItemsSortOrder.
     */
    public void setPantryListSorting(Integer[] productId, int pantryListID);

    public void addToFavList(int masterProductId, Integer customerId);

    /**
     * Callback for a pantry reorder request, with one message string for success and one for
     * failure.
     */
    public interface OnSetPantryItemsSortOrder{
        void onPantrySortingSuccess(String message);
        void onPantrySortingFail(String message);
    }
}
