/*
 * Loads the cart for the session's user id and shows it as a vertical list with a total price and
 * an item count. onCreate reads the user, mall and country ids from SessionManager, the device's
 * ANDROID_ID and a stored push token, then init wires the views and sends a cart_list POST through
 * HttpProcessor with this activity as the receiver. responseResult walks the JSON reply with a
 * streaming Jackson parser. dataParsingTwo reads the totals and passes each cart_detail array to
 * dataParsing, which fills bList and rebinds the adapter. The payment card opens
 * AddPaymentActivity.
 */
package com.mobile.app.wifiApp;

import Adapter.AddCardAdapter;

import Helper.MyAppBold;

import Model.AddCardModel;

import Utils.HttpProcessor;
import Utils.SessionManager;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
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

public class AddtoCartListActivity extends AppCompatActivity implements HttpProcessor.HttpResponser {
    Toolbar toolbar;
    CardView addpayment;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager recyclerViewLayoutManager;
    AddCardAdapter addCardAdapter;
    AddCardModel addCardModel;
    String item_id, shop_id, sText;
    private String user_id, mall_id, country_id, device_id;
    /**
     * Shared by dataParsing and every adapter built there. It lives as long as the activity and is
     * only ever appended to.
     */
    private List<AddCardModel> bList = new ArrayList<>();
    private boolean isvalid = true, isloading = true;
    RelativeLayout refresh, next, r_try_again, re_full;
    private String isretry = "0";
    private static final String ADD_CARD_UPDATE = "add_card_update";
    /**
     * The tag passed to executeRequest comes back as the TAG argument of responseResult. Only this
     * tag is matched there.
     */
    private static final String ADD_CARD_DETAIL_LIST = "add_cart_detail_list";
    private static final String ADD_CARD_REMOVE = "add_card_update";

    MyAppBold tv_addpayment, add_total_price, add_total_cart_count;


    private String mall_title;
    private String mall_latitude;
    private String mall_longitude;
    SessionManager sessionManager;
    String shop_category, device_token;
    String shop_name, shop_image, imagepath;
    private int position;

    private static final String TAG = "Location Track";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_cart_list);
        sessionManager = new SessionManager(this);
        country_id = sessionManager.getCountryId();
        user_id = sessionManager.getUserId();
        mall_id = sessionManager.getMallId();

        // ANDROID_ID is sent as device_id in the cart_list request.
        device_id = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        Log.e(TAG, "Firebase device id: " + device_id);
        SharedPreferences pref = this.getApplicationContext().getSharedPreferences("ah_firebase", MODE_PRIVATE);
        // Reads the push registration id saved under regId in the ah_firebase preferences. It is
        // null when nothing was stored there.
        device_token = pref.getString("regId", null);
        Log.e(TAG, "Firebase reg id: " + device_token);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        // The id, shop_id and quantity extras are read only when the launching intent carries
        // extras. Otherwise these fields stay null.
        if (bundle != null && intent != null) {
            item_id = intent.getStringExtra("id");
            shop_id = intent.getStringExtra("shop_id");
            sText = intent.getStringExtra("quantity");

        }
        // init runs last because getCart_list, which it calls, sends the user and device ids read
        // above.
        init();
    }

    private void init() {
        add_total_cart_count = (MyAppBold) findViewById(R.id.add_total_cart_count);
        add_total_price = (MyAppBold) findViewById(R.id.add_total_price);
        tv_addpayment = (MyAppBold) findViewById(R.id.tv_addpayment);
        addpayment = (CardView) findViewById(R.id.addpayment);


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Cart List");
        toolbar.setTitleTextColor(getResources().getColor(R.color.toolbar_text));

        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar has just been
        // given the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerViewLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(recyclerViewLayoutManager);

        // The cart request is sent before the click listeners are attached. Its reply arrives
        // later through responseResult.
        getCart_list();

        addpayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddtoCartListActivity.this, AddPaymentActivity.class);
                startActivity(intent);
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                // Called after onBackPressed so that it sets the animation for the closing
                // transition.
                overridePendingTransition(R.anim.open_scale, R.anim.close_translate);
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * getActiveNetworkInfo returns null when there is no active network, so only a present and
     * connected network counts.
     */
    public boolean isConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sends name=cart_list, user_id, device_id and device_type=2 as a form POST. When offline it
     * only shows a toast and sends nothing. Errors while building or starting the request are
     * printed and swallowed, so the list simply stays empty.
     */
    private void getCart_list() {
        if (isConnected()) {
            try {
                RequestBody requestBody = new FormBody.Builder()
                        .add("name", "cart_list")
                        .add("user_id", user_id)
                        .add("device_id", device_id)
                        .add("device_type", "2")
                        .build();
                HttpProcessor httpProcessor = new HttpProcessor(this, true, "POST", requestBody);
                httpProcessor.executeRequest(ADD_CARD_DETAIL_LIST);
                // Registers this instance so that responseResult receives the reply tagged
                // ADD_CARD_DETAIL_LIST.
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


    @Override
    public void responseResult(String result, String TAG, boolean networkConnectivity) {
        if (networkConnectivity) {
            JsonFactory jsonFactory = null;

            Log.d("<>REsultz", result);
            Log.d("<>LOG", TAG);
            if (TAG.equals(ADD_CARD_DETAIL_LIST)) {
                try {
                    String status = "";
                    jsonFactory = new JsonFactory();
                    JsonParser jsonParser = jsonFactory.createJsonParser(result);
                    while (jsonParser.nextToken() != JsonToken.END_OBJECT && jsonParser.hasCurrentToken()) {
                        String objectName = jsonParser.getCurrentName();
                        // status is kept so that the status_message branch can act on it. This
                        // relies on status coming before status_message in the reply.
                        if ("status".equalsIgnoreCase(objectName)) {
                            jsonParser.nextToken();
                            status = jsonParser.getText();
                        } else if ("status_message".equalsIgnoreCase(objectName)) {
                            jsonParser.nextToken();
                            jsonParser.getText();

                            // For example, {"status":"400","status_message":"..."} returns here,
                            // leaving the totals and list as they were.
                            if (status.equals("400")) {
                                return;
                            }
                        } else if ("data".equalsIgnoreCase(objectName)) {
                            // This moves onto the START_ARRAY of "data". dataParsingTwo then reads
                            // the elements that follow.
                            jsonParser.nextToken();
                            dataParsingTwo(jsonParser);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("ERRORRRRRRRRRRxxx", "" + e);
                }
            }

        }
    }

    /**
     * Expects the parser on the START_ARRAY of data, where each element object may hold
     * cart_detail, total_price and cart_count. Later elements overwrite the totals set by earlier
     * ones. It returns after the END_ARRAY, so responseResult resumes at the next top-level field.
     */
    private void dataParsingTwo(JsonParser jsonParser) {
        try {

            // The outer nextToken moves onto each element's START_OBJECT, and the inner loop reads
            // that element's fields up to its END_OBJECT.
            while (jsonParser.nextToken() != JsonToken.END_ARRAY && jsonParser.hasCurrentToken()) {
                while (jsonParser.nextToken() != JsonToken.END_OBJECT && jsonParser.hasCurrentToken()) {
                    String optionName = jsonParser.getCurrentName();

                    if ("cart_detail".equals(optionName)) {
                        jsonParser.nextToken();
                        dataParsing(jsonParser);
                    } else if ("total_price".equals(optionName)) {
                        jsonParser.nextToken();
                        // The price text is shown in both views with a prefix. For example, "250"
                        // becomes "QAR 250" in each.
                        add_total_price.setText("QAR " + jsonParser.getText());
                        tv_addpayment.setText("QAR " + jsonParser.getText());
                    } else if ("cart_count".equals(optionName)) {
                        jsonParser.nextToken();
                        // The count is shown as the raw text from the reply.
                        add_total_cart_count.setText(jsonParser.getText());
                    }
                }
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
     * Expects the parser on the START_ARRAY of cart_detail. Each object becomes one AddCardModel.
     * Keys not listed are skipped, and missing ones leave the model's defaults.
     */
    private void dataParsing(JsonParser jsonParser) {
        try {

            while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                // A fresh model per element makes each row in bList a separate object. The field
                // ends up holding the last element.
                addCardModel = new AddCardModel();
                while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                    String optionName = jsonParser.getCurrentName();

                    if ("id".equals(optionName)) {
                        jsonParser.nextToken();
                        addCardModel.setId(jsonParser.getText());
                    } else if ("title".equals(optionName)) {
                        jsonParser.nextToken();
                        addCardModel.setTitle(jsonParser.getText());
                    } else if ("description".equals(optionName)) {
                        jsonParser.nextToken();
                        addCardModel.setDescription(jsonParser.getText());
                    } else if ("price".equals(optionName)) {
                        jsonParser.nextToken();
                        addCardModel.setPrice(jsonParser.getText());
                    } else if ("image".equals(optionName)) {
                        jsonParser.nextToken();
                        addCardModel.setImage(jsonParser.getText());
                    } else if ("quantity".equals(optionName)) {
                        jsonParser.nextToken();
                        addCardModel.setQuantity(jsonParser.getText());
                    } else if ("shop_name".equals(optionName)) {
                        jsonParser.nextToken();
                        addCardModel.setShopname(jsonParser.getText());
                    } else if ("shop_id".equals(optionName)) {
                        jsonParser.nextToken();
                        addCardModel.setShop_id(jsonParser.getText());
                    }


                }

                // bList is not cleared here, so a second reply adds its items after the first
                // reply's rows.
                bList.add(addCardModel);
                // The adapter is rebuilt over the same list after every element. For example,
                // three cart items create three adapters, and the final one binds all three rows.
                addCardAdapter = new AddCardAdapter(bList, this);
                recyclerView.setAdapter(addCardAdapter);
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
