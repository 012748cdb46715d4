/*
 * Drives a sales rep's product detail screen for one customer. It loads a product's details, adds
 * a quantity of the product to the customer's cart, reads the cart count and value, and sets a
 * special price. Each request checks connectivity and fills a parameter object, adding the rep's
 * user id from preferences where the request carries one. It then hands the object to the
 * interactor with this object as the callback. The callbacks hide the progress indicator and push
 * results or messages to the view; the cart-count path shows no progress and only forwards its
 * values.
 */
package com.tortario.android.PresentorImpl;

import android.app.Activity;

import com.dormetec.R;
import com.tortario.android.interactor.SalesRepProductDetailInteractor;
import com.tortario.android.interactorimpl.SalesRepProductDetailInteractorImpl;
import com.tortario.android.model.AddProductToCartParam;
import com.tortario.android.model.AddSpecialPriceParam;
import com.tortario.android.model.GetCartCountParam;
import com.tortario.android.model.GetProductDetailParam;
import com.tortario.android.model.GetProductDetailResponse;
import com.tortario.android.presentor.SalesRepProductDetailPresenter;
import com.tortario.android.utils.CommonUtils;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.view.SalesRepProductDetailView;

/**
 * @Description : This SalesRepProductDetailPresentorImpl class contain function
 * regarding ProductDetail of Selling.
 */

public class SalesRepProductDetailPresentorImpl implements SalesRepProductDetailPresenter, SalesRepProductDetailPresenter.GetProductDetailOnComplete, SalesRepProductDetailPresenter.OnComplete, SalesRepProductDetailPresenter.OnCartCountCompleted, SalesRepProductDetailPresenter.OnAddSpecialPriceCompleted {
    private SalesRepProductDetailView mProductDetailView;
    private Activity mActivity;
    private SalesRepProductDetailInteractor mProductDetailInteractor;

    public SalesRepProductDetailPresentorImpl(SalesRepProductDetailView productDetailView, Activity activity) {
        this.mProductDetailView = productDetailView;
        this.mActivity = activity;
        // Initializing mProductDetailInteractor.
        mProductDetailInteractor = new SalesRepProductDetailInteractorImpl();
    }

    /**
     * No user id is sent here, only the rep flag and the customer whose prices apply.
     */
    @Override
    public void getProductDetail(Integer productId, Integer repCustomerID) {
        if (CommonUtils.isOnline(mActivity)) {
            mProductDetailView.showProgress();
            GetProductDetailParam mGetProductDetailParam = new GetProductDetailParam();
            mGetProductDetailParam.setProductID(productId);
            mGetProductDetailParam.setIsRepUser(true);
            mGetProductDetailParam.setCustomerID(repCustomerID);
            mProductDetailInteractor.getProductDetail(mActivity, mGetProductDetailParam, this);

        } else {
            mProductDetailView.noInternet();
        }
    }

    /**
     * Connectivity is checked before quantity, so an offline call reports no internet whatever the
     * quantity.
     */
    @Override
    public void addToCart(Integer productId, float productQuantity, Integer productUOMId, double productPrice,
                          Integer repCustomerID, Boolean isSpecialPrice, boolean isGSTApplicable) {
        if (CommonUtils.isOnline(mActivity)) {
            // Zero and negative quantities are rejected, but fractional ones pass, so 0.5 is sent.
            if (productQuantity > 0) {
                mProductDetailView.showProgress();
                AddProductToCartParam addProductToCartParam = new AddProductToCartParam();
                addProductToCartParam.setCustomerID(repCustomerID);
                // The cart ids are sent as 0 and the run number and comment line as empty, so the
                // item is added without naming an existing cart.
                addProductToCartParam.setCartID(0);
                addProductToCartParam.setRepUserID(PreferenceHandler.readInteger(mActivity, "USER_ID", 0));
                addProductToCartParam.setIsOrderPlpacedByRep(true);
                addProductToCartParam.setRunNo("");
                addProductToCartParam.setCommentLine("");
                // CartItem is an inner class, so it must be created through the parameter instance
                // it will be attached to.
                AddProductToCartParam.CartItem cartItem = addProductToCartParam.new CartItem();
                cartItem.setProductID(productId);
                cartItem.setIsNoPantry(false);
                cartItem.setIsSpecialPrice(isSpecialPrice);
                cartItem.setQuantity(productQuantity);
                cartItem.setUnitId(productUOMId);
                cartItem.setPrice(productPrice);
                cartItem.setCartID(0);
                cartItem.setCartItemID(0);
                cartItem.setIsGstApplicable(isGSTApplicable);
                addProductToCartParam.setCartItem(cartItem);
                mProductDetailInteractor.addProductToCart(mActivity, addProductToCartParam, this);
            } else {
                mProductDetailView.showMessage(mActivity.getString(R.string.quantity_validation_non_zero));
            }
        } else {
            // Offline, this path hides progress and shows a plain message, whereas
            // getProductDetail uses the view's noInternet.
            mProductDetailView.hideProgress();
            mProductDetailView.showMessage(mActivity.getString(R.string.no_internet));
        }
    }

    @Override
    public void getCartCount(Integer repCustomerID) {
        if (CommonUtils.isOnline(mActivity)) {
            GetCartCountParam getCartCountParam = new GetCartCountParam();
            getCartCountParam.setUserID(PreferenceHandler.readInteger(mActivity, "USER_ID", 0));
            getCartCountParam.setCustomerID(repCustomerID);
            getCartCountParam.setCartID(0);
            getCartCountParam.setIsSavedOrder(false);
            getCartCountParam.setIsRepUser(true);
            mProductDetailInteractor.getCartCount(mActivity, getCartCountParam, this);
        } else {
            mProductDetailView.showMessage(mActivity.getString(R.string.no_internet));
        }
    }

    @Override
    public void addSpecialPrice(Integer uomId, Double productPrice, Integer productId, Integer repCustomerID, Float quantityPerUnit, boolean alwaysApply, boolean isInCart) {
        if (CommonUtils.isOnline(mActivity)) {
            mProductDetailView.showProgress();
            AddSpecialPriceParam addSpecialPriceParam = new AddSpecialPriceParam();
            addSpecialPriceParam.setCustomerID(repCustomerID);
            addSpecialPriceParam.setRepUserID(PreferenceHandler.readInteger(mActivity, "USER_ID", 0));
            addSpecialPriceParam.setProductID(productId);
            addSpecialPriceParam.setUOMID(uomId);
            addSpecialPriceParam.setPrice(productPrice);
            addSpecialPriceParam.setAlwaysApply(alwaysApply);
            addSpecialPriceParam.setQuantityPerUnit(quantityPerUnit);
            // Unlike addToCart, which always sends cart id 0, the cart id here is read from the
            // stored Existing_Cart preference and defaults to 0 if none is stored.
            addSpecialPriceParam.setCartId(PreferenceHandler.readInteger(mActivity, PreferenceHandler.Existing_Cart, 0));
            // The caller says whether the product is already in the cart, alongside the
            // always-apply choice and the quantity per unit.
            addSpecialPriceParam.setInCart(isInCart);

            mProductDetailInteractor.addSpecialPrice(mActivity, addSpecialPriceParam, this);
        } else {
            mProductDetailView.hideProgress();
            mProductDetailView.showMessage(mActivity.getString(R.string.no_internet));
        }
    }


    @Override
    public void onGetProductDetailSuccess(GetProductDetailResponse.Result response) {
        // The data is handed to the view before the indicator is hidden.
        mProductDetailView.setProductDetailData(response);
        mProductDetailView.hideProgress();
    }

    @Override
    public void onGetProductDetailFail(String message) {
        mProductDetailView.hideProgress();
        mProductDetailView.showProductDetailFailMessage(message);
    }

    @Override
    public void onSuccessfullyAdded(Integer cartId) {
        mProductDetailView.hideProgress();
        mProductDetailView.productAddedSuccessfully(cartId);
    }

    /**
     * Used for failures reported through the add-to-cart callback; the text is shown as a plain
     * message, unlike a detail-load failure, which has its own view method.
     */
    @Override
    public void onFail(String message) {
        mProductDetailView.hideProgress();
        mProductDetailView.showMessage(message);
    }

    @Override
    public void onCartCountSuccessfully(Integer cartCount, Double cartValue) {
        mProductDetailView.getCount(cartCount, cartValue);
    }

    /**
     * The message argument is ignored; the view is only told to refresh its special price.
     */
    @Override
    public void onAddSpecialPriceSuccess(String message) {
        mProductDetailView.hideProgress();
        mProductDetailView.changeSpecialPrice();
    }

    /**
     * Only the progress indicator is hidden; the failure message is not passed to the view.
     */
    @Override
    public void onAddSpecialPriceFail(String message) {
        mProductDetailView.hideProgress();
    }

}
