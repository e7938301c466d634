/*
 * Asks the server for a payment page address for the signed-in user and opens it in
 * WebviewPaymentActivity. onCreate reads the country, user and mall ids from SessionManager and a
 * stored Firebase registration id, then init wires the views. Tapping btnpay calls addPaymentPage,
 * which posts a "migs_request" form tagged ADD_PAYMENT. responseResult gets the reply, switches
 * between the content and refresh panels by network state, and reads status, status_message and
 * data. dataParsing stores payment_url in str_payment_url, which is then passed on as the "url"
 * extra.
 */
package com.mobile.app.wifiApp;

import Utils.HttpProcessor;
import Utils.SessionManager;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class AddPaymentActivity extends AppCompatActivity implements HttpProcessor.HttpResponser {

    Toolbar toolbar;
    RadioGroup radioGroup;
    RadioButton radioButton1, radioButton2, radioButton3;
    RelativeLayout next;
    TextView btnpay;
    RelativeLayout re_full, refresh;

    RelativeLayout r_try_again;

    SessionManager sessionManager;
    private String country_id, user_id, mall_id;
    private String mall_latitude, mall_longitude;
    private String mall_title, shop_id;

    private static final String TAG = "Location Track";

    /**
     * Written by dataParsing and read when the payment screen starts, so it holds the last URL
     * received.
     */
    String str_payment_url;
    /**
     * Set to "1" after a reply that reports no network and back to "0" after one that reports a
     * network.
     */
    private String isretry = "0";

    private String device_token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_payment);
        sessionManager = new SessionManager(this);
        country_id = sessionManager.getCountryId();
        user_id = sessionManager.getUserId();
        mall_id = sessionManager.getMallId();
        // Read from the "ah_firebase" preferences under "regId"; it is null when no value has been
        // stored there.
        device_token = getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE).getString("regId", null);
        Log.e(TAG, "Firebase reg id: " + device_token);
        init();


    }

    private void init() {
        refresh = (RelativeLayout) findViewById(R.id.refresh);
        r_try_again = (RelativeLayout) findViewById(R.id.r_try_again);
        re_full = (RelativeLayout) findViewById(R.id.re_full);
        radioButton1 = (RadioButton) findViewById(R.id.radioButton1);
        radioButton2 = (RadioButton) findViewById(R.id.radioButton2);
        radioButton3 = (RadioButton) findViewById(R.id.radioButton3);
        radioGroup = (RadioGroup) findViewById(R.id.selectedId);
        btnpay = (TextView) findViewById(R.id.add_pay);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Add Payment");
        toolbar.setTitleTextColor(getResources().getColor(R.color.toolbar_text));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The request is asynchronous: the payment page opens when its reply brings the URL.
        btnpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPaymentPage();
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

                // Called after onBackPressed so that it sets the animation used while this screen
                // closes.
                overridePendingTransition(R.anim.open_scale, R.anim.close_translate);
            }
        });

    }

    public boolean isConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    private static final String ADD_PAYMENT = "add_payment";

    /**
     * Posts name "migs_request" and user_id as a form. Without a network it only shows a toast and
     * sends nothing.
     */
    private void addPaymentPage() {
        if (isConnected()) {
            try {
                RequestBody requestBody = new FormBody.Builder()
                        .add("name", "migs_request")
                        .add("user_id", user_id)
                        .build();
                HttpProcessor httpProcessor = new HttpProcessor(this, true, "POST", requestBody);
                httpProcessor.executeRequest(ADD_PAYMENT);
                httpProcessor.setHttpResponserListener(this);
            } catch (NoClassDefFoundError err) {
                err.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            Toast.makeText(this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
        }

    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Handles only replies tagged ADD_PAYMENT. The tag is checked before the network flag, so a
     * reply with another tag leaves both panels as they are.
     */
    @Override
    public void responseResult(String result, String TAG, boolean networkConnectivity) {
        Log.d("<>REsultz", result);
        Log.d("<>LOG", TAG);
        String message = "";
        String status = "";
        if (TAG.equals(ADD_PAYMENT)) {
            if (networkConnectivity) {
                isretry = "0";
                refresh.setVisibility(View.GONE);
                re_full.setVisibility(View.VISIBLE);
                try {
                    JsonFactory jfactory = new JsonFactory();
                    JsonParser jParser = jfactory.createJsonParser(result);
                    // Top-level fields are read until the first END_OBJECT. dataParsing consumes
                    // the whole "data" object, so its END_OBJECT does not end this loop.
                    while (jParser.nextToken() != JsonToken.END_OBJECT) {
                        String objectName = jParser.getCurrentName();
                        if ("status".equalsIgnoreCase(objectName)) {
                            jParser.nextToken();
                            status = jParser.getText();
                        } else if ("status_message".equalsIgnoreCase(objectName)) {
                            jParser.nextToken();
                            message = jParser.getText();
                        } else if ("data".equalsIgnoreCase(objectName)) {
                            // This steps onto the START_OBJECT of "data". dataParsing then reads
                            // the pairs inside it.
                            jParser.nextToken();
                            dataParsing(jParser);
                            // This uses whatever status and message have been read so far. The
                            // page opens only if "status" came before "data", and the toast is
                            // empty if "status_message" came after it. For
                            // {"status":"200","status_message":"ok","data":{"payment_url":"u"}},
                            // the toast shows "ok" and the web view gets "u".
                            if (status.equals("200")) {
                                Toast.makeText(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(AddPaymentActivity.this, WebviewPaymentActivity.class);
                                intent.putExtra("url", str_payment_url);
                                intent.putExtra("title","Payment");
                                startActivity(intent);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("ERRORRRRRRRRRRxxx", "" + e);
                }
            } else {
                isretry = "1";
                refresh.setVisibility(View.VISIBLE);
                re_full.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reads "payment_url" from the "data" object into str_payment_url. Any other key's value is
     * skipped by the next nextToken, which only works while those values are scalars.
     */
    private void dataParsing(JsonParser jParser) {
        try {
            while (jParser.nextToken() != JsonToken.END_OBJECT) {
                String optionName = jParser.getCurrentName();

                // If "payment_url" appears more than once, the last value wins. If it is absent,
                // str_payment_url keeps its earlier value, which is null on the first reply.
                if (("payment_url").equals(optionName)) {
                    jParser.nextToken();
                    str_payment_url = jParser.getText();
                }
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
