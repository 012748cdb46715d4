package com.tortario.android.location;

import android.location.Location;

/**
 * Receives the results of LocationUtilClass / LocationService: each new location fix, or a
 * failure to get one (no location client, or the permission was refused).
 */
public interface CustomLocationListener {

    void onLocationChanged(Location location);

    void onConnectionFailed();
}
