/*
 * Shows the stores of one mall category as a list fetched from the server and parsed into
 * StoreModel items. onCreate reads the mall id from the session and the category id and name from
 * the launching intent, then init wires the views and starts the first fetch through
 * doCategoryList. The reply arrives in responseResult, which reads status and status_message and
 * hands the data array to storesParsing, which refills mList and rebinds the adapter. Tapping a
 * row passes the whole list and the tapped position to a detail screen, and onResume fetches again
 * when the static isUpdated flag is set.
 */
package com.mobile.app.wifiApp;

import Adapter.StoresAdapter;

import Helper.MyApp;
import Helper.MyAppMedium;
import Helper.RecyclerTouchListener;

import Model.StoreModel;

import Utils.HttpProcessor;
import Utils.SessionManager;

import android.app.Activity;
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

public class CategoryList extends AppCompatActivity implements HttpProcessor.HttpResponser {

    /**
     * Tag given to executeRequest and compared in responseResult to tell which request a reply
     * belongs to.
     */
    private static final String CATEGORY_LIST = "category_list";
    RecyclerView recyclerView;
    /**
     * Backing list shared by the adapter and the row click handler; storesParsing clears and
     * refills it, so a click sends whatever the last parse produced.
     */
    List<StoreModel> mList = new ArrayList<>();
    StoresAdapter adapter;

    RelativeLayout r1, r2, r3, r4, r_try_again, refresh, r_more;
    ImageView img_search, img_nodata, back_arrow, shop;

    /**
     * shop_type starts as "1" and is set to "1" again before the search screen opens, so search
     * always receives "1" from here.
     */
    String category_name, category_id, shop_type = "1", mall_id;
    MyAppMedium toolbar_title;
    MyApp txt_shop;
    int position;
    /**
     * Static, so any code in the app can set it; onResume refetches when it is true and then
     * clears it.
     */
    public static boolean isUpdated = false;
    SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accessories);

        sessionManager = new SessionManager(this);
        mall_id = sessionManager.getMallId();

        // An intent without extras leaves b null and the next line throws, so callers must supply
        // category_id; category_name may be absent because init checks it for empty.
        Bundle b = getIntent().getExtras();
        category_id = b.getString("category_id");
        category_name = b.getString("category_name");

        init();
    }

    private void init() {

        toolbar_title = (MyAppMedium) findViewById(R.id.toolbar_title);
        // The title is replaced only when a non-empty name was passed; otherwise the layout's own
        // text stays.
        if (!TextUtils.isEmpty(category_name)) {
            toolbar_title.setText(category_name);
        }
        toolbar_title.setTextColor(getResources().getColor(R.color.toolbar_text));
        back_arrow = (ImageView) findViewById(R.id.back_arrow);
        r1 = (RelativeLayout) findViewById(R.id.r1);
        r2 = (RelativeLayout) findViewById(R.id.r2);
        r3 = (RelativeLayout) findViewById(R.id.r3);
        r4 = (RelativeLayout) findViewById(R.id.r4);
        r_more = (RelativeLayout) findViewById(R.id.r_more);
        img_search = (ImageView) findViewById(R.id.search);
        img_nodata = (ImageView) findViewById(R.id.img_nodata);
        refresh = (RelativeLayout) findViewById(R.id.refresh);
        r_try_again = (RelativeLayout) findViewById(R.id.r_try_again);

        // Starts the first fetch; when no network is active only a toast appears and the list
        // stays empty until retry or resume.
        doCategoryList();

        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                // The transition is applied after onBackPressed so the closing screen uses these
                // animations.
                overridePendingTransition(R.anim.open_scale, R.anim.close_translate);
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        txt_shop = (MyApp) findViewById(R.id.txt_shop);
        shop = (ImageView) findViewById(R.id.shop);
        txt_shop.setTextColor(getResources().getColor(R.color.colorPrimary));
        shop.setImageResource(R.drawable.shop);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);

        // Row taps open a detail screen with the full list and the position as a string, so the
        // target can index into the same list the user saw.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Category "16" opens IndividualServiceDetailes and every other category opens
                // IndividualStores; both get the same three extras.
                if (category_id.equalsIgnoreCase("16")) {
                    Intent i = new Intent(CategoryList.this, IndividualServiceDetailes.class);
                    Bundle b = new Bundle();
                    // The cast succeeds because mList is created as an ArrayList, which implements
                    // Serializable.
                    b.putSerializable("store_detailes", (Serializable) mList);
                    b.putString("position", String.valueOf(position));
                    b.putString("category_id", category_id);
                    i.putExtras(b);
                    startActivity(i);

                } else {
                    Intent i = new Intent(CategoryList.this, IndividualStores.class);
                    Bundle b = new Bundle();
                    b.putSerializable("store_detailes", (Serializable) mList);
                    b.putString("position", String.valueOf(position));
                    b.putString("category_id", category_id);
                    i.putExtras(b);
                    startActivity(i);
                }
            }
        }));

        r_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(CategoryList.this, Navigationmenu.class);
                startActivity(i);

            }
        });

        r2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(CategoryList.this, ShopActivity.class);
                startActivity(i);
            }
        });

        r1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(CategoryList.this, Homepage.class);
                startActivity(i);
            }
        });

        r3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(CategoryList.this, EatActivity.class);
                startActivity(i);
            }
        });

        r4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(CategoryList.this, MapsActivity.class);
                startActivity(i);
            }
        });

        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                shop_type = "1";
                Bundle b = new Bundle();
                b.putString("shop_type", shop_type);

                Intent i = new Intent(CategoryList.this, SearchActivity.class);
                i.putExtras(b);
                startActivity(i);
            }
        });

        // Retry resends the same request with the current mall_id and category_id.
        r_try_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doCategoryList();
            }
        });

    }

    /**
     * True only when an active network exists and reports itself connected; a null NetworkInfo
     * means no network and gives false.
     */
    public boolean isConnected() {
        ConnectivityManager connMgr =
                (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Posts a form naming the action plus mall_id and category_id under the CATEGORY_LIST tag;
     * offline, no request is built and only a toast is shown.
     */
    public void doCategoryList() {

        if (isConnected()) {

            try {
                RequestBody formBody = new FormBody.Builder()
                        .add("name", "mall_category_shop_list")
                        .add("mall_id", mall_id)
                        .add("category_id", category_id)
                        .build();
                HttpProcessor httpProcessor = new HttpProcessor(this, true, "POST", formBody);
                httpProcessor.executeRequest(CATEGORY_LIST);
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

    /**
     * When networkConnectivity is false only the refresh view is hidden. Otherwise the reply is
     * walked token by token up to the end of the root object, with field names matched
     * case-insensitively.
     */
    @Override
    public void responseResult(String result, String TAG, boolean networkConnectivity) {

        if (networkConnectivity) {
            refresh.setVisibility(View.GONE);
            String status = "";

            String response = result;

            Log.d("<>REsultz", response);
            Log.d("<>LOG", TAG);

            if (TAG.equals(CATEGORY_LIST)) {

                try {

                    JsonFactory jsonFactory = new JsonFactory();
                    JsonParser jsonParser = jsonFactory.createJsonParser(response);
                    // hasCurrentToken becomes false when input runs out, which ends the loop even
                    // if no closing END_OBJECT is reached.
                    while (jsonParser.nextToken() != JsonToken.END_OBJECT && jsonParser.hasCurrentToken()) {
                        String objectName = jsonParser.getCurrentName();
                        if ("status".equalsIgnoreCase(objectName)) {
                            jsonParser.nextToken();
                            status = jsonParser.getText();

                        } else if ("status_message".equalsIgnoreCase(objectName)) {
                            jsonParser.nextToken();
                            jsonParser.getText();
                            // The status_message text is read and dropped; this field is the point
                            // where status is checked, so status must come before it. Example:
                            // {"status":"400","status_message":"..."} shows the no-data image and
                            // returns before data, leaving mList unchanged.
                            if (status.equals("400")) {
                                img_nodata.setVisibility(View.VISIBLE);
                                return;
                            } else {
                                img_nodata.setVisibility(View.GONE);
                            }

                        } else if ("data".equalsIgnoreCase(objectName)) {
                            // Moves onto the START_ARRAY token so storesParsing begins inside the
                            // array.
                            jsonParser.nextToken();
                            storesParsing(jsonParser);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("ERRORRRRRRRRRRxxx", "" + e);
                }
            }
        } else {
            refresh.setVisibility(View.GONE);
        }
    }

    /**
     * Reads an array of store objects, starting with the parser on START_ARRAY. Each outer step
     * lands on a store's START_OBJECT; the inner loop steps through that store's field names and,
     * for each recognised name, advances to the value and copies its text. Values are read with
     * getText, so numbers arrive as their string form.
     */
    private void storesParsing(JsonParser jsonParser) {
        // Cleared first so a refetch replaces the rows instead of appending to them.
        mList.clear();
        try {
            while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                StoreModel storeModel = new StoreModel();
                while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                    String optionName = jsonParser.getCurrentName();
                    if ("shop_name".equals(optionName)) {
                        jsonParser.nextToken();
                        storeModel.setShop_name(jsonParser.getText());

                    } else if ("shop_open_time".equals(optionName)) {
                        jsonParser.nextToken();
                        storeModel.setShop_open_time(jsonParser.getText());
                    } else if ("shop_close_time".equals(optionName)) {
                        jsonParser.nextToken();
                        storeModel.setShop_close_time(jsonParser.getText());
                    } else if ("shop_information".equals(optionName)) {
                        jsonParser.nextToken();
                        storeModel.setShop_information(jsonParser.getText());
                    } else if ("shop_latitude".equals(optionName)) {
                        jsonParser.nextToken();
                        storeModel.setShop_latitude(jsonParser.getText());
                    } else if ("shop_longitude".equals(optionName)) {
                        jsonParser.nextToken();
                        storeModel.setShop_longitude(jsonParser.getText());
                    } else if ("shop_created_time".equals(optionName)) {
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
                    } else if ("shop_rating".equals(optionName)) {
                        jsonParser.nextToken();
                        storeModel.setShop_rating(jsonParser.getText());
                    } else if ("shop_nearby_location".equals(optionName)) {
                        jsonParser.nextToken();
                        storeModel.setShop_nearby_location(jsonParser.getText());
                    } else if ("shop_contact_num".equals(optionName)) {
                        jsonParser.nextToken();
                        storeModel.setShop_contact_num(jsonParser.getText());
                    }
                }

                // The adapter is rebuilt and set after every store, so for three stores three
                // adapters are made and the last one shows all three.
                mList.add(storeModel);
                adapter = new StoresAdapter(this, mList);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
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

        // The list is refetched and the flag cleared, so later resumes do not fetch again until it
        // is set once more.
        if (isUpdated) {
            doCategoryList();
            isUpdated = false;
        }

    }
}
