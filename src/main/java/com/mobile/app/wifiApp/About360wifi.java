/*
 * Shows the app's About page: description text, website, social links, the terms page and the
 * installed version name. init binds the views, wires the click handlers and calls doAbout, which
 * posts an "app_cms_sm" request through HttpProcessor with this activity as listener.
 * responseResult checks status and status_message and passes the "data" object to dataParsing.
 * That method hands the "cms_info" array to cms_infoParsing, which fills mList and the
 * description, and the "sm_info" array to sm_infoParsing, which fills the link fields and shows or
 * hides the YouTube and Google icons. The click handlers read those fields and mList when tapped,
 * so a tap before the reply arrives sends null links or an empty list.
 */
package com.mobile.app.wifiApp;

import Helper.MyApp;
import Helper.MyAppBold;
import Helper.MyAppMedium;

import Model.About360wifiModel;

import Utils.HttpProcessor;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * Receives the reply to doAbout through responseResult, under the tag ABOUT.
 */
public class About360wifi extends AppCompatActivity implements HttpProcessor.HttpResponser{

    ImageView back_arrow,img_twitter,img_google,img_facebook,img_youtube;
    MyAppBold txt_web_url,current_version;
    MyApp description;
    /**
     * Filled by sm_infoParsing and read only when a link is tapped; each one stays null until a
     * reply has set it.
     */
    private String str_web_url,str_officeaddress,str_ggl_pl_url,str_twitter_url,str_fb_url,str_yt_url;
    RelativeLayout r1,r2,r3,r4,r_more,termsandconditions,officeaddress;
    RelativeLayout refresh,r_try_again,url;
    /**
     * Tag sent with the request and checked in responseResult so that only this request's reply is
     * parsed.
     */
    private static final String ABOUT = "about";
    MyAppMedium toolbar_title;
    /**
     * Holds the cms_info entries in server order; cms_infoParsing clears it for each reply, and
     * the terms screen receives it whole.
     */
    List<About360wifiModel> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_360_wifi);


        //transition
        overridePendingTransition(R.anim.open_translate,R.anim.close_scale);

        // All views, handlers and the first request are set up in init, after setContentView has
        // inflated the layout.
        init();
    }

    private void init() {

        r1 = (RelativeLayout) findViewById(R.id.r1);
        r2 = (RelativeLayout) findViewById(R.id.r2);
        r3 = (RelativeLayout) findViewById(R.id.r3);
        r4 = (RelativeLayout) findViewById(R.id.r4);
        r_more = (RelativeLayout) findViewById(R.id.r_more);
        description = (MyApp) findViewById(R.id.desciption);
        txt_web_url = (MyAppBold) findViewById(R.id.txt_web_url);
        img_twitter = (ImageView) findViewById(R.id.img_twitter);
        img_google = (ImageView) findViewById(R.id.img_google);
        img_youtube = (ImageView) findViewById(R.id.img_youtube);
        url = (RelativeLayout) findViewById(R.id.url);
        termsandconditions = (RelativeLayout) findViewById(R.id.termsandconditions);
        officeaddress = (RelativeLayout) findViewById(R.id.officeaddress);
        current_version = (MyAppBold) findViewById(R.id.current_version);
        refresh = (RelativeLayout) findViewById(R.id.refresh);
        r_try_again = (RelativeLayout) findViewById(R.id.r_try_again);
        toolbar_title = (MyAppMedium) findViewById(R.id.toolbar_title);
        // The title is fixed text, unlike screens that take it from intent extras.
        toolbar_title.setText("About 360 WiFi");
        toolbar_title.setTextColor(getResources().getColor(R.color.toolbar_text));
        back_arrow = (ImageView) findViewById(R.id.back_arrow);
        img_facebook = (ImageView) findViewById(R.id.img_facebook);

        // The request is made before the click handlers are set, but the handlers only read fields
        // when tapped.
        doAbout();
        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
                overridePendingTransition(R.anim.open_scale,R.anim.close_translate);
            }
        });



        // The bottom bar buttons r_more, r1, r2, r3 and r4 each start their screen without
        // finishing this one.
        r_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(About360wifi.this, Navigationmenu.class);
                startActivity(i);
            }
        });

        r2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(About360wifi.this, ShopActivity.class);
                startActivity(i);
            }
        });
        r1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(About360wifi.this, Homepage.class);
                startActivity(i);
            }
        });
        r3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(About360wifi.this, EatActivity.class);
                startActivity(i);
            }
        });
        r4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(About360wifi.this, MapsActivity.class);
                startActivity(i);
            }
        });

        //facebook
        img_facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each social or website tap opens WebviewActivity with the matching field under
                // the "url" extra; before sm_info is parsed that value is null.
                Intent ii = new Intent(getApplicationContext(), WebviewActivity.class);
                ii.putExtra("url",str_fb_url);
                startActivity(ii);
            }
        });

        //twitter
        img_twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent ii = new Intent(getApplicationContext(), WebviewActivity.class);
                ii.putExtra("url",str_twitter_url);
                startActivity(ii);
            }
        });

        //utube
        img_youtube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent ii = new Intent(getApplicationContext(), WebviewActivity.class);
                ii.putExtra("url",str_yt_url);
                startActivity(ii);
            }
        });

        //google plus
        img_google.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent ii = new Intent(getApplicationContext(), WebviewActivity.class);
                ii.putExtra("url",str_ggl_pl_url);
                startActivity(ii);
            }
        });


        //website url
        url.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent ii = new Intent(getApplicationContext(), WebviewActivity.class);
                ii.putExtra("url",str_web_url);
                startActivity(ii);
            }
        });

        //terms and conditions
        termsandconditions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // mList goes to TermsandCondition under "termscondition"; the cast to Serializable
                // relies on mList being an ArrayList. If no reply has been parsed, the list is
                // empty.
                Bundle b = new Bundle();
                Intent i = new Intent(About360wifi.this, TermsandCondition.class);
                b.putSerializable("termscondition", (Serializable) mList);
                i.putExtras(b);
                startActivity(i);
            }
        });

        try {
            // Looks up this package's own version name; if the lookup throws
            // NameNotFoundException, current_version keeps its layout text.
            PackageInfo pInfo = About360wifi.this.getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            current_version.setText("Current Version "+version);


        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        //retry loading data
        r_try_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the same request again; a successful reply rebuilds mList and overwrites
                // the link fields.
                doAbout();
            }
        });

    }

    /**
     * Returns false when there is no active network, because getActiveNetworkInfo returns null in
     * that case.
     */
    public boolean isConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public void doAbout() {

        // With no connection, only a toast is shown and no request is made.
        if (isConnected()) {
            try {

                // The request carries just the endpoint name; no mall or session values are sent.
                RequestBody requestBody = new FormBody.Builder()
                        .add("name", "app_cms_sm")
                        .build();

                // Any exception or NoClassDefFoundError thrown while building or sending the
                // request is only printed.
                HttpProcessor httpProcessor = new HttpProcessor(this, true, "POST", requestBody);
                httpProcessor.executeRequest(ABOUT);
                httpProcessor.setHttpResponserListener(this);
            } catch (NoClassDefFoundError e) {
                e.printStackTrace();
            } catch (Exception e) {

                e.printStackTrace();
            }
        } else {
            Toast.makeText(About360wifi.this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void responseResult(String result, String TAG, boolean networkConnectivity) {

        // networkConnectivity false means no reply to parse: the retry panel is shown and result
        // is not read.
        if (networkConnectivity)
        {
            refresh.setVisibility(View.GONE);
            Log.d("<>REsultz", result);
            Log.d("<>LOG",TAG);

            // status stays "" until the "status" key is read; status_message is checked against
            // whatever value status holds at that point.
            String status="";
            if(TAG.equals(ABOUT))
            {
                try {

                    JsonFactory jsonFactory = new JsonFactory();
                    JsonParser jsonParser = jsonFactory.createJsonParser(result);


                    // hasCurrentToken ends the loop once the input runs out and nextToken returns
                    // null; otherwise the loop stops at the first END_OBJECT.
                    while (jsonParser.nextToken() != JsonToken.END_OBJECT && jsonParser.hasCurrentToken()) {
                        String objectName = jsonParser.getCurrentName();

                        if ("status".equalsIgnoreCase(objectName)) {
                            jsonParser.nextToken();
                            status = jsonParser.getText();

                        }
                        else if ("status_message".equalsIgnoreCase(objectName))
                        {
                            jsonParser.nextToken();
                            String message = jsonParser.getText();

                            // A 400 status shows the server's message as a toast and returns,
                            // skipping any "data" after it, so earlier fields and mList keep their
                            // values.
                            if(status.equals("400"))
                            {
                                Toast.makeText(About360wifi.this,""+message,Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        else if ("data".equalsIgnoreCase(objectName))
                        {
                            // Moves onto the data object's START_OBJECT; dataParsing then reads
                            // its keys until the matching END_OBJECT.
                            jsonParser.nextToken();
                            dataParsing(jsonParser);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("ERRORRRRRRRRRRxxx", "" + e);
                }
            }
        }
        else{
            // The panel stays visible until a reply arrives with connectivity, for example after
            // r_try_again.
            refresh.setVisibility(View.VISIBLE);
        }
    }

    private void dataParsing(JsonParser jsonParser) {

        try {

            // Each handled key is followed by nextToken onto its array's START_ARRAY; the helper
            // then reads up to that array's END_ARRAY. The next pass of this loop then moves to
            // the following key, so cms_info and sm_info can come in either order.
            while (jsonParser.nextToken() !=  JsonToken.END_OBJECT && jsonParser.hasCurrentToken()) {
                String optionName = jsonParser.getCurrentName();

                if ("cms_info".equals(optionName)) {
                    jsonParser.nextToken();
                    cms_infoParsing(jsonParser);
                }
                else  if ("sm_info".equals(optionName)) {
                    jsonParser.nextToken();
                    sm_infoParsing(jsonParser);
                }
                }
            }
         catch (JsonParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void cms_infoParsing(JsonParser jsonParser) {

        // Cleared first, so a repeated reply replaces the entries rather than adding to them.
        mList.clear();
        try {

            // The outer loop steps from item to item inside the array; the inner loop reads one
            // object's keys up to its END_OBJECT.
            while (jsonParser.nextToken() !=  JsonToken.END_ARRAY && jsonParser.hasCurrentToken()) {

                About360wifiModel about360wifiModel = new About360wifiModel();

                while (jsonParser.nextToken() !=  JsonToken.END_OBJECT && jsonParser.hasCurrentToken()){


                    String optionName = jsonParser.getCurrentName();

                    if ("cms_id".equals(optionName))
                    {
                        jsonParser.nextToken();
                        about360wifiModel.setCms_id(jsonParser.getText());
                    }
                    else if ("cms_name".equals(optionName))
                    {
                        jsonParser.nextToken();
                        about360wifiModel.setCms_name(jsonParser.getText());
                    }
                    else if ("cms_information".equals(optionName))
                    {
                        jsonParser.nextToken();
                        about360wifiModel.setCms_information(jsonParser.getText());
                    }
                    else if ("created_time".equals(optionName))
                    {
                        jsonParser.nextToken();
                        about360wifiModel.setCreated_time(jsonParser.getText());
                    }
                }
                // The model is added even if none of its four keys were present, so mList.size()
                // equals the number of objects in the array.
                mList.add(about360wifiModel);
            }

            // the description is the second cms entry
            if (mList.size()>1)
            {
                // For example, with three cms entries the text of the entry at index 1 is shown;
                // with zero or one entry the description keeps its layout text.
                description.setText(mList.get(1).getCms_information());
            }
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sm_infoParsing(JsonParser jsonParser) {

        try {

            // Every object in sm_info is read into the same fields, so if there are several
            // objects, the last value seen for each key is kept.
            while (jsonParser.nextToken() !=  JsonToken.END_ARRAY && jsonParser.hasCurrentToken()) {

                // Keys other than the six handled here are passed over token by token; after a
                // handled key, nextToken moves onto its value before getText.
                while (jsonParser.nextToken() !=  JsonToken.END_OBJECT && jsonParser.hasCurrentToken()){

                    String optionName = jsonParser.getCurrentName();

                    if ("website_url".equals(optionName))
                    {
                        jsonParser.nextToken();
                        str_web_url = jsonParser.getText();
                    }
                    else if ("office_address".equals(optionName))
                    {
                        jsonParser.nextToken();
                        str_officeaddress = jsonParser.getText();
                    }
                    else if ("fb_url".equals(optionName))
                    {
                        jsonParser.nextToken();
                        str_fb_url = jsonParser.getText();
                    }
                    else if ("tw_url".equals(optionName))
                    {
                        jsonParser.nextToken();
                        str_twitter_url = jsonParser.getText();
                    }
                    else if ("yt_url".equals(optionName))
                    {
                        jsonParser.nextToken();
                        str_yt_url = jsonParser.getText();

                        // The YouTube icon is hidden when the value is null or "", and shown
                        // otherwise; the Facebook and Twitter icons are never hidden here.
                        if (TextUtils.isEmpty(str_yt_url))
                        {
                            img_youtube.setVisibility(View.GONE);
                        }
                        else {
                            img_youtube.setVisibility(View.VISIBLE);
                        }
                    }
                    else if ("gpls_url".equals(optionName))
                    {
                        jsonParser.nextToken();
                        str_ggl_pl_url = jsonParser.getText();

                        // The same empty check applies to the Google link: the icon stays visible
                        // only when gpls_url has text.
                        if (TextUtils.isEmpty(str_ggl_pl_url))
                        {
                            img_google.setVisibility(View.GONE);
                        }
                        else {
                            img_google.setVisibility(View.VISIBLE);
                        }
                    }
                    
                }
            }
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }


}
