/*
 * Shows the facilities for one facility id in the current mall, with a bottom bar that opens other
 * screens. onCreate reads the mall id from SessionManager and the facility id and name from the
 * Intent extras. It then runs init, which wires the views and calls doRestroom to post a
 * facility_list form through HttpProcessor. The reply reaches responseResult under the RESTROOM
 * tag, which reads status and status_message and hands the data array to dataParsing. dataParsing
 * fills mList with FacilityModel rows and binds them to the RecyclerView through RestroomAdapter;
 * the try-again panel repeats the same request.
 */
package com.mobile.app.wifiApp;

import Adapter.RestroomAdapter;

import Helper.MyAppMedium;

import Model.FacilityModel;

import Utils.HttpProcessor;
import Utils.SessionManager;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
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

public class RestRooms extends AccountActivity implements HttpProcessor.HttpResponser{

    ImageView back_arrow,imageView,img_nodata;
    RelativeLayout r1,r2,r3,r4,r_more,refresh,r_try_again;
    MyAppMedium toolbar_title;
    /**
     * Tag passed to executeRequest and compared in responseResult, so only the reply to this
     * screen's request is parsed.
     */
    private static final String RESTROOM = "restroom";
    /**
     * Shared by dataParsing, which clears and refills it on every parsed reply, and the
     * RestroomAdapter built over it.
     */
    private List<FacilityModel> mList=new ArrayList<FacilityModel>();

    RecyclerView recyclerView;
    RestroomAdapter mAdapter;
    SessionManager sessionManager;

    /**
     * mall_id comes from the session, the other two from the launching Intent; all are read in
     * onCreate before init, which uses them for the title and the request.
     */
    private String mall_id,facility_id,facility_title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baby_strollers);
        overridePendingTransition(R.anim.open_translate, R.anim.close_scale);

        sessionManager=new SessionManager(this);

        mall_id=sessionManager.getMallId();

        Intent intent=getIntent();
        Bundle b=intent.getExtras();
        // Without extras the title is set to null and the request in doRestroom fails inside its
        // catch on the null facility_id.
        if(b!=null){
            facility_id = b.getString("facility_id");
            facility_title = b.getString("facility_name");
        }


        // Must follow the extras lookup, because init sets the toolbar title and sends the request
        // with these values.
        init();

    }

    private void init() {

        r1=(RelativeLayout)findViewById(R.id.r1);
        r2=(RelativeLayout)findViewById(R.id.r2);
        r3=(RelativeLayout)findViewById(R.id.r3);
        r4=(RelativeLayout)findViewById(R.id.r4);
        r_more=(RelativeLayout)findViewById(R.id.r_more);

        recyclerView=(RecyclerView)findViewById(R.id.recycler_view);

        imageView=(ImageView)findViewById(R.id.img_image);
        img_nodata=(ImageView)findViewById(R.id.img_nodata);
        refresh=(RelativeLayout)findViewById(R.id.refresh);
        r_try_again=(RelativeLayout)findViewById(R.id.r_try_again);
        toolbar_title=(MyAppMedium)findViewById(R.id.toolbar_title);

        toolbar_title.setText(facility_title);
        toolbar_title.setTextColor(getResources().getColor(R.color.toolbar_text));
        back_arrow=(ImageView)findViewById(R.id.back_arrow);

        // The layout manager is set here, before doRestroom, so the adapter that dataParsing
        // attaches later has a layout to render into.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // responseResult touches refresh, img_nodata and imageView, so those lookups above must be
        // done before the request is sent.
        doRestroom();

        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                // Sets the closing transition, paired with the opening one set in onCreate.
                overridePendingTransition(R.anim.open_scale, R.anim.close_translate);
            }
        });

        r_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(RestRooms.this,Navigationmenu.class);
                startActivity(i);
            }
        });

        r2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(RestRooms.this,ShopActivity.class);
                startActivity(i);
            }
        });

        r1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(RestRooms.this,Homepage.class);
                startActivity(i);
            }
        });

        r3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(RestRooms.this,EatActivity.class);
                startActivity(i);
            }
        });

        r4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(RestRooms.this,MapsActivity.class);
                startActivity(i);
            }
        });

        // Resends the same facility_list request with the same ids; a reply with connectivity
        // hides the refresh panel again in responseResult.
        r_try_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doRestroom();
            }
        });
    }

    /**
     * Returns true only when there is an active network and it reports connected; a null
     * NetworkInfo, meaning no active network, gives false.
     */
    @Override
    public boolean isConnected() {
        ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }


    public void doRestroom() {

        // When offline only a toast is shown; the refresh panel is not changed here.
        if (isConnected()) {
            try {
                // The server action is chosen by the name field, with mall_id and facility_id as
                // its parameters.
                RequestBody formBody = new FormBody.Builder()
                        .add("name", "facility_list")
                        .add("mall_id",mall_id)
                        .add("facility_id",facility_id)
                        .build();

                HttpProcessor httpProcessor = new HttpProcessor(this, true, "POST", formBody);
                httpProcessor.executeRequest(RESTROOM);
                httpProcessor.setHttpResponserListener(this);

            } catch (NoClassDefFoundError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            Toast.makeText(this, "Check Internet Connection", Toast.LENGTH_SHORT).show();

        }
    }
    /**
     * Handles the reply for RESTROOM; when networkConnectivity is false it shows the refresh
     * panel and parses nothing.
     */
    @Override
    public void responseResult(String result, String TAG, boolean networkConnectivity) {

        if (networkConnectivity) {
            refresh.setVisibility(View.GONE);
            Log.d("<>REsultz", result);
            Log.d("<>LOG",TAG);
            // Strip a PHP warning the server may emit ahead of the JSON body
            String newresult = result.replace("<br />\n<b>Warning</b>:  mysqli_num_rows() expects parameter 1 to be mysqli_result, integer given in <b>/home/mallapp/public_html/360app/api.php</b> on line <b>629</b><br />\n","");

            Log.i("new", ""+newresult);

            // status stays "" until a status field is read, so the 400 check only works when
            // status comes before status_message in the reply.
            String status="";


            if (TAG.equals(RESTROOM)) {
                try {
                    JsonFactory jsonFactory = new JsonFactory();
                    JsonParser jsonParser = jsonFactory.createJsonParser(newresult);

                    // getCurrentName gives the field name on FIELD_NAME and value tokens and null
                    // on the root START_OBJECT. The data array, nested objects included, is
                    // consumed by dataParsing, so the first END_OBJECT seen here is the root's.
                    // hasCurrentToken stops the loop at end of input.
                    while (jsonParser.nextToken() != JsonToken.END_OBJECT && jsonParser.hasCurrentToken()) {
                        String objectName = jsonParser.getCurrentName();
                        if ("status".equalsIgnoreCase(objectName)) {
                            jsonParser.nextToken();
                            status = jsonParser.getText();
                        }else if ("status_message".equalsIgnoreCase(objectName)) {
                            jsonParser.nextToken();
                            jsonParser.getText();

                            // For example, {"status":"400","status_message":"..."} shows the
                            // no-data image and returns, so any data field after it is never
                            // parsed.
                            if (status.equals("400")) {

                                img_nodata.setVisibility(View.VISIBLE);
                                return;

                            }else{
                                // Any other status sets the restroom header image and hides the
                                // no-data image.
                                imageView.setImageResource(R.drawable.header_restroom);
                                img_nodata.setVisibility(View.GONE);

                            }
                        }
                        else if ("data".equalsIgnoreCase(objectName)) {
                            // Moves onto START_ARRAY so dataParsing's first nextToken lands on the
                            // first element's START_OBJECT.
                            jsonParser.nextToken();
                            dataParsing(jsonParser);
                        }

                    }
                } catch (Exception e) {
                    // A parse error is only logged; mList keeps whatever rows were added before
                    // the error.
                    e.printStackTrace();
                    Log.d("ERRORRRRRRRRRRxxx", "" + e);
                }
            }
        }else{
            refresh.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Expects the parser on the data START_ARRAY. Each outer step lands on an element's
     * START_OBJECT, and the inner loop reads that element's fields until its END_OBJECT. The
     * method returns with the parser on END_ARRAY, so responseResult's next token continues after
     * the array.
     */
    private void dataParsing(JsonParser jsonParser) {

        // Cleared first so a repeated request replaces the rows instead of appending to them.
        mList.clear();
        try {


            while (jsonParser.nextToken() != JsonToken.END_ARRAY) {



                FacilityModel facilityModel = new FacilityModel();
                // An unmatched key passes through harmlessly, because both its FIELD_NAME and its
                // scalar value carry a name none of the branches accept. Keys here are matched
                // case-sensitively, unlike the top-level fields.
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
                    }else if ("longitude".equals(optionName)) {
                        jsonParser.nextToken();
                        facilityModel.setLongitude(jsonParser.getText());


                    }else if ("phone_numer".equals(optionName)) {
                        jsonParser.nextToken();
                        facilityModel.setPhone_number(jsonParser.getText());

                    }else if ("location".equals(optionName)) {
                        jsonParser.nextToken();
                        facilityModel.setLocation(jsonParser.getText());
                    }

                }
                // A new adapter is attached after every element, so the last one covers all rows;
                // with 3 elements, 3 adapters are built and the third shows all 3. An empty array
                // adds nothing and attaches no adapter.
                mList.add(facilityModel);
                mAdapter=new RestroomAdapter(this,mList);
                recyclerView.setAdapter(mAdapter);
            }

        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
