/*
 * Sends a special product request for the current customer and rep user and reports the result to
 * a SideMenuView. sendSplReqProd checks connectivity, fills the request with the CUSTOMER_ID and
 * USER_ID preferences plus the typed details, and passes itself as listener to
 * SpecialProdReqInteractorImpl. The result arrives in onSuccess or onFail, and both simply show
 * the returned message.
 */
package com.tortario.android.PresentorImpl;

import android.app.Activity;

import com.dormetec.R;
import com.tortario.android.interactor.SpecialProdReqInteractor;
import com.tortario.android.interactorimpl.SpecialProdReqInteractorImpl;
import com.tortario.android.model.SendSpecialProductRequestParam;
import com.tortario.android.presentor.SpecialProdReqPresentor;
import com.tortario.android.utils.CommonUtils;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.view.SideMenuView;

public class SpecialProdReqPresentorImpl implements SpecialProdReqPresentor, SpecialProdReqPresentor.OnSucessFully {

    private Activity mActivity;
    private SpecialProdReqInteractor mSpecialProdReqInteractor;
    private SideMenuView mSideMenuView ;

    public SpecialProdReqPresentorImpl(Activity mActivity,SideMenuView sideMenuView)
    {
        this.mActivity = mActivity;
        this.mSideMenuView=sideMenuView;
        mSpecialProdReqInteractor = new SpecialProdReqInteractorImpl();
    }

    @Override
    public void onSuccess(String message) {
        mSideMenuView.showMessage(message);
    }

    @Override
    public void onFail(String message) {
        mSideMenuView.showMessage(message);
    }

    @Override
    public void sendSplReqProd(String specialProdDetails) {
        if (CommonUtils.isOnline(mActivity)) {
            SendSpecialProductRequestParam params = new SendSpecialProductRequestParam();
            // Both IDs default to 0 when the preference has never been written.
            params.setCustomerID(PreferenceHandler.readInteger(mActivity, PreferenceHandler.CUSTOMER_ID, 0));
            params.setRepUserID(PreferenceHandler.readInteger(mActivity, "USER_ID", 0));
            params.setDetails(specialProdDetails);
            mSpecialProdReqInteractor.sendSplProdReq(mActivity, params, this);
        } else {
            mSideMenuView.showMessage(mActivity.getString(R.string.no_internet));
        }
    }
}
