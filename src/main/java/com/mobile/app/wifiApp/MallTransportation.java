/*
 * Shows a mall's transport categories in a two-column grid and opens a detail screen when a Taxi
 * or Bus tile is tapped. onCreate reads the mall id from the session, wires the views in init and
 * starts the POST request. HttpProcessor calls back into responseResult with the tag it was given.
 * responseResult streams the JSON with Jackson through parser, transport and service, which build
 * categories, then their transport entries, then each entry's services. The result replaces
 * malltransportList and a new adapter. The click handler reads positions from that same list, so
 * it must match what the adapter shows.
 */
package com.mobile.app.wifiApp;

import Adapter.MallTransportationAdapter;

import Helper.MyAppMedium;
import Helper.RecyclerTouchListener;

import Model.MallTransportationmodel;
import Model.ServiceModel;
import Model.TransportationModel;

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
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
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

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * Implements HttpProcessor.HttpResponser so that the request started in doMalltransportation can
 * report back through responseResult.
 */
public class MallTransportation extends AppCompatActivity implements HttpProcessor.HttpResponser {

    MallTransportationAdapter mAdapter;
    MyAppMedium toolbar_title;
    ImageView back_arrow;
    RelativeLayout r1, r2, r3, r4, r_more;
    Toolbar toolbar;
    RecyclerView recyclerView;
    RelativeLayout nodataavailable;
    /**
     * Holds the categories currently bound to the grid. It starts empty, so taps cannot reach it
     * before data arrives, and each "data" block in a response replaces it.
     */
    private ArrayList<MallTransportationmodel> malltransportList = new ArrayList<>();
    private ArrayList<TransportationModel> transportlist = new ArrayList<>();
    private ArrayList<ServiceModel> servicelist = new ArrayList<>();

    RecyclerView.LayoutManager recyclerViewLayoutManager;

    SessionManager sessionManager;
    /**
     * These three fields are reassigned at the start of every parser, transport and service call,
     * so they only hold the list built by the most recent call.
     */
    private ArrayList<MallTransportationmodel> malltransportarraylist;
    private ArrayList<TransportationModel> transportArrayList;
    private ArrayList<ServiceModel> servicearraylist;
    RelativeLayout refresh, r_try_again;
    /**
     * Passed to executeRequest and compared against the TAG that comes back in responseResult, so
     * the response can be matched to its request.
     */
    private static final String MALL_TRANSPORT = "malltransport";
    private String mall_id;

    Tracker mTracker;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_transportation);
        overridePendingTransition(R.anim.open_translate, R.anim.close_scale);
        sessionManager = new SessionManager(this);
        // Read once per creation, before init, because doMalltransportation sends it as a form
        // field.
        mall_id =sessionManager.getMallId();
        init();

        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        // onResume uses the tracker, and it runs after onCreate, so the field is set by the time
        // it is needed.
        mTracker = application.getDefaultTracker();

    }

    private void init() {

        toolbar_title = (MyAppMedium) findViewById(R.id.toolbar_title);
        toolbar_title.setText("Mall Transportation");
        toolbar_title.setTextColor(getResources().getColor(R.color.toolbar_text));
        back_arrow = (ImageView) findViewById(R.id.back_arrow);
        r1 = (RelativeLayout) findViewById(R.id.r1);
        r2 = (RelativeLayout) findViewById(R.id.r2);
        r3 = (RelativeLayout) findViewById(R.id.r3);
        r4 = (RelativeLayout) findViewById(R.id.r4);
        r_more = (RelativeLayout) findViewById(R.id.r_more);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        nodataavailable = (RelativeLayout) findViewById(R.id.nodataavailable);
        refresh = (RelativeLayout) findViewById(R.id.refresh);
        r_try_again = (RelativeLayout) findViewById(R.id.r_try_again);

        // Two columns, so position 0 and 1 share the first row, 2 and 3 the second, and so on.
        recyclerViewLayoutManager = new GridLayoutManager(MallTransportation.this, 2);
        recyclerView.setLayoutManager(recyclerViewLayoutManager);
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The category name is compared exactly and case-sensitively: "taxi" or "Train"
                // tiles fall through both branches and do nothing.
                if (malltransportList.get(position).getTransport_cat_name().equals("Taxi")) {
                    Bundle b = new Bundle();
                    Intent i = new Intent(getApplicationContext(), Taxi.class);
                    // The whole list and the tapped index, as a string, are handed to the next
                    // screen, which picks its own entry. A tap on the third tile sends "2".
                    b.putSerializable("transportation_detailes", malltransportList);
                    b.putString("position", String.valueOf(position));
                    i.putExtras(b);
                    startActivity(i);
                }
                else if(malltransportList.get(position).getTransport_cat_name().equals("Bus")){
                    Bundle b = new Bundle();
                    Intent i = new Intent(getApplicationContext(), Bus.class);
                    b.putSerializable("transportation_detailes", malltransportList);
                    b.putString("position", String.valueOf(position));
                    i.putExtras(b);
                    startActivity(i);

                }

            }

        }));
        // The first request is issued as part of init, after the listeners above exist but before
        // the navigation buttons are wired.
        doMalltransportation();
        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                // Runs after onBackPressed so the closing animation replaces the default
                // transition.
                overridePendingTransition(R.anim.open_scale, R.anim.close_translate);
            }
        });
        r_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MallTransportation.this, Navigationmenu.class);
                startActivity(i);
            }
        });
        r2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MallTransportation.this, ShopActivity.class);
                startActivity(i);
            }
        });
        r1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MallTransportation.this, Homepage.class);
                startActivity(i);
            }
        });
        r3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MallTransportation.this, EatActivity.class);
                startActivity(i);
            }
        });
        r4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MallTransportation.this, HomeMapsActivity.class);
                startActivity(i);
            }
        });

        r_try_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the same request again with the same mall_id. The grid only changes when a
                // new response with a "data" field arrives.
                doMalltransportation();
            }
        });
    }

    //check internet connection
    public boolean isConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // True only when an active network exists and reports itself connected. No active network
        // gives null, which counts as offline.
        return (networkInfo != null && networkInfo.isConnected());
    }

    public void doMalltransportation() {
        // When offline, no request is made and only a short toast is shown. The refresh view is
        // not touched here.
        if (isConnected()) {
            try {
                // The form carries the endpoint selector "mall_transport" plus the session's mall
                // id.
                RequestBody requestBody = new FormBody.Builder()
                        .add("name", "mall_transport")
                        .add("mall_id", mall_id)
                        .build();
                HttpProcessor httpProcessor = new HttpProcessor(this, true, "POST", requestBody);
                httpProcessor.executeRequest(MALL_TRANSPORT);
                // The listener is registered after executeRequest has been called on the same
                // processor.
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
        // Only when the processor reports connectivity is the refresh view hidden and the body
        // parsed. Otherwise the refresh view is shown and the current grid is left as it is.
        if (networkConnectivity) {
            refresh.setVisibility(View.GONE);
            Log.d("<>REsultz", result);
            Log.d("<>LOG", TAG);
            JsonParser jsonParser = null;
            String status = "";
            // Responses with any other tag are ignored apart from hiding the refresh view.
            if (TAG.equals(MALL_TRANSPORT)) {
                try {
                    JsonFactory jsonFactory = new JsonFactory();
                    jsonParser = jsonFactory.createJsonParser(result);
                    // Top-level loop over the response object. Nested arrays and objects are
                    // consumed inside parser, so the first END_OBJECT seen here closes the outer
                    // object.
                    while (jsonParser.nextToken() != JsonToken.END_OBJECT && jsonParser.hasCurrentToken()) {
                        String objectName = jsonParser.getCurrentName();
                        if ("status".equalsIgnoreCase(objectName)) {
                            jsonParser.nextToken();
                            // Kept only to be checked when status_message is reached, so status
                            // has to come before status_message in the JSON.
                            status = jsonParser.getText();

                        } else if ("status_message".equalsIgnoreCase(objectName)) {
                            jsonParser.nextToken();
                            jsonParser.getText();
                            // With {"status":"400","status_message":"..","data":[..]}, the no-data
                            // view is shown and the method returns before "data" is read, so the
                            // old grid stays. If status_message came first, status would still be
                            // "" and the view would be hidden.
                            if (status.equals("400")) {
                                nodataavailable.setVisibility(View.VISIBLE);
                                return;

                            } else {
                                nodataavailable.setVisibility(View.GONE);
                            }

                        } else if ("data".equalsIgnoreCase(objectName)) {
                            jsonParser.nextToken();
                            // parser expects the current token to be START_ARRAY, so nextToken
                            // steps from the field name onto the array.
                            malltransportList = parser(jsonParser);
                            // A fresh adapter is built on the new list rather than notifying the
                            // old one. The old adapter keeps pointing at the previous list object.
                            mAdapter = new MallTransportationAdapter(MallTransportation.this, malltransportList);
                            recyclerView.setAdapter(mAdapter);

                        }
                    }

                } catch (Exception e) {
                    // Any parse failure is only logged. Views already changed by earlier fields
                    // stay changed.
                    e.printStackTrace();
                    Log.d("ERRORRRRRRRRRRxxx", "" + e);
                }
            }
        } else {
            refresh.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads an array of category objects, starting with the parser on START_ARRAY and stopping at
     * its END_ARRAY. Each object becomes one MallTransportationmodel. Field names that are not
     * listed are passed over.
     */
    private ArrayList<MallTransportationmodel> parser(JsonParser jsonParser) {
        malltransportarraylist = new ArrayList<>();
        try {

            // Each pass moves onto the START_OBJECT of the next element. The END_ARRAY of the data
            // array ends the loop.
            while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                MallTransportationmodel mallTransportationModel = new MallTransportationmodel();
                // Scalar fields are read by stepping from the FIELD_NAME to its value and taking
                // its text, so numbers and booleans arrive as strings.
                while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                    String fieldName = jsonParser.getCurrentName();
                    if ("transport_cat_name".equals(fieldName)) {
                        jsonParser.nextToken();
                        mallTransportationModel.setTransport_cat_name(jsonParser.getText());

                    } else if ("transport_cat_desc".equals(fieldName)) {
                        jsonParser.nextToken();
                        mallTransportationModel.setTransport_cat_desc(jsonParser.getText());

                    } else if ("transport_cat_lat".equals(fieldName)) {
                        jsonParser.nextToken();
                        mallTransportationModel.setTransport_cat_lat(jsonParser.getText());

                    } else if ("transport_cat_long".equals(fieldName)) {
                        jsonParser.nextToken();
                        mallTransportationModel.setTransport_cat_long(jsonParser.getText());

                    } else if ("transport_create_date".equals(fieldName)) {
                        jsonParser.nextToken();
                        mallTransportationModel.setTransport_create_date(jsonParser.getText());

                    } else if ("tp_img_path".equals(fieldName)) {
                        jsonParser.nextToken();
                        mallTransportationModel.setTp_img_path(jsonParser.getText());


                    } else if ("transport_group".equals(fieldName)) {
                        jsonParser.nextToken();
                        // transport consumes the whole nested transport_group array, up to and
                        // including its END_ARRAY, before this loop continues with the next field.
                        transportlist = transport(jsonParser);
                        mallTransportationModel.setTransportationModelArrayList(transportlist);


                    }

                }

                // The model is added once its END_OBJECT is reached, even if none of the known
                // fields were present.
                malltransportarraylist.add(mallTransportationModel);
            }

        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();

        }
        return malltransportarraylist;
    }

    /**
     * Same array-of-objects walk as parser, one level down. It turns each transport_group element
     * into a TransportationModel and attaches its service_list when that is an array.
     */
    private ArrayList<TransportationModel> transport(JsonParser jsonParser) {
        transportArrayList = new ArrayList<>();
        try {
            while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                TransportationModel transportationModel = new TransportationModel();

                while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                    String fieldName = jsonParser.getCurrentName();
                    if ("transport_id".equals(fieldName)) {
                        jsonParser.nextToken();
                        transportationModel.setTransport_id(jsonParser.getText());

                    } else if ("transport_name".equals(fieldName)) {
                        jsonParser.nextToken();
                        transportationModel.setTransport_name(jsonParser.getText());

                    } else if ("transport_phone".equals(fieldName)) {
                        jsonParser.nextToken();
                        transportationModel.setTransport_phone(jsonParser.getText());

                    } else if ("transport_schedule".equals(fieldName)) {
                        jsonParser.nextToken();
                        transportationModel.setTransport_schedule(jsonParser.getText());

                    } else if ("transport_joined_date".equals(fieldName)) {
                        jsonParser.nextToken();
                        transportationModel.setTransport_joined_date(jsonParser.getText());

                    } else if ("transport_status".equals(fieldName)) {
                        jsonParser.nextToken();
                        transportationModel.setTransport_status(jsonParser.getText());

                    } else if ("transport_taxi_img".equals(fieldName)) {
                        jsonParser.nextToken();
                        transportationModel.setTransport_taxi_img(jsonParser.getText());


                    } else if ("service_list".equals(fieldName)) {
                        jsonParser.nextToken();
                        // An empty string value such as "service_list":"" gives empty text,
                        // skipChildren leaves a scalar as it is, and the model gets no service
                        // list. An array gives the text "[", so service parses it.
                        if (TextUtils.isEmpty(jsonParser.getText())) {
                            jsonParser.skipChildren();
                        } else {
                            servicelist = service(jsonParser);
                            transportationModel.setServiceModelArrayList(servicelist);
                        }

                    }

                }
                // Entries are kept even when they have no services, and then their service list is
                // never set.
                transportArrayList.add(transportationModel);
            }

        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();

        }
        return transportArrayList;
    }
    /**
     * Innermost level: each service object maps to a ServiceModel with string fields. Failures end
     * the walk early and return what was read.
     */
    private ArrayList<ServiceModel> service(JsonParser jsonParser) {
        servicearraylist = new ArrayList<>();
        try {
            while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                ServiceModel serviceModel = new ServiceModel();
                while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                    String fieldName = jsonParser.getCurrentName();
                    if ("service_id".equals(fieldName)) {
                        jsonParser.nextToken();
                        serviceModel.setService_id(jsonParser.getText());

                    } else if ("transport_from".equals(fieldName)) {
                        jsonParser.nextToken();
                        serviceModel.setTransport_from(jsonParser.getText());

                    } else if ("transport_to".equals(fieldName)) {
                        jsonParser.nextToken();
                        serviceModel.setTransport_to(jsonParser.getText());

                    } else if ("start_time".equals(fieldName)) {
                        jsonParser.nextToken();
                        serviceModel.setStart_time(jsonParser.getText());

                    } else if ("end_time".equals(fieldName)) {
                        jsonParser.nextToken();
                        serviceModel.setEnd_time(jsonParser.getText());

                    } else if ("transport_duration".equals(fieldName)) {
                        jsonParser.nextToken();
                        serviceModel.setTransport_duration(jsonParser.getText());

                    } else if ("transport_description".equals(fieldName)) {
                        jsonParser.nextToken();
                        serviceModel.setTransport_description(jsonParser.getText());

                    } else if ("transport_amount".equals(fieldName)) {
                        jsonParser.nextToken();
                        serviceModel.setTransport_amount(jsonParser.getText());

                    }


                }
                servicearraylist.add(serviceModel);
            }

        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();

        }
        return servicearraylist;
    }
    @Override
    public void onResume() {
        super.onResume();
        mTracker.setScreenName("MallTransportation");
        // A screen-view hit is sent on every resume, so returning from Taxi or Bus is counted
        // again.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onBackPressed() {
        // Adds nothing to the default behaviour. The back arrow calls it and then sets the exit
        // animation itself.
        super.onBackPressed();
    }
}
