/*
 * Shows a shop screen with four fragment tabs, Category, Stores, Offers and Must Buy, in a
 * ViewPager tied to a TabLayout. A search icon appears only on the Stores page and opens
 * SearchActivity with shop_type "1". Each resume sends a "Shop" screen view to the analytics
 * tracker. Back, from the system button or the arrow, restarts Homepage in a cleared task.
 */
package com.mobile.app.wifiApp;

import Adapter.ShopViewPagerAdapter;

import Fragments.MustBuy;
import Fragments.Offers;
import Fragments.Stores;
import Fragments.categories;

import Helper.MyAppMedium;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class ShopActivity extends AppCompatActivity{

    public static String position;
    private Toolbar toolbar;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private String shop_type;
    MyAppMedium toolbar_title;
    ImageView back_arrow;
    ShopViewPagerAdapter adapter;
    Tracker mTracker;
    private ImageView search;
    /**
     * Passed to the Offers fragment's constructor as "1".
     */
    String clicked = "1";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        overridePendingTransition(R.anim.open_translate,R.anim.close_scale);
        init();
    }

    private void init(){
        toolbar_title=(MyAppMedium)findViewById(R.id.toolbar_title);
        toolbar_title.setText("Shop");
        toolbar_title.setTextColor(getResources().getColor(R.color.toolbar_text));
        back_arrow = (ImageView) findViewById(R.id.back_arrow);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        search=(ImageView)findViewById(R.id.search);
        tabLayout.setupWithViewPager(viewPager);
        setupViewPager(viewPager);

        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onBackPressed starts Homepage, and the transition set next applies to that
                // start.
                onBackPressed();
                overridePendingTransition(R.anim.open_scale,R.anim.close_translate);
            }
        });
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Index 1 is Stores, following the order in setupViewPager.
                if (tab.getPosition()==1){
                    search.setVisibility(View.VISIBLE);
                }else {
                    search.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // onPageScrolled reports the leftmost visible page, so the icon switches during a
                // swipe as well as on tab taps. Here position is the parameter, not the static
                // field.
                if (position==1){
                    search.setVisibility(View.VISIBLE);
                }else {
                    search.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shop_type = "1";
                Bundle b = new Bundle();
                // shop_type "1" is the only value this screen sends to SearchActivity.
                b.putString("shop_type", shop_type);
                Intent i = new Intent(ShopActivity.this, SearchActivity.class);
                i.putExtras(b);
                startActivity(i);
            }
        });

        // The cast requires the app's Application class to be AnalyticsApplication, otherwise it
        // throws ClassCastException.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();

    }

    private void setupViewPager(ViewPager viewPager) {
        adapter = new ShopViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new categories(), "Category");
        adapter.addFragment(new Stores(), "Stores");
        adapter.addFragment(new Offers(getApplicationContext(),clicked), "Offers");
        adapter.addFragment(new MustBuy(), "Must Buy");
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen name is set again on each resume before the hit is built, so every view is
        // labelled "Shop".
        mTracker.setScreenName("Shop");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
    @Override
    public void onBackPressed() {
        Intent i = new Intent(this, Homepage.class);
        // NEW_TASK with CLEAR_TASK removes every activity in the task, this one included, and
        // makes Homepage the new root. super is not called, so back always goes to Homepage.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);

    }

}
