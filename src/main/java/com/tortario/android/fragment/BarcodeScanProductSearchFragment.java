/*
 * Shows the products found for a scanned barcode and lets the user add them to the cart or the
 * favourites list. The barcode arrives as a fragment argument. findView runs once, when the view
 * is first inflated: it sets up the toolbar, reads the customer and feature settings from shared
 * preferences and starts one product query through ProductListPresentorImpl. The replies come back
 * through the ProductListView methods implemented here, which fill the RecyclerView or show the
 * empty-state text. Cart requests pass checks on the customer's hold status, minimum and maximum
 * order quantities, buy-in confirmation and stock before presenter.addToCart is called. The fields
 * mProduct, position and selectedUomName are overwritten by each request and read back by the
 * success callbacks, so they always describe the latest request.
 */
package com.tortario.android.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dormetec.R;
import com.tortario.android.PresentorImpl.ProductListPresentorImpl;
import com.tortario.android.activities.HomeActivity;
import com.tortario.android.activities.MainActivity;
import com.tortario.android.adapters.FilterAdapter;
import com.tortario.android.adapters.ProductsAdapter;
import com.tortario.android.base.BaseFragment;
import com.tortario.android.interfaces.OnAlertDialogFragmentListener;
import com.tortario.android.model.AllFeaturesResponse;
import com.tortario.android.model.GetCustomerFeatureResponse;
import com.tortario.android.model.GetProductListResponse;
import com.tortario.android.model.GetTempCartItemsResponse;
import com.tortario.android.presentor.ProductListPresenter;
import com.tortario.android.utils.CommonUtils;
import com.tortario.android.utils.Constants;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.utils.Utilities;
import com.tortario.android.view.AddToCartCallBack;
import com.tortario.android.view.Callback;
import com.tortario.android.view.DatePickerDialogCallBack;
import com.tortario.android.view.GetCartCountValueCallBack;
import com.tortario.android.view.ProductListView;
import com.tortario.android.view.QuantityCallBack;

import java.util.List;

public class BarcodeScanProductSearchFragment extends BaseFragment implements ProductListView, DatePickerDialogCallBack, GetCartCountValueCallBack {
    /**
     * Root view kept for the life of the fragment instance. setContentView inflates it only while
     * it is null, so findView, and with it the barcode query, runs once per instance even when the
     * view is requested again.
     */
    private View mBarcodeProductSearchFragment;

    private LinearLayoutManager mLayoutManager;
    private RecyclerView rvProductList;
    /**
     * Search text read from the KEY_PRODUCTID argument. It stays the empty string when the
     * fragment has no arguments. It becomes null when arguments exist but lack that key, and
     * findView treats null as no search at all.
     */
    private String barcode = "";
    /**
     * Created in findView with this fragment as its view. Every cart, favourite and enquiry
     * request goes through it.
     */
    private ProductListPresenter productListPresentor;
    /**
     * Adapter handed over by the presenter in setAdapter. Dialog callbacks and failure handlers
     * call swipeClose, notifyQuantityChanged and notifyFavIconChanged on it, so they expect
     * setAdapter to have run first.
     */
    private ProductsAdapter productAdapter;
    /**
     * Product of the request in progress. Each cart or favourite entry point sets it, and the
     * dialog callbacks and productAddedSuccessfully then change its quantity, unit, in-cart and
     * in-pantry values.
     */
    private GetProductListResponse.Product mProduct;
    private TextView txtNoProduct;
    /**
     * App-wide feature flags read from shared preferences in findView. They decide whether stock
     * capping applies in addItemToCart, whether a quantity popup appears in showDatePickerDialog,
     * and whether messages use favourite or pantry wording.
     */
    private AllFeaturesResponse allFeaturesResponse;
    /**
     * Customer settings read from shared preferences in findView. The hold status of the first
     * customer-detail entry, plus the browsing, MOQ, MaxOQ and decimal flags, steer every cart
     * decision below.
     */
    private GetCustomerFeatureResponse customerFeatures;
    /**
     * Row index of the latest request. productAddedFavListSuccessfully uses it to fetch the
     * product again and refresh just that row.
     */
    private int position;
    /**
     * False only when the stored user type equals Constants.KEY_ROLE. It is passed to the
     * presenter constructor and to every addToCart call.
     */
    private boolean isRepUser;
    /**
     * Unit name of the last cart request. productAddedSuccessfully compares it with EA, EACH, CTN
     * and CARTON to choose its wording, so a cart request must set it before the presenter reports
     * success.
     */
    private String selectedUomName;
    private int mCategoryId;
    /**
     * Products of the last result, stored by setAdapter. The order-quantity checks index it by row
     * position, so they assume a result has already arrived.
     */
    private List<GetProductListResponse.Product> mProductsList;
    /**
     * Stays 0 and is passed to the search as the subcategory.
     */
    private int mSubcategoryId = 0;
    private String userType;
    /**
     * Read from the arguments in findView. It switches the toolbar setup and is forwarded to the
     * detail screen in onSelectProduct.
     */
    private boolean isSalesRepTab;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read in onCreate, before any view exists, so findView can start the search
        // with the barcode straight away.
        if (getArguments() != null) {
            barcode = getArguments().getString(Constants.KEY_PRODUCTID);
        }
    }

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing the cached root means that coming back to this fragment shows the earlier result
        // without a new query.
        if (null == mBarcodeProductSearchFragment) {
            // Inflated without a parent view, so the layout is not attached to any container at
            // this point.
            mBarcodeProductSearchFragment = inflater.inflate(R.layout.fragment_barcode_scan_product_search, null);
            findView();
        }
        return mBarcodeProductSearchFragment;
    }

    private void findView() {
        rvProductList = mBarcodeProductSearchFragment.findViewById(R.id.rvProductList);
        txtNoProduct = mBarcodeProductSearchFragment.findViewById(R.id.txtNoProduct);
        mCategoryId = 0;

        // Customer settings are loaded only here. Because findView runs once per instance, later
        // changes to the stored settings are not seen by this fragment.
        customerFeatures = (GetCustomerFeatureResponse) Utilities.getInstance(getActivity()).
                readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_CUSTOMER_FAETURE);
        hideSearchBar();
        // Without arguments, isSalesRepTab keeps its default of false and the regular toolbar
        // setup below is used.
        if (getArguments() != null)
            //it is sales rep tab data
            isSalesRepTab = getArguments().getBoolean(Constants.KES_SALES_REP, false);
        // In the sales rep tab the host is cast to HomeActivity, and its barcode, search, copy and
        // cart menu items are hidden. The other branch uses the base-class helpers and shows the
        // cart icon instead.
        if (isSalesRepTab) {
            ((HomeActivity) getActivity()).hideBarcodeMenu();
            ((HomeActivity) getActivity()).hideSearchView();
            ((HomeActivity) getActivity()).hideCopyMenuIcon();
            ((HomeActivity) getActivity()).hideMenuCartIcon();
            ((HomeActivity) getActivity()).hideMenuCartIcon();

            setHeaderTitle(getString(R.string.tittle_product_search));
        } else {

            setHeaderBarTitle(getString(R.string.tittle_product_search));
            hideLogoutMenu();
            showMenuCartIcon();
            hideSearchMenu();
            hideRightIcon();
            hideSaveIcon();

            hideOptionMenu();
        }

        // The empty default means a missing user type counts as a rep user, because only an exact
        // match with KEY_ROLE clears isRepUser.
        userType = PreferenceHandler.readString(getActivity(), PreferenceHandler.USER_TYPE, "");
        if (userType.equals(Constants.KEY_ROLE))
            isRepUser = false;
        else isRepUser = true;
        mLayoutManager = new LinearLayoutManager(getContext());
        rvProductList.setLayoutManager(mLayoutManager);

        allFeaturesResponse = (AllFeaturesResponse) Utilities.getInstance(getActivity()).readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_FEATURE);
        // The presenter receives this fragment as its ProductListView. Its results therefore come
        // back through the overridden callbacks in this class.
        productListPresentor = new ProductListPresentorImpl(getActivity(), null, rvProductList, false, this,
                null, 0, isRepUser);
        // A null barcode skips the search and hides the empty-state text. An empty string still
        // triggers a search.
        if (barcode != null) {
            // The progress shown here is cleared by setAdapter or noProduct, both of which call
            // hideProgress.
            showProgress();

            // Both mCategoryId and mSubcategoryId are 0 at this point, and the barcode is passed
            // as the search text.
            productListPresentor.getProductList(mCategoryId, 0, 10, barcode, mSubcategoryId, false, true);
        } else {
            txtNoProduct.setVisibility(View.GONE);
        }
    }

    @Override
    public void setAdapter(ProductsAdapter adapter, GetProductListResponse response) {
        // Swaps the empty-state text for the list. It also stores the product list that the
        // order-quantity checks index by row position; response.getResult() must be non-null for
        // that line to succeed.
        hideProgress();
        productAdapter = adapter;
        mProductsList = response.getResult().getProducts();
        rvProductList.setVisibility(View.VISIBLE);
        txtNoProduct.setVisibility(View.GONE);
        rvProductList.setAdapter(productAdapter);

    }

    @Override
    public void showMessage(String message) {
        // The presenter's message is not displayed. Only the progress indicator is cleared.
        hideProgressbar();

    }

    /**
     * Left empty, so a page increment requested by the presenter has no effect on this screen.
     */
    @Override
    public void incrementPage() {

    }

    @Override
    public void addToFavList(GetProductListResponse.Product product, int position) {
        // Stored for productAddedFavListSuccessfully, which fetches the product again at this
        // position once the presenter reports success.
        this.position = position;
        mProduct = product;
        // Only the first customer-detail entry is consulted, so that list must hold at least one
        // item. When that customer is not on hold, the product id is sent to the favourites list.
        if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerDetails() != null && !customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold()) {
            productListPresentor.addToFavList(product.getProductID());
        } else if ((customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && !customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) || (customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust())) {
            showToast(getString(R.string.browsing_app), Toast.LENGTH_LONG);
        }
    }

    @Override
    public void showBuyInPopUp(final GetProductListResponse.Product product, final Integer productId, final float quantityValue, final Integer unitID, final Double price, int position, final Boolean specialPrice, final String selectedUomName) {
        this.position = position;
        mProduct = product;
        // Stored so productAddedSuccessfully can choose its unit wording.
        this.selectedUomName = selectedUomName;
        ShowBuyInProductCustomDialog(getString(R.string.app_name),
                getString(R.string.buy_in_message),
                new OnAlertDialogFragmentListener() {
                    @Override
                    public void onPositiveButtonClick(int dialogId) {
                        // The quantity is written to mProduct before the request, so the success
                        // message can report it.
                        mProduct.setQuantity(quantityValue);
                        productListPresentor.addToCart(productId, quantityValue, unitID, price, isRepUser, specialPrice);
                    }

                    @Override
                    public void onNegativeButtonClick(int dialogId) {
                        // Cancelling clears any progress indicator and calls swipeClose on the
                        // adapter. Nothing is added.
                        hideProgressbar();
                        productAdapter.swipeClose();
                    }

                    @Override
                    public void onNeutralizeButtonClick(int dialogId) {
                    }

                    @Override
                    public void interfaceAttachError(int errorId, String errorMessage) {
                    }

                    @Override
                    public void onBackPress(int dialougId) {
                    }
                }, 1);
    }

    @Override
    public void goToCartScreen() {

    }

    @Override
    public void addToCart(final GetProductListResponse.Product product, final Integer productId, final float quantity, final Integer unitId, final Double price, int position, final Boolean specialPrice, final String selectedUomName) {
        this.position = position;
        mProduct = product;
        this.selectedUomName = selectedUomName;

        // Customer not on hold: the item can be added once any enabled limits are met.
        if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerDetails() != null && !customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold()) {
            // With both limits enabled the maximum is tested first, so a quantity above a non-zero
            // MaxOQ never reaches the minimum test.
            if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMaxOQ() && customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                // A MaxOQ of 0 means no upper limit. For example, MaxOQ 20 with quantity 25 opens
                // the maximum dialog, while MaxOQ 0 with quantity 25 moves on to the minimum test.
                if ((mProductsList.get(position) != null && quantity > mProductsList.get(position).getMaxOQ()) && mProductsList.get(position).getMaxOQ() != 0) {
                    setMaxOrderQuantity(productId, quantity, unitId, price, isRepUser, specialPrice);
                } else if (mProductsList.get(position) != null && quantity < mProductsList.get(position).getMinOQ()) {
                    setMinOrderQuantity(productId, quantity, unitId, price, isRepUser, specialPrice);
                } else {
                    // The progress shown here is cleared by productAddedSuccessfully or
                    // showErrorMessage.
                    showProgressbar();
                    // Unit and quantity are recorded on mProduct before the request, so the
                    // success callback can describe what was added.
                    mProduct.setUOMID(unitId);
                    mProduct.setQuantity(quantity);
                    productListPresentor.addToCart(productId, quantity, unitId, price, isRepUser, specialPrice);

                }


            } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMaxOQ()) {
                // Only the maximum is enforced here, so quantities under MinOQ are accepted.
                if (mProductsList.get(position) != null && quantity > mProductsList.get(position).getMaxOQ() && mProductsList.get(position).getMaxOQ() != 0) {
                    setMaxOrderQuantity(productId, quantity, unitId, price, isRepUser, specialPrice);
                } else {

                    showProgressbar();
                    mProduct.setUOMID(unitId);
                    mProduct.setQuantity(quantity);
                    productListPresentor.addToCart(productId, quantity, unitId, price, isRepUser, specialPrice);

                }

            } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMOQ()) {

                // Only the minimum is enforced here, so there is no upper limit in this branch.
                if (mProductsList.get(position) != null && quantity < mProductsList.get(position).getMinOQ()) {
                    setMinOrderQuantity(productId, quantity, unitId, price, isRepUser, specialPrice);
                } else {
                    showProgressbar();
                    mProduct.setUOMID(unitId);
                    mProduct.setQuantity(quantity);
                    productListPresentor.addToCart(productId, quantity, unitId, price, isRepUser, specialPrice);

                }


            } else {
                // Neither limit is enabled, so the quantity is sent exactly as entered.
                showProgressbar();
                mProduct.setUOMID(unitId);
                mProduct.setQuantity(quantity);
                productListPresentor.addToCart(productId, quantity, unitId, price, isRepUser, specialPrice);
            }
        } else if ((customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && !customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust())) {
            showDialog(getString(R.string.app_name), getString(R.string.browsing_app));

        } else {
            // Remaining cases, including a held customer who may browse and missing customer data.
            // The limit dialogs can still open, and their confirm button re-checks the hold
            // status. A quantity inside the limits goes straight to the browsing dialog.
            if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMaxOQ() && customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                if ((mProductsList.get(position) != null && quantity > mProductsList.get(position).getMaxOQ()) && mProductsList.get(position).getMaxOQ() != 0) {
                    setMaxOrderQuantity(productId, quantity, unitId, price, isRepUser, specialPrice);
                } else if (mProductsList.get(position) != null && quantity < mProductsList.get(position).getMinOQ()) {
                    setMinOrderQuantity(productId, quantity, unitId, price, isRepUser, specialPrice);
                } else {
                    showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                }


            } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMaxOQ()) {
                if (mProductsList.get(position) != null && quantity > mProductsList.get(position).getMaxOQ() && mProductsList.get(position).getMaxOQ() != 0) {
                    setMaxOrderQuantity(productId, quantity, unitId, price, isRepUser, specialPrice);
                } else {

                    showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                }

            } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMOQ()) {

                if (mProductsList.get(position) != null && quantity < mProductsList.get(position).getMinOQ()) {
                    setMinOrderQuantity(productId, quantity, unitId, price, isRepUser, specialPrice);
                } else {
                    showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                }


            } else {
                // No limit flags, or no customer features at all: only the browsing dialog is
                // shown.
                showDialog(getString(R.string.app_name), getString(R.string.browsing_app));

            }
        }


    }


    /**
     * Offers to replace an over-limit quantity with the MaxOQ of mProduct, which the caller has
     * already set to the product being added. Math.round turns a fractional limit such as 12.6
     * into 13. Because quantity is a float, the message shows it as 13.0. Values above 1 use the
     * plural add_units text. Confirming re-checks the hold status, then either adds the proposed
     * quantity or shows the browsing dialog. Declining calls swipeClose.
     */
    private void setMaxOrderQuantity(final Integer productId, float quantity, final Integer unitID, final Double price, final boolean isRepUser, final Boolean specialPrice) {
        String msg;
        // If mProduct has no MaxOQ, the caller's quantity is proposed back unchanged.
        if (mProduct != null && mProduct.getMaxOQ() != null) {
            quantity = Math.round(mProduct.getMaxOQ());

        }
        // A proposed quantity of exactly 1, or less, uses the singular add_unit wording.
        if (quantity > 1) {
            msg = getString(R.string.max_qty) + " " + quantity + "." + getString(R.string.confirm_msg_qty) + " " + quantity + " " + getString(R.string.add_units);
        } else
            msg = getString(R.string.max_qty) + " " + quantity + "." + getString(R.string.confirm_msg_qty) + " " + quantity + " " + getString(R.string.add_unit);

        // finalQuantity carries the adjusted quantity into the dialog callback, which can only
        // capture a final local.
        final float finalQuantity = quantity;

        // The listener ignores the request code it receives, so only the button pressed matters.
        ShowDoubleButtonCustomDialog(getString(R.string.app_name), msg, new OnAlertDialogFragmentListener() {
            @Override
            public void onPositiveButtonClick(int requestCode) {

                // The hold status is checked again on confirmation. A held customer who accepts
                // the proposal gets the browsing dialog instead of a cart call.
                if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerDetails() != null && !customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold()) {
                    showProgressbar();
                    mProduct.setQuantity(finalQuantity);
                    mProduct.setUOMID(unitID);
                    productListPresentor.addToCart(productId, finalQuantity, unitID, price, isRepUser, specialPrice);
                } else if ((customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && !customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) || (customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust())) {
                    showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                }


            }

            @Override
            public void onNegativeButtonClick(int requestCode) {
                // Declining leaves the cart unchanged and calls swipeClose on the adapter.
                productAdapter.swipeClose();
            }

            @Override
            public void onNeutralizeButtonClick(int requestCode) {

            }

            @Override
            public void interfaceAttachError(int errorId, String errorMessage) {

            }

            @Override
            public void onBackPress(int dialougId) {

            }
        }, 1);


    }

    /**
     * Mirror of setMaxOrderQuantity for quantities under the MinOQ of mProduct. For example,
     * quantity 3 against MinOQ 5 produces a message proposing 5.0 with the plural wording.
     * Confirming re-checks the hold status in the same way before adding 5 or showing the browsing
     * dialog.
     */
    private void setMinOrderQuantity(final Integer productId, float quantity, final Integer unitID, final Double price, final boolean isRepUser, final Boolean specialPrice) {
        String msg;
        // If MinOQ is missing, the entered quantity is proposed back unchanged.
        if (mProduct != null && mProduct.getMinOQ() != null) {
            quantity = Math.round(mProduct.getMinOQ());

        }
        if (quantity > 1) {
            msg = getString(R.string.min_qty) + " " + quantity + "." + getString(R.string.confirm_msg_qty) + " " + quantity + " " + getString(R.string.add_units);
        } else
            msg = getString(R.string.min_qty) + " " + quantity + "." + getString(R.string.confirm_msg_qty) + " " + quantity + " " + getString(R.string.add_unit);


        final float finalQuantity = quantity;
        ShowDoubleButtonCustomDialog(getString(R.string.app_name), msg, new OnAlertDialogFragmentListener() {
            @Override
            public void onPositiveButtonClick(int requestCode) {
                // Same hold re-check as in setMaxOrderQuantity, so a held customer never gets a
                // cart call from this dialog.
                if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerDetails() != null && !customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold()) {
                    showProgressbar();
                    mProduct.setQuantity(finalQuantity);
                    mProduct.setUOMID(unitID);
                    productListPresentor.addToCart(productId, finalQuantity, unitID, price, isRepUser, specialPrice);
                } else if ((customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && !customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) || (customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust())) {
                    showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                }


            }

            @Override
            public void onNegativeButtonClick(int requestCode) {
                // Declining leaves the cart unchanged and calls swipeClose on the adapter.
                productAdapter.swipeClose();
            }

            @Override
            public void onNeutralizeButtonClick(int requestCode) {

            }

            @Override
            public void interfaceAttachError(int errorId, String errorMessage) {

            }

            @Override
            public void onBackPress(int dialougId) {

            }
        }, 1);

    }

    /**
     * Left empty, so removal requests from the list are ignored on this screen.
     */
    @Override
    public void deleteItemFromFavPantry(Integer productId, String favRemoveMessage, int position) {

    }

    @Override
    public void productAddedFavListSuccessfully() {
        hideProgressbar();
        mProduct = mProductsList.get(position);
        showDialog(getString(R.string.app_name), getString(R.string.added_successfully));
        // The flag is set after the dialog is requested, and before the adapter is notified, so
        // the refreshed icon reflects the new state.
        mProduct.setIsInPantry(true);
        productAdapter.notifyFavIconChanged(position, mProduct);
        productAdapter.swipeClose();

    }

    @Override
    public void productAddedSuccessfully() {

        // A quantity of 0 is reported as 1.
        float qty = mProduct.getQuantity() == 0 ? 1 : mProduct.getQuantity();
        String message = "";
        // EA and EACH share the unit wording, and CTN and CARTON share the carton wording, all
        // compared ignoring case. isInCart chooses update over added wording, and a quantity above
        // 1 chooses the plural string.
        if (selectedUomName.equalsIgnoreCase("EA")) {
            if (mProduct.isInCart)
                message = (qty > 1) ? getString(R.string.units_update_success) : getString(R.string.unit_update_success);
            else
                message = (qty > 1) ? getString(R.string.units_added_success) : getString(R.string.unit_added_success);
        } else if (selectedUomName.equalsIgnoreCase("EACH")) {
            if (mProduct.isInCart)
                message = (qty > 1) ? getString(R.string.units_update_success) : getString(R.string.unit_update_success);
            else
                message = (qty > 1) ? getString(R.string.units_added_success) : getString(R.string.unit_added_success);
        } else if (selectedUomName.equalsIgnoreCase("CTN")) {
            if (mProduct.isInCart)
                message = (qty > 1) ? getString(R.string.cartons_update_success) : getString(R.string.carton_update_success);
            else
                message = (qty > 1) ? getString(R.string.cartons_add_success) : getString(R.string.carton_add_success);
        } else if (selectedUomName.equalsIgnoreCase("CARTON")) {
            if (mProduct.isInCart)
                message = (qty > 1) ? getString(R.string.cartons_update_success) : getString(R.string.carton_update_success);
            else
                message = (qty > 1) ? getString(R.string.cartons_add_success) : getString(R.string.carton_add_success);
        } else {
            // Any other unit falls back to an English sentence built around the unit name itself.
            if (mProduct.isInCart)
                message = selectedUomName + " update successfully in the cart";
            else
                message = selectedUomName + " added successfully in the cart";
        }
        // With decimals allowed, the quantity is formatted by Utilities.roundTwoFloat. Otherwise
        // Math.round gives a whole number, so 2.4 shows as 2 and 2.5 as 3. For example, 2.4 EA for
        // a new item gives "2 " followed by the plural units_added_success text.
        if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isIsAllowDecimal())
            message = Utilities.roundTwoFloat(qty) + " " + message;
        else
            message = Math.round(qty) + " " + message;


        productAddedToCartSuccessDialog(mProduct.getProductName(), message);
        // Clears the progress that the cart entry points showed before calling the presenter.
        hideProgressbar();
        // The product is marked as in the cart only after the message is built. The first add for
        // a product uses the added wording, and later adds use the update wording.
        mProduct.setIsInCart(true);
    }

    @Override
    public void showQuantityPopUP(GetProductListResponse.Product product, int index, Integer unitID, Integer productId, int position, Double price, final Boolean specialPrice, String uomName, boolean isFromBuyIn) {
        this.position = position;
        mProduct = mProductsList.get(index);
        selectedUomName = uomName;
        CommonUtils.quantityValueDialog(getActivity(), index, product, null, price, unitID, productId, 0, null, null, false, false, specialPrice, null, productAdapter, false, userType, isFromBuyIn, new QuantityCallBack() {
            @Override
            public void setValue(Integer position, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItem, Integer unitid, Double price, float quantity, Integer productId, boolean isfromlist, Boolean isSpecialPrice, boolean isQuantity, boolean isAllowDecimalQuantity, boolean isFromBuyIn) {
                // Runs when the user confirms. The adapter row is refreshed with the returned
                // product before any cart call.
                if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerDetails() != null && !customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold()) {
                    productAdapter.notifyQuantityChanged(position, product);
                    // When isQuantity is true, the limit checks are skipped and the quantity goes
                    // straight to addItemToCart. Otherwise the MaxOQ and MOQ rules of addToCart
                    // apply.
                    if (isQuantity) {
                        showProgressbar();
                        mProduct.setUOMID(unitid);
                        // Stock and pack sizes come from mProduct. getTotalUnits converts the
                        // chosen unit into base units for the stock comparison in addItemToCart.
                        addItemToCart(isFromBuyIn, productId, quantity, unitid, price, isSpecialPrice, mProduct.getStockQuantity(), getTotalUnits(mProduct.getDynamicUOM(), unitid));
                    } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMaxOQ() && customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                        // A MaxOQ of 0 again means no upper limit, and the maximum is tested
                        // before the minimum.
                        if ((mProductsList.get(position) != null && quantity > mProductsList.get(position).getMaxOQ()) && mProductsList.get(position).getMaxOQ() != 0) {
                            setMaxOrderQuantity(productId, quantity, unitid, price, isRepUser, specialPrice);

                        } else if (mProductsList.get(position) != null && quantity < mProductsList.get(position).getMinOQ()) {
                            setMinOrderQuantity(productId, quantity, unitid, price, isRepUser, specialPrice);

                        } else {
                            showProgressbar();
                            mProduct.setUOMID(unitid);
                            addItemToCart(isFromBuyIn, productId, quantity, unitid, price, isSpecialPrice, mProduct.getStockQuantity(), getTotalUnits(mProduct.getDynamicUOM(), unitid));

                        }


                    } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMaxOQ()) {
                        if ((mProductsList.get(position) != null && quantity > mProductsList.get(position).getMaxOQ()) && mProductsList.get(position).getMaxOQ() != 0) {
                            setMaxOrderQuantity(productId, quantity, unitid, price, isRepUser, specialPrice);

                        } else {

                            showProgressbar();
                            mProduct.setUOMID(unitid);
                            addItemToCart(isFromBuyIn, productId, quantity, unitid, price, isSpecialPrice, mProduct.getStockQuantity(), getTotalUnits(mProduct.getDynamicUOM(), unitid));
                        }

                    } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                        if (mProductsList.get(position) != null && quantity < mProductsList.get(position).getMinOQ()) {
                            setMinOrderQuantity(productId, quantity, unitid, price, isRepUser, specialPrice);

                        } else {
                            showProgressbar();
                            mProduct.setUOMID(unitid);
                            addItemToCart(isFromBuyIn, productId, quantity, unitid, price, isSpecialPrice, mProduct.getStockQuantity(), getTotalUnits(mProduct.getDynamicUOM(), unitid));
                        }


                    } else {
                        // No limit flags are enabled, so the returned quantity is added as it
                        // stands.
                        showProgressbar();
                        mProduct.setUOMID(unitid);
                        addItemToCart(isFromBuyIn, productId, quantity, unitid, price, isSpecialPrice, mProduct.getStockQuantity(), getTotalUnits(mProduct.getDynamicUOM(), unitid));
                    }
                } else if ((customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && !customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust())) {
                    showDialog(getString(R.string.app_name), getString(R.string.browsing_app));

                } else {
                    // Held customer who may browse, or missing customer data: nothing is added.
                    // The limit dialogs may still open, but every path ends in the browsing
                    // dialog.
                    if (isQuantity) {
                        showDialog(getString(R.string.app_name), getString(R.string.browsing_app));

                    } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMaxOQ() && customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                        if ((mProductsList.get(position) != null && quantity > mProductsList.get(position).getMaxOQ()) && mProductsList.get(position).getMaxOQ() != 0) {
                            setMaxOrderQuantity(productId, quantity, unitid, price, isRepUser, specialPrice);

                        } else if (mProductsList.get(position) != null && quantity < mProductsList.get(position).getMinOQ()) {
                            setMinOrderQuantity(productId, quantity, unitid, price, isRepUser, specialPrice);

                        } else {
                            showDialog(getString(R.string.app_name), getString(R.string.browsing_app));

                        }


                    } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMaxOQ()) {
                        if ((mProductsList.get(position) != null && quantity > mProductsList.get(position).getMaxOQ()) && mProductsList.get(position).getMaxOQ() != 0) {
                            setMaxOrderQuantity(productId, quantity, unitid, price, isRepUser, specialPrice);

                        } else {

                            showDialog(getString(R.string.app_name), getString(R.string.browsing_app));

                        }

                    } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                        if (mProductsList.get(position) != null && quantity < mProductsList.get(position).getMinOQ()) {
                            setMinOrderQuantity(productId, quantity, unitid, price, isRepUser, specialPrice);

                        } else {
                            showDialog(getString(R.string.app_name), getString(R.string.browsing_app));

                        }


                    } else {
                        showDialog(getString(R.string.app_name), getString(R.string.browsing_app));

                    }
                }
            }

        });

    }


    /**
     * Last step before the presenter for the dialog-based flows. A buy-in item needs the buy-in
     * confirmation first. Then, when the backorder flag in allFeaturesResponse is on, the
     * requested amount in base units is compared with stock. Example: 3 cartons of 12 units is 36
     * units. With stock 30, the backorder dialog offers 30, and accepting adds 30 / 12 = 2.5
     * cartons. With stock 0, the no-stock message is shown and nothing is added.
     */
    private void addItemToCart(boolean isBuyIn, final Integer productDetailID, final float quantityValue, final Integer unitID,
                               final Double price, final Boolean specialPrice, final float stockQuantity, final Float totalUnits) {
        // Declining the buy-in prompt clears the progress that the caller showed and calls
        // swipeClose.
        if (isBuyIn){
            ShowBuyInProductCustomDialog(getString(R.string.app_name),
                    getString(R.string.buy_in_message),
                    new OnAlertDialogFragmentListener() {
                        @Override
                        public void onPositiveButtonClick(int dialogId) {
                            // Same stock logic as the non-buy-in branch below, run only after the
                            // buy-in is confirmed.
                            if (allFeaturesResponse.getResult().getIsBackorder()) {
                                if ((quantityValue * totalUnits) > stockQuantity) {
                                    if (stockQuantity > 0) {
                                        CommonUtils.showBackorderDialog(getActivity(), stockQuantity + "", new Callback() {
                                            @Override
                                            public void update(String s) {
                                                // Stock is divided by totalUnits to convert it back
                                                // to the selected unit, so mProduct and the cart
                                                // request carry the same quantity.
                                                mProduct.setQuantity(stockQuantity / totalUnits);
                                                productListPresentor.addToCart(productDetailID, stockQuantity / totalUnits, unitID, price, isRepUser, specialPrice);
                                            }
                                        });
                                    } else {
                                        // With no stock, nothing is sent. The progress indicator
                                        // is cleared here because no cart request follows.
                                        CommonUtils.showNoStockAvailble(getActivity());
                                        hideProgressbar();
                                    }
                                } else
                                    productListPresentor.addToCart(productDetailID, quantityValue, unitID, price, isRepUser, specialPrice);
                            } else
                                productListPresentor.addToCart(productDetailID, quantityValue, unitID, price, isRepUser, specialPrice);
                        }

                        @Override
                        public void onNegativeButtonClick(int dialogId) {
                            hideProgressbar();
                            productAdapter.swipeClose();
                        }

                        @Override
                        public void onNeutralizeButtonClick(int dialogId) {
                        }

                        @Override
                        public void interfaceAttachError(int errorId, String errorMessage) {
                        }

                        @Override
                        public void onBackPress(int dialougId) {
                        }
                    }, 1);
        }else {
            // Without the backorder flag, the requested quantity is sent with no stock comparison.
            if (allFeaturesResponse.getResult().getIsBackorder()) {
                // The comparison uses base units: quantityValue multiplied by the units contained
                // in one selected unit.
                if ((quantityValue * totalUnits) > stockQuantity) {
                    if (stockQuantity > 0) {
                        CommonUtils.showBackorderDialog(getActivity(), stockQuantity + "", new Callback() {
                            @Override
                            public void update(String s) {
                                mProduct.setQuantity(stockQuantity / totalUnits);
                                productListPresentor.addToCart(productDetailID, stockQuantity / totalUnits, unitID, price, isRepUser, specialPrice);
                            }
                        });
                    } else {
                        CommonUtils.showNoStockAvailble(getActivity());
                        hideProgressbar();
                    }
                } else
                    productListPresentor.addToCart(productDetailID, quantityValue, unitID, price, isRepUser, specialPrice);
            } else
                productListPresentor.addToCart(productDetailID, quantityValue, unitID, price, isRepUser, specialPrice);
        }
    }

    /**
     * Returns the quantity per unit of the first DynamicUOM whose UOMID matches unitID. It returns
     * 1 when the list is null or has no match. For units 1 → 1 and 2 → 12, unitID 2 gives 12 and
     * unitID 5 gives 1.
     */
    private Float getTotalUnits(List<GetProductListResponse.DynamicUOM> dynamicUOMS, Integer unitID) {
        if (dynamicUOMS != null) {
            for (int i = 0; i < dynamicUOMS.size(); i++) {
                if (dynamicUOMS.get(i).getUOMID() == unitID) {
                    return dynamicUOMS.get(i).getQuantityPerUnit();
                }
            }
        }
        // The default of 1 makes the stock comparison in addItemToCart a plain count of the
        // selected unit.
        return 1f;
    }


    @Override
    public void getCartValue(Integer cartValue) {

    }

    @Override
    public void getCount(Integer cartCount) {
        // Passes the cart count on to the base-class cartCount helper.
        cartCount(cartCount);

    }

    @Override
    public void showDatePicker(GetProductListResponse.Product lstProducts, Integer productId, float quantity,
                               Integer unitID, Double price, int position, boolean isFromManualEntryQuatity,
                               Boolean isSPLPrice, String uomName, boolean isFromBuyIn) {

        Bundle args = new Bundle();
        // putDouble and putInt unbox price, unitID and productId, so each must be non-null here.
        args.putDouble(Constants.KEY_PRICE, price);
        args.putFloat(Constants.KEY_QUANTITY, quantity);
        args.putInt(Constants.KEY_UNIT_ID, unitID);
        args.putInt(Constants.KEY_PRODUCTID, productId);
        // These literal keys must match, character for character, the keys used to read the
        // arguments back.
        args.putInt("key_position", position);
        args.putBoolean(Constants.KEY_IS_QUANTITY, isFromManualEntryQuatity);
        args.putBoolean(Constants.KEY_IS_SPL_Price, isSPLPrice);
        args.putSerializable("KEY_PRODUCT_LIST ", lstProducts);
        args.putString(Constants.KEY_UOM_NAME, uomName);
        args.putBoolean("KEY_IS_BUY", isFromBuyIn);
        DatePickerFragment datePickerFragment = new DatePickerFragment();
        datePickerFragment.setDatePickerListener(this);
        datePickerFragment.setArguments(args);
        // The picker is added into the main activity container through the base-class addFragment
        // helper.
        addFragment(R.id.activity_main_container_frame, datePickerFragment, DatePickerFragment.class.getSimpleName(), true, getContext());
    }

    @Override
    public void noProduct() {
        // Only the progress indicator is cleared. The empty-state text is handled by
        // noSearchedProductFound.
        hideProgress();
    }

    @Override
    public void setFilterAdapter(FilterAdapter filterAdapter) {

    }

    @Override
    public void setPantryListSorting(Integer[] pos, Integer progress) {

    }


    @Override
    public void showErrorMessage(String errorMsg) {
        // Clears any pending progress before showing the presenter's error text as a long toast.
        hideProgressbar();
        showToast(errorMsg, Toast.LENGTH_LONG);
    }

    @Override
    public void showDatePickerDialog(GetProductListResponse.Product product, Integer productId, double price, float quantity, Integer unitId, final Integer position, boolean isFromManualEntryQuatity, final boolean isBuy, final boolean isSpecialPricePopup, String UOMName, boolean isFromBuyIn) {
        this.position = position;

        // mProduct is taken from the list at this position, so later guards on mProduct and on the
        // list entry read the same object.
        mProduct = mProductsList.get(this.position);
        selectedUomName = UOMName;
        if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerDetails() != null && !customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold()) {
            if (isFromManualEntryQuatity) {
                // isBuy skips the limit checks entirely.
                if (isBuy) {
                    showProgressbar();
                    mProduct.setUOMID(unitId);
                    addItemToCart(isFromBuyIn, productId, quantity, unitId, price, isSpecialPricePopup, mProduct.getStockQuantity(), getTotalUnits(mProduct.getDynamicUOM(), unitId));

                } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMaxOQ() && customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                    // The limits are null-checked before they are unboxed here. A MaxOQ of 0 still
                    // means no upper limit.
                    if ((mProductsList.get(position) != null && mProductsList.get(position).getMaxOQ() != null && quantity > mProductsList.get(position).getMaxOQ()) && mProductsList.get(position).getMaxOQ() != 0) {
                        // The CommonUtils dialog returns the accepted quantity as totalQuantity
                        // and the product id as productId123. Those values, not the original
                        // arguments, go to addItemToCart.
                        CommonUtils.setMaxOrderQuantity(getActivity(), position, product, null, unitId, price, quantity, productId, false, isSpecialPricePopup, null, null, null, true, productAdapter, false, isFromBuyIn, new AddToCartCallBack() {
                            @Override
                            public void productAddToCart(Integer productId, final GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItem, Integer unitId, Double price, final float totalQuantity, final Integer productId123, boolean isFromList, final Boolean isSpecialPricePopup, boolean isFromBuyIn) {
                                mProduct.setUOMID(unitId);
                                showProgressbar();
                                addItemToCart(isFromBuyIn, productId123, totalQuantity, unitId, price, isSpecialPricePopup, mProduct.getStockQuantity(), getTotalUnits(mProduct.getDynamicUOM(), unitId));
                            }
                        });


                    } else if ((mProductsList.get(position) != null && mProductsList.get(position).getMinOQ() != null && quantity < mProductsList.get(position).getMinOQ())) {
                        CommonUtils.setMinOrderQuantity(getActivity(), position, product, null, unitId, price, quantity, productId, false, isSpecialPricePopup, null, null, null, true, productAdapter, false, isFromBuyIn, new AddToCartCallBack() {
                            @Override
                            public void productAddToCart(Integer productId, final GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItem, Integer unitId, Double price, float totalQuantity, final Integer productId123, boolean isFromList, final Boolean isSpecialPricePopup, boolean isFromBuyIn) {
                                mProduct.setUOMID(unitId);
                                showProgressbar();

                                addItemToCart(isFromBuyIn, productId123, totalQuantity, unitId, price, isSpecialPricePopup, mProduct.getStockQuantity(), getTotalUnits(mProduct.getDynamicUOM(), unitId));
                            }
                        });
                    } else {
                        showProgressbar();
                        mProduct.setUOMID(unitId);
                        addItemToCart(isFromBuyIn, productId, quantity, unitId, price, isSpecialPricePopup, mProduct.getStockQuantity(), getTotalUnits(mProduct.getDynamicUOM(), unitId));
                    }


                } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMaxOQ()) {
                    // mProduct is the same object as mProductsList.get(position), so this guard
                    // also covers the list lookup.
                    if ((mProduct != null && quantity > mProductsList.get(position).getMaxOQ()) && mProductsList.get(position).getMaxOQ() != 0) {
                        CommonUtils.setMaxOrderQuantity(getActivity(), position, product, null, unitId, price, quantity, productId, false, isSpecialPricePopup, null, null, null, true, productAdapter, false, isFromBuyIn, new AddToCartCallBack() {
                            @Override
                            public void productAddToCart(Integer productId, final GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItem, Integer unitId, Double price, final float totalQuantity, final Integer productId123, boolean isFromList, final Boolean isSpecialPricePopup, boolean isFromBuyIn) {
                                mProduct.setUOMID(unitId);
                                showProgressbar();
                                addItemToCart(isFromBuyIn, productId123, totalQuantity, unitId, price, isSpecialPricePopup, mProduct.getStockQuantity(), getTotalUnits(mProduct.getDynamicUOM(), unitId));
                            }
                        });

                    } else {
                        showProgressbar();
                        mProduct.setUOMID(unitId);
                        addItemToCart(isFromBuyIn, productId, quantity, unitId, price, isSpecialPricePopup, mProduct.getStockQuantity(), getTotalUnits(mProduct.getDynamicUOM(), unitId));
                    }


                } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                    // The minimum is read from mProduct, which is the same object as the list
                    // entry.
                    if ((mProduct != null && mProduct.getMinOQ() != null && quantity < mProduct.getMinOQ())) {
                        CommonUtils.setMinOrderQuantity(getActivity(), position, product, null, unitId, price, quantity, productId, false, isSpecialPricePopup, null, null, null, true, productAdapter, false, isFromBuyIn, new AddToCartCallBack() {
                            @Override
                            public void productAddToCart(Integer productId, final GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItem, Integer unitId, Double price, float totalQuantity, Integer productId123, boolean isFromList, Boolean isSpecialPricePopup, boolean isFromBuyIn) {
                                mProduct.setUOMID(unitId);
                                showProgressbar();
                                addItemToCart(isFromBuyIn, productId123, totalQuantity, unitId, price, isSpecialPricePopup, mProduct.getStockQuantity(), getTotalUnits(mProduct.getDynamicUOM(), unitId));
                            }
                        });

                    } else {
                        showProgressbar();
                        mProduct.setUOMID(unitId);
                        addItemToCart(isFromBuyIn, productId, quantity, unitId, price, isSpecialPricePopup, mProduct.getStockQuantity(), getTotalUnits(mProduct.getDynamicUOM(), unitId));
                    }


                } else {
                    showProgressbar();
                    mProduct.setUOMID(unitId);
                    addItemToCart(isFromBuyIn, productId, quantity, unitId, price, isSpecialPricePopup, mProduct.getStockQuantity(), getTotalUnits(mProduct.getDynamicUOM(), unitId));
                }
            } else {
                // Non-manual quantities go through the quantity dialog only when that feature flag
                // is on. Both outcomes of isQuantity add the returned quantity.
                if (allFeaturesResponse != null && allFeaturesResponse.getResult() != null && allFeaturesResponse.getResult().isIsShowQuantityPopup()) {
                    CommonUtils.quantityValueDialog(getActivity(),position, mProduct, null, price, unitId, productId, 0,
                            null, null, false, false, isSpecialPricePopup, customerFeatures, productAdapter, false, userType, isFromBuyIn, new QuantityCallBack() {
                                @Override
                                public void setValue(Integer position, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItem, Integer unitid, Double price, final float quantity, Integer productId, boolean isfromlist, final Boolean isSpecialPrice, boolean isQuantity, boolean isAllowDecimalQuantity, boolean isFromBuyIn) {
                                    productAdapter.notifyQuantityChanged(position, product);
                                    if (isQuantity) {
                                        showProgressbar();
                                        mProduct.setUOMID(unitid);

                                        addItemToCart(isFromBuyIn, productId, quantity, unitid, price, isSpecialPricePopup, mProduct.getStockQuantity(), getTotalUnits(mProduct.getDynamicUOM(), unitid));
                                    } else {
                                        showProgressbar();
                                        mProduct.setUOMID(unitid);
                                        addItemToCart(isFromBuyIn, productId, quantity, unitid, price, isSpecialPricePopup, mProduct.getStockQuantity(), getTotalUnits(mProduct.getDynamicUOM(), unitid));
                                    }
                                }

                            });

                } else {
                    // Without the popup, the given quantity is recorded on mProduct and added as
                    // it stands.
                    showProgressbar();
                    mProduct.setUOMID(unitId);
                    mProduct.setQuantity(quantity);
                    addItemToCart(isFromBuyIn, productId, quantity, unitId, price, isSpecialPricePopup, mProduct.getStockQuantity(), getTotalUnits(mProduct.getDynamicUOM(), unitId));
                }
            }
        } else if ((customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && !customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust())) {
            showDialog(getString(R.string.app_name), getString(R.string.browsing_app));

        } else {
            // Held customer who may browse, or missing customer data: the same prompts appear, but
            // every confirmation shows the browsing dialog and nothing is added.
            if (isFromManualEntryQuatity) {
                if (isBuy) {
                    showDialog(getString(R.string.app_name), getString(R.string.browsing_app));

                } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMaxOQ() && customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                    if ((mProductsList.get(position) != null && mProductsList.get(position).getMaxOQ() != null && quantity > mProductsList.get(position).getMaxOQ()) && mProductsList.get(position).getMaxOQ() != 0) {
                        CommonUtils.setMaxOrderQuantity(getActivity(), position, product, null, unitId, price, quantity, productId, false, isSpecialPricePopup, null, null, null, true, productAdapter, false, isFromBuyIn, new AddToCartCallBack() {
                            @Override
                            public void productAddToCart(Integer productId, final GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItem, Integer unitId, Double price, final float totalQuantity, final Integer productId123, boolean isFromList, final Boolean isSpecialPricePopup, boolean isFromBuyIn) {
                                showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                            }
                        });


                    } else if ((mProductsList.get(position) != null && mProductsList.get(position).getMinOQ() != null && quantity < mProductsList.get(position).getMinOQ())) {
                        CommonUtils.setMinOrderQuantity(getActivity(), position, product, null, unitId, price, quantity, productId, false, isSpecialPricePopup, null, null, null, true, productAdapter, false, isFromBuyIn, new AddToCartCallBack() {
                            @Override
                            public void productAddToCart(Integer productId, final GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItem, Integer unitId, Double price, float totalQuantity, final Integer productId123, boolean isFromList, final Boolean isSpecialPricePopup, boolean isFromBuyIn) {
                                showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                            }
                        });
                    } else {
                        showDialog(getString(R.string.app_name), getString(R.string.browsing_app));

                    }


                } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMaxOQ()) {
                    if ((mProduct != null && quantity > mProductsList.get(position).getMaxOQ()) && mProductsList.get(position).getMaxOQ() != 0) {
                        CommonUtils.setMaxOrderQuantity(getActivity(), position, product, null, unitId, price, quantity, productId, false, isSpecialPricePopup, null, null, null, true, productAdapter, false, isFromBuyIn, new AddToCartCallBack() {
                            @Override
                            public void productAddToCart(Integer productId, final GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItem, Integer unitId, Double price, final float totalQuantity, final Integer productId123, boolean isFromList, final Boolean isSpecialPricePopup, boolean isFromBuyIn) {
                                showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                            }
                        });

                    } else {
                        showDialog(getString(R.string.app_name), getString(R.string.browsing_app));

                    }


                } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                    if ((mProduct != null && mProduct.getMinOQ() != null && quantity < mProduct.getMinOQ())) {
                        CommonUtils.setMinOrderQuantity(getActivity(), position, product, null, unitId, price, quantity, productId, false, isSpecialPricePopup, null, null, null, true, productAdapter, false, isFromBuyIn, new AddToCartCallBack() {
                            @Override
                            public void productAddToCart(Integer productId, final GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItem, Integer unitId, Double price, float totalQuantity, Integer productId123, boolean isFromList, Boolean isSpecialPricePopup, boolean isFromBuyIn) {
                                showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                            }
                        });

                    } else {
                        showDialog(getString(R.string.app_name), getString(R.string.browsing_app));

                    }


                } else {
                    showDialog(getString(R.string.app_name), getString(R.string.browsing_app));

                }
            } else {
                // Mirrors the branch for a customer not on hold, except that both outcomes of the
                // quantity dialog show the browsing dialog.
                if (allFeaturesResponse != null && allFeaturesResponse.getResult() != null && allFeaturesResponse.getResult().isIsShowQuantityPopup()) {
                    CommonUtils.quantityValueDialog(getActivity(), position, mProduct, null, price, unitId, productId, 0,
                            null, null, false, false, isSpecialPricePopup, customerFeatures, productAdapter, false, userType, isFromBuyIn, new QuantityCallBack() {
                                @Override
                                public void setValue(Integer position, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItem, Integer unitid, Double price, final float quantity, Integer productId, boolean isfromlist, final Boolean isSpecialPrice, boolean isQuantity, boolean isAllowDecimalQuantity, boolean isFromBuyIn) {
                                    productAdapter.notifyQuantityChanged(position, product);
                                    if (isQuantity) {
                                        showDialog(getString(R.string.app_name), getString(R.string.browsing_app));

                                    } else {

                                        showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                                    }
                                }
                            });

                } else {
                    showDialog(getString(R.string.app_name), getString(R.string.browsing_app));

                }
            }
        }
    }


    @Override
    public void showFavPantryMessage() {
        // Non-food builds use favourite wording and the others use pantry wording. No presenter
        // text is used.
        if (allFeaturesResponse.getResult().getIsNonFoodVersion())
            showDialog(getString(R.string.app_name), getString(R.string.copy_fav));
        else
            showDialog(getString(R.string.app_name), getString(R.string.copy_pantry));
    }

    @Override
    public void samePantryExist(String showMessage) {
        // Same favourite-or-pantry wording choice as above. The showMessage argument is not used.
        if (allFeaturesResponse.getResult().getIsNonFoodVersion())
            showDialog(getString(R.string.app_name), getString(R.string.fav_exist));
        else
            showDialog(getString(R.string.app_name), getString(R.string.pantry_exist));
    }

    @Override
    public void showAddProductFail(String showMessage) {
        // Clears the progress, shows the already-exists message in favourite or pantry wording,
        // then calls swipeClose.
        hideProgressbar();
        if (allFeaturesResponse.getResult().getIsNonFoodVersion())
            showDialog(getString(R.string.app_name), getString(R.string.fav_already_exist));
        else
            showDialog(getString(R.string.app_name), getString(R.string.pantry_already_exist));
        productAdapter.swipeClose();

    }

    @Override
    public void hideProgress() {
        hideProgressbar();
    }

    @Override
    public void showProgress() {
        showProgressbar();
    }

    @Override
    public void setValue(int position, GetProductListResponse.Product lstProducts) {
        // Refreshes the quantity shown for one row, with the product supplied by the caller.
        productAdapter.notifyQuantityChanged(position, lstProducts);
    }

    @Override
    public void amendOrderFail(String message) {

    }

    @Override
    public void amendSavedOrder() {

    }

    @Override
    public void close() {
        // Calls swipeClose on the adapter, so it needs setAdapter to have run.
        productAdapter.swipeClose();
    }

    @Override
    public void noPantryExist(String message) {
        hideProgressbar();
        // The message passed in is ignored. The text depends only on the non-food flag.
        showDialog(getString(R.string.app_name), getString(allFeaturesResponse.getResult().getIsNonFoodVersion() ? R.string.no_fav : R.string.no_pantry));
        productAdapter.swipeClose();
    }

    @Override
    public void showDeleteSavedMessage(String message) {

    }

    @Override
    public void noFilter() {

    }


    @Override
    public void selectFilter(Integer brandId, int position) {

    }

    @Override
    public void noSearchedProductFound() {
        // The list is hidden as well. setAdapter makes it visible again when a later result
        // arrives.
        txtNoProduct.setVisibility(View.VISIBLE);
        rvProductList.setVisibility(View.GONE);
    }

    @Override
    public void searchedProductFound() {
        // Only hides the empty-state text. List visibility is left to setAdapter.
        txtNoProduct.setVisibility(View.GONE);
    }

    @Override
    public void sendItemEnquiry(String trim, Integer productId) {
        // Passes the enquiry text and product id straight to the presenter.
        productListPresentor.sendItemEnquiry(trim, productId);
    }

    @Override
    public void showSendItemEnquiryMessage(String transMessage) {
        // Shows a fixed confirmation string instead of the transMessage it receives.
        showToast(getString(R.string.msg_enquiry), Toast.LENGTH_LONG);

    }

    @Override
    public void onSelectProduct(Integer productId) {
        // Opens the product detail screen, telling it the product came from a barcode search and
        // whether the sales rep tab is active. It replaces this fragment in the main container.
        Bundle bundle = new Bundle();
        bundle.putInt(Constants.KEY_PRODUCTID, productId);
        bundle.putBoolean("key_is_from_barcode_search", true);
        bundle.putBoolean(Constants.KES_SALES_REP, isSalesRepTab);
        ProductDetailFragment secondFragment = new ProductDetailFragment();
        secondFragment.setArguments(bundle);
        replaceFragment(R.id.activity_main_container_frame, secondFragment, ProductDetailFragment.class.getSimpleName(), true, getActivity());
        // The cast to MainActivity sits in a try block. A host of another type only prints the
        // exception, and the navigation above has already happened.
        try {
            ((MainActivity) getActivity()).setItemsVisibility(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDeleteSucces(int position) {

    }

    @Override
    public void showGetFavListFail(String couldNotGetThePantryListPleaseTryAgainLater) {
        // The passed text is ignored. A fixed prompt to create a favourites list is shown, and
        // swipeClose is called.
        hideProgress();
        showDialog(getString(R.string.app_name), getString(R.string.txt_create_fav));
        productAdapter.swipeClose();
    }


    @Override
    public void onFailed(String failedMessage) {

    }

    @Override
    public void selectProduct(String selectedId) {
        // Shows the given text as a long toast after clearing progress, then calls swipeClose.
        hideProgress();
        showToast(selectedId, Toast.LENGTH_LONG);
        productAdapter.swipeClose();
    }


    @Override
    public void onResume() {
        super.onResume();
    }


}
