/*
 * Stand-in for com.google.android.gms.location.LocationResult (Google Play services location
 * library). Updates requested with a PendingIntent are sent by Android's LocationManager, whose
 * intent carries the new fix under LocationManager.KEY_LOCATION_CHANGED; this class reads it back.
 */
package com.google.android.gms.location;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

public final class LocationResult {

    private final Location mLastLocation;

    private LocationResult(Location lastLocation) {
        mLastLocation = lastLocation;
    }

    /**
     * True when the intent is a location update (it carries a location).
     */
    public static boolean hasResult(Intent intent) {
        return intent != null && intent.getParcelableExtra(LocationManager.KEY_LOCATION_CHANGED) instanceof Location;
    }

    /**
     * The update the intent carries, or null when it carries none.
     */
    public static LocationResult extractResult(Intent intent) {
        if (!hasResult(intent)) {
            return null;
        }
        return new LocationResult((Location) intent.getParcelableExtra(LocationManager.KEY_LOCATION_CHANGED));
    }

    public Location getLastLocation() {
        return mLastLocation;
    }
}
