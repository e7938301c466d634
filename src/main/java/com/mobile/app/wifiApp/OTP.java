/*
 * Checks a one-time code typed by the user against the code held in SessionManager, and can ask
 * the server for a new one. onCreate reads intent extras that pick one of three flows: forgotten
 * password, profile phone update or the default flow, and each flow sends a matching code to a
 * different next screen. init starts a five-minute countdown; when it ends, the verify button is
 * replaced by the regenerate button. generateOTP posts a register or forgot request tagged
 * GENERATE_OTP. responseResult stores the returned code in the session and, on status 200, starts
 * a new countdown.
 */
package com.mobile.app.wifiApp;

import Helper.MyAppBold;

import Utils.HttpProcessor;
import Utils.SessionManager;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * Implements HttpResponser so that replies to code requests come back through responseResult.
 */
public class OTP extends AppCompatActivity implements HttpProcessor.HttpResponser {

    EditText otp;
    /**
     * next verifies the code and generateotp requests a new one; the countdown callbacks show one
     * and hide the other. refresh and re_full are swapped depending on whether a reply arrived
     * with connectivity.
     */
    RelativeLayout next, re_full, refresh, r_try_again, generateotp;
    /**
     * Reset to true on every verify click and set to false when the field is empty.
     */
    private boolean isvalid = true;
    private String str_otp;
    private String country_name;
    /**
     * Request tag matched in responseResult; the form field name sent to the server is set
     * separately in generateOTP.
     */
    private static final String GENERATE_OTP = "regenerateotp";
    private String str_phoneno;
    SessionManager sessionManager;
    MyAppBold timer;
    private String otp_code;
    /**
     * A non-empty value selects the forgotten-password flow. It is checked before
     * str_profile_update, so it takes precedence when both are present.
     */
    private String str_forgotpassword;
    /**
     * A non-empty value selects the profile update flow.
     */
    private String str_profile_update;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);

        // getExtras returns null when the intent has no extras, and the resulting exception is
        // caught. The fields then stay null, TextUtils.isEmpty treats null as empty, and the
        // default flow is used.
        try {
            Bundle b = getIntent().getExtras();
            country_name = b.getString("country_name");
            otp_code = b.getString("otp");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each block rereads the same bundle; a failure in one block does not skip the later ones.
        try {
            Bundle b1 = getIntent().getExtras();
            country_name = b1.getString("country_name");
            otp_code = b1.getString("otp");
            str_forgotpassword = b1.getString("forgotpassword");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Bundle b1 = getIntent().getExtras();
            country_name = b1.getString("country_name");
            otp_code = b1.getString("otp");
            str_profile_update = b1.getString("my_profile");

            if (!TextUtils.isEmpty(str_profile_update)) {

                // Sets a static flag on Homepage as soon as this screen opens in the profile flow,
                // before any code is checked.
                Homepage.isphone_updated = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        init();

    }

    private void init() {

        next = (RelativeLayout) findViewById(R.id.next);
        generateotp = (RelativeLayout) findViewById(R.id.otpagain);
        otp = (EditText) findViewById(R.id.otp);
        r_try_again = (RelativeLayout) findViewById(R.id.r_try_again);
        re_full = (RelativeLayout) findViewById(R.id.re_full);
        refresh = (RelativeLayout) findViewById(R.id.refresh);
        timer = (MyAppBold) findViewById(R.id.timer);
        sessionManager = new SessionManager(OTP.this);

        // Runs for 300000 ms (five minutes) and ticks once per second. For example, with 299000 ms
        // left the minutes are 4 and the seconds are 299 minus 240 = 59, shown as 04:59. The hours
        // term is always zero because the span is under an hour.
        new CountDownTimer(300000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick shows the verify button again and hides the regenerate button.
                next.setVisibility(View.VISIBLE);
                generateotp.setVisibility(View.GONE);
                String hms = String.format("%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS
                                .toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES
                                .toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                timer.setText("OTP will expire in " + hms);
            }

            @Override
            public void onFinish() {
                // Clears the typed code and swaps to the regenerate button; the stored session
                // code is not changed here.
                timer.setText("00:00");
                otp.setText("");
                otp.clearFocus();
                generateotp.setVisibility(View.VISIBLE);
                next.setVisibility(View.GONE);
            }
        }.start();

        /*     To verify the entered otp  */
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset on each click so that an earlier empty-field result does not block a later
                // attempt.
                isvalid = true;
                str_otp = otp.getText().toString();

                if (str_otp.length() == 0) {
                    otp.setError("Please enter otp");
                    isvalid = false;
                }
                if (isvalid) {

                    // All three flows use the same check: the typed text must equal
                    // sessionManager.getOtp() exactly under String.equals.
                    if (!TextUtils.isEmpty(str_forgotpassword)) {

                        final String session_otp = sessionManager.getOtp();

                        if (str_otp.equals(session_otp)) {

                            final Bundle b = new Bundle();
                            b.putString("forgotpassword", str_forgotpassword);

                            Intent i = new Intent(OTP.this, Password.class);
                            i.putExtras(b);
                            // This screen is finished, so pressing back on Password does not
                            // return here.
                            finish();
                            startActivity(i);

                        } else {

                            // An empty stored code is what the regenerate button leaves behind, so
                            // it is reported as expired instead of as a wrong code.
                            if (session_otp.equals("")) {
                                Toast.makeText(OTP.this, "Your otp got expired please regenerate your otp again", Toast.LENGTH_SHORT).show();
                            } else {
                                // A non-cancelable dialog; OK clears the field so the user can
                                // type the code again.
                                new LovelyStandardDialog(OTP.this)
                                        .setTopColorRes(R.color.colorPrimary)
                                        .setButtonsColorRes(R.color.colorAccent)
                                        .setIcon(R.drawable.logo_copy)
                                        .setCancelable(false)
                                        .setTitle("Try Again!")
                                        .setTitleGravity(Gravity.CENTER_HORIZONTAL)
                                        .setMessageGravity(Gravity.CENTER_HORIZONTAL)
                                        .setMessage("Please enter valid OTP")
                                        .setPositiveButton("OK", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                otp.setText("");
                                                otp.clearFocus();
                                            }
                                        })
                                        .show();
                            }
                        }

                    } else if (!TextUtils.isEmpty(str_profile_update)) {

                        final String session_otp = sessionManager.getOtp();

                        if (str_otp.equals(session_otp)) {

                            // Sets a static flag on MyProfile before starting it.
                            MyProfile.isprofile_update = true;

                            Intent i = new Intent(OTP.this, MyProfile.class);
                            startActivity(i);
                            // Finished so that this screen is not kept behind MyProfile.
                            finish();

                        } else {
                            if (session_otp.equals("")) {
                                Toast.makeText(OTP.this, "Your otp got expired please regenerate your otp again", Toast.LENGTH_SHORT).show();
                            } else {
                                new LovelyStandardDialog(OTP.this)
                                        .setTopColorRes(R.color.colorPrimary)
                                        .setButtonsColorRes(R.color.colorAccent)
                                        .setIcon(R.drawable.logo_copy)
                                        .setCancelable(false)
                                        .setTitle("Try Again!")
                                        .setMessage("Please enter valid OTP")
                                        .setTitleGravity(Gravity.CENTER_HORIZONTAL)
                                        .setMessageGravity(Gravity.CENTER_HORIZONTAL)
                                        .setPositiveButton("OK", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                otp.setText("");
                                                otp.clearFocus();
                                            }
                                        })
                                        .show();
                            }
                        }

                    } else {

                        // Default flow, used when neither the forgotpassword nor the my_profile
                        // extra is present.
                        final String session_otp = sessionManager.getOtp();

                        if (str_otp.equals(session_otp)) {

                            Intent i = new Intent(OTP.this, Locations.class);
                            startActivity(i);
                            // Finished so that going back from Locations does not return here.
                            finish();

                        } else {
                            if (session_otp.equals("")) {
                                Toast.makeText(OTP.this, "Your OTP got expired. please regenerate your OTP again!", Toast.LENGTH_SHORT).show();
                            } else {

                                new LovelyStandardDialog(OTP.this)
                                        .setTopColorRes(R.color.colorPrimary)
                                        .setButtonsColorRes(R.color.colorAccent)
                                        .setIcon(R.drawable.logo_copy)
                                        .setCancelable(false)
                                        .setTitle("Try Again!")
                                        .setMessage("Please enter valid OTP")
                                        .setTitleGravity(Gravity.CENTER_HORIZONTAL)
                                        .setMessageGravity(Gravity.CENTER_HORIZONTAL)
                                        .setPositiveButton("OK", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                otp.setText("");
                                                otp.clearFocus();
                                            }
                                        })
                                        .show();
                            }
                        }

                    }
                }
            }
        });
        generateotp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the stored code first. Until responseResult stores a new one, any entered
                // code is reported as expired.
                sessionManager.setOtp("");
                generateOTP();
            }
        });

       /* to generate the otp again*/

        r_try_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Requests a new code without clearing the stored one.
                generateOTP();

            }
        });

    }

    public boolean isConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(OTP.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }


    /**
     * Picks the form by flow. Without forgotpassword it sends name register with sub_type 3;
     * otherwise it sends name forgot with sub_type 2. Both send the phone number from the session
     * and country_name from the intent, and both use the tag GENERATE_OTP. When offline, only a
     * toast is shown and the stored code is unchanged.
     */
    public void generateOTP() {

        if (TextUtils.isEmpty(str_forgotpassword)) {
            if (isConnected()) {
                str_phoneno = sessionManager.getPhoneNo();
                try {
                    final RequestBody requestBody = new FormBody.Builder().add("name", "register").add("sub_type", "3").add("mobile_number", str_phoneno).add("country", country_name).build();

                    HttpProcessor httpProcessor = new HttpProcessor(OTP.this, true, "POST", requestBody);
                    httpProcessor.executeRequest(GENERATE_OTP);
                    // The listener is set after executeRequest is called; the reply arrives in
                    // responseResult.
                    httpProcessor.setHttpResponserListener(this);

                } catch (NoClassDefFoundError e) {
                    e.printStackTrace();
                } catch (
                        Exception e) {
                    e.printStackTrace();
                }

            } else {
                Toast.makeText(OTP.this, "Check Internet Connection", Toast.LENGTH_SHORT).show();

            }

        } else {

            if (isConnected()) {
                str_phoneno = sessionManager.getPhoneNo();
                try {
                    final RequestBody requestBody = new FormBody.Builder().add("name", "forgot").add("sub_type", "2").add("mobile_number", str_phoneno)
                            .add("country", country_name).build();

                    HttpProcessor httpProcessor = new HttpProcessor(OTP.this, true, "POST", requestBody);
                    httpProcessor.executeRequest(GENERATE_OTP);
                    httpProcessor.setHttpResponserListener(this);

                } catch (NoClassDefFoundError e) {
                    e.printStackTrace();
                } catch (
                        Exception e) {
                    e.printStackTrace();
                }

            } else {
                Toast.makeText(OTP.this, "Check Internet Connection", Toast.LENGTH_SHORT).show();

            }

        }
    }


    /**
     * Without connectivity it shows refresh and hides re_full; otherwise it does the reverse and
     * parses replies tagged GENERATE_OTP.
     */
    @Override
    public void responseResult(String result, String TAG, boolean networkConnectivity) {

        if (networkConnectivity) {

            refresh.setVisibility(View.GONE);
            re_full.setVisibility(View.VISIBLE);

            Log.d("<>LOG", TAG);

            String status = "";

            if (TAG.equals(GENERATE_OTP)) {

                try {
                    String objectName = "";
                    JsonFactory jsonFactory = new JsonFactory();
                    JsonParser jsonParser = jsonFactory.createJsonParser(result);


                    // Stops at the first END_OBJECT, or when nextToken yields no token at the end
                    // of input. Fields are read in order, so status must come before
                    // status_message for the checks below to see it.
                    while (jsonParser.nextToken() != JsonToken.END_OBJECT && jsonParser.hasCurrentToken()) {

                        objectName = jsonParser.getCurrentName();
                        if ("status".equalsIgnoreCase(objectName)) {
                            jsonParser.nextToken();

                            status = jsonParser.getText();


                        } else if ("status_message".equalsIgnoreCase(objectName)) {
                            jsonParser.nextToken();

                            String status_message = jsonParser.getText();

                            // On 401 the server's message is shown as a toast; on 200 a new
                            // five-minute countdown starts, as in init.
                            if (status.equals("401")) {
                                Toast.makeText(getApplicationContext(), "" + status_message, Toast.LENGTH_SHORT).show();
                            }
                            if (status.equals("200")) {

                                // A new timer is created here; the one started in init is not
                                // cancelled, so both may update the same views until each one
                                // finishes.
                                new CountDownTimer(300000, 1000) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        next.setVisibility(View.VISIBLE);
                                        generateotp.setVisibility(View.GONE);
                                        String hms = String.format("%02d:%02d",
                                                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS
                                                        .toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                                                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES
                                                        .toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                                        timer.setText("OTP will expire in " + hms);
                                    }

                                    @Override
                                    public void onFinish() {
                                        timer.setText("00:00");
                                        generateotp.setVisibility(View.VISIBLE);
                                        otp.setText("");
                                        otp.clearFocus();
                                        next.setVisibility(View.GONE);
                                    }
                                }.start();
                            }

                            // Goes straight to the next token, so the data branch is not checked
                            // for this field.
                            continue;

                        } else if ("data".equalsIgnoreCase(objectName)) {
                            jsonParser.nextToken();
                            // Stores the new code whatever the status is; the verify button
                            // compares typed input against this value.
                            sessionManager.setOtp(jsonParser.getText());
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("ERRORRRRRRRRRRxxx", "" + e);
                }


            }
        } else {
            refresh.setVisibility(View.VISIBLE);
            re_full.setVisibility(View.GONE);
        }
    }
}
