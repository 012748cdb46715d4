/*
 * Drives the sales rep product search screen. getProductList checks connectivity and fills a
 * search request using the customer saved under SALES_REP_CUSTOMER_ID. It sends the request to its
 * interactor with this object as the callback. onSuccess advances the view's page and either
 * creates the adapter or appends the new page to it; onFail hides progress and shows the message.
 */
package com.tortario.android.PresentorImpl;

import android.app.Activity;

import com.dormetec.R;
import com.tortario.android.adapters.SalesRepSearchProductAdapter;
import com.tortario.android.interactor.SalesRepSearchProductInteractor;
import com.tortario.android.interactorimpl.SalesRepSearchProductInteractorImpl;
import com.tortario.android.model.GetProductListParam;
import com.tortario.android.model.GetProductListResponse;
import com.tortario.android.presentor.SalesRepSearchProductPresentor;
import com.tortario.android.utils.CommonUtils;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.view.SalesRepSearchProductView;

public class SalesRepSearchProductPresentorImpl implements SalesRepSearchProductPresentor, SalesRepSearchProductPresentor.OnComplete
{

    private SalesRepSearchProductView mSalesRepSearchProductView;

    private SalesRepSearchProductInteractor mSalesRepSearchProductInteractor;

    private Activity mActivity;

    /**
     * Kept across replies so that later pages are appended to the same list.
     */
    private SalesRepSearchProductAdapter mSalesRepSearchProductAdapter;

    public SalesRepSearchProductPresentorImpl(Activity activity, SalesRepSearchProductView salesRepSearchProductView)
    {
        this.mActivity = activity;
        this.mSalesRepSearchProductView = salesRepSearchProductView;
        this.mSalesRepSearchProductInteractor = new SalesRepSearchProductInteractorImpl();
    }

    @Override
    public void getProductList(int index, Integer customerID, String searchText)
    {
        if(CommonUtils.isOnline(mActivity))
        {
            mSalesRepSearchProductView.showProgress();

            GetProductListParam getProductListParam = new GetProductListParam();

            // The customer ID comes from preferences, with 0 when none has been saved, and fills
            // both CustomerID and ListCustomerId.
            getProductListParam.setCustomerID(PreferenceHandler.readInteger(mActivity, PreferenceHandler.SALES_REP_CUSTOMER_ID, 0));
            getProductListParam.setMainCategoryID(0);
            getProductListParam.setFilterID(0);
            getProductListParam.setIsSpecial(false);
            getProductListParam.setPageIndex(index);
            getProductListParam.setSearchtext(searchText);
            getProductListParam.setPageSize(customerID);
            getProductListParam.setSubCategoryID(0);
            getProductListParam.setListCustomerId(PreferenceHandler.readInteger(mActivity, PreferenceHandler.SALES_REP_CUSTOMER_ID, 0));

            mSalesRepSearchProductInteractor.getProducts(mActivity, getProductListParam, this);
        }
        else
        {
            mSalesRepSearchProductView.showMessage(mActivity.getString(R.string.no_internet));
        }
    }

    @Override
    public void onSuccess(GetProductListResponse getProductListResponse)
    {
        mSalesRepSearchProductView.hideProgress();

        // Runs on every successful reply before the adapter is touched, including a reply with an
        // empty page.
        mSalesRepSearchProductView.incrementPage();

        // The first reply creates the adapter and hands it to the view together with the response.
        if(mSalesRepSearchProductAdapter == null)
        {
            mSalesRepSearchProductAdapter = new SalesRepSearchProductAdapter(mActivity, getProductListResponse.getResult().getProducts());
            mSalesRepSearchProductView.setAdapter(mSalesRepSearchProductAdapter, getProductListResponse);
        }
        else
        {
            // An adapter that holds no rows is replaced by one built from this reply instead of
            // being appended to.
            if(mSalesRepSearchProductAdapter.getItemCount() == 0)
            {
                mSalesRepSearchProductAdapter = new SalesRepSearchProductAdapter(mActivity, getProductListResponse.getResult().getProducts());
                mSalesRepSearchProductView.setAdapter(mSalesRepSearchProductAdapter, getProductListResponse);
            }
            else
            {
                // Otherwise the new products are appended to the rows already shown.
                mSalesRepSearchProductAdapter.addItem(getProductListResponse.getResult().getProducts());
            }
        }
    }

    @Override
    public void onFail(String message)
    {
        // Hides the progress shown by getProductList before showing the failure message.
        mSalesRepSearchProductView.hideProgress();
        mSalesRepSearchProductView.showMessage(message);
    }

}
