/*
 * Loads the sales rep's customers and child customers page by page, and asks the server for
 * customer feature settings, passing each reply to CustomerView. Both list loads follow the same
 * rule. The first page, or a page that arrives while the current adapter is empty, creates a new
 * adapter and gives it to the view. Later pages are appended to the existing adapter. Adapters
 * stay in fields between calls until clearAdapter drops them, so a list only starts over after
 * that call or when its adapter is empty. The other replies come back through goCustomerApp or
 * runNumberGetApp, which open the customer or sales-rep pantry.
 */
package com.tortario.android.PresentorImpl;

import android.app.Activity;
import android.util.Log;

import com.dormetec.R;
import com.tortario.android.adapters.ChildCustomerAdapter;
import com.tortario.android.adapters.SalesRepCustomerAdapter;
import com.tortario.android.interactor.SalesRepCustomerInteractor;
import com.tortario.android.interactorimpl.SalesRepCustomerInteractorImpl;
import com.tortario.android.model.ChildCustomerResponse;
import com.tortario.android.model.GetCustomerFeature;
import com.tortario.android.model.GetRepCustomerParam;
import com.tortario.android.model.GetRepCustomerResponse;
import com.tortario.android.presentor.SalesRepCustomerPresentor;
import com.tortario.android.utils.CommonUtils;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.view.CustomerView;

/**
 * One instance is both the presenter and the OnComplete listener passed to every interactor call.
 */
public class SalesRepCustomerPresentorImpl implements SalesRepCustomerPresentor,SalesRepCustomerPresentor.OnComplete{
    private Activity mActivity;
    private CustomerView mCustomerView;
    private SalesRepCustomerInteractor mCustomerInteractor;
    /**
     * Kept across pages so that later pages can be appended. When it is null, the next reply
     * starts a new list.
     */
    private SalesRepCustomerAdapter mSalesRepCustomerAdapter;
    private ChildCustomerAdapter childCustomerAdapter;


    public SalesRepCustomerPresentorImpl( Activity mActivity,CustomerView mCustomerView){
        this.mActivity = mActivity;
        this.mCustomerView = mCustomerView;
        mCustomerInteractor = new SalesRepCustomerInteractorImpl();
    }

    @Override
    public void getRepCustomer(String searchText, int pageSize, int pageIndex, int customerId) {
        if (CommonUtils.isOnline(mActivity)){
            mCustomerView.showProgress();
            GetRepCustomerParam param = new GetRepCustomerParam();
            param.setCustomerID(customerId);
            param.setSearchtext(searchText);
            param.setPageIndex(pageIndex);
            param.setPageSize(pageSize);
            param.setDebug(true);
            mCustomerInteractor.getRepCustomer(mActivity,param,this);
        }else{
            mCustomerView.showMessage(mActivity.getString(R.string.no_internet));

        }
    }

    @Override
    public void getRunNumber(Integer customerId) {
        if (CommonUtils.isOnline(mActivity)) {
            GetCustomerFeature getCustomerFeature = new GetCustomerFeature();
            getCustomerFeature.setUserID(PreferenceHandler.readInteger(mActivity, "USER_ID", 0));
            getCustomerFeature.setCustomerID(customerId);
            getCustomerFeature.setIsRepUser(true);
            mCustomerInteractor.getRunNumberFeature(mActivity, getCustomerFeature, this);
        } else {
            mCustomerView.showMessage(mActivity.getString(R.string.no_internet));
        }
    }

    @Override
    public void onSuccessfullyList(GetRepCustomerResponse res) {
        mCustomerView.hideProgress();
        mCustomerView.incrementPage();
        if (mSalesRepCustomerAdapter==null){
            mSalesRepCustomerAdapter = new SalesRepCustomerAdapter(mActivity,res.getResult().getCustomers(),mCustomerView);
            mCustomerView.setAdapter(mSalesRepCustomerAdapter,res);
        }else{
            // An existing adapter with no items is replaced rather than appended to, so this page
            // becomes the start of a new list.
            if(mSalesRepCustomerAdapter.getItemCount()==0){
                mSalesRepCustomerAdapter = new SalesRepCustomerAdapter(mActivity,res.getResult().getCustomers(),mCustomerView);
                mCustomerView.setAdapter(mSalesRepCustomerAdapter,res);
            }else{
                // Later pages are added to the adapter already shown; the view does not receive a
                // new adapter.
                mSalesRepCustomerAdapter.addItem(res.getResult().getCustomers());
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
    }

    @Override
    public void clearAdapter() {
        mSalesRepCustomerAdapter = null;
        childCustomerAdapter = null;
    }

    @Override
    public void getCustomerFeature(Integer customerId) {
        Log.d("testing","error 1");
        if (CommonUtils.isOnline(mActivity)) {
            GetCustomerFeature getCustomerFeature = new GetCustomerFeature();
            getCustomerFeature.setUserID(PreferenceHandler.readInteger(mActivity, "USER_ID", 0));
            getCustomerFeature.setCustomerID(customerId);
            getCustomerFeature.setIsRepUser(true);
            mCustomerInteractor.getCustomerFeature(mActivity, getCustomerFeature, this);
        } else {
            mCustomerView.showMessage(mActivity.getString(R.string.no_internet));
        }
    }

    @Override
    public void getCustomerFeatureForRep(Integer customerId) {
        if (CommonUtils.isOnline(mActivity)) {
            GetCustomerFeature getCustomerFeature = new GetCustomerFeature();
            getCustomerFeature.setUserID(PreferenceHandler.readInteger(mActivity, "USER_ID", 0));
            getCustomerFeature.setCustomerID(customerId);
            getCustomerFeature.setIsRepUser(true);
            mCustomerInteractor.getCustomerFeatureForRep(mActivity, getCustomerFeature, this);
        } else {
            mCustomerView.showMessage(mActivity.getString(R.string.no_internet));
        }
    }


    @Override
    public void getChildCustomer(String searchText, int pageSize, int pageIndex, int customerId) {
        if (CommonUtils.isOnline(mActivity)) {
            mCustomerView.showProgress();
            GetRepCustomerParam param = new GetRepCustomerParam();
            param.setCustomerID(customerId);
            param.setSearchtext(searchText);
            param.setPageIndex(pageIndex);
            param.setPageSize(pageSize);
            param.setDebug(true);
            mCustomerInteractor.getChildCustomer(mActivity, param, this);
        } else {
            mCustomerView.showMessage(mActivity.getString(R.string.no_internet));

        }

    }

    @Override
    public void onFail(String error) {
        mCustomerView.hideProgress();
        mCustomerView.showMessage(error);
    }

    @Override
    public void goCustomerApp() {
        mCustomerView.hideProgress();
        mCustomerView.goCustomerPantry();
    }

    @Override
    public void runNumberGetApp() {
        mCustomerView.hideProgress();
            mCustomerView.goSalesRepPantry();
    }

    @Override
    public void onChildCustomerSuccessfullyList(ChildCustomerResponse res) {
        mCustomerView.hideProgress();
        mCustomerView.incrementPage();
        if (childCustomerAdapter==null){
            childCustomerAdapter = new ChildCustomerAdapter(mActivity,res.getResult().getChildCustomers(),mCustomerView);
            mCustomerView.setChildAdapter(childCustomerAdapter,res);
        }else{
            // An empty child adapter is replaced, so this page starts the child list over.
            if(childCustomerAdapter.getItemCount()==0){
                childCustomerAdapter = new ChildCustomerAdapter(mActivity,res.getResult().getChildCustomers(),mCustomerView);
                mCustomerView.setChildAdapter(childCustomerAdapter,res);
            }else{
                // Later child pages are appended to the adapter that is already shown.
                childCustomerAdapter.addItem(res.getResult().getChildCustomers());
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

    }
}
