/*
 * Shows the facilities listed under one main facility of the current mall. onCreate takes the mall
 * id from SessionManager and the facility ids and title from the launching intent, then init binds
 * the views and the bottom navigation and sends the request through doIndividualAtmlist.
 * HttpProcessor reports back through responseResult, which streams the JSON with Jackson, reads
 * the status fields and hands the "data" array to dataParsing. dataParsing rebuilds mList as
 * FacilityModel objects and binds them to the RecyclerView. The refresh layout appears when the
 * callback reports no connectivity, and nodataavailable appears when the status is "400".
 */
package com.mobile.app.wifiApp;

import Adapter.IndividualAtmListAdapter;

import Helper.MyAppMedium;

import Model.FacilityModel;

import Utils.HttpProcessor;
import Utils.SessionManager;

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
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * Acts as its own HttpProcessor.HttpResponser, so responses to every request it sends come back
 * into responseResult.
 */
public class IndividualAtmList extends AppCompatActivity implements HttpProcessor.HttpResponser {
    RelativeLayout r1,r2,r3,r4
            ,r_more,refresh,r_try_again,nodataavailable;
    ImageView back_arrow;
    /**
     * Tag passed to executeRequest and compared in responseResult, so only responses to this
     * request are parsed.
     */
    private static final String ATMLIST = "atmlist";
    SessionManager sessionManager;
    /**
     * Sent as form fields on each request; they stay null when the intent has no extras.
     */
    private String mall_id,facility_id,main_facility_id,main_facility_title;
    MyAppMedium toolbar_title;

    RecyclerView recyclerView;
    IndividualAtmListAdapter adapter;
    /**
     * Shared by dataParsing and each adapter it creates; dataParsing clears and refills it on
     * every successful response.
     */
    List<FacilityModel> mList = new ArrayList<>();
    RecyclerView.LayoutManager mLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_transportation);
        overridePendingTransition(R.anim.open_translate, R.anim.close_scale);
        sessionManager = new SessionManager(this);
        // Must be read before init runs, because init sends the request that includes mall_id.
        mall_id = sessionManager.getMallId();
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        //Extract the data…
        if (bundle != null) {
            facility_id = bundle.getString("facility_id");
            main_facility_id = bundle.getString("main_facility_id");
            main_facility_title = bundle.getString("main_facility_title");
        }
        // Runs after the extras are read, since it sets the toolbar title and sends the request
        // using those values.
        init();
    }

    private void init() {
        r1 = (RelativeLayout) findViewById(R.id.r1);
        r2 = (RelativeLayout) findViewById(R.id.r2);//shop
        r3 = (RelativeLayout) findViewById(R.id.r3);
        r4 = (RelativeLayout) findViewById(R.id.r4);//map
        r_more =(RelativeLayout) findViewById(R.id.r_more);
        recyclerView =(RecyclerView) findViewById(R.id.recyclerView);
        nodataavailable =(RelativeLayout) findViewById(R.id.nodataavailable);
        refresh =(RelativeLayout) findViewById(R.id.refresh);
        r_try_again =(RelativeLayout) findViewById(R.id.r_try_again);
        toolbar_title = (MyAppMedium) findViewById(R.id.toolbar_title);
        toolbar_title.setText(main_facility_title);
        toolbar_title.setTextColor(getResources().getColor(R.color.toolbar_text));

        back_arrow = (ImageView) findViewById(R.id.back_arrow);

        doIndividualAtmlist();

        mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                // Applies the reverse of the animation pair set in onCreate when this screen
                // closes.
                overridePendingTransition(R.anim.open_scale, R.anim.close_translate);
            }
        });
        r_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(IndividualAtmList.this,Navigationmenu.class);
                startActivity(i);
            }
        });
        r2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(IndividualAtmList.this,ShopActivity.class);
                startActivity(i);
            }
        });
        r1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(IndividualAtmList.this,Homepage.class);
                startActivity(i);
            }
        });
        r3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(IndividualAtmList.this,EatActivity.class);
                startActivity(i);
            }
        });
        r4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(IndividualAtmList.this,MapsActivity.class);
                startActivity(i);
            }
        });
        r_try_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the same request again with the same stored ids; nothing else on the
                // screen is reset first.
                doIndividualAtmlist();
            }
        });
    }

    // to check whether the device is connected to any network
    public boolean isConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so the null check must come
        // before isConnected.
        return networkInfo != null && networkInfo.isConnected();
    }

    // requests the facility details for the selected facility
    public void doIndividualAtmlist() {
        if (isConnected()) {
            try {
                // The "name" field selects the server action; the three ids come from the session
                // and the intent extras.
                RequestBody reqBody = new FormBody.Builder()
                        .add("name", "facility_details")
                        .add("mall_id", mall_id)
                        .add("facility_id", facility_id)
                        .add("main_facility_id", main_facility_id)
                        .build();
                HttpProcessor httpProcessor = new HttpProcessor(this, true, "POST", reqBody);
                httpProcessor.executeRequest(ATMLIST);
                httpProcessor.setHttpResponserListener(this);
            } catch (NoClassDefFoundError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Only the toast appears here; the refresh layout is shown only through
            // responseResult.
            Toast.makeText(this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    // handles the server response of the facility details request
    @Override
    public void responseResult(String result, String TAG, boolean networkConnectivity) {

        String name;
        // When this is false, result is not read at all; only the refresh layout is shown.
        if (networkConnectivity) {
            refresh.setVisibility(View.GONE);
            Log.d("<>REsultz", result);
            Log.d("<>LOG", TAG);

            // Responses carrying other tags are ignored, though the refresh layout has already
            // been hidden above.
            if (TAG.equals(ATMLIST)) {
                try {
                    JsonFactory jsonFactory = new JsonFactory();
                    JsonParser jsonParser = jsonFactory.createJsonParser(result);
                    String status="";
                    JsonToken token;
                    // Walks the top-level tokens until the first END_OBJECT. This works because
                    // dataParsing consumes the whole data array, so no nested END_OBJECT is seen
                    // here.
                    while ((token = jsonParser.nextToken()) != JsonToken.END_OBJECT && token != null) {
                        name = jsonParser.getCurrentName();
                        // Top-level keys are matched ignoring case, unlike the element keys in
                        // dataParsing, which must match exactly.
                        if ("status".equalsIgnoreCase(name)) {
                            jsonParser.nextToken();
                            status=jsonParser.getText();
                        } else if ("status_message".equalsIgnoreCase(name)) {
                            jsonParser.nextToken();
                            jsonParser.getText();
                            // Depends on "status" coming before "status_message" in the response.
                            // For {"status":"400","status_message":"..."}, the no-data panel is
                            // shown and the method returns before "data" is reached. If the order
                            // were reversed, status would still be "" and the panel would be
                            // hidden.
                            if (status.equals("400")){
                                nodataavailable.setVisibility(View.VISIBLE);
                                // Returning leaves mList and the adapter holding whatever the
                                // previous successful response produced.
                                return;
                            }else {
                                nodataavailable.setVisibility(View.GONE);
                            }
                        } else if ("data".equalsIgnoreCase(name)) {
                            // Moves onto START_ARRAY so dataParsing's first nextToken lands on the
                            // first element's START_OBJECT.
                            jsonParser.nextToken();
                            dataParsing(jsonParser);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parse failure ends up here; the screen keeps its previous state and no
                    // message is shown.
                    Log.d("ERRORRRRRRRRRRxxx", "" + e);
                }
            }
        }else {
            // The list and the no-data panel are left as they are; only the refresh layout becomes
            // visible.
            refresh.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Expects the parser to sit on the data array's START_ARRAY. The outer loop moves onto each
     * element's START_OBJECT, and the inner loop reads that element's fields until its END_OBJECT.
     */
    private void dataParsing(JsonParser jsonParser) {
        String name;
        // Clearing first means a retry replaces the list instead of appending to it.
        mList.clear();
        try {
            JsonToken token;
            while ((token = jsonParser.nextToken()) != JsonToken.END_ARRAY && token != null) {
                FacilityModel  obj = new FacilityModel();
                while ((token = jsonParser.nextToken()) != JsonToken.END_OBJECT && token != null) {
                    name = jsonParser.getCurrentName();
                    // A matched key moves the parser to its value token before reading the text.
                    // For an unmatched key, the next pass lands on the value token, whose current
                    // name is still that key, so the value is skipped without error.
                    if ("facility_name".equals(name)) {
                        jsonParser.nextToken();
                        obj.setFacility_name(jsonParser.getText());
                    } else if ("facility_id".equals(name)) {
                        jsonParser.nextToken();
                        obj.setFacility_id(jsonParser.getText());
                    } else if ("facility_image".equals(name)) {
                        jsonParser.nextToken();
                        obj.setFacility_image(jsonParser.getText());
                    } else if ("type".equals(name)) {
                        jsonParser.nextToken();
                        obj.setType(jsonParser.getText());
                    } else if ("latitude".equals(name)) {
                        jsonParser.nextToken();
                        obj.setLatitude(jsonParser.getText());
                    } else if ("longitude".equals(name)) {
                        jsonParser.nextToken();
                        obj.setLongitude(jsonParser.getText());
                    } else if ("phone_numer".equals(name)) {
                        jsonParser.nextToken();
                        obj.setPhone_number(jsonParser.getText());
                    } else if ("location".equals(name)) {
                        jsonParser.nextToken();
                        obj.setLocation(jsonParser.getText());
                    }
                }
                // Each element is added even if none of its keys matched, which produces a
                // FacilityModel with unset fields.
                mList.add(obj);
                // A new adapter is created and set after every element, so an array of 3 elements
                // creates 3 adapters and the last one shows all 3 items. An empty array sets no
                // adapter at all.
                adapter = new IndividualAtmListAdapter(IndividualAtmList.this, mList);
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
}
