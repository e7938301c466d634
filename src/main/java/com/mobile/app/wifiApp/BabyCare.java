/*
 * Shows the sub-facilities of one facility for the current mall as a two-column grid and links to
 * other screens. onCreate takes mall_id from SessionManager and the facility id and title from the
 * intent extras. init then sets the title, sends a facility_list POST through HttpProcessor and
 * wires the grid and navigation buttons. responseResult strips a known server warning from the
 * reply, checks the status and passes the data array to dataParsing, which rebuilds mList and the
 * adapter. Tapping a grid cell opens BabyStrollers with both the chosen and the parent facility
 * ids.
 */
package com.mobile.app.wifiApp;

import Adapter.FacilityAdapter;

import Helper.MyAppMedium;
import Helper.RecyclerTouchListener;

import Model.FacilityModel;

import Utils.HttpProcessor;
import Utils.SessionManager;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class BabyCare extends AppCompatActivity implements HttpProcessor.HttpResponser {

    RecyclerView recyclerView;
    RecyclerView.LayoutManager recyclerViewLayoutManager;
    /**
     * Filled by dataParsing and shared with the adapter. Positions reported by grid taps index
     * into it directly.
     */
    List<FacilityModel> mList = new ArrayList<>();
    /**
     * Tags the facility_list request so that responseResult can recognise its reply.
     */
    private static final String ATMLIST = "atmlist";
    private String mall_id;
    MyAppMedium toolbar_title;
    private String facility_id, main_facility_id, facility_title, main_facility_title;
    SessionManager sessionManager;
    FacilityAdapter adapter;
    RelativeLayout refresh, nodataavailable, r_try_again, r1, r2, r3, r4, r_more;
    ImageView back_arrow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_transportation);
        // Sets the entry animation. The back arrow reverses it with open_scale and
        // close_translate.
        overridePendingTransition(R.anim.open_translate, R.anim.close_scale);
        sessionManager = new SessionManager(this);
        mall_id = sessionManager.getMallId();

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Without extras, facility_id and facility_title stay null. The toolbar then shows no
        // title, and the request in doBabyCare fails inside its catch.
        if (bundle != null) {
            facility_id = bundle.getString("facility_id");
            facility_title = bundle.getString("facility_name");

        }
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
        toolbar_title.setText(facility_title);
        toolbar_title.setTextColor(getResources().getColor(R.color.toolbar_text));
        back_arrow = (ImageView) findViewById(R.id.back_arrow);

        // The request is sent before the layout manager is set. Its reply is handled later in
        // responseResult.
        doBabyCare();

        // Two columns, so for example five facilities fill three rows.
        recyclerViewLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(recyclerViewLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The tapped position is used on mList without a bounds check. This matches the rows only
        // because the adapter is built over that same list.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                main_facility_id = mList.get(position).getFacility_id();
                main_facility_title = mList.get(position).getFacility_name();
                // main_facility_id carries the tapped entry and facility_id carries this screen's
                // own id, so BabyStrollers receives both levels.
                Bundle b = new Bundle();
                b.putString("main_facility_id", main_facility_id);
                b.putString("facility_id", facility_id);
                b.putString("main_facility_title", main_facility_title);
                Intent i = new Intent(BabyCare.this, BabyStrollers.class);
                i.putExtras(b);
                startActivity(i);
            }
        }));

        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                overridePendingTransition(R.anim.open_scale, R.anim.close_translate);
            }
        });
        // Each navigation button starts its screen with no extras.
        r_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(BabyCare.this, Navigationmenu.class);
                startActivity(i);
            }
        });
        r2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(BabyCare.this, ShopActivity.class);
                startActivity(i);
            }
        });
        r1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(BabyCare.this, Homepage.class);
                startActivity(i);
            }
        });
        r3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(BabyCare.this, EatActivity.class);
                startActivity(i);
            }
        });
        r4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(BabyCare.this, MapsActivity.class);
                startActivity(i);
            }
        });


        // Retry sends the same request again. dataParsing clears mList first, so a repeated reply
        // replaces the rows instead of adding to them.
        r_try_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doBabyCare();
            }
        });


    }

    /**
     * getActiveNetworkInfo returns null when there is no network, so only a present and connected
     * network counts.
     */
    public boolean isConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(this.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sends name=facility_list, mall_id and facility_id as a form POST. When offline it only shows
     * a toast. It is also called again by the retry button.
     */
    public void doBabyCare() {
        if (isConnected()) {
            try {
                RequestBody requestBody = new FormBody.Builder()
                        .add("name", "facility_list")
                        .add("mall_id", mall_id)
                        .add("facility_id", facility_id)
                        .build();
                HttpProcessor httpProcessor = new HttpProcessor(this, true, "POST", requestBody);
                httpProcessor.executeRequest(ATMLIST);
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

    @Override
    public void responseResult(String result, String TAG, boolean networkConnectivity) {
        // The refresh view is shown only when the reply reports no connectivity, and is hidden for
        // every reply that has it.
        if (networkConnectivity) {
            refresh.setVisibility(View.GONE);
            JsonFactory jsonFactory = null;
            Log.d("<>REsultz", result);
            Log.d("<>LOG", TAG);
            // Strip a PHP warning the server may prepend to the JSON body
            String newresult = result.replace("<br />\n" +
                    "<b>Warning</b>:  mysqli_num_rows() expects parameter 1 to be mysqli_result, integer given in <b>/home/exampleuser/public_html/360app/api.php</b> on line <b>629</b><br />\n", "");
            Log.i("new", "" + newresult);

            // Replies with any other tag are ignored.
            if (TAG.equals(ATMLIST)) {
                try {
                    String status = "";
                    jsonFactory = new JsonFactory();
                    JsonParser jsonParser = jsonFactory.createJsonParser(newresult);
                    while (jsonParser.nextToken() != JsonToken.END_OBJECT && jsonParser.hasCurrentToken()) {
                        String objectName = jsonParser.getCurrentName();
                        // status is kept for the status_message branch, which relies on status
                        // arriving first in the reply.
                        if ("status".equalsIgnoreCase(objectName)) {
                            jsonParser.nextToken();
                            status = jsonParser.getText();
                        } else if ("status_message".equalsIgnoreCase(objectName)) {
                            jsonParser.nextToken();
                            jsonParser.getText();
                            // For example, status "400" shows nodataavailable and returns, leaving
                            // the grid as it was. Any other status hides that view before data is
                            // read.
                            if (status.equals("400")) {
                                nodataavailable.setVisibility(View.VISIBLE);
                                return;

                            } else {
                                nodataavailable.setVisibility(View.GONE);

                            }
                        } else if ("data".equalsIgnoreCase(objectName)) {
                            // This moves onto the START_ARRAY of "data". dataParsing then reads
                            // the elements that follow.
                            jsonParser.nextToken();
                            dataParsing(jsonParser);
                        }
                    }
                } catch (Exception e) {
                    // A parse failure is only logged. Rows added before it stay in mList and on
                    // screen.
                    e.printStackTrace();
                    Log.d("ERRORRRRRRRRRRxxx", "" + e);
                }
            }
        } else {
            refresh.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Expects the parser on the START_ARRAY of data. Each object becomes one FacilityModel. Only
     * the listed keys are read, with phone_numer matched as spelled in the reply. Missing keys
     * leave the model's defaults.
     */
    private void dataParsing(JsonParser jsonParser) {
        mList.clear();
        try {

            // The outer nextToken lands on each element's START_OBJECT, or on END_ARRAY after the
            // last one.
            while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                FacilityModel facilityModel = new FacilityModel();
                while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                    String optionName = jsonParser.getCurrentName();

                    if ("facility_name".equals(optionName)) {
                        jsonParser.nextToken();
                        facilityModel.setFacility_name(jsonParser.getText());
                    } else if ("facility_id".equals(optionName)) {
                        jsonParser.nextToken();
                        facilityModel.setFacility_id(jsonParser.getText());
                    } else if ("facility_image".equals(optionName)) {
                        jsonParser.nextToken();
                        facilityModel.setFacility_image(jsonParser.getText());
                    } else if ("type".equals(optionName)) {
                        jsonParser.nextToken();
                        facilityModel.setType(jsonParser.getText());
                    } else if ("latitude".equals(optionName)) {
                        jsonParser.nextToken();
                        facilityModel.setLatitude(jsonParser.getText());
                    } else if ("longitude".equals(optionName)) {
                        jsonParser.nextToken();
                        facilityModel.setLongitude(jsonParser.getText());
                    } else if ("phone_numer".equals(optionName)) {
                        jsonParser.nextToken();
                        facilityModel.setPhone_number(jsonParser.getText());
                    } else if ("facility_list_bg_image".equals(optionName)) {
                        jsonParser.nextToken();
                        facilityModel.setFacility_bg_image(jsonParser.getText());
                    }

                }
                // Each model is added only after its END_OBJECT, so a row appears only once all of
                // its fields have been read.
                mList.add(facilityModel);
                // The adapter is rebuilt after every element over the same mList. For example,
                // four facilities create four adapters, and the last binds all four cells.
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
}
