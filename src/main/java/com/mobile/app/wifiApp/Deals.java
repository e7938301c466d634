/*
 * Shows deals in two tabs: SHOP with Offers and EAT with Eatoffers, both built with the
 * application context and the flag "0". The screen also has a fixed "Deals" title, a hidden search
 * icon and a back arrow. onCreate lays out and wires the views in init and then fetches the
 * analytics tracker, which onResume uses to report a "Deals" screen view.
 */
package com.mobile.app.wifiApp;

import Adapter.ShopViewPagerAdapter;

import Fragments.Eatoffers;
import Fragments.Offers;

import Helper.MyAppMedium;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class Deals extends AppCompatActivity {

    public static String position;
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    ShopViewPagerAdapter adapter;
    MyAppMedium toolbar_title;
    ImageView back_arrow, search;

    /**
     * Passed to both offer fragments; EatActivity passes "1" to Eatoffers instead.
     */
    String clicked = "0";

    Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        overridePendingTransition(R.anim.open_translate,R.anim.close_scale);

        init();

        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        // Must be set here, because onResume runs after onCreate returns and dereferences it.
        mTracker = application.getDefaultTracker();

    }
    private void init() {

        toolbar_title = (MyAppMedium)findViewById(R.id.toolbar_title);


        toolbar_title.setText("Deals");


        toolbar_title.setTextColor(getResources().getColor(R.color.toolbar_text));

        back_arrow = (ImageView)findViewById(R.id.back_arrow);
        search = (ImageView)findViewById(R.id.search);
        // INVISIBLE hides the icon but keeps its space in the layout.
        search.setVisibility(View.INVISIBLE);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);

        tabLayout.setupWithViewPager(viewPager);
        setupViewPager(viewPager);

        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 onBackPressed();
                overridePendingTransition(R.anim.open_scale,R.anim.close_translate);
            }
        });


    }

    private void setupViewPager(ViewPager viewPager) {
        adapter = new ShopViewPagerAdapter(getSupportFragmentManager());
        // Tab order follows the order of the addFragment calls: SHOP is index 0, EAT is index 1.
        adapter.addFragment(new Offers(getApplicationContext(),clicked), "SHOP");
        adapter.addFragment(new Eatoffers(getApplicationContext(),clicked), "EAT");
        viewPager.setAdapter(adapter);
    }

    public void onResume() {
        super.onResume();
        mTracker.setScreenName("Deals");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super, so it swaps the finishing activity's transition for the left slide.
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
    }
}
