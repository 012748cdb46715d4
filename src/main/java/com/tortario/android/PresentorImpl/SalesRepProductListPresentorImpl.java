/*
 * Drives the sales rep product screen. Each request method checks connectivity with
 * CommonUtils.isOnline, fills a parameter object and passes it to an interactor, with this object
 * as the callback; offline it only shows the no-internet message. The callbacks hide progress and
 * hand the results to the view, building or extending adapters. The product adapter persists
 * across calls so that later pages append to it. addToFavList stores mProductId and customerId,
 * and onSuccess uses them after a list is created. onFilterSuccess sets the filter adapter and
 * results, and later product loads and failures update their counts.
 */
package com.tortario.android.PresentorImpl;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;

import com.dormetec.R;
import com.tortario.android.adapters.AllFavouriteListAdapter;
import com.tortario.android.adapters.SalesRepCustomerPantryAdapter;
import com.tortario.android.adapters.SalesRepFilterAdapter;
import com.tortario.android.adapters.SalesRepProductListAdapter;
import com.tortario.android.interactor.SalesRepProductListInteractor;
import com.tortario.android.interactorimpl.FavouriteListInteractorImpl;
import com.tortario.android.interactorimpl.SalesRepProductListInteractorImpl;
import com.tortario.android.interfaces.OnStartDragListener;
import com.tortario.android.model.AddProductToCartParam;
import com.tortario.android.model.AddProductToFavParam;
import com.tortario.android.model.AddUpdatePantryListParam;
import com.tortario.android.model.FilterResponse;
import com.tortario.android.model.GetCartCountParam;
import com.tortario.android.model.GetDefaultPantryListModel;
import com.tortario.android.model.GetFavouriteListParam;
import com.tortario.android.model.GetFavouriteListResponse;
import com.tortario.android.model.GetProductListParam;
import com.tortario.android.model.GetProductListResponse;
import com.tortario.android.model.GetRepCustomerPantryParam;
import com.tortario.android.model.GetRepCustomerPantryResponse;
import com.tortario.android.model.GetTempCartItemsParam;
import com.tortario.android.model.GetTempCartItemsResponse;
import com.tortario.android.model.SetPantryItemsSortOrderParams;
import com.tortario.android.presentor.FavouriteListPresentor;
import com.tortario.android.presentor.SalesRepProductListPresentor;
import com.tortario.android.utils.CommonUtils;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.utils.Utilities;
import com.tortario.android.view.AddFavItemCallBack;
import com.tortario.android.view.SalesRepProductListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements several callback interfaces so a single instance can serve as the listener for every
 * interactor call it starts, including list creation routed through FavouriteListInteractorImpl.
 */
public class SalesRepProductListPresentorImpl implements SalesRepProductListPresentor, SalesRepProductListPresentor.OnComplete,
        SalesRepProductListPresentor.OnCartCountCompleted, SalesRepProductListPresentor.OnSetPantryItemsSortOrder,
        SalesRepProductListPresentor.OnGetCartListItems, FavouriteListPresentor.OnComplete
{

    private SalesRepProductListView mProductListView;
    private Activity mActivity;
    private SalesRepProductListInteractor mProductListInteractor;
    /**
     * Null until the first product page arrives, and then reused so that later pages are appended
     * to it rather than replacing the list.
     */
    private SalesRepProductListAdapter mSalesRepProductListAdapter;
    private OnStartDragListener mOnStartDragListener;
    /**
     * Null until onFilterSuccess runs; the null checks in onSuccess and onFail depend on this to
     * skip filter count updates before any filters have loaded.
     */
    private SalesRepFilterAdapter filterAdapter;
    /**
     * Set together with filterAdapter, so it is non-null whenever filterAdapter is non-null.
     */
    private List<FilterResponse.Result> filterResult;
    /**
     * Product waiting to be put into a list. addToFavList sets it and onSuccessfullyGetList resets
     * it to 0. onSuccess reopens the picker only while it is greater than 0.
     */
    private int mProductId =  0;
    /**
     * Customer stored alongside mProductId so that onSuccess can repeat the same addToFavList
     * call.
     */
    private int customerId = 0;

    public SalesRepProductListPresentorImpl(Activity activity, OnStartDragListener onStartDragListener, SalesRepProductListView productListView)
    {
        this.mActivity = activity;
        this.mProductListView = productListView;
        this.mOnStartDragListener = onStartDragListener;
        // Each presenter creates its own interactor, so its requests and callbacks belong to this
        // instance alone.
        this.mProductListInteractor = new SalesRepProductListInteractorImpl();
    }


    @Override
    public void getCustomerPantryList(Integer customerID)
    {
        if (CommonUtils.isOnline(mActivity))
        {
            // Progress is shown before the request is sent; the callbacks below hide it again.
            mProductListView.showProgress();
            GetRepCustomerPantryParam getCustomerPantryParam = new GetRepCustomerPantryParam();
            getCustomerPantryParam.setCustomerID(customerID);
            // Passing this as the callback routes the reply to onSuccessfullyList or to one of the
            // failure handlers.
            mProductListInteractor.getCustomerPantryList(mActivity, getCustomerPantryParam, this);
        }
        else
        {
            mProductListView.showMessage(mActivity.getString(R.string.no_internet));
        }
    }

    @Override
    public void getProductPantryList(Integer pantryId, String searchText, int pageSize, int pageIndex, Integer filterId, Integer customerId)
    {
        if (CommonUtils.isOnline(mActivity))
        {
            mProductListView.showProgress();
            // The model combines paging, search text, filter and customer into one pantry list
            // request.
            GetDefaultPantryListModel getDefaultPantryListModel = new GetDefaultPantryListModel();
            getDefaultPantryListModel.setPageIndex(pageIndex);
            getDefaultPantryListModel.setPageSize(pageSize);
            getDefaultPantryListModel.setPantryListID(pantryId);
            // Sort is left empty, the request is marked as coming from a rep user, and showAll is
            // off.
            getDefaultPantryListModel.setSortBy("");
            getDefaultPantryListModel.setSearchtext(searchText);
            getDefaultPantryListModel.setIsRepUser(true);
            getDefaultPantryListModel.setFilterID(filterId);
            // The user ID comes from preferences, falling back to 0 when no USER_ID has been
            // stored.
            getDefaultPantryListModel.setUserID(PreferenceHandler.readInteger(mActivity, "USER_ID", 0));
            getDefaultPantryListModel.setCustomerID(customerId);
            getDefaultPantryListModel.setShowAll(false);
            // The reply reaches onSuccess(GetProductListResponse), which advances the page in the
            // view and builds or extends the product adapter.
            mProductListInteractor.getProducts(mActivity, getDefaultPantryListModel, this);
        }
        else
        {
            mProductListView.showMessage(mActivity.getString(R.string.no_internet));
        }
    }

    /**
     * Creates or updates the named list for the given customer. The list is marked as created by a
     * rep, and as a copy when isCopyList is set.
     */
    @Override
    public void validate(String pantryName, Integer customerId, int pantryListId, boolean isCopyList)
    {
        if (CommonUtils.isOnline(mActivity))
        {
            // Unlike most requests, no progress is shown here, although onSuccess and
            // onFailMessage still call hideProgress.
            AddUpdatePantryListParam addUpdatePantryListParam = new AddUpdatePantryListParam();
            addUpdatePantryListParam.setCustomerID(customerId);
            addUpdatePantryListParam.setIsCopy(isCopyList);
            addUpdatePantryListParam.setPantryListName(pantryName);
            addUpdatePantryListParam.setPantryListID(pantryListId);
            addUpdatePantryListParam.setIsCreatedByRepUser(true);
            /**
             *        Create Update Fav List
             */
            mProductListInteractor.addUpdateFavourite(mActivity, addUpdatePantryListParam, this);
        }
        else
        {
            mProductListView.showMessage(mActivity.getString(R.string.no_internet));
        }
    }


    /**
     * The list ID is fixed at 0 and the customer is read from the saved CUSTOMER_ID preference.
     * The request goes through a fresh FavouriteListInteractorImpl, which still reports back to
     * this object.
     */
    @Override
    public void validate(String pantryName, boolean isCreatedByRepUser)
    {
        if (CommonUtils.isOnline(mActivity))
        {
            AddUpdatePantryListParam addUpdatePantryListParam = new AddUpdatePantryListParam();
            // Defaults to 0 when no customer has been saved.
            addUpdatePantryListParam.setCustomerID(PreferenceHandler.readInteger(mActivity, PreferenceHandler.CUSTOMER_ID, 0));
            addUpdatePantryListParam.setIsCopy(false);
            addUpdatePantryListParam.setPantryListName(pantryName);
            addUpdatePantryListParam.setPantryListID(0);
            addUpdatePantryListParam.setIsCreatedByRepUser(isCreatedByRepUser);
            /**
             *        Create Update Fav List
             */
            new FavouriteListInteractorImpl().addUpdateFavourite(mActivity, addUpdatePantryListParam, this);
        }
        else
        {
            mProductListView.showMessage(mActivity.getString(R.string.no_internet));
        }
    }


    /**
     * Searches products for one customer, with category, sub-category and filter all fixed at 0.
     */
    @Override
    public void getSearchProductList(Integer customerId, String searchText, int pageSize, int pageIndex) {
        if (CommonUtils.isOnline(mActivity))
        {
            mProductListView.showProgress();
            GetProductListParam getProductListParam = new GetProductListParam();
            // The same customer ID fills both CustomerID and ListCustomerId.
            getProductListParam.setCustomerID(customerId);
            getProductListParam.setMainCategoryID(0);
            getProductListParam.setFilterID(0);
            getProductListParam.setIsSpecial(false);
            getProductListParam.setPageIndex(pageIndex);
            getProductListParam.setSearchtext(searchText);
            getProductListParam.setPageSize(pageSize);
            getProductListParam.setSubCategoryID(0);
            // Results reach onSuccess(GetProductListResponse) or onSearchProductFail.
            getProductListParam.setListCustomerId(customerId);
            mProductListInteractor.searchProductsList(mActivity, getProductListParam, this);
        }
        else
        {
            mProductListView.showMessage(mActivity.getString(R.string.no_internet));
        }
    }

    /**
     * Requests the rep's current cart count for the customer without showing progress; the result
     * arrives in onCartCountSuccessfully.
     */
    @Override
    public void getCartCount(Integer customerId)
    {
        if (CommonUtils.isOnline(mActivity))
        {
            GetCartCountParam getCartCountParam = new GetCartCountParam();
            getCartCountParam.setUserID(PreferenceHandler.readInteger(mActivity,"USER_ID",0));
            getCartCountParam.setCustomerID(customerId);
            // Cart ID 0 with isSavedOrder false, and the request is marked as a rep request.
            getCartCountParam.setCartID(0);
            getCartCountParam.setIsSavedOrder(false);
            getCartCountParam.setIsRepUser(true);
            mProductListInteractor.getCartCount(mActivity, getCartCountParam, this);
        }
        else
        {
            mProductListView.showMessage(mActivity.getString(R.string.no_internet));
        }
    }

    @Override
    public void getFilters()
    {
        if (CommonUtils.isOnline(mActivity)) {
            // The reply arrives in onFilterSuccess or onFilterFail.
            mProductListInteractor.getFilter(mActivity, this);
        } else {
            mProductListView.showMessage(mActivity.getString(R.string.no_internet));
            // When offline, the view is also told there are no filters, so the filter area is not
            // left waiting for a reply that will never come.
            mProductListView.noFilter();
        }
    }

    @Override
    public void addToFavList(int productId,Integer customerId)
    {
        // The product and customer are stored before the connectivity check, so they are pending
        // even when offline.
        this.mProductId = productId;
        this.customerId = customerId;
        if (CommonUtils.isOnline(mActivity)) {
            getFavourriteList(productId, customerId);
        } else {
            mProductListView.showMessage(mActivity.getString(R.string.no_internet));
        }
    }

    /**
     * Fetches the temporary cart so that onSuccesfully can compute the order margin.
     */
    @Override
    public void getOrderMargin(int customerID) {
        if (CommonUtils.isOnline(mActivity)) {

            GetTempCartItemsParam params = new GetTempCartItemsParam();

            params.setCustomerID(customerID);
            // The user ID is read from preferences as in the other requests, with 0 when missing.
            params.setUserID(PreferenceHandler.readInteger(mActivity, "USER_ID", 0));
            params.setIsPlacedByRep(true);
            params.setIsSavedOrder(false);
            params.setCardID(0);

            mProductListInteractor.getTempCartItems(mActivity, params, this);
        } else {
            // The offline branch hides progress even though the online branch never shows any.
            mProductListView.hideProgress();
            mProductListView.showMessage(mActivity.getString(R.string.no_internet));
        }
    }

    /**
     * Asks for every list of the customer. productId travels with the request alongside this
     * callback, and the reply opens the picker in onSuccessfullyGetList.
     */
    private void getFavourriteList(int productId,Integer customerId) {
        GetFavouriteListParam getDefaultPantryListModel = new GetFavouriteListParam();
        getDefaultPantryListModel.setCustomerID(customerId);
        /**
         *        This call is for to get all favourite list for show pop up
         */
        mProductListInteractor.getAllLists(mActivity, getDefaultPantryListModel, this, productId);


    }

    /**
     * Adds up the per-item values and shows the rounded total. An empty list gives 0, and for
     * example 1.5 and 2.25 give 3.75 before Utilities.round.
     */
    @Override
    public void calculateCartValueText(ArrayList<Double> itemsCostProfit) {
        double value = 0;
        for (Double tempValue : itemsCostProfit) {
            value = value + tempValue;
        }
        mProductListView.updateCartValueText(Utilities.round(value).toString());
    }

    /**
     * Sends the product IDs in the given array order together with the list ID.
     */
    @Override
    public void setPantryListSorting(Integer[] productId, int pantryListID)
    {
        if (CommonUtils.isOnline(mActivity))
        {
            mProductListView.showProgress();

            SetPantryItemsSortOrderParams setPantryItemsSortOrderParams = new SetPantryItemsSortOrderParams();
            setPantryItemsSortOrderParams.setProductID(productId);
            setPantryItemsSortOrderParams.setPantryListID(pantryListID);

            // Both onPantrySortingSuccess and onPantrySortingFail only hide the progress shown
            // above.
            mProductListInteractor.setPantryItemsSortOrder(mActivity, setPantryItemsSortOrderParams, this);
        }
        else
        {
            mProductListView.showMessage(mActivity.getString(R.string.no_internet));
        }
    }

    /**
     * Adds one item to the rep's cart for the customer. The result arrives in onSuccessfullyAdded,
     * or in a failure callback.
     */
    @Override
    public void addToCart(Integer productId, float quantity, Integer uomid, Double price, Integer customerID, boolean isNoPantry, Boolean isSpecialPrice, Boolean isGstApplicable) {
        if (CommonUtils.isOnline(mActivity))
        {
            mProductListView.showProgress();

            AddProductToCartParam addProductToCartParam = new AddProductToCartParam();
            addProductToCartParam.setCustomerID(customerID);
            // Cart ID, rep user ID and cart item ID are all sent as 0, and run number and comment
            // are empty.
            addProductToCartParam.setCartID(0);
            addProductToCartParam.setRepUserID(0);
            addProductToCartParam.setIsOrderPlpacedByRep(true);
            addProductToCartParam.setRunNo("");
            addProductToCartParam.setCommentLine("");

            // CartItem is an inner class, so it has to be created through an existing
            // AddProductToCartParam instance.
            AddProductToCartParam.CartItem cartItem = addProductToCartParam.new CartItem();
            cartItem.setProductID(productId);
            cartItem.setIsNoPantry(isNoPantry);
            cartItem.setIsSpecialPrice(isSpecialPrice);
            cartItem.setQuantity(quantity);
            cartItem.setUnitId(uomid);
            cartItem.setPrice(price);
            cartItem.setCartID(0);
            cartItem.setCartItemID(0);
            cartItem.setIsGstApplicable(isGstApplicable);

            addProductToCartParam.setCartItem(cartItem);

            mProductListInteractor.addProductToCart(mActivity, addProductToCartParam, this);
        }
        else
        {
            mProductListView.showMessage(mActivity.getString(R.string.no_internet));
        }
    }

    @Override
    public void onSuccessfullyList(GetRepCustomerPantryResponse getRepCustomerPantryResponse)
    {
        mProductListView.hideProgress();
        // A new pantry adapter is built for every reply, so the view's previous pantry list is
        // replaced rather than extended.
        SalesRepCustomerPantryAdapter salesRepPantryAdapter = new SalesRepCustomerPantryAdapter(getRepCustomerPantryResponse.getResult(), mActivity);
        mProductListView.setAdapter(salesRepPantryAdapter, getRepCustomerPantryResponse);
    }

    @Override
    public void onSuccess(final GetProductListResponse response) {
        mProductListView.hideProgress();

        // Runs on every successful reply, including an empty page, before the adapter is touched.
        mProductListView.incrementPage();

        // With no adapter yet, the first page creates it and gives it to the view together with
        // the response.
        if (mSalesRepProductListAdapter == null) {
            mSalesRepProductListAdapter = new SalesRepProductListAdapter(mActivity, response.getResult().getProducts(), mProductListView, this.mOnStartDragListener);
            mProductListView.setProductAdapter(mSalesRepProductListAdapter, response);
        } else {

            // An existing adapter that holds no rows is replaced instead of appended to. For
            // example, after an empty first page, the next reply builds a fresh adapter.
            if (mSalesRepProductListAdapter.getItemCount() == 0) {
                mSalesRepProductListAdapter = new SalesRepProductListAdapter(mActivity, response.getResult().getProducts(), mProductListView, this.mOnStartDragListener);
                mProductListView.setProductAdapter(mSalesRepProductListAdapter, response);
            } else {
                // Otherwise the page is appended. If the adapter holds 10 rows and 10 more arrive,
                // it holds 20.
                mSalesRepProductListAdapter.addItem(response.getResult().getProducts());
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        }

        // Once filters are loaded, the selected filter entry takes the reply's total result count
        // and is marked as showing, and the filter list is redrawn.
        if (filterAdapter != null && response.getResult() != null){
            filterResult.get(filterAdapter.getSelectedView()).setCount(response.getResult().getTotalResults());
            filterResult.get(filterAdapter.getSelectedView()).setShowing(true);
            filterAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Works out the cart's margin percentage from each item's cost and selling price. Both totals
     * are summed over all items, and the margin is (selling - cost) / selling * 100. For example,
     * selling 200 and cost 150 give 25.
     */
    @Override
    public void onSuccesfully(List<GetTempCartItemsResponse.CartItem> cartItems, Double id) {
        double totalProfit = 0.0, cost = 0.0;


        for (int i = 0; i < cartItems.size(); i++) {
            double costTotal = 0.0;
            double sellingTotal = 0.0;

            //calculating total CostPrice and SellingPrice

            if (cartItems.get(i).getPrices() != null) {
                // Prices present on the item take priority over any unit-of-measure data.
                costTotal = costTotal + cartItems.get(i).getPrices().getCostPrice().floatValue();
                sellingTotal = sellingTotal + cartItems.get(i).getPrices().getPrice();
            } else if (cartItems.get(i).getDynamicUOM() != null && cartItems.get(i).getDynamicUOM().size() > 1) {

                for (int j = 0; j < cartItems.get(i).getDynamicUOM().size(); j++) {
                    GetTempCartItemsResponse.DynamicUOM dynamicUOM = (GetTempCartItemsResponse.DynamicUOM) cartItems.get(i).getDynamicUOM().get(j);
                    if (dynamicUOM.getUOMID() == cartItems.get(i).getUOMID()) {
                        // The cost price passes through floatValue, so it is reduced to float
                        // precision before it is summed.
                        costTotal = costTotal + dynamicUOM.getCostPrice().floatValue();
                        sellingTotal = sellingTotal + dynamicUOM.getPrice();
                    }
                }
            } else {
                // Remaining items take their prices from the first unit-of-measure entry.
                GetTempCartItemsResponse.DynamicUOM dynamicUOM = (GetTempCartItemsResponse.DynamicUOM) cartItems.get(i).getDynamicUOM().get(0);
                costTotal = costTotal + dynamicUOM.getCostPrice().floatValue();
                sellingTotal = sellingTotal + dynamicUOM.getPrice();
            }

            //Calculating Total Profit and TotalCostPrice For the Cart

            totalProfit = totalProfit + sellingTotal;
            cost = cost + costTotal;

        }

        //Calculating Margin Percentage

        double margin = ((totalProfit - cost) / totalProfit) * 100.0d;

        // An exception from logging or from the view is printed and not passed back to the
        // interactor.
        try {
            Log.d("", "margin " + totalProfit + "  " + cost + " " + margin);
            mProductListView.showOrderMargin(margin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFail(String message)
    {
        mProductListView.hideProgress();
        mProductListView.showMessage(message);
        if (filterAdapter != null){
            // Once filters are loaded, a failed load sets the selected filter's count to 0 and
            // redraws the filter list.
            filterResult.get(filterAdapter.getSelectedView()).setCount(0);
            filterAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPantryFail(String message)
    {
        mProductListView.hideProgress();
        // Pantry failures go to a separate view message instead of the general showMessage.
        mProductListView.showPantryMessage(message);
    }

    /**
     * After a list is created, the view refreshes. If a product is pending, the picker reopens so
     * the product can go into the new list.
     */
    @Override
    public void onSuccess() {
        mProductListView.hideProgress();
        mProductListView.addPantrySuccessFully();
        mProductListView.refreshSelectedPantry();
        if(mProductId > 0) {
            addToFavList(mProductId, customerId);
        }
    }

    @Override
    public void onFailMessage(String message)
    {
        mProductListView.hideProgress();
        // The message goes to the view's samePantryExist rather than the general message display.
        mProductListView.samePantryExist(message);
    }

    @Override
    public void onSearchProductFail(String message)
    {
        mProductListView.hideProgress();
        mProductListView.onSearchProductFail(message);
    }

    @Override
    public void onSuccessfullyAdded(Integer productID) {
        // The added product's ID is passed on so the view can mark that product.
        mProductListView.hideProgress();
        mProductListView.productAddedSuccessfully(productID);
    }

    @Override
    public void onFilterSuccess(List<FilterResponse.Result> results)
    {
        // Keeps the results so that onSuccess and onFail can update the counts of the selected
        // entry.
        this.filterResult = results;
        // The results need at least one entry, because the first one is marked selected by
        // default.
        filterResult.get(0).setSelected(true);
        filterAdapter = new SalesRepFilterAdapter(mActivity, filterResult, mProductListView);
        mProductListView.setFilterAdapter(filterAdapter, results);
    }

    @Override
    public void onFilterFail(){

    }

    @Override
    public void productAddedFavSuccesfully() {
        mProductListView.productAddedFavListSuccessfully();
    }

    /**
     * Hides progress and opens a dialog that lists every list of the customer, so one can be
     * picked for the product.
     */
    @Override
    public void onSuccessfullyGetList(List<GetFavouriteListResponse.Result> result, final Integer customerId) {
        mProductListView.hideProgress();
        // The picker is open for the product, so it is no longer pending for a later new list.
        mProductId = 0;


        final AllFavouriteListAdapter mAllFavouriteListAdapter = new AllFavouriteListAdapter(mActivity, result);

        CommonUtils.showAddToFavListLatestDialog(mActivity, mAllFavouriteListAdapter, customerId, null, mProductListView, new AddFavItemCallBack() {
            @Override
            public void addItemCart(AllFavouriteListAdapter mAllFavouriteListAdapter1, int selectedItem, Integer customerID, Dialog mDialog) {
                if (selectedItem >= 0) {
                    // The adapter's item ID for the chosen row is used as the list ID, and the
                    // dialog closes only after the request has been sent.
                    onSelectFavList(mAllFavouriteListAdapter1.getItemId(selectedItem), customerID);
                    mDialog.dismiss();
                } else {
                    onAddProductFailMsg(mActivity.getString(R.string.select_fav_list));
                }
            }
        });
    }


    private void onAddProductFailMsg(String message) {
        mProductListView.selectProduct(message);
    }

    /**
     * Adds a product to the chosen list. The list ID is cast from long to int, and the customer is
     * read from the CUSTOMER_ID preference rather than from an argument.
     */
    private void onSelectFavList(long id, Integer productId) {
        if (CommonUtils.isOnline(mActivity)) {
            mProductListView.showProgress();
            AddProductToFavParam addProductToFavParam = new AddProductToFavParam();
            addProductToFavParam.setPantryListID((int) id);
            addProductToFavParam.setCustomerID(PreferenceHandler.readInteger(mActivity, PreferenceHandler.CUSTOMER_ID, 0));
            // Price and quantity are both sent as 0.
            addProductToFavParam.setPrice(0);
            addProductToFavParam.setProductID(productId);
            addProductToFavParam.setQuantity(0);
            // The reply arrives in productAddedFavSuccesfully or onAddProductFail.
            mProductListInteractor.addProductToFavList(mActivity, addProductToFavParam, this);
        } else {
            mProductListView.showMessage(mActivity.getString(R.string.no_internet));
        }
    }

    @Override
    public void onSuccessfullyGetListFail(String message)
    {
        mProductListView.showGetFavListFail(message);
    }

    @Override
    public void onAddProductFail(String message)
    {
        mProductListView.showAddProductFail(message);
    }

    @Override
    public void onCartCountSuccessfully(Integer cartCount, Double cartValue) {
        // The count and the value are passed together to the view's getCount.
        mProductListView.getCount(cartCount, cartValue);
    }

    @Override
    public void onPantrySortingSuccess(String message) {
        // The returned message is ignored; only the progress shown by setPantryListSorting is
        // hidden.
        mProductListView.hideProgress();
    }

    @Override
    public void onPantrySortingFail(String message) {
        // The failure message is ignored as well, so the view shows no error for a failed sort.
        mProductListView.hideProgress();
    }

    @Override
    public void onSuccessfullyGetList(GetFavouriteListResponse listResponse) {

    }
}
