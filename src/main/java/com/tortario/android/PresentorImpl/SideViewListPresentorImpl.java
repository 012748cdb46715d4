/*
 * Presenter for a side view that turns user actions into requests for warehouse stock, customer
 * addresses, comments, saved-order deletion, cart count, order margin and special prices. Every
 * method that sends a request first calls CommonUtils.isOnline and, when offline, only shows the
 * no_internet string; otherwise it fills a parameter object and hands it to a
 * SideViewListInteractorImpl with this object as the listener. The interactor reports back through
 * the callback methods lower down, which hide progress and push results to the SideViewInfoView or
 * open dialogs. User and cart IDs come from PreferenceHandler, and the product name from
 * getWareHouseList waits in a field until its result arrives.
 */
package com.tortario.android.PresentorImpl;

import android.app.Activity;
import android.util.Log;

import com.dormetec.R;
import com.tortario.android.adapters.GetAddressListAdapter;
import com.tortario.android.adapters.GetWareHouseProductListAdapter;
import com.tortario.android.interactor.SideViewListInteractor;
import com.tortario.android.interactorimpl.SideViewListInteractorImpl;
import com.tortario.android.model.AddSpecialPriceParam;
import com.tortario.android.model.DeleteSavedOrderParam;
import com.tortario.android.model.GetCartCountParam;
import com.tortario.android.model.GetCustomerAddressRepParam;
import com.tortario.android.model.GetCustomerAddressesResponse;
import com.tortario.android.model.GetTempCartItemsParam;
import com.tortario.android.model.GetTempCartItemsResponse;
import com.tortario.android.model.GetWareHouseItemAvailParam;
import com.tortario.android.model.GetWareHouseItemAvailResponse;
import com.tortario.android.model.SalesRepAddCommentsParam;
import com.tortario.android.presentor.SideViewListPresentor;
import com.tortario.android.utils.CommonUtils;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.view.CallBackAddressID;
import com.tortario.android.view.SideViewInfoView;

import java.util.List;

/**
 * Implements the presenter and all seven listener interfaces itself, so one instance both calls
 * the interactor and receives every result it reports.
 */
public class SideViewListPresentorImpl implements SideViewListPresentor,
        SideViewListPresentor.onCompleted, SideViewListPresentor.OnAddressCompleted,
        SideViewListPresentor.OnAddCommentCompleted, SideViewListPresentor.OnDeleteSavedOrderCompleted,
        SideViewListPresentor.OnCartCountCompleted, SideViewListPresentor.OnGetCartListItems,
        SideViewListPresentor.OnAddSpecialPriceCompleted {
    private SideViewInfoView mSideViewInfoView;
    private Activity mActivity;
    /**
     * Set by getWareHouseList and read later by onSuccessfully for the availability dialog; if two
     * warehouse lookups overlap, whichever result arrives uses the name from the later call.
     */
    private String productName;
    private SideViewListInteractor mSideViewListInteractor;

    public SideViewListPresentorImpl(Activity mActivity, SideViewInfoView mSideViewInfoView) {
        this.mActivity = mActivity;
        this.mSideViewInfoView = mSideViewInfoView;
        // The interactor is created here rather than passed in, so each presenter owns its own
        // instance.
        mSideViewListInteractor = new SideViewListInteractorImpl();
    }

    @Override
    public void getWareHouseList(Integer productId, String mproductName) {
        // Stored before the connectivity check, so even an offline call replaces the previous
        // name.
        this.productName = mproductName;
        if (CommonUtils.isOnline(mActivity)) {
            // On success, onSuccessfully hides this progress indicator again.
            mSideViewInfoView.showProgress();
            GetWareHouseItemAvailParam param = new GetWareHouseItemAvailParam();
            param.setProductID(productId);
            mSideViewListInteractor.getWareHouseProductList(mActivity, param, this);
        } else {
            mSideViewInfoView.showMessage(mActivity.getString(R.string.no_internet));
        }
    }

    @Override
    public void getAddress(Integer customerId) {
        if (CommonUtils.isOnline(mActivity)) {
            // Either onGetAddressSuccessfully or onGetNoAddress hides this progress indicator.
            mSideViewInfoView.showProgress();
            GetCustomerAddressRepParam param = new GetCustomerAddressRepParam();
            param.setCustomerID(customerId);
            mSideViewListInteractor.getAddress(mActivity, param, this);
        } else {
            mSideViewInfoView.showMessage(mActivity.getString(R.string.no_internet));
        }

    }

    @Override
    public void deleteSavedOrder(Integer customerId) {
        if (CommonUtils.isOnline(mActivity)) {
            // Progress is cleared by onDeleteSavedOrderSuccess or onDeleteSavedOrderFail, each of
            // which also shows the returned message.
            mSideViewInfoView.showProgress();
            DeleteSavedOrderParam param = new DeleteSavedOrderParam();
            param.setOrderID(customerId);
            mSideViewListInteractor.deleteSavedOrder(mActivity, param, this);
        } else {
            mSideViewInfoView.showMessage(mActivity.getString(R.string.no_internet));
        }

    }

    @Override
    public void getCartCount(int customerId) {
        if (CommonUtils.isOnline(mActivity)) {
            GetCartCountParam param = new GetCartCountParam();
            // User ID comes from the USER_ID preference, 0 if never written; cart ID 0 and the rep
            // flag are fixed. No progress is shown here, and onCartCountSuccessfully does not hide
            // any.
            param.setUserID(PreferenceHandler.readInteger(mActivity, "USER_ID", 0));
            param.setCustomerID(customerId);
            param.setCartID(0);
            param.setIsRepUser(true);
            mSideViewListInteractor.getCartCount(mActivity, param, this);
        } else {
            mSideViewInfoView.showMessage(mActivity.getString(R.string.no_internet));
        }
    }

    @Override
    public void addCustomerComment(String commentDescriptionInvoice, Integer customerId, boolean isInvoiceTrue, boolean isUnLoadTrue, String commentUnloadSpecial) {
        if (CommonUtils.isOnline(mActivity)) {
            // Both strings must be non-null because isEmpty is called on them. When both are
            // empty, no branch runs: nothing is sent, no progress is shown and no message appears.
            if (!commentDescriptionInvoice.isEmpty() && !commentUnloadSpecial.isEmpty()) {
                mSideViewInfoView.showProgress();
                // With both comments present, one request carries two entries, invoice comment at
                // index 0 and unload comment at index 1, each with its own isInvoice flag.
                SalesRepAddCommentsParam[] param = new SalesRepAddCommentsParam[2];
                SalesRepAddCommentsParam param1 = new SalesRepAddCommentsParam();
                param1.setCommentDescription(commentDescriptionInvoice);
                param1.setCustomerID(customerId);
                param1.setIsInvoice(isInvoiceTrue);
                param[0] = param1;

                SalesRepAddCommentsParam param2 = new SalesRepAddCommentsParam();
                param2.setCommentDescription(commentUnloadSpecial);
                param2.setCustomerID(customerId);
                param2.setIsInvoice(isUnLoadTrue);
                param[1] = param2;
                mSideViewListInteractor.addCustomerComment(mActivity, param, this);

            } else if (!commentUnloadSpecial.isEmpty()) {
                mSideViewInfoView.showProgress();
                SalesRepAddCommentsParam[] param = new SalesRepAddCommentsParam[1];
                SalesRepAddCommentsParam param1 = new SalesRepAddCommentsParam();
                param1.setCommentDescription(commentUnloadSpecial);
                param1.setCustomerID(customerId);
                param1.setIsInvoice(isUnLoadTrue);
                param[0] = param1;
                mSideViewListInteractor.addCustomerComment(mActivity, param, this);

            } else if (!commentDescriptionInvoice.isEmpty()) {
                mSideViewInfoView.showProgress();
                SalesRepAddCommentsParam[] param = new SalesRepAddCommentsParam[1];
                SalesRepAddCommentsParam param1 = new SalesRepAddCommentsParam();
                param1.setCommentDescription(commentDescriptionInvoice);
                param1.setCustomerID(customerId);
                param1.setIsInvoice(isInvoiceTrue);
                param[0] = param1;
                mSideViewListInteractor.addCustomerComment(mActivity, param, this);

            }
        } else {
            mSideViewInfoView.showMessage(mActivity.getString(R.string.no_internet));
        }

    }

    @Override
    public void getOrderMargin(int customerId) {
        if (CommonUtils.isOnline(mActivity)) {
            // Requests the current rep-placed temp cart (card ID 0, not a saved order); the margin
            // is computed from the returned items in onSuccesfully.
            GetTempCartItemsParam params = new GetTempCartItemsParam();
            params.setCustomerID(customerId);
            params.setUserID(PreferenceHandler.readInteger(mActivity, "USER_ID", 0));
            params.setIsPlacedByRep(true);
            params.setIsSavedOrder(false);
            params.setCardID(0);
            mSideViewListInteractor.getTempCartItems(mActivity, params, this);
        } else {
            // hideProgress is called here although this method shows no progress itself.
            mSideViewInfoView.hideProgress();
            mSideViewInfoView.showMessage(mActivity.getString(R.string.no_internet));
        }
    }

    @Override
    public void addSpecialPrice(Integer uomid, Double price, Integer productId, Integer customerId, boolean isAlwaysApply, Float quantityPerUnit, boolean isInCart) {
        if (CommonUtils.isOnline(mActivity)) {
            AddSpecialPriceParam params = new AddSpecialPriceParam();
            params.setCustomerID(customerId);
            params.setRepUserID(PreferenceHandler.readInteger(mActivity, "USER_ID", 0));
            params.setProductID(productId);
            params.setUOMID(uomid);
            params.setPrice(price);
            params.setAlwaysApply(isAlwaysApply);
            params.setQuantityPerUnit(quantityPerUnit);
            // Cart ID comes from the Existing_Cart preference, 0 when unset; the outcome arrives
            // in onAddSpecialPriceSuccess or onAddSpecialPriceFail.
            params.setCartId(PreferenceHandler.readInteger(mActivity, PreferenceHandler.Existing_Cart, 0));
            params.setInCart(isInCart);
            mSideViewListInteractor.addSpecialPrice(mActivity, params, this);
        } else {
            mSideViewInfoView.hideProgress();
            mSideViewInfoView.showMessage(mActivity.getString(R.string.no_internet));
        }
    }

    @Override
    public void onSuccessfully(final List<GetWareHouseItemAvailResponse.Warehouse> response) {
        mSideViewInfoView.hideProgress();
        // The warehouse rows feed an adapter, and the dialog is titled with the product name saved
        // by getWareHouseList.
        GetWareHouseProductListAdapter adapter = new GetWareHouseProductListAdapter(mActivity, response);
        CommonUtils.wareHouseItemAvailabilityDialog(mActivity, adapter, productName, mSideViewInfoView);
    }

    @Override
    public void onAddSpecialPriceFail(String message) {
        mSideViewInfoView.showMessage(message);
    }

    @Override
    public void onGetAddressSuccessfully(List<GetCustomerAddressesResponse.Result> result) {
        mSideViewInfoView.hideProgress();
        GetAddressListAdapter adapter = new GetAddressListAdapter(mActivity, result);
        // The dialog reports either a chosen address ID or a cancel; both paths end by calling
        // onChangeColorListerner on the view.
        CommonUtils.addressListDialog(mActivity, adapter, new CallBackAddressID() {
            @Override
            public void update(long addressId) {
                // The address ID is written first, so it is already stored when the view is
                // notified.
                PreferenceHandler.writeLong(mActivity, PreferenceHandler.KEY_ADDRESSS, addressId);
                mSideViewInfoView.onChangeColorListerner();
            }

            @Override
            public void onCancelListener() {
                // Cancel leaves the stored address unchanged but still notifies the view.
                mSideViewInfoView.onChangeColorListerner();
            }
        });

    }

    @Override
    public void onGetNoAddress(String message) {
        mSideViewInfoView.hideProgress();
        mSideViewInfoView.noCustomerAddress(message);
    }

    @Override
    public void onAddCommentSuccessfully(String message, Integer invoice, Integer unloadcm) {
        mSideViewInfoView.hideProgress();
        mSideViewInfoView.showMessage(message);
        // The comment IDs returned by the server overwrite any IDs stored earlier under the
        // invoice and unload keys.
        PreferenceHandler.writeInteger(mActivity, PreferenceHandler.KEY_INVOICE_COMM_ID, invoice);
        PreferenceHandler.writeInteger(mActivity, PreferenceHandler.KEY_UNLOAD_COMM_ID, unloadcm);

    }

    @Override
    public void onAddCommentFail(String message) {
        mSideViewInfoView.hideProgress();
    }

    @Override
    public void onDeleteSavedOrderSuccess(String message) {
        mSideViewInfoView.hideProgress();
        mSideViewInfoView.showDeleteSavedMessage(message);
    }

    @Override
    public void onDeleteSavedOrderFail(String message) {
        mSideViewInfoView.hideProgress();
        mSideViewInfoView.showMessage(message);
    }

    @Override
    public void onCartCountSuccessfully(Integer count, Double orderTotal) {
        // Count and total go straight to the view with no hideProgress, matching getCartCount,
        // which shows none.
        mSideViewInfoView.getCount(count, orderTotal);
    }

    @Override
    public void onFailMaessage(String message) {
        mSideViewInfoView.hideProgress();
        mSideViewInfoView.showMessage(message);
    }

    @Override
    public void onSuccesfully(List<GetTempCartItemsResponse.CartItem> getCartItems, Double orderTotal) {
        // Sums one sale price and one cost price per cart item, then takes margin = (price - cost)
        // / price × 100.
        double totalPriceValue = 0, totalCostPrice = 0, margin;
        for (int i = 0; i < getCartItems.size(); i++) {

            // Source order per item: a non-null prices object wins; otherwise a dynamic unit list
            // with more than one entry is searched by the item's UOMID; otherwise the first unit
            // entry is used.
            if (getCartItems.get(i).getPrices() != null) {
                totalPriceValue += getCartItems.get(i).getPrices().getPrice();
                // Cost is narrowed to float before being widened back to double, so it carries
                // float precision.
                totalCostPrice += (double) getCartItems.get(i).getPrices().getCostPrice().floatValue();
            } else if (getCartItems.get(i).getDynamicUOM() != null && getCartItems.get(i).getDynamicUOM().size() > 1) {
                // only the unit of measure chosen for the cart item counts
                for (int j = 0; j < getCartItems.get(i).getDynamicUOM().size(); j++) {
                    // Every entry whose UOMID matches is added, so duplicates count more than
                    // once, and an item with no match adds nothing.
                    if (getCartItems.get(i).getDynamicUOM().get(j).getUOMID() == getCartItems.get(i).getUOMID()) {
                        totalPriceValue += getCartItems.get(i).getDynamicUOM().get(j).getPrice();
                        totalCostPrice += (double) getCartItems.get(i).getDynamicUOM().get(j).getCostPrice().floatValue();
                    }
                }
            } else {
                totalPriceValue += getCartItems.get(i).getDynamicUOM().get(0).getPrice();
                totalCostPrice += (double) getCartItems.get(i).getDynamicUOM().get(0).getCostPrice().floatValue();
            }
        }

        // Example: prices 10 and 20 with costs 6 and 12 give totals 30 and 18, so (30 - 18) / 30 ×
        // 100 = 40.
        margin = ((totalPriceValue - totalCostPrice) / totalPriceValue) * 100;
        // Any exception from logging or the view call is printed rather than passed to the
        // interactor.
        try {
            Log.d("", "margin " + totalPriceValue + "  " + totalCostPrice + " " + margin);
            mSideViewInfoView.showOrderMargin(margin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFail(String message) {
        mSideViewInfoView.showMessage(message);
    }

    @Override
    public void onAddSpecialPriceSuccess() {
        mSideViewInfoView.changeProductPrice();
    }

    @Override
    public void setChangePrice() {

    }

}
