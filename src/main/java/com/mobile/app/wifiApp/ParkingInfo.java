/*
 * Fetches one mall's parking details from the server and shows them with a price list, a map link
 * and a call button. onCreate reads the mall id from SessionManager, and init wires the views and
 * navigation and then posts the request through HttpProcessor. The reply arrives in
 * responseResult, which streams the JSON with Jackson. dataParsing writes each value into the
 * model, the views and the fields latitude, longitude and parking_contact as it reads it, and
 * parkingParsing builds the price rows and installs the RecyclerView adapter. The direction and
 * call buttons read those fields, so they hold null until a response has been parsed.
 */
package com.mobile.app.wifiApp;

import Adapter.IndividualRestandRelaxAdapter;

import Helper.MyApp;
import Helper.MyAppBold;

import Model.ParkingInfoModel;
import Model.ParkingModel;

import Utils.HttpProcessor;
import Utils.SessionManager;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class ParkingInfo extends AppCompatActivity implements HttpProcessor.HttpResponser{


    /**
     * Used twice: as the tag passed to executeRequest and as the value responseResult compares
     * against, so only replies carrying this tag are parsed here.
     */
    private static final String PARKINGINFO="parkinginfo";
    private MyAppBold service;
    RelativeLayout contact,r_more,r_try_again,refresh;
    Toolbar toolbar;
    RecyclerView recyclerView;
    RelativeLayout rel_parking_direction;
    RelativeLayout r1,r2,r3,r4;

    IndividualRestandRelaxAdapter mAdapter;
    /**
     * Filled by dataParsing from parking_latitude and parking_longitude. Before that they are
     * null, and String.valueOf turns them into the text "null" in the map extras.
     */
    Double latitude,longitude;
    private String parking_contact;

    private ImageView parking_image,nodata;
    private MyApp description;
    RelativeLayout relative;
    NestedScrollView nestedScrollView;

    private String mall_id;
    SessionManager sessionManager;
    Tracker mTracker;



    private ArrayList<ParkingModel> parkingModelArrayList;

    private ArrayList<ParkingInfoModel> list =new ArrayList<>();
    /**
     * Cleared and refilled by dataParsing, which returns this same list, so the assignment in
     * responseResult leaves the reference unchanged.
     */
    private ArrayList<ParkingInfoModel> parkinginfoList  =new ArrayList<>();
    /**
     * Holds the price rows from the most recent parking_price_details value that was not empty.
     */
    private ArrayList<ParkingModel> parkingList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parking_info);

        sessionManager =new SessionManager(this);

        // Must be read before init, because init calls doParkingInfo, which puts mall_id into the
        // form body.
        mall_id =sessionManager.getMallId();
        init();

        // The tracker is only used in onResume, which runs after onCreate, so fetching it after
        // init is in time.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();

    }

    private void init() {

        toolbar =(Toolbar)findViewById(R.id.toolbar);
        recyclerView =(RecyclerView)findViewById(R.id.recyclerView);
        r1 =(RelativeLayout)findViewById(R.id.r1);
        r2 =(RelativeLayout)findViewById(R.id.r2);
        r3 =(RelativeLayout)findViewById(R.id.r3);
        r4 =(RelativeLayout)findViewById(R.id.r4);
        r_more =(RelativeLayout)findViewById(R.id.r_more);
        parking_image =(ImageView)findViewById(R.id.img_image);
        description =(MyApp)findViewById(R.id.description);
        rel_parking_direction =(RelativeLayout)findViewById(R.id.rel_parking_direction);
        contact =(RelativeLayout)findViewById(R.id.contact);
        service=(MyAppBold)findViewById(R.id.service);
        relative =(RelativeLayout)findViewById(R.id.relative);
        nodata =(ImageView)findViewById(R.id.nodata);
        refresh =(RelativeLayout) findViewById(R.id.refresh);
        r_try_again =(RelativeLayout)findViewById(R.id.r_try_again);
        nestedScrollView =(NestedScrollView)findViewById(R.id.scroll);


        toolbar.setTitle("Parking Info");
        toolbar.setTitleTextColor(getResources().getColor(R.color.toolbar_text));

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });

        r_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i =new Intent(ParkingInfo.this,Navigationmenu.class);
                startActivity(i);
            }
        });

        r2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i =new Intent(ParkingInfo.this,ShopActivity.class);
                startActivity(i);
            }
        });

        r1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i =new Intent(ParkingInfo.this,Homepage.class);
                startActivity(i);
            }
        });

        r3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i =new Intent(ParkingInfo.this,EatActivity.class);
                startActivity(i);
            }
        });




        r4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i =new Intent(ParkingInfo.this,HomeMapsActivity.class);
                startActivity(i);

            }
        });

        //creating vertical layout Manager

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        // The RecyclerView needs a layout manager to lay out rows. It is set here, before
        // parkingParsing later attaches the adapter.
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());


        // The request is sent here, before the direction, call and retry listeners are attached.
        // Those listeners only read fields that the response fills.
        doParkingInfo();

        rel_parking_direction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle b =new Bundle();
                // If no response has been parsed yet, latitude is null and this passes the string
                // "null" to MapsActivity.
                b.putString("latitude",String.valueOf(latitude));
                b.putString("longitude",String.valueOf(longitude));
                b.putString("title","Parking Info");
                Intent i =new Intent(ParkingInfo.this,MapsActivity.class);
                i.putExtras(b);
                startActivity(i);

            }
        });

        contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent =new Intent(Intent.ACTION_DIAL);
                // Opens the dialer with the number from the response. Before a parse this builds
                // "tel:null".
                intent.setData(Uri.parse("tel:"+parking_contact));
                startActivity(intent);
            }
        });

        r_try_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry sends the same request again. dataParsing clears the shared list first, so
                // rows are not appended twice.
                doParkingInfo();
            }
        });




    }

    /**
     * Returns true only when an active network exists and reports itself connected.
     * getActiveNetworkInfo gives null when no network is active, which is why the null check comes
     * first.
     */
    public boolean isConnected() {

        ConnectivityManager connMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnected()) {

            return true;

        } else {
            return false;
        }

    }

    public void doParkingInfo(){

        // When offline, only a toast is shown. No request is made, so responseResult is not called
        // and the refresh panel is not changed.
        if (isConnected ()) {
            try {

                // The server picks the operation from "name", and mall_id selects which mall's
                // parking is returned.
                RequestBody requestBody = new FormBody.Builder() .add("name", "mall_parking") .add("mall_id", mall_id) .build();

                HttpProcessor httpProcessor=new HttpProcessor(this,true,"POST",requestBody);

                httpProcessor.executeRequest(PARKINGINFO);
                httpProcessor.setHttpResponserListener(this);
            }catch (NoClassDefFoundError e){
                e.printStackTrace();
            }catch (Exception e){
                e.printStackTrace();
            }

        }  //check internet connection if false
        else {
            Toast.makeText(this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * When networkConnectivity is false, the refresh panel with its retry button replaces the
     * scroll content. Otherwise the content is shown and the body is parsed if the tag matches.
     */
    @Override
    public void responseResult(String result, String TAG, boolean networkConnectivity) {

        if (networkConnectivity)
        {
            refresh.setVisibility(View.GONE);
            nestedScrollView.setVisibility(View.VISIBLE);

            Log.d ("<>REsultz",result);
            Log.d ("<>LOG",TAG);


            // status starts empty. The status_message branch compares against it, so "400" is only
            // detected when status comes before status_message in the JSON.
            String status="";

            if (TAG.equals(PARKINGINFO)){

                try {
                    JsonFactory jsonFactory = new JsonFactory();
                    JsonParser jsonParser = jsonFactory.createJsonParser(result);

                    // Walks the top-level object token by token and stops at the first END_OBJECT
                    // or when tokens run out. For both a key token and its value token,
                    // getCurrentName returns the key.
                    while (jsonParser.nextToken() != JsonToken.END_OBJECT && jsonParser.hasCurrentToken()) {
                        String objectName = jsonParser.getCurrentName();
                        if ("status".equalsIgnoreCase(objectName)) {
                            jsonParser.nextToken();
                            status = jsonParser.getText();
                        } else if ("status_message".equalsIgnoreCase(objectName)) {
                            jsonParser.nextToken();
                            jsonParser.getText();
                            // A status of "400" shows the no-data image and returns early, so the
                            // data field is never parsed.
                            if (status.equals("400")) {
                                nodata.setVisibility(View.VISIBLE);
                                return;
                            }
                            else {
                                nodata.setVisibility(View.GONE);
                            }
                        }
                        else if( "data".equalsIgnoreCase(objectName)){
                            // Moves onto the START_ARRAY token, so dataParsing's first nextToken
                            // lands on the first element's START_OBJECT.
                            jsonParser.nextToken();
                            parkinginfoList = dataParsing(jsonParser);

                        }
                    }
                } catch (Exception e) {
                    // Any failure, including a NumberFormatException thrown out of dataParsing,
                    // ends parsing here. Views already updated keep their new values.
                    e.printStackTrace();
                    Log.d("ERRORRRRRRRRRRxxx",""+e);
                }
            }

        }

        else
        {
            refresh.setVisibility(View.VISIBLE);
            nestedScrollView.setVisibility(View.GONE);
        }


    }



    /**
     * Builds one ParkingInfoModel per element of the data array and also pushes each value
     * straight into the views and fields. With several elements, the last element read decides
     * what the screen shows.
     */
    private ArrayList<ParkingInfoModel> dataParsing(JsonParser jsonParser) {

        // The list is reused across retries. Clearing it keeps a second response from adding its
        // rows after the first response's rows.
        parkinginfoList.clear();
        try {
            // Each pass begins on an element's START_OBJECT, and the loop ends at the array's
            // END_ARRAY.
            while (jsonParser.nextToken() != JsonToken.END_ARRAY) {

                // one model per array element
                ParkingInfoModel parkingInfoModel = new ParkingInfoModel();

                // Reads one element up to its END_OBJECT. Nested objects in unlisted fields are
                // passed over by skipChildren, so their own END_OBJECT does not end this loop
                // early.
                while (jsonParser.nextToken() != JsonToken.END_OBJECT) {

                    String fieldName = jsonParser.getCurrentName();
                    if("parking_info".equals(fieldName)){
                        jsonParser.nextToken();
                        parkingInfoModel.setParking_info(jsonParser.getText());
                        description.setText(jsonParser.getText());
                    }
                    else if( "parking_latitude".equals(fieldName)){
                        jsonParser.nextToken();
                        parkingInfoModel.setParking_latitude(jsonParser.getText());
                        // Double.valueOf throws NumberFormatException on non-numeric text, such as
                        // "" or the "null" that getText gives for a JSON null. The catch clauses
                        // below do not catch it, so it reaches responseResult's catch and stops
                        // the rest of the parse.
                        latitude=Double.valueOf(jsonParser.getText());

                    }
                    else  if("parking_longitude".equals(fieldName)){
                        jsonParser.nextToken();
                        parkingInfoModel.setParking_longitude(jsonParser.getText());
                        longitude=Double.valueOf(jsonParser.getText());

                    }
                    else  if("parking_contact".equals(fieldName)){
                        jsonParser.nextToken();
                        parkingInfoModel.setParking_contact(jsonParser.getText());
                       parking_contact =jsonParser.getText();

                    }

                    else if( "parking_img_path".equals(fieldName)){
                        jsonParser.nextToken();
                        parkingInfoModel.setParking_img_path(jsonParser.getText());

                        // Glide fetches the URL and fills parking_image. DiskCacheStrategy.SOURCE
                        // caches the downloaded original rather than resized copies.
                        Glide.with(this)
                                .load(jsonParser.getText())
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .into(parking_image);

                    }
                    else if ("parking_price_details".equals(fieldName)){
                    // The price section is shown as soon as the key is seen, even if its value
                    // turns out to be null.
                    relative.setVisibility(View.VISIBLE);
                        jsonParser.nextToken();
                        // For a JSON null, getText returns "null", which is not empty, so the
                        // VALUE_NULL check is what filters it out. For an array, the current token
                        // is START_ARRAY, which parkingParsing expects.
                        if(!TextUtils.isEmpty(jsonParser.getText()) && jsonParser.getCurrentToken() != JsonToken.VALUE_NULL) {
                            parkingList = parkingParsing(jsonParser);
                            parkingInfoModel.setParkingModelArrayList(parkingList);
                            service.setVisibility(View.VISIBLE);

                        }
                    }

                    else {
                        // Every token not matched above passes through here, so service's final
                        // visibility follows field order. For example, any unlisted field after
                        // parking_price_details hides the service label again. skipChildren only
                        // acts on START_OBJECT or START_ARRAY tokens.
                        service.setVisibility(View.GONE);

                        jsonParser.skipChildren();
                    }
                }

                // The model is added only after its END_OBJECT, so an exception partway through an
                // element leaves that element out.
                parkinginfoList.add(parkingInfoModel);



            }
        }catch (JsonParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Returns the shared list even after a caught exception, holding only the elements
        // completed before the failure.
        return parkinginfoList;
    }



    /**
     * Called with the parser on the price array's START_ARRAY. It reads parking_id, parking_type
     * and parking_price from each element, then replaces the RecyclerView adapter.
     */
    private ArrayList<ParkingModel> parkingParsing(JsonParser jsonParser) {
            // A new list on each call, so every parse gives the adapter its own list instead of
            // the previous one.
            parkingModelArrayList =new ArrayList<ParkingModel>();


        try {
            while (jsonParser.nextToken() != JsonToken.END_ARRAY) {

                // one model per array element
                ParkingModel parkingModel = new ParkingModel();
                while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                    String fieldName = jsonParser.getCurrentName();
                    if("parking_id".equals(fieldName)){
                        jsonParser.nextToken();
                        parkingModel.setParking_id(jsonParser.getText());
                    }
                   else if( "parking_type".equals(fieldName)){
                        jsonParser.nextToken();
                        parkingModel.setParking_type(jsonParser.getText());

                    }
                    else  if("parking_price".equals(fieldName)){
                        jsonParser.nextToken();
                        parkingModel.setParking_price(jsonParser.getText());

                    }


                }
                parkingModelArrayList.add(parkingModel);


            }


            // The adapter is replaced only after the whole array has been read. If an exception is
            // thrown first, the previous adapter stays in place.
            mAdapter = new IndividualRestandRelaxAdapter(this,parkingModelArrayList);
            recyclerView.setAdapter(mAdapter);

        }catch (JsonParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

       // On failure, this returns whatever rows were completed before the exception.
       return parkingModelArrayList;
    }
    @Override
    public void onResume(){
        super.onResume();
        // Runs on every resume, including returning from the map, dialer or other screens, so each
        // return logs another screen view.
        mTracker.setScreenName("Parkinginfo");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }


}
