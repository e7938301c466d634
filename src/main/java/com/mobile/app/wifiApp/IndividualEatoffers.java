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

/**
 * Detail screen for one eat offer, chosen by index from a list passed in the launching Intent,
 * shown as IndividualOffers shows a shop offer: the offer and the eateries that give it.
 */
public class IndividualEatoffers extends AppCompatActivity {

    private ArrayList<OfferModel> offersList = new ArrayList<>();
    private int position;
    ImageView back_arrow;
    RecyclerView recyclerView;
    String value ="Eat";
    IndividualOfferAdapter mAdapter;
    RelativeLayout r1, r2, r3, r4, r_more;
    MyApp txt_shop, txt_eat, validity, description;
    ImageView shop_image, shop, eat;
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
            position = Integer.parseInt(bundle.getString("position"));
            offersList = (ArrayList<OfferModel>) bundle.getSerializable("Eat_detailes");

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

        validity.setVisibility(View.VISIBLE);

        txt_eat.setTextColor(getResources().getColor(R.color.colorPrimary));
        eat.setImageResource(R.drawable.eat_yellow);

        imagepath = offersList.get(position).getOffer_img_path();
        shop_title.setText(offersList.get(position).getOffer_name());

        Glide.with(this).load(imagepath)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(shop_image);
        if (!TextUtils.isEmpty(offersList.get(position).getValidity())) {
            dateConvertionMethod(offersList.get(position).getValidity());
            validity.setText("Valid till " + resultDate);
        }
        if (!TextUtils.isEmpty(offersList.get(position).getOffer_information()) && !offersList.get(position).getOffer_information().equals("null")) {
            description.setText(offersList.get(position).getOffer_information());
        } else {
            description.setText("");
        }
        if (!TextUtils.isEmpty(offersList.get(position).getOffer_discount()) && !offersList.get(position).getOffer_discount().equals("null")) {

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

        ArrayList<StoreModel> lis = offersList.get(position).getStoreModelArrayListList();

        mAdapter = new IndividualOfferAdapter(this,lis,value);
        recyclerView.setAdapter(mAdapter);
        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                overridePendingTransition(R.anim.open_scale, R.anim.close_translate);
            }
        });
        r_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(IndividualEatoffers.this,Navigationmenu.class);
                startActivity(i);

            }
        });
        r2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(IndividualEatoffers.this,ShopActivity.class);
                startActivity(i);

            }
        });
        r1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(IndividualEatoffers.this,Homepage.class);
                startActivity(i);

            }
        });
        r3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(IndividualEatoffers.this,EatActivity.class);
                startActivity(i);

            }
        });
        r4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(IndividualEatoffers.this,MapsActivity.class);
                startActivity(i);

            }
        });

    }

    private void dateConvertionMethod(String date) {

        if (date != null) {
            SimpleDateFormat form = new SimpleDateFormat("dd-MMM-yyyy");
            Date date1 = null;
            try {
                date1 = form.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            SimpleDateFormat postFormater = new SimpleDateFormat("dd MMM yyyy");
            resultDate = postFormater.format(date1);
        }
    }

}
