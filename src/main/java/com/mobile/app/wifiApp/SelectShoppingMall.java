/*
 * Lets the user pick a shopping mall from a server-supplied list and then opens Homepage for it.
 * onCreate reads the country and user ids from SessionManager, then init sends a profile request
 * and a mall-list request through HttpProcessor. Both answers come back to responseResult, which
 * tells them apart by their tag. The mall answer is streamed with Jackson into dataParsing, which
 * fills malllist and the spinner with a placeholder at index 0. Picking a mall writes its id,
 * name, coordinates and radius into the session, and Next starts the geofence service and opens
 * Homepage. isretry and isloading record which request last failed, so the retry panel re-sends
 * only that one.
 */
package com.mobile.app.wifiApp;

import Helper.MyAppBold;

import Model.ShoppingmallModel;

import Utils.GPSTracker;
import Utils.HttpProcessor;
import Utils.SessionManager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;
import com.mobile.app.wifiApp.service.YourService;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * Every request this activity starts names it as listener, so all responses arrive in
 * responseResult.
 */
public class SelectShoppingMall extends AppCompatActivity implements HttpProcessor.HttpResponser{

    private static final String SHOPPING_MALL = "shopingmall";
    private static final String TAG = SelectShoppingMall.class.getSimpleName();
    private static final String ABOUT = "about";
    private static final String PROFILE_INFORM = "profileinformation";
    LocationManager locationManager;
    GPSTracker gps;
    SessionManager sessionManager;
    private String user_id;
    String device_token;
    String device_id;
    String actions;
    private static final String NOTIFICATION_MSG = "NOTIFICATION MSG";
    private static final String TAGs = SelectShoppingMall.class.getSimpleName();
    public static boolean msg_recived = true;

    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 1000;
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 1; // 1 minute
    LocationListener locationListener;
    RelativeLayout refresh,re_full, r_try_again;
    /**
     * Spinner index last picked; 0 is the "Select Mall" placeholder, and Next refuses to go on
     * while it is 0.
     */
    private int position;
    /**
     * Rebuilt by dataParsing with a placeholder first, so its indices line up with the spinner
     * entries.
     */
    private List<ShoppingmallModel> malllist;
    String rad;
    float zoomLevel = 25;
    private Location lastLocation;
    private GoogleApiClient googleApiClient;
    private Marker locationMarker;
    private double lat_mall,long_mall;
    private TextView textLat, textLong;
    private MapFragment mapFragment;
    private GoogleMap map;
    Spinner select_mall;
    private String mall_latitude, mall_id,mall_title,mall_longitude,country_id;
    private String mallPrefix;
    private int slctdPrfx=0;
    private boolean isvalid = true;
    /**
     * Starts true and becomes false only when a profile response reports no connectivity; the
     * retry button re-sends the profile request while it is false.
     */
    private boolean isloading = true;
    private boolean isGPSEnabled = false;
    boolean isNetworkEnabled = false;
    MyAppBold selectmall,next;
    /**
     * "1" after the mall response reported no connectivity, "0" after it succeeded; compared as a
     * string with equals.
     */
    private String isretry = "0";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_shopping_mall);
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        sessionManager = new SessionManager(SelectShoppingMall.this);
        country_id = sessionManager.getCountryId();
        user_id = sessionManager.getUserId();
        device_token = getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE).getString("regId", null);
        Log.e(TAG, "Firebase reg id: " + device_token);
        device_id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.e(TAG, "Firebase device id: " + device_id);
        init();
    }
    /**
     * True only when there is an active network and it reports connected; a null active network,
     * as in airplane mode, gives false.
     */
    public boolean isConnected() {
        boolean connected = true;
        ConnectivityManager
                connectivityManager = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connectivityManager
                .getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnected()) {
            connected = true;
        } else {
            connected = false;
        }

        return connected;

    }
    /**
     * Binds the views, sends the profile request and then the mall-list request, and wires the
     * listeners.
     */
    private void init() {
        select_mall=(Spinner)findViewById(R.id.spinner_selectmalll);
        next = (MyAppBold)findViewById(R.id.next);
        refresh = (RelativeLayout) findViewById(R.id.refresh);
        r_try_again = (RelativeLayout) findViewById(R.id.r_try_again);
        re_full = (RelativeLayout) findViewById(R.id.re_full);
        selectmall = (MyAppBold) findViewById(R.id.selectmall);
        doMyprofile();
        // Because isloading starts true, the mall list is requested on every creation unless a
        // failed profile response has already cleared it.
        if(isloading){
            doSelectShoppingMall();
        }
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 0 is the placeholder entry, so no mall has been chosen yet.
                if (position == 0)
                {
                    Toasty.normal(getApplicationContext(),"Please select the mall",Toast.LENGTH_SHORT).show();
                }else {
                    // The service is started after onItemSelected has stored the mall in the
                    // session, so it finds the chosen mall's coordinates and radius there.
                    doGeofenceNotify();
                    Intent intent = new Intent(SelectShoppingMall.this, Homepage.class);
                    Bundle bundle = new Bundle();
                    intent.putExtra("mall_id", mall_id);
                    intent.putExtra("mall_name", mall_title);
                    // The bundle is empty, so only mall_id and mall_name reach Homepage as extras.
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        select_mall.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                position = i;
                // Choosing the placeholder leaves the previous mall's values in the session, but
                // position 0 still blocks Next.
                if (i>0){
                    // The spinner index is used directly on malllist, which matches only while
                    // every mall object carries mall_name. For example, names ["Select
                    // Mall","A","B"] against [placeholder, A, B] make index 2 pick B.
                    mall_id = (malllist.get(i).getMall_id());
                    mall_latitude = (malllist.get(i).getLatitude());
                    mall_longitude = (malllist.get(i).getLongitude());
                    mall_title = (malllist.get(i).getMall_name());
                    sessionManager.setMallId(mall_id);
                    sessionManager.setMallName(mall_title);
                    sessionManager.setMallLat(mall_latitude);
                    sessionManager.setMallLon(mall_longitude);
                    // The radius is stored as the raw string from the response.
                    sessionManager.setMallRadius(malllist.get(i).getRadius());
                    Log.i("<<selected_mall_id",mall_id+"");
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        r_try_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set in responseResult: isretry "1" means the mall request failed, and isloading
                // false means the profile request failed. Each failed request is retried.
                if (isretry.equals("1")){
                    doSelectShoppingMall();
                }
                if (!isloading){
                    doMyprofile();
                }
            }
        });
        selectmall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selectmall view opens Placesofinterest instead of acting on the spinner.
                Intent intent = new Intent(SelectShoppingMall.this,Placesofinterest.class);
                startActivity(intent);
            }
        });
    }
    /**
     * Starts YourService, which registers the geofence around the mall now in the session.
     */
    private void doGeofenceNotify() {
        startService(new Intent(SelectShoppingMall.this, YourService.class));
    }

    /**
     * Posts name=shopping_mall with the country id under the SHOPPING_MALL tag; the list is filled
     * later by responseResult and dataParsing.
     */
    public void doSelectShoppingMall() {

        if (TextUtils.isEmpty(country_id)){
            // A null or empty country id falls back to "1".
            country_id="1";
        }

        // Without a network, the dialog below is shown instead of sending the request.
        isvalid = isConnected();
        if (isvalid) {

            if (isConnected()) {

                try {

                    RequestBody body = new FormBody.Builder()
                            .add("name", "shopping_mall")
                            .add("country_id", country_id)
                            .build();
                    HttpProcessor service = new HttpProcessor(SelectShoppingMall.this,
                            true, "POST", body);
                    service.executeRequest(SHOPPING_MALL);
                    service.setHttpResponserListener(SelectShoppingMall.this);
                } catch (NoClassDefFoundError e) {
                    e.printStackTrace();
                } catch (Exception e) {

                    e.printStackTrace();
                }

            }
        }else {
            final AlertDialog alertDialog = new AlertDialog.Builder(SelectShoppingMall.this).create();
            // Setting Dialog Message
            alertDialog.setMessage("Check your internet connection");
            // Setting OK Button
            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                // OK sends the request again, which shows this dialog again while still offline,
                // so it keeps asking until the network is back.
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.dismiss();
                    doSelectShoppingMall();
                }
            });
            alertDialog.show();

        }

    }

/**
 * Posts name=profile_data with the user id under the PROFILE_INFORM tag. When offline, this
 * dialog's OK only dismisses it and does not retry.
 */
private void doMyprofile() {

    if (isConnected()) {

        try {

            RequestBody body = new FormBody.Builder()
                    .add("name", "profile_data")
                    .add("user_id", user_id)
                    .build();

            HttpProcessor service = new HttpProcessor(SelectShoppingMall.this,
                    true, "POST", body);
            service.executeRequest(PROFILE_INFORM);
            service.setHttpResponserListener(SelectShoppingMall.this);
        } catch (NoClassDefFoundError e) {

            e.printStackTrace();
        } catch (Exception e) {

            e.printStackTrace();
        }

    }
    else {

        final AlertDialog alertDialog = new AlertDialog.Builder(SelectShoppingMall.this).create();
        // Setting Dialog Message
        alertDialog.setMessage("Check your internet connection");
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();

            }
        });
        alertDialog.show();

    }
}
    @Override
    public void responseResult(String result, String TAG, boolean networkConnectivity) {
        Log.d("<>REsultz", result);
        Log.d("<>LOG", TAG);
        // Starts empty, so any status check fails until a status field has been read.
        String status = "";

        if (TAG.equals(SHOPPING_MALL)) {

            if (networkConnectivity) {
                isretry = "0";
                // The retry panel stays while the profile request is still failed.
                refresh.setVisibility(isloading ? View.GONE : View.VISIBLE);
                re_full.setVisibility(isloading ? View.VISIBLE : View.GONE);

                try {
                    JsonFactory jsonFactory = new JsonFactory();
                    JsonParser jsonParser = jsonFactory.createJsonParser(result);
                    // Reads the top-level fields in order. status has to come before data in the
                    // JSON, because dataParsing does not look at status.
                    while (jsonParser.nextToken() != JsonToken.END_OBJECT && jsonParser.hasCurrentToken()) {

                        String objectName = jsonParser.getCurrentName();
                        if ("status".equalsIgnoreCase(objectName)) {
                            jsonParser.nextToken();
                            status = jsonParser.getText();
                        } else if ("status_message".equalsIgnoreCase(objectName)) {
                            jsonParser.nextToken();
                            jsonParser.getText();
                            if (status.equals("200")) {

                            }

                        } else if ("data".equalsIgnoreCase(objectName)) {
                            jsonParser.nextToken();
                            dataParsing(jsonParser);
                        }
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                    Log.d("ERRORRRRRRRRRRxxx", e + "");
                }
            }
            else {
                isretry = "1";
                refresh.setVisibility(View.VISIBLE);
                re_full.setVisibility(View.GONE);
            }
        }
        else if (TAG.equals(PROFILE_INFORM)) {

            if (networkConnectivity) {
                isloading = true;
                // The retry panel stays while the mall request is still failed.
                refresh.setVisibility(isretry.equals("1") ? View.VISIBLE : View.GONE);
                re_full.setVisibility(isretry.equals("1") ? View.GONE : View.VISIBLE);

                try {
                    // Expects {"data":{...}}. optString gives "" for a missing field, but
                    // getString throws for a missing total_loyalty_points or profile_image. The
                    // throw skips the remaining setters, while the values already stored stay.
                    JSONObject jo =new JSONObject(result);
                    JSONObject jo1= jo.getJSONObject("data");

                    sessionManager.setMyProfileUsername(jo1.optString("username"));
                    sessionManager.setMy_PROFILE_MOBILE_NO(jo1.optString("mobile_number"));
                    sessionManager.setMy_PROFILE_EMAIL(jo1.optString("user_email"));
                    sessionManager.setMY_PROFILE_Country(jo1.optString("country"));
                    sessionManager.setMyProfileTotalLoyalityPoints(jo1.getString("total_loyalty_points"));
                    String profile_image=jo1.getString("profile_image");
                    sessionManager.setMyProfileUserimage(profile_image);
                    Log.i("pr_img",profile_image+"");

                } catch (Exception e) {

                    e.printStackTrace();
                    Log.d("ERRORRRRRRRRRRxxx", e + "");
                }
            }
            else {
                isloading = false;
                refresh.setVisibility(View.VISIBLE);
                re_full.setVisibility(View.GONE);
            }
        }
        else if (TAG.equals(ABOUT)) {
            try {
                JsonFactory jsonFactory = new JsonFactory();
                JsonParser jsonParser = jsonFactory.createJsonParser(result);
                while (jsonParser.nextToken() != JsonToken.END_OBJECT && jsonParser.hasCurrentToken()) {
                    String objectName = jsonParser.getCurrentName();
                    if ("status".equalsIgnoreCase(objectName)) {
                        jsonParser.nextToken();
                        status = jsonParser.getText();
                    } else if ("status_message".equalsIgnoreCase(objectName)) {
                        jsonParser.nextToken();
                        jsonParser.getText();
                    } else if ("data".equalsIgnoreCase(objectName)) {
                        jsonParser.nextToken();
                        if (status.equals("400")) {
                            return;
                        } else if (status.equals("200")) {
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("ERRORRRRRRRRRRxxx", e + "");
            }
        }

    }

    /**
     * Called with the parser on the START_ARRAY of data and reads one object per mall until
     * END_ARRAY. Each field's value token is read right after its name, and fields not listed are
     * passed over.
     */
    private void dataParsing(JsonParser jsonParser) {
        ShoppingmallModel placeholder = new ShoppingmallModel();
        // Replaces the list on each mall response, so an earlier list is dropped rather than
        // appended to.
        malllist = new ArrayList<ShoppingmallModel>();
        // The placeholder gets mall_id "0" and no name, matching the "Select Mall" label added
        // below.
        placeholder.setMall_id("0");
        malllist.add(0,placeholder);

        List<String> mallName_List = new ArrayList<String>();
        try {
            mallName_List.add("Select Mall");

            while (jsonParser.nextToken() != JsonToken.END_ARRAY && jsonParser.hasCurrentToken()) {

                ShoppingmallModel mall = new ShoppingmallModel();
                while (jsonParser.nextToken() != JsonToken.END_OBJECT && jsonParser.hasCurrentToken()) {
                    String fieldName = jsonParser.getCurrentName();
                    if ("mall_name".equals(fieldName)) {
                        jsonParser.nextToken();
                        mallName_List.add(jsonParser.getText());
                        mall.setMall_name(jsonParser.getText());
                    } else if ("latitude".equals(fieldName)) {
                        jsonParser.nextToken();
                        mall.setLatitude(jsonParser.getText());
                    } else if ("longitude".equals(fieldName)) {
                        jsonParser.nextToken();
                        mall.setLongitude(jsonParser.getText());
                    } else if ("joined_date".equals(fieldName)) {
                        jsonParser.nextToken();
                        mall.setJoined_date(jsonParser.getText());
                    } else if ("mall_help_center".equals(fieldName)) {
                        jsonParser.nextToken();
                        mall.setMall_help_center(jsonParser.getText());

                    } else if ("mall_id".equals(fieldName)) {
                        jsonParser.nextToken();
                        mall.setMall_id(jsonParser.getText());
                    }else if ("radius".equals(fieldName)) {
                        jsonParser.nextToken();
                        // rad is overwritten per mall, so it ends up holding the last mall's
                        // radius.
                        rad=jsonParser.getText();
                        mall.setRadius(jsonParser.getText());
                    }
                }
                malllist.add(mall);
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    R.layout.custom_spinner_layout, mallName_List);
            // Setting a new adapter replaces the spinner's previous entries.
            select_mall.setAdapter(adapter);
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
