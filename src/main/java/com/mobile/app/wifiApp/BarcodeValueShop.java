/*
 * Shows one product's details from the launching intent, lets the user pick a quantity from 1 to
 * 10, and keeps the cart total and item count up to date from a cart backend. Each cart action
 * (list, add, update, remove) posts a form through HttpProcessor with a tag constant. The reply
 * comes back to responseResult with that tag, and a streaming Jackson parse writes into the
 * cart_total and cart_count views. The cart-list reply also fills bList with AddCardModel entries,
 * and addCardModel is left on the last one, which later add or update replies change. The shared
 * fields sText, item_id, shop_id, user_id and device_id feed every request body.
 */
package com.mobile.app.wifiApp;

import Adapter.AddCardAdapter;
import Adapter.BarcodeAdapter;

import Helper.MyAppBold;
import Helper.MyAppMedium;

import Model.AddCardModel;
import Model.ShopListModel;

import Utils.HttpProcessor;
import Utils.SessionManager;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * Implements HttpProcessor.HttpResponser so each request made here reports back through
 * responseResult, with the tag that was passed to executeRequest.
 */
public class BarcodeValueShop extends AppCompatActivity implements HttpProcessor.HttpResponser{

    /**
     * item_id and shop_id come from intent extras and go into the add, update and remove requests.
     */
    String barcodeResult, shop_id, item_id;
    private static final String TAG = "Location Track";

    String imagepath;
    /**
     * These tags pick which branch of responseResult parses a reply.
     */
    private static final String ADD_CARD_UPDATE = "add_card_update";
    private static final String ADD_CARD_DETAILS = "add_cart_details";
    private static final String ADD_CARD_DETAIL_LIST = "add_cart_detail_list";
    private static final String ADD_CARD_REMOVE = "add_card_update";
    BarcodeAdapter adapter;
    AddCardAdapter addCardAdapter;
    AddCardModel addCardModel;

    ImageView back_arrow,shopImage;
    SessionManager sessionManager;
    /**
     * user_id and country_id are read from SessionManager in onCreate, and device_id is the secure
     * ANDROID_ID; user_id and device_id go into every request body.
     */
    private String user_id, country_id, device_id;
    String device_token;
    String shop_name,shop_image,  shop_category;
    List<ShopListModel> mList = new ArrayList<>();
    /**
     * Cart entries parsed from cart_list replies; dataParsing only appends and nothing in this
     * class removes entries.
     */
    private List<AddCardModel> bList = new ArrayList<>();
    RelativeLayout r1, r2, r3, r4, r_more, re_full, r_try_again, refresh;
    private String mall_id, mall_title, mall_latitude, mall_longitude;
    private boolean isvalid = true;
    MyAppMedium toolbar_title;
    private boolean isloading = true;
    private String isretry = "0";
    MyAppBold product_title,cart_total,cart_count, product_price;
    Spinner qty_spinner;
    MyAppBold clear_cart,check_out;
    RelativeLayout next;
    /**
     * Never assigned, so it stays 0; init shows the first entry's total only if bList already
     * holds one at that moment.
     */
    private int position;
    /**
     * The chosen quantity as digits, such as "3"; it is null until a spinner position above 0 is
     * picked.
     */
    String sText;
    int[] flags = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
    int myNum = 0;
    RelativeLayout fab;RecyclerView.LayoutManager recyclerViewLayoutManager;
    RecyclerView recyclerView; MyAppBold add_pay;
    String  str_count;
    /**
     * Last total_price and cart_count kept by dataupdates from an update reply.
     */
    String cart_to,cart_co;
    /**
     * Product fields from the intent extras; init shows the title, price and image.
     */
    String produ_id,produ_name,produ_image,produ_price,product_isCart,product_cartqty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_add_card_adapter);
        sessionManager = new SessionManager(this);
        country_id = sessionManager.getCountryId();
        user_id = sessionManager.getUserId();
        mall_id = sessionManager.getMallId();

        // ANDROID_ID is the device_id value sent with every cart request.
        device_id = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        Log.e(TAG, "Firebase device id: " + device_id);

        // device_token is null if "regId" was never stored.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", MODE_PRIVATE);
        device_token = pref.getString("regId", null);
        Log.e(TAG, "Firebase reg id: " + device_token);


        // Reads the "barcode" and "shop_id" extras; shop_id is read again below when extras exist.
        Intent i = getIntent();
        barcodeResult = i.getStringExtra("barcode");
        shop_id = i.getStringExtra("shop_id");


        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Without extras these fields stay null and the product views get nothing useful to show.
        if(bundle !=null && intent != null){
            item_id = intent.getStringExtra("id");
            shop_id = intent.getStringExtra("shop_id");
            produ_name = intent.getStringExtra("title");
            produ_image =  intent.getStringExtra("image");
            produ_price = intent.getStringExtra("price");
            product_isCart = intent.getStringExtra("is_cart");
            product_cartqty = intent.getStringExtra("cart_quantity");



        }
        // Views must be bound before any cart reply arrives, because the parsers write straight
        // into cart_total and cart_count.
        init();

    }

    /**
     * Binds views, asks for the cart list, shows the product, wires the buttons and bottom bar,
     * and fills the quantity spinner.
     */
    private void init() {
        refresh = (RelativeLayout) findViewById(R.id.refresh);
        r_try_again = (RelativeLayout) findViewById(R.id.r_try_again);
        re_full = (RelativeLayout) findViewById(R.id.re_full);
        r1 = (RelativeLayout) findViewById(R.id.r1);
        r2 = (RelativeLayout) findViewById(R.id.r2);
        r3 = (RelativeLayout) findViewById(R.id.r3);
        r4 = (RelativeLayout) findViewById(R.id.r4);
        r_more = (RelativeLayout) findViewById(R.id.r_more);
        cart_total = (MyAppBold) findViewById(R.id.tv_cart_total);
        if (position < bList.size()) {
            cart_total.setText(bList.get(position).getTotal_price());
        }
        product_title = (MyAppBold) findViewById(R.id.product_title);
        product_price = (MyAppBold) findViewById(R.id.product_price);
        clear_cart = (MyAppBold) findViewById(R.id.tv_clear_cart);
        check_out = (MyAppBold) findViewById(R.id.tv_check_out);
        shopImage = (ImageView) findViewById(R.id.img_image);
        qty_spinner = (Spinner) findViewById(R.id.qty_spinner);
        cart_count = (MyAppBold) findViewById(R.id.tv_cart_count);
        add_pay = (MyAppBold) findViewById(R.id.tv_add_payment);
        fab = (RelativeLayout) findViewById(R.id.fab);
        toolbar_title = (MyAppMedium) findViewById(R.id.toolbar_title);
        toolbar_title.setText("Product Details");
        toolbar_title.setTextColor(getResources().getColor(R.color.toolbar_text));
        back_arrow = (ImageView) findViewById(R.id.back_arrow);

        // Sent only after cart_total and cart_count are bound above, since the reply's total and
        // count are written to them.
        getCart_list();

        product_title.setText(produ_name);
        // Prices here and in the cart total get the same "QAR " prefix.
        product_price.setText("QAR " + produ_price);
        // Glide loads produ_image into shopImage and caches the downloaded source data on disk.
        Glide.with(this).load(produ_image).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(shopImage);

        // Check-out posts add_to_cart rather than opening a new screen; getAddCartDetails refuses
        // until a quantity is chosen.
        check_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAddCartDetails();
            }
        });

        add_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BarcodeValueShop.this, AddPaymentActivity.class);
                startActivity(intent);

            }
        });
        // The remove request is sent and the activity finishes at once, without waiting for the
        // reply.
        clear_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doRemoveCart();
                finish();
            }
        });

        // Passes the item, shop and chosen quantity on; quantity is null if the spinner is still
        // on its placeholder.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BarcodeValueShop.this, AddtoCartListActivity.class);
                intent.putExtra("id",item_id);
                intent.putExtra("shop_id", shop_id);
                intent.putExtra("quantity", sText);
                startActivity(intent);
            }
        });



        // Index 0 is the placeholder, and index n holds "Qty | n", so the spinner position equals
        // the quantity.
        List<String> categories = new ArrayList<String>();
        categories.add("Select Qty");
        categories.add("Qty | 1");
        categories.add("Qty | 2");
        categories.add("Qty | 3");
        categories.add("Qty | 4");
        categories.add("Qty | 5");
        categories.add("Qty | 6");
        categories.add("Qty | 7");
        categories.add("Qty | 8");
        categories.add("Qty | 9");
        categories.add("Qty | 10");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, categories);

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        qty_spinner.setAdapter(dataAdapter);

        qty_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // For example, picking "Qty | 10" at position 10 makes the lazy prefix stop before the
            // first digit run, so sText becomes "10". Going back to position 0 leaves the earlier
            // sText as it was.
            public void onItemSelected(AdapterView<?> parent, final View view,
                                       int position, long id) {
                // Position 0 is the "Select Qty" placeholder. sText stays null until the user
                // picks a real quantity; until then "Add to cart" asks for one.
                if (parent.getId() == R.id.qty_spinner && position > 0) {
                    // keep only the number from "Qty | n"
                    sText = parent.getItemAtPosition(position).toString().replaceFirst(".*?(\\d+).*", "$1");
                    Toast.makeText(parent.getContext(),
                            "Selected: " + sText,
                            Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // The custom transition is set right after onBackPressed so it applies to this activity's
        // exit.
        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                overridePendingTransition(R.anim.open_scale, R.anim.close_translate);
            }
        });
        // The bottom-bar and menu buttons start their screens without finish(), so this activity
        // stays on the back stack.
        r_more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(BarcodeValueShop.this, Navigationmenu.class);
                startActivity(i);
            }
        });
        r2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(BarcodeValueShop.this, ShopActivity.class);
                startActivity(i);
            }
        });
        r1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(BarcodeValueShop.this, Homepage.class);
                startActivity(i);
            }
        });


        r3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(BarcodeValueShop.this, EatActivity.class);
                startActivity(i);
            }
        });
        r4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(BarcodeValueShop.this, HomeMapsActivity.class);
                startActivity(i);
            }
        });


    }

    /**
     * Returns true only when there is an active network and it reports connected;
     * getActiveNetworkInfo gives null when no network is active.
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
     * Posts add_to_cart with the item, shop and chosen quantity; device_type is always "2". The
     * reply is tagged ADD_CARD_DETAILS, and responseResult then shows its message and passes its
     * data object to addupdate.
     */
    private void getAddCartDetails() {
        // Stops before any network call if no quantity has been picked, so "quantity" is never
        // sent as null from here.
        if (sText == null) {
            Toast.makeText(BarcodeValueShop.this, "Please select a quantity", Toast.LENGTH_SHORT).show();
            return;
        }
        if (isConnected()) {
            try {
                RequestBody requestBody = null;
                requestBody = new FormBody.Builder()
                        .add("name", "add_to_cart")
                        .add("item_id", item_id)
                        .add("user_id", user_id)
                        .add("device_id", device_id)
                        .add("device_type", "2")
                        .add("shop_id", shop_id)
                        .add("quantity", sText)
                        .build();
                HttpProcessor httpProcessor = new HttpProcessor(BarcodeValueShop.this, true, "POST", requestBody);
                httpProcessor.executeRequest(ADD_CARD_DETAILS);
                httpProcessor.setHttpResponserListener(BarcodeValueShop.this);
            } catch (NoClassDefFoundError e) {
                e.printStackTrace();
            } catch (Exception e) {

                e.printStackTrace();
            }
        } else {

            Toast.makeText(BarcodeValueShop.this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks for the whole cart by user and device only, with no item or quantity. The reply is
     * tagged ADD_CARD_DETAIL_LIST and reaches dataParsingTwo, which sets the total and count and
     * adds to bList.
     */
    private void getCart_list() {
        if (isConnected()) {
            try {
                RequestBody requestBody = null;
                requestBody = new FormBody.Builder()
                        .add("name", "cart_list")
                        .add("user_id", user_id)
                        .add("device_id", device_id)
                        .add("device_type", "2")
                        .build();
                HttpProcessor httpProcessor = new HttpProcessor(BarcodeValueShop.this, true, "POST", requestBody);
                httpProcessor.executeRequest(ADD_CARD_DETAIL_LIST);
                httpProcessor.setHttpResponserListener(BarcodeValueShop.this);
            } catch (NoClassDefFoundError e) {
                e.printStackTrace();
            } catch (Exception e) {

                e.printStackTrace();
            }
        } else {

            Toast.makeText(BarcodeValueShop.this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts update_to_cart with the current sText as the new quantity. The reply, tagged
     * ADD_CARD_UPDATE, goes to dataupdates, which stores the total and count in cart_to and
     * cart_co.
     */
    public void doupdate_cart() {
        if (isConnected()) {
            try {
                RequestBody requestBody = null;
                requestBody = new FormBody.Builder()
                        .add("name", "update_to_cart")
                        .add("item_id", item_id)
                        .add("user_id", user_id)
                        .add("device_id", device_id)
                        .add("device_type", "2")
                        .add("quantity", sText)
                        .add("shop_id", shop_id)
                        .build();
                HttpProcessor httpProcessor = new HttpProcessor(BarcodeValueShop.this, true, "POST", requestBody);
                httpProcessor.executeRequest(ADD_CARD_UPDATE);
                httpProcessor.setHttpResponserListener(BarcodeValueShop.this);
            } catch (NoClassDefFoundError e) {
                e.printStackTrace();
            } catch (Exception e) {

                e.printStackTrace();
            }
        } else {

            Toast.makeText(BarcodeValueShop.this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts remove_cart for the current item and shop, tagged ADD_CARD_REMOVE.
     */
    private void doRemoveCart() {
        if (isConnected()) {
            try {
                RequestBody requestBody = null;
                requestBody = new FormBody.Builder()
                        .add("name", "remove_cart")
                        .add("item_id", item_id)
                        .add("user_id", user_id)
                        .add("device_id", device_id)
                        .add("device_type", "2")
                        .add("shop_id", shop_id)
                        .build();
                HttpProcessor httpProcessor = new HttpProcessor(BarcodeValueShop.this, true, "POST", requestBody);
                httpProcessor.executeRequest(ADD_CARD_REMOVE);
                httpProcessor.setHttpResponserListener(BarcodeValueShop.this);
            } catch (NoClassDefFoundError e) {
                e.printStackTrace();
            } catch (Exception e) {

                e.printStackTrace();
            }
        } else {

            Toast.makeText(BarcodeValueShop.this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * When networkConnectivity is false, the reply is ignored with no message. Otherwise the tag
     * picks a branch, and each branch streams the top-level fields status, status_message and
     * data. The data helpers must use up their whole value, because the outer loop stops at the
     * first END_OBJECT it meets.
     */
    @Override
    public void responseResult(String result, String TAG, boolean networkConnectivity){
        if (networkConnectivity) {
            Log.d("<>REsultz", result);
            Log.d("<>LOG", TAG);

            // Both start empty so that status.equals works even before a "status" field is read.
            String message = "";
            String status = "";

            // On "400" this returns only if status came before status_message; data is then never
            // parsed.
            if (TAG.equals(ADD_CARD_DETAIL_LIST)) {
                try {
                    JsonFactory jsonFactory = new JsonFactory();
                    JsonParser jsonParser = jsonFactory.createJsonParser(result);
                    // nextToken returns null at end of input, and null is never END_OBJECT, so the
                    // hasCurrentToken test is what ends the loop on truncated input.
                    while (jsonParser.nextToken() != JsonToken.END_OBJECT && jsonParser.hasCurrentToken()) {

                        // The name is checked on each token; after a match the value is taken with
                        // one nextToken. An unlisted field whose value is an object is stepped
                        // into, and its END_OBJECT ends this loop early.
                        String objectName = jsonParser.getCurrentName();
                        if ("status".equalsIgnoreCase(objectName)) {

                            jsonParser.nextToken();
                            status = jsonParser.getText();

                        } else if ("status_message".equalsIgnoreCase(objectName)) {

                            jsonParser.nextToken();
                            message = jsonParser.getText();
                            if (status.equals("400")) {
                                return;
                            }


                        } else if ("data".equalsIgnoreCase(objectName)) {
                            jsonParser.nextToken();
                            dataParsingTwo(jsonParser);
                        }
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();

                    Log.d("ERRORRRRRRRRRRxxx", "" + e);
                }
            }else if (TAG.equals(ADD_CARD_DETAILS)) {

                try {
                    JsonFactory jsonFactory = new JsonFactory();
                    JsonParser jsonParser = jsonFactory.createJsonParser(result);
                    while (jsonParser.nextToken() != JsonToken.END_OBJECT && jsonParser.hasCurrentToken()) {

                        String objectName = jsonParser.getCurrentName();
                        if ("status".equalsIgnoreCase(objectName)) {

                            jsonParser.nextToken();
                            status = jsonParser.getText();

                        } else if ("status_message".equalsIgnoreCase(objectName)) {

                            jsonParser.nextToken();
                            message = jsonParser.getText();
                            // "400" and "401" return before any "data" field that comes after
                            // status_message; on "200" the loop goes on to "data", whose total and
                            // count addupdate shows.
                            if (status.equals("400")) {
                                Toast.makeText(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
                                return;
                            } else if (status.equals("401")) {
                                Toast.makeText(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
                                return;
                            } else if (status.equals("200")) {
                                Toast.makeText(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
                            }


                        } else if ("data".equalsIgnoreCase(objectName)) {
                            jsonParser.nextToken();
                            addupdate(jsonParser);
                        }
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();

                    Log.d("ERRORRRRRRRRRRxxx", "" + e);
                }
            }else if (TAG.equals(ADD_CARD_UPDATE)) {

                try {
                    JsonFactory jsonFactory = new JsonFactory();
                    JsonParser jsonParser = jsonFactory.createJsonParser(result);
                    while (jsonParser.nextToken() != JsonToken.END_OBJECT && jsonParser.hasCurrentToken()) {

                        String objectName = jsonParser.getCurrentName();
                        if ("status".equalsIgnoreCase(objectName)) {

                            jsonParser.nextToken();
                            status = jsonParser.getText();

                        } else if ("status_message".equalsIgnoreCase(objectName)) {

                            jsonParser.nextToken();
                            message = jsonParser.getText();


                        } else if ("data".equalsIgnoreCase(objectName)) {
                            jsonParser.nextToken();
                            dataupdates(jsonParser);
                            if (status.equals("200")) {
                                Toast.makeText(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();

                    Log.d("ERRORRRRRRRRRRxxx", "" + e);
                }
            }else if (TAG.equals(ADD_CARD_UPDATE)) {

                try {
                    JsonFactory jsonFactory = new JsonFactory();
                    JsonParser jsonParser = jsonFactory.createJsonParser(result);
                    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {

                        String objectName = jsonParser.getCurrentName();
                        if ("status".equalsIgnoreCase(objectName)) {

                            jsonParser.nextToken();
                            status = jsonParser.getText();

                        } else if ("status_message".equalsIgnoreCase(objectName)) {

                            jsonParser.nextToken();
                            message = jsonParser.getText();


                        } else if ("data".equalsIgnoreCase(objectName)) {
                            jsonParser.nextToken();
                            dataremoves(jsonParser);
                            if (status.equals("200")) {
                                Toast.makeText(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();

                    Log.d("ERRORRRRRRRRRRxxx", "" + e);
                }
            }
        }

    }
    /**
     * Walks one data object and shows total_price with the "QAR " prefix and cart_count as it is;
     * other fields are passed over.
     */
    private void dataremoves(JsonParser jsonParser) {
        try {
            while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                String optionName = jsonParser.getCurrentName();
                if ("total_price".equals(optionName)) {

                    jsonParser.nextToken();
                    cart_total.setText("QAR "+jsonParser.getText());

                }else if ("cart_count".equals(optionName)) {

                    jsonParser.nextToken();
                    cart_count.setText((jsonParser.getText()));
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
     * Like dataremoves, but it also writes quantity into addCardModel, the last entry that
     * dataParsing made. If no cart_list reply has been parsed yet, addCardModel is null. The
     * NullPointerException is then caught below, and the fields after quantity are not read here.
     */
    private void addupdate(JsonParser jsonParser) {
        try {
            while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                String optionName = jsonParser.getCurrentName();
                if ("total_price".equals(optionName)) {

                    jsonParser.nextToken();
                    cart_total.setText("QAR "+jsonParser.getText());


                }else if ("cart_count".equals(optionName)) {

                    jsonParser.nextToken();
                    cart_count.setText((jsonParser.getText()));


                }else if ("quantity".equals(optionName)) {

                    jsonParser.nextToken();
                    addCardModel.setQuantity(jsonParser.getText());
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
     * Also keeps the total and count in cart_to and cart_co; the total is kept without the "QAR "
     * prefix.
     */
    private void dataupdates(JsonParser jsonParser) {
        try {
            while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                String optionName = jsonParser.getCurrentName();
                if ("total_price".equals(optionName)) {

                    jsonParser.nextToken();
                    cart_total.setText("QAR "+jsonParser.getText());
                    // getText is called again on the same current token, so the view text and
                    // cart_to hold the same value.
                    cart_to =jsonParser.getText();


                }else if ("cart_count".equals(optionName)) {

                    jsonParser.nextToken();
                    cart_count.setText((jsonParser.getText()));
                    cart_co=jsonParser.getText();

                }else if ("quantity".equals(optionName)) {

                    jsonParser.nextToken();
                    addCardModel.setQuantity(jsonParser.getText());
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
     * Expects data to be an array of objects, each of which may hold cart_detail, total_price and
     * cart_count. For example, [{"cart_detail":[...],"total_price":"50","cart_count":"2"}] sets
     * cart_total to "QAR 50" and cart_count to "2". The outer nextToken moves to each element's
     * START_OBJECT or to the closing END_ARRAY.
     */
    private void dataParsingTwo(JsonParser jsonParser) {
        try {
            while (jsonParser.nextToken() != JsonToken.END_ARRAY && jsonParser.hasCurrentToken()) {
                while (jsonParser.nextToken() != JsonToken.END_OBJECT && jsonParser.hasCurrentToken()) {
                    String optionName = jsonParser.getCurrentName();
                    if ("cart_detail".equals(optionName)) {

                        jsonParser.nextToken();
                        // dataParsing consumes the whole cart_detail array, so this inner loop
                        // resumes at the enclosing object's next field.
                        dataParsing(jsonParser);


                    } else if ("total_price".equals(optionName)) {

                        jsonParser.nextToken();
                        cart_total.setText("QAR "+jsonParser.getText());


                    }
                    else if ("cart_count".equals(optionName)) {

                        jsonParser.nextToken();
                        cart_count.setText(jsonParser.getText());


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
     * Reads the cart_detail array, making a new AddCardModel for each element and adding it to
     * bList. An empty array ends at once with nothing added. When it returns, addCardModel refers
     * to the last element, which addupdate and dataupdates later change.
     */
    private void dataParsing(JsonParser jsonParser) {
        try {
            while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                addCardModel = new AddCardModel();
                // Fields not listed below are passed over; an entry missing a field keeps that
                // model property unset.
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

                    }else if ("quantity".equals(optionName)) {

                        jsonParser.nextToken();
                        addCardModel.setQuantity(jsonParser.getText());
                    }  else if ("shop_name".equals(optionName)) {

                        jsonParser.nextToken();
                        addCardModel.setShopname(jsonParser.getText());


                    }   else if ("shop_id".equals(optionName)) {

                        jsonParser.nextToken();
                        addCardModel.setShop_id(jsonParser.getText());

                    }
                }
                bList.add(addCardModel);
                // The adapter is built again over the whole of bList after each entry.
                addCardAdapter = new AddCardAdapter(bList, BarcodeValueShop.this);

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
     * Android calls onResume right after onCreate, so on first launch this comes after the
     * cart_list request that init already sent. Later it asks again each time the screen returns
     * to the front.
     */
    @Override
    protected void onResume() {
        getCart_list();
        super.onResume();
    }

    @Override

    public void onBackPressed() {
        super.onBackPressed();
    }
}
