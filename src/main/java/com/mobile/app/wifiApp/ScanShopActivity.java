/*
 * Shows the stores of one mall as a tappable list, with bottom-bar buttons that open other
 * screens. onCreate takes the country, user and mall ids from SessionManager, lets intent extras
 * replace the mall id, then calls init. init wires the views and sends up to two POST requests
 * through HttpProcessor: a mall request keyed by country and a shop-list request keyed by mall id.
 * Both answers return through responseResult, which routes on the tag string. The mall answer
 * switches between the retry view and the content view; the shop-list answer is streamed with
 * Jackson into StoreModel objects in mList and shown by ScanShopAdapter.
 */
package com.mobile.app.wifiApp;

import Adapter.ScanShopAdapter;

import Helper.MyAppMedium;
import Helper.RecyclerTouchListener;

import Model.ShoppingmallModel;
import Model.StoreModel;

import Utils.HttpProcessor;
import Utils.SessionManager;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class ScanShopActivity extends AppCompatActivity implements HttpProcessor.HttpResponser
{
    /**
     * mall_id starts from the session and is replaced by the "mall_id" extra whenever the intent
     * has extras; getShoppingDetails sends it as the shop-list key.
     */
    private String mall_id, user_id, mall_title;
    /**
     * Checked by doSelectShoppingMall before any request; it starts true and is not reassigned in
     * this class.
     */
    private boolean isvalid = true;
    /**
     * "1" after a mall request comes back without connectivity or with an unknown tag, "0" after a
     * connected mall answer; the try-again button re-sends only while it is "1".
     */
    private String isretry = "0";
    private String country_id;
    String device_token;
    /**
     * Decides in init whether the mall request is sent when the screen opens.
     */
    private boolean isloading = true;
    private String shop_id;
    private static final String TAG = "Location Track";

    /**
     * Tags passed to executeRequest and compared in responseResult, so each response is routed by
     * tag rather than by arrival order.
     */
    private static final String SHOPPING_MALL = "shopingmall";
    private static final String SHOPPING_STORE = "shopingstoreinfo";
    ImageView back_arrow, search, imageView;
    MyAppMedium toolbar_title;
    RelativeLayout r_more;
    SessionManager sessionManager;
    RelativeLayout next;
    RelativeLayout r2, r3, r1, r4, refresh, re_full, r_try_again;


    StoreModel shopListModel;
    /**
     * Stores are appended here as they are parsed, and a tapped row's index is used directly as an
     * index into this list.
     */
    List<StoreModel> mList = new ArrayList<>();
    private int position;
    private List<ShoppingmallModel> malllist;
    private String mall_latitude, mall_longitude;
    ScanShopAdapter adapter;
    RecyclerView.LayoutManager recyclerViewLayoutManager;
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_shop);

        sessionManager = new SessionManager(this);

        country_id = sessionManager.getCountryId();
        user_id = sessionManager.getUserId();
        mall_id = sessionManager.getMallId();

        // The device token comes from the "ah_firebase" preferences under "regId" and is null if
        // it was never stored.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", MODE_PRIVATE);
         device_token = pref.getString("regId", null);

        Log.e(TAG, "Firebase reg id: " + device_token);

        Intent i=getIntent();
        Bundle bundle=i.getExtras();
        // Both extras are read only when some extras exist, so opening the screen without extras
        // keeps the session's mall id and leaves mall_title null.
        if(bundle!=null)
        {
            mall_id  = i.getStringExtra("mall_id");
            mall_title = i.getStringExtra("mall_name");
        }
         // init runs last because getShoppingDetails needs mall_id to be settled first.
         init();

    }

    private void init()
    {
        refresh = findViewById(R.id.refresh);
        r_try_again = findViewById(R.id.r_try_again);
        re_full = findViewById(R.id.re_full);
        r1 = findViewById(R.id.r1);
        r2 = findViewById(R.id.r2);
        r3 = findViewById(R.id.r3);
        r4 = findViewById(R.id.r4);

        r_more = findViewById(R.id.r_more);
        toolbar_title = findViewById(R.id.toolbar_title);
        // The title comes from the session's mall name, not from the "mall_name" extra held in
        // mall_title.
        toolbar_title.setText(sessionManager.getMallName());
        toolbar_title.setTextColor(getResources().getColor(R.color.toolbar_text));
        back_arrow = findViewById(R.id.back_arrow);
        search = findViewById(R.id.search);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerViewLayoutManager = new LinearLayoutManager(ScanShopActivity.this);
        recyclerView.setLayoutManager(recyclerViewLayoutManager);

        if(isloading)
        {
            doSelectShoppingMall();
        }

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(ScanShopActivity.this, HomeSearchActivity.class);
                startActivity(intent);
            }
        });

        // Sent right after the mall request; the two answers can arrive in either order because
        // responseResult separates them by tag.
        getShoppingDetails();

        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                // The row index picks the entry in mList, so the adapter's row order must match
                // mList.
                position = i;
                Bundle bundle = new Bundle();
                Intent intent=new Intent(ScanShopActivity.this, ShoppingDetails.class);

                bundle.putString("shop_category",mList.get(position).getCategory_name());
                bundle.putString("shop_image",mList.get(position).getShop_image());
                bundle.putString("shop_id",mList.get(position).getShop_id());
                bundle.putString("shop_name",mList.get(position).getShop_name());
                // Mall id and name are taken from the session, even when this screen was opened
                // with a different "mall_id" extra.
                bundle.putString("mall_id",sessionManager.getMallId());
                bundle.putString("mall_name",sessionManager.getMallName());
                intent.putExtras(bundle);
                startActivity(intent);

            }
        }));


        r_try_again.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Taps do nothing unless the last mall answer set isretry to "1".
                if (isretry.equals("1"))
                {
                    doSelectShoppingMall();
                }
            }
        });

        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                onBackPressed();
                // Called after onBackPressed so the finishing screen uses these animations instead
                // of the default ones.
                overridePendingTransition(R.anim.open_scale, R.anim.close_translate);
            }
        });

        r_more.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent i = new Intent(ScanShopActivity.this, Navigationmenu.class);
                startActivity(i);
            }
        });

        r2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ScanShopActivity.this, ShopActivity.class);
                startActivity(i);
            }
        });

        r1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ScanShopActivity.this, Homepage.class);
                startActivity(i);
            }
        });

        r3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ScanShopActivity.this, EatActivity.class);
                startActivity(i);
            }
        });

        r4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ScanShopActivity.this, HomeMapsActivity.class);
                startActivity(i);
            }
        });
    }

    /**
     * Returns true only when an active network exists and reports connected; with no active
     * network it returns false.
     */
    public boolean isConnected()
    {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }


    public void doSelectShoppingMall()
    {
        // A null or empty country id falls back to "1" and is kept in the field for later calls.
        if(TextUtils.isEmpty(country_id))
            country_id =  "1";
        if (isvalid)
        {
            if (isConnected())
            {
                try
                {
                    RequestBody requestBody = null;

                    requestBody = new FormBody.Builder()
                            .add("name","shopping_mall")
                            .add("country_id", country_id)
                            .build();

                    // The activity registers itself as listener so the answer reaches
                    // responseResult with the SHOPPING_MALL tag.
                    HttpProcessor httpProcessor = new HttpProcessor(ScanShopActivity.this, true, "POST", requestBody);
                    httpProcessor.executeRequest(SHOPPING_MALL);
                    httpProcessor.setHttpResponserListener(ScanShopActivity.this);
                }
                catch (NoClassDefFoundError e)
                {
                    e.printStackTrace();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else
                {
                // When offline, OK dismisses the dialog and calls this method again, so the dialog
                // comes back until a connection exists.
                final android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(this).create();
                alertDialog.setMessage("Check your internet connection");
                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        alertDialog.dismiss();
                        doSelectShoppingMall();
                    }
                });
                alertDialog.show();
            }

        }
    }


    /**
     * Sends the shop-list request for mall_id; offline it shows a toast and does not retry.
     */
    private void getShoppingDetails()
    {
        if (isConnected())
        {
            try
            {
                RequestBody requestBody = null;

                requestBody = new FormBody.Builder()
                        .add("name","shop_list")
                        .add("mall_id", mall_id)
                        .build();

                HttpProcessor httpProcessor = new HttpProcessor(ScanShopActivity.this, true, "POST", requestBody);
                httpProcessor.executeRequest(SHOPPING_STORE);
                httpProcessor.setHttpResponserListener(ScanShopActivity.this);
            }
            catch (NoClassDefFoundError e)
            {
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            // Unlike the mall request, nothing here sets isretry, so the try-again button cannot
            // re-send this request.
            Toast.makeText(ScanShopActivity.this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void responseResult(String result, String TAG, boolean networkConnectivity)
    {
        Log.d("<>REsultz",result);
        Log.d("<>LOG",TAG);
        String status = "",status_message  = "";
        // Each tag gets its own branch; a tag that matches neither constant shows the retry view.
        if (TAG.equals(SHOPPING_MALL))
        {
            if (networkConnectivity)
            {
                // A connected mall answer hides the retry view and shows the content view before
                // its body is parsed.
                isretry = "0";
                refresh.setVisibility(View.GONE);
                re_full.setVisibility(View.VISIBLE);

                try {
                    JsonFactory jsonFactory = new JsonFactory();
                    JsonParser jsonParser = jsonFactory.createJsonParser(result);

                    // The loop stops at the first END_OBJECT it meets, which may close a nested
                    // object rather than the top-level one.
                    while (jsonParser.nextToken() != JsonToken.END_OBJECT)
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
                            status_message = jsonParser.getText();

                        }
                        else if ("data".equalsIgnoreCase(objectName))
                        {
                            // For "data" the parser only steps onto the value's START_OBJECT, so
                            // the fields inside it are read by the next loop turns as if they were
                            // top-level.
                            jsonParser.nextToken();
                        }

                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    Log.d("ERRORRRRRRRRRRxxx", "" + e);
                }
            }
            else
            {
                // Without connectivity the retry view replaces the content, and the retry flag
                // lets the try-again button re-send the mall request.
                isretry = "1";
                refresh.setVisibility(View.VISIBLE);
                re_full.setVisibility(View.GONE);
            }
        }
        else if (TAG.equals(SHOPPING_STORE))
        {
            try
            {
                JsonFactory jsonFactory = new JsonFactory();
                JsonParser jsonParser = jsonFactory.createJsonParser(result);

                // The keys "status", "status_message" and "data" are compared ignoring case, while
                // store fields in getStoreDetails must match case exactly.
                while (jsonParser.nextToken() != JsonToken.END_OBJECT)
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
                        status_message = jsonParser.getText();
                    }
                    else if ("data".equalsIgnoreCase(objectName))
                    {
                        jsonParser.nextToken();
                    }
                    else if ("Store_list".equalsIgnoreCase(objectName))
                    {
                        jsonParser.nextToken();
                         // The status check runs only inside this branch, so status and
                         // status_message count only if they come before Store_list. For example,
                         // {"status":"401","status_message":"X","data":{"Store_list":[]}} parses
                         // no stores, then shows the toast "X" and returns.
                         getStoreDetails(jsonParser);

                        // By this point any stores in the array are already in mList and on
                        // screen; a 400 or 401 status adds a toast but does not remove them.
                        if(status.equals("401")){
                            Toast.makeText(getApplicationContext(),""+status_message,Toast.LENGTH_LONG).show();
                            return;
                        }
                        else if(status.equals("400"))
                        {
                            Toast.makeText(getApplicationContext(),""+status_message,Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                }

            }
            catch (Exception e)
            {
                // A parse failure is only logged, and entries added before the failure stay in the
                // list.
                e.printStackTrace();
                Log.d("ERRORRRRRRRRRRxxx", "" + e);
            }
        }
        else
        {
            // Reached for any tag other than the two constants, which puts the screen into retry
            // mode as a failed mall request does.
            isretry = "1";
            refresh.setVisibility(View.VISIBLE);
            re_full.setVisibility(View.GONE);
        }
    }


    /**
     * Expects the parser on the array's START_ARRAY; each element must be an object whose fields
     * are read until that object's END_OBJECT.
     */
    private void getStoreDetails(JsonParser jsonParser)
    {
        String optionName;
        try
        {
            // An empty array yields END_ARRAY on the first step, so the loop body never runs and
            // the adapter is left unchanged.
            while (jsonParser.nextToken() != JsonToken.END_ARRAY)
            {
                shopListModel = new StoreModel();
                while (jsonParser.nextToken() != JsonToken.END_OBJECT)
                {
                    // For an unknown key the name matches no branch on its FIELD_NAME step or on
                    // its value step, so a scalar value is skipped without effect.
                    optionName = jsonParser.getCurrentName();
                    if ("shop_name".equals(optionName))
                    {
                        jsonParser.nextToken();
                        shopListModel.setShop_name(jsonParser.getText());
                    }
                    else if ("shop_open_time".equals(optionName))
                    {
                        jsonParser.nextToken();
                        shopListModel.setShop_open_time(jsonParser.getText());
                    }
                    else if ("shop_close_time".equals(optionName))
                    {
                        jsonParser.nextToken();
                        shopListModel.setShop_close_time(jsonParser.getText());
                    }
                    else if ("shop_information".equals(optionName))
                    {
                        jsonParser.nextToken();
                        shopListModel.setShop_information(jsonParser.getText());
                    }
                    else if ("shop_latitude".equals(optionName))
                    {
                        jsonParser.nextToken();
                        shopListModel.setShop_latitude(jsonParser.getText());
                     }
                    else if ("shop_longitude".equals(optionName))
                    {
                        jsonParser.nextToken();
                        shopListModel.setShop_longitude(jsonParser.getText());
                    }
                    else if ("shop_created_time".equals(optionName))
                    {
                        jsonParser.nextToken();
                        shopListModel.setShop_created_time(jsonParser.getText());
                    }
                    else if ("shop_category".equals(optionName))
                    {
                        jsonParser.nextToken();
                        shopListModel.setShop_category(jsonParser.getText());
                    }
                    else if ("shop_id".equals(optionName))
                    {
                        jsonParser.nextToken();
                        shopListModel.setShop_id(jsonParser.getText());
                    }
                    else if ("shop_image".equals(optionName))
                    {
                        jsonParser.nextToken();
                        shopListModel.setShop_image(jsonParser.getText());
                    }
                    else if ("shop_rating".equals(optionName))
                    {
                        jsonParser.nextToken();
                        shopListModel.setShop_rating(jsonParser.getText());
                    }
                    else if ("shop_nearby_location".equals(optionName))
                    {
                        jsonParser.nextToken();
                        shopListModel.setShop_nearby_location(jsonParser.getText());
                    }
                    else if ("shop_contact_num".equals(optionName))
                    {
                        jsonParser.nextToken();
                        shopListModel.setShop_contact_num(jsonParser.getText());
                    }
                }
                // mList is appended to and not cleared in this class, so each parsed list adds to
                // any entries already held.
                mList.add(shopListModel);
                    // A new adapter is built and attached after every store; with two stores it is
                    // set twice, and the second one shows both.
                    adapter = new ScanShopAdapter(mList,ScanShopActivity.this);
                    recyclerView.setAdapter(adapter);
            }

        }
        catch (JsonParseException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Only delegates to the default behaviour; the back arrow adds its own animation after calling
     * it.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();

    }
}
