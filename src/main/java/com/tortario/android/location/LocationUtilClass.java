/*
 * Keeps one shared object that wraps a GoogleApiClient for the fused location API and passes fixes
 * on to a CustomLocationListener. A call to getInstance swaps in a new Activity, listener and
 * client, startLocationListener connects, and onConnected builds a high-accuracy request every 15
 * minutes. On Android M and later it first checks the fine-location permission, and the Activity
 * must forward its permission result to onRequestPermissionsResult, which reruns onConnected after
 * a grant. Foreground fixes come back through onLocationChanged. Continuous requests also register
 * a PendingIntent that starts LocationUpdateService for background uploads.
 */
package com.tortario.android.location;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.dormetec.R;
import com.tortario.android.interfaces.OnAlertDialogFragmentListener;
import com.tortario.android.utils.Utilities;

public class LocationUtilClass implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener{

    /**
     * The Activity from the latest getInstance call, used for system services, permission
     * requests, dialogs and the service PendingIntent.
     */
    private Activity mContext;
    private CustomLocationListener mLocationListener;
    /**
     * Created on the first getInstance call and reused afterwards, so callers share one object.
     */
    private static LocationUtilClass mSingleInstance = null;
    private GoogleApiClient mGoogleApiClient;
    protected LocationRequest mLocationRequest;
    private PendingIntent mRequestLocationUpdatesPendingIntent;
    protected Location mCurrentLocation;
    /**
     * Static and set by every getInstance call; when true, onConnected skips registering the
     * background PendingIntent.
     */
    private static boolean isOneTimeRequest;


    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult to recognise the
     * location permission answer.
     */
    public static final int REQUEST_CODE_LOCATION = 2;


    private LocationUtilClass() {

    }

    /**
     * Builds the client without connecting it; the connection starts only in
     * startLocationListener.
     */
    private void buildGoogleApiClient(Activity act,CustomLocationListener listener) {

        mContext = act;
        mLocationListener = listener;

        mGoogleApiClient = new GoogleApiClient.Builder(mContext)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }


    /**
     * Each call builds a new client and replaces the stored Activity and listener. A client from
     * an earlier call is disconnected first.
     */
    public static LocationUtilClass getInstance(Activity act, CustomLocationListener listener, boolean requestType){

        if(mSingleInstance == null){
            mSingleInstance = new LocationUtilClass();
        }

        // The previous client is disconnected before it is replaced, so it is not left connected.
        mSingleInstance.stopLocationListener();
        mSingleInstance.buildGoogleApiClient(act,listener);
        isOneTimeRequest = requestType;

        return mSingleInstance;
    }


    public void startLocationListener() {

        if (mGoogleApiClient != null) {

            final LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);

            // The result is discarded, so the client connects whether GPS is enabled or not.
            manager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            // Connecting is asynchronous; onConnected or onConnectionFailed is called later.
            mGoogleApiClient.connect();
        }
    }

    public void stopLocationListener(){
        if(mGoogleApiClient != null){
            mGoogleApiClient.disconnect();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onConnected(@Nullable Bundle bundle) {

        Log.e("connection 1","conne");

        mLocationRequest = LocationRequest.create();

        // 900000 ms is a 15-minute interval between updates.
        mLocationRequest.setInterval(900000L);

        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Without permission, no updates are requested here. The permission callback
            // requests them once the permission is granted.
            if (mContext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                // A rationale is due when the user has denied the permission before, so an
                // explanation dialog is shown first; otherwise the system prompt is shown
                // directly.
                if (ActivityCompat.shouldShowRequestPermissionRationale(mContext, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    showRequestPermissionDialog();
                } else {
                    mContext.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_LOCATION);
                }

            }else if(mGoogleApiClient.isConnected()){

                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);

                // The cached fix can be null when the device has none, so it is forwarded only
                // when present.
                mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

                if(mCurrentLocation != null){
                    mLocationListener.onLocationChanged(mCurrentLocation);
                }

                // Background updates through the service only for continuous requests.
                if(!isOneTimeRequest){
                    Intent intent = new Intent(mContext, LocationUpdateService.class);
                    // Request code 0 with FLAG_UPDATE_CURRENT gives back the matching
                    // PendingIntent on repeated connections and updates its extras instead of
                    // creating a second one.
                    mRequestLocationUpdatesPendingIntent = PendingIntent.getService(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient,mLocationRequest,mRequestLocationUpdatesPendingIntent);
                }
            }

        } else {

            // Before M, permissions are granted at install, so updates are requested without a
            // check, and the cached fix is stored but not forwarded to the listener.
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);

            mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

            // Background updates through the service only for continuous requests.
            if(!isOneTimeRequest) {
                Intent intent = new Intent(mContext, LocationUpdateService.class);
                mRequestLocationUpdatesPendingIntent = PendingIntent.getService(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient,mLocationRequest,mRequestLocationUpdatesPendingIntent);
            }
        }
    }


    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults){

        // Only REQUEST_CODE_LOCATION is handled; other request codes pass through with no effect.
        switch (requestCode) {
            case REQUEST_CODE_LOCATION:
                // One permission is requested, so exactly one result is expected; an empty array
                // from a cancelled prompt falls through to the denial branches.
                if (grantResults.length == 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        // After a grant, onConnected requests the updates and passes on the cached
                        // fix only when present. A SecurityException is reported as
                        // onConnectionFailed.
                        onConnected(null);

                    } catch (SecurityException s) {
                        mLocationListener.onConnectionFailed();
                        s.printStackTrace();
                    }

                } else if (ActivityCompat.shouldShowRequestPermissionRationale(mContext, Manifest.permission.ACCESS_FINE_LOCATION)) {

                    showRequestPermissionDialog();

                } else {
                    // A denial with no rationale due leaves no prompt to show, so a toast tells
                    // the user to enable the permission manually.
                    Utilities.getInstance(mContext).showToast(mContext.getString(R.string.alert_enable_location_permission_manually), Toast.LENGTH_SHORT);
                }
                break;

        }

    }

    @Override
    public void onConnectionSuspended(int i) {

        // Suspension is only logged; the listener is not notified and no reconnect is started
        // here.
        Utilities.getInstance(mContext).showLog(Utilities.Type.ERROR,LocationUtilClass.class.getSimpleName(),"Connection Suspended");

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

        // Only a fresh, unconnected client is built with the same Activity and listener;
        // startLocationListener must be called again to retry.
        buildGoogleApiClient(mContext,mLocationListener);

    }


    @Override
    public void onLocationChanged(Location location) {
        // Receives foreground updates only; background fixes go to LocationUpdateService through
        // the PendingIntent.
        mCurrentLocation = location;
        mLocationListener.onLocationChanged(mCurrentLocation);
    }


    @TargetApi(Build.VERSION_CODES.M)
    private void showRequestPermissionDialog(){
        // Only the positive button does anything, and it re-requests the permission; the other
        // callbacks are left empty.
        Utilities.getInstance(mContext).showDoubleOption_AlertDialog(
                null,
                mContext.getString(R.string.alert_location_permission_needed),
                mContext.getString(R.string.yes),
                mContext.getString(R.string.no),
                0,
                new OnAlertDialogFragmentListener() {
                    @Override
                    public void onPositiveButtonClick(int requestCode) {
                        mContext.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_LOCATION);
                    }

                    @Override
                    public void onNegativeButtonClick(int requestCode) {

                    }

                    @Override
                    public void onNeutralizeButtonClick(int requestCode) {

                    }

                    @Override
                    public void interfaceAttachError(int reqCode, String className) {

                    }

                    @Override
                    public void onBackPress(int reqCode) {

                    }
                }, 1);
    }

}
