/*
 * Resolves a marker position and title in onCreate, from the Intent's string extras or, when
 * either coordinate is empty, from the mall saved in SessionManager, and keeps them in the
 * latitude, longitude and title fields. init then binds the toolbar and bottom-bar tabs, puts a
 * new SupportMapFragment into R.id.map and asks it for the map. onMapReady, called back once the
 * map is ready, parses the stored strings and places one marker with the camera on it, so the
 * fields must be set before init runs.
 */
package com.mobile.app.wifiApp;

import Helper.MyAppMedium;

import Utils.SessionManager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * A map with one marker. The adapters and ParkingInfo send "latitude", "longitude" and "title" as
 * strings; the bottom-bar tab sends nothing, and then the mall saved in the session is marked.
 */
public class MapsActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Camera zoom passed to newLatLngZoom in onMapReady.
     */
    private static final float ZOOM = 16;
    RelativeLayout r1, r2, r3, r_more;
    MyAppMedium toolbar_title;
    ImageView back_arrow;
    SessionManager sessionManager;
    SupportMapFragment mapFragment;
    private String latitude, longitude, title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        overridePendingTransition(R.anim.open_translate, R.anim.close_scale);
        sessionManager = new SessionManager(this);
        Bundle b = getIntent().getExtras();
        if (b != null) {
            latitude = b.getString("latitude");
            longitude = b.getString("longitude");
            title = b.getString("title");
        }
        // All three values are replaced together, so a sender that gave only one coordinate still
        // gets a matching pair. Example: latitude "10.5" with an empty longitude takes latitude,
        // longitude and title from the session, dropping the title the sender gave.
        if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
            latitude = sessionManager.getMallLat();
            longitude = sessionManager.getMallLon();
            title = sessionManager.getMallName();
        }
        init();
    }

    private void init() {
        r1 = (RelativeLayout) findViewById(R.id.r1);
        r2 = (RelativeLayout) findViewById(R.id.r2);
        r3 = (RelativeLayout) findViewById(R.id.r3);
        r_more = (RelativeLayout) findViewById(R.id.r_more);
        toolbar_title = (MyAppMedium) findViewById(R.id.toolbar_title);
        toolbar_title.setText(title);
        toolbar_title.setTextColor(getResources().getColor(R.color.toolbar_text));
        back_arrow = (ImageView) findViewById(R.id.back_arrow);

        mapFragment = new SupportMapFragment();
        // The map fragment is created here, not read from the layout; replace puts it into the
        // R.id.map container, and getMapAsync delivers the map later to onMapReady.
        getSupportFragmentManager().beginTransaction().replace(R.id.map, mapFragment).commit();
        mapFragment.getMapAsync(this);

        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                overridePendingTransition(R.anim.open_scale, R.anim.close_translate);
            }
        });
        // r4 is this screen's own tab, so it is left alone.
        r_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MapsActivity.this, Navigationmenu.class);
                startActivity(i);
            }
        });
        // Each bottom-bar tab starts a new screen without finishing this one, so every tap adds to
        // the back stack.
        r1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MapsActivity.this, Homepage.class);
                startActivity(i);
            }
        });
        r2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MapsActivity.this, ShopActivity.class);
                startActivity(i);
            }
        });
        r3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MapsActivity.this, EatActivity.class);
                startActivity(i);
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Coordinates arrive as text; a missing or malformed pair leaves the map without a marker.
        LatLng position;
        // Double.parseDouble throws NullPointerException for null and NumberFormatException for
        // text such as "abc"; the catch takes both.
        try {
            position = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Example: latitude "10.5" and longitude "20.25" give one marker labelled with title, and
        // moveCamera jumps there at ZOOM without animating.
        googleMap.addMarker(new MarkerOptions().position(position).title(title));
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, ZOOM));
    }
}
