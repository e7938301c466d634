/*
 * Full-screen menu that lists seven destinations and starts the matching activity when a row is
 * tapped. prepareData adds the rows in a fixed order, and the click handler maps hard-coded
 * positions 0 to 6 to screens. The order in both places must stay in step. Feedback and My Account
 * are gated on the session: an empty registration value shows a login dialog instead of opening
 * the screen.
 */
package com.mobile.app.wifiApp;

import Adapter.NavigationMenuAdapter;

import Helper.RecyclerTouchListener;

import Model.NavigationmenuModel;

import Utils.SessionManager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.util.ArrayList;
import java.util.List;

public class Navigationmenu extends AppCompatActivity {
    android.support.v7.widget.Toolbar toolbar;
    ImageView close;

    /**
     * The list given to the adapter before prepareData fills it. Its index order is the position
     * order used by the click handler.
     */
    private List<NavigationmenuModel> nList = new ArrayList<>();
    private RecyclerView recyclerView;
    private NavigationMenuAdapter mAdapter;
    SessionManager sessionManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation_menu);
        // Created before init because the click handler reads the registration state from it on
        // each tap.
        sessionManager=new SessionManager(this);
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        init();
    }

    private void init() {
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        close=(ImageView)findViewById(R.id.close);

        // The title is cleared before the toolbar becomes the action bar, so no default title text
        // appears.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mAdapter = new NavigationMenuAdapter(nList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        // Runs after setAdapter, which is why prepareData ends with notifyDataSetChanged.
        prepareData();

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing first and then overriding the transition makes the menu leave with the
                // scale and translate animation, not the default one.
                Navigationmenu.this.finish();
                overridePendingTransition(R.anim.open_scale, R.anim.close_translate);
            }
        });
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Position 0 is the first item added in prepareData ("WiFi"). Adding, removing or
                // reordering menu entries there shifts every branch below.
                if(position==0){
                    Intent i=new Intent(Navigationmenu.this,Wifi.class);
                    startActivity(i);
                }

                else if(position==1){
                    Intent i=new Intent(Navigationmenu.this,Deals.class);
                    startActivity(i);
                }
                        else if(position==2){
                    Intent i=new Intent(Navigationmenu.this,MallTransportation.class);
                    startActivity(i);
                }

                else if(position==3){
                    // An empty registration value counts as not logged in. Matching is
                    // case-insensitive, which makes no difference for "".
                    if(sessionManager.getSuccessfullyRegistered().equalsIgnoreCase("")){
                        LovelyStandardDialog dialog = new LovelyStandardDialog(Navigationmenu.this);
                        // The dialog is not cancelable, so it can only be left through OK, which
                        // starts LoginActivity, or CANCEL, whose handler does nothing further.
                        dialog
                                .setTopColorRes(R.color.colorPrimary)
                                .setButtonsColorRes(R.color.colorAccent)
                                .setCancelable(false)
                                .setIcon(R.drawable.logo_copy)
                                .setTitle("Login / Register")
                                .setTitleGravity(Gravity.CENTER_HORIZONTAL)
                                .setMessageGravity(Gravity.CENTER_HORIZONTAL)
                                .setMessage("Please login to provide feedback")
                                .setPositiveButton("OK", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(Navigationmenu.this, LoginActivity.class);
                                        startActivity(intent);

                                    }
                                })
                                .setNegativeButton("CANCEL", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                })
                                .show();

                    }else{
                        Intent i=new Intent(Navigationmenu.this,Feedback.class);
                        startActivity(i);
                    }

                }
                else if(position==4){
                    Intent i=new Intent(Navigationmenu.this,Facilities.class);
                    startActivity(i);
                }
                else if(position==5){
                    Intent i=new Intent(Navigationmenu.this,RestandRelax.class);
                    startActivity(i);
                }

                else if(position==6)

                {
                    // Same login gate as position 3, with a different message, before opening
                    // MyAccount.
                    if(sessionManager.getSuccessfullyRegistered().equalsIgnoreCase("")){
                        LovelyStandardDialog dialog = new LovelyStandardDialog(Navigationmenu.this);
                        dialog
                                .setTopColorRes(R.color.colorPrimary)
                                .setButtonsColorRes(R.color.colorAccent)
                                .setCancelable(false)
                                .setIcon(R.drawable.logo_copy)
                                .setTitle("Login / Register")
                                .setTitleGravity(Gravity.CENTER_HORIZONTAL)
                                .setMessageGravity(Gravity.CENTER_HORIZONTAL)
                                .setMessage("Please login to view your account")
                                .setPositiveButton("OK", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(Navigationmenu.this, LoginActivity.class);
                                        startActivity(intent);

                                    }
                                })
                                .setNegativeButton("CANCEL", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                })
                                .show();

                    }else{
                        Intent i=new Intent(Navigationmenu.this,MyAccount.class);
                        startActivity(i);
                    }
                }

            }
        }));
    }

    /**
     * Adds seven entries, each pairing an icon with a label, to nList in the order the click
     * handler expects: WiFi, Deals, Mall Transportation, Feedback, Facilities, Rest & Relax, My
     * Account.
     */
    private void prepareData() {

        NavigationmenuModel menuItem = new NavigationmenuModel(R.drawable.wifi, "WiFi");
        nList.add(menuItem);

        menuItem = new NavigationmenuModel(R.drawable.deals, "Deals");
        nList.add(menuItem);

        menuItem = new NavigationmenuModel(R.drawable.transportation, "Mall Transportation");
        nList.add(menuItem);

        menuItem = new NavigationmenuModel(R.drawable.feedback, "Feedback");
        nList.add(menuItem);

        menuItem = new NavigationmenuModel(R.drawable.facilities, "Facilities");
        nList.add(menuItem);

        menuItem = new NavigationmenuModel(R.drawable.rest, "Rest & Relax");
        nList.add(menuItem);

        menuItem = new NavigationmenuModel(R.drawable.user_yellow, "My Account");
        nList.add(menuItem);

        // The adapter was attached while nList was still empty, so it is told the data changed
        // once the seven rows have been added.
        mAdapter.notifyDataSetChanged();
    }

}
