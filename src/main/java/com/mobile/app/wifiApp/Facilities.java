/*
 * Loads the current mall's facilities from the server, shows them in a two-column grid, and opens
 * a detail screen when one is tapped. onCreate reads the mall id from the session. It then calls
 * init, which binds the views and fires doFacilities. The reply comes back through responseResult,
 * which streams the JSON with Jackson, checks the status and hands the "data" array to
 * dataParsing. dataParsing refills mList, the list the grid's click handler indexes, so a tap
 * always resolves against the most recently parsed reply. The r1–r4 and r_more panels just start
 * other app screens.
 */
package com.mobile.app.wifiApp;

import Adapter.FacilityAdapter;

import Helper.MyAppMedium;
import Helper.RecyclerTouchListener;

import Model.FacilityModel;

import Utils.HttpProcessor;
import Utils.SessionManager;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class Facilities extends AppCompatActivity implements HttpProcessor.HttpResponser  {
    /**
     * Passed to executeRequest as the request tag; responseResult parses a reply only when its TAG
     * equals this same constant.
     */
    private static final String FACILITIES = "facilities";
    RelativeLayout r1, r2,r3,r4,r_more,r_try_again, nodataavailable, refresh;
    ImageView back_arrow;
    RecyclerView.LayoutManager recyclerViewLayoutManager;
    RecyclerView recyclerView;
    FacilityAdapter adapter;
    /**
     * Shared by dataParsing, which clears and refills it, and the item click handler, which reads
     * it by grid position.
     */
    List<FacilityModel> mList = new ArrayList<>();
    /**
     * Hold the last tapped facility; they are set on each click just before being packed into the
     * Bundle for the detail screen.
     */
    private String facility_id, facility_title, mall_id;
    SessionManager sessionManager;
    MyAppMedium toolbar_title;
    Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_transportation);
        overridePendingTransition(R.anim.open_translate, R.anim.close_scale);
        sessionManager = new SessionManager(this);
        // Must be read before init, because init calls doFacilities, which puts mall_id into the
        // request body.
        mall_id = sessionManager.getMallId();


        init();

        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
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

        toolbar_title = (MyAppMedium)findViewById(R.id.toolbar_title);
        toolbar_title.setText("Facilities");
        toolbar_title.setTextColor(getResources().getColor(R.color.toolbar_text));
        back_arrow = (ImageView) findViewById(R.id.back_arrow);

        // Starts the network request before the layout manager and touch listener are attached;
        // the grid only gets an adapter later, inside dataParsing.
        doFacilities();


        // Span count 2 lays the facility cards out two per row, filling left to right, so position
        // 3 is the second cell of the second row.
        recyclerViewLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(recyclerViewLayoutManager);

        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Position comes from the grid, which is fed from mList, so both index the same
                // entries as long as mList is only changed in dataParsing.
                facility_id = mList.get(position).getFacility_id();
                facility_title =mList.get(position).getFacility_name();

                Bundle b = new Bundle();
                b.putString("facility_id",facility_id);
                b.putString("facility_name",facility_title);

                // Routes by exact, case-sensitive name match, so facility_name must be non-null:
                // "ATM" goes to ATMList, "Baby Care" to BabyCare and "Rest Room" to RestRooms. Any
                // other name, for example "Info Desk", falls through to HelpDesk. All four screens
                // receive the same facility_id and facility_name extras.
                if (facility_title.equals("ATM")) {
                    Intent i = new Intent(getApplicationContext(), ATMList.class);
                    i.putExtras(b);
                    startActivity(i);
                }else if (facility_title.equals("Baby Care")){
                    Intent i = new Intent(getApplicationContext(), BabyCare.class);
                    i.putExtras(b);
                    startActivity(i);
                }else if (facility_title.equals("Rest Room")){
                    Intent i = new Intent(getApplicationContext(), RestRooms.class);
                    i.putExtras(b);
                    startActivity(i);
                }else{
                    Intent i = new Intent(getApplicationContext(), HelpDesk.class);
                    i.putExtras(b);
                    startActivity(i);
                }
            }
        }));


        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The transition pair here mirrors the one set in onCreate, so leaving plays the
                // reverse of the entry animation.
                onBackPressed();
                overridePendingTransition(R.anim.open_scale, R.anim.close_translate);
            }
        });

        r_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Facilities.this,Navigationmenu.class);
                startActivity(i);
            }
        });

        r2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Facilities.this,ShopActivity.class);
                startActivity(i);

            }
        });
        r1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Facilities.this,Homepage.class);
                startActivity(i);

            }
        });

        r3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Facilities.this,EatActivity.class);
                startActivity(i);

            }
        });

        r4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Facilities.this,HomeMapsActivity.class);
                startActivity(i);

            }
        });

        // Retry simply reissues the same request; the refresh panel is hidden again only when a
        // reply arrives with connectivity.
        r_try_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doFacilities();
            }
        });
    }



    /**
     * Returns true only when an active network exists and reports itself connected; with no active
     * network, getActiveNetworkInfo gives null and this returns false.
     */
    public boolean isConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * When offline it only shows a toast and sends nothing. Any error while building or sending
     * the request is printed and swallowed, leaving the screen unchanged.
     */
    public void doFacilities() {
        if (isConnected()) {
            try {
                RequestBody requestBody = new FormBody.Builder()
                        .add("name", "facilites")
                        .add("mall_id",mall_id)
                        .build();
                // The reply is delivered back to this activity through responseResult, since the
                // activity registers itself as the HttpResponser listener.
                HttpProcessor httpProcessor = new HttpProcessor(this, true, "POST", requestBody);
                httpProcessor.executeRequest(FACILITIES);
                httpProcessor.setHttpResponserListener(this);

            } catch (NoClassDefFoundError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Receives every reply from HttpProcessor. It toggles the refresh panel based on
     * networkConnectivity and parses only replies tagged FACILITIES. Parse errors are logged and
     * leave the grid as it was.
     */
    @Override
    public void responseResult(String result, String TAG, boolean networkConnectivity) {
        String status = "";

        if (networkConnectivity) {
            refresh.setVisibility(View.GONE);


            Log.d("<>REsultz", result);
            Log.d("<>LOG", TAG);


            if (TAG.equals(FACILITIES)) {
                try {
                    JsonFactory jsonFactory = new JsonFactory();
                    JsonParser jsonParser = jsonFactory.createJsonParser(result);
                    // The loop ends at the first END_OBJECT token, or at end of input, where
                    // nextToken yields no token and hasCurrentToken is false. This works because
                    // dataParsing consumes the array's inner objects, so the next END_OBJECT seen
                    // here is the top-level one.
                    while (jsonParser.nextToken() != JsonToken.END_OBJECT && jsonParser.hasCurrentToken()) {
                        String objectName = jsonParser.getCurrentName();
                        if ("status".equalsIgnoreCase(objectName)) {
                            jsonParser.nextToken();
                            status = jsonParser.getText();
                        } else if ("status_message".equalsIgnoreCase(objectName)) {
                            jsonParser.nextToken();
                            jsonParser.getText();
                            // Depends on "status" appearing before "status_message" in the reply.
                            // Otherwise status is still "" here and the 400 branch is never taken.
                            if (status.equals("400")) {
                                nodataavailable.setVisibility(View.VISIBLE);
                                // Returning stops parsing, so on a 400 reply the "data" field is
                                // never read and mList keeps its previous contents.
                                return;
                            } else {
                                nodataavailable.setVisibility(View.GONE);
                            }
                        } else if ("data".equalsIgnoreCase(objectName)) {
                            // Steps onto the START_ARRAY token; dataParsing then reads one object
                            // per facility up to END_ARRAY.
                            jsonParser.nextToken();
                            dataParsing(jsonParser);
                        }

                    }
                }catch (Exception e) {
                    e.printStackTrace();
                    Log.d("ERRORRRRRRRRRRxxx", "" + e);
                }
            }

        } else {
            refresh.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Expects the parser to sit on the array's START_ARRAY token. Each outer step lands on an
     * element's START_OBJECT, and the inner loop reads fields until that element's END_OBJECT.
     */
    private void dataParsing(JsonParser jsonParser) {
        // Cleared first so a retry or repeat reply replaces the grid contents instead of appending
        // to them.
        mList.clear();
        try {
            while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                FacilityModel model = new FacilityModel();
                // Each step yields either a field name or its value. Matched names advance one
                // extra token to read the value as text. Fields not listed here are passed over.
                while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                    String optionName = jsonParser.getCurrentName();
                    if ("facility_name".equals(optionName)) {
                        jsonParser.nextToken();
                        model.setFacility_name(jsonParser.getText());
                    } else if ("facility_id".equals(optionName)) {
                        jsonParser.nextToken();
                        model.setFacility_id(jsonParser.getText());
                    } else if ("facility_image".equals(optionName)) {
                        jsonParser.nextToken();
                        model.setFacility_image(jsonParser.getText());
                    } else if ("facility_bg_image".equals(optionName)) {
                        jsonParser.nextToken();
                        model.setFacility_bg_image(jsonParser.getText());
                    }
                }

                // Fields missing from an element are simply left unset on its model, so the
                // element is still added.
                mList.add(model);

                // A fresh adapter is set after every element, so after the last element the grid
                // shows the whole list. An empty array sets no adapter at all.
                adapter = new FacilityAdapter(this, mList);
                recyclerView.setAdapter(adapter);
            }
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a screen view on every resume, including returning here from a detail screen. mTracker
     * is always set by then, because onCreate runs first.
     */
    @Override
    public void onResume() {
        super.onResume();
        mTracker.setScreenName("Facilities");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
