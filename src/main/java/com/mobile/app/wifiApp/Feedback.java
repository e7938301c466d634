/*
 * Lets a signed-in user write feedback about the current mall and posts it to the server. onCreate
 * loads the mall id, user id, name and email from the session. init fills the header labels from
 * those values and wires a text watcher that tracks a leading space and updates a character
 * counter. submit runs doFeedback, which validates the text and sends it through HttpProcessor.
 * The reply returns in responseResult, which shows a thank-you dialog on status 200 and closes the
 * screen when it is dismissed.
 */
package com.mobile.app.wifiApp;

import Helper.MyApp;
import Helper.MyAppBold;
import Helper.MyAppMedium;

import Utils.HttpProcessor;
import Utils.SessionManager;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class Feedback extends AppCompatActivity implements HttpProcessor.HttpResponser  {
    /**
     * Request tag; responseResult only parses replies whose TAG equals this constant.
     */
    private static final String FEEDBACK = "feedback";
    RelativeLayout submit,r_try_again,refresh,r1, r2,r3,r4,r_more;
    ImageView back_arrow;
    MyAppMedium toolbar_title;
    private EditText feedback;
    MyApp number;
    MyAppBold email,username;
    private RadioGroup radioSexGroup;
    private RadioButton radioSexButton;
    ScrollView scrollView;
    // Validation state of the feedback input
    private boolean isvalid = true;
    /**
     * Updated by the text watcher on every edit, since the trimmed text in doFeedback can no
     * longer reveal a leading space.
     */
    private boolean isLeadingSpace=false;
    Tracker mTracker;
    SessionManager sessionManager;
    private String mall_id,user_id,str_content,str_user_name,str_user_email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        overridePendingTransition(R.anim.open_translate, R.anim.close_scale);
        sessionManager = new SessionManager(this);
        // Session values are read before init, because init builds the name and email labels from
        // them.
        mall_id = sessionManager.getMallId();
        user_id=sessionManager.getUserId();
        str_user_name=sessionManager.getMyProfileUsername();
        str_user_email=sessionManager.getMy_PROFILE_EMAIL();
        init();

        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
    }

    private void init() {
        r1 = (RelativeLayout) findViewById(R.id.r1);
        r2 = (RelativeLayout) findViewById(R.id.r2);
        r3 = (RelativeLayout) findViewById(R.id.r3);
        r4 = (RelativeLayout) findViewById(R.id.r4);
        r_more = (RelativeLayout) findViewById(R.id.r_more);
        submit = (RelativeLayout) findViewById(R.id.submit);

        feedback=(EditText) findViewById(R.id.feedback);
        scrollView = (ScrollView) findViewById(R.id.scroll);

        refresh = (RelativeLayout)findViewById(R.id.refresh);
        r_try_again = (RelativeLayout)findViewById(R.id.r_try_again);

        number = (MyApp) findViewById(R.id.number);
        username=(MyAppBold)findViewById(R.id.user_name) ;
        radioSexGroup=(RadioGroup)findViewById(R.id.radioSex);
        email=(MyAppBold)findViewById(R.id.user_email);

        try{
            // Capitalises the first letter of each space-separated word and adds a space after
            // each one, so "jane doe" becomes "Jane Doe ". Two adjacent spaces yield an empty word
            // whose substring throws; the catch below absorbs that and leaves the label unset.
            if(!TextUtils.isEmpty(str_user_name)){
                String[] words=str_user_name.split(" ");//splits the string on spaces and stores the words in an array
                StringBuilder sb = new StringBuilder();
                for (String w : words) {
                    String cap = w.substring(0, 1).toUpperCase() + w.substring(1);
                    sb.append(cap + " ");}
                username.setText(sb.toString());
            }else{
                username.setText("User");
            }
            if(!TextUtils.isEmpty(str_user_email)){

                String[] words=str_user_email.split(" ");//splits the string on spaces and stores the words in an array
                StringBuilder sb = new StringBuilder();
                for (String w : words) {
                    String cap = w.substring(0, 1).toUpperCase() + w.substring(1);
                    sb.append(cap + " ");}
                email.setText(sb.toString());
            }else{
                email.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        toolbar_title = (MyAppMedium)findViewById(R.id.toolbar_title);
        toolbar_title.setText("Feedback");
        toolbar_title.setTextColor(getResources().getColor(R.color.toolbar_text));
        back_arrow = (ImageView) findViewById(R.id.back_arrow);

        // Allows multi-line input for longer feedback.
        feedback.setSingleLine(false);
        feedback.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Checks the untrimmed text; typing " hi" flags isLeadingSpace and shows the
                // error, even though trimming would leave "hi".
                if (s.toString().startsWith(" ")){
                    isLeadingSpace = true;
                    feedback.setError("Feedback should not start with space");
                }else {
                    isLeadingSpace = false;
                }
                // Counts raw characters, spaces included, against 300; twelve characters show as
                // "12/300".
                number.setText(String.valueOf(s.length())+"/"+"300");
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        // Plays the reverse of the entry transition set in onCreate.
        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                overridePendingTransition(R.anim.open_scale, R.anim.close_translate);
            }
        });

        r_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Feedback.this,Navigationmenu.class);
                startActivity(i);
            }
        });

        r2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Feedback.this,ShopActivity.class);
                startActivity(i);

            }
        });
        r1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Feedback.this,Homepage.class);
                startActivity(i);

            }
        });

        r3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Feedback.this,EatActivity.class);
                startActivity(i);

            }
        });

        r4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Feedback.this,HomeMapsActivity.class);
                startActivity(i);

            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets validation before each submit, so an earlier failure does not block a
                // corrected entry.
                isvalid = true;
                doFeedback();
            }
        });
        // Calls doFeedback without resetting isvalid, so a retry sends only if the last validation
        // passed.
        r_try_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doFeedback();
            }
        });
    }

    public boolean isConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * Validation runs in order: empty trimmed text sets an error and fails, and otherwise a
     * leading space fails. Only then is the connection checked and the form posted. An offline
     * device gets a toast, and request errors are printed and swallowed.
     */
    public void doFeedback() {

        // Trimmed, so whitespace-only input counts as empty, and surrounding spaces are never
        // sent.
        str_content=feedback.getText().toString().trim();
        if(str_content.length() == 0 && str_content.matches("")){
            feedback.setError("Please enter feedback");
            isvalid=false;
        }
        // The leading-space check runs only if the emptiness check passed. isvalid is recomputed
        // from isLeadingSpace, e.g. " hi" gives false and nothing is sent.
        if(isvalid){
            if (isLeadingSpace){
                isvalid = false;
            }else {
                isvalid = true;
            }
        }

        // Check for Validation status
        if (isvalid) {
            if (isConnected()) {
                try {
                    RequestBody requestBody = new FormBody.Builder()
                            .add("name", "mall_feedback")
                            .add("mall_id", mall_id)
                            .add("user_id", user_id)
                            .add("feedback_content", str_content)
                            .build();
                    // The reply comes back through responseResult, because this activity registers
                    // itself as the HttpResponser listener.
                    HttpProcessor httpProcessor = new HttpProcessor(this, true, "POST", requestBody);
                    httpProcessor.executeRequest(FEEDBACK);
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
    }


    /**
     * With connectivity it shows the form and hides the refresh panel; without it, it does the
     * reverse. Only replies tagged FEEDBACK are parsed, and parse errors are logged and otherwise
     * ignored.
     */
    @Override
    public void responseResult(String result, String TAG, boolean networkConnectivity) {
        String status = "";

        if (networkConnectivity) {
            scrollView.setVisibility(View.VISIBLE);
            refresh.setVisibility(View.GONE);


            Log.d("<>REsultz", result);
            Log.d("<>LOG", TAG);


            if (TAG.equals(FEEDBACK)) {
                try {
                    JsonFactory jsonFactory = new JsonFactory();
                    JsonParser jsonParser = jsonFactory.createJsonParser(result);
                    // Stops at the first END_OBJECT or at end of input, where hasCurrentToken
                    // turns false.
                    while (jsonParser.nextToken() != JsonToken.END_OBJECT && jsonParser.hasCurrentToken()) {
                        String objectName = jsonParser.getCurrentName();
                        if ("status".equalsIgnoreCase(objectName)) {
                            jsonParser.nextToken();
                            status = jsonParser.getText();
                        } else if("status_message".equalsIgnoreCase(objectName)) {
                            // The message is read only to step past its value; nothing is shown
                            // from it.
                            jsonParser.nextToken();
                            String message = jsonParser.getText();
                        }else if ("data".equalsIgnoreCase(objectName)) {
                            // The dialog's text is fixed, so the outcome depends on status alone.
                            // It must be read before "data", or status is still "" and no dialog
                            // appears.
                            jsonParser.nextToken();
                            final String message = jsonParser.getText();

                            if(status.equals("200")){
                                new LovelyStandardDialog(this)
                                        .setTopColorRes(R.color.colorPrimary)
                                        .setButtonsColorRes(R.color.colorAccent)
                                        .setIcon(R.drawable.logo_copy)
                                        .setCancelable(false)
                                        .setTitle("Thank you!")
                                        .setMessage("We appreciate you for write to us! Your feedback has been noted.")
                                        .setTitleGravity(Gravity.CENTER_HORIZONTAL)
                                        .setMessageGravity(Gravity.CENTER_HORIZONTAL)
                                        .setPositiveButton("OK", new View.OnClickListener() {
                                            // The dialog cannot be cancelled, so OK is the only
                                            // way out, and it closes this screen.
                                            @Override
                                            public void onClick(View view) {
                                                finish();
                                            }
                                        })
                                        .show();
                            }

                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("ERRORRRRRRRRRRxxx", "" + e);
                }
            }

        } else {
            // The form is hidden while offline; r_try_again on the refresh panel resends the same
            // text.
            refresh.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
        }

    }


    /**
     * A screen view is sent on every resume; mTracker is assigned in onCreate, which always runs
     * earlier.
     */
    @Override
    public void onResume() {
        super.onResume();
        mTracker.setScreenName("Feedback");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
