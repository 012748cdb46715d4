/*
 * Stand-in for com.google.android.gms.location.LocationRequest (Google Play services location
 * library): how often, and how precisely, LocationServices.FusedLocationApi asks Android's
 * LocationManager for updates.
 */
package com.google.android.gms.location;

public final class LocationRequest {

    /**
     * Most precise fixes: both the GPS and the network provider are used.
     */
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    /**
     * Default interval between updates: one hour.
     */
    private static final long DEFAULT_INTERVAL = 60L * 60L * 1000L;

    long mInterval = DEFAULT_INTERVAL;
    int mPriority = PRIORITY_HIGH_ACCURACY;

    private LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }

    /**
     * Wished time between updates in milliseconds.
     */
    public LocationRequest setInterval(long millis) {
        mInterval = millis;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        mPriority = priority;
        return this;
    }
}
