/*
 * Connects the product list screen (ProductListView) to GetProductListInteractor. Each request
 * method first checks connectivity with CommonUtils.isOnline, and when offline it only shows the
 * no-internet message. When online it fills a param object with a customer ID from preferences and
 * passes this presenter to the interactor as the callback. The callbacks then update the view and
 * the adapters built here. productsAdapter is created on the first page and appended to on later
 * pages. Adding to a favourite list takes two trips: fetch the lists and show a picker dialog,
 * then onSelectFavList sends the chosen list ID.
 */
package com.tortario.android.PresentorImpl;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.dormetec.R;
import com.tortario.android.activities.HomeActivity;
import com.tortario.android.adapters.AllFavouriteListAdapter;
import com.tortario.android.adapters.FilterAdapter;
import com.tortario.android.adapters.ProductsAdapter;
import com.tortario.android.interactor.GetProductListInteractor;
import com.tortario.android.interactorimpl.FavouriteListInteractorImpl;
import com.tortario.android.interactorimpl.GetProductListInteractorImpl;
import com.tortario.android.interfaces.OnStartDragListener;
import com.tortario.android.model.AddProductToCartParam;
import com.tortario.android.model.AddProductToFavParam;
import com.tortario.android.model.AddUpdatePantryListParam;
import com.tortario.android.model.DeleteItemFromPantryParam;
import com.tortario.android.model.DeleteSavedOrderParam;
import com.tortario.android.model.FilterResponse;
import com.tortario.android.model.GetCartCountParam;
import com.tortario.android.model.GetDefaultPantryListModel;
import com.tortario.android.model.GetFavouriteListParam;
import com.tortario.android.model.GetFavouriteListResponse;
import com.tortario.android.model.GetProductListParam;
import com.tortario.android.model.GetProductListResponse;
import com.tortario.android.model.ReorderParam;
import com.tortario.android.model.SendItemEnquiryParam;
import com.tortario.android.model.SetPantryItemsSortOrderParams;
import com.tortario.android.presentor.FavouriteListPresentor;
import com.tortario.android.presentor.ProductListPresenter;
import com.tortario.android.utils.CommonUtils;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.view.AddFavItemCallBack;
import com.tortario.android.view.ProductListView;

import java.util.List;

/**
 * Implements several callback interfaces so the same instance can be handed as the listener to
 * every interactor call below.
 */
public class ProductListPresentorImpl implements ProductListPresenter, ProductListPresenter.OnComplete,
        ProductListPresenter.OnCartCountCompleted, ProductListPresenter.OnSetPantryItemsSortOrder,
        ProductListPresenter.OnDeleteSavedOrderCompleted,
        ProductListPresenter.OnSendEnquiryCompleted,
        ProductListPresenter.OnAmendSavedOrderSuccessfully,
        FavouriteListPresentor.OnComplete {

    private Activity activity;
    private ProductsAdapter productsAdapter;
    private FilterAdapter filterAdapter;
    private ProductListView productListView;
    private ItemTouchHelper mItemTouchHelper;
    private OnStartDragListener mOnStartDragListener;
    /**
     * Shared with filterAdapter, so count changes made here appear after notifyDataSetChanged; it
     * is assigned in the same callback as filterAdapter, so a non-null filterAdapter means this
     * list is set.
     */
    private List<FilterResponse.Result> filterResult;
    private GetProductListInteractor getProductListInteractor;
    /**
     * Set by getFavourriteList so the no-argument onSuccess can run addToFavList again for the
     * same product.
     */
    private Integer mProductId = 0;
    /**
     * Passed unchanged into every ProductsAdapter this presenter builds.
     */
    private int favId;
    /**
     * When true, addToFavList skips the list picker and adds straight to pantry list ID 0.
     */
    private boolean isFromAddItemToDefaultPantry;
    private RecyclerView mRecyclerView;
    /**
     * Chooses between the SALES_REP_CUSTOMER_ID and CUSTOMER_ID preferences wherever a customer ID
     * is sent.
     */
    private boolean isSalesRep;

    /**
     * The interactor is created once per presenter; the other collaborators come from the caller
     * and are kept for the presenter's lifetime.
     */
    public ProductListPresentorImpl(Activity activity, ItemTouchHelper mItemTouchHelper, RecyclerView mRecyclerView, boolean isFromAddItemToDefaultPantry, ProductListView productListView, OnStartDragListener mOnStartDragListener, int favId, boolean isSalesRep) {
        this.activity = activity;
        this.productListView = productListView;
        this.isSalesRep = isSalesRep;
        this.isFromAddItemToDefaultPantry = isFromAddItemToDefaultPantry;
        this.mItemTouchHelper = mItemTouchHelper;
        this.mRecyclerView = mRecyclerView;
        this.mOnStartDragListener = mOnStartDragListener;
        this.getProductListInteractor = new GetProductListInteractorImpl();
        this.favId = favId;
    }


    @Override
    public void getProductList(Integer mainCategoryId, int pageIndex, Integer pageSize, String searchText, int subCategoryId, boolean isRepUser, boolean showProgress) {
        if (CommonUtils.isOnline(activity)) {
            GetProductListParam mGetProductListParam = new GetProductListParam();
            // Starts from the stored customer ID; for a sales rep it is replaced by HomeActivity's
            // customer profile, so in that case the activity must be a HomeActivity or the cast
            // throws ClassCastException.
            int cutomerID = PreferenceHandler.readInteger(activity, PreferenceHandler.CUSTOMER_ID, 0);

            if (isSalesRep) {
                cutomerID = ((HomeActivity) activity).getCustomerProfile().getCustomerID();
            }

            mGetProductListParam.setCustomerID(cutomerID);

            mGetProductListParam.setMainCategoryID(mainCategoryId);

            // Plain listing: no filter ID and no specials, unlike the pantry request, which takes
            // a filter ID.
            mGetProductListParam.setFilterID(0);
            mGetProductListParam.setIsSpecial(false);

            mGetProductListParam.setPageIndex(pageIndex);
            mGetProductListParam.setSearchtext(searchText);
            mGetProductListParam.setPageSize(pageSize);
            mGetProductListParam.setSubCategoryID(subCategoryId);
            mGetProductListParam.setIsRepUser(isRepUser);
            // The list customer ID is sent with the same value as the customer ID.
            mGetProductListParam.setListCustomerId(cutomerID);
            // showProgress is forwarded so the interactor decides whether a spinner appears;
            // results come back through onSuccess or onFail.
            getProductListInteractor.getProducts(activity, mGetProductListParam, this, showProgress);
        } else
            productListView.showMessage(activity.getString(R.string.no_internet));
    }

    /**
     * Handles a page of products: the view's page counter is advanced first so the next scroll
     * request asks for the following page.
     */
    @Override
    public void onSuccess(GetProductListResponse response, boolean isRepUser) {

        productListView.incrementPage();
        // A new adapter is built when none exists (first page, or after clearAdapter) or when it
        // holds no items (after noProduct cleared it); otherwise the page is appended to the
        // existing one.
        if (productsAdapter == null) {
            productsAdapter = new ProductsAdapter(activity, mRecyclerView, response.getResult().getProducts(), productListView, mOnStartDragListener,
                    favId, isRepUser);
            productListView.setAdapter(productsAdapter, response);
        } else if (productsAdapter.getItemCount() == 0) {
            productsAdapter = new ProductsAdapter(activity, mRecyclerView, response.getResult().getProducts(), productListView, mOnStartDragListener,
                    favId, isRepUser);
            productListView.setAdapter(productsAdapter, response);
        } else {
            // Only the append path hides progress, after a 500 ms delay on a separate thread; the
            // rebuild paths leave that to setAdapter's handling in the view.
            productsAdapter.addItem(response.getResult().getProducts());

            /*
             * This is just for make loading visible for some time
             */
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    productListView.hideProgress();
                }
            }).start();
        }

        // Writes the total result count onto the currently selected filter and marks it visible,
        // e.g. a total of 42 makes the selected filter show 42.
        if (filterAdapter != null && response.getResult( ) != null) {
            filterResult.get(filterAdapter.getSelectedView()).setCount(response.getResult().getTotalResults());
            filterResult.get(filterAdapter.getSelectedView()).setShowing(true);
            filterAdapter.notifyDataSetChanged();
        }

        productListView.searchedProductFound();
    }


    /**
     * Retries the favourite-list flow for the product stored in mProductId, so the picker is
     * fetched again with the current lists.
     */
    @Override
    public void onSuccess() {
        addToFavList(mProductId);
    }

    @Override
    public void onFail(String message) {
        productListView.showMessage(message);
    }

    /**
     * When offline, the view is also told there are no filters so it can hide the filter UI.
     */
    @Override
    public void getFilters() {
        if (CommonUtils.isOnline(activity)) {
            getProductListInteractor.getFilter(activity, this);
        } else {
            productListView.showMessage(activity.getString(R.string.no_internet));
            productListView.noFilter();
        }
    }

    @Override
    public void onFilterSuccess(List<FilterResponse.Result> filterResult) {
        this.filterResult = filterResult;
        // The first filter is preselected, so an empty filter list would throw
        // IndexOutOfBoundsException here.
        this.filterResult.get(0).setSelected(true);
        // The adapter receives the same list instance kept in filterResult, which is what lets
        // onSuccess and noProduct change its counts.
        filterAdapter = new FilterAdapter(activity, this.filterResult, productListView);
        productListView.setFilterAdapter(filterAdapter);
    }

    @Override
    public void onFilterFail() {

    }

    @Override
    public void onSuccessfullyAdded() {
        productListView.productAddedSuccessfully( );
    }


    /**
     * Validates online state, then quantity, before building a single-item cart request; a
     * quantity of 0 or -1 shows the non-zero validation error and nothing is sent.
     */
    @Override
    public void addToCart(Integer productId, float quantity, Integer unitId, Double price, boolean isOrderPlacedByRep, boolean isSpecialPrice) {
        if (CommonUtils.isOnline(activity)) {
            if (quantity > 0) {

                AddProductToCartParam addProductToCartParam = new AddProductToCartParam();
                // The customer ID comes from preferences here, not from HomeActivity's profile as
                // in getProductList.
                addProductToCartParam.setCustomerID(isSalesRep ? PreferenceHandler.readInteger(activity, PreferenceHandler.SALES_REP_CUSTOMER_ID, 0) : PreferenceHandler.readInteger(activity, PreferenceHandler.CUSTOMER_ID, 0));
                addProductToCartParam.setCartID(0);
                addProductToCartParam.setRepUserID(0);
                addProductToCartParam.setIsOrderPlpacedByRep(isOrderPlacedByRep);
                addProductToCartParam.setRunNo("");
                addProductToCartParam.setCommentLine("");

                AddProductToCartParam.CartItem cartItem = addProductToCartParam.new CartItem();
                cartItem.setProductID(productId);
                cartItem.setIsNoPantry(false);
                cartItem.setIsSpecialPrice(isSpecialPrice);
                cartItem.setUnitId(0);
                cartItem.setQuantity(quantity);
                cartItem.setUnitId(unitId);
                cartItem.setPrice(price);
                cartItem.setCartID(0);
                cartItem.setCartItemID(0);

                addProductToCartParam.setCartItem(cartItem);
                getProductListInteractor.addProductToCart(activity, addProductToCartParam, this);
            } else
                productListView.showErrorMessage(activity.getString(R.string.quantity_validation_non_zero));
        } else
            productListView.showMessage(activity.getString(R.string.no_internet));

    }

    /**
     * Requests the items of one pantry list through the interactor's overload that takes a
     * GetDefaultPantryListModel, with sorting left empty and showAll off.
     */
    @Override
    public void getProductPantryList(int filterId, Integer pantryListId, boolean isRepUser, int pageCount, int pageSize, String searchText) {
        if (CommonUtils.isOnline(activity)) {
            GetDefaultPantryListModel pantryParams = new GetDefaultPantryListModel();
            pantryParams.setPageIndex(pageCount);
            pantryParams.setPageSize(pageSize);
            pantryParams.setPantryListID(pantryListId);
            pantryParams.setSortBy("");
            pantryParams.setFilterID(filterId);
            pantryParams.setShowAll(false);
            pantryParams.setIsRepUser(isRepUser);
            pantryParams.setSearchtext(searchText);
            pantryParams.setCustomerID(isSalesRep ? PreferenceHandler.readInteger(activity, PreferenceHandler.SALES_REP_CUSTOMER_ID, 0) : PreferenceHandler.readInteger(activity, PreferenceHandler.CUSTOMER_ID, 0));
            getProductListInteractor.getProducts(activity, pantryParams, this);
        } else
            productListView.showMessage(activity.getString(R.string.no_internet));

    }

    @Override
    public void addToFavList(Integer productId) {
        /*
          In case product is adding to default pantry, we dont call getFavourrite list, directly add to Favriouite list
         */
        if (isFromAddItemToDefaultPantry) {
            onSelectFavList(0, productId);
        } else if (CommonUtils.isOnline(activity)) {
            // Progress stays on until onSuccessfullyGetList hides it after the lists arrive.
            productListView.showProgress();
            getFavourriteList(productId);
        } else {
            productListView.showMessage(activity.getString(R.string.no_internet));
        }
    }

    /**
     * Clears adapter data instead of dropping the adapter, so the next onSuccess hits the
     * empty-adapter branch and rebuilds it; the selected filter's count is reset to 0.
     */
    @Override
    public void noProduct() {
        if (productsAdapter != null) {
            productsAdapter.clearData();
            productsAdapter.notifyDataSetChanged();
        }

        if (filterAdapter != null) {
            filterResult.get(filterAdapter.getSelectedView()).setCount(0);
            filterAdapter.notifyDataSetChanged();
        }
        productListView.noProduct();
        productListView.noSearchedProductFound();
    }

    /**
     * Second step of the favourite flow: hides the progress shown by addToFavList and opens a
     * picker dialog backed by the fetched lists.
     */
    @Override
    public void onSuccessfullyGetList(final List<GetFavouriteListResponse.Result> results, Integer productId) {
        productListView.hideProgress();
        AllFavouriteListAdapter adapter = new AllFavouriteListAdapter(activity, results);
        CommonUtils.showAddToFavListLatestDialog(activity, adapter, productId, productListView, null, new AddFavItemCallBack() {
            @Override
            public void addItemCart(AllFavouriteListAdapter adapter, int position, Integer productId, Dialog dialog) {
                // A negative position means nothing was picked, so the dialog stays open and a
                // prompt is shown; a valid pick uses the adapter's item ID as the pantry list ID.
                if (position >= 0) {
                    onSelectFavList(adapter.getItemId(position), productId);
                    dialog.dismiss();
                } else {
                    onAddProductFailMsg(activity.getString(R.string.select_fav_list));
                }
            }
        });
    }

    @Override
    public void onSuccessfullyGetListFail(String message) {
        productListView.showGetFavListFail(message);
    }

    private void onAddProductFailMsg(String message) {
        productListView.selectProduct(message);
    }


    /**
     * Sends the add-to-list request with price and quantity 0; the long list ID is cast to int, so
     * values beyond int range are truncated.
     */
    @Override
    public void onSelectFavList(long pantryListID, Integer productId) {
        if (CommonUtils.isOnline(activity)) {
            productListView.showProgress();
            AddProductToFavParam addProductToFavParam = new AddProductToFavParam();
            addProductToFavParam.setPantryListID((int) pantryListID);
            addProductToFavParam.setCustomerID(isSalesRep ? PreferenceHandler.readInteger(activity, PreferenceHandler.SALES_REP_CUSTOMER_ID, 0) : PreferenceHandler.readInteger(activity, PreferenceHandler.CUSTOMER_ID, 0));
            addProductToFavParam.setPrice(0);
            addProductToFavParam.setProductID(productId);
            addProductToFavParam.setQuantity(0);
            getProductListInteractor.addProductToFavList(activity, addProductToFavParam, this);
        } else
            productListView.showMessage(activity.getString(R.string.no_internet));

    }

    @Override
    public void productAddedSuccessfully() {
        productListView.productAddedSuccessfully( );
    }

    @Override
    public void productAddedFavSuccesfully() {
        productListView.productAddedFavListSuccessfully();
    }

    /**
     * This method is called when we copy default list to  pantry
     *
     * @param pantryList is pantry name
     */
    @Override
    public void validate(String pantryList, int pantryId, boolean isCreatedByRepUser) {
        // Copies an existing pantry list under a new name: isCopy is true and the source pantry ID
        // is sent; the outcome arrives in onPantryCopySuccessfully or onFailMessage.
        if (CommonUtils.isOnline(activity)) {

            productListView.showProgress();
            AddUpdatePantryListParam addUpdatePantryListParam = new AddUpdatePantryListParam();
            addUpdatePantryListParam.setCustomerID(isSalesRep ? PreferenceHandler.readInteger(activity, PreferenceHandler.SALES_REP_CUSTOMER_ID, 0) : PreferenceHandler.readInteger(activity, PreferenceHandler.CUSTOMER_ID, 0));
            addUpdatePantryListParam.setIsCopy(true);
            addUpdatePantryListParam.setPantryListName(pantryList);
            addUpdatePantryListParam.setPantryListID(pantryId);
            addUpdatePantryListParam.setIsCreatedByRepUser(isCreatedByRepUser);

            getProductListInteractor.addUpdateFavourite(activity, addUpdatePantryListParam, this);
        } else
            productListView.showMessage(activity.getString(R.string.no_internet));
    }

    /**
     * Just clear the data and make productAdapter null
     */
    @Override
    public void clearAdapter() {
        // The next onSuccess then builds a fresh adapter and calls setAdapter again instead of
        // appending.
        productsAdapter = null;
    }

    @Override
    public void onPantryCopySuccessfully() {
        productListView.hideProgress();
        productListView.showFavPantryMessage();
    }

    @Override
    public void onFailMessage(String message) {
        productListView.samePantryExist(message);
    }

    /**
     * Delete the item from default pantry list
     */
    @Override
    public void deleteItemFromFavPantry(int pantryListID, Integer pantryItemID, int position) {
        if (CommonUtils.isOnline(activity)) {
            productListView.showProgress();
            DeleteItemFromPantryParam deleteItemFromPantryParam = new DeleteItemFromPantryParam();
            deleteItemFromPantryParam.setPantryListID(pantryListID);
            deleteItemFromPantryParam.setPantryItemID(pantryItemID);
            // The row position travels through the interactor and comes back in
            // onDeleteItemFromFavPantry, so the view knows which row to remove.
            getProductListInteractor.deleteItemFromFavPantry(activity, deleteItemFromPantryParam, this, position);
        } else
            productListView.showMessage(activity.getString(R.string.no_internet));
    }

    @Override
    public void onAddProductFail(String message) {
        productListView.showAddProductFail(message);
    }


    @Override
    public void noPantryExist(String message) {
        productListView.noPantryExist(message);
    }

    @Override
    public void onFailed(String message) {
        productListView.onFailed(message);
    }

    @Override
    public void onDeleteItemFromFavPantry(int position) {
        productListView.hideProgress();
        productListView.onDeleteSucces(position);
    }

    /**
     * This method gets the cart count
     */
    @Override
    public void getCartCount(boolean isRepUser) {
        if (CommonUtils.isOnline(activity)) {
            GetCartCountParam getCartCountParam = new GetCartCountParam();
            // The user ID is read with the literal key "USER_ID", not a PreferenceHandler
            // constant.
            getCartCountParam.setUserID(PreferenceHandler.readInteger(activity, "USER_ID", 0));
            getCartCountParam.setCustomerID(isSalesRep ? PreferenceHandler.readInteger(activity, PreferenceHandler.SALES_REP_CUSTOMER_ID, 0) : PreferenceHandler.readInteger(activity, PreferenceHandler.CUSTOMER_ID, 0));
            getCartCountParam.setCartID(0);
            getCartCountParam.setIsSavedOrder(false);
            getCartCountParam.setIsRepUser(isRepUser);
            getProductListInteractor.getCartCount(activity, getCartCountParam, this);
        } else
            productListView.showMessage(activity.getString(R.string.no_internet));
    }

    /**
     * This method is used for setting pantry list sorting
     *
     * @param pantryListIDs is sorting array
     */
    @Override
    public void setPantryListSorting(Integer[] pantryListIDs, Integer inclusionList) {
        if (CommonUtils.isOnline(activity)) {
            productListView.showProgress();
            SetPantryItemsSortOrderParams setPantryItemsSortOrderParams = new SetPantryItemsSortOrderParams();
            // The array order is the new display order of product IDs, and the second argument is
            // the pantry list they belong to.
            setPantryItemsSortOrderParams.setProductID(pantryListIDs);
            setPantryItemsSortOrderParams.setPantryListID(inclusionList);
            getProductListInteractor.setPantryItemsSortOrder(activity, setPantryItemsSortOrderParams, this);
        } else
            productListView.showMessage(activity.getString(R.string.no_internet));
    }

    @Override
    public void onCartCountSuccessfully(Integer cartCount) {
        productListView.getCount(cartCount);
    }

    /**
     * Both sorting outcomes only hide progress; the server message is not shown.
     */
    @Override
    public void onPantrySortingSuccess(String sortingMessage) {
        productListView.hideProgress();
    }

    @Override
    public void onPantrySortingFail(String sortingFailError) {
        productListView.hideProgress();
    }

    /**
     * Call interactor method for delete Saved order method
     */

    @Override
    public void deleteSavedOrder(Integer savedOrderId) {
        if (CommonUtils.isOnline(activity)) {
            productListView.showProgress();
            DeleteSavedOrderParam mDeleteSavedOrderParam = new DeleteSavedOrderParam();
            mDeleteSavedOrderParam.setOrderID(savedOrderId);
            getProductListInteractor.deleteSavedOrder(activity, mDeleteSavedOrderParam, this);
        } else
            productListView.showMessage(activity.getString(R.string.no_internet));
    }

    @Override
    public void onDeleteSavedOrderSuccess(String successMessage) {
        productListView.hideProgress();
        productListView.showDeleteSavedMessage(successMessage);
    }

    @Override
    public void onDeleteSavedOrderFail(String errorMessage) {
        productListView.hideProgress();
        productListView.showDeleteSavedMessage(errorMessage);
    }

    /**
     * Call interactor method for Send Enquiry
     */

    @Override
    public void sendItemEnquiry(String mComment, Integer mProductID) {
        if (CommonUtils.isOnline(activity)) {
            productListView.showProgress();
            SendItemEnquiryParam mSendItemEnquiryParam = new SendItemEnquiryParam();
            mSendItemEnquiryParam.setComment(mComment);
            mSendItemEnquiryParam.setProductID(mProductID);
            getProductListInteractor.sendItemEnquiy(activity, mSendItemEnquiryParam, this);
        } else
            productListView.showMessage(activity.getString(R.string.no_internet));
    }

    @Override
    public void onSendEnquirySuccess(String sendEnquiryMessage) {
        productListView.hideProgress();
        productListView.showSendItemEnquiryMessage(sendEnquiryMessage);
    }

    @Override
    public void onSendEnquiryFail(String errorMessage) {
        productListView.showErrorMessage(errorMessage);
    }

    /**
     * call intrractor method for amend saved order
     */
    @Override
    public void amendSavedOrder(Integer mOrderId, boolean isOrderPlacedByRep) {
        if (CommonUtils.isOnline(activity)) {
            productListView.showProgress();
            ReorderParam mReorderParam = new ReorderParam();
            mReorderParam.setCustomerID(isSalesRep ? PreferenceHandler.readInteger(activity, PreferenceHandler.SALES_REP_CUSTOMER_ID, 0) : PreferenceHandler.readInteger(activity, PreferenceHandler.CUSTOMER_ID, 0));
            mReorderParam.setUserID(PreferenceHandler.readInteger(activity, "USER_ID", 0));
            mReorderParam.setOrderID(mOrderId);
            // The order's items are appended to the saved order, and on success the view moves to
            // the cart screen.
            mReorderParam.setAppendToSavedOrder(true);
            mReorderParam.setIsPlacedByRep(isOrderPlacedByRep);

            getProductListInteractor.amendSavedOrder(activity, mReorderParam, this);
        } else
            productListView.showMessage(activity.getString(R.string.no_internet));
    }

    @Override
    public void onAmendSavedOrderSuccessfully() {
        productListView.hideProgress();
        productListView.goToCartScreen();
    }

    @Override
    public void onAmendSavedOrderFail(String errorMessage) {
        productListView.hideProgress();
        productListView.amendOrderFail(errorMessage);
    }

    /**
     * Get Favourite list from API
     */
    private void getFavourriteList(Integer productId) {
        // Stores the product for a later retry in onSuccess; the product ID is also passed through
        // the interactor and returned in onSuccessfullyGetList.
        mProductId = productId;
        GetFavouriteListParam getFavouriteListParam = new GetFavouriteListParam();
        getFavouriteListParam.setCustomerID(isSalesRep ? PreferenceHandler.readInteger(activity, PreferenceHandler.SALES_REP_CUSTOMER_ID, 0) : PreferenceHandler.readInteger(activity, PreferenceHandler.CUSTOMER_ID, 0));
        getProductListInteractor.getAllLists(activity, getFavouriteListParam, this, productId);
    }

    /**
     * Creates a new list (isCopy false, ID 0) through a separate FavouriteListInteractorImpl
     * instead of the presenter's own interactor, and shows no progress.
     */
    @Override
    public void validate(String listName, boolean isCreatedByRepUser) {
        if (CommonUtils.isOnline(activity)) {
            AddUpdatePantryListParam addUpdatePantryListParam = new AddUpdatePantryListParam();
            addUpdatePantryListParam.setCustomerID(isSalesRep ? PreferenceHandler.readInteger(activity, PreferenceHandler.SALES_REP_CUSTOMER_ID, 0) : PreferenceHandler.readInteger(activity, PreferenceHandler.CUSTOMER_ID, 0));
            addUpdatePantryListParam.setIsCopy(false);
            addUpdatePantryListParam.setPantryListName(listName);
            addUpdatePantryListParam.setPantryListID(0);
            addUpdatePantryListParam.setIsCreatedByRepUser(isCreatedByRepUser);
            new FavouriteListInteractorImpl().addUpdateFavourite(activity, addUpdatePantryListParam, this);
        } else
            productListView.showMessage(activity.getString(R.string.no_internet));
    }

    @Override
    public void onSuccessfullyGetList(GetFavouriteListResponse response) {

    }
}
