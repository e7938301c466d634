/*
 * Shows the facilities of one facility group in the current mall as a list. onCreate reads the
 * mall id from the session and the facility id and title from the intent extras. init then binds
 * the views, sets up the list and the bottom-bar navigation, and calls doHelpdesk. doHelpdesk
 * posts a form request tagged "helpdesk" through HttpProcessor, which reports back through
 * responseResult. That method reads the status fields and passes the data array to dataParsing,
 * which fills mList and attaches a HelpDeskAdapter to the RecyclerView; the try-again button
 * repeats the request.
 */
package com.mobile.app.wifiApp;

import Adapter.HelpDeskAdapter;

import Helper.MyAppMedium;

import Model.FacilityModel;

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
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class HelpDesk extends AppCompatActivity  implements HttpProcessor.HttpResponser{

    /**
     * This tag is passed to executeRequest and comes back as TAG in responseResult, which parses
     * only responses carrying it.
     */
    private static final String HELPDESK = "helpdesk";
    RecyclerView recyclerView;
    RelativeLayout nodataavailable;
    HelpDeskAdapter mAdapter;
    RelativeLayout r1, r2, r3, r4;
    RelativeLayout r_more;
    RelativeLayout refresh;
    RelativeLayout r_try_again;
    MyAppMedium toolbar_title;
    SessionManager sessionManager;
    private String facility_title;
    private String facility_id;
    private String mall_id;
    ImageView back_arrow;

    /**
     * Backing list for the adapter. dataParsing clears it before each parse, so a repeated request
     * replaces the items instead of appending to them.
     */
    List<FacilityModel> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init looks up all its views by id in this layout, so each id it uses must exist here;
        // otherwise findViewById returns null and the first call on that view throws.
        setContentView(R.layout.activity_mall_transportation);
        overridePendingTransition(R.anim.open_translate,R.anim.close_scale);
        sessionManager = new SessionManager(this);
        // Read once here; doHelpdesk sends this same stored value with every request, retries
        // included.
        mall_id = sessionManager.getMallId();
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Without extras, facility_id and facility_title stay null, so the toolbar gets no title
        // and doHelpdesk builds its form with a null facility id.
        if (bundle != null) {
            facility_id = bundle.getString("facility_id");
            facility_title = bundle.getString("facility_name");
        }
        // init has to run after the extras are read, because it sets the toolbar text and starts
        // the request that uses facility_id.
        init();
    }
    private void init()
    {
        r1 = (RelativeLayout) findViewById(R.id.r1);
        r2 = (RelativeLayout) findViewById(R.id.r2);
        r3 = (RelativeLayout) findViewById(R.id.r3);
        r4 = (RelativeLayout) findViewById(R.id.r4);
        r_more = (RelativeLayout) findViewById(R.id.r_more);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        nodataavailable =  (RelativeLayout)findViewById(R.id.nodataavailable);
        refresh = (RelativeLayout)findViewById(R.id.refresh);
        r_try_again =  (RelativeLayout)findViewById(R.id.r_try_again);
        toolbar_title = (MyAppMedium) findViewById(R.id.toolbar_title);
        toolbar_title.setText(facility_title);
        toolbar_title.setTextColor(getResources().getColor(R.color.toolbar_text));
        back_arrow = (ImageView) findViewById(R.id.back_arrow);
        // The RecyclerView lays out no items until it has a layout manager, so this is set before
        // any adapter can be attached by dataParsing.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        doHelpdesk();

        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                // This runs after onBackPressed has started finishing the activity, so it sets the
                // exit animation, the reverse of the pair used in onCreate.
                overridePendingTransition(R.anim.open_scale,R.anim.close_translate);
            }
        });
        // Each bottom-bar button starts its screen as a new activity on top of this one, without
        // finishing this one, so pressing back returns here.
        r_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //to open slide navigation bar
                Intent i = new Intent(HelpDesk.this, Navigationmenu.class);
                startActivity(i);
            }
        });
        r2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //to open the shop fragment
                Intent i = new Intent(HelpDesk.this, ShopActivity.class);
                startActivity(i);
            }
        });
        r1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //to open discover fragment
                Intent i = new Intent(HelpDesk.this, Homepage.class);
                startActivity(i);

            }
        });
        r3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //to open the eats fragment
                Intent i = new Intent(HelpDesk.this, EatActivity.class);
                startActivity(i);
            }
        });
        r4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //to open the map activity
                Intent i = new Intent(HelpDesk.this, MapsActivity.class);
                startActivity(i);
            }
        });
        r_try_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the same request again with the unchanged mall_id and facility_id; the
                // next parse clears mList before refilling it.
                doHelpdesk();
            }
        });
    }
    //Checking for Internet
    public boolean isConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so the null check must come
        // before isConnected is called.
        return networkInfo != null && networkInfo.isConnected();
    }
    public void doHelpdesk() {
        // When offline, no request is made and only a toast appears; the refresh layout is shown
        // only when HttpProcessor reports no connectivity through responseResult.
        if (isConnected()) {

            try {
                RequestBody requestBody = new FormBody.Builder()
                        .add("name", "facility_list")
                        .add("mall_id", mall_id)
                        .add("facility_id", facility_id)
                        .build();
                HttpProcessor httpProcessor = new HttpProcessor(HelpDesk.this, true, "POST", requestBody);
                httpProcessor.executeRequest(HELPDESK);
                httpProcessor.setHttpResponserListener(HelpDesk.this);

            } catch (NoClassDefFoundError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(HelpDesk.this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void responseResult(String result, String TAG, boolean networkConnectivity) {
        // False means HttpProcessor could not reach the server; only the refresh layout is then
        // shown and the list keeps its current contents.
        if (networkConnectivity) {
            refresh.setVisibility(View.GONE);
            Log.d("<>REsultz", result);
            Log.d("<>LOG", TAG);
            String status = "";
            // strip a PHP warning the server prepends to the JSON body
            String newresult = result.replace("<br />\n" +
                    "<b>Warning</b>:  mysqli_num_rows() expects parameter 1 to be mysqli_result, integer given in <b>/home/exampleuser/public_html/360app/api.php</b> on line <b>629</b><br />\n", "");

            Log.i("new", "" + newresult);
            if (TAG.equals(HELPDESK)) {
                try {
                    JsonFactory jsonFactory = new JsonFactory();
                    // The parser reads the cleaned string. If any non-JSON text is still in front,
                    // the first nextToken throws, and the catch below only logs it, so the screen
                    // stays as it was.
                    JsonParser jsonParser = jsonFactory.createJsonParser(newresult);
                    // The loop reads top-level tokens until the first END_OBJECT, so a nested
                    // object in the response would end the loop early. Keys are matched
                    // case-insensitively, unlike the item keys in dataParsing.
                    while (jsonParser.nextToken() != JsonToken.END_OBJECT && jsonParser.hasCurrentToken()) {
                        // getCurrentName returns the key both on the FIELD_NAME token and on the
                        // value token after it, so an unmatched key and its scalar value pass
                        // through two iterations without effect.
                        String objectName = jsonParser.getCurrentName();
                        if ("status".equalsIgnoreCase(objectName)) {
                            jsonParser.nextToken();
                            // getText returns the token's text, so a numeric 400 and the string
                            // "400" both read as "400".
                            status = jsonParser.getText();
                        } else if ("status_message".equalsIgnoreCase(objectName)) {
                            jsonParser.nextToken();
                            jsonParser.getText();
                            // This check depends on key order. For
                            // {"status":"400","status_message":"..."} the no-data view is shown
                            // and parsing stops. If status_message comes first, status is still
                            // empty and the view is hidden.
                            if (status.equals("400")) {
                                nodataavailable.setVisibility(View.VISIBLE);
                                // Returning here skips any data key that follows, so the
                                // RecyclerView keeps whatever adapter it already had.
                                return;
                            } else {
                                nodataavailable.setVisibility(View.GONE);
                            }
                        } else if ("data".equalsIgnoreCase(objectName)) {
                            // This moves onto START_ARRAY, which dataParsing expects as its
                            // starting position.
                            jsonParser.nextToken();
                            dataParsing(jsonParser);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("ERRORRRRRRRRRRxxx", "" + e);
                }
            }
        } else {
            // Only the refresh layout changes here; the list and the no-data view keep their
            // current state.
            refresh.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Expects the parser on the START_ARRAY of data and reads objects until END_ARRAY, building
     * one FacilityModel per object. Keys not listed are passed over, and any key that is absent
     * leaves that model field unset.
     */
    private void dataParsing(JsonParser jsonParser) {
        mList.clear();
        try {
            // nextToken returns null once the input runs out, making hasCurrentToken false, which
            // ends the loop if the array is never closed.
            while (jsonParser.nextToken() != JsonToken.END_ARRAY && jsonParser.hasCurrentToken()) {
                FacilityModel facilityModel = new FacilityModel();
                // Item values must be scalars, because a nested object value would end this item
                // at its own END_OBJECT.
                while (jsonParser.nextToken() != JsonToken.END_OBJECT && jsonParser.hasCurrentToken()) {
                    String optionName = jsonParser.getCurrentName();
                    if ("facility_name".equals(optionName)) {
                        jsonParser.nextToken();
                        facilityModel.setFacility_name(jsonParser.getText());
                    }else if ("facility_id".equals(optionName)) {
                        jsonParser.nextToken();
                        facilityModel.setFacility_id(jsonParser.getText());
                    }else if ("facility_image".equals(optionName)) {
                        jsonParser.nextToken();
                        facilityModel.setFacility_image(jsonParser.getText());
                    }else if ("type".equals(optionName)) {
                        jsonParser.nextToken();
                        facilityModel.setType(jsonParser.getText());
                    }else if ("latitude".equals(optionName)) {
                        jsonParser.nextToken();
                        facilityModel.setLatitude(jsonParser.getText());
                    }else if ("longitude".equals(optionName)) {
                        jsonParser.nextToken();
                        facilityModel.setLongitude(jsonParser.getText());
                    }
                                       else if ("phone_numer".equals(optionName)) {
                                            jsonParser.nextToken();
                                            facilityModel.setPhone_number(jsonParser.getText());
                                        }
                }


                // A new adapter over mList is set after every item, so the list grows as items are
                // added; an empty array sets no adapter at all.
                mList.add(facilityModel);
                mAdapter = new HelpDeskAdapter(HelpDesk.this, mList);
                recyclerView.setAdapter(mAdapter);
            }
        }

            catch(JsonParseException e)
        {
            e.printStackTrace();
        } catch(IOException e)
        {
            e.printStackTrace();
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
