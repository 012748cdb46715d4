/*
 * Two callbacks: one receives a WelcomeMessageResponse result, the other a message.
 */
package com.tortario.android.view;

import com.tortario.android.model.WelcomeMessageResponse;

public interface WelcomeView {
    public void showDate(WelcomeMessageResponse.Result result);
    public void showMessage(String message);
}
