/*
 * Presenter for a date picker whose one action, getDeliveryInformation, shows the no-internet
 * message when the device is offline.
 */
package com.tortario.android.PresentorImpl;

import android.app.Activity;

import com.dormetec.R;
import com.tortario.android.presentor.DatePickerPresentor;
import com.tortario.android.utils.CommonUtils;
import com.tortario.android.view.DatePickerView;

public class DatePickerPresentorImpl implements DatePickerPresentor {
    Activity activity;
    DatePickerView datePickerView;

    /**
     * The constructor is package-private, so only classes in this package can create the
     * presenter.
     */
    DatePickerPresentorImpl(Activity activity, DatePickerView datePickerView) {
        this.activity = activity;
        this.datePickerView = datePickerView;
    }

    @Override
    public void getDeliveryInformation() {
        if (!CommonUtils.isOnline(this.activity)) {
            this.datePickerView.showMessage(this.activity.getString(R.string.no_internet));
        }
    }
}
