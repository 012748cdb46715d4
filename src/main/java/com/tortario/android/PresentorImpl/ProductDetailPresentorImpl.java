/*
 * Presenter for a product detail screen that checks connectivity, builds request objects from the
 * caller's arguments and customer IDs stored in preferences, and passes them to a product detail
 * interactor. This same instance is passed as the completion listener on every interactor call, so
 * the success and fail methods further down are how results come back and reach the view. Requests
 * that show a progress indicator clear it in their callbacks. Adding to a favourite list takes two
 * round trips: the lists are fetched and offered in a dialog, and only the chosen list receives
 * the product.
 */
package com.tortario.android.PresentorImpl;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.dormetec.R;
import com.tortario.android.adapters.AllFavouriteListAdapter;
import com.tortario.android.interactor.ProductDetailInteractor;
import com.tortario.android.interactorimpl.ProductDetailInteractorImpl;
import com.tortario.android.model.AddProductToCartParam;
import com.tortario.android.model.AddProductToFavParam;
import com.tortario.android.model.AddSpecialPriceParam;
import com.tortario.android.model.GetCartCountParam;
import com.tortario.android.model.GetFavouriteListParam;
import com.tortario.android.model.GetFavouriteListResponse;
import com.tortario.android.model.GetProductDetailParam;
import com.tortario.android.model.GetProductDetailResponse;
import com.tortario.android.model.SendItemEnquiryParam;
import com.tortario.android.presentor.ProductDetailPresenter;
import com.tortario.android.presentor.ProductListPresenter;
import com.tortario.android.utils.CommonUtils;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.view.AddFavItemCallBack;
import com.tortario.android.view.ProductDetailView;

import java.util.List;

/**
 * Implementing all the completion interfaces lets one object serve as the listener for product
 * detail, cart, favourite list, special price and enquiry requests.
 */
public class ProductDetailPresentorImpl implements ProductDetailPresenter.GetProductDetailOnComplete,ProductDetailPresenter
,ProductDetailPresenter.OnComplete,ProductDetailPresenter.OnCartCountCompleted,ProductDetailPresenter.OnAddSpecialPriceCompleted, ProductListPresenter.OnSendEnquiryCompleted {

    private ProductDetailView mProductDetailView;

    private ProductDetailInteractor productDetailInteractor;

    private Activity mActivity;

    private ViewPager vpProductImages;

    private RecyclerView rvProductImages;

    /**
     * Decides which stored customer ID is sent: SALES_REP_CUSTOMER_ID when true, CUSTOMER_ID when
     * false, with 0 if the preference is unset; it is separate from the isRepUser flag some
     * methods receive.
     */
    private boolean isSalesRep;

    public ProductDetailPresentorImpl(FragmentActivity activity, RecyclerView rvProductImages, ViewPager vpProductImages, ProductDetailView pdv,boolean isSalesRep){
        this.isSalesRep=isSalesRep;
        this.mProductDetailView = pdv;
        this.vpProductImages = vpProductImages;
        this.rvProductImages = rvProductImages;
        this.mActivity = activity;
        // The interactor is built here and not injected, so every request from this presenter goes
        // through a ProductDetailInteractorImpl.
        productDetailInteractor = new ProductDetailInteractorImpl();
    }

    @Override
    public void getProductDetail(Integer productID, boolean isRepUser) {
        // Offline, no request is made and the view gets its dedicated noInternet call instead of a
        // text message.
        if (CommonUtils.isOnline(mActivity)) {
            mProductDetailView.showProgress();
        GetProductDetailParam param=new GetProductDetailParam();
            param.setProductID(productID);
            // For example, with isSalesRep true and SALES_REP_CUSTOMER_ID stored as 42, the
            // request carries customer 42 whatever CUSTOMER_ID holds.
            param.setCustomerID(isSalesRep?PreferenceHandler.readInteger(mActivity,PreferenceHandler.SALES_REP_CUSTOMER_ID,0):PreferenceHandler.readInteger(mActivity,PreferenceHandler.CUSTOMER_ID,0));
            // The caller's isRepUser flag is sent as given and does not have to match the
            // isSalesRep field chosen at construction.
            param.setIsRepUser(isRepUser);
        productDetailInteractor.getProductDetail(mActivity,param,this);
        } else {
            mProductDetailView.noInternet();
        }
    }

    @Override
    public void addToCart(Integer productId, float quantity, Integer unitId, double price,boolean isOrderPlacedByRep,Boolean isSpecialPrice) {
        if (CommonUtils.isOnline(mActivity)){
            // Quantity must be strictly positive; 0 or a negative value shows the validation
            // message and sends nothing, and no progress is shown.
            if (0 < quantity) {
                mProductDetailView.showProgress();
                AddProductToCartParam param = new AddProductToCartParam();
                param.setCustomerID(isSalesRep?PreferenceHandler.readInteger(mActivity,PreferenceHandler.SALES_REP_CUSTOMER_ID,0):PreferenceHandler.readInteger(mActivity,PreferenceHandler.CUSTOMER_ID,0));
                // A new cart line is sent with cart ID and rep user ID 0 and an empty run number
                // and comment line.
                param.setCartID(0);
                param.setRepUserID(0);
                param.setIsOrderPlpacedByRep(isOrderPlacedByRep);
                param.setRunNo("");
                param.setCommentLine("");

                AddProductToCartParam.CartItem cartItem = param.new CartItem();
                cartItem.setProductID(productId);
                cartItem.setIsNoPantry(false);
                cartItem.setIsSpecialPrice(false);
                // The 0 unit and false special-price flag set here are replaced a few lines down
                // by unitId and isSpecialPrice, so the caller's values are what is sent.
                cartItem.setUnitId(0);
                cartItem.setQuantity(quantity);
                cartItem.setUnitId(unitId);
                cartItem.setPrice(price);
                cartItem.setCartID(0);
                cartItem.setCartItemID(0);
                cartItem.setIsSpecialPrice(isSpecialPrice);
                param.setCartItem(cartItem);
                productDetailInteractor.addProductToCart(mActivity, param, this);
            } else {
                mProductDetailView.showMessage(mActivity.getString(R.string.quantity_validation_non_zero));
            }
        }else {
            // Any visible progress is hidden before the offline message appears.
            mProductDetailView.hideProgress();
            mProductDetailView.showMessage(mActivity.getString(R.string.no_internet));
        }
    }

    @Override
    public void getCartCount(boolean isRepUser) {

        if (CommonUtils.isOnline(mActivity)){
            GetCartCountParam param = new GetCartCountParam();
            // The user ID is read under the literal key "USER_ID" with default 0, while the
            // customer ID follows the isSalesRep choice.
            param.setUserID(PreferenceHandler.readInteger(mActivity,"USER_ID",0));
            param.setCustomerID(isSalesRep?PreferenceHandler.readInteger(mActivity,PreferenceHandler.SALES_REP_CUSTOMER_ID,0):PreferenceHandler.readInteger(mActivity,PreferenceHandler.CUSTOMER_ID,0));
            param.setCartID(0);
            param.setIsSavedOrder(false);
            param.setIsRepUser(isRepUser);
            // No progress is shown for this request, and its success callback only passes the
            // count to the view.
            productDetailInteractor.getCartCount(mActivity,param, this);
        }else {
            mProductDetailView.showMessage(mActivity.getString(R.string.no_internet));
        }
    }

    @Override
    public void addToFavList(int productId) {
        if (CommonUtils.isOnline(mActivity)) {
            // Nothing is added yet; the product ID travels through the list request and comes back
            // in onSuccessfullyGetList, where the user picks the target list.
            getFavourriteList(productId);
        } else {
            mProductDetailView.showMessage(mActivity.getString(R.string.no_internet));
        }
    }

    @Override
    public void addSpecialPrice(Integer unitId, Double price, Integer productId, Integer customerId, Float quntityPerUnit, boolean alwaysApply,boolean inCart) {

        if (CommonUtils.isOnline(mActivity)) {
            mProductDetailView.showProgress();
            AddSpecialPriceParam param = new AddSpecialPriceParam();
            // Unlike the other requests, the customer ID comes from the argument rather than
            // preferences, and the rep user is the stored "USER_ID".
            param.setCustomerID(customerId);
            param.setRepUserID(PreferenceHandler.readInteger(mActivity, "USER_ID", 0));
            param.setProductID(productId);
            param.setUOMID(unitId);
            param.setPrice(price);
            param.setAlwaysApply(alwaysApply);
            param.setQuantityPerUnit(quntityPerUnit);
            param.setCartId(0);
            param.setInCart(inCart);
            productDetailInteractor.addSpecialPrice(mActivity,param,this);
        }else {
            mProductDetailView.hideProgress();
            mProductDetailView.showMessage(mActivity.getString(R.string.no_internet));
        }
    }

    /**
     * Has no connectivity check of its own, so callers must check first as addToFavList does.
     */
    private void getFavourriteList(int productId) {
        mProductDetailView.showProgress();
        GetFavouriteListParam param=new GetFavouriteListParam();
        param.setCustomerID((isSalesRep?PreferenceHandler.readInteger(mActivity,PreferenceHandler.SALES_REP_CUSTOMER_ID,0):PreferenceHandler.readInteger(mActivity,PreferenceHandler.CUSTOMER_ID,0)));
        productDetailInteractor.getAllLists(mActivity,param,this,productId);
    }

    @Override
    public void onGetProductDetailSuccess(GetProductDetailResponse.Result result) {
        mProductDetailView.setProductDetailData(result);
        mProductDetailView.hideProgress();
    }

    @Override
    public void onGetProductDetailFail(String message) {
        mProductDetailView.hideProgress();
        mProductDetailView.showProductDetailFailMessage(message);
    }

    @Override
    public void sendItemEnquiry(String comment, Integer productId) {
        if (CommonUtils.isOnline(mActivity)){
            mProductDetailView.showProgress();
            SendItemEnquiryParam param=new SendItemEnquiryParam();
            param.setComment(comment);
            param.setProductID(productId);
            // Completion arrives through the OnSendEnquiryCompleted callbacks taken from
            // ProductListPresenter.
            productDetailInteractor.sendItemEnquiy(mActivity,param,this);
        }else {
            mProductDetailView.showMessage(mActivity.getString(R.string.no_internet));
        }

    }

    /**
     * Called from the favourite list dialog once a list is chosen; it shows no progress of its
     * own.
     */
    public void onSelectFavList(long itemId,Integer productId) {

        if (CommonUtils.isOnline(mActivity)) {
            AddProductToFavParam param=new AddProductToFavParam();
            // The adapter's long item ID is narrowed to int, so IDs outside int range would wrap.
            param.setPantryListID((int) itemId);
            // Price and quantity go as 0; only the list and product identify the entry.
            param.setPrice(0);
            param.setProductID(productId);
            param.setQuantity(0);
            productDetailInteractor.addProductToFavList(mActivity, param, this);
        }else {
            mProductDetailView.showMessage(mActivity.getString(R.string.no_internet));
        }
    }

    @Override
    public void onSuccessfullyGetList(List<GetFavouriteListResponse.Result> lists, Integer productId) {
        // Progress from getFavourriteList is cleared before the dialog opens.
        mProductDetailView.hideProgress();
        AllFavouriteListAdapter adapter = new AllFavouriteListAdapter(mActivity, lists);
        CommonUtils.showAddToFavListLatestDialog(mActivity, adapter, productId, null, null, new AddFavItemCallBack() {
            @Override
            public void addItemCart(AllFavouriteListAdapter adapter, int selectedFavListPosition, Integer productId, Dialog dialog) {
                // A negative position means no list is selected, so a prompt is shown and the
                // dialog stays open for another try.
                if (selectedFavListPosition >= 0) {
                    // The adapter's item ID at the chosen position is the pantry list ID for the
                    // add request.
                    onSelectFavList(adapter.getItemId(selectedFavListPosition), productId);
                    dialog.dismiss();
                } else {
                    onAddProductFailMsg(mActivity.getString(R.string.select_fav_list));
                }
            }
        });
    }

    private void onAddProductFailMsg(String string) {
        // Selection prompts go to the view's selectProduct method rather than showMessage.
        mProductDetailView.selectProduct(string);
    }

    @Override
    public void productAddedFavSuccesfully() {
        // Clears the progress from getFavourriteList, since onSelectFavList shows none.
        mProductDetailView.hideProgress();
        mProductDetailView.productAddedFavListSuccessfully();
    }

    @Override
    public void onAddProductFail(String message) {
        mProductDetailView.hideProgress();
        mProductDetailView.showAddProductFail(message);
    }

    @Override
    public void onSuccessfullyAdded() {
        mProductDetailView.hideProgress();
        mProductDetailView.productAddedSuccessfully();
    }

    @Override
    public void onFail(String message) {
        // The interactor's failure text is shown unchanged through the general message path.
        mProductDetailView.hideProgress();
        mProductDetailView.showMessage(message);
    }

    @Override
    public void onSuccessfullyGetListFail(String s) {
        mProductDetailView.hideProgress();
        mProductDetailView.showGetFavListFail(s);
    }

    @Override
    public void onCartCountSuccessfully(Integer cartCount) {
        // No hideProgress here, matching getCartCount, which never shows one.
        mProductDetailView.getCount(cartCount);
    }

    @Override
    public void onAddSpecialPriceSuccess(String s) {
        mProductDetailView.hideProgress();
        mProductDetailView.changeSpecialPrice();
    }

    @Override
    public void onAddSpecialPriceFail(String s) {
        // Progress is hidden and the failure text is shown.
        mProductDetailView.hideProgress();
        mProductDetailView.showMessage(s);
    }

    @Override
    public void onSendEnquirySuccess(String s) {
        mProductDetailView.hideProgress();
        // The text returned on success is shown to the user through the enquiry-specific view
        // method.
        mProductDetailView.showSendItemEnquiryMessage(s);

    }

    @Override
    public void onSendEnquiryFail(String message) {
        // Progress is hidden and the failure message is passed on to the view.
        mProductDetailView.hideProgress();
        mProductDetailView.showMessage(message);
    }


}
