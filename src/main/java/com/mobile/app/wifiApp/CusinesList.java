/*
 * Lists the eateries of one cuisine in the current mall. onCreate reads the mall id from the
 * session and the cuisine id and name from the intent, and init wires the views and sends the list
 * request. The response comes back through responseResult, which streams the JSON with Jackson and
 * hands the data array to storesParsing to fill mList and the RecyclerView. A tap on a row opens
 * IndividualEateries with the whole list and the tapped index, while the bottom bar and the search
 * icon open other screens. Setting the static isUpdated flag makes the next onResume fetch the
 * list again.
 */
package com.mobile.app.wifiApp;

import Adapter.StoresAdapter;

import Helper.MyApp;
import Helper.MyAppMedium;
import Helper.RecyclerTouchListener;

import Model.StoreModel;

import Utils.HttpProcessor;
import Utils.SessionManager;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

public class CusinesList extends AppCompatActivity implements HttpProcessor.HttpResponser {

    MyApp txt_shop;
    ImageView back_arrow, img_search, img_nodata;
    /**
     * r1 to r4 and r_more are the bottom navigation tabs; r_try_again sends the list request
     * again.
     */
    RelativeLayout r1, r2, r3, r4, r_more, r_try_again;
    SessionManager sessionManager;
    StoresAdapter adapter;
    RecyclerView recyclerView;
    ImageView shop;

    String category_id, category_name;
    String mall_id;
    /**
     * Static, so any other screen can set it; onResume reads it and clears it.
     */
    public static boolean isUpdated = false;
    /**
     * Request tag passed to HttpProcessor and compared in responseResult to recognise this list's
     * response.
     */
    private static final String CATEGORY_LIST = "category_list";
    public Dialog dialog;
    RelativeLayout refresh;
    /**
     * Shared between storesParsing, which refills it, and the row click, which passes it on whole.
     */
    List<StoreModel> mList = new ArrayList<>();
    /**
     * Sent to SearchActivity as "shop_type"; the search click sets it to "2" before sending.
     */
    String shop_type = "1";
    MyAppMedium toolbar_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accessories);
        overridePendingTransition(R.anim.open_translate,R.anim.close_scale);

        sessionManager=new SessionManager(this);
        mall_id = sessionManager.getMallId();

        Bundle b=getIntent().getExtras();
        // The intent must carry extras, because getExtras returns null otherwise and this
        // getString call then throws.
        category_id = b.getString("category_id");
        category_name = b.getString("category_name");

        init();
    }

    private void init() {
        toolbar_title = (MyAppMedium)findViewById(R.id.toolbar_title);
        // An empty or missing name keeps the title already set in the layout.
        if(!TextUtils.isEmpty(category_name))
        {
            toolbar_title.setText(category_name);
        }
        toolbar_title.setTextColor(getResources().getColor(R.color.toolbar_text));


        back_arrow = (ImageView)findViewById(R.id.back_arrow);
        r1 = (RelativeLayout)findViewById(R.id.r1);
        r2 = (RelativeLayout)findViewById(R.id.r2);
        r3 = (RelativeLayout)findViewById(R.id.r3);
        r4 = (RelativeLayout)findViewById(R.id.r4);
        r_more=(RelativeLayout)findViewById(R.id.r_more);
        img_search = (ImageView)findViewById(R.id.search);
        img_nodata = (ImageView)findViewById(R.id.img_nodata);
        refresh = (RelativeLayout)findViewById(R.id.refresh);
        r_try_again = (RelativeLayout)findViewById(R.id.r_try_again);

        // Runs before recyclerView is assigned further down, so a response that arrives quickly
        // could reach storesParsing() while the view is still null.
        doCategoryList();

        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                overridePendingTransition(R.anim.open_scale,R.anim.close_translate);
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        txt_shop = (MyApp) findViewById(R.id.txt_eat);
        shop = (ImageView) findViewById(R.id.eat);
        // Highlights the eat tab of the bottom bar as the current section.
        txt_shop.setTextColor(getResources().getColor(R.color.colorPrimary));
        shop.setImageResource(R.drawable.eat_yellow);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);


        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(CusinesList.this, new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Bundle b = new Bundle();
                Intent i = new Intent(CusinesList.this, IndividualEateries.class);
                // The cast relies on mList being an ArrayList, which is Serializable;
                // IndividualEateries receives the full list plus the index as a string, e.g. "2"
                // for the third row.
                b.putSerializable("Eateries_detailes", (Serializable) mList);
                b.putString("position", String.valueOf(position));
                i.putExtras(b);
                startActivity(i);
            }
        }));

        r_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(CusinesList.this, Navigationmenu.class);
                startActivity(i);
            }
        });

        r2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(CusinesList.this, ShopActivity.class);
                startActivity(i);
            }
        });

        r1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(CusinesList.this, Homepage.class);
                startActivity(i);
            }
        });

        r3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(CusinesList.this, EatActivity.class);
                startActivity(i);
            }
        });

        r4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(CusinesList.this, MapsActivity.class);
                startActivity(i);
            }
        });

        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                shop_type = "2";

                Bundle b = new Bundle();
                b.putString("shop_type", shop_type);
                Intent i = new Intent(CusinesList.this, SearchActivity.class);
                i.putExtras(b);
                startActivity(i);

            }
        });

        r_try_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the same request again with the unchanged mall and cuisine ids.
                doCategoryList();
            }
        });
    }
    /**
     * Returns false when there is no active network, since getActiveNetworkInfo then gives null.
     */
    public boolean isConnected() {
        ConnectivityManager connMgr =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
    public void doCategoryList() {
        if (isConnected()) {
            try {
                // Form fields: the endpoint name, the mall from the session and the cuisine from
                // the intent.
                RequestBody requestBody = new FormBody.Builder()
                        .add("name", "mall_cuisine_eatshop_list")
                        .add("mall_id", mall_id)
                        .add("cuisine_id", category_id)
                        .build();

                HttpProcessor httpProcessor = new HttpProcessor(this, true, "POST", requestBody);
                httpProcessor.executeRequest(CATEGORY_LIST);
                // Registers this activity as the receiver whose responseResult gets the reply,
                // tagged CATEGORY_LIST.
                httpProcessor.setHttpResponserListener(this);


            } catch (NoClassDefFoundError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }


        } else {
            // Offline, nothing is sent and the list keeps its current rows.
            Toast.makeText(this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void responseResult(String result, String TAG, boolean networkConnectivity) {

        // When the callback reports no connectivity, the refresh view is hidden and the result is
        // not read.
        if (networkConnectivity)
        {

            refresh.setVisibility(View.GONE);
            Log.d("<>REsultz", result);
            Log.d("<>LOG", TAG);

            String status = "";

            // TAG tells the response apart from other requests; only CATEGORY_LIST responses are
            // parsed.
            if (TAG.equals(CATEGORY_LIST))
            {
                try {


                    JsonFactory jsonFactory = new JsonFactory();
                    JsonParser jsonParser = null;

                    jsonParser = jsonFactory.createJsonParser(result);

                    // The loop stops at the first END_OBJECT it meets at this level, or when the
                    // stream has no current token left.
                    while (jsonParser.nextToken() != JsonToken.END_OBJECT && jsonParser.hasCurrentToken())
                    {
                        String objectName = jsonParser.getCurrentName();

                        if ("status".equalsIgnoreCase(objectName))
                        {
                            jsonParser.nextToken();
                            status = jsonParser.getText();

                        }
                        else if ("status_message".equalsIgnoreCase(objectName))
                        {
                            jsonParser.nextToken();
                            jsonParser.getText();

                            // Relies on status arriving before status_message. For example,
                            // {"status":"400","status_message":"..."} shows the empty-state image
                            // and stops before data. With the two fields reversed, status is still
                            // "" at this point and the image stays hidden.
                            if (status.equals("400")) {
                                img_nodata.setVisibility(View.VISIBLE);
                                return;
                            } else {
                                img_nodata.setVisibility(View.GONE);
                            }
                        }
                        else if ("data".equalsIgnoreCase(objectName))
                        {
                            // Moves onto START_ARRAY so that storesParsing() begins inside the
                            // array.
                            jsonParser.nextToken();

                            storesParsing(jsonParser);

                        }

                    }

                } catch (Exception e) {
                    // Any parse or view error ends parsing here, keeping whatever storesParsing
                    // had already added to mList.
                    e.printStackTrace();
                    Log.d("ERRORRRRRRRRRRxxx", "" + e);
                }
            }
        } else {
            refresh.setVisibility(View.GONE);
        }


    }

    /**
     * Reads one array of store objects, starting just after START_ARRAY, into a fresh StoreModel
     * per object, and stops at END_ARRAY so that responseResult's loop resumes after the array.
     */
    private void storesParsing(JsonParser jsonParser) {

        // Clearing first means a refetch replaces the rows instead of appending to them; the row
        // click sees the same cleared list.
        mList.clear();

        try {

            while (jsonParser.nextToken() != JsonToken.END_ARRAY)
            {
                StoreModel storeModel=new StoreModel();

                // For each known field name the parser steps to the value and stores its text
                // through the matching setter, so numbers arrive in text form, e.g. a rating of
                // 4.5 as "4.5".
                while (jsonParser.nextToken() != JsonToken.END_OBJECT)
                {
                    String optionName = jsonParser.getCurrentName();

                    if ("shop_name".equals(optionName)) {

                        jsonParser.nextToken();
                        storeModel.setShop_name( jsonParser.getText() );

                    } else if("shop_open_time".equals(optionName))
                    {
                        jsonParser.nextToken();
                        storeModel.setShop_open_time( jsonParser.getText() );


                    } else if("shop_close_time".equals(optionName))
                    {
                        jsonParser.nextToken();
                        storeModel.setShop_close_time( jsonParser.getText() );


                    } else if("shop_information".equals(optionName))
                    {
                        jsonParser.nextToken();
                        storeModel.setShop_information( jsonParser.getText() );


                    }
                    else if("shop_latitude".equals(optionName))
                    {
                        jsonParser.nextToken();
                        storeModel.setShop_latitude( jsonParser.getText() );


                    }
                    else if("shop_longitude".equals(optionName))
                    {
                        jsonParser.nextToken();
                        storeModel.setShop_longitude( jsonParser.getText() );


                    }
                    else if("shop_created_time".equals(optionName))
                    {
                        jsonParser.nextToken();
                        storeModel.setShop_created_time( jsonParser.getText() );


                    }
                    else if("shop_category".equals(optionName))
                    {
                        jsonParser.nextToken();
                        storeModel.setShop_category( jsonParser.getText() );


                    }
                    else if("shop_id".equals(optionName))
                    {
                        jsonParser.nextToken();
                        storeModel.setShop_id( jsonParser.getText() );


                    }
                    else if("shop_image".equals(optionName))
                    {
                        jsonParser.nextToken();
                        storeModel.setShop_image( jsonParser.getText() );


                    }
                    else if("shop_rating".equals(optionName))
                    {
                        jsonParser.nextToken();
                        storeModel.setShop_rating( jsonParser.getText() );


                    }
                    else if("shop_nearby_location".equals(optionName))
                    {
                        jsonParser.nextToken();
                        storeModel.setShop_nearby_location(jsonParser.getText() );


                    }
                    else if("shop_contact_num".equals(optionName))
                    {
                        jsonParser.nextToken();
                        storeModel.setShop_contact_num( jsonParser.getText() );

                    }

                }

                // A new adapter is set after each store, so a data array of 3 stores rebuilds the
                // view 3 times and ends showing all 3; an empty array sets no adapter at all.
                mList.add(storeModel);
                adapter = new StoresAdapter(CusinesList.this, mList);
                recyclerView.setAdapter(adapter);



            }
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches only when another screen flagged a change; clearing the flag afterwards stops
        // later resumes from refetching.
        if (isUpdated) {
            doCategoryList();
            isUpdated = false;
        }
    }

}
