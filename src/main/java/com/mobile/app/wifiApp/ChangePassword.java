/*
 * Lets the signed-in user change their password. init wires three password fields, their underline
 * highlights, and the save and retry buttons, both of which call doChangePassword. That method
 * runs the input checks in a fixed order, compares the current password with the one held in
 * SessionManager, and only then posts the change under the CHANGEPASSWORD tag. responseResult
 * toasts the server's status_message and opens LoginActivity when status is "200"; without
 * connectivity it swaps the form for the retry panel.
 */
package com.mobile.app.wifiApp;

import Utils.HttpProcessor;
import Utils.SessionManager;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class ChangePassword extends AppCompatActivity implements HttpProcessor.HttpResponser {

    private static final String CHANGEPASSWORD = "change_password";

    EditText edt_current_password,edt_new_password,edt_password_again;
    RelativeLayout save,r_try_again,refresh,re_full;
    /**
     * Gate shared by the checks in doChangePassword: the first failing check sets it false and the
     * later ones are skipped. save resets it to true before each attempt, while r_try_again does
     * not, so retry only sends when the last checks passed.
     */
    private boolean isvalid = true;
    private String str_current_pwd, str_new_pwd,str_re_enter_pwd,user_id;
    View UnderLine1,UnderLine2,UnderLine3;
    SessionManager sessionManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        sessionManager = new SessionManager(this);

        init();
    }

    private void init() {
        save = (RelativeLayout) findViewById(R.id.save);
        edt_current_password = (EditText) findViewById(R.id.edt_password);
        edt_new_password = (EditText) findViewById(R.id.edt_new_password);
        edt_password_again = (EditText) findViewById(R.id.edt_password_again);
        refresh = (RelativeLayout) findViewById(R.id.refresh);
        r_try_again = (RelativeLayout) findViewById(R.id.r_try_again);
        re_full = (RelativeLayout) findViewById(R.id.re_full);

        UnderLine1 = findViewById(R.id.UnderLine1);
        UnderLine2 = findViewById(R.id.UnderLine2);
        UnderLine3 = findViewById(R.id.UnderLine3);

        // Touching a field colours its own underline with heder_text_color and the other two with
        // rateus; returning false lets the EditText still handle the touch for focus and cursor.
        edt_current_password.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View view, MotionEvent event)
            {
                UnderLine2.setBackgroundColor(getResources().getColor(R.color.rateus));
                UnderLine3.setBackgroundColor(getResources().getColor(R.color.rateus));
                UnderLine1.setBackgroundColor(getResources().getColor(R.color.heder_text_color));
                return false;
            }
        });

        edt_new_password.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View view, MotionEvent event)
            {
                UnderLine2.setBackgroundColor(getResources().getColor(R.color.heder_text_color));
                UnderLine1.setBackgroundColor(getResources().getColor(R.color.rateus));
                UnderLine3.setBackgroundColor(getResources().getColor(R.color.rateus));
                return false;
            }
        });

        edt_password_again.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View view, MotionEvent event)
            {
                UnderLine3.setBackgroundColor(getResources().getColor(R.color.heder_text_color));
                UnderLine1.setBackgroundColor(getResources().getColor(R.color.rateus));
                UnderLine2.setBackgroundColor(getResources().getColor(R.color.rateus));
                return false;
            }
        });


        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isvalid = true;
                doChangePassword();
            }
        });

        r_try_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doChangePassword();
            }
        });


    }

    public boolean isConnected() {
        ConnectivityManager connMgr =
                (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Field values and user_id are read fresh on every call, so a retry sends whatever is
     * currently typed.
     */
    public void doChangePassword(){

        user_id = sessionManager.getUserId();
        str_current_pwd=edt_current_password.getText().toString();
        str_new_pwd = edt_new_password.getText().toString();
        str_re_enter_pwd = edt_password_again.getText().toString();

        String password = sessionManager.getRegisteredUserPassword();

        // Each later check requires isvalid, so only the first failure shows an error. Example:
        // empty current and new fields show only the current-password error.
        if (str_current_pwd.length() == 0) {
            edt_current_password.requestFocus();
            edt_current_password.setError("Please enter current password");
            isvalid = false;
        }

        if (isvalid && str_new_pwd.length() == 0) {
            edt_new_password.requestFocus();
            edt_new_password.setError("Please enter new password");
            isvalid = false;
        }

        // Minimum length is 8: "abc1234" (7) fails and "abc12345" passes; an empty value was
        // already caught above.
        if (isvalid && (str_new_pwd.length()<8)){
            edt_new_password.requestFocus();
            edt_new_password.setError("Your password lenght should be atleast 8");
            isvalid = false;
        }

        if (isvalid && str_re_enter_pwd.length() == 0) {
            edt_password_again.requestFocus();
            edt_password_again.setError("Please confirm new password");
            isvalid = false;
        }

        // The typed current password is checked against the session copy before any request is
        // sent.
        if (isvalid && !(password.equals(str_current_pwd))){
            edt_current_password.requestFocus();
            edt_current_password.setError("Current password is wrong");
            isvalid = false;
        }

        // Both fields get the error; focus ends on the new-password field because it is requested
        // last.
        if (isvalid && (str_current_pwd.equals(str_new_pwd))){
            edt_current_password.requestFocus();
            edt_new_password.requestFocus();
            edt_current_password.setError("Current password and new password can not be same");
            edt_new_password.setError("Current password and new password can not be same");
            isvalid = false;
        }

        // Confirmation must equal the new password exactly, case included.
        if (isvalid && !(str_new_pwd.equals(str_re_enter_pwd))) {
            edt_password_again.requestFocus();
            edt_password_again.setError("Password doesn't match");
            isvalid = false;
        }

        if (isvalid) {

            if (isConnected()) {

                try {
                    // The form sends current, new and confirm values along with user_id from the
                    // session.
                    RequestBody formBody = new FormBody.Builder()
                            .add("name", "change_password")
                            .add("current_password",str_current_pwd)
                            .add("new_password", str_new_pwd)
                            .add("confirm_password",str_re_enter_pwd)
                            .add("user_id",user_id)
                            .build();

                    HttpProcessor httpProcessor = new HttpProcessor(this, true, "POST", formBody);
                    httpProcessor.executeRequest(CHANGEPASSWORD);
                    httpProcessor.setHttpResponserListener(this);

                } catch (NoClassDefFoundError ncdfe) {
                    ncdfe.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                Toast.makeText(this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Handles the server reply; with connectivity the form is shown again and the body parsed,
     * without it the retry panel replaces the form.
     */
    @Override
    public void responseResult(String result, String TAG, boolean networkConnectivity) {

        if (networkConnectivity) {

            refresh.setVisibility(View.GONE);
            re_full.setVisibility(View.VISIBLE);
            String status = "", status_message = "";

            String response = result;

            Log.d("<>REsultz", response);
            Log.d("<>LOG", TAG);

            if (TAG.equals(CHANGEPASSWORD)) {

                try {

                    JsonFactory jsonFactory = new JsonFactory();
                    JsonParser jsonParser = jsonFactory.createJsonParser(response);

                    while (jsonParser.nextToken() != JsonToken.END_OBJECT && jsonParser.hasCurrentToken()) {
                        String objectName = jsonParser.getCurrentName();
                        if ("status".equalsIgnoreCase(objectName)) {
                            jsonParser.nextToken();
                            status = jsonParser.getText();

                        } else if ("status_message".equalsIgnoreCase(objectName)) {
                            jsonParser.nextToken();
                            status_message = jsonParser.getText();
                            // status_message is toasted whatever the status, so failures and
                            // successes both show the server text.
                            Toast.makeText(this, ""+status_message, Toast.LENGTH_SHORT).show();

                        } else if ("data".equalsIgnoreCase(objectName)) {
                            // The data value is only stepped onto; nothing from it is used.
                            jsonParser.nextToken();
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("ERRORRRRRRRRRRxxx", "" + e);
                }
            }

            // Only "200" opens LoginActivity; any other status, including "" when parsing failed
            // or the tag did not match, keeps the user on this screen. This activity is not
            // finished here.
            if (status.equals("200")) {

                Intent i = new Intent(ChangePassword.this, LoginActivity.class);
                startActivity(i);
            }
        }else {
            // Lost connectivity shows the refresh panel holding r_try_again and hides the form.
            refresh.setVisibility(View.VISIBLE);
            re_full.setVisibility(View.GONE);
        }
    }
}
