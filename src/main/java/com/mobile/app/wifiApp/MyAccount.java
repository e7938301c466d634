/*
 * Builds the account screen in onCreate: a SessionManager is created first because init reads
 * every displayed value through it. init binds the views, fills name, mobile, email and the
 * loyalty line, and wires four account entries and the bottom-bar tabs, each of which only starts
 * another screen. The values are read only in init, which only onCreate calls, so a change saved
 * to the session while this screen waits in the back stack appears only after the screen is
 * created again.
 */
package com.mobile.app.wifiApp;

import Helper.MyApp;
import Helper.MyAppBold;
import Helper.MyAppMedium;

import Utils.SessionManager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * The logged-in user's account (menu "My Account"): name, mobile, email and loyalty points as
 * saved in the session by the profile request, and entries to the profile, the password change,
 * the notification settings and the loyalty history.
 */
public class MyAccount extends AppCompatActivity {

    /**
     * Bottom-bar tabs, by the screens their listeners start: r1 home, r2 shops, r3 eateries, r4
     * map, r_more the navigation menu.
     */
    RelativeLayout r1, r2, r3, r4, r_more;
    MyAppMedium toolbar_title;
    ImageView back_arrow;
    MyAppBold txt_name;
    MyApp txt_mobile, txt_email, txt_loyalty_points;
    /**
     * Account entries; each opens its own screen on tap.
     */
    MyAppBold txt_my_profile, txt_change_password, txt_notification, txt_account_activity;
    SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);
        overridePendingTransition(R.anim.open_translate, R.anim.close_scale);
        // Must come before init, which reads the session through this field.
        sessionManager = new SessionManager(this);
        init();
    }

    private void init() {
        r1 = (RelativeLayout) findViewById(R.id.r1);
        r2 = (RelativeLayout) findViewById(R.id.r2);
        r3 = (RelativeLayout) findViewById(R.id.r3);
        r4 = (RelativeLayout) findViewById(R.id.r4);
        r_more = (RelativeLayout) findViewById(R.id.r_more);
        toolbar_title = (MyAppMedium) findViewById(R.id.toolbar_title);
        toolbar_title.setText("My Account");
        toolbar_title.setTextColor(getResources().getColor(R.color.toolbar_text));
        back_arrow = (ImageView) findViewById(R.id.back_arrow);
        txt_name = (MyAppBold) findViewById(R.id.txt_name);
        txt_mobile = (MyApp) findViewById(R.id.txt_mobile);
        txt_email = (MyApp) findViewById(R.id.txt_email);
        txt_loyalty_points = (MyApp) findViewById(R.id.txt_loyalty_points);
        txt_my_profile = (MyAppBold) findViewById(R.id.txt_my_profile);
        txt_change_password = (MyAppBold) findViewById(R.id.txt_change_password);
        txt_notification = (MyAppBold) findViewById(R.id.txt_notification);
        txt_account_activity = (MyAppBold) findViewById(R.id.txt_account_activity);

        txt_name.setText(sessionManager.getMyProfileUsername());
        // Before the first profile reply only the number given at sign-up is known.
        String mobile = sessionManager.getMy_PROFILE_MOBILE_NO();
        // TextUtils.isEmpty treats null and "" alike, so either one falls back to the sign-up
        // number.
        if (TextUtils.isEmpty(mobile)) {
            mobile = sessionManager.getRegisteredUserPhonenumber();
        }
        txt_mobile.setText(mobile);
        // Email has no fallback, unlike mobile, so before the first profile reply it shows
        // whatever the session returns for it.
        txt_email.setText(sessionManager.getMy_PROFILE_EMAIL());
        // Example: a saved total of 120 reads "Loyalty points: 120"; the value is shown as stored,
        // with no formatting.
        txt_loyalty_points.setText("Loyalty points: " + sessionManager.getMyProfileTotalLoyalityPoints());

        txt_my_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MyAccount.this, MyProfile.class);
                startActivity(i);
            }
        });
        txt_change_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MyAccount.this, ChangePassword.class);
                startActivity(i);
            }
        });
        txt_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MyAccount.this, Notification.class);
                startActivity(i);
            }
        });
        txt_account_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MyAccount.this, AccountActivity.class);
                startActivity(i);
            }
        });

        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                // Called after onBackPressed so the closing animation replaces the default one as
                // this screen finishes.
                overridePendingTransition(R.anim.open_scale, R.anim.close_translate);
            }
        });
        r_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MyAccount.this, Navigationmenu.class);
                startActivity(i);
            }
        });
        // Bottom-bar taps start a new screen each time and never finish this one, so repeated taps
        // stack screens.
        r1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MyAccount.this, Homepage.class);
                startActivity(i);
            }
        });
        r2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MyAccount.this, ShopActivity.class);
                startActivity(i);
            }
        });
        r3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MyAccount.this, EatActivity.class);
                startActivity(i);
            }
        });
        // Unlike the bar on MapsActivity, r4 is live here. It opens the map with no extras, so
        // MapsActivity marks the mall saved in the session.
        r4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MyAccount.this, MapsActivity.class);
                startActivity(i);
            }
        });
    }
}
