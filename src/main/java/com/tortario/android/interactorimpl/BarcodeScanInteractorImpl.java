/*
 * Sends a scanned barcode to the shop API and reports the outcome to the presenter through either
 * its success or its failure callback. onBarcodeScan builds a Retrofit service, starts an
 * asynchronous request and returns at once, and the result arrives later in success or failure.
 * Success needs both a non-null result and a response code of 200, and every other outcome becomes
 * a failure message.
 */
package com.tortario.android.interactorimpl;

import android.app.Activity;
import android.text.TextUtils;

import com.dormetec.R;
import com.tortario.android.api.ApiEndpointInterface;
import com.tortario.android.api.RetroUtils;
import com.tortario.android.interactor.BarcodeScanInteractor;
import com.tortario.android.model.BarcodeResult;
import com.tortario.android.model.BarcodeScanInputParam;
import com.tortario.android.presentor.BarcodeScanPresentor;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class BarcodeScanInteractorImpl implements BarcodeScanInteractor {
    @Override
    public void onBarcodeScan(final Activity activity, BarcodeScanInputParam param, final BarcodeScanPresentor barcodeScanPresentor) {
        ApiEndpointInterface api = RetroUtils.getHostAdapter(activity, "https://shop.example/api/").create(ApiEndpointInterface.class);
        api.barcodeScan(param, new Callback<BarcodeResult>() {
            @Override
            public void success(BarcodeResult result, Response response) {
                // The response code is compared as a number here, not as a string. A 200 with a
                // null result still counts as a failure.
                if (result.getResult() != null && result.getResponseCode() == 200) {
                    barcodeScanPresentor.onVerifyBarcodeSuccess(result);
                } else {
                    // The server's own message is preferred. If it is null or empty, the localized
                    // server_error text is used, so the presenter always gets some text on this
                    // path.
                    if (!TextUtils.isEmpty(result.getMessage())) {
                        barcodeScanPresentor.onVerifyBarcodeFailure(result.getMessage());
                    } else {
                        barcodeScanPresentor.onVerifyBarcodeFailure(activity.getString(R.string.server_error));
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Transport and conversion errors carry no server message, so the generic
                // server_error string is reported.
                barcodeScanPresentor.onVerifyBarcodeFailure(activity.getString(R.string.server_error));
            }
        });
    }
}
