/*
 * Handles the geofence transitions that Play services delivers. onHandleIntent turns an enter or
 * an exit into a title and a message, reports the transition to the server through doAddGeo, and
 * shows a notification that opens SplashActivity. The status and messages fields are shared state:
 * getGeofenceTransitionDetails and responseResult write them, and createNotification reads them
 * each time it builds a notification. onCreate caches the stored push token and the device's
 * ANDROID_ID for doAddGeo to send, and it posts a notification with the field defaults before any
 * intent is handled.
 */
package com.mobile.app.wifiApp.service;

import Utils.GPSTracker;
import Utils.HttpProcessor_pushAdmin;

import android.app.FragmentManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.location.GeofencingEvent;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.mobile.app.wifiApp.R;
import com.mobile.app.wifiApp.SplashActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class GeofenceTrasitionService extends IntentService implements HttpProcessor_pushAdmin.HttpResponser {

    private static final String TAG = GeofenceTrasitionService.class.getSimpleName();
    private static final String NOTIFICATION_MSG = "NOTIFICATION MSG";
    public static boolean msg_received = true;
    /**
     * Every notification from this service uses this id, so each new one replaces the previous one
     * rather than stacking.
     */
    public static final int GEOFENCE_NOTIFICATION_ID = 0;
    private final static String ABOUT = "about";
    private  String device_id;
    SharedPreferences.Editor editor;
    SharedPreferences prefs;
    String device_token;
    GPSTracker gps;
    private Location lastLocation;
    private MapFragment mapFragment;
    private TextView textLat, textLong;
    private GoogleApiClient googleApiClient;
    private GoogleMap map;
    private FragmentManager fragmentManager;
    float zoomLevel = (float) 25.0;
    /**
     * Title and body shown by createNotification. These initial values appear in the notification
     * posted from onCreate, and they are later overwritten for each transition and by server
     * replies.
     */
    String status = "Skyline Connect";
    String messages = "Enjoy your Riverside Plaza visit in a new way with Skyline Connect.";
    private String user_id, registered_password, success_registered, registered_phonenumber;

    private ResultReceiver mResultReceiver;

    public GeofenceTrasitionService() {
        super(TAG);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Passes null as the message, so the title and body come from the status and messages
        // fields, which still hold their initial values at this point.
        sendNotification(null);
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", MODE_PRIVATE);
        prefs = getApplicationContext().getSharedPreferences("ah_firebase", MODE_PRIVATE);
        // "1" when no "regId" has been stored, as the sign-up screen sends then; doAddGeo puts it
        // into the form body.
        device_token = pref.getString("regId", "1");
        Log.e(TAG,"Firebase reg id: " + device_token);
        device_id = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        Log.e(TAG,"Firebase device id: "+ device_id);

    }


    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService calls this on its worker thread, one intent at a time, so the field writes
        // below never run concurrently with each other.
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);

        // An error event carries no transition, so the error code is logged as text from
        // getErrorString and no notification or server report follows.
        if (geofencingEvent.hasError()) {
            String errorMsg = getErrorString(geofencingEvent.getErrorCode());
            Log.e(TAG, errorMsg);
            return;
        }

        int geoFenceTransition = geofencingEvent.getGeofenceTransition();
        if (geoFenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER ||
                geoFenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {
            // getGeofenceTransitionDetails must run before sendNotification. It sets the status and
            // messages fields that the notification displays.
            List<Geofence> triggeringGeofences = geofencingEvent.getTriggeringGeofences();

            String transitionDetails = getGeofenceTransitionDetails(geoFenceTransition, triggeringGeofences);

            sendNotification(transitionDetails);
            Log.i(TAG, transitionDetails);
        } else {
            // Any other transition value is only logged; nothing is sent or shown.
            Log.e(TAG, "R.string.geofence_transition_invalid_type");
        }
    }

    /**
     * Sets the title from the transition, reports it to the server, sets the body, and returns the
     * title followed by the triggering request ids. For example, an enter triggered by fences with
     * ids "7" and "9" returns "Welcome7, 9", with no separator after the title.
     */
    private String getGeofenceTransitionDetails(int geoFenceTransition, List<Geofence> triggeringGeofences) {
        ArrayList<String> triggeringGeofencesList = new ArrayList<>();
        for (Geofence geofence : triggeringGeofences) {
            triggeringGeofencesList.add(geofence.getRequestId());
        }


        if (geoFenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER) {
            status = "Welcome";

        } else if (geoFenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {
            status = "Thank you";

        }

        if (geoFenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER) {
            // Action type "0" reports an enter and "1" reports an exit; messages is set right
            // after the request is issued.
            doAddGeo("0");
            messages = "Never miss any best offer at Riverside Plaza with Skyline Connect's free connection.";

        } else if (geoFenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {
            doAddGeo("1");
            messages = "Enjoy your Riverside Plaza visit in a new way with Skyline Connect.";

        }
        return status + TextUtils.join(", ", triggeringGeofencesList);
    }

    private void sendNotification(String msg) {
        Log.i(TAG, "sendNotification: " + msg);
        // Intent to start the main Activity
        Intent notificationIntent = SplashActivity.makeNotificationIntent(
                getApplicationContext(), msg
        );

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        // Builds the back stack declared for SplashActivity in the manifest, so pressing Back from
        // the opened activity follows that hierarchy.
        stackBuilder.addParentStack(SplashActivity.class);
        stackBuilder.addNextIntent(notificationIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras, so a tap opens SplashActivity with the extras from the latest call.
        PendingIntent notificationPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        // Creating and sending Notification
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(
                GEOFENCE_NOTIFICATION_ID,
                createNotification(msg, notificationPendingIntent));
    }

    private Notification createNotification(String msg, PendingIntent notificationPendingIntent) {
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);

        // The visible text is status and messages, not the msg argument; msg travels only inside
        // the content intent.
        notificationBuilder.setSmallIcon(R.drawable.ic_action_location)
                .setColor(getColor(R.color.colorPrimary))
                .setContentTitle(status)
                .setContentText(messages)
                .setContentIntent(notificationPendingIntent)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messages))
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                .setAutoCancel(true);

        return notificationBuilder.build();
    }

    /**
     * Turns the three listed geofence error codes into text; any other code gives "Unknown
     * error.".
     */
    private static String getErrorString(int errorCode) {
        switch (errorCode) {
            case GeofenceStatusCodes
                    .GEOFENCE_NOT_AVAILABLE:
                return "GeoFence not available";
            case GeofenceStatusCodes
                    .GEOFENCE_TOO_MANY_GEOFENCES:
                return "Too many GeoFences";
            case GeofenceStatusCodes
                    .GEOFENCE_TOO_MANY_PENDING_INTENTS:
                return "Too many pending intents";
            default:
                return "Unknown error.";


        }
    }

    /**
     * getActiveNetworkInfo returns null when no network is active, and that case counts as
     * disconnected here.
     */
    public boolean isConnected() {
        ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * Posts the update_token form with this device's token and id. When offline it sends nothing
     * and only shows a toast, so that transition is not reported.
     */
    private void doAddGeo(String action_type) {
        if (isConnected()) {
            try {
                RequestBody formBody = new FormBody.Builder()
                        .add("name", "update_token")
                        .add("device_token", device_token)
                        .add("device_type", "2")
                        .add("device_id", device_id)
                        .add("action_type", action_type)
                        .build();

                // responseResult acts only on replies whose tag equals ABOUT, the value passed to
                // executeRequest here.
                HttpProcessor_pushAdmin processor = new HttpProcessor_pushAdmin(GeofenceTrasitionService.this, false, "POST", formBody);
                processor.executeRequest(ABOUT);
                processor.setHttpResponserListener(GeofenceTrasitionService.this);
            } catch (NoClassDefFoundError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Runs on the worker thread, so the toast is posted to the main looper
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(GeofenceTrasitionService.this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void responseResult(String postexecute, String TAGS, boolean networkConnectivity) {
        // Without connectivity the reply is ignored entirely.
        if (networkConnectivity) {

            Log.d("<>REsultz", postexecute);
            Log.d("<>LOG", TAGS);
            String message = "";
            String status = "";

            if (TAGS.equals(ABOUT)) {
                try {
                    JsonFactory jsonFactory = new JsonFactory();
                    JsonParser jsonParser = jsonFactory.createJsonParser(postexecute);


                    // Reads top-level tokens until the first END_OBJECT or the end of the input. A
                    // nested object that closes earlier stops the loop there.
                    while (jsonParser.nextToken() != JsonToken.END_OBJECT && jsonParser.hasCurrentToken()) {
                        String objectName = jsonParser.getCurrentName();


                        if ("status".equalsIgnoreCase(objectName)) {
                            jsonParser.nextToken();
                            status = jsonParser.getText();

                        } else if ("status_message".equalsIgnoreCase(objectName)) {

                            jsonParser.nextToken();
                            message = jsonParser.getText();


                        } else if ("data".equalsIgnoreCase(objectName)) {
                            jsonParser.nextToken();

                            if (status.equals("400")) {
                                messages = message;
                                // Returns at once and stops the parse; the 200 case keeps reading
                                // instead.
                                return;

                            } else if (status.equals("401")) {
                                messages = message;
                                return;

                            } else if (status.equals("200")) {
                                messages = message;

                            }


                        }
                    }
                } catch (Exception e) {
                    // Malformed JSON ends the parse here and leaves messages as it was last set.
                    e.printStackTrace();
                    Log.d("ERRORRRRRRRRRRxxx", "" + e);
                }


            }


        }
    }

}
