/*
 * Shows the result of a placed order. onCreate takes an order id and a raw server response from
 * the launching intent, and ordersuccess strips an HTML wrapper from that response and reads the
 * status message and the transaction fields into the activity's string fields. init then writes
 * those fields into one summary text and wires the buttons. ordersuccess must run before init,
 * because init reads order_id, order_time and total_amt when it builds the text. Both the continue
 * button and the back action restart ScanShopActivity in a fresh task.
 */
package com.mobile.app.wifiApp;

import Helper.MyAppMedium;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmationActivity extends AppCompatActivity{

    /**
     * Filled from the intent extras and, when the response holds a data object, overwritten by
     * ordersuccess; any that are still unset when init runs appear as "null" in the summary.
     */
    String jsonresponse, order_id, order_time, total_amt;
    String result;


    RelativeLayout continue_shopping;
    Toolbar toolbar;
    MyAppMedium title2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirmation);
        // With no extras at all, every field stays null and the summary is built from those nulls.
        Bundle b = getIntent().getExtras();
        if(b!=null)
        {
            order_id = b.getString("order_id");

            jsonresponse = b.getString("jsonresponse");

            // An empty or missing response skips parsing, so order_id keeps the value passed in
            // the intent.
            if(!TextUtils.isEmpty(jsonresponse))
            {
                ordersuccess(jsonresponse);

            }
        }
        init();

    }

    private void init() {

        title2 = (MyAppMedium) findViewById(R.id.title2);
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitle("CONFIRMATION");
        toolbar.setTitleTextColor(getResources().getColor(R.color.toolbar_text));

        String tag_string = "<font color='#ffffff'>Your order number is</font>";

        result = "<font color=\"green\"> </font>";




        // Example: with TRANSACTIONID "T1", TIMESTAMP "10:05" and AMT "50", the text reads on as
        // "...: T1 ... Order time is: 10:05 ... Your total amount is: QAR 50".
        title2.setText(Html.fromHtml(" "+result+"\n" + tag_string + ": " + order_id +"\n Order time is: " + order_time + "\n" + "Your total amount is: QAR " + total_amt ));

        continue_shopping = (RelativeLayout)findViewById(R.id.continue_shopping);

        continue_shopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(ConfirmationActivity.this, ScanShopActivity.class);
                // The two flags together drop every earlier screen of the task, so going back from
                // ScanShopActivity does not return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                onBackPressed();
                overridePendingTransition(R.anim.open_scale,R.anim.close_translate);


            }
        });

        SpannableString ss1= new SpannableString(result);
        ss1.setSpan(new TextAppearanceSpan(this, R.style.TextAppearance49), 0, ss1.length(), 0);


        // SpannableString throws on a null source, so a field that never arrived is spanned as
        // "null", as the summary text shows it.
        SpannableString ss2= new SpannableString(String.valueOf(order_id));
        ss2.setSpan(new TextAppearanceSpan(this, R.style.TextAppearance49), 0, ss2.length(), 0);


        SpannableString ss3= new SpannableString(String.valueOf(order_time));
        ss3.setSpan(new TextAppearanceSpan(this, R.style.TextAppearance49), 0, ss3.length(), 0);


        SpannableString ss4= new SpannableString(String.valueOf(total_amt));
        ss4.setSpan(new TextAppearanceSpan(this, R.style.TextAppearance49), 0, ss4.length(), 0);


    }
    private void ordersuccess(String jsonresponse) {


        // The prefix and suffix must match the wrapper exactly; any other wrapper stays in place,
        // and the JSONObject constructor then throws.
        String newresult =   jsonresponse.replace("<html><head></head><body><pre style=\"word-wrap: break-word; white-space: pre-wrap;\">","");
        Log.i("new", ""+newresult);

        String secondresult =   newresult.replace("</pre></body></html>","");
        Log.i("second", ""+secondresult);


        JSONObject jsonObject = null,jo = null;
        try {
            jsonObject = new JSONObject(secondresult);
            // getString throws if status_message is absent, which skips reading data and leaves jo
            // null.
            result = jsonObject.getString("status_message");

            jo = jsonObject.getJSONObject("data");



        } catch (JSONException e) {
            e.printStackTrace();
        }


        if (jo != null) {
            // optString returns an empty string for a missing key, so a data object without
            // TRANSACTIONID replaces the intent's order id with "".
            order_id = jo.optString("TRANSACTIONID");
            order_time = jo.optString("TIMESTAMP");
            total_amt = jo.optString("AMT");
        }



    }

    @Override
    public void onBackPressed() {

        // super is not called; the restart with a cleared task is what removes this screen.
        Intent i = new Intent(this,ScanShopActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);

    }
}
