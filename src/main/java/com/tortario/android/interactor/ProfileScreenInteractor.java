/*
 * Declares the single profile fetch, which takes a ProfileParam and answers through
 * ProfilePresentor.OnComplete.
 */
package com.tortario.android.interactor;

import android.app.Activity;

import com.tortario.android.model.ProfileParam;
import com.tortario.android.presentor.ProfilePresentor;

public interface ProfileScreenInteractor {
    public void getProfile(Activity activity, ProfileParam param, ProfilePresentor.OnComplete onComplete);
}
