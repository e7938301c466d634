/*
 * Shows a single NearbyModel taken from the launching extras. onCreate reads the String "position"
 * and the serializable list "near_by_detailes". init fetches the place at that index first and
 * then fills the toolbar, text, picture and rating from it. The place is held in a final local so
 * that the map and call buttons can use it. The map button sends the place's coordinates and name
 * to MapsActivity, and the call button opens the dialer with the help desk number. The back arrow
 * and bottom bar only leave this screen or start others.
 */
package com.mobile.app.wifiApp;

import Helper.MyApp;
import Helper.MyAppBold;
import Helper.MyAppMedium;

import Model.NearbyModel;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

/**
 * One place near the mall, chosen by index from the list passed in the launching Intent: its name,
 * picture, description, rating, help desk number and active time, with a button to its map.
 */
public class IndividualNearby extends AppCompatActivity {

    MyAppMedium toolbar_title;
    ImageView back_arrow, img_image;
    MyAppBold st_title, ratings;
    MyApp description, txt_time, txt_call;
    RatingBar ratingBar;
    RelativeLayout rel_map, re_call;
    RelativeLayout r1, r2, r3, r4, r_more;
    /**
     * Must come with the launching extras, together with a position inside its bounds; init reads
     * it before any view is set up.
     */
    List<NearbyModel> near_by_detailes;
    /**
     * Index into near_by_detailes; it stays 0 when no extras are sent.
     */
    int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_individual_nearby);
        overridePendingTransition(R.anim.open_translate, R.anim.close_scale);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // The index arrives as a String: "0" selects the first place.
            position = Integer.parseInt(bundle.getString("position"));
            near_by_detailes = (List<NearbyModel>) bundle.getSerializable("near_by_detailes");
        }
        init();
    }

    private void init() {
        // Looked up first because the toolbar title just below already needs the place.
        final NearbyModel place = near_by_detailes.get(position);
        toolbar_title = (MyAppMedium) findViewById(R.id.toolbar_title);
        toolbar_title.setText(place.getLocation_name());
        toolbar_title.setTextColor(getResources().getColor(R.color.toolbar_text));
        back_arrow = (ImageView) findViewById(R.id.back_arrow);
        img_image = (ImageView) findViewById(R.id.img_image);
        st_title = (MyAppBold) findViewById(R.id.st_title);
        ratings = (MyAppBold) findViewById(R.id.ratings);
        ratingBar = (RatingBar) findViewById(R.id.star_rating);
        description = (MyApp) findViewById(R.id.description);
        txt_time = (MyApp) findViewById(R.id.txt_time);
        txt_call = (MyApp) findViewById(R.id.txt_call);
        re_call = (RelativeLayout) findViewById(R.id.re_call);
        rel_map = (RelativeLayout) findViewById(R.id.rel_map);
        r1 = (RelativeLayout) findViewById(R.id.r1);
        r2 = (RelativeLayout) findViewById(R.id.r2);
        r3 = (RelativeLayout) findViewById(R.id.r3);
        r4 = (RelativeLayout) findViewById(R.id.r4);
        r_more = (RelativeLayout) findViewById(R.id.r_more);

        st_title.setText(place.getLocation_name());
        description.setText(place.getLocation_description());
        txt_time.setText(place.getLocation_active_time());
        txt_call.setText(place.getLocation_help_desk());
        Glide.with(this).load(place.getLocation_img_path())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(img_image);
        // The rating is a String: "4.5" shows "( 4.5 Ratings )" and fills four and a half stars.
        // An empty or null value leaves both views as the layout defines them, and a non-empty
        // value must parse as a float.
        if (!TextUtils.isEmpty(place.getLocation_rating())) {
            ratings.setText("( " + place.getLocation_rating() + " Ratings )");
            ratingBar.setRating(Float.parseFloat(place.getLocation_rating()));
        }

        // Passes the coordinates and name as Strings under latitude, longitude and title; the r4
        // tab starts MapsActivity with no extras at all.
        rel_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putString("latitude", place.getLocation_latitude());
                b.putString("longitude", place.getLocation_longitude());
                b.putString("title", place.getLocation_name());
                Intent i = new Intent(IndividualNearby.this, MapsActivity.class);
                i.putExtras(b);
                startActivity(i);
            }
        });
        re_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in, and the user places
                // the call, so no calling permission is used.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // The help desk text is appended unchanged after "tel:", so whatever is shown in
                // txt_call is what gets dialled.
                intent.setData(Uri.parse("tel:" + place.getLocation_help_desk()));
                startActivity(intent);
            }
        });
        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onBackPressed finishes this screen first, and the transition set right after
                // replaces the default closing animation with the reverse of the one in onCreate.
                onBackPressed();
                overridePendingTransition(R.anim.open_scale, R.anim.close_translate);
            }
        });
        // Each bottom-bar tab starts its screen with no extras and leaves this screen on the back
        // stack beneath it.
        r1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(IndividualNearby.this, Homepage.class);
                startActivity(i);
            }
        });
        r2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(IndividualNearby.this, ShopActivity.class);
                startActivity(i);
            }
        });
        r3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(IndividualNearby.this, EatActivity.class);
                startActivity(i);
            }
        });
        r4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(IndividualNearby.this, MapsActivity.class);
                startActivity(i);
            }
        });
        // Opens the navigation menu on top of this screen, as the More tab does on the other
        // screens.
        r_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(IndividualNearby.this, Navigationmenu.class);
                startActivity(i);
            }
        });
    }
}
