/*
 * Requests the welcome message; OnComplete receives its Result or a failure message.
 */
package com.tortario.android.presentor;

import com.tortario.android.model.WelcomeMessageResponse;

public interface WelcomePresentor {
    public void getWelcomeMessage();

    public interface OnComplete {
        void onFail(String message);
        void onSuccess(WelcomeMessageResponse.Result result);
    }
}
