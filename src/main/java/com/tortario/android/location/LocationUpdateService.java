/*
 * Receives fused-location updates delivered by intent and uploads the newest fix to a remote
 * endpoint. LocationUtilClass registers a PendingIntent for this service only for continuous
 * requests, so each delivery runs onHandleIntent on a worker thread. There the last location is
 * taken from the LocationResult, and the stored user ID, latitude and longitude are sent as
 * strings through an asynchronous Retrofit call whose callbacks do nothing. getAddress is a
 * separate helper that turns coordinates into a one-line street and city string.
 */
package com.tortario.android.location;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.google.android.gms.location.LocationResult;
import com.tortario.android.api.ApiEndpointInterface;
import com.tortario.android.api.RetroUtils;
import com.tortario.android.model.UpdateLocationParam;
import com.tortario.android.model.UpdateLocationResponse;
import com.tortario.android.utils.PreferenceHandler;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Purpose:
 * Location Updates IntentService class.
 */

public class LocationUpdateService extends IntentService {

    private final String TAG = LocationUpdateService.class.getSimpleName();

    /**
     * Overwritten on every delivered result, so it holds only the most recent fix.
     */
    Location location;

    public LocationUpdateService(){
        super("LocationUpdateService");
    }

    protected void onHandleIntent(Intent intent) {

        // Intents that carry no LocationResult are ignored, so a plain start of the service
        // uploads nothing.
        if (LocationResult.hasResult(intent)) {

            LocationResult locationResult = LocationResult.extractResult(intent);
            location = locationResult.getLastLocation();

            if (location != null) {

                UpdateLocationParam param = new UpdateLocationParam();
                // Reads the stored user ID, defaulting to 0 when none is saved, and turns it into
                // text by string concatenation, e.g. 42 becomes "42".
                param.setUserID(""+ PreferenceHandler.readInteger(getApplicationContext(),"USER_ID",0));
                param.setLatitude(""+location.getLatitude());
                param.setLongitude(""+location.getLongitude());

                // The upload is queued asynchronously, and both callbacks are empty, so neither
                // the response nor an error reaches the rest of the app.
                RetroUtils.getHostAdapter(getApplicationContext(),"https://hub.example/api/")
                        .create(ApiEndpointInterface.class)
                        .uploadLocation(param, new Callback<UpdateLocationResponse>() {
                            @Override
                            public void success(UpdateLocationResponse updateLocationResponse, Response response) {
                            }

                            @Override
                            public void failure(RetrofitError error) {
                            }
                        });
            }

        }
    }

    public String getAddress(double latitude,double longitude) {
        Geocoder geocoder;
        List<Address> addresses;
        String address = "";
        geocoder = new Geocoder(this, Locale.getDefault());


        try {
            // Asks for at most one result, and the first line of that address plus a space and its
            // locality becomes the return value.
            addresses = geocoder.getFromLocation(latitude, longitude, 1);
            address = addresses.get(0).getAddressLine(0);

            String city = addresses.get(0).getLocality();
            address = address + " " + city;

        } catch (IOException e) {
            // On an IOException the trace is printed and the method returns whatever address
            // holds, which is "" when the lookup itself failed.
            e.printStackTrace();
        } catch (IndexOutOfBoundsException | NullPointerException ignored) {

        }

        return address;

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }
}
