/*
 * Sets up one geofence for the mall stored in the session as soon as the service is created.
 * createGoogleApi builds the Play services client, and startGeofence reads the mall's id, centre
 * and radius, registers connection callbacks and connects. The geofence is added only when
 * onConnected fires, with a PendingIntent that starts GeofenceTrasitionService.
 */
package com.mobile.app.wifiApp.service;

import Utils.GPSTracker;
import Utils.SessionManager;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.mobile.app.wifiApp.SelectShoppingMall;
import com.mobile.app.wifiApp.SplashActivity;

/**
 * Started service that cannot be bound. Once created it registers, through Play services, a
 * geofence around the mall chosen in the session; Play services then starts
 * GeofenceTrasitionService on entering and on leaving it.
 */
public class YourService extends Service {


    private static final String NOTIFICATION_MSG = "NOTIFICATION MSG";
    /**
     * The log tag takes SelectShoppingMall's class name, so this service's log lines appear under
     * that tag.
     */
    private static final String TAGs = SelectShoppingMall.class.getSimpleName();
    public static boolean msg_received = true;
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 1000;
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60;
    private final static String ABOUT = "about";
    LocationManager locationManager;
    String actions;
    GPSTracker gps;
    String rad;
    private Location lastLocation;
    private MapFragment mapFragment;
    private TextView textLat, textLong;
    // Google client to interact with Google API
    private GoogleApiClient googleApiClient;
    private GoogleMap map;
    float zoomLevel = (float) 25.0;
    private String mall_id, mall_title, country_id, mall_latitude, mall_longitude, user_id;
    private boolean isGPSEnabled = false;
    boolean isNetworkEnabled = false;
    LocationListener locationListener;
    public YourService() {

    }

    /**
     * Builds an intent that starts this service with msg under the NOTIFICATION_MSG extra key;
     * neither onCreate nor onStartCommand here reads that extra.
     */
    public static Intent makeNotificationIntent(Context context, String msg) {
        Intent intent = new Intent(context, YourService.class);
        intent.putExtra(NOTIFICATION_MSG, msg);
        return intent;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start request after the first reaches only this method, which defers to the base
        // class; the geofence is set up just once, in onCreate.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        startService(new Intent(this, SplashActivity.class));

        // Must run before startGeofence, which calls methods on the client that this assigns; with
        // the order swapped, googleApiClient would still be null.
        createGoogleApi();

        initGMaps();

        startGeofence();
    }




    /**
     * The mall's circle (session latitude, longitude and radius in metres) is added once the
     * client has connected to Play services.
     */
    private void startGeofence() {
        SessionManager sessionManager = new SessionManager(this);
        mall_id = sessionManager.getMallId();
        mall_latitude = sessionManager.getMallLat();
        mall_longitude = sessionManager.getMallLon();
        rad = sessionManager.getMallRadius();
        // The request id is the mall id, which GeofenceTrasitionService later lists in its
        // transition details. The session strings must parse as numbers: Double.parseDouble and
        // Float.parseFloat throw on null or non-numeric text, which ends onCreate before the
        // client connects.
        Geofence geofence = new Geofence.Builder()
                .setRequestId(mall_id)
                .setCircularRegion(Double.parseDouble(mall_latitude), Double.parseDouble(mall_longitude), Float.parseFloat(rad))
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                .build();
        // INITIAL_TRIGGER_ENTER makes Play services fire an enter transition straight away if the
        // device is already inside the circle when the fence is added.
        final GeofencingRequest request = new GeofencingRequest.Builder()
                .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)
                .addGeofence(geofence)
                .build();
        // Play services starts the transition service with the event in this intent's extras.
        final PendingIntent pendingIntent = PendingIntent.getService(this, 0,
                new Intent(this, GeofenceTrasitionService.class), PendingIntent.FLAG_UPDATE_CURRENT);
        Log.i(TAGs, "startGeofence: " + geofence);
        // Callbacks are registered before connect so that onConnected can't be missed.
        // addGeofences needs a connected client, which is why the fence is added there and not
        // right away.
        googleApiClient.registerConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(@Nullable Bundle bundle) {
                LocationServices.GeofencingApi.addGeofences(googleApiClient, request, pendingIntent);
            }

            @Override
            public void onConnectionSuspended(int i) {
            }
        });
        googleApiClient.connect();
    }

    private void initGMaps() {
    }

    private void createGoogleApi() {
        googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                        // A failed connection is only logged; onConnected never runs in that case,
                        // so no geofence is added.
                        Log.e(TAGs, "Google API not connected: " + connectionResult);
                    }
                })
                .build();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
