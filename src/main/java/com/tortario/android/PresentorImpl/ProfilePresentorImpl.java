/*
 * Loads the user's profile for ProfileView. getProfile builds a ProfileParam from the stored UID
 * and a customer ID, then the interactor reports back through onSuccess or onFail. On success the
 * view shows the details and receives a MessageAdapter when the first result carries messages.
 */
package com.tortario.android.PresentorImpl;

import android.app.Activity;

import com.dormetec.R;
import com.tortario.android.adapters.MessageAdapter;
import com.tortario.android.interactor.ProfileScreenInteractor;
import com.tortario.android.interactorimpl.ProfileInteractorImpl;
import com.tortario.android.model.ProfileParam;
import com.tortario.android.model.ProfileResponse;
import com.tortario.android.presentor.ProfilePresentor;
import com.tortario.android.utils.CommonUtils;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.view.ProfileView;

import java.util.List;

public class ProfilePresentorImpl implements ProfilePresentor, ProfilePresentor.OnComplete {

    Activity activity;
    ProfileView profileView;
    ProfileScreenInteractor interactor;

    public ProfilePresentorImpl(Activity activity, ProfileView profileView) {
        this.activity = activity;
        this.profileView = profileView;
        interactor = new ProfileInteractorImpl();
    }

    @Override
    public void getProfile(boolean isRepUser, Integer customerID) {
        if (CommonUtils.isOnline(activity)) {
            ProfileParam mProfileParam = new ProfileParam();
            mProfileParam.setUserID(PreferenceHandler.readString(activity, PreferenceHandler.UID, "0"));
            // A positive argument targets that customer; 0 or a negative value falls back to the
            // stored customer ID, and a null Integer would throw on unboxing.
            if (customerID >0){
                mProfileParam.setCustomerID(customerID);
            }else {
                mProfileParam.setCustomerID(PreferenceHandler.readInteger(activity, PreferenceHandler.CUSTOMER_ID, 0));
            }
            mProfileParam.setIsRepUser(isRepUser);
            interactor.getProfile(activity, mProfileParam, this);
        }else
            profileView.showMessage(activity.getString(R.string.no_internet));
    }

    @Override
    public void getMessage() {
    }

    @Override
    public void onSuccess(List<ProfileResponse.Result> result) {
        profileView.showInformation(result);
        // Only the first result's messages are used, so an empty result list would throw
        // IndexOutOfBoundsException here.
        if(result.get(0).getMessages().size()>0) {
            MessageAdapter adapter = new MessageAdapter(activity, result.get(0).getMessages(), profileView);
            profileView.setMessagesAdapter(adapter);
        }
    }

    @Override
    public void onFail(String message) {
        profileView.showMessage(message);
    }
}
