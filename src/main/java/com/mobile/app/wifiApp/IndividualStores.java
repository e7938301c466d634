/*
 * Reads the chosen store out of the launching Intent in onCreate, then init binds the toolbar and
 * passes the ViewPager to setupViewPager, which fills a ShopViewPagerAdapter through addTabs. The
 * fields store_detailes, position, shop_name and shop_id are set only inside the bundle check and
 * are read later by init and addTabs, so onCreate must fill them before init runs. Without extras
 * they stay null or 0, and addTabs then passes a null list and a null id to the fragments.
 */
package com.mobile.app.wifiApp;

import Adapter.ShopViewPagerAdapter;

import Fragments.StoreInfo;
import Fragments.store_mustbuy;
import Fragments.store_offers;

import Helper.MyAppMedium;

import Model.StoreModel;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

/**
 * One store, chosen by index from the list passed in the launching Intent: its name as the title
 * and three tabs, the store's details, its offers and its must-buy items. IndividualEateries shows
 * an eatery the same way, with its own tabs.
 */
public class IndividualStores extends AppCompatActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    ShopViewPagerAdapter adapter;
    MyAppMedium toolbar_title;
    ImageView back_arrow, search;
    List<StoreModel> store_detailes;
    int position;
    /**
     * Extra name that onCreate reads the serialized store list from.
     */
    String key = "store_detailes";
    private String shop_name;
    String shop_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        overridePendingTransition(R.anim.open_translate, R.anim.close_scale);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // Every sender puts "position" as a String and the whole list under key.
            position = Integer.parseInt(bundle.getString("position"));
            store_detailes = (List<StoreModel>) bundle.getSerializable(key);
            // Example: position "2" selects the third StoreModel in the list; an index at or past
            // the list size makes get throw IndexOutOfBoundsException before init is reached.
            shop_name = store_detailes.get(position).getShop_name();
            shop_id = store_detailes.get(position).getShop_id();
        }
        init();
    }

    private void init() {
        toolbar_title = (MyAppMedium) findViewById(R.id.toolbar_title);
        toolbar_title.setText(shop_name);
        toolbar_title.setTextColor(getResources().getColor(R.color.toolbar_text));
        back_arrow = (ImageView) findViewById(R.id.back_arrow);
        search = (ImageView) findViewById(R.id.search);
        search.setVisibility(View.INVISIBLE);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);

        tabLayout.setupWithViewPager(viewPager);
        setupViewPager(viewPager);

        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                // Called after onBackPressed so this closing transition replaces the default one
                // as the screen finishes.
                overridePendingTransition(R.anim.open_scale, R.anim.close_translate);
            }
        });
    }

    private void setupViewPager(ViewPager viewPager) {
        adapter = new ShopViewPagerAdapter(getSupportFragmentManager());
        addTabs(adapter);
        viewPager.setAdapter(adapter);
    }

    /**
     * Tab order is the adapter's insertion order: Info at 0, Offers at 1, Must Buy at 2. Info gets
     * the whole list and the index and picks the store itself, while the other two tabs get only
     * shop_id.
     */
    void addTabs(ShopViewPagerAdapter adapter) {
        adapter.addFragment(new StoreInfo(getApplicationContext(), store_detailes, position), "Info");
        adapter.addFragment(new store_offers(getApplicationContext(), shop_id), "Offers");
        adapter.addFragment(new store_mustbuy(getApplicationContext(), shop_id), "Must Buy");
    }
}
