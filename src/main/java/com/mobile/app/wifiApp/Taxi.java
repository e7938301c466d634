/*
 * onCreate reads the serialized category list and the tapped index from the Intent, then takes
 * that category's name as the title and its transport list as mList. init shows mList in a
 * RecyclerView whose adapter comes from adapter(), the only place the row type is chosen. The
 * empty-state view is shown when mList has no entries. Without extras the title stays null and
 * mList stays empty, so only the empty state shows.
 */
package com.mobile.app.wifiApp;

import Adapter.TaxiAdapter;

import Helper.MyAppMedium;

import Model.MallTransportationmodel;
import Model.TransportationModel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * The taxi services of the transport category MallTransportation was tapped on: it sends its
 * whole list and the tapped position (as text). Bus shows the bus services the same way.
 */
public class Taxi extends AppCompatActivity {

    RecyclerView recyclerView;
    RelativeLayout nodataavailable;
    RecyclerView.Adapter mAdapter;
    RelativeLayout r1, r2, r3, r4, r_more;
    MyAppMedium toolbar_title;
    ImageView back_arrow;
    private String title;
    /**
     * Starts empty rather than null, so init can always call isEmpty and give the adapter a list,
     * even with no extras or a category without services.
     */
    private ArrayList<TransportationModel> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_transportation);
        overridePendingTransition(R.anim.open_translate, R.anim.close_scale);
        Bundle b = getIntent().getExtras();
        if (b != null) {
            ArrayList<MallTransportationmodel> transportList =
                    (ArrayList<MallTransportationmodel>) b.getSerializable("transportation_detailes");
            // Example: "1" selects the second category. Non-numeric text or null throws
            // NumberFormatException, and an index past the end throws IndexOutOfBoundsException
            // from get.
            int position = Integer.parseInt(b.getString("position"));
            title = transportList.get(position).getTransport_cat_name();
            // A category whose list is null keeps the empty mList, which later shows the no-data
            // view.
            if (transportList.get(position).getTransportationModelArrayList() != null) {
                mList = transportList.get(position).getTransportationModelArrayList();
            }
        }
        init();
    }

    /**
     * Only place the row adapter is chosen; init calls it once with mList, and TaxiAdapter gets
     * this activity as its context.
     */
    RecyclerView.Adapter adapter(ArrayList<TransportationModel> list) {
        return new TaxiAdapter(Taxi.this, list);
    }

    private void init() {
        r1 = (RelativeLayout) findViewById(R.id.r1);
        r2 = (RelativeLayout) findViewById(R.id.r2);
        r3 = (RelativeLayout) findViewById(R.id.r3);
        r4 = (RelativeLayout) findViewById(R.id.r4);
        r_more = (RelativeLayout) findViewById(R.id.r_more);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        nodataavailable = (RelativeLayout) findViewById(R.id.nodataavailable);
        toolbar_title = (MyAppMedium) findViewById(R.id.toolbar_title);
        toolbar_title.setText(title);
        toolbar_title.setTextColor(getResources().getColor(R.color.toolbar_text));
        back_arrow = (ImageView) findViewById(R.id.back_arrow);

        // Rows only appear once a layout manager is set; LinearLayoutManager stacks them
        // vertically.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = adapter(mList);
        recyclerView.setAdapter(mAdapter);
        // Checked once, at setup. Example: a category with 3 services hides the empty view, while
        // one with 0 services or a null list shows it.
        nodataavailable.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);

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
                Intent i = new Intent(Taxi.this, Navigationmenu.class);
                startActivity(i);
            }
        });
        // Bottom-bar taps start a new screen each time without finishing this one, so screens
        // stack up.
        r1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Taxi.this, Homepage.class);
                startActivity(i);
            }
        });
        r2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Taxi.this, ShopActivity.class);
                startActivity(i);
            }
        });
        r3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Taxi.this, EatActivity.class);
                startActivity(i);
            }
        });
        // r4 opens the map with no extras, so MapsActivity marks the mall saved in the session.
        r4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Taxi.this, MapsActivity.class);
                startActivity(i);
            }
        });
    }
}
