/*
 * Declares fetching messages and a profile by rep flag and customer id; success delivers the full
 * Result list.
 */
package com.tortario.android.presentor;

import com.tortario.android.model.ProfileResponse;

import java.util.List;

public interface ProfilePresentor {
    public void getMessage();
    public void getProfile(boolean isRepUser, Integer customerID);

    public interface OnComplete {
        void onFail(String message);
        void onSuccess(List<ProfileResponse.Result> result);
    }
}
