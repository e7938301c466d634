/*
 * Hosts the eat section as four swipeable tabs, CUISINES, EATERIES, OFFERS and MUST TRY, in that
 * index order. The search icon is shown only while EATERIES, index 1, is current, and both the tab
 * listener and the page scroll listener toggle it. Searching opens SearchActivity with shop_type
 * "2". init also fetches the analytics tracker, which onResume uses to report an "Eat" screen
 * view, and back always returns to Homepage in a new task.
 */
package com.mobile.app.wifiApp;

import Adapter.ShopViewPagerAdapter;

import Fragments.Cusiens;
import Fragments.Eateries;
import Fragments.Eatoffers;
import Fragments.MustTry;

import Helper.MyAppMedium;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class EatActivity extends AppCompatActivity {

    public static String position;
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    ShopViewPagerAdapter adapter;
    MyAppMedium toolbar_title;
    ImageView back_arrow;
    private ImageView search;
    private String shop_type = "2";
    /**
     * Passed to Eatoffers; Deals passes "0" for the same argument.
     */
    private String isclicked = "1";
    Tracker mTracker;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        overridePendingTransition(R.anim.open_translate,R.anim.close_scale);

        init();
    }

    private void init() {

        // Looked up first because both listeners below change its visibility.
        search = (ImageView)findViewById(R.id.search);
        toolbar_title = (MyAppMedium)findViewById(R.id.toolbar_title);
        toolbar_title.setText("Eat");
        toolbar_title.setTextColor(getResources().getColor(R.color.toolbar_text));

        back_arrow = (ImageView)findViewById(R.id.back_arrow);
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

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                shop_type = "2";

                Bundle b = new Bundle();
                b.putString("shop_type", shop_type);
                Intent i = new Intent(EatActivity.this, SearchActivity.class);
                i.putExtras(b);
                startActivity(i);

            }
        });


        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Index 1 is EATERIES under the order set in setupViewPager; adding or reordering
                // tabs means updating this check and the one in onPageScrolled.
                if(tab.getPosition() == 1){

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

                // onPageScrolled reports the leftmost visible page. So while dragging from
                // EATERIES toward OFFERS, position stays 1 and the icon remains until OFFERS
                // settles. Dragging from CUISINES toward EATERIES keeps it hidden until the swipe
                // ends on index 1.
                if(position==1){

                    search.setVisibility(View.VISIBLE);


                }
                else
                {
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

        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        // Assigned here so it exists before onResume, which sends the screen view through it.
        mTracker = application.getDefaultTracker();
    }

    private void setupViewPager(ViewPager viewPager) {
        adapter = new ShopViewPagerAdapter(getSupportFragmentManager());
        // Tab indices follow this order, 0 to 3, and the search checks above depend on EATERIES
        // being second.
        adapter.addFragment(new Cusiens(), "CUISINES");
        adapter.addFragment(new Eateries(), "EATERIES");
        adapter.addFragment(new Eatoffers(getApplicationContext(),isclicked), "OFFERS");
        adapter.addFragment(new MustTry(), "MUST TRY");
        viewPager.setAdapter(adapter);
    }

    public void onResume() {
        super.onResume();
        Log.d("Setting screen name: ","Homepage");
        mTracker.setScreenName("Eat");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public void onBackPressed() {
        Intent i = new Intent(this,Homepage.class);
        // No super call: back never simply finishes this screen but clears the task and starts
        // Homepage, so screens opened before Eat are dropped.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }
}
