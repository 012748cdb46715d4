/*
 * Tracks the device location as an Android Service backed by the Google Play services fused
 * location provider. Once a GoogleApiClient has been built from a fragment and connected,
 * onConnected requests one-minute high-accuracy updates twice: to this object, which stores each
 * fix and forwards it to mLocationListener, and through a PendingIntent to LocationUpdateService.
 * On Android M and above, permission is checked first and requested through the stored fragment,
 * and a grant re-enters onConnected. stopLocationListener removes both update requests and
 * disconnects.
 */
package com.tortario.android.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.dormetec.R;
import com.tortario.android.interfaces.OnAlertDialogFragmentListener;
import com.tortario.android.location.CustomLocationListener;
import com.tortario.android.location.LocationUpdateService;

/**
 * This is class is used to get current location of the user
 */
public class LocationService extends Service implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {
    protected Location mCurrentLocation;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Request code that ties the fragment's permission request to the check in
     * onRequestPermissionsResult.
     */
    public  static final int REQUEST_CODE_LOCATION = 2;
    private Context mContext;
    /**
     * Receives forwarded fixes and connection failures. It must be set before updates arrive,
     * because onLocationChanged and the SecurityException path call it without a null check.
     */
    private CustomLocationListener mLocationListener;
    /**
     * Permission requests and rationale checks go through this fragment and its activity, so it
     * must remain attached while a request is pending.
     */
    private Fragment mCurrentFragment;
    protected LocationRequest mLocationRequest;
    /**
     * Kept so that stopLocationListener can cancel the PendingIntent-based updates in addition to
     * the listener ones.
     */
    private PendingIntent mRequestLocationUpdatesPendingIntent;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * START_STICKY asks the system to recreate the service after it is killed, without
     * redelivering the last intent.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        // startLocationListener connects only when a client already exists; otherwise it returns
        // without doing anything.
        startLocationListener();
        super.onCreate();
    }
    /**
     * Method used to build the GoogleApiClient
     *
     * @param currentFragment  current fragment
     * @param locationListener CustomLocationListener to get call back
     */
    private void buildGoogleApiClient(Fragment currentFragment, CustomLocationListener locationListener) {


        // The fragment's activity serves as the context for the client, the system location
        // service and the PendingIntent.
        mContext = currentFragment.getActivity();
        mCurrentFragment = currentFragment;
        // Installs a listener that only writes debug log lines for each location and each failure.
        mLocationListener = new CustomLocationListener() {
            @Override
            public void onLocationChanged(Location newLocation) {
                Log.d("location","location+++++++++++++");
            }
            @Override
            public void onConnectionFailed() {
                Log.d("location","location-------------------");
            }
        };
        // Registers this service for both connection callbacks and the failure callback; connect()
        // is not called here.
        mGoogleApiClient = new GoogleApiClient.Builder(mContext).addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
    }


    /**
     * Method use to start listening to location updates.
     */
    public void startLocationListener() {
        if (mGoogleApiClient != null) {
            Log.d("sdsdsd","connected++++++++mGoogleApiClient+++");
            // Reads whether the GPS provider is enabled before connecting; the result does not
            // change the connect call.
            LocationManager lManager = (LocationManager) mContext.getSystemService(LOCATION_SERVICE);
            lManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            mGoogleApiClient.connect();
        }


    }

    /**
     * Method used to stop location service
     */
    public void stopLocationListener() {
        // The update removal runs only while the client is connected, but disconnect runs whenever
        // a client exists.
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
                if (mRequestLocationUpdatesPendingIntent != null) {
                    LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, mRequestLocationUpdatesPendingIntent);
                }
            }
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Callback when the GoogleApiClient is connected
     *
     * @param bundle Connection hint bundle
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        mLocationRequest = LocationRequest.create();
        // 1 * 60 * 1000 = 60000 ms, so the requested update interval is one minute.
        mLocationRequest.setInterval(1 * 60 * 1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // From Android M onward, location permission is granted at runtime and must be checked
        // here before any request is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if (mCurrentFragment.getContext().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // If the user has denied the permission before, a yes/no explanation dialog is
                // shown first; otherwise the system prompt is raised directly. Either path
                // finishes in onRequestPermissionsResult.
                if (ActivityCompat.shouldShowRequestPermissionRationale(mCurrentFragment.getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                    showRequestPermissionDialog();
                } else {
                    //Request for Permission
                    mCurrentFragment.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_LOCATION);
                }
            } else {
                // The connection check guards the re-entry from onRequestPermissionsResult, which
                // can arrive after the client has disconnected.
                if(mGoogleApiClient.isConnected()) {

                    LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
                    mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                    if (mCurrentLocation != null) {
                        // The last known location can be null, for example when no fix has been
                        // cached yet, so it is forwarded only when present.
                        mLocationListener.onLocationChanged(mCurrentLocation);
                    }
                    Intent intent = new Intent(mContext, LocationUpdateService.class);
                    // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across
                    // repeated onConnected calls instead of creating new ones.
                    mRequestLocationUpdatesPendingIntent = PendingIntent.getService(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, mRequestLocationUpdatesPendingIntent);
                }
            }
        } else {
            // Below M the permission is granted at install time, so updates are requested without
            // checks. Unlike the M branch, the last location is stored here but is not passed to
            // the listener.
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            Intent intent = new Intent(mContext, LocationUpdateService.class);
            mRequestLocationUpdatesPendingIntent = PendingIntent.getService(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, mRequestLocationUpdatesPendingIntent);
        }
    }
    /**
     * Method use to handle the permission for location
     *
     * @param requestCode  Request Code for Location usage
     * @param permissions  Permission to Access Location
     * @param grantResults Result of the permission
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Service has no permission-result callback of its own, so this result must be forwarded
        // from the fragment's result handler.
        if (requestCode == REQUEST_CODE_LOCATION) {
            // Exactly one permission was requested, so a grant means a single result equal to
            // PERMISSION_GRANTED.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                try {
                    // After a grant, onConnected requests updates and passes on the last known
                    // location when there is one.
                    onConnected(null);
                } catch (SecurityException se) {
                    mLocationListener.onConnectionFailed();
                    se.printStackTrace();
                }
            } else {
                // After a denial, if the rationale may still be shown, the explanation dialog is
                // offered again. Otherwise, for example after the user chose "don't ask again", a
                // toast asks the user to enable the permission manually.
                if (ActivityCompat.shouldShowRequestPermissionRationale(mCurrentFragment.getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                    showRequestPermissionDialog();
                } else {
                    Utilities.getInstance(mContext).showToast(mContext.getString
                            (R.string.alert_enable_location_permission_manually), Toast.LENGTH_SHORT);
                }
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Only logs the suspension; no reconnect is attempted here.
        Utilities.getInstance(mContext).showLog(Utilities.Type.ERROR, LocationService.class.getSimpleName(),
                "Connection Suspended");
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Rebuilds the client from the stored fragment but does not connect it;
        // startLocationListener must be called again to connect.
        buildGoogleApiClient(mCurrentFragment, mLocationListener);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each fix overwrites the stored location before it is forwarded, so mCurrentLocation
        // always holds the latest fix.
        mCurrentLocation = location;
        mLocationListener.onLocationChanged(mCurrentLocation);

    }

    /**
     * Show Location permissions
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void showRequestPermissionDialog() {
        // A null title, an icon of 0 and an activityId of 1 are passed in; the anonymous listener
        // ignores the activityId.
        Utilities.getInstance(mContext).showDoubleOption_AlertDialog(null,
                mContext.getString(R.string.alert_location_permission_needed),
                mContext.getString(R.string.yes),
                mContext.getString(R.string.no), 0,
                new OnAlertDialogFragmentListener() {
                    @Override
                    public void onPositiveButtonClick(int activityId) {
                        // Choosing yes raises the system permission prompt, which leads back to
                        // onRequestPermissionsResult, while choosing no leaves the permission
                        // ungranted with no further action.
                        mCurrentFragment.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_LOCATION);
                    }

                    @Override
                    public void onNegativeButtonClick(int activityId) {
                    }

                    @Override
                    public void onBackPress(int activityId) {
                    }

                    @Override
                    public void onNeutralizeButtonClick(int activityId) {

                    }

                    @Override
                    public void interfaceAttachError(int requestCode, String errorMsg) {

                    }
                }, 1);
    }

}
