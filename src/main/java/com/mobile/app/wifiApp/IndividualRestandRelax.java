/*
 * Shows the details of one shop, fetched from the server for the shop id and name passed in the
 * launching intent and the mall id kept in the session. init binds the views and wires the
 * navigation buttons, then doIndividualSpa posts a form request. The result comes back through
 * responseResult, which stream-parses the JSON; dataParsing and serviceParsing fill the views,
 * mList and the service list as they go. The call and map buttons read the first entry of mList,
 * so they do nothing until a response has been parsed. The rate button either opens the rating
 * screen or asks the user to log in first.
 */
package com.mobile.app.wifiApp;

import Adapter.IndividualRestandRelaxAdapter;

import Helper.MyApp;
import Helper.MyAppBold;
import Helper.MyAppMedium;

import Model.ParkingModel;
import Model.StoreModel;

import Utils.HttpProcessor;
import Utils.SessionManager;

import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class IndividualRestandRelax extends AppCompatActivity implements HttpProcessor.HttpResponser {
    RelativeLayout r1,r2,r_more,r3,r4;
    RelativeLayout refresh , r_try_again;
    RecyclerView recyclerView;
    int position;
    SessionManager sessionManager;
    /**
     * mall_id comes from the session and shop_id from the launching intent. Both are sent as form
     * fields in every details request, and shop_id is also passed on to the rating screen.
     */
    private String mall_id,shop_id;
    private MyApp description;
    private MyApp txt_call;
    ImageView back_arrow;
    private MyAppBold st_title;
    MyAppMedium toolbar_title;
    private RatingBar star_rating;
    private ImageView img_image,nodata;
    private MyAppBold ratings;

    private MyApp txt_time;
    private MyApp txt_location;


    /**
     * Shops parsed from the latest data array, cleared at the start of each parse. The call and
     * map buttons read only index 0.
     */
    List<StoreModel> mList = new ArrayList<>();
    /**
     * Service rows shown in the recycler list. serviceParsing appends to it, and nothing here
     * clears it, so each repeated successful load adds the services again.
     */
    List<ParkingModel> serviceList = new ArrayList<>();
    /**
     * Tag passed to executeRequest. responseResult parses a result only when its TAG equals this
     * value.
     */
    private static final String RESTRELAX = "restandrelax";
    private String shop_name;
    /**
     * These hold the times between tokens, because the displayed range is built only when the
     * closing time is read.
     */
    private String open_time;
    private String close_time;
    private MyAppBold service;

    RelativeLayout r2_bar;

    RelativeLayout r_call;
    /**
     * Hidden in init and shown only after a status_message is parsed with a status other than
     * "400".
     */
    RelativeLayout relative_buttons;
    RelativeLayout rateus;
    RelativeLayout r_map;

    IndividualRestandRelaxAdapter mAdapter;
    /**
     * Sent unchanged, together with shop_id, to the rating screen.
     */
    String shop_type="3";
    /**
     * The mall id and the shop extras are read before init, because init starts the request that
     * sends them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_individual_spa);
        // Entry animation pair. The back arrow plays the reverse pair when leaving.
        overridePendingTransition(R.anim.open_translate, R.anim.close_scale);


        sessionManager = new SessionManager(this);
        mall_id = sessionManager.getMallId();

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Without extras, shop_id and shop_name stay null. The title is then null, and the request
        // body cannot be built with a null shop_id, so no request is sent.
        if(bundle != null){
            shop_id = bundle.getString("shop_id");
            shop_name = bundle.getString("shop_name");
        }
        init();
    }

    /**
     * Binds the views, wires the listeners, sets up the list layout and starts the first load. The
     * action buttons are hidden here before the request is sent, so they stay hidden unless a
     * successful status arrives.
     */
    private void init() {

        toolbar_title  = (MyAppMedium) findViewById(R.id.toolbar_title);
        // The title shows the name from the extras before any response arrives. The parsed shop
        // name goes to st_title, not to the toolbar.
        toolbar_title.setText(shop_name);
        toolbar_title.setTextColor(getResources().getColor(R.color.toolbar_text));

        back_arrow = (ImageView) findViewById(R.id.back_arrow);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        r1 = (RelativeLayout) findViewById(R.id.r1);
        r2 = (RelativeLayout) findViewById(R.id.r2);
        r3 = (RelativeLayout) findViewById(R.id.r3);
        r4 = (RelativeLayout) findViewById(R.id.r4);
        r_more = (RelativeLayout) findViewById(R.id.r_more);
        rateus = (RelativeLayout) findViewById(R.id.rate_us);
        img_image = (ImageView) findViewById(R.id.img_image);
        st_title = (MyAppBold) findViewById(R.id.st_title);
        star_rating = (RatingBar) findViewById(R.id.star_rating);
        description = (MyApp) findViewById(R.id.description);
        ratings = (MyAppBold) findViewById(R.id.ratings);

        txt_time = (MyApp) findViewById(R.id.txt_time);
        txt_location = (MyApp) findViewById(R.id.txt_location);

        service = (MyAppBold) findViewById(R.id.service);
        r_call = (RelativeLayout) findViewById(R.id.r_call);
        r2_bar = (RelativeLayout) findViewById(R.id.r2_bar);

        nodata= (ImageView) findViewById(R.id.nodata);
        refresh= (RelativeLayout) findViewById(R.id.refresh);
        r_try_again= (RelativeLayout) findViewById(R.id.r_try_again);
        r_map= (RelativeLayout) findViewById(R.id.r_map);

        txt_call = (MyApp) findViewById(R.id.txt_call);
        relative_buttons = (RelativeLayout) findViewById(R.id.relative);
        relative_buttons.setVisibility(View.GONE);

        r_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(IndividualRestandRelax.this,Navigationmenu.class);
                startActivity(i);

            }
        });

        r2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(IndividualRestandRelax.this,ShopActivity.class);
                startActivity(i);

            }
        });

        r1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(IndividualRestandRelax.this,Homepage.class);
                startActivity(i);

            }
        });

        r3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(IndividualRestandRelax.this,EatActivity.class);
                startActivity(i);

            }
        });

        r4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens MapsActivity without extras, unlike r_map below, which passes the first
                // shop's coordinates and name.
                Intent i = new Intent(IndividualRestandRelax.this,MapsActivity.class);
                startActivity(i);

            }
        });

        rateus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty registration value from the session leads to a non-cancelable dialog
                // whose OK opens the login screen; CANCEL only closes the dialog.
                if(sessionManager.getSuccessfullyRegistered().equalsIgnoreCase("")){
                    final LovelyStandardDialog dialog = new LovelyStandardDialog(IndividualRestandRelax.this);
                    dialog.setTopColorRes(R.color.colorPrimary)
                            .setButtonsColorRes(R.color.colorAccent)
                            .setCancelable(false)
                            .setIcon(R.drawable.logo_copy)
                            .setTitle("Login / Register")
                            .setTitleGravity(Gravity.CENTER_HORIZONTAL)
                            .setMessageGravity(Gravity.CENTER_HORIZONTAL)
                            .setMessage("Please login to give your ratings")
                            .setPositiveButton("OK", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(IndividualRestandRelax.this, LoginActivity.class);
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton("CANCEL", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            })
                            .show();

                }else{
                    Bundle b = new Bundle();
                    b.putString("shop_id", shop_id);
                    b.putString("shop_type", shop_type);
                    Intent i = new Intent(IndividualRestandRelax.this, RateUs.class);
                    i.putExtras(b);
                    startActivity(i);
                    // The details screen is finished once RateUs starts, so going back from the
                    // rating screen does not return here.
                    finish();
                }

            }
        });


        // A vertical list. Its adapter is attached later, in serviceParsing, once services have
        // been parsed.
        final RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        doIndividualSpa();


        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onBackPressed finishes this activity, and the override that follows replaces the
                // default exit animation with the reverse of the pair set in onCreate.
                onBackPressed();
                overridePendingTransition(R.anim.open_scale, R.anim.close_translate);

            }
        });

        r_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // This reads the first parsed shop; until a load succeeds there is none to call.
                if (mList.isEmpty()) return;
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call. The URI is "tel:" followed by the raw shop_contact_num text.
                intent.setData(Uri.parse("tel:" + mList.get(0).getShop_contact_num()));
                startActivity(intent);
            }
        });

        r_try_again.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the same request again with the same ids. The refresh panel is hidden only
                // when responseResult later reports connectivity.
                doIndividualSpa();
            }
        });

        r_map.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mList.isEmpty()) return;
                // The coordinates are passed as the raw strings from the response, under the keys
                // latitude, longitude and title.
                Bundle b = new Bundle();
                b.putString("latitude", mList.get(0).getShop_latitude());
                b.putString("longitude", mList.get(0).getShop_longitude());
                b.putString("title", mList.get(0).getShop_name());
                Intent i = new Intent(IndividualRestandRelax.this, MapsActivity.class);
                i.putExtras(b);
                startActivity(i);
            }
        });

    }



    /**
     * getActiveNetworkInfo returns null when there is no active network, so this returns false. It
     * checks only local connectivity, not whether the server can be reached.
     */
    public boolean isConnected(){
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Posts the details request when online. When offline it only shows a toast; the refresh panel
     * is set by responseResult, not by this path.
     */
    public void doIndividualSpa() {
        if(isConnected()){
            try {

                // The fixed name field picks the operation, and the mall and shop ids follow it.
                // FormBody.Builder.add rejects a null value; that applies to a null mall_id from
                // the session too, and the exception lands in the generic catch, so the user sees
                // no message.
                final RequestBody formBody = new FormBody.Builder()
                        .add("name","rest_relax_shop_details")
                        .add("mall_id",mall_id)
                        .add("shop_id",shop_id)
                        .build();
                HttpProcessor httpProcessor = new HttpProcessor(this, true, "POST",formBody);
                httpProcessor.executeRequest(RESTRELAX);
                httpProcessor.setHttpResponserListener(this);

            }  catch (NoClassDefFoundError e) {
                e.printStackTrace();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            Toast.makeText(this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Callback for the request. With connectivity it hides the refresh panel and parses the body.
     * Without connectivity it only shows the refresh panel and leaves earlier content in place.
     */
    @Override
    public void responseResult(String result, String TAG, boolean networkConnectivity) {
        if(networkConnectivity){

            refresh.setVisibility(View.GONE);

            Log.d("<>REsultz", result);
            Log.d("<>LOG", TAG);
            String status = "";
            if (TAG.equals(RESTRELAX)) {
                try {

                    JsonFactory jsonFactory = new JsonFactory();
                    JsonParser jsonParser = jsonFactory.createJsonParser(result);

                    // Walks the top-level field names until the root object closes. dataParsing
                    // consumes the nested array and leaves the parser on its END_ARRAY, so this
                    // loop resumes at the next top-level field. Example:
                    // {"status":"200","status_message":"ok","data":[{...}]} sets status, shows the
                    // buttons, then parses data.
                    while (jsonParser.nextToken() != JsonToken.END_OBJECT && jsonParser.hasCurrentToken()) {
                        String objectName = jsonParser.getCurrentName();
                        if ("status".equalsIgnoreCase(objectName)) {
                            jsonParser.nextToken();
                            status = jsonParser.getText();
                        } else if ("status_message".equalsIgnoreCase(objectName)) {
                            jsonParser.nextToken();
                            jsonParser.getText();
                            // The status check runs when status_message is read, so it relies on
                            // status coming first. If it does not, status is still empty and the
                            // response counts as success. A "400" shows the no-data image and
                            // returns at once, so any data that follows is ignored.
                            if (status.equals("400")) {
                                nodata.setVisibility(View.VISIBLE);
                                return;
                            } else {
                                relative_buttons.setVisibility(View.VISIBLE);
                                nodata.setVisibility(View.GONE);
                            }
                        } else if ("data".equalsIgnoreCase(objectName)) {
                            // Moves onto the array's START_ARRAY, so the first nextToken in
                            // dataParsing lands on the first object.
                            jsonParser.nextToken();
                            dataParsing(jsonParser);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("ERRORRRRRRRRRRxxx", "" + e);
                }
            }
        }else{
            refresh.setVisibility(View.VISIBLE);

        }


    }

    /**
     * Reads each object of the data array into a StoreModel and writes the matching views as each
     * field is met. With several objects the views end up showing the last one's values, while the
     * call and map buttons use the first. Any exception stops parsing at that point, and the
     * object being read is not added. responseResult then continues from wherever the parser
     * stopped.
     */
    private void dataParsing(JsonParser jsonParser) {
        mList.clear();
        try {
            while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                StoreModel storeModel = new StoreModel();
                while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                    String optionName = jsonParser.getCurrentName();
                    if ("shop_name".equals(optionName)) {
                        jsonParser.nextToken();
                        storeModel.setShop_name(jsonParser.getText());
                        st_title.setText(jsonParser.getText());
                    } else if ("shop_open_time".equals(optionName)) {
                        jsonParser.nextToken();
                        storeModel.setShop_open_time(jsonParser.getText());
                        open_time = jsonParser.getText();
                    }  else if ("shop_close_time".equals(optionName)) {
                        jsonParser.nextToken();
                        storeModel.setShop_close_time(jsonParser.getText());
                        close_time = jsonParser.getText();
                        // The range is set when the closing time is read, using whatever open_time
                        // holds at that moment. "10:00" and "22:00" give "10:00-22:00". If the
                        // closing time comes first on a first load, open_time is null and the text
                        // starts with "null".
                        txt_time.setText(open_time+"-"+close_time);

                    } else if ("shop_information".equals(optionName)) {
                        jsonParser.nextToken();
                        storeModel.setShop_information(jsonParser.getText());
                        description.setText(jsonParser.getText());

                    } else if ("shop_latitude".equals(optionName)) {
                        jsonParser.nextToken();
                        storeModel.setShop_latitude(jsonParser.getText());
                    } else if ("shop_longitude".equals(optionName)) {
                        jsonParser.nextToken();
                        storeModel.setShop_longitude(jsonParser.getText());
                    }  else if ("shop_created_time".equals(optionName)) {
                        jsonParser.nextToken();
                        storeModel.setShop_created_time(jsonParser.getText());
                    } else if ("shop_category".equals(optionName)) {
                        jsonParser.nextToken();
                        storeModel.setShop_category(jsonParser.getText());
                    } else if ("shop_id".equals(optionName)) {
                        jsonParser.nextToken();
                        storeModel.setShop_id(jsonParser.getText());
                    } else if ("shop_image".equals(optionName)) {
                        jsonParser.nextToken();
                        storeModel.setShop_image(jsonParser.getText());
                        // DiskCacheStrategy.SOURCE caches the downloaded original image. r2_bar
                        // becomes visible only when a shop_image field is present.
                        Glide.with(this).load(jsonParser.getText()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(img_image);
                        r2_bar.setVisibility(View.VISIBLE);
                    } else if ("shop_rating".equals(optionName)) {
                        jsonParser.nextToken();
                        storeModel.setShop_rating(jsonParser.getText());
                        // Float.parseFloat throws on text that is not a number, such as an empty
                        // value. Parsing then ends through the catch below, and this shop is not
                        // added.
                        star_rating.setRating(Float.parseFloat(jsonParser.getText()));

                        // A RatingBar's progress drawable is a LayerDrawable whose layers 0, 1 and
                        // 2 are the background, secondary progress and progress. Empty and partial
                        // stars get the tableview color, and filled stars get star_yellow.
                        LayerDrawable layerDrawable = (LayerDrawable) star_rating.getProgressDrawable();
                        DrawableCompat.setTint(DrawableCompat.wrap(layerDrawable.getDrawable(0)), ContextCompat.getColor(getApplicationContext(), R.color.tableview));

                        DrawableCompat.setTint(DrawableCompat.wrap(layerDrawable.getDrawable(1)), ContextCompat.getColor(getApplicationContext(), R.color.tableview));

                        DrawableCompat.setTint(DrawableCompat.wrap(layerDrawable.getDrawable(2)), ContextCompat.getColor(getApplicationContext(), R.color.star_yellow));

                        // Shows the shop_rating value, not total_rating, so "4.5" becomes "(4.5
                        // Ratings)".
                        ratings.setText("("+jsonParser.getText()+" Ratings)");

                    } else if ("category_name".equals(optionName)) {
                        jsonParser.nextToken();
                        storeModel.setCategory_name(jsonParser.getText());
                    } else if ("total_rating".equals(optionName)) {
                        jsonParser.nextToken();
                        storeModel.setTotal_rating(jsonParser.getText());
                    }  else if ("shop_nearby_location".equals(optionName)) {
                        jsonParser.nextToken();
                        storeModel.setShop_nearby_location(jsonParser.getText());
                        txt_location.setText(jsonParser.getText());
                    }  else if ("shop_contact_num".equals(optionName)) {
                        jsonParser.nextToken();
                        storeModel.setShop_contact_num(jsonParser.getText());
                        txt_call.setText(jsonParser.getText());
                    }  else if ("service_list".equals(optionName)) {
                        jsonParser.nextToken();
                        // nextToken has moved onto the value. For an array, getText returns "[",
                        // which is not empty, so serviceParsing runs. Only an empty string value
                        // hides the service header, and skipChildren does nothing on that scalar.
                        if (!TextUtils.isEmpty(jsonParser.getText())) {
                            service.setVisibility(View.VISIBLE);
                        serviceParsing(jsonParser);
                        } else {
                            service.setVisibility(View.GONE);
                        jsonParser.skipChildren();
                        }
                    }
                }

                // The model is added only after its END_OBJECT is reached. The outer loop stops
                // when nextToken returns the array's END_ARRAY.
                mList.add(storeModel);

            }

        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the service array into ParkingModel rows, storing service_id, service_name and
     * service_price in its parking id, type and price fields. An empty array adds nothing and
     * leaves the list's adapter unchanged.
     */
    private void serviceParsing(JsonParser jsonParser) {
        try {
            // A malformed service entry throws into the catch below and returns early. dataParsing
            // then carries on from wherever the parser stopped, so the fields that follow may be
            // misread.
            while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                ParkingModel parkingModel = new ParkingModel();
                while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                    String optionName = jsonParser.getCurrentName();
                    if ("service_id".equals(optionName)) {
                        jsonParser.nextToken();
                        parkingModel.setParking_id(jsonParser.getText());
                    } else if ("service_name".equals(optionName)) {
                        jsonParser.nextToken();
                        parkingModel.setParking_type(jsonParser.getText());
                    } else if ("service_price".equals(optionName)) {
                        jsonParser.nextToken();
                        parkingModel.setParking_price(jsonParser.getText());
                    }
                }
                serviceList.add(parkingModel);
                // A new adapter is built and attached after every entry, so the last one holds the
                // whole list. For example, three services create three adapters, and the third
                // shows all three rows.
                mAdapter = new IndividualRestandRelaxAdapter(this,serviceList);
                recyclerView.setAdapter(mAdapter);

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
