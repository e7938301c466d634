/*
 * Shows a single MustbuyModel taken from the launching extras. onCreate reads the String
 * "position" and the serializable list "must_by_detailes". init then looks up the views,
 * highlights the bottom-bar tab chosen by value, fills the text and picture from the item at that
 * index, and lists the item's stores through IndividualOfferAdapter. value is the one setting a
 * subclass changes. Because it is read only in init, which runs after construction, an assignment
 * made in a subclass constructor always takes effect. The back arrow and bottom bar only leave
 * this screen or start others.
 */
package com.mobile.app.wifiApp;

import Adapter.IndividualOfferAdapter;

import Helper.MyApp;
import Helper.MyAppBold;
import Helper.MyAppMedium;

import Model.MustbuyModel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

/**
 * One must-buy item, chosen by index from the list passed in the launching Intent: its name,
 * picture, description, category and price, and the stores that sell it. IndividualMustTry shows a
 * must-try dish the same way, under the Eat tab.
 */
public class IndividualMustBuy extends AppCompatActivity {

    /**
     * Replaced by the list from the extras. The launcher must send it together with a position
     * inside its bounds, because init reads it with get(position).
     */
    private ArrayList<MustbuyModel> mustbuyList = new ArrayList<>();
    /**
     * Index into mustbuyList; it stays 0 when no extras are sent.
     */
    private int position;
    MyAppMedium toolbar_title;
    ImageView back_arrow, img_image, shop, eat;
    RecyclerView recyclerView;
    // Tells IndividualDetailes, opened from a store row, which bottom-bar tab is this screen's.
    String value = "Shop";
    IndividualOfferAdapter mAdapter;
    RelativeLayout r1, r2, r3, r4, r_more;
    MyApp txt_shop, txt_eat, description, category;
    MyAppBold item_name, price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_individual_mustbuy);
        // Slides this screen in; the back arrow plays the matching reverse pair (open_scale,
        // close_translate) when leaving.
        overridePendingTransition(R.anim.open_translate, R.anim.close_scale);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // The index arrives as a String: "3" becomes index 3. A missing or non-numeric value
            // makes parseInt throw.
            position = Integer.parseInt(bundle.getString("position"));
            mustbuyList = (ArrayList<MustbuyModel>) bundle.getSerializable("must_by_detailes");
        }
        init();
    }

    private void init() {
        toolbar_title = (MyAppMedium) findViewById(R.id.toolbar_title);
        toolbar_title.setTextColor(getResources().getColor(R.color.toolbar_text));
        back_arrow = (ImageView) findViewById(R.id.back_arrow);
        img_image = (ImageView) findViewById(R.id.img_image);
        item_name = (MyAppBold) findViewById(R.id.item_name);
        category = (MyApp) findViewById(R.id.category);
        price = (MyAppBold) findViewById(R.id.price);
        description = (MyApp) findViewById(R.id.description);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        r1 = (RelativeLayout) findViewById(R.id.r1);
        r2 = (RelativeLayout) findViewById(R.id.r2);
        r3 = (RelativeLayout) findViewById(R.id.r3);
        r4 = (RelativeLayout) findViewById(R.id.r4);
        r_more = (RelativeLayout) findViewById(R.id.r_more);
        txt_shop = (MyApp) findViewById(R.id.txt_shop);
        shop = (ImageView) findViewById(R.id.shop);
        txt_eat = (MyApp) findViewById(R.id.txt_eat);
        eat = (ImageView) findViewById(R.id.eat);

        // Compared with equals, so anything other than exactly "Shop" selects the Must Try title
        // and the Eat tab; IndividualMustTry's "Eat" takes this branch.
        if (value.equals("Shop")) {
            toolbar_title.setText("Must Buy");
            txt_shop.setTextColor(getResources().getColor(R.color.colorPrimary));
            shop.setImageResource(R.drawable.shop);
        } else {
            toolbar_title.setText("Must Try");
            txt_eat.setTextColor(getResources().getColor(R.color.colorPrimary));
            eat.setImageResource(R.drawable.eat_yellow);
        }

        MustbuyModel item = mustbuyList.get(position);
        item_name.setText(item.getItem_name());
        category.setText(item.getItem_category());
        // The price is shown as given, behind a fixed prefix: price "45" is shown as "QAR 45".
        price.setText("QAR " + item.getItem_price());
        description.setText(item.getItem_description());
        // DiskCacheStrategy.SOURCE keeps the downloaded original on disk, so opening the same item
        // again loads the picture from that copy.
        Glide.with(this).load(item.getMustbuy_img_path())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(img_image);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Lists the stores attached to this item, with value passed along so the rows can tell
        // which tab they belong to.
        mAdapter = new IndividualOfferAdapter(this, item.getStoreModelArrayList(), value);
        recyclerView.setAdapter(mAdapter);

        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onBackPressed finishes this screen first, and the transition set right after
                // replaces the default closing animation.
                onBackPressed();
                overridePendingTransition(R.anim.open_scale, R.anim.close_translate);
            }
        });
        // Each bottom-bar tab starts its screen with no extras and leaves this screen on the back
        // stack beneath it.
        r1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(IndividualMustBuy.this, Homepage.class);
                startActivity(i);
            }
        });
        r2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(IndividualMustBuy.this, ShopActivity.class);
                startActivity(i);
            }
        });
        r3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(IndividualMustBuy.this, EatActivity.class);
                startActivity(i);
            }
        });
        r4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(IndividualMustBuy.this, MapsActivity.class);
                startActivity(i);
            }
        });
        r_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(IndividualMustBuy.this, Navigationmenu.class);
                startActivity(i);
            }
        });
    }
}
