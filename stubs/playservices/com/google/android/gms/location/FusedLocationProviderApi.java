/*
 * Stand-in for com.google.android.gms.location.FusedLocationProviderApi (Google Play services
 * location library). The Play services app is absent on every machine here, so requests are
 * handed on to Android's own LocationManager (its enabled GPS and network providers), whose updates reach the
 * app's listener or PendingIntent; the last location is LocationManager.getLastKnownLocation.
 */
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Location calls of a connected GoogleApiClient. Like the Play services API, the calls need the
 * location permission (LocationManager throws SecurityException without it).
 */
public final class FusedLocationProviderApi {

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    /**
     * LocationManager listeners registered for each app listener, so a new request for the same
     * listener replaces the earlier one.
     */
    private final Map<LocationListener, List<android.location.LocationListener>> mRegistrations = new IdentityHashMap<>();

    FusedLocationProviderApi() {
    }

    /**
     * Sends updates to the listener on the main thread until the client disconnects.
     */
    public void requestLocationUpdates(final GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        final LocationManager manager = locationManager(client);
        removeRegistrations(manager, listener);
        List<android.location.LocationListener> registered = new ArrayList<>();
        for (String provider : providers(manager)) {
            android.location.LocationListener forwarder = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (!client.isConnected()) {
                        // the client was disconnected: its listener updates stop
                        manager.removeUpdates(this);
                        return;
                    }
                    listener.onLocationChanged(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            manager.requestLocationUpdates(provider, request.mInterval, 0f, forwarder, Looper.getMainLooper());
            registered.add(forwarder);
        }
        mRegistrations.put(listener, registered);
    }

    /**
     * Sends each update as the PendingIntent; its intent carries the new location (read it with
     * LocationResult.hasResult / extractResult). These updates go on after the client
     * disconnects, as with Play services.
     */
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, PendingIntent callbackIntent) {
        LocationManager manager = locationManager(client);
        for (String provider : providers(manager)) {
            manager.requestLocationUpdates(provider, request.mInterval, 0f, callbackIntent);
        }
    }

    /**
     * Stops the updates requested for the listener.
     */
    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        removeRegistrations(locationManager(client), listener);
    }

    /**
     * Stops the updates requested with the PendingIntent.
     */
    public void removeLocationUpdates(GoogleApiClient client, PendingIntent callbackIntent) {
        locationManager(client).removeUpdates(callbackIntent);
    }

    /**
     * The newest last known location of the GPS, network and passive providers; null when none
     * is known.
     */
    public Location getLastLocation(GoogleApiClient client) {
        LocationManager manager = locationManager(client);
        Location newest = null;
        for (String provider : manager.getAllProviders()) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The GPS and network providers that are switched on.
     */
    private static List<String> providers(LocationManager manager) {
        List<String> available = manager.getProviders(true);
        List<String> providers = new ArrayList<>();
        for (String provider : PROVIDERS) {
            if (available.contains(provider)) {
                providers.add(provider);
            }
        }
        return providers;
    }

    private void removeRegistrations(LocationManager manager, LocationListener listener) {
        List<android.location.LocationListener> old = mRegistrations.remove(listener);
        if (old != null) {
            for (android.location.LocationListener forwarder : old) {
                manager.removeUpdates(forwarder);
            }
        }
    }
}
