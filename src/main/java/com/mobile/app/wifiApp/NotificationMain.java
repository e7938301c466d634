/*
 * Shows the signed-in user's push notifications in a vertical list and links to other screens of
 * the app. onCreate reads the user id from SessionManager, and init binds the views and calls
 * getNotificationDetails. That method posts a form request through HttpProcessor, using
 * NOTIFICATION_MSG as both the request name and the tag. responseResult receives the reply, walks
 * the JSON with Jackson's streaming parser and hands the data array to notificationDataParsing,
 * which fills notificationModelList and attaches the adapter. Item clicks index into that same
 * list, so its order must match the adapter rows.
 */
package com.mobile.app.wifiApp;

import Adapter.NotificationAdapter;

import Helper.MyAppMedium;
import Helper.RecyclerTouchListener;

import Model.NotificationModel;

import Utils.HttpProcessor;
import Utils.SessionManager;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
 * Implements HttpResponser so that HttpProcessor can deliver the server reply to responseResult.
 */
public class NotificationMain extends AppCompatActivity implements HttpProcessor.HttpResponser {

    /**
     * Clicks on r1 to r4 and r_more each start another activity; refresh is shown when a reply
     * arrives without network connectivity.
     */
    RelativeLayout r1, r2, r3, r4, r_more, refresh, r_try_again;
    /**
     * Holds every parsed notification in arrival order. Nothing in this class removes items, and
     * the item-click handler reads ids from it by adapter position.
     */
    List<NotificationModel> notificationModelList = new ArrayList<>();
    RecyclerView mRecyclerview;
    RecyclerView.LayoutManager recyclerViewLayoutManager;
    NotificationAdapter notificationAdapter;
    /**
     * Scratch model used by notificationDataParsing; a new instance is made for each array element
     * before it is added to the list.
     */
    NotificationModel notificationModel;
    MyAppMedium toolbar_title;
    ImageView back_arrow;
    TextView tv_nodata;

    /**
     * Sent as the form field name and also used as the request tag that responseResult matches on.
     */
    private static final String NOTIFICATION_MSG = "push_notification_list";
    SessionManager sessionManager;

    /**
     * Read once in onCreate and sent with the notification request.
     */
    private String user_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_main);

        // Entry animation for this screen; the back arrow plays the matching exit pair.
        overridePendingTransition(R.anim.open_translate, R.anim.close_scale);

        sessionManager = new SessionManager(NotificationMain.this);
        user_id = sessionManager.getUserId();

        init();
    }

    private void init() {

        r1 = (RelativeLayout) findViewById(R.id.r1);
        r2 = (RelativeLayout) findViewById(R.id.r2);
        r3 = (RelativeLayout) findViewById(R.id.r3);
        r4 = (RelativeLayout) findViewById(R.id.r4);
        r_more = (RelativeLayout) findViewById(R.id.r_more);

        tv_nodata = (TextView) findViewById(R.id.tv_nodata);

        refresh = (RelativeLayout) findViewById(R.id.refresh);
        r_try_again = (RelativeLayout) findViewById(R.id.r_try_again);


        mRecyclerview = (RecyclerView) findViewById(R.id.notific_recycler);
        recyclerViewLayoutManager = new LinearLayoutManager(NotificationMain.this);
        mRecyclerview.setLayoutManager(recyclerViewLayoutManager);

        toolbar_title = (MyAppMedium) findViewById(R.id.toolbar_title);
        toolbar_title.setText("Notifications");
        toolbar_title.setTextColor(getResources().getColor(R.color.toolbar_text));

        back_arrow = (ImageView) findViewById(R.id.back_arrow);

        // The request is started before the click listeners below are attached; the reply handling
        // touches only views already bound above.
        getNotificationDetails();

        /* To perform a operation back button */
        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                // Called after onBackPressed so that this exit animation replaces the default one
                // as the activity finishes.
                overridePendingTransition(R.anim.open_scale, R.anim.close_translate);

            }
        });
        /*     To open the navigation menu   */
        r_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(NotificationMain.this, Navigationmenu.class);
                startActivity(i);

            }
        });

        r2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(NotificationMain.this, ShopActivity.class);
                startActivity(i);

            }
        });

        r1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(NotificationMain.this, Homepage.class);
                startActivity(i);

            }
        });

        r3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(NotificationMain.this, EatActivity.class);
                startActivity(i);

            }
        });

        r4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(NotificationMain.this, MapsActivity.class);
                startActivity(i);

            }
        });

   /*     To open the full notification on item click*/
        mRecyclerview.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(),
                new RecyclerTouchListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Intent intent = new Intent(NotificationMain.this, NotificationDetailsFull.class);
                        // position comes from the touch helper and indexes notificationModelList,
                        // which the adapter was built from, so the id sent matches the tapped row.
                        intent.putExtra("id", notificationModelList.get(position).getId());
                        startActivity(intent);
                    }

                })

        );
    }

    /**
     * Returns false both when there is no active network (null info) and when one exists but is
     * not connected.
     */
    public boolean isConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(NotificationMain.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    private void getNotificationDetails() {

        // When offline, only a toast is shown and the refresh panel is left as it is, so the list
        // stays empty.
        if (isConnected()) {

            try {

                // The body carries two fields: name, which selects the server action, and user_id
                // from the session.
                final RequestBody requestBody = new FormBody.Builder().add("name", NOTIFICATION_MSG).add("user_id", user_id).build();

                HttpProcessor httpProcessor = new HttpProcessor(NotificationMain.this, true, "POST", requestBody);
                httpProcessor.executeRequest(NOTIFICATION_MSG);
                // The listener is set after executeRequest is called; the reply is handled in
                // responseResult.
                httpProcessor.setHttpResponserListener(this);

            } catch (NoClassDefFoundError e) {
                // Errors from building or sending the request are only printed, and the list stays
                // empty.
                e.printStackTrace();
            } catch (
                    Exception e) {
                e.printStackTrace();
            }

        } else {
            Toast.makeText(NotificationMain.this, "Check Internet Connection", Toast.LENGTH_SHORT).show();

        }

    }


    /**
     * Callback from HttpProcessor. Without connectivity it only shows the refresh panel; otherwise
     * it hides that panel and, for the notification tag, scans the top-level JSON object one token
     * at a time.
     */
    @Override
    public void responseResult(String result, String TAG, boolean networkConnectivity) {


        if (networkConnectivity) {

            refresh.setVisibility(View.GONE);

            Log.d("<>REsultz", result);
            Log.d("<>LOG", TAG);

            String status = "";

            if (TAG.equals(NOTIFICATION_MSG)) {

                try {
                    String objectName = "";
                    JsonFactory jsonFactory = new JsonFactory();
                    JsonParser jsonParser = jsonFactory.createJsonParser(result);


                    // Each pass reads one token. For a reply starting {"status":"400", the first
                    // pass sees START_OBJECT with no name, the second stores "400", and the loop
                    // condition then ends the scan so the no-data text is shown. A 200 reply keeps
                    // looping until END_OBJECT returns early, or until a field other than status,
                    // status_message or data is met.
                    do {
                        // Only the outer closing brace can match here, because
                        // notificationDataParsing consumes the objects inside data.
                        if (jsonParser.nextToken() == JsonToken.END_OBJECT) {
                            return;
                        }

                        objectName = jsonParser.getCurrentName();
                        // status must come before data and any other field for its value to steer
                        // the branches below and the loop condition.
                        if ("status".equalsIgnoreCase(objectName)) {
                            jsonParser.nextToken();

                            status = jsonParser.getText();


                        } else if ("status_message".equalsIgnoreCase(objectName)) {
                            // The message value is stepped over so that the next pass starts on
                            // the following field.
                            jsonParser.nextToken();

                            jsonParser.getText();

                        } else if ("data".equalsIgnoreCase(objectName)) {
                            // Moves onto the array's opening token; notificationDataParsing
                            // expects to start there and stops after consuming the matching
                            // END_ARRAY.
                            jsonParser.nextToken();
                            notificationDataParsing(jsonParser);

                        } else if (status.equals("200")) {


                            // Reached only for a token whose name is none of the three keys while
                            // status is "200"; it hides the no-data text and stops parsing.
                            tv_nodata.setVisibility(View.INVISIBLE);
                            return;

                        }
                    }

                    while (!status.equals("400"));

                    // No notifications for this user
                    overridePendingTransition(R.anim.open_translate, R.anim.close_scale);

                    // Reached only after status has been read as "400".
                    tv_nodata.setVisibility(View.VISIBLE);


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
     * Reads an array of objects and keeps only the id and message fields of each. Other scalar
     * fields are passed over because neither their name token nor their value token matches. An
     * empty array ends the outer loop at once, so no adapter is set. On an error, the stack trace
     * is printed and the items parsed so far stay in the list.
     */
    private void notificationDataParsing(JsonParser jsonParser) {

        try {
            String optionName = "";

            while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                notificationModel = new NotificationModel();

                while (jsonParser.nextToken() != JsonToken.END_OBJECT) {

                    optionName = jsonParser.getCurrentName();
                    if ("id".equals(optionName)) {
                        jsonParser.nextToken();
                        notificationModel.setId(jsonParser.getText());

                    } else if ("message".equals(optionName)) {
                        jsonParser.nextToken();
                        notificationModel.setNotification(jsonParser.getText());
                    }
                }

                notificationModelList.add(notificationModel);
                // A new adapter is built and attached after every element, so the list on screen
                // always shows all items parsed so far.
                notificationAdapter = new NotificationAdapter(notificationModelList, NotificationMain.this);
                mRecyclerview.setAdapter(notificationAdapter);

            }


        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

}
