/*
 * Shows the list of facilities for one mall facility category, such as baby strollers, and links
 * to the other main screens. onCreate reads the mall id from the session and the facility ids and
 * title from the intent extras, then init binds the views and calls doBabystrollers.
 * doBabystrollers posts a form through HttpProcessor, and the reply comes back to responseResult
 * tagged BABYSTROLLER. That method reads the status fields and hands the "data" array to
 * dataParsing, which refills mList and attaches a new adapter to the RecyclerView.
 */
package com.mobile.app.wifiApp;

import Adapter.BabyStrollerAdapter;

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

public class BabyStrollers extends AppCompatActivity implements HttpProcessor.HttpResponser {
    /**
     * Serves two purposes: it labels the outgoing request, and responseResult uses it to pick
     * which reply to parse.
     */
    private static final String BABYSTROLLER = "babystroller";

    RecyclerView recyclerView;
    /**
     * Shared with every BabyStrollerAdapter this screen creates. dataParsing clears it and refills
     * it in place on each reply.
     */
    List<FacilityModel> mList = new ArrayList<>();
    BabyStrollerAdapter mAdapter;
    SessionManager sessionManager;
    ImageView back_arrow,imageView,img_nodata;
    MyAppMedium toolbar_title;
    private String mall_id, facility_id,main_facility_id,main_facility_title;
    /**
     * r1 to r4 and r_more each open another screen. refresh is the offline panel that holds the
     * r_try_again button.
     */
    RelativeLayout r1, r2, r3,r4,r_more,refresh,r_try_again;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baby_strollers);
        // Entry animation. The back arrow plays the matching pair in reverse when it leaves.
        overridePendingTransition(R.anim.open_translate, R.anim.close_scale);
        sessionManager = new SessionManager(this);
        // The mall id comes from the stored session, not the intent, so it is the same across all
        // facility screens.
        mall_id = sessionManager.getMallId();
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // With no extras, all three ids and the title stay null. The request in doBabystrollers
        // then fails inside its catch, and the toolbar title is set to null.
        if (bundle != null) {
            facility_id= bundle.getString("facility_id");
            main_facility_id= bundle.getString("main_facility_id");
            main_facility_title= bundle.getString("main_facility_title");
        }
        init();
    }

    private void init() {
        r1 = (RelativeLayout) findViewById(R.id.r1);
        r2 = (RelativeLayout) findViewById(R.id.r2);
        r3 = (RelativeLayout) findViewById(R.id.r3);
        r4 = (RelativeLayout) findViewById(R.id.r4);
        r_more = (RelativeLayout) findViewById(R.id.r_more);
        imageView=(ImageView)findViewById(R.id.img_image) ;
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        refresh = (RelativeLayout) findViewById(R.id.refresh);
        r_try_again = (RelativeLayout) findViewById(R.id.r_try_again);
        img_nodata=(ImageView)findViewById(R.id.img_nodata);
        toolbar_title=(MyAppMedium)findViewById(R.id.toolbar_title);
        // Uses the title from the extras, so the heading follows the category that launched this
        // screen.
        toolbar_title.setText(main_facility_title);
        toolbar_title.setTextColor(getResources().getColor(R.color.toolbar_text));
        back_arrow=(ImageView)findViewById(R.id.back_arrow);
        doBabystrollers();
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                // Applied after onBackPressed so the closing transition replaces the default one.
                overridePendingTransition(R.anim.open_scale, R.anim.close_translate);
            }
        });
        r_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(BabyStrollers.this, Navigationmenu.class);
                startActivity(i);
            }
        });
        r2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(BabyStrollers.this, ShopActivity.class);
                startActivity(i);
            }
        });

        r1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(BabyStrollers.this, Homepage.class);
                startActivity(i);
            }
        });
        r3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(BabyStrollers.this, EatActivity.class);
                startActivity(i);
            }
        });
        r4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(BabyStrollers.this, MapsActivity.class);
                startActivity(i);
            }
        });
        r_try_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry sends the same request with the same mall and facility ids. dataParsing
                // clears mList first, so a retry replaces entries rather than duplicating them.
                doBabystrollers();
            }
        });
    }
    /**
     * Reports true only when an active network exists and reports itself connected. With no active
     * network, getActiveNetworkInfo gives null and the result is false.
     */
    public boolean isConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected())
            return true;
        else
            return false;
    }

    /**
     * Sends the "facility_details" request with the mall id and the three ids from onCreate. When
     * offline it only shows a toast; the refresh panel is shown from responseResult instead.
     */
    public void doBabystrollers() {
        if (isConnected()) {
            try {
                RequestBody formBody = new FormBody.Builder()
                        .add("name", "facility_details")
                        .add("mall_id", mall_id)
                        .add("facility_id",facility_id)
                        .add("main_facility_id",main_facility_id)
                        .build();
                final HttpProcessor httpProcessor = new HttpProcessor(BabyStrollers.this, true, "POST", formBody);
                httpProcessor.executeRequest(BABYSTROLLER);
                httpProcessor.setHttpResponserListener(BabyStrollers.this);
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
        if (networkConnectivity) {
            refresh.setVisibility(View.GONE);
            Log.d("<>REsultz", result);
            Log.d("<>LOG", TAG);
            // Stays empty when the reply has no "status" key, which sends a later "status_message"
            // down the non-400 branch.
            String status = "";
            // Strip a PHP warning the server prepends to the JSON body
            String newresult = result.replace("<br />\n<b>Warning</b>:  mysqli_num_rows() expects parameter 1 to be mysqli_result, integer given in <b>/home/exampleuser/public_html/360app/api.php</b> on line <b>664</b><br />\n", "");
            Log.i("new", "" + newresult);
            // Replies carrying any other tag are logged but not parsed.
            if (TAG.equals(BABYSTROLLER)) {
                try {
                    JsonFactory jsonFactory = new JsonFactory();
                    JsonParser jsonParser = jsonFactory.createJsonParser(newresult);
                    // Reading stops at the first END_OBJECT met at this level. dataParsing
                    // consumes every object inside "data", so the END_OBJECT seen here is the end
                    // of the top-level reply.
                    while (jsonParser.nextToken() != JsonToken.END_OBJECT && jsonParser.hasCurrentToken()) {
                        String objectName = jsonParser.getCurrentName();
                        // Top-level keys are matched ignoring case, while dataParsing matches item
                        // keys exactly.
                        if ("status".equalsIgnoreCase(objectName)) {
                            jsonParser.nextToken();
                            // getText returns the value as text, so both a number 400 and a string
                            // "400" become "400" for the check below.
                            status = jsonParser.getText();
                        } else if ("status_message".equalsIgnoreCase(objectName)) {
                            jsonParser.nextToken();
                            jsonParser.getText();
                            // The check is made when "status_message" is read, so it only sees the
                            // code if "status" came earlier in the reply. With the opposite order,
                            // status is still empty and the list path is taken.
                            if (status.equals("400")) {
                                img_nodata.setVisibility(View.VISIBLE);
                                // Leaves before "data" is reached, so mList and the adapter keep
                                // whatever an earlier reply put there.
                                return;
                            } else {
                                // The category header image is set only for a non-400 status; a
                                // 400 shows the no-data image instead.
                                imageView.setImageResource(R.drawable.header_strollers);
                                img_nodata.setVisibility(View.GONE);
                            }
                        } else if ("data".equalsIgnoreCase(objectName)) {
                            // This moves onto START_ARRAY, so dataParsing's first nextToken lands
                            // on the first element's START_OBJECT, or on END_ARRAY when the array
                            // is empty.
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
            refresh.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Expects the parser to sit on the START_ARRAY of "data". It returns once it has read the
     * matching END_ARRAY, leaving responseResult to carry on with the remaining top-level keys.
     */
    private void dataParsing(JsonParser jsonParser) {
        mList.clear();
        try {
            // Each pass reads one array element. The element is expected to be an object whose
            // fields are all scalar values.
            while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                FacilityModel facilityModel = new FacilityModel();
                while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                    // The inner loop visits both field names and values. A field not listed here
                    // has its value read on the next pass, where the same name matches no branch,
                    // so it is skipped.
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

                    } else if ("location".equals(optionName)) {
                        jsonParser.nextToken();
                        facilityModel.setLocation(jsonParser.getText());

                    }
                }

                // The model is added only after its END_OBJECT, so a half-read element is never
                // added.
                mList.add(facilityModel);
                // A new adapter is built and attached after every element. With three elements,
                // three adapters are created and the last one shows all three. An empty array
                // creates none during this call.
                mAdapter = new BabyStrollerAdapter(this, mList);
                recyclerView.setAdapter(mAdapter);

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
