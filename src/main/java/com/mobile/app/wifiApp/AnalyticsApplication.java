package com.mobile.app.wifiApp;

import android.app.Application;
import android.content.SharedPreferences;

import com.google.android.gms.analytics.Tracker;
import com.google.firebase.iid.FirebaseInstanceId;

/**
 * The app's Application. It holds the one analytics Tracker the screens send their screen views
 * to, and at start stores this device's push token under "ah_firebase" / "regId", which the
 * screens read and post as device_token.
 */
public class AnalyticsApplication extends Application {
    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        // The token is kept from the first start on, so it stays the same for this install.
        SharedPreferences pref = getSharedPreferences("ah_firebase", 0); // 0 - for private mode
        // Written only while no token is stored. A null token leaves the key unset, because
        // SharedPreferences removes a key put as null, so the next start tries again.
        if (pref.getString("regId", null) == null) {
            pref.edit().putString("regId", FirebaseInstanceId.getInstance().getToken()).apply();
        }
    }

    /** Gets the default Tracker for this Application, made on first use. */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = new Tracker();
        }
        return mTracker;
    }
}
