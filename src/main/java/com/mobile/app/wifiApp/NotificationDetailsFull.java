/*
 * Shows one push notification's id, message and time, fetched from the server by the id passed in
 * the starting intent. onCreate reads the user id and the "id" extra, then init binds the views,
 * calls getNotificationDetails and wires the navigation layouts. The request goes out under tag
 * NOTIFICATION_DETAILS. responseResult shows or hides the refresh layout by network state and
 * streams the reply with Jackson, handing the data array to notificationDataParsing, which writes
 * fields straight into the three text views.
 */
package com.mobile.app.wifiApp;

import Adapter.NotificationAdapter;

import Helper.MyApp;
import Helper.MyAppBold;
import Helper.MyAppMedium;

import Model.NotificationModel;

import Utils.HttpProcessor;
import Utils.SessionManager;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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

public class NotificationDetailsFull extends AppCompatActivity implements HttpProcessor.HttpResponser {
    private static final String NOTIFICATION_DETAILS = "push_notification_details";
    private String user_id;
    /**
     * Taken from the "id" extra of the starting intent and sent as the notification_id form field;
     * getStringExtra gives null when the extra is absent.
     */
    private String notification_id;
    SessionManager sessionManager;
    ImageView back_arrow;
    RelativeLayout r_more,r1,r2,r3,r4,refresh,r_try_again;
    RecyclerView mRecyclerview;
    RecyclerView.LayoutManager detailsrecyclerViewLayoutManager;
    MyAppMedium toolbar_title;
    MyApp txt_date;
    MyAppBold txt_id,txt_main;
    List<NotificationModel> notificationModelList = new ArrayList<>();
    NotificationAdapter notificationAdapter;
    NotificationModel notificationModel;
    private TextView tv_main;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_details_full);

        sessionManager = new SessionManager(NotificationDetailsFull.this);
        user_id = sessionManager.getUserId();

        Intent i = getIntent();
        if (i != null) {
            notification_id = i.getStringExtra("id");

        }

        init();



    }

    private void init() {
        r1 = (RelativeLayout) findViewById(R.id.r1);
        r2 = (RelativeLayout) findViewById(R.id.r2);
        r3 = (RelativeLayout) findViewById(R.id.r3);
        r4 = (RelativeLayout) findViewById(R.id.r4);
        r_more = (RelativeLayout) findViewById(R.id.r_more);
        refresh = (RelativeLayout) findViewById(R.id.refresh);
        r_try_again = (RelativeLayout) findViewById(R.id.r_try_again);
        txt_id = (MyAppBold)findViewById(R.id.tv_notification_id);
        txt_main = (MyAppBold)findViewById(R.id.tv_notific_main);
        txt_date = (MyApp)findViewById(R.id.tv_notific_date);

        toolbar_title = (MyAppMedium) findViewById(R.id.toolbar_title);
        toolbar_title.setText("Notifications");
        toolbar_title.setTextColor(getResources().getColor(R.color.toolbar_text));

        back_arrow = (ImageView) findViewById(R.id.back_arrow);
        // Sent only after the three text views are found, since the reply writes into them.
        getNotificationDetails();



        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                overridePendingTransition(R.anim.open_scale, R.anim.close_translate);
            }
        });

        // Each navigation layout starts another activity with a plain intent, leaving this screen
        // on the back stack.
        r_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(NotificationDetailsFull.this, Navigationmenu.class);
                startActivity(i);
            }
        });
        r2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(NotificationDetailsFull.this, ShopActivity.class);
                startActivity(i);
            }
        });

        r1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(NotificationDetailsFull.this, Homepage.class);
                startActivity(i);
            }
        });

        r3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(NotificationDetailsFull.this, EatActivity.class);
                startActivity(i);
            }
        });

        r4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(NotificationDetailsFull.this, MapsActivity.class);
                startActivity(i);
            }
        });
    }

    /**
     * True only for an active, connected network; a null NetworkInfo, meaning no network, gives
     * false.
     */
    public boolean isConnected() {
        ConnectivityManager connMgr = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected())

            return true;
        else

            return false;
    }
    /**
     * Posts the fixed name, the user id and the notification id. With no network it shows a toast
     * and sends nothing, and the refresh layout is left unchanged because only responseResult
     * toggles it.
     */
    private void getNotificationDetails() {
        if(isConnected())
        {
            try {

                RequestBody requestBody = new FormBody.Builder()
                        .add("name", NOTIFICATION_DETAILS)
                        .add("user_id", user_id)
                        .add("notification_id",notification_id)
                        .build();

                HttpProcessor httpProcessor = new HttpProcessor(NotificationDetailsFull.this,true,"POST",requestBody);
                httpProcessor.executeRequest(NOTIFICATION_DETAILS);
                httpProcessor.setHttpResponserListener(this);
            }
            catch(NoClassDefFoundError e)
            {
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
            {
            Toast.makeText(NotificationDetailsFull.this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void responseResult(String result, String TAG, boolean networkConnectivity) {
        // With no connectivity the refresh layout is shown and the result is not parsed. A later
        // successful reply hides it again.
        if(networkConnectivity)
        {
            refresh.setVisibility(View.GONE);

            Log.d("<>REsultz", result);
            Log.d("<>LOG",TAG);

            String status;
            String message = "";


            if (TAG.equals(NOTIFICATION_DETAILS)) {
                try {

                    JsonFactory jsonFactory = new JsonFactory();
                    JsonParser jsonParser = jsonFactory.createJsonParser(result);

                    // Ends at the first END_OBJECT or at end of input. After
                    // notificationDataParsing returns, the parser sits on the array's END_ARRAY,
                    // and this loop carries on with any later keys.
                    while (jsonParser.nextToken() != JsonToken.END_OBJECT && jsonParser.hasCurrentToken()) {
                        String objectName = jsonParser.getCurrentName();

                        if ("status".equalsIgnoreCase(objectName)) {
                            jsonParser.nextToken();
                            status = jsonParser.getText();


                        } else if ("status_message".equalsIgnoreCase(objectName)) {

                            jsonParser.nextToken();
                            message = jsonParser.getText();

                        } else if ("data".equalsIgnoreCase(objectName)) {

                            // Steps onto the array start, so notificationDataParsing begins at the
                            // first element.
                            jsonParser.nextToken();
                            notificationDataParsing(jsonParser);
                        }

                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    Log.d("ERRORRRRRRRRRRxxx", ""+e);
                }
            }


        }
        else
            {
            refresh.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Expects the parser on the data array's START_ARRAY. Each element's "id", "message" and
     * "time" go straight into txt_id, txt_main and txt_date, so with several elements the last
     * one's values stay on screen. An empty array leaves the layout text. Exceptions are printed,
     * and views keep whatever was set before the failure.
     */
    private void notificationDataParsing(JsonParser jsonParser) {

        try {
            while(jsonParser.nextToken() != JsonToken.END_ARRAY && jsonParser.hasCurrentToken())
            {
                notificationModel = new NotificationModel();
                // Reads one element object. For a matched key it steps onto the value and reads
                // its text. For other keys the loop's own nextToken moves onto their value and the
                // loop goes on.
                while (jsonParser.nextToken() != JsonToken.END_OBJECT && jsonParser.hasCurrentToken()) {
                    String optionName = jsonParser.getCurrentName();

                    if ("id".equals(optionName)) {
                        jsonParser.nextToken();
                       txt_id.setText(jsonParser.getText());

                    }
                    else if ("message".equals(optionName)) {
                        jsonParser.nextToken();
                        txt_main.setText(jsonParser.getText());
                    }
                    else if ("time".equals(optionName)) {
                        jsonParser.nextToken();
                        txt_date.setText(jsonParser.getText());
                    }
                }
            }
        }
        catch(JsonParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


    }

    /**
     * Adds nothing beyond the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }
}
