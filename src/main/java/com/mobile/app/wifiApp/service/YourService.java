package com.mobile.app.wifiApp.service;

import Utils.GPSTracker;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.mobile.app.wifiApp.SelectShoppingMall;
import com.mobile.app.wifiApp.SplashActivity;

/**
 * Started service that cannot be bound. Its setup steps currently have empty bodies.
 */
public class YourService extends Service {


    private static final String NOTIFICATION_MSG = "NOTIFICATION MSG";
    private static final String TAGs = SelectShoppingMall.class.getSimpleName();
    public static boolean msg_recived = true;
    /**
     * With MIN_TIME_BW_UPDATES, these would be the update thresholds. The time value is 1000 * 60
     * = 60000, which is one minute if read as milliseconds.
     */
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
     * Builds an intent that targets this service, with msg carried under the NOTIFICATION_MSG
     * extra.
     */
    public static Intent makeNotificationIntent(Context context, String msg) {
        Intent intent = new Intent(context, YourService.class);
        intent.putExtra(NOTIFICATION_MSG, msg);
        return intent;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to this service.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Keeps the base Service restart behaviour for every start request.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs on each service creation, before the Google API, map and geofence setup steps
        // below.
        startService(new Intent(this, SplashActivity.class));

        createGoogleApi();

        initGMaps();

        startGeofence();
    }




    private void startGeofence() {
    }

    private void initGMaps() {
    }

    private void createGoogleApi() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
