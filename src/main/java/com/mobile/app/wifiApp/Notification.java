/*
 * Shows four subscription switches for the signed-in user, fills them from the server and posts
 * the chosen set back. onCreate reads the user id from SessionManager, then init binds the views
 * and calls doMyprofile, whose reply (tag PROFILE_INFORM) reaches responseResult and turns on the
 * switches whose codes "1" to "4" the profile lists. The save button and the first onResume run
 * doNotification, which joins the checked switches' codes into a comma-separated string and posts
 * it under tag NOTIFICATION; that reply opens a dialog picked by its status. The isvalid flag,
 * shared by doNotification and onResume, decides whether a resume posts the switches or only warns
 * that none is on.
 */
package com.mobile.app.wifiApp;

import Helper.MyAppBold;
import Helper.MyAppMedium;

import Utils.HttpProcessor;
import Utils.SessionManager;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class Notification extends AppCompatActivity implements HttpProcessor.HttpResponser{
    RelativeLayout r_more;
    RelativeLayout r1, r2, r3, r4;
    ImageView back_arrow;
    MyAppMedium toolbar_title;
    /**
     * Each switch has a fixed code: ck_shop_deals "1", ck_res_deals "2", ck_email_offer "3",
     * ck_notification "4". doNotification sends these codes and the profile reply uses the same
     * ones.
     */
    private SwitchCompat ck_shop_deals, ck_res_deals, ck_email_offer, ck_notification;
    private MyAppBold txt_shop_deals, txt_res_deals, txt_email_offer, txt_notification;
    MyAppBold save;
    /**
     * After each doNotification, every str_ field except str_result holds its switch's code or
     * null, and onResume reads them to decide whether to warn. str_result keeps the last string
     * built and is not cleared between calls.
     */
    private String str_shop_deals, str_res_deals, str_email_offer, str_notification, str_result;
    SessionManager sessionManager;
    private String user_id;
    /**
     * Starts true so the first onResume calls doNotification. doNotification clears it when it is
     * done, so a later resume does not send the switches again; only save does.
     */
    private boolean isvalid = true;
    private static final String NOTIFICATION = "notification";
    private static final String PROFILE_INFORM = "profileinformation";
    /**
     * Codes from the most recent profile reply; the list is replaced on every such reply.
     */
    List<String> noti_List;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        // Enter animation for this screen; the back arrow plays the reverse pair when leaving.
        overridePendingTransition(R.anim.open_translate, R.anim.close_scale);

        sessionManager = new SessionManager(Notification.this);
        user_id = sessionManager.getUserId();



        init();

    }


    private void init() {

        r1 = (RelativeLayout) findViewById(R.id.r1);
        r2 = (RelativeLayout) findViewById(R.id.r2);
        r3 = (RelativeLayout) findViewById(R.id.r3);
        r4 = (RelativeLayout) findViewById(R.id.r4);
        r_more = (RelativeLayout) findViewById(R.id.r_more);


        ck_shop_deals = (SwitchCompat) findViewById(R.id.checkBox1);
        ck_res_deals = (SwitchCompat) findViewById(R.id.checkBox2);
        ck_email_offer = (SwitchCompat) findViewById(R.id.checkBox3);
        ck_notification = (SwitchCompat) findViewById(R.id.checkBox4);

        txt_shop_deals = (MyAppBold) findViewById(R.id.subscribe1);
        txt_res_deals = (MyAppBold) findViewById(R.id.subscribe2);
        txt_email_offer = (MyAppBold) findViewById(R.id.subscribe3);
        txt_notification = (MyAppBold) findViewById(R.id.subscribe4);

        save = (MyAppBold) findViewById(R.id.submit);

        toolbar_title = (MyAppMedium) findViewById(R.id.toolbar_title);
        toolbar_title.setText("Settings");
        toolbar_title.setTextColor(getResources().getColor(R.color.toolbar_text));

        back_arrow = (ImageView) findViewById(R.id.back_arrow);
        // Called only after the switches are bound, because the profile reply calls setChecked on
        // them.
        doMyprofile();



        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The closing animation is set after onBackPressed so it applies to leaving this
                // screen.
                onBackPressed();
                overridePendingTransition(R.anim.open_scale, R.anim.close_translate);
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doNotification();
            }
        });

        // Each navigation layout starts another activity with a plain intent, so this screen stays
        // on the back stack beneath it.
        r_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent more = new Intent(Notification.this, Navigationmenu.class);
                startActivity(more);
            }
        });

        r1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent j = new Intent(Notification.this, Homepage.class);
                startActivity(j);
            }
        });

        r2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Notification.this, ShopActivity.class);
                startActivity(i);
            }
        });

        r3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent eat = new Intent(Notification.this, EatActivity.class);
                startActivity(eat);
            }
        });



        r4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent maps = new Intent(Notification.this, MapsActivity.class);
                startActivity(maps);
            }
        });

    }
    /**
     * True only when an active network exists and reports connected; getActiveNetworkInfo returns
     * null with no network, which gives false. Both request methods check this first and show a
     * toast instead of sending.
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
     * Sets isvalid to true at the start so a save press can post even after an earlier call
     * cleared the flag. The method then rebuilds the code string and posts it only when at least
     * one switch is on and a network is up.
     */
    public void doNotification() {
        isvalid = true;
        // Rebuild the selection from the current switch states only
        str_shop_deals = null;
        str_res_deals = null;
        str_email_offer = null;
        str_notification = null;
        if (ck_shop_deals.isChecked()) {
            str_shop_deals = "1";
        }
        if (ck_res_deals.isChecked()) {
            str_res_deals = "2";
        }
        if (ck_email_offer.isChecked()) {
            str_email_offer = "3";
        }
        // The else-if runs only when the notification switch is off, and then it tests the three
        // codes set above. So isvalid is cleared only when all four switches are off. In that case
        // nothing is posted, and str_result keeps its old value.
        if (ck_notification.isChecked()) {
            str_notification = "4";
        }
        else if (TextUtils.isEmpty(str_shop_deals) && TextUtils.isEmpty(str_res_deals) && TextUtils.isEmpty(str_email_offer) && TextUtils.isEmpty(str_notification)) {
            isvalid = false;
        }
        // Single codes are set first. With only the email switch on, str_result becomes "3" and
        // none of the pair or triple blocks below match.
        if (!TextUtils.isEmpty(str_shop_deals)) {
            str_result = str_shop_deals;
        }
        if (!TextUtils.isEmpty(str_res_deals)) {
            str_result = str_res_deals;
        }
        if (!TextUtils.isEmpty(str_email_offer)) {
            str_result = str_email_offer;
        }
        if (!TextUtils.isEmpty(str_notification)) {
            str_result = str_notification;
        }

        // Pairs run in a fixed order and overwrite each other. With shop and res checked, this
        // gives "1,2", and the res-and-shop block below then replaces it with "2,1".
        if (!TextUtils.isEmpty(str_shop_deals) && !TextUtils.isEmpty(str_res_deals)) {
            str_result = str_shop_deals + "," + str_res_deals;
        }
        if (!TextUtils.isEmpty(str_shop_deals) && !TextUtils.isEmpty(str_email_offer)) {
            str_result = str_shop_deals + "," + str_email_offer;
        }
        if (!TextUtils.isEmpty(str_shop_deals) && !TextUtils.isEmpty(str_notification)) {
            str_result = str_shop_deals + "," + str_notification;
        }
        if (!TextUtils.isEmpty(str_res_deals) && !TextUtils.isEmpty(str_email_offer)) {
            str_result = str_res_deals + "," + str_email_offer;
        }
        if (!TextUtils.isEmpty(str_res_deals) && !TextUtils.isEmpty(str_notification)) {
            str_result = str_res_deals + "," + str_notification;
        }
        if (!TextUtils.isEmpty(str_res_deals) && !TextUtils.isEmpty(str_shop_deals)) {
            str_result = str_res_deals + "," + str_shop_deals;
        }

        // Same overwrite pattern: shop and email give "1,3", then "3,1" in the email-and-shop
        // block. Shop and notification give "1,4" in both of their blocks.
        if (!TextUtils.isEmpty(str_email_offer) && !TextUtils.isEmpty(str_notification)) {
            str_result = str_email_offer + "," + str_notification;
        }
        if (!TextUtils.isEmpty(str_email_offer) && !TextUtils.isEmpty(str_shop_deals)) {
            str_result = str_email_offer + "," + str_shop_deals;
        }
        if (!TextUtils.isEmpty(str_email_offer) && !TextUtils.isEmpty(str_res_deals)) {
            str_result = str_email_offer + "," + str_res_deals;
        }

        if (!TextUtils.isEmpty(str_notification) && !TextUtils.isEmpty(str_shop_deals)) {
            str_result = str_shop_deals + "," + str_notification;
        }
        if (!TextUtils.isEmpty(str_notification) && !TextUtils.isEmpty(str_res_deals)) {
            str_result = str_res_deals + "," + str_notification;
        }
        if (!TextUtils.isEmpty(str_notification) && !TextUtils.isEmpty(str_email_offer)) {
            str_result = str_email_offer + "," + str_notification;
        }

        // Triples run after every pair. With shop, email and notification on, the pair blocks end
        // at "3,4". This block needs res and does not match, and the email-notification-shop block
        // then gives "3,4,1".
        if (!TextUtils.isEmpty(str_shop_deals) && !TextUtils.isEmpty(str_res_deals) && !TextUtils.isEmpty(str_email_offer)) {
            str_result = str_shop_deals + "," + str_res_deals + "," + str_email_offer;
        }
        if (!TextUtils.isEmpty(str_res_deals) && !TextUtils.isEmpty(str_email_offer) && !TextUtils.isEmpty(str_notification)) {
            str_result = str_res_deals + "," + str_email_offer + "," + str_notification;
        }
        if (!TextUtils.isEmpty(str_email_offer) && !TextUtils.isEmpty(str_notification) && !TextUtils.isEmpty(str_shop_deals)) {
            str_result = str_email_offer + "," + str_notification + "," + str_shop_deals;
        }
        if (!TextUtils.isEmpty(str_notification) && !TextUtils.isEmpty(str_shop_deals) && !TextUtils.isEmpty(str_res_deals)) {
            str_result = str_notification + "," + str_shop_deals + "," + str_res_deals;
        }
        // Runs last, so with all four switches on the result is "1,2,3,4" no matter what the
        // earlier blocks produced.
        if (!TextUtils.isEmpty(str_shop_deals) && !TextUtils.isEmpty(str_res_deals) && !TextUtils.isEmpty(str_email_offer) && !TextUtils.isEmpty(str_notification)) {
            str_result = str_shop_deals + "," + str_res_deals + "," + str_email_offer + "," + str_notification;
        }

        // When isvalid is false no request and no message come from here; the empty-selection
        // toast appears only in onResume.
        if (isvalid) {

            if (isConnected()) {
                try {

                    // Form fields: the fixed name "notification", the user id and the code string.
                    // responseResult tells replies apart by comparing TAG with the same constants
                    // passed to executeRequest.
                    RequestBody requestBody = new FormBody.Builder()
                            .add("name", NOTIFICATION)
                            .add("user_id", user_id)
                            .add("subscribe", str_result)
                            .build();

                    HttpProcessor httpProcessor = new HttpProcessor(Notification.this, true, "POST",  requestBody);
                    httpProcessor.executeRequest(NOTIFICATION);
                    httpProcessor.setHttpResponserListener(this);
                } catch (NoClassDefFoundError e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(Notification.this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
            }
        }
        // Cleared after every call, whether or not a post went out, so later resumes take the
        // warning branch in onResume instead of posting.
        isvalid = false;
    }

    /**
     * Posts name "profile_data" with the user id. With no network it shows a toast, and the
     * switches keep their layout defaults.
     */
    private void doMyprofile() {
        if (isConnected()) {
            try {
                RequestBody requestBody = new FormBody.Builder()
                        .add("name", "profile_data")
                        .add("user_id", user_id)
                        .build();

                HttpProcessor httpProcessor = new HttpProcessor(Notification.this, true, "POST", requestBody);
                httpProcessor.executeRequest(PROFILE_INFORM);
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

    /**
     * Dispatches on TAG to the save reply or the profile reply; networkConnectivity is not read
     * here.
     */
    @Override
    public void responseResult(String result, String TAG, boolean networkConnectivity) {

            Log.d("<>REsultz", result);
            Log.d("<>LOG", TAG);

        // Starts empty, so a status_message that comes before status in the reply matches neither
        // code and opens no dialog. The reply must list status first.
        String status = "";
        if (TAG.equals(NOTIFICATION)) {
            try {
                JsonFactory jsonFactory = new JsonFactory();
                JsonParser jsonParser = jsonFactory.createJsonParser(result);
                // Stops at the first END_OBJECT token, or when input runs out, because nextToken
                // then returns null and hasCurrentToken is false.
                while (jsonParser.nextToken() != JsonToken.END_OBJECT && jsonParser.hasCurrentToken()) {
                    String objectName = jsonParser.getCurrentName();

                    if ("status".equalsIgnoreCase(objectName)) {
                        jsonParser.nextToken();
                        status = jsonParser.getText();
                    }
                    else if ("status_message".equalsIgnoreCase(objectName)) {
                        jsonParser.nextToken();
                        String message=jsonParser.getText();
                        // Status "200" opens a non-cancelable dialog whose OK finishes this
                        // activity. "400" opens one whose OK handler does nothing further, so the
                        // screen stays open. Any other status opens no dialog.
                        if(status.equals("200")){
                            new LovelyStandardDialog(Notification.this)
                                    .setTopColorRes(R.color.colorPrimary)
                                    .setButtonsColorRes(R.color.colorAccent)
                                    .setIcon(R.drawable.logo_copy)
                                    .setCancelable(false)
                                    .setTitle("Done!")
                                    .setMessage(""+message)
                                    .setTitleGravity(Gravity.CENTER_HORIZONTAL)
                                    .setMessageGravity(Gravity.CENTER_HORIZONTAL)
                                    .setPositiveButton("OK", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            finish();
                                        }
                                    })
                                    .show();

                        }
                        else if(status.equals("400")){

                            new LovelyStandardDialog(Notification.this)
                                    .setTopColorRes(R.color.colorPrimary)
                                    .setButtonsColorRes(R.color.colorAccent)
                                    .setIcon(R.drawable.logo_copy)
                                    .setCancelable(false)
                                    .setTitle("Try Again!")
                                    .setMessage(""+message)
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
                    else if ("data".equalsIgnoreCase(objectName)) {
                        // Moves onto the value of "data"; nothing from it is kept.
                        jsonParser.nextToken();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("ERRORRRRRRRRRRxxx", "" + e);
            }
        }
        else if (TAG.equals(PROFILE_INFORM)) {
            try {
                // Expects data.subscription to be an array. A missing key throws JSONException,
                // which is caught and logged, and the switches are left as they were. For example,
                // ["2","4"] turns on the res and notification switches.
                JSONObject reader=new JSONObject((result));
                JSONObject data=reader.getJSONObject("data");
                JSONArray ja = data.getJSONArray("subscription");
                noti_List = new ArrayList<String>();

                for (int i = 0; i < ja.length(); i++) {
                    String sub = ja.getString(i);
                    Log.d("sub", sub);
                    noti_List.add(sub);
                }
                // Only ever checks switches; it never turns one off, and codes other than "1" to
                // "4" are ignored.
                for (int j = 0; j < noti_List.size(); j++) {
                    if(noti_List.get(j).equals("1")){
                        ck_shop_deals.setChecked(true);
                    }
                    else if(noti_List.get(j).equals("2")){
                        ck_res_deals.setChecked(true);
                    }
                    else if(noti_List.get(j).equals("3")){
                        ck_email_offer.setChecked(true);
                    }
                    else if(noti_List.get(j).equals("4")){
                        ck_notification.setChecked(true);
                    }

                }


            } catch (Exception e) {
                e.printStackTrace();
                Log.d("ERRORRRRRRRRRRxxx", "" + e);
            }
        }
    }

        /**
         * Adds nothing beyond the default back behaviour.
         */
        @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // isvalid is true only on the first resume, right after onCreate. At that point the
        // switches may not yet reflect the profile reply.
        if(isvalid)
        {
            doNotification();
        }
        else if (TextUtils.isEmpty(str_shop_deals) && TextUtils.isEmpty(str_res_deals) && TextUtils.isEmpty(str_email_offer) && TextUtils.isEmpty(str_notification)) {
            isvalid = false;
            Toast.makeText(getApplicationContext(), "Please select any one option", Toast.LENGTH_SHORT).show();
        }
    }
}
