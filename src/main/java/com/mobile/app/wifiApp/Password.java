/*
 * Lets the user set a password, either during registration or when recovering a forgotten
 * password. onCreate reads an optional "forgotpassword" extra. password() checks both fields and
 * then posts either a register request (sub_type 2) or a forgot request (sub_type 1), using the
 * phone number stored by SessionManager. responseResult reads status and status_message, shows the
 * message, and passes the data object to dataParsing, which stores the registration flag, phone
 * number, password and user id in the session. On status "200" a dialog leads on to
 * SelectShoppingMall.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class Password extends AppCompatActivity implements HttpProcessor.HttpResponser{

    /**
     * refresh holds the retry panel shown when a network failure is reported, and re_full holds
     * the form. responseResult shows one and hides the other.
     */
    RelativeLayout next,refresh,r_try_again,re_full;
    private String str_password,str_password_again,str_phoneno;
    EditText edt_password,edt_password_again;
    View underLine1,underLine2;
    /**
     * Passed as the request tag and checked in responseResult, so only replies with this tag are
     * parsed.
     */
    private static final String PASSWORD="password";
    SessionManager sessionManager;

    private String str_data;
    private String user_id,str_forgotpass;

    /**
     * password() only ever sets this to false. The next button resets it to true before
     * validating, but the retry button does not, so after a failed check, retry keeps skipping the
     * request until next is pressed.
     */
    private boolean isvalid =true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);

        Bundle b =getIntent().getExtras();
        if (b !=null){

            // Any value that is not empty selects the forgot-password request in password(). A
            // missing or empty extra selects registration.
            str_forgotpass =b.getString("forgotpassword");

        }


        init();

    }

    private void init() {
        sessionManager =new SessionManager(this);
        next =(RelativeLayout)findViewById(R.id.next);
        edt_password =(EditText)findViewById(R.id.edt_password);
        edt_password_again =(EditText)findViewById(R.id.edt_password_again);
        refresh =(RelativeLayout)findViewById(R.id.refresh);
        r_try_again =(RelativeLayout)findViewById(R.id.r_try_again);
        re_full =(RelativeLayout)findViewById(R.id.re_full);
        underLine1 =findViewById(R.id.UnderLine1);
        underLine2 =findViewById(R.id.UnderLine2);


        // Touching the first field colours underLine1 with heder_text_color and underLine2 with
        // rateus, and the second field's listener does the reverse. Returning false lets the
        // EditText still handle the touch for focus and the cursor.
        edt_password.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                underLine2.setBackgroundColor(getResources().getColor(R.color.rateus));
                underLine1.setBackgroundColor(getResources().getColor(R.color.heder_text_color));
                return false;
            }
        });

        edt_password_again.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                underLine2.setBackgroundColor(getResources().getColor(R.color.heder_text_color));
                underLine1.setBackgroundColor(getResources().getColor(R.color.rateus));
                return false;
            }
        });




        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isvalid =true;
                password();


            }
        });

        r_try_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                password();

            }
        });


    }

    public boolean isConnected() {

        ConnectivityManager connMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnected()) {

            return true;

        } else {
            return false;
        }

    }

    /**
     * All three checks run every time, so every error shows at once and focus ends on the last
     * field that failed. For example, with both fields empty, both errors are set and focus lands
     * on the confirm field. The two empty strings are equal, so no mismatch toast appears.
     */
    public void password(){


        str_password =edt_password.getText().toString();
        str_password_again =edt_password_again.getText().toString();


        if (str_password.length()==0){
            edt_password.requestFocus();
            edt_password.setError("Please enter password");
            isvalid =false;
        }

        if (str_password_again.length()==0){
            edt_password_again.requestFocus();
            edt_password_again.setError("Please enter confirm password");
                    isvalid =false;
        }

        if (!(str_password.equals(str_password_again))){

            Toast.makeText(this, "Password didn't match", Toast.LENGTH_SHORT).show();
            isvalid =false;
        }


        if (isvalid){

            // Length is checked only after the fields match. For example, "abc123" typed twice
            // passes validation, but its length of 6 is below 8, so a toast is shown and no
            // request is sent.
            if (str_password.length() >= 8) {

                if (isConnected()) {
                    // TextUtils.isEmpty is also true for null, so launching without the extra
                    // takes the registration path.
                    if (TextUtils.isEmpty(str_forgotpass)) {
                        str_phoneno = sessionManager.getPhoneNo();
                        try {

                            // Registration uses name "register" with sub_type "2". The forgot
                            // branch below sends the same fields with "forgot" and "1".
                            RequestBody requestBody = new FormBody.Builder().add("name", "register").add("sub_type", "2").add("mobile_number", str_phoneno)
                                    .add("password", str_password).build();

                            HttpProcessor httpProcessor = new HttpProcessor(this, true, "POST", requestBody);

                            httpProcessor.executeRequest(PASSWORD);
                            httpProcessor.setHttpResponserListener(this);
                        } catch (NoClassDefFoundError e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        str_phoneno = sessionManager.getPhoneNo();
                        try {

                            RequestBody requestBody = new FormBody.Builder().add("name", "forgot").add("sub_type", "1").add("mobile_number", str_phoneno)
                                    .add("password", str_password).build();

                            HttpProcessor httpProcessor = new HttpProcessor(this, true, "POST", requestBody);

                            httpProcessor.executeRequest(PASSWORD);
                            httpProcessor.setHttpResponserListener(this);
                        } catch (NoClassDefFoundError e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                //check internet connection if false
                else {
                    Toast.makeText(this, "Check Internet Connection", Toast.LENGTH_SHORT).show();

                }
            }
            else {
                Toast.makeText(this, "Your password length should be atleast 8", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * When networkConnectivity is false, the retry panel replaces the form. Otherwise the reply is
     * parsed when the tag matches, and a success dialog follows on status "200".
     */
    @Override
    public void responseResult(String result, String TAG, boolean networkConnectivity) {

        if (networkConnectivity)
        {
            refresh.setVisibility(View.GONE);
            re_full.setVisibility(View.VISIBLE);

            Log.d ("<>REsultz",result);
            Log.d ("<>LOG",TAG);


            // If the reply lacks these keys they stay empty, and an empty status means no dialog
            // is shown.
            String message = "",data = "";
            String status="";

            if (TAG.equals(PASSWORD)){

                try {
                    JsonFactory jsonFactory = new JsonFactory();
                    JsonParser jsonParser = jsonFactory.createJsonParser(result);

                    // Stops at the first END_OBJECT. dataParsing consumes the data object's own
                    // END_OBJECT, so that one does not end this loop.
                    while (jsonParser.nextToken() != JsonToken.END_OBJECT && jsonParser.hasCurrentToken()) {
                        String objectName = jsonParser.getCurrentName();
                        if ("status".equalsIgnoreCase(objectName)) {
                            jsonParser.nextToken();
                            status = jsonParser.getText();
                        } else if ("status_message".equalsIgnoreCase(objectName)) {
                            jsonParser.nextToken();
                            message = jsonParser.getText();
                            // Both branches show the server's message. A status other than "200"
                            // also breaks out, so the data is not stored and no dialog appears.
                            // This check only works when status comes before status_message.
                            if (status.equals("200")){
                                Toast.makeText(this, ""+message, Toast.LENGTH_SHORT).show();
                            }
                            else {
                                Toast.makeText(this, ""+message, Toast.LENGTH_SHORT).show();
                                break;
                            }
                        }
                        else if( "data".equalsIgnoreCase(objectName)){
                            jsonParser.nextToken();
                           data =jsonParser.getText();

                            // For an object value, getText returns "{", which is not empty. The
                            // VALUE_NULL check is needed because a JSON null's text is "null".
                            if (!TextUtils.isEmpty(data) && jsonParser.getCurrentToken() != JsonToken.VALUE_NULL) {
                                dataParsing(jsonParser);
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("ERRORRRRRRRRRRxxx",""+e);
                }
            }

            // The dialog cannot be cancelled, so OK is the only way forward.
            if (status.equals("200")) {
                new LovelyStandardDialog(this)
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

                                Intent i=new Intent(Password.this,SelectShoppingMall.class);
                                // Calling finish before startActivity removes this screen from the
                                // back stack, so Back from the mall list does not return here.
                                finish();
                                startActivity(i);
                            }
                        })
                        .show();
            }
        }

        else
        {
            refresh.setVisibility(View.VISIBLE);
            re_full.setVisibility(View.GONE);

        }

    }

    /**
     * Reads the flat data object up to its first END_OBJECT and copies mobile_number and user_id
     * into the session. A nested object value would end this loop at its own END_OBJECT.
     */
    private void dataParsing(JsonParser jsonParser) {

        try {
            while (jsonParser.nextToken() != JsonToken.END_OBJECT) {

                String fieldName = jsonParser.getCurrentName();
                if("mobile_number".equals(fieldName)){
                    jsonParser.nextToken();
                    str_data =jsonParser.getText();

                    if (!TextUtils.isEmpty(str_data)) {
                        // The registered flag, phone number and password are saved only when the
                        // server returns a mobile_number that is not empty.
                        sessionManager.setSuccessfullyRegistered("true");
                        sessionManager.setRegisteredUserPhonenumber(str_data);
                        // str_password holds the value validated by the last password() call,
                        // which is the one that sent this request.
                        sessionManager.setRegisteredUserPassword(str_password);
                    }


                }
                else if( "user_id".equals(fieldName)){
                    jsonParser.nextToken();
                    user_id =jsonParser.getText();

                    if (!TextUtils.isEmpty(user_id)) {
                        // An empty or missing user_id leaves any stored user id unchanged.
                        sessionManager.setUserId(user_id);
                    }
                }


            }
        }catch (JsonParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
