/*
 * Declares the single request that turns a BarcodeScanInputParam into a result handed to a
 * BarcodeScanPresentor.
 */
package com.tortario.android.interactor;

import android.app.Activity;

import com.tortario.android.model.BarcodeScanInputParam;
import com.tortario.android.presentor.BarcodeScanPresentor;

public interface BarcodeScanInteractor {
    public void onBarcodeScan(Activity activity, BarcodeScanInputParam param, BarcodeScanPresentor barcodeScanPresentor);
}
