/*
 * Shows the details of one shop chosen from a list passed in the launching intent, and connects
 * the screen's buttons to other screens. onCreate reads a position index and the serialized
 * StoreModel list from the extras. init then fills the views from the entry at that index, parses
 * its coordinates and rating, and attaches click handlers for the map, dialer, bottom entries,
 * back arrow and rating. The rating handler checks SessionManager's registration flag: an empty
 * value brings up a login prompt, and otherwise RateUs opens for this shop and this screen closes.
 * onResume sets the rating bar again from the same list entry.
 */
package com.mobile.app.wifiApp;

import Helper.MyApp;
import Helper.MyAppBold;
import Helper.MyAppMedium;

import Model.StoreModel;

import Utils.SessionManager;

import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.util.List;

public class IndividualServiceDetailes extends AppCompatActivity {
    MyAppMedium toolbar_title;
    ImageView back_arrow;
    /**
     * Shop coordinates. They stay 0.0 when the stored strings do not parse, and they are handed to
     * MapsActivity as text.
     */
    private double latitude, longitude;
    private MyApp txt_call;
    private RelativeLayout re_call;
    private RelativeLayout r1;
    private RelativeLayout r2;
    private RelativeLayout r3;
    private RelativeLayout r4;
    private RelativeLayout r_more;
    private RelativeLayout rate_us;
    private RatingBar ratingBar;
    private RelativeLayout rel_map;
    private MyAppBold st_title;
    private MyAppBold ratings;
    private MyApp description;
    private MyApp txt_time;
    private MyApp txt_location;
    private String str_image;

    private String shop_name, shop_rating;
    ImageView img_image;

    private MyApp txt_shop;
    private MyApp txt_eat;
    ImageView shop;
    ImageView eat;
    private String shop_id, cat_id;
    /**
     * Type code sent to RateUs along with the shop id; this screen always sends "3".
     */
    String shop_type = "3";
    /**
     * Every view and handler reads store_detailes.get(position), so position must lie inside this
     * list.
     */
    List<StoreModel> store_detailes;
    SessionManager sessionManager;
    int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_individual_detailes);
        sessionManager = new SessionManager(this);
        // Entry animation; the back arrow plays the reverse pair, open_scale and close_translate,
        // on the way out.
        overridePendingTransition(R.anim.open_translate, R.anim.close_scale);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // position arrives as a string extra, so "2" becomes index 2; a non-numeric value
            // makes parseInt throw NumberFormatException here.
            position = Integer.parseInt(bundle.getString("position"));
            store_detailes = (List<StoreModel>) bundle.getSerializable("store_detailes");
            shop_name = store_detailes.get(position).getShop_name();
            shop_rating = store_detailes.get(position).getShop_rating();
            cat_id = bundle.getString("category_id");
            str_image = store_detailes.get(position).getShop_image();
            shop_id = store_detailes.get(position).getShop_id();
        }
        // init uses store_detailes without a null check, so the launching intent must carry the
        // position and store_detailes extras.
        init();
    }


    private void init() {
        toolbar_title = (MyAppMedium) findViewById(R.id.toolbar_title);
        toolbar_title.setText(shop_name);
        toolbar_title.setTextColor(getResources().getColor(R.color.toolbar_text));
        back_arrow = (ImageView) findViewById(R.id.back_arrow);
        img_image = (ImageView) findViewById(R.id.img_image);
        st_title = (MyAppBold) findViewById(R.id.st_title);
        ratings = (MyAppBold) findViewById(R.id.ratings);
        ratingBar = (RatingBar) findViewById(R.id.star_rating);
        rate_us = (RelativeLayout) findViewById(R.id.rate_us);
        description = (MyApp) findViewById(R.id.description);
        txt_time = (MyApp) findViewById(R.id.txt_time);
        txt_location = (MyApp) findViewById(R.id.txt_location);
        rel_map = (RelativeLayout) findViewById(R.id.rel_map);
        txt_call = (MyApp) findViewById(R.id.txt_call);
        re_call = (RelativeLayout) findViewById(R.id.re_call);
        r1 = (RelativeLayout) findViewById(R.id.r1);
        r2 = (RelativeLayout) findViewById(R.id.r2);
        r3 = (RelativeLayout) findViewById(R.id.r3);
        r4 = (RelativeLayout) findViewById(R.id.r4);
        r_more = (RelativeLayout) findViewById(R.id.r_more);
        txt_shop = (MyApp) findViewById(R.id.txt_shop);
        shop = (ImageView) findViewById(R.id.shop);
        txt_eat = (MyApp) findViewById(R.id.txt_eat);
        eat = (ImageView) findViewById(R.id.eat);
        st_title.setText(shop_name);

        // Joins the two time strings with a dash: open "09:00" and close "21:00" show as
        // "09:00-21:00".
        txt_time.setText(store_detailes.get(position).getShop_open_time() + "-" + store_detailes.get(position).getShop_close_time());
        txt_location.setText(store_detailes.get(position).getShop_nearby_location());
        description.setText(store_detailes.get(position).getShop_information());
        // Wraps the raw rating string, so "4.5" shows as "( 4.5 Ratings )".
        ratings.setText("( " + store_detailes.get(position).getShop_rating() + " Ratings )");
        // Glide loads the image asynchronously into img_image and caches the original source data
        // on disk.
        Glide.with(this).load(str_image).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(img_image);

        // A shop without coordinates ("null" or blank) keeps 0.0.
        try {
            latitude = Double.parseDouble(store_detailes.get(position).getShop_latitude());
            longitude = Double.parseDouble(store_detailes.get(position).getShop_longitude());
        } catch (NumberFormatException e) {
        }

        rel_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                // Coordinates travel as strings, so a shop whose coordinates failed to parse sends
                // "0.0" for both.
                b.putString("latitude", String.valueOf(latitude));
                b.putString("longitude", String.valueOf(longitude));
                b.putString("title", store_detailes.get(position).getShop_name());
                Intent i = new Intent(IndividualServiceDetailes.this, MapsActivity.class);
                i.putExtras(b);
                startActivity(i);
            }
        });

        txt_call.setText(store_detailes.get(position).getShop_contact_num());
        re_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in, so no call starts
                // until the user places it. The number is read from the list again at click time.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + store_detailes.get(position).getShop_contact_num()));
                startActivity(intent);
            }
        });

        r_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(IndividualServiceDetailes.this, Navigationmenu.class);
                startActivity(i);
            }
        });
        r2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(IndividualServiceDetailes.this, ShopActivity.class);
                startActivity(i);
            }
        });

        r1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(IndividualServiceDetailes.this, Homepage.class);
                startActivity(i);
            }
        });
        r3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(IndividualServiceDetailes.this, EatActivity.class);
                startActivity(i);
            }
        });

        r4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike rel_map, this opens MapsActivity with no coordinate or title extras.
                Intent i = new Intent(IndividualServiceDetailes.this, MapsActivity.class);
                startActivity(i);
            }
        });
        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // onBackPressed leaves this screen, and the transition set right after it replaces
                // the default exit animation with the reverse of the one used in onCreate.
                onBackPressed();
                overridePendingTransition(R.anim.open_scale, R.anim.close_translate);
            }
        });


        rate_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty registration flag marks a guest: LoginActivity stores "" on the guest
                // path and "true" after a successful login.
                if (sessionManager.getSuccessfullyRegistered().equalsIgnoreCase("")) {
                    new LovelyStandardDialog(IndividualServiceDetailes.this)
                            .setTopColorRes(R.color.colorPrimary)
                            .setButtonsColorRes(R.color.colorAccent)
                            .setCancelable(false)
                            .setIcon(R.drawable.logo_copy)
                            .setTitle("Login / Register")
                            .setTitleGravity(Gravity.CENTER_HORIZONTAL)
                            .setMessageGravity(Gravity.CENTER_HORIZONTAL)
                            .setMessage("Please login to give your ratings")
                            .setPositiveButton("OK", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // OK sends the guest to LoginActivity and leaves this screen
                                    // on the back stack.
                                    Intent intent = new Intent(IndividualServiceDetailes.this, LoginActivity.class);
                                    startActivity(intent);
                                }
                            })

                            .setNegativeButton("CANCEL", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .show();
                } else {
                    // Registered users go to RateUs with this shop's id and shop_type. finish()
                    // then closes the details screen, so leaving RateUs does not return to this
                    // instance.
                    Bundle b = new Bundle();
                    b.putString("shop_id", store_detailes.get(position).getShop_id());
                    b.putString("shop_type", shop_type);
                    Intent i = new Intent(IndividualServiceDetailes.this, RateUs.class);
                    i.putExtras(b);
                    startActivity(i);
                    finish();
                }
            }
        });

        // Gives the shop label the primary colour and sets its icon; the eat entry keeps its
        // layout styling.
        txt_shop.setTextColor(getResources().getColor(R.color.colorPrimary));
        shop.setImageResource(R.drawable.shop);

        // The rating bar's progress drawable is cast to LayerDrawable so that its layers 0, 1 and
        // 2 can be tinted separately below.
        LayerDrawable layerDrawable = (LayerDrawable) ratingBar.getProgressDrawable();

        // The rating string is parsed as a float, so "3.5" fills three and a half stars. A
        // non-numeric string throws NumberFormatException, which nothing here catches.
        ratingBar.setRating(Float.parseFloat(store_detailes.get(position).getShop_rating()));
        // Background (empty) stars
        DrawableCompat.setTint(DrawableCompat.wrap(layerDrawable.getDrawable(0)),ContextCompat.getColor(getApplicationContext(), R.color.tableview));
        // Partially filled stars
        DrawableCompat.setTint(DrawableCompat.wrap(layerDrawable.getDrawable(1)),ContextCompat.getColor(getApplicationContext(), R.color.tableview));
        // Filled stars
        DrawableCompat.setTint(DrawableCompat.wrap(layerDrawable.getDrawable(2)),ContextCompat.getColor(getApplicationContext(), R.color.star_yellow));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets the bar again from the list entry each time the screen resumes, so the shown value
        // matches the StoreModel passed in.
        ratingBar.setRating(Float.parseFloat(store_detailes.get(position).getShop_rating()));
    }


}
