/*
 * Runs the phone-number screen that starts either registration or, when launched with a
 * "forgotpassword" extra, a password reset. On creation it takes a location fix from the network
 * provider or the last known GPS fix, reverse-geocodes it to a country name, and posts an
 * "app_country" request. The reply fills in the dialing code, the required digit count and the
 * country id. The Next button checks the number with Patterns.PHONE and libphonenumber, then
 * loginCheck posts a "register" or "forgot" form. responseResult sorts replies by tag; on status
 * "200" it stores the OTP and opens the OTP screen. The shared fields country_name, no_of_digits,
 * isvalid, isexception and isexecuted carry state between these steps.
 */
package com.mobile.app.wifiApp;

import Helper.AppLocationService;
import Helper.MyApp;
import Helper.MyAppBold;

import Utils.HttpProcessor;
import Utils.SessionManager;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.appsee.Appsee;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import io.michaelrocks.libphonenumber.android.NumberParseException;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class PhoneNumber extends AppCompatActivity implements HttpProcessor.HttpResponser,LocationListener {

    /**
     * refresh is the offline panel and re_full the main content; countryDetails and responseResult
     * always show one and hide the other.
     */
    RelativeLayout next, refresh, signin,r_try_again,re_full;
    EditText phone_number;
    BroadcastReceiver receiver;
    /**
     * Shows "+" followed by the server's phone_code; the Next handler reads this text back as the
     * country calling code.
     */
    private MyAppBold txt_country_name;
    private String str_phone_code,device_id,info,location;
    private TextInputLayout text_phonenumber;
    /**
     * Static, so the value is shared by every instance and outlives the activity; getCountryName,
     * countryDetails, loginCheck and dataParsing all write it, and it is sent as "country_name" or
     * "country" in every request.
     */
    static String country_name;
    String str_phonenumber,countryCode,forgotpassword,device_token;
    /**
     * Required phone length as text; it stays "8" until a country reply sets no_of_digit, and
     * loginCheck accepts only a number of exactly this length.
     */
    private String no_of_digits= "8";
    /**
     * isvalid is reset to true on each Next click and cleared by a failed check; isexception marks
     * a libphonenumber setup failure, so that one click skips the libphonenumber verdict.
     */
    private boolean isvalid=true;   private boolean isexception=false;
    SessionManager sessionmanager;
    Context mContext;
    private static final String LOGIN ="phonenumber";
    AppLocationService appLocationService;
    private static final String COUNTRY_DETAILES ="country_detailes";
    private static final String COUNTRY_CODE_DETAILES ="country_code_detailes";
    private MyApp selec;
    private MyAppBold selectmall;
    /**
     * Set once country data has been parsed; it decides whether the try-again button retries
     * loginCheck or the country request.
     */
    private boolean isexecuted;
    double latitude; // latitude
    double longitude; // longitude
    boolean isGPSEnabled = false;
    Location locations;
    protected Boolean mRequestingLocationUpdates;
    protected String mLastUpdateTime;
    /**
     * OTP text taken from the "data" field of a register or forgot reply; it is saved in the
     * session and passed on to OTP.
     */
    String otpcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phonenumber);
        Appsee.start();
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        mContext = getApplicationContext();
        appLocationService = new AppLocationService(PhoneNumber.this);

        // A non-empty "forgotpassword" extra switches the screen into reset mode; without extras
        // the field stays null and the screen registers.
        Bundle b = getIntent().getExtras();
        if(b != null)
        {
            forgotpassword = b.getString("forgotpassword");
        }

        // Must run after forgotpassword is read, because init picks its labels and the sign-in
        // link from it.
        init();
    }

    /**
     * Asks the Geocoder for one address at the coordinates and returns its country name, or null
     * when none is found or the lookup fails. Every path also starts a country request: a found
     * name replaces country_name, an empty result sets "qatar", and an IOException keeps the
     * current name. In the last case countryDetails still falls back to "qatar" if the name is
     * empty.
     */
    public String getCountryName(Context context, double lat, double lng){
        Geocoder geocoder= new Geocoder(context, Locale.getDefault());
        String countryName=null;
        try{
            List<Address> addressList=geocoder.getFromLocation(lat, lng, 1);
            if(addressList!=null&&!addressList.isEmpty()){
                country_name=addressList.get(0).getCountryName();
                countryDetails();
                Log.d("address",addressList.get(0).getCountryName()+String.valueOf(addressList.get(0)));
                countryName= addressList.get(0).getCountryName();
                return countryName;
            }else{
                country_name="qatar";
                countryDetails();
            }
        }catch(IOException ignored){
            countryDetails();
        }
        return null;
    }

    /**
     * Binds the views, sets the mode labels and click handlers, and then sets off the location
     * lookup that leads to the country request.
     */
    private void init() {
        next=(RelativeLayout) findViewById(R.id.next);
        phone_number=(EditText) findViewById(R.id.edt_phonenumber);
        txt_country_name=(MyAppBold)findViewById(R.id.tv_countryname);
        text_phonenumber=(TextInputLayout)findViewById(R.id.phonenumber);
        refresh=(RelativeLayout)findViewById(R.id.refresh);
        signin=(RelativeLayout)findViewById(R.id.goto_signin);
        r_try_again=(RelativeLayout)findViewById(R.id.r_try_again);
        re_full=(RelativeLayout)findViewById(R.id.re_full);
        selec=(MyApp)findViewById(R.id.selec);
        selectmall=(MyAppBold)findViewById(R.id.selectmall);

        // In register mode the REGISTER title and the sign-in link stay visible; in reset mode the
        // sign-in link is hidden.
        if(TextUtils.isEmpty(forgotpassword))
        {
            selec.setVisibility(View.VISIBLE);
            selec.setText("");
            selectmall.setText("REGISTER");
        }
        else
        {
            selec.setVisibility(View.GONE);
            selectmall.setText("FORGOT PASSWORD ?");
            signin.setVisibility(View.GONE);
        }

        sessionmanager = new SessionManager(PhoneNumber.this);


        signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent inte =new Intent(PhoneNumber.this,LoginActivity.class);
                startActivity(inte);
            }
        });

        // Each click first resets isvalid, then may clear it through the checks below; loginCheck
        // always runs afterwards and decides whether to send.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isvalid = true;
                String countryCode = txt_country_name.getText().toString().trim();
                String phoneNumber = phone_number.getText().toString().trim();

                // The libphonenumber check runs only when a dialing code is shown and the number
                // matches Patterns.PHONE. Otherwise isvalid stays true and only loginCheck's empty
                // and length rules apply.
                if (!TextUtils.isEmpty(countryCode)) {
                    // check if valid
                    if (countryCode.length() > 0 && phoneNumber.length() > 0 && isValidPhoneNumber(phoneNumber)) {
                        boolean status = validateUsing_libphonenumber(countryCode, phoneNumber);

                        // After a libphonenumber setup failure the returned status is ignored for
                        // this click and the flag is cleared, so the number is not rejected on
                        // that ground.
                        if (isexception) {
                            isexception = false;
                        } else {
                            // returned not valid
                            if (!status) {
                                isvalid = false;
                            }
                        }
                    }

                }

                loginCheck();
            }
        });



                receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (intent.getAction().equalsIgnoreCase("otp")) {

                        }
                    }
                };

                // Before country data has arrived the country request is retried; after it has
                // arrived, the last submission is repeated with isvalid left as the previous click
                // set it.
                r_try_again.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isexecuted) {
                            loginCheck();
                        } else {
                            countryDetails();
                        }

                    }
                });

                // Network-provider fix first; a non-null fix starts a geocode and country request
                // right away.
                Location nwLocation = appLocationService
                        .getLocation(LocationManager.NETWORK_PROVIDER);

                locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        // getting GPS status
        isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

       // When both a network fix and a GPS last-known fix exist, getCountryName runs twice and the
       // country request is sent twice.
       if (nwLocation!=null)  {
                latitude = nwLocation.getLatitude();
                longitude = nwLocation.getLongitude();

                getCountryName(mContext,latitude,longitude);
            }

        if (isGPSEnabled && locations == null) {

            // With neither location permission granted, no GPS updates are requested, so only the
            // network fix or the fallback below can name the country.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            } else {

                // Registers this activity for GPS updates every minute or every 10 m; onDestroy
                // removes them. onLocationChanged only stores coordinates, so the last known fix
                // below is what names the country.
                locationManager.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER,
                        MIN_TIME_BW_UPDATES,
                        MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                Log.d("GPS Enabled", "GPS Enabled");
                if (locationManager != null) {
                    locations = locationManager
                            .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (locations != null) {
                        latitude = locations.getLatitude();
                        longitude = locations.getLongitude();
                        getCountryName(mContext, latitude, longitude);
                    }
                }
            }


        }
        // With no fix to name the country, the details are asked for the default country.
        if (nwLocation == null && locations == null) {
            countryDetails();
        }
    }

    /**
     * Distance in metres between GPS updates; it is converted to float when passed to
     * requestLocationUpdates.
     */
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;

    /**
     * 1000 * 60 * 1 = 60000 ms, one minute between GPS updates.
     */
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 1;

    /**
     * Set in init; onDestroy dereferences it to remove the updates.
     */
    protected LocationManager locationManager;
    protected static final String REQUESTING_LOCATION_UPDATES_KEY = "requesting-location-updates-key";
    protected static final String LOCATION_KEY = "location-key";
    protected static final String LAST_UPDATED_TIME_STRING_KEY = "last-updated-time-string-key";

    private static final String TAG = "Location Track";

    @Override
    public void onLocationChanged(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    /**
     * True only when there is an active network that reports itself connected; every request
     * method checks it before posting.
     */
    public boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }


    /**
     * Posts name=app_country with the current country name, falling back to "qatar".
     * responseResult handles the reply under COUNTRY_DETAILES and passes its "data" array to
     * dataParsing. Offline, it shows the refresh panel and a toast instead.
     */
    public void countryDetails() {

        if(TextUtils.isEmpty(country_name)) {
            country_name="qatar";
        }

        if(isConnected()) {

            try {
                RequestBody formBody = new FormBody.Builder()
                        .add("name", "app_country")
                        .add("country_name",country_name)
                        .build();

                HttpProcessor httpProcessor=new HttpProcessor(this, true, "POST", formBody);
                httpProcessor.executeRequest(COUNTRY_DETAILES);
                httpProcessor.setHttpResponserListener(this);

            } catch (NoClassDefFoundError e){
                e.printStackTrace();
            } catch (Exception e){
                e.printStackTrace();
            }
        }else {
            refresh.setVisibility(View.VISIBLE);
            re_full.setVisibility(View.GONE);
            Toast.makeText(PhoneNumber.this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Posts name=country_phone_code_list tagged COUNTRY_CODE_DETAILES; responseResult has no
     * branch for that tag, so a reply only switches the refresh and content panels.
     */
    public void getCountryCodeDetails() {


        if(isConnected()) {

            try {
                RequestBody formBody = new FormBody.Builder()
                        .add("name", "country_phone_code_list")
                        .build();

                HttpProcessor httpProcessor=new HttpProcessor(this, true, "POST", formBody);
                httpProcessor.executeRequest(COUNTRY_CODE_DETAILES);
                httpProcessor.setHttpResponserListener(this);

            } catch (NoClassDefFoundError e){
                e.printStackTrace();
            } catch (Exception e){
                e.printStackTrace();
            }
        }else {
            Toast.makeText(PhoneNumber.this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Runs the final checks and sends the request; both modes post under the LOGIN tag, so
     * responseResult reads their replies the same way. An empty field shows an error and clears
     * isvalid. The number must then be exactly no_of_digits long: with the default "8", "55512345"
     * passes, while a 7-digit entry opens the "Invalid!" dialog.
     */
    public void loginCheck()
    {

        str_phonenumber=phone_number.getText().toString();


        //PHONENUMBER VALIDATION CHECK
        if (str_phonenumber.length()==0) {

            phone_number.setError("Please enter Mobile number");
            isvalid=false;
        }

        // A reply or geocode may not have set the country yet; the same "qatar" default as
        // countryDetails keeps the "country" field non-empty.
        if(TextUtils.isEmpty(country_name)) {
            country_name="qatar";
        }

        // The push registration id is read from the "ah_firebase" preferences under "regId"; if it
        // is missing, "1" is sent as device_token.
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        device_token = sharedPreferences.getString("regId", null);

        Log.e(TAG, "Firebase reg id: " + device_token);

        if(TextUtils.isEmpty(device_token))
        {
            device_token= String.valueOf(1);
        }

        // An empty forgotpassword means register mode, which also sends the device id, device_type
        // 2 and the push token; reset mode sends only the number, country and sub_type.
        if(TextUtils.isEmpty(forgotpassword)) {
            if(isvalid) {
                if (isConnected()) {
                    if (str_phonenumber.length() == Integer.parseInt(no_of_digits)) {
                        // ANDROID_ID is read here and sent as device_id.
                        device_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                        Log.v("Device", "ID " + device_id);

                        // The number is saved to the session before the request, so it is kept
                        // even if the request fails.
                        sessionmanager.setPhoneNo(str_phonenumber);
                        try {
                            RequestBody formBody = new FormBody.Builder()
                                    .add("name", "register")
                                    .add("mobile_number", str_phonenumber)
                                    .add("sub_type", "0")
                                    .add("country", country_name)
                                    .add("device_type", "2")
                                    .add("device_id", device_id)
                                    .add("device_token", device_token)

                                    .build();

                            HttpProcessor httpProcessor = new HttpProcessor(this, true, "POST", formBody);
                            httpProcessor.executeRequest(LOGIN);
                            httpProcessor.setHttpResponserListener(this);
                            Log.i(">>>LoginActivity", "Task=doLogin\nname:register\nsub_type:0\nmobile_number:" + str_phonenumber + "\ncountry:" + country_name + "\ndevice_type:2\ndevice_id:" + device_id + "\ndevice_token:" + device_token);

                        } catch (NoClassDefFoundError e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        new LovelyStandardDialog(PhoneNumber.this)
                                .setTopColorRes(R.color.colorPrimary)
                                .setButtonsColorRes(R.color.colorAccent)
                                .setCancelable(false)
                                .setIcon(R.drawable.logo_copy)
                                .setTitle("Invalid!")
                                .setMessage("Please enter valid Mobile number")
                                .setTitleGravity(Gravity.CENTER_HORIZONTAL)
                                .setMessageGravity(Gravity.CENTER_HORIZONTAL)

                                .setPositiveButton("OK", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                })
                                .show();
                    }
                } else {
                    Toast.makeText(PhoneNumber.this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            if (isvalid) {
                if (isConnected()) {
                    // The reset path applies the same exact-length rule as registration.
                    if (str_phonenumber.length() == Integer.parseInt(no_of_digits)) {

                        sessionmanager.setPhoneNo(str_phonenumber);
                        try {
                            RequestBody formBody = new FormBody.Builder()
                                    .add("name", "forgot")

                                    .add("sub_type", "0")
                                    .add("mobile_number", str_phonenumber)
                                    .add("country", country_name)

                                    .build();

                            HttpProcessor httpProcessor=new HttpProcessor(this, true, "POST", formBody);
                            httpProcessor.executeRequest(LOGIN);
                            httpProcessor.setHttpResponserListener(this);

                        } catch (NoClassDefFoundError e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        new LovelyStandardDialog(PhoneNumber.this)
                                .setTopColorRes(R.color.colorPrimary)
                                .setButtonsColorRes(R.color.colorAccent)
                                .setIcon(R.drawable.logo_copy)
                                .setCancelable(false)
                                .setTitle("Invalid!")
                                .setMessage("Please enter valid Mobile number")
                                .setTitleGravity(Gravity.CENTER_HORIZONTAL)
                                .setMessageGravity(Gravity.CENTER_HORIZONTAL)
                                .setPositiveButton("OK", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                })
                                .show();
                    }
                } else {
                    Toast.makeText(PhoneNumber.this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        }

    }


    @Override
    public void responseResult(String result, String TAG, boolean networkConnectivity) {
        String message = "",status = "";
        JsonParser jsonParser;

        if(networkConnectivity){
            refresh.setVisibility(View.GONE);
            re_full.setVisibility(View.VISIBLE);

            // the body may carry the OTP code, so only its size is logged
            Log.d("<>REsultz", "length: " + result.length());
            Log.d("<>LOG", TAG);

            if(TAG.equals(LOGIN)) {
                try {
                    JsonFactory jsonFactory = new JsonFactory();
                    jsonParser = jsonFactory.createJsonParser(result);

                    // Reads flat name/value pairs until the first END_OBJECT; each matched name is
                    // followed by one nextToken to reach its value.
                    while (jsonParser.nextToken() != JsonToken.END_OBJECT && jsonParser.hasCurrentToken()) {
                        String objectName = jsonParser.getCurrentName();
                        if ("status".equalsIgnoreCase(objectName)) {
                            jsonParser.nextToken();
                            status = jsonParser.getText();
                        }else if ("status_message".equalsIgnoreCase(objectName))
                        {
                            jsonParser.nextToken();
                            message = jsonParser.getText();
                        }else if ("data".equalsIgnoreCase(objectName)) {
                            // "data" is read as a single text value, the OTP, and saved to the
                            // session at once, before status is checked.
                            jsonParser.nextToken();
                            otpcode  = jsonParser.getText();
                            sessionmanager.setOtp(otpcode);

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("ERRORRRRRRRRRRxxx", ""+e);
                }

                // "200" calls finish before opening OTP with country_name and otp; reset mode also
                // forwards forgotpassword and shows no toast. "400" and "401" show the server's
                // status_message in a dialog. Any other status does nothing.
                if(status.equals("200")) {

                    if(TextUtils.isEmpty(forgotpassword)) {

                        Bundle b = new Bundle();
                        b.putString("country_name", country_name);
                        b.putString("otp", otpcode);
                        Intent i = new Intent(PhoneNumber.this, OTP.class);
                        Toast.makeText(PhoneNumber.this, message, Toast.LENGTH_SHORT).show();
                        i.putExtras(b);
                        finish();
                        startActivity(i);
                    } else
                    {
                        Bundle b = new Bundle();
                        b.putString("country_name",country_name);
                        b.putString("otp",otpcode);
                        b.putString("forgotpassword",forgotpassword);
                        Intent i =new Intent(PhoneNumber.this, OTP.class);
                        i.putExtras(b);
                        finish();
                        startActivity(i);
                    }
                } else if(status.equals("401")) {
                    new LovelyStandardDialog(PhoneNumber.this)
                            .setTopColorRes(R.color.colorPrimary)
                            .setButtonsColorRes(R.color.colorAccent)
                            .setIcon(R.drawable.logo_copy)
                            .setCancelable(false)
                            .setTitle("Try Again!")
                            .setMessage("" + message)
                            .setTitleGravity(Gravity.CENTER_HORIZONTAL)
                            .setMessageGravity(Gravity.CENTER_HORIZONTAL)
                            .setPositiveButton("OK", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .show();
                } else if(status.equals("400")) {
                    new LovelyStandardDialog(PhoneNumber.this)
                            .setTopColorRes(R.color.colorPrimary)
                            .setButtonsColorRes(R.color.colorAccent)
                            .setIcon(R.drawable.logo_copy)
                            .setCancelable(false)
                            .setTitle("Try Again!")
                            .setMessage("" + message)
                            .setTitleGravity(Gravity.CENTER_HORIZONTAL)
                            .setMessageGravity(Gravity.CENTER_HORIZONTAL)
                            .setPositiveButton("OK", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .show();
                }
            }
            else if(TAG.equals(COUNTRY_DETAILES)){
                try {
                    JsonFactory jsonFactory = new JsonFactory();
                    jsonParser = jsonFactory.createJsonParser(result);
                    // Same flat scan as the LOGIN branch, except that "data" is handed to
                    // dataParsing, which consumes the whole array before the scan resumes.
                    while (jsonParser.nextToken() != JsonToken.END_OBJECT && jsonParser.hasCurrentToken()) {
                        String objectName = jsonParser.getCurrentName();
                        if ("status".equalsIgnoreCase(objectName)) {
                            jsonParser.nextToken();
                            status = jsonParser.getText();
                        }else if ("status_message".equalsIgnoreCase(objectName))
                        {
                            jsonParser.nextToken();
                            message 		= jsonParser.getText();
                        }else if ("data".equalsIgnoreCase(objectName)) {
                            jsonParser.nextToken();
                            dataParsing(jsonParser);
                            // Set even if dataParsing stopped on an exception, since it swallows
                            // its own errors.
                            isexecuted = true;

                        }
                    }
                }  catch (Exception e) {
                    e.printStackTrace();
                    Log.d("ERRORRRRRRRRRRxxx", ""+e);
                }

            }
        } else {
            refresh.setVisibility(View.VISIBLE);
            re_full.setVisibility(View.GONE);
        }


    }

    /**
     * Expects the parser on the START_ARRAY of "data". The outer loop steps onto each START_OBJECT
     * and the inner loop reads that object's fields. Each skipped value must be a scalar, so one
     * nextToken reaches the next field name. When the array holds several objects, the last one's
     * values win.
     */
    private void dataParsing(JsonParser jsonParser)
    {
        String optionName;
        try {
            while(jsonParser.nextToken() != JsonToken.END_ARRAY && jsonParser.hasCurrentToken()){


                while (jsonParser.nextToken() != JsonToken.END_OBJECT && jsonParser.hasCurrentToken()) {
                    optionName = jsonParser.getCurrentName();
                    // Overwrites the shared country_name with the server's spelling, which later
                    // requests send.
                    if ("country_name".equals(optionName)) {
                        jsonParser.nextToken();
                        country_name = jsonParser.getText();
                    } else if ("country_code".equals(optionName)) {
                        jsonParser.nextToken();

                    } else if ("currency_symbol".equals(optionName)) {
                        jsonParser.nextToken();

                    } else if ("currency_code".equals(optionName)) {
                        jsonParser.nextToken();

                    } else if ("phone_code".equals(optionName)) {
                        // A phone_code reveals the number field and the Next button and shows the
                        // code as "+code", which the Next handler reads back.
                        jsonParser.nextToken();
                        text_phonenumber.setVisibility(View.VISIBLE);
                        next.setVisibility(View.VISIBLE);
                        str_phone_code = jsonParser.getText();
                        txt_country_name.setText("+"+str_phone_code);
                    } else if ("no_of_digit".equals(optionName)) {
                        // no_of_digit both caps typing through a LengthFilter and sets the exact
                        // length loginCheck requires. For example, "8" limits input to 8
                        // characters. A non-numeric value throws in parseInt, which the catch-all
                        // below absorbs, leaving the old limit.
                        jsonParser.nextToken();
                        no_of_digits = jsonParser.getText();
                        InputFilter[] FilterArray = new InputFilter[1];
                        FilterArray[0] = new InputFilter.LengthFilter(Integer.parseInt(no_of_digits));
                        phone_number.setFilters(FilterArray);

                    }
                    else if ("country_id".equals(optionName)) {
                        // The country id is written straight to the session and is not kept on
                        // this screen.
                        jsonParser.nextToken();
                        sessionmanager.setCountryId(jsonParser.getText());
                    }
                }
            }

        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        overridePendingTransition(R.anim.open_scale, R.anim.close_translate);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        System.exit(0);
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the GPS updates registered in init.
        locationManager.removeUpdates(this);
    }

    /**
     * Empty input returns false; otherwise the result is whether the whole text matches Android's
     * Patterns.PHONE.
     */
    private boolean isValidPhoneNumber(CharSequence phone) {
        if (!TextUtils.isEmpty(phone)) {

            return Patterns.PHONE.matcher(phone).matches()  ;

        }
        return false;
    }


    /**
     * Turns the displayed code into a region and asks libphonenumber whether the number is valid
     * there. For example, "+44" parses to 44, which maps to region "GB", and the number is then
     * parsed and checked for GB. A setup failure sets isexception. An invalid number shows the
     * "Invalid!" dialog and returns false; a NumberParseException is printed and also returns
     * false.
     */
    private boolean validateUsing_libphonenumber(String countryCode, String phNumber) {
        PhoneNumberUtil phoneUtil = null ;
        String isoCode = null ;

        try {

            phoneUtil = PhoneNumberUtil.createInstance(this);
            isoCode = phoneUtil.getRegionCodeForCountryCode(Integer.parseInt(countryCode));

        } catch (Exception e) {

            isexception = true;
            e.printStackTrace();

        }

        try {

            Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(phNumber, isoCode);
            boolean isValid = phoneUtil.isValidNumber(phoneNumber);



            if(isValid){
                return true;
            }
            else {
                new LovelyStandardDialog(PhoneNumber.this)
                        .setTopColorRes(R.color.colorPrimary)
                        .setButtonsColorRes(R.color.colorAccent)
                        .setIcon(R.drawable.logo_copy)
                        .setCancelable(false)
                        .setTitle("Invalid!")
                        .setMessage("Please enter valid Mobile number")
                        .setTitleGravity(Gravity.CENTER_HORIZONTAL)
                        .setMessageGravity(Gravity.CENTER_HORIZONTAL)
                        .setPositiveButton("OK", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .show();
                return false;
            }

        } catch (NumberParseException e) {
            System.err.println(e);

        }

        return false ;

    }

}
