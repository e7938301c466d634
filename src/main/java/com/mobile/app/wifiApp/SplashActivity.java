package com.mobile.app.wifiApp;

import Utils.SessionManager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

/**
 * Launcher screen: shows the logo for a moment, then opens the mall choice for a registered user
 * and the login screen for everyone else.
 */
public class SplashActivity extends AppCompatActivity {

    private static final String NOTIFICATION_MSG = "NOTIFICATION MSG";
    /**
     * In milliseconds: 1500 shows the logo for 1.5 seconds.
     */
    private static final int SPLASH_TIME_OUT = 1500;
    SessionManager sessionManager;

    /**
     * The tap target of the geofence notification: this screen, with msg under NOTIFICATION_MSG.
     */
    public static Intent makeNotificationIntent(Context context, String msg) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra(NOTIFICATION_MSG, msg);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        sessionManager = new SessionManager(this);

        // A Handler made here posts to the main thread, so the Runnable can start activities.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only the value "true" (set by login and by sign-up) skips the login screen.
                Intent i;
                if (sessionManager.getSuccessfullyRegistered().equals("true")) {
                    i = new Intent(SplashActivity.this, SelectShoppingMall.class);
                } else {
                    i = new Intent(SplashActivity.this, LoginActivity.class);
                }
                startActivity(i);
                // Finished so that Back from the next screen does not return here.
                finish();
            }
        }, SPLASH_TIME_OUT);
    }
}
