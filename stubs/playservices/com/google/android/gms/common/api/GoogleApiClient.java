/*
 * Stand-in for com.google.android.gms.common.api.GoogleApiClient (Google Play services client
 * library). The Play services app is absent on every machine here, so this client does not bind
 * to it: connecting succeeds whenever Android's own LocationManager is available, and the
 * location calls (LocationServices.FusedLocationApi) hand on to that LocationManager.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Client that the app connects before asking for locations. connect() is asynchronous: the
 * result arrives on the main thread, as ConnectionCallbacks.onConnected or
 * OnConnectionFailedListener.onConnectionFailed (when the device has no location service).
 */
public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    /**
     * Error code reported when the device has no LocationManager.
     */
    private static final int SERVICE_MISSING = 1;

    public static final class Builder {

        private final Context mContext;
        private final List<ConnectionCallbacks> mConnectionCallbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> mFailedListeners = new ArrayList<>();
        private final List<Api> mApis = new ArrayList<>();

        public Builder(Context context) {
            mContext = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mConnectionCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            mFailedListeners.add(listener);
            return this;
        }

        public Builder addApi(Api api) {
            mApis.add(api);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    private final Context mContext;
    private final List<ConnectionCallbacks> mConnectionCallbacks;
    private final List<OnConnectionFailedListener> mFailedListeners;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private boolean mConnected;
    private Runnable mPendingConnect;

    private GoogleApiClient(Builder builder) {
        mContext = builder.mContext;
        mConnectionCallbacks = new ArrayList<>(builder.mConnectionCallbacks);
        mFailedListeners = new ArrayList<>(builder.mFailedListeners);
    }

    /**
     * Context the client was built with; the location calls use its LocationManager.
     */
    public Context getContext() {
        return mContext;
    }

    public void connect() {
        if (mConnected || mPendingConnect != null) {
            return;
        }
        mPendingConnect = new Runnable() {
            @Override
            public void run() {
                mPendingConnect = null;
                LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
                if (manager != null) {
                    mConnected = true;
                    for (ConnectionCallbacks callbacks : new ArrayList<>(mConnectionCallbacks)) {
                        callbacks.onConnected(null);
                    }
                } else {
                    ConnectionResult result = new ConnectionResult(SERVICE_MISSING);
                    for (OnConnectionFailedListener listener : new ArrayList<>(mFailedListeners)) {
                        listener.onConnectionFailed(result);
                    }
                }
            }
        };
        mMainHandler.post(mPendingConnect);
    }

    /**
     * Disconnects; location updates requested for a LocationListener through this client stop.
     */
    public void disconnect() {
        if (mPendingConnect != null) {
            mMainHandler.removeCallbacks(mPendingConnect);
            mPendingConnect = null;
        }
        mConnected = false;
    }

    public boolean isConnected() {
        return mConnected;
    }
}
