/*
 * Lists the mall's WiFi points. onCreate reads the mall id from SessionManager, and init wires the
 * list, the bottom bar and the back arrow, then calls doWifi. doWifi posts a facility_list form
 * through HttpProcessor tagged WIFI, and the reply comes back to responseResult. responseResult
 * streams the JSON with Jackson, toggles the refresh and no-data panels, and passes the "data"
 * array to dataParsing. dataParsing refills mList and puts a new WifiAdapter on the RecyclerView.
 * The try-again button reruns doWifi.
 */
package com.mobile.app.wifiApp;

import Adapter.WifiAdapter;

import Helper.MyAppMedium;

import Model.WifiModel;

import Utils.HttpProcessor;
import Utils.SessionManager;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * The mall's WiFi points (menu "WiFi"), loaded with facility_list like the other facility lists;
 * each row dials the point or shows it on the map.
 */
public class Wifi extends AppCompatActivity implements HttpProcessor.HttpResponser {

    /**
     * Tag given to executeRequest and checked in responseResult, so only replies to this screen's
     * request are parsed.
     */
    private static final String WIFI = "wifi";
    /**
     * The "Wi-Fi" entry of the mall's facilities; its items are the WiFi points. The menu sends no
     * facility, so the id is fixed here.
     */
    private static final String WIFI_FACILITY_ID = "6";
    RecyclerView recyclerView;
    RelativeLayout nodataavailable;
    WifiAdapter mAdapter;
    RelativeLayout r1, r2, r3, r4, r_more;
    RelativeLayout refresh, r_try_again;
    MyAppMedium toolbar_title;
    ImageView back_arrow;
    SessionManager sessionManager;
    private String mall_id;

    /**
     * Filled by dataParsing and handed to each new WifiAdapter; each parsed reply replaces its
     * contents.
     */
    List<WifiModel> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This screen reuses the mall transportation layout, so every view id bound in init comes
        // from that layout.
        setContentView(R.layout.activity_mall_transportation);
        overridePendingTransition(R.anim.open_translate, R.anim.close_scale);
        sessionManager = new SessionManager(this);
        // Read once here; every doWifi call, including retries, sends this same mall id.
        mall_id = sessionManager.getMallId();
        init();
    }

    private void init() {
        r1 = (RelativeLayout) findViewById(R.id.r1);
        r2 = (RelativeLayout) findViewById(R.id.r2);
        r3 = (RelativeLayout) findViewById(R.id.r3);
        r4 = (RelativeLayout) findViewById(R.id.r4);
        r_more = (RelativeLayout) findViewById(R.id.r_more);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        nodataavailable = (RelativeLayout) findViewById(R.id.nodataavailable);
        refresh = (RelativeLayout) findViewById(R.id.refresh);
        r_try_again = (RelativeLayout) findViewById(R.id.r_try_again);
        toolbar_title = (MyAppMedium) findViewById(R.id.toolbar_title);
        toolbar_title.setText("WiFi");
        toolbar_title.setTextColor(getResources().getColor(R.color.toolbar_text));
        back_arrow = (ImageView) findViewById(R.id.back_arrow);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The first load starts while the activity is still being created; its result arrives
        // later through responseResult.
        doWifi();

        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                overridePendingTransition(R.anim.open_scale, R.anim.close_translate);
            }
        });
        // The bottom bar and "more" entry start their screens on top of this one without finishing
        // it.
        r_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Wifi.this, Navigationmenu.class);
                startActivity(i);
            }
        });
        r1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Wifi.this, Homepage.class);
                startActivity(i);
            }
        });
        r2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Wifi.this, ShopActivity.class);
                startActivity(i);
            }
        });
        r3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Wifi.this, EatActivity.class);
                startActivity(i);
            }
        });
        r4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Wifi.this, MapsActivity.class);
                startActivity(i);
            }
        });
        r_try_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry from the refresh panel that responseResult shows when the request reported
                // no connectivity.
                doWifi();
            }
        });
    }

    //Checking for Internet
    public boolean isConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // This only says a network is connected; it does not prove the server can be reached,
        // which responseResult reports separately through networkConnectivity.
        return networkInfo != null && networkInfo.isConnected();
    }

    public void doWifi() {
        if (isConnected()) {
            try {
                RequestBody requestBody = new FormBody.Builder()
                        .add("name", "facility_list")
                        .add("mall_id", mall_id)
                        .add("facility_id", WIFI_FACILITY_ID)
                        .build();
                HttpProcessor httpProcessor = new HttpProcessor(Wifi.this, true, "POST", requestBody);
                httpProcessor.executeRequest(WIFI);
                // Registers this activity as the callback, so responseResult receives the reply
                // tagged WIFI.
                httpProcessor.setHttpResponserListener(Wifi.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Offline, no request is sent and the list and panels stay as they were.
            Toast.makeText(Wifi.this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void responseResult(String result, String TAG, boolean networkConnectivity) {
        if (networkConnectivity) {
            // A reply hides the refresh panel, whatever its status.
            refresh.setVisibility(View.GONE);
            Log.d("<>REsultz", result);
            String status = "";
            // Replies with any other tag are ignored.
            if (TAG.equals(WIFI)) {
                try {
                    JsonFactory jsonFactory = new JsonFactory();
                    JsonParser jsonParser = jsonFactory.createJsonParser(result);
                    // status has to come before status_message, which decides on the no-data
                    // panel; data comes last.
                    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                        String objectName = jsonParser.getCurrentName();
                        if ("status".equalsIgnoreCase(objectName)) {
                            // nextToken moves from the key to its value. getText then returns the
                            // value as text, so a numeric 400 also becomes "400".
                            jsonParser.nextToken();
                            status = jsonParser.getText();
                        } else if ("status_message".equalsIgnoreCase(objectName)) {
                            jsonParser.nextToken();
                            if (status.equals("400")) {
                                nodataavailable.setVisibility(View.VISIBLE);
                                // Returning leaves mList and the adapter from any earlier load in
                                // place, under the no-data panel.
                                return;
                            } else {
                                // Any status other than "400", including a missing one, hides the
                                // panel and lets parsing go on to "data".
                                nodataavailable.setVisibility(View.GONE);
                            }
                        } else if ("data".equalsIgnoreCase(objectName)) {
                            // This moves onto the array's opening token, so the first nextToken in
                            // dataParsing lands on the first item, or on END_ARRAY when the array
                            // is empty.
                            jsonParser.nextToken();
                            dataParsing(jsonParser);
                        }
                    }
                } catch (Exception e) {
                    // A parse failure is only logged, and the panels keep whatever state was
                    // already set.
                    e.printStackTrace();
                }
            }
        } else {
            refresh.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the data array; a WiFi point has the keys of a facility item.
     */
    private void dataParsing(JsonParser jsonParser) {
        // Clearing first keeps a retry from appending the same points a second time.
        mList.clear();
        try {
            while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                WifiModel wifiModel = new WifiModel();
                while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                    String optionName = jsonParser.getCurrentName();
                    if ("facility_name".equals(optionName)) {
                        jsonParser.nextToken();
                        wifiModel.setWifi_name(jsonParser.getText());
                    } else if ("facility_id".equals(optionName)) {
                        jsonParser.nextToken();
                        wifiModel.setWifi_id(jsonParser.getText());
                    } else if ("facility_image".equals(optionName)) {
                        jsonParser.nextToken();
                        wifiModel.setWifi_image(jsonParser.getText());
                    } else if ("latitude".equals(optionName)) {
                        jsonParser.nextToken();
                        wifiModel.setLatitude(jsonParser.getText());
                    } else if ("longitude".equals(optionName)) {
                        jsonParser.nextToken();
                        wifiModel.setLongitude(jsonParser.getText());
                    } else if ("phone_numer".equals(optionName)) {
                        jsonParser.nextToken();
                        wifiModel.setPhone_number(jsonParser.getText());
                    }
                }
                // An item missing some keys is still added, with those fields left unset.
                mList.add(wifiModel);
            }
            // A new adapter is built on each parsed reply instead of notifying the old one. An
            // empty array therefore gives an empty list.
            mAdapter = new WifiAdapter(Wifi.this, mList);
            recyclerView.setAdapter(mAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
