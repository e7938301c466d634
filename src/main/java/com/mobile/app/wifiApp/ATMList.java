/*
 * Shows the list of ATM facilities for one mall and one facility group, and opens the detail
 * screen for entries that have sub-entries. onCreate reads the mall id from the session and the
 * facility id and title from the intent extras, then init binds the views and calls doATMList.
 * doATMList posts a "facility_list" form request through HttpProcessor with this activity as
 * listener, and responseResult receives the reply tagged ATMLIST. responseResult strips a known
 * server warning, reads status and status_message, and passes the "data" array to dataParsing,
 * which rebuilds mList and the adapter. A tap on a row reads mList at the tapped position, so the
 * list and the adapter must stay in step.
 */
package com.mobile.app.wifiApp;

import Adapter.ATMListAdapter;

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
 * Implements HttpProcessor.HttpResponser so that the reply to doATMList's request comes back
 * through responseResult.
 */
public class ATMList extends AppCompatActivity implements HttpProcessor.HttpResponser{

    ImageView back_arrow;
    RecyclerView recyclerView;
    /**
     * Rebuilt on every successful response: cleared in dataParsing, then filled in server order.
     * Click positions index into it directly.
     */
    List<FacilityModel> mList = new ArrayList<>();
    /**
     * Tag passed to executeRequest and checked in responseResult; a reply with any other tag is
     * ignored.
     */
    private static final String ATMLIST = "atmlist";
    RecyclerView.LayoutManager mLayoutManager;
    ATMListAdapter adapter;
    RelativeLayout r1,r2,r3,r4,r_more;
    SessionManager sessionManager;
    /**
     * facility_id and facility_title come from the launching intent; main_facility_id and
     * main_facility_title are set only when a type "2" row is tapped and are forwarded to
     * IndividualAtmList.
     */
    private String mall_id,facility_id,facility_title,main_facility_id,main_facility_title;
    /**
     * nodataavailable is shown when the server answers status 400, and refresh is shown when
     * responseResult reports no connectivity; r_try_again repeats the request.
     */
    RelativeLayout nodataavailable,refresh,r_try_again;
    MyAppMedium toolbar_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the transportation layout, so all the view ids that init looks up must exist in
        // activity_mall_transportation.
        setContentView(R.layout.activity_mall_transportation);


        //transition
        overridePendingTransition(R.anim.open_translate,R.anim.close_scale);
        sessionManager = new SessionManager(ATMList.this);

        mall_id = sessionManager.getMallId();

        Intent intent = getIntent();
        Bundle b = intent.getExtras();
        // With no extras, facility_id and facility_title stay null; the toolbar title and the
        // request's facility_id field are then built from null.
        if(b != null)
        {
           facility_id = b.getString("facility_id");
           facility_title = b.getString("facility_name");
        }
        // Runs after the extras are read because init sets the toolbar title from facility_title
        // and doATMList sends facility_id.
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

        doATMList();

        mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Only rows whose type is exactly "2" react to a tap; any other type, including
                // null, is ignored (null would throw here). For example, tapping row 0 with type
                // "2", facility_id "7" and name "Bank" starts IndividualAtmList with
                // main_facility_id "7", main_facility_title "Bank" and this screen's facility_id.
                if (mList.get(position).getType().equals("2"))
                {
                    main_facility_id = mList.get(position).getFacility_id();
                    main_facility_title = mList.get(position).getFacility_name();

                    Bundle b = new Bundle();
                    b.putString("main_facility_id",main_facility_id);
                    b.putString("facility_id",facility_id);
                    b.putString("main_facility_title",main_facility_title);

                    Intent i = new Intent(ATMList.this,IndividualAtmList.class);
                    i.putExtras(b);
                    startActivity(i);
                }

            }
        }));

        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The transition set after onBackPressed reverses the open animation from
                // onCreate.
                onBackPressed();
                overridePendingTransition(R.anim.open_scale,R.anim.close_translate);
            }
        });



        // The bottom bar buttons r_more, r1, r2, r3 and r4 each start a fresh activity without
        // finishing this one.
        r_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(ATMList.this, Navigationmenu.class);
                startActivity(i);
            }
        });

        r2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(ATMList.this, ShopActivity.class);
                startActivity(i);
            }
        });
        r1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(ATMList.this, Homepage.class);
                startActivity(i);
            }
        });
        r3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(ATMList.this, EatActivity.class);
                startActivity(i);
            }
        });
        r4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(ATMList.this, MapsActivity.class);
                startActivity(i);
            }
        });
        //retry loading data
        r_try_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the same request again with the same mall and facility ids; a successful
                // reply clears and refills mList.
                doATMList();
            }
        });
    }

    /**
     * Returns false when no network is active, since getActiveNetworkInfo then gives null.
     */
    public boolean isConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public void doATMList() {

        // With no connection, only a toast is shown: no request is made, and refresh and
        // nodataavailable keep their current visibility.
        if (isConnected()) {
            try {

                // The form sends the endpoint name "facility_list" plus mall_id from the session
                // and facility_id from the intent.
                RequestBody requestBody = new FormBody.Builder()
                        .add("name", "facility_list")
                        .add("mall_id",mall_id)
                        .add("facility_id",facility_id)
                        .build();


                // Any exception, or a NoClassDefFoundError, thrown while building or sending the
                // request is only printed, so the screen stays as it was.
                HttpProcessor httpProcessor = new HttpProcessor(this, true, "POST", requestBody);
                httpProcessor.executeRequest(ATMLIST);
                httpProcessor.setHttpResponserListener(this);
            } catch (NoClassDefFoundError e) {
                e.printStackTrace();
            } catch (Exception e) {

                e.printStackTrace();
            }
        } else {
            Toast.makeText(ATMList.this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void responseResult(String result, String TAG, boolean networkConnectivity) {

        // networkConnectivity is false when HttpProcessor reports no network; the retry panel is
        // shown and result is not read.
        if (networkConnectivity)
        {
            refresh.setVisibility(View.GONE);
            Log.d("<>REsultz", result);
            Log.d("<>LOG",TAG);

            // strip a PHP warning the server prepends to the JSON
            String newresult = result.replace("<br />\n" +
                    "<b>Warning</b>:  mysqli_num_rows() expects parameter 1 to be mysqli_result, integer given in <b>/home/appuser/public_html/360app/api.php</b> on line <b>629</b><br />\n","");
            Log.i("new",""+newresult);

            String status="";

            // The reply is read as a stream of tokens: the loop stops at the first END_OBJECT it
            // reaches, and every handled key moves one token on to reach its value.
            if(TAG.equals(ATMLIST))
            {
                try {

                    JsonFactory jsonFactory = new JsonFactory();
                    JsonParser jsonParser = jsonFactory.createJsonParser(newresult);


                    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                        String objectName = jsonParser.getCurrentName();

                        if ("status".equalsIgnoreCase(objectName)) {
                            jsonParser.nextToken();
                            status = jsonParser.getText();

                        }
                        else if ("status_message".equalsIgnoreCase(objectName))
                        {
                            jsonParser.nextToken();
                            jsonParser.getText();

                            // The 400 check reads status as it stands when status_message is
                            // reached, so it only works if "status" comes first; if status_message
                            // comes first, status is still "" and the no-data panel is hidden.
                            if(status.equals("400"))
                            {
                                nodataavailable.setVisibility(View.VISIBLE);
                                // Returning here skips any "data" that follows, so mList and the
                                // adapter keep their previous contents.
                                return;
                            }
                            else {
                                nodataavailable.setVisibility(View.GONE);
                            }
                        }
                        else if ("data".equalsIgnoreCase(objectName))
                        {
                            // Moves onto the START_ARRAY token, so dataParsing begins inside the
                            // array.
                            jsonParser.nextToken();
                            dataParsing(jsonParser);
                        }
                    }

                    } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("ERRORRRRRRRRRRxxx", "" + e);
                }
            }
        }
        else{
            // The retry panel stays visible until a later reply arrives with connectivity.
            refresh.setVisibility(View.VISIBLE);
        }
    }

    private void dataParsing(JsonParser jsonParser) {

        // The list is cleared before parsing; if parsing fails partway, mList holds only the items
        // read so far.
        mList.clear();
        try {

            // Each pass of the outer loop starts on an item's START_OBJECT, and the inner loop
            // reads that item's keys up to its END_OBJECT; the outer loop ends at the array's
            // END_ARRAY.
            while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                FacilityModel facilityModel = new FacilityModel();
                while (jsonParser.nextToken() !=  JsonToken.END_OBJECT){

                    // Keys that are not handled are passed over token by token; a handled key is
                    // followed by nextToken so that getText returns its value, not its name.
                    String optionName = jsonParser.getCurrentName();

                    if ("facility_name".equals(optionName))
                    {
                        jsonParser.nextToken();
                        facilityModel.setFacility_name(jsonParser.getText());
                    }

                    else if ("facility_id".equals(optionName))
                    {
                        jsonParser.nextToken();
                        facilityModel.setFacility_id(jsonParser.getText());
                    }

                    else if ("facility_image".equals(optionName))
                    {
                        jsonParser.nextToken();
                        facilityModel.setFacility_image(jsonParser.getText());
                    }

                    else if ("type".equals(optionName))
                    {
                        jsonParser.nextToken();
                        facilityModel.setType(jsonParser.getText());
                    }
                    else if ("latitude".equals(optionName))
                    {
                        jsonParser.nextToken();
                        facilityModel.setLatitude(jsonParser.getText());
                    }
                    else if ("longitude".equals(optionName))
                    {
                        jsonParser.nextToken();
                        facilityModel.setLongitude(jsonParser.getText());
                    }
                    else if ("phone_numer".equals(optionName))
                    {
                        // The server key is "phone_numer" as written; a key spelled "phone_number"
                        // would not match and the phone number would stay unset.
                        jsonParser.nextToken();
                        facilityModel.setPhone_number(jsonParser.getText());
                    }
                    else if ("location".equals(optionName))
                    {
                        jsonParser.nextToken();
                        facilityModel.setLocation(jsonParser.getText());
                    }
                }
                mList.add(facilityModel);
                // A new adapter over the same mList is set after each item, so the RecyclerView
                // shows the items read so far, in server order.
                adapter = new ATMListAdapter(ATMList.this, mList);
                recyclerView.setAdapter(adapter);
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
