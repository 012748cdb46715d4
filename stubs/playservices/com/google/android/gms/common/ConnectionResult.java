/*
 * Stand-in for com.google.android.gms.common.ConnectionResult (Google Play services client
 * library). The Play services app is absent on every machine here; this stand-in reports why a
 * GoogleApiClient stand-in could not connect.
 */
package com.google.android.gms.common;

/**
 * Outcome of a failed GoogleApiClient.connect(), passed to OnConnectionFailedListener.
 */
public class ConnectionResult {

    private final int mErrorCode;

    public ConnectionResult(int errorCode) {
        mErrorCode = errorCode;
    }

    @Override
    public String toString() {
        return "ConnectionResult{errorCode=" + mErrorCode + "}";
    }
}
