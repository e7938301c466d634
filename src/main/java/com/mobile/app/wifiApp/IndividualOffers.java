/*
 * Shows the details of one offer picked from a list passed in the launching intent: its name,
 * image, expiry date, description, discount and the stores that carry it. onCreate reads the offer
 * list and the index from the intent extras. init then binds the views, fills them from the offer
 * at that index, hands its stores to a RecyclerView adapter and wires a bottom bar of five links
 * to other screens. dateConversionMethod reshapes the expiry date into the shared field
 * resultDate, which init reads right after calling it.
 */
package com.mobile.app.wifiApp;

import Adapter.IndividualOfferAdapter;

import Helper.MyApp;
import Helper.MyAppBold;

import Model.OfferModel;
import Model.StoreModel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class IndividualOffers extends AppCompatActivity {

    private ArrayList<OfferModel> offersList = new ArrayList<>();
    private int position;
    ImageView back_arrow;
    RecyclerView recyclerView;
    /**
     * Chooses both the extras key read in onCreate and the highlighted bottom tab in init, so the
     * list shown and the tab lit always follow the same value.
     */
    String value ="Shop";
    IndividualOfferAdapter mAdapter;
    RelativeLayout r1, r2, r3, r4, r_more;
    MyApp txt_shop, txt_eat, validity, description;
    ImageView shop_image, shop, eat;
    /**
     * resultDate is the output of dateConversionMethod rather than a return value; it keeps its
     * previous content when that method gets a null date.
     */
    private String resultDate, imagepath;
    MyAppBold shop_title,discount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_individual_offers);

        overridePendingTransition(R.anim.open_translate, R.anim.close_scale);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // The index arrives as a decimal string such as "3", not as an int extra. init reads
            // offersList at this index, so the intent must carry both the index and the list.
            position = Integer.parseInt(bundle.getString("position"));
            offersList = (ArrayList<OfferModel>) bundle.getSerializable(value.equals("Shop") ? "offer_detailes" : "Eat_detailes");

        }
        init();
    }

    private void init() {
        back_arrow = findViewById(R.id.back_arrow);
        recyclerView =  findViewById(R.id.recycler_view);

        r1 = findViewById(R.id.r1);
        r2 = findViewById(R.id.r2);
        r3 = findViewById(R.id.r3);
        r4 = findViewById(R.id.r4);
        r_more = findViewById(R.id.r_more);

        txt_shop =  findViewById(R.id.txt_shop);
        shop = findViewById(R.id.shop);
        shop_image =  findViewById(R.id.img_image);
        eat = findViewById(R.id.eat);
        txt_eat =  findViewById(R.id.txt_eat);

        shop_title = findViewById(R.id.shop_title);
        validity = findViewById(R.id.time);
        description = findViewById(R.id.description);
        discount = findViewById(R.id.discount);

        // Forced visible even when the offer has no validity; its text then stays whatever the
        // layout gives it.
        validity.setVisibility(View.VISIBLE);

        if (value.equals("Shop")) {
            txt_shop.setTextColor(getResources().getColor(R.color.colorPrimary));
            shop.setImageResource(R.drawable.shop);
        } else {
            txt_eat.setTextColor(getResources().getColor(R.color.colorPrimary));
            eat.setImageResource(R.drawable.eat_yellow);
        }

        imagepath = offersList.get(position).getOffer_img_path();
        shop_title.setText(offersList.get(position).getOffer_name());

        // SOURCE keeps the downloaded original on disk, so the image can be shown again without
        // fetching it.
        Glide.with(this).load(imagepath)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(shop_image);
        if (!TextUtils.isEmpty(offersList.get(position).getValidity())) {
            dateConversionMethod(offersList.get(position).getValidity());
            validity.setText("Valid till " + resultDate);
        }
        // The feed can send the literal text "null". Both that and an empty value clear the
        // description.
        if (!TextUtils.isEmpty(offersList.get(position).getOffer_information()) && !offersList.get(position).getOffer_information().equals("null")) {
            description.setText(offersList.get(position).getOffer_information());
        } else {
            description.setText("");
        }
        if (!TextUtils.isEmpty(offersList.get(position).getOffer_discount()) && !offersList.get(position).getOffer_discount().equals("null")) {

            // The discount must be a whole-number string. "15" shows "15% Discount", while "0" or
            // a negative value hides the label but keeps its space (INVISIBLE, not GONE). An empty
            // or "null" discount leaves the label as the layout sets it.
            if (Integer.parseInt(offersList.get(position).getOffer_discount()) > 0) {
                discount.setText(offersList.get(position).getOffer_discount() + "% Discount");
                discount.setVisibility(View.VISIBLE);
            } else {
                discount.setVisibility(View.INVISIBLE);
            }
        }

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        ArrayList<StoreModel> stores = offersList.get(position).getStoreModelArrayListList();

        // value ("Shop", or "Eat" in IndividualEatoffers) is handed to the adapter together with the
        // stores of the chosen offer.
        mAdapter = new IndividualOfferAdapter(this,stores,value);
        recyclerView.setAdapter(mAdapter);
        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                // The reverse pair of the animations set in onCreate is applied after going back.
                overridePendingTransition(R.anim.open_scale, R.anim.close_translate);
            }
        });
        // Each bottom-bar link starts its screen on top of this one without finishing it, so Back
        // returns here. r1 opens Home, r2 Shop, r3 Eat, r4 Maps, and r_more the navigation menu.
        r_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(IndividualOffers.this,Navigationmenu.class);
                startActivity(i);

            }
        });
        r2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(IndividualOffers.this,ShopActivity.class);
                startActivity(i);

            }
        });
        r1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(IndividualOffers.this,Homepage.class);
                startActivity(i);

            }
        });
        r3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(IndividualOffers.this,EatActivity.class);
                startActivity(i);

            }
        });
        r4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(IndividualOffers.this,MapsActivity.class);
                startActivity(i);

            }
        });

    }

    // Reformats a "dd-MMM-yyyy" date as "dd MMM yyyy" into resultDate
    private void dateConversionMethod(String date) {

        // A null date leaves resultDate untouched. init only calls this method with a non-empty
        // value.
        if (date != null) {
            // The feed's month names are English abbreviations such as "05-Jan-2020", whatever the
            // device's language.
            SimpleDateFormat form = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
            Date parsedDate = null;
            try {
                parsedDate = form.parse(date);
            } catch (ParseException e) {
                // On failure parsedDate stays null, which the assignment below turns into the
                // fallback.
                e.printStackTrace();
            }

            // No locale is given here, so the output month name follows the device's default
            // language, unlike the English parser above.
            SimpleDateFormat postFormatter = new SimpleDateFormat("dd MMM yyyy");
            // For "05-Jan-2020" resultDate becomes "05 Jan 2020"; a date that did not parse is
            // shown as it came.
            resultDate = parsedDate != null ? postFormatter.format(parsedDate) : date;
        }
    }

}
