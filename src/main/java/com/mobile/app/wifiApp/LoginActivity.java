/*
 * Logs a user in by phone number and password, then loads their profile into SessionManager.
 * dologin validates both fields and posts a form tagged "login" through HttpProcessor, and
 * responseResult branches on the tag of each reply. For a login reply, Jackson's streaming parser
 * reads status, status_message and data. Status 400 shows the message in a dialog; otherwise
 * dataParsing saves user_id and posts the "profileinformation" request, and status 200 also stores
 * the password, sets the registration flag to "true" and opens SelectShoppingMall. A profile reply
 * fills SessionManager's profile fields, and a reply without connectivity swaps the form for a
 * retry layout.
 */
package com.mobile.app.wifiApp;

import Helper.MyAppBold;

import Utils.HttpProcessor;
import Utils.SessionManager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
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

import de.hdodenhof.circleimageview.CircleImageView;

import es.dmoral.toasty.Toasty;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements HttpProcessor.HttpResponser {


    MyAppBold forgotpassword, signup, guest_user;
    CircleImageView circleImageView;
    EditText edt_password, edt_phonenumber;
    private String str_user_id, str_password, str_phonenumber;
    RelativeLayout login,refresh, re_full, r_try_again;
    View underLine1, underLine2;
    TextInputLayout txt_input_phonenumber, txt_input_password;
    /**
     * Request tags. Each request is started with one of these, and responseResult uses the tag it
     * gets back to choose how to read the reply.
     */
    private static final String LOGIN = "login";
    private static final String PROFILE_INFORM = "profileinformation";
    SessionManager sessionManager;
    /**
     * ANDROID_ID sent with the login request; dologin fills it just before building the form.
     */
    private String device_id;
    /**
     * Push registration id read from the "ah_firebase" preferences; it is null when no "regId" has
     * been stored.
     */
    String device_token;
    String guestId;

    /**
     * Validation result for the current login attempt. dologin only ever sets it to false, so
     * callers reset it to true before calling.
     */
    private boolean isvalid = true;
    private static final String TAG = "Location Track";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        Appsee.start();
        device_token = pref.getString("regId", null);
        Log.e(TAG, "Firebase reg id: " + device_token);

        // This local value is only logged; the field used in the request is read again in dologin.
        String device_id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.e(TAG, "Firebase device id: " + device_id);
        init();

    }


    private void init() {
        edt_phonenumber = (EditText) findViewById(R.id.edt_phonenumber_new);
        edt_password = (EditText) findViewById(R.id.edt_password_new);
        login = (RelativeLayout) findViewById(R.id.login);
        signup = (MyAppBold) findViewById(R.id.signup);
        forgotpassword = (MyAppBold) findViewById(R.id.forgotpassword);
        guest_user = (MyAppBold) findViewById(R.id.tv_gust_user);

        refresh = (RelativeLayout) findViewById(R.id.refresh);
        r_try_again = (RelativeLayout) findViewById(R.id.r_try_again);
        re_full = (RelativeLayout) findViewById(R.id.re_full);

        underLine1 = findViewById(R.id.UnderLine1);
        underLine2 = findViewById(R.id.UnderLine2);

        txt_input_phonenumber = (TextInputLayout) findViewById(R.id.txt_input_phonenumber);
        txt_input_password = (TextInputLayout) findViewById(R.id.txt_input_password);

        sessionManager = new SessionManager(LoginActivity.this);

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the flag so that a form corrected after an earlier failed check can pass
                // dologin's validation.
                isvalid = true;
                dologin();
            }
        });

        guest_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty registration flag marks the session as a guest, and the shop details
                // screen checks for "" before it allows ratings.
                sessionManager.setSuccessfullyRegistered("");
                Bundle bundle = new Bundle();
                Intent i = new Intent(LoginActivity.this, SelectShoppingMall.class);
                bundle.putString("null", guestId);
                i.putExtras(bundle);
                startActivity(i);

            }
        });

        // The two touch listeners swap the underline colours to mark the field being touched.
        // Returning false passes the touch on to the EditText, so focus and the cursor still work.
        edt_phonenumber.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                underLine2.setBackgroundColor(getResources().getColor(R.color.rateus));
                underLine1.setBackgroundColor(getResources().getColor(R.color.heder_text_color));
                return false;
            }
        });
        edt_password.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                underLine2.setBackgroundColor(getResources().getColor(R.color.heder_text_color));
                underLine1.setBackgroundColor(getResources().getColor(R.color.rateus));
                return false;
            }
        });
        signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(LoginActivity.this, PhoneNumber.class);
                startActivity(i);

            }
        });
        // Reuses PhoneNumber for password recovery; the "forgotpassword" extra is what sets this
        // apart from the sign-up path, which sends no extras.
        forgotpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putString("forgotpassword", "forgotpassword");
                Intent i = new Intent(LoginActivity.this, PhoneNumber.class);
                i.putExtras(b);
                startActivity(i);
            }
        });

        r_try_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retries the login with the current field contents after a reply without
                // connectivity.
                dologin();
            }
        });

    }

    public boolean isConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, so both a missing
        // network and a disconnected one count as offline.
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * Called from dataParsing's finally block after a login reply's data was read. It posts
     * str_user_id as it stands after that parse.
     */
    private void doMyprofile() {
        if (isConnected()) {
            try {
                RequestBody requestBody = new FormBody.Builder()
                        .add("name", "profile_data")
                        .add("user_id", str_user_id)
                        .build();
                HttpProcessor httpProcessor = new HttpProcessor(LoginActivity.this, true, "POST", requestBody);
                httpProcessor.executeRequest(PROFILE_INFORM);
                httpProcessor.setHttpResponserListener(LoginActivity.this);

            } catch (NoClassDefFoundError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(LoginActivity.this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void responseResult(String result, String TAG, boolean networkConnectivity) {
        // When networkConnectivity is false, no reply arrived. The else branch then hides the form
        // and sign-up link and shows the refresh layout with its try-again button.
        if (networkConnectivity) {
            re_full.setVisibility(View.VISIBLE);
            refresh.setVisibility(View.GONE);
            signup.setVisibility(View.VISIBLE);
            Log.d("<>REsultz", result);
            Log.d("<>LOG", TAG);
            String message = "";
            String status = "";
            if (TAG.equals(LOGIN)) {
                try {
                    JsonFactory jsonFactory = new JsonFactory();
                    JsonParser jsonParser = jsonFactory.createJsonParser(result);

                    // Walks the top-level object field by field, copying status and status_message
                    // when their names come up. The 400 check runs when data is reached, so it
                    // sees status only if status comes before data. For example,
                    // {"status":"400","status_message":"...","data":null} brings up the dialog.
                    while (jsonParser.nextToken() != JsonToken.END_OBJECT && jsonParser.hasCurrentToken()) {

                        String objectName = jsonParser.getCurrentName();
                        if ("status".equalsIgnoreCase(objectName)) {
                            jsonParser.nextToken();
                            status = jsonParser.getText();
                        } else if ("status_message".equalsIgnoreCase(objectName)) {
                            jsonParser.nextToken();
                            message = jsonParser.getText();
                        } else if ("data".equalsIgnoreCase(objectName)) {
                            jsonParser.nextToken();
                            if (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) {
                                jsonParser.skipChildren();
                            }

                            // On 400 the server message is shown and dataParsing is skipped, so no
                            // user id is stored and no profile request is sent.
                            if (status.equals("400")) {
                                new LovelyStandardDialog(LoginActivity.this)
                                        .setTopColorRes(R.color.colorPrimary)
                                        .setButtonsColorRes(R.color.colorAccent)
                                        .setCancelable(false)
                                        .setIcon(R.drawable.logo_copy)
                                        .setTitle("Try Again!")
                                        .setTitleGravity(Gravity.CENTER_HORIZONTAL)
                                        .setMessageGravity(Gravity.CENTER_HORIZONTAL)
                                        .setMessage("" + message)

                                        .setPositiveButton("OK", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                            }
                                        })
                                        .show();
                            } else {
                                // dataParsing consumes tokens up to the data object's END_OBJECT,
                                // so the outer loop carries on with any fields after it.
                                dataParsing(jsonParser);

                            }
                        }
                    }

                    // Only 200 completes the login. Any other status besides 400 still stores the
                    // user id and requests the profile, but the user stays on this screen.
                    if (status.equals("200")) {
                        // Stores the password as it reads in the field when the reply arrives.
                        sessionManager.setRegisteredUserPassword(edt_password.getText().toString());
                        sessionManager.setSuccessfullyRegistered("true");
                        Intent i = new Intent(LoginActivity.this, SelectShoppingMall.class);
                        Toasty.normal(LoginActivity.this, "" + message, Toast.LENGTH_SHORT).show();
                        // finish() only schedules the close, so the startActivity after it still
                        // runs and the login screen is dropped from the back stack.
                        finish();
                        startActivity(i);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("ERRORRRRRRRRRRxxx", "" + e);
                }
            } else if (TAG.equals(PROFILE_INFORM)) {
                try {

                    // getJSONObject throws if data is missing; the exception is caught below and
                    // nothing is stored. The first four fields use optString and store "" when
                    // absent. getString throws for a missing total_loyalty_points or
                    // profile_image, which leaves the earlier fields saved and the image unset.
                    JSONObject jo = new JSONObject(result).getJSONObject("data");
                    sessionManager.setMyProfileUsername(jo.optString("username"));
                    sessionManager.setMy_PROFILE_MOBILE_NO(jo.optString("mobile_number"));
                    sessionManager.setMy_PROFILE_EMAIL(jo.optString("user_email"));
                    sessionManager.setMY_PROFILE_Country(jo.optString("country"));
                    sessionManager.setMyProfileTotalLoyalityPoints(jo.getString("total_loyalty_points"));
                    String profile_image = jo.getString("profile_image");
                    sessionManager.setMyProfileUserimage(profile_image);

                    Log.i("pr_img", profile_image + "");


                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("ERRORRRRRRRRRRxxx", "" + e);
                }
            }

        } else {
            re_full.setVisibility(View.GONE);
            refresh.setVisibility(View.VISIBLE);
            signup.setVisibility(View.GONE);
        }
    }


    /**
     * Reads the data object token by token until its END_OBJECT and saves user_id to the session
     * when found, so {"user_id":"17"} stores "17". The finally block calls doMyprofile whether
     * parsing succeeded, threw, or found no user_id.
     */
    private void dataParsing(JsonParser jsonParser) {


        try {
            while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                String optionName = jsonParser.getCurrentName();
                if ("user_id".equals(optionName)) {
                    jsonParser.nextToken();
                    str_user_id = jsonParser.getText();
                    sessionManager.setUserId(str_user_id);
                    Log.i("user_id", str_user_id);
                }

            }
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            doMyprofile();
        }
    }

    /**
     * Checks the phone first and the password only if the phone passed, so at most one field error
     * shows per attempt. With both fields empty, only the phone field is marked.
     */
    public void dologin() {
        str_phonenumber = edt_phonenumber.getText().toString();
        str_password = edt_password.getText().toString();

        if (TextUtils.isEmpty(str_phonenumber)) {
            edt_phonenumber.setError("Please enter Mobile number");
            edt_phonenumber.requestFocus();
            isvalid = false;
        }

        if (isvalid) {
            if (TextUtils.isEmpty(str_password)) {
                edt_password.setError("Please enter password");
                edt_password.requestFocus();
                isvalid = false;
            }
        }

        if (isvalid) {
            if (isConnected()) {
                // ANDROID_ID is read on every attempt and sent together with the push token read
                // in onCreate.
                device_id = Settings.Secure.getString(getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                Log.v("Device", "ID " + device_id);

                try {

                    RequestBody requestBody = new FormBody.Builder()
                            .add("name", "login")
                            .add("mobile_number", str_phonenumber)
                            .add("password", str_password)
                            .add("device_id", device_id)
                            .add("device_token", device_token)
                            .build();

                    // The reply comes back through responseResult with the LOGIN tag.
                    HttpProcessor httpProcessor = new HttpProcessor(LoginActivity.this, true, "POST", requestBody);
                    httpProcessor.executeRequest(LOGIN);
                    httpProcessor.setHttpResponserListener(LoginActivity.this);

                } catch (NoClassDefFoundError e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // An offline attempt sends nothing and only shows this toast.
                Toast.makeText(LoginActivity.this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
