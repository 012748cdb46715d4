/*
 * Stand-in for com.google.android.gms.location.LocationServices (Google Play services location
 * library). The Play services app is absent on every machine here, so the fused location API of
 * this stand-in hands on to Android's own LocationManager.
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class LocationServices {

    /**
     * Added to a GoogleApiClient.Builder to use the location API.
     */
    public static final Api API = new Api("LocationServices.API");

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }
}
