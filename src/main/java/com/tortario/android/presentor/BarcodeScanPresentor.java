/*
 * Two callbacks report a barcode check: either a failure message or the parsed BarcodeResult.
 */
package com.tortario.android.presentor;

import com.tortario.android.model.BarcodeResult;

public interface BarcodeScanPresentor {
    public void onVerifyBarcodeFailure(String message);
    public void onVerifyBarcodeSuccess(BarcodeResult barcodeResult);
}
