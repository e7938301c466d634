/*
 * Resolves which mall the Discover screen shows and wires up its entries and bottom bar. onCreate
 * takes mall_id and mall_name from the launching extras and falls back to the SessionManager value
 * for whichever one is empty. Only then does it call init, which uses these fields to set the
 * toolbar title and to pass the mall on to ScanShopActivity. Every other entry and tab opens its
 * screen with no extras. The static isphone_updated flag is neither read nor written here.
 */
package com.mobile.app.wifiApp;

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
 * The chosen mall's home ("Discover", bottom-bar tab r1): the mall's name and entries to Scan &
 * Shop, Loyalty, Parking, Notifications and About.
 */
public class Homepage extends AppCompatActivity {

    /**
     * Set by OTP when a phone number change from the profile is confirmed.
     */
    public static boolean isphone_updated;

    /**
     * Bottom-bar tabs: r2 is Shop, r3 is Eat, r4 is the map and r_more is the navigation menu. r1
     * is never looked up because it is this screen.
     */
    RelativeLayout r2, r3, r4, r_more;
    MyAppMedium toolbar_title;
    ImageView back_arrow;
    MyAppBold txt_scan_shop, txt_loyalty, txt_parking, txt_notifications, txt_about;
    SessionManager sessionManager;
    /**
     * Filled in onCreate before init runs; the toolbar title is set from mall_name at once, and
     * the Scan & Shop listener reads both fields when tapped.
     */
    private String mall_id, mall_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homepage);
        sessionManager = new SessionManager(this);
        // SelectShoppingMall sends the mall; the bottom-bar tabs of the other screens send nothing,
        // so the mall saved in the session is used then.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            mall_id = b.getString("mall_id");
            mall_name = b.getString("mall_name");
        }
        // TextUtils.isEmpty covers both a missing key (null) and an empty string. For example,
        // extras holding mall_id "12" but no mall_name keep "12" and take only the name from the
        // session.
        if (TextUtils.isEmpty(mall_id)) {
            mall_id = sessionManager.getMallId();
        }
        if (TextUtils.isEmpty(mall_name)) {
            mall_name = sessionManager.getMallName();
        }
        // Must stay after the mall is resolved, because init sets the title from mall_name
        // immediately.
        init();
    }

    private void init() {
        r2 = (RelativeLayout) findViewById(R.id.r2);
        r3 = (RelativeLayout) findViewById(R.id.r3);
        r4 = (RelativeLayout) findViewById(R.id.r4);
        r_more = (RelativeLayout) findViewById(R.id.r_more);
        toolbar_title = (MyAppMedium) findViewById(R.id.toolbar_title);
        back_arrow = (ImageView) findViewById(R.id.back_arrow);
        txt_scan_shop = (MyAppBold) findViewById(R.id.txt_scan_shop);
        txt_loyalty = (MyAppBold) findViewById(R.id.txt_loyalty);
        txt_parking = (MyAppBold) findViewById(R.id.txt_parking);
        txt_notifications = (MyAppBold) findViewById(R.id.txt_notifications);
        txt_about = (MyAppBold) findViewById(R.id.txt_about);

        // Shows whatever mall_name resolved to; when neither the extras nor the session hold a
        // name, the title is blank.
        toolbar_title.setText(mall_name);
        toolbar_title.setTextColor(getResources().getColor(R.color.toolbar_text));

        txt_scan_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ScanShopActivity reads the mall from these two extras.
                Intent i = new Intent(Homepage.this, ScanShopActivity.class);
                i.putExtra("mall_id", mall_id);
                i.putExtra("mall_name", mall_name);
                startActivity(i);
            }
        });
        // Loyalty, ParkingInfo, NotificationMain and About360wifi are all started with no extras,
        // so they do not learn the mall from this screen.
        txt_loyalty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Homepage.this, Loyalty.class);
                startActivity(i);
            }
        });
        txt_parking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Homepage.this, ParkingInfo.class);
                startActivity(i);
            }
        });
        txt_notifications.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Homepage.this, NotificationMain.class);
                startActivity(i);
            }
        });
        txt_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Homepage.this, About360wifi.class);
                startActivity(i);
            }
        });

        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves this screen and returns to whichever screen started it.
                onBackPressed();
            }
        });
        // r1 is this screen's own tab, so it is left alone.
        r_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //to open slide navigation bar
                Intent i = new Intent(Homepage.this, Navigationmenu.class);
                // No intent flags are set, so each tap on a tab starts a new instance on top of
                // this one.
                startActivity(i);
            }
        });
        r2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //to open the shop fragment
                Intent i = new Intent(Homepage.this, ShopActivity.class);
                startActivity(i);
            }
        });
        r3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //to open the eats fragment
                Intent i = new Intent(Homepage.this, EatActivity.class);
                startActivity(i);
            }
        });
        r4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //to open the map activity
                Intent i = new Intent(Homepage.this, MapsActivity.class);
                startActivity(i);
            }
        });
    }
}
