/*
 * Builds a two-tab pager in init, reusing the shop screen's layout and ShopViewPagerAdapter. The
 * toolbar title is set in code and the layout's search icon is hidden. setupViewPager adds Nearby
 * and Events in that order, which fixes their tab positions at 0 and 1. The back arrow closes the
 * screen with the reverse transition.
 */
package com.mobile.app.wifiApp;

import Adapter.ShopViewPagerAdapter;

import Fragments.Events;
import Fragments.Nearby;

import Helper.MyAppMedium;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

/**
 * Places around the mall in two tabs: nearby places and events.
 */
public class Placesofinterest extends AppCompatActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    ShopViewPagerAdapter adapter;
    MyAppMedium toolbar_title;
    ImageView back_arrow, search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is shared with the store screens, so every id looked up in init must exist in
        // it.
        setContentView(R.layout.activity_shop);
        overridePendingTransition(R.anim.open_translate, R.anim.close_scale);
        init();
    }

    private void init() {
        toolbar_title = (MyAppMedium) findViewById(R.id.toolbar_title);
        toolbar_title.setText("Places of Interest");
        toolbar_title.setTextColor(getResources().getColor(R.color.toolbar_text));
        back_arrow = (ImageView) findViewById(R.id.back_arrow);
        search = (ImageView) findViewById(R.id.search);
        // INVISIBLE hides the icon but keeps its space in the toolbar.
        search.setVisibility(View.INVISIBLE);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);

        tabLayout.setupWithViewPager(viewPager);
        setupViewPager(viewPager);

        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                overridePendingTransition(R.anim.open_scale, R.anim.close_translate);
            }
        });
    }

    private void setupViewPager(ViewPager viewPager) {
        adapter = new ShopViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new Nearby(), "NEARBY");
        adapter.addFragment(new Events(), "EVENTS");
        viewPager.setAdapter(adapter);
    }
}
