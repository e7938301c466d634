/*
 * Shows one shop inside a mall: it reads the mall, country and user ids from the session and the
 * shop's name and image from the launching intent, then sends POST form requests for the mall's
 * banners, the mall list and the mall's shop list. Each request carries a tag constant, and
 * responseResult branches on that tag to walk the JSON reply with a streaming Jackson parser,
 * filling the banner, store and product lists held in fields. Tapping the shopping label opens a
 * barcode scanner for a result; onActivityResult takes the scanned value and asks the server for
 * the product. When that reply's status is "200" a product screen opens with the parsed fields. A
 * Timer started after banner parsing runs until onDestroy cancels it.
 */
package com.mobile.app.wifiApp;

import Adapter.BarcodeAdapter;
import Adapter.HomepageViewPageAdapter;
import Adapter.StoresAdapter;

import Helper.MyAppBold;
import Helper.MyAppMedium;

import Model.BannerModel;
import Model.BarcodeModel;
import Model.ShoppingmallModel;
import Model.StoreModel;

import Utils.HttpProcessor;
import Utils.SessionManager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.google.android.gms.vision.barcode.Barcode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * The activity is its own listener for HTTP replies, clicks, slider clicks and pager changes; of
 * these callbacks only responseResult does any work, and the others have empty bodies.
 */
@SuppressWarnings("ALL")
public class ShoppingDetails extends AppCompatActivity implements HttpProcessor.HttpResponser, View.OnClickListener, BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener {
    /**
     * Log tag for the device id and token lines in onCreate; inside responseResult the parameter
     * named TAG shadows it, so there it means the request tag.
     */
    private static final String TAG = "Location Track";
    /**
     * Last scanned barcode value: null until the first scan, set in onActivityResult, sent as
     * barcode_value, and handed back to the scanner each time it is opened.
     */
    String barcodeResult;
    private String country_id;
    private String user_id;
    private String mall_id;
    /**
     * Kept as a string flag: "1" after a mall-list reply without connectivity or a reply with an
     * unknown tag, "0" after a connected mall-list reply; the try-again view re-requests only
     * while it is "1".
     */
    private String isretry = "0";
    RelativeLayout refresh,r_try_again, next;
    RelativeLayout r1,r2,r3,r4,r_more,re_full;
    /**
     * Gate for doSelectShoppingMall; it starts true and is not changed in this class.
     */
    private boolean isvalid = true;
    SessionManager sessionManager;
    MyAppBold shop_title,shopping;
    MyAppBold mall_name;
    /**
     * Set from the intent extra and sent with each product lookup and to the product screen; a
     * product reply's shop_id key overwrites it.
     */
    private String shop_id, shop_name;
    private String shop_image;
    private String mall_title;
    private String mall_latitude, mall_longitude;
    String shop_category;
    StoresAdapter storesAdapter;
    StoreModel shopListModel;
    /**
     * Tags passed to executeRequest; responseResult compares its tag against these to choose a
     * parser, so the five values must stay distinct.
     */
    private static final String SHOPPING_STORE = "shopingstoreinfo";
    private static final String BARCODE_VALUE = "product_details";
    private static final String SHOPPING_MALL = "shopingmall";
    private static final String ADD_CARD_DETAILS = "add_cart_details";
    private static final String BANNER = "banner";
    /**
     * Starts true and is not changed here, so init requests the mall list on every creation.
     */
    private boolean isloading = true;
    /**
     * Static, so the reference outlives this instance; init reassigns it to the current layout's
     * slider on each creation.
     */
    private static SliderLayout mPager;
    HomepageViewPageAdapter adapter;
    /**
     * Static page counter; the timer's runnable only resets it to 0 when it equals the banner
     * count, and no code in this class increments it.
     */
    private static int currentPage = 0;
    ImageView img_logo,main_image;
    /*push notification*/
    String device_id;
    /**
     * Read from the "ah_firebase" preferences under "regId"; null when nothing was stored there.
     */
    String device_token;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager recyclerViewLayoutManager;
    BarcodeAdapter barAdapter;
    ImageView back_arrow;
    private List<ShoppingmallModel> malllist;
    /**
     * The mall's stores from the shop list reply; never cleared in this class.
     */
    List<StoreModel> mList = new ArrayList<>();
    /**
     * Banners from the latest banner reply; dataParsing clears it before each parse and rebuilds
     * the slider from it.
     */
    List<BannerModel> bList = new ArrayList<>();
    /**
     * Accumulates across scans because it is never cleared.
     */
    List<BarcodeModel> barList = new ArrayList<>();
    /**
     * The product model being filled by getBarcodeDatas; a new one is created for each array
     * element.
     */
    BarcodeModel barcodeModel;
    MyAppMedium marqueeText,toolbar_title;
    SurfaceView cameraPreview;
    /**
     * Filled key by key in getBarcodeDatas and never reset, so a key missing from a later product
     * keeps the value the earlier product gave it.
     */
    String product_name,product_id,product_price,product_image,product_isCart,product_cartqty;
    /**
     * Stays 0 unless set elsewhere.
     */
    private int position;
    private int CAMERA = 2;
    /**
     * Null until the first banner reply is parsed, which is why onDestroy checks it before
     * cancelling.
     */
    private Timer swipeTimer;

    /**
     * Session ids are loaded before doBanners and init because the requests those start put
     * mall_id, country_id and user_id into their bodies. Intent extras are read only when the
     * intent has a bundle; without one the shop and mall names and image stay null and the title
     * views show empty text.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_shopping_details);
        sessionManager = new SessionManager(this);
        country_id = sessionManager.getCountryId();
        user_id = sessionManager.getUserId();
        mall_id = sessionManager.getMallId();
        // ANDROID_ID is stored in device_id and used only by the log line that follows.
        device_id = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        Log.e(TAG, "Firebase device id: " + device_id);
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", MODE_PRIVATE);
        device_token = pref.getString("regId", null);
        Log.e(TAG, "Firebase reg id: " + device_token);
        Intent i = getIntent();
        Bundle bundle = i.getExtras();
        if (bundle != null) {
            mall_title = i.getStringExtra("mall_name");
            shop_id = i.getStringExtra("shop_id");
            shop_name = i.getStringExtra("shop_name");
            shop_image = i.getStringExtra("shop_image");
        }
        // The banner request goes out before init binds the views; the banner branch of
        // responseResult uses mPager and refresh, both of which init assigns.
        doBanners();
        init();
    }

    /**
     * To check the internet is available or not
     */
    public boolean isConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts here as
        // offline.
        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * Binds the views, fills the titles from session and intent values, starts the mall-list and
     * shop-list requests, then wires the click handlers; r1 to r4 and r_more open other screens
     * with no extras.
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
        toolbar_title = (MyAppMedium) findViewById(R.id.toolbar_title);
        toolbar_title.setText(sessionManager.getMallName());
        toolbar_title.setTextColor(getResources().getColor(R.color.toolbar_text));
        back_arrow = (ImageView) findViewById(R.id.back_arrow);
        main_image = (ImageView) findViewById(R.id.img_image);
        // Glide loads the image URL from the intent extra into the header and caches the original
        // source on disk.
        Glide.with(ShoppingDetails.this).load(shop_image).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(main_image);
        img_logo = (ImageView) findViewById(R.id.img_logo);
        img_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ShoppingDetails.this, AddPaymentActivity.class);
                startActivity(i);
            }
        });
        marqueeText = (MyAppMedium) findViewById(R.id.MarqueeText);
        // A TextView with marquee ellipsizing scrolls only while it is selected, so it is selected
        // here once.
        marqueeText.setSelected(true);
        shop_title = (MyAppBold) findViewById(R.id.title);
        shop_title.setText(shop_name);
        mall_name = (MyAppBold) findViewById(R.id.mall_name);
        mall_name.setText(mall_title);
        shopping = (MyAppBold) findViewById(R.id.shopping);
        mPager = (SliderLayout) findViewById(R.id.pager);
        if (isloading) {
            doSelectShoppingMall();
        }
        getShoppingDetails();
        // The scanner opens for a result with request code 0, the code onActivityResult checks;
        // the shop id and the previous scan value travel with it.
        shopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ShoppingDetails.this, ScanBarcodeActivity.class);
                i.putExtra("shop_id", shop_id);
                i.putExtra("barcode", barcodeResult);
                startActivityForResult(i, 0);
            }
        });
        // A tap re-requests the mall list only after a failed mall reply or an unknown tag has set
        // isretry to "1"; at other times taps do nothing.
        r_try_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isretry.equals("1")) {
                    doSelectShoppingMall();
                }
            }
        });
        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The transition override follows onBackPressed so that it applies to the closing
                // animation of this screen.
                onBackPressed();
                overridePendingTransition(R.anim.open_scale, R.anim.close_translate);
            }
        });
        r_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ShoppingDetails.this, Navigationmenu.class);
                startActivity(i);
            }
        });
        r2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ShoppingDetails.this, ShopActivity.class);
                startActivity(i);
            }
        });
        r1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ShoppingDetails.this, Homepage.class);
                startActivity(i);
            }
        });
        r3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ShoppingDetails.this, EatActivity.class);
                startActivity(i);
            }
        });
        r4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ShoppingDetails.this, HomeMapsActivity.class);
                startActivity(i);
            }
        });
    }

    /**
     * Posts name=shopping_mall_banners with the session mall_id under the BANNER tag. Offline, it
     * shows a dialog whose OK button calls doBanners again, so the dialog keeps returning until a
     * connection exists.
     */
    private void doBanners() {
        if (isConnected()) {
            try {
                RequestBody mBody = new FormBody.Builder()
                        .add("name", "shopping_mall_banners")
                        .add("mall_id", mall_id)
                        .build();
                HttpProcessor mHttpProcessor = new HttpProcessor(ShoppingDetails.this, true, "POST", mBody);
                mHttpProcessor.executeRequest(BANNER);
                mHttpProcessor.setHttpResponserListener(this);
            } catch (NoClassDefFoundError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            final AlertDialog alertDialog = new AlertDialog.Builder(ShoppingDetails.this).create();
            alertDialog.setMessage("Check your internet connection");
            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.dismiss();
                    doBanners();
                }
            });
            alertDialog.show();
        }
    }

    /**
     * An empty or null country_id falls back to "1", and the fallback stays in the field for later
     * calls. Offline, the dialog's OK calls this method again, so the prompt repeats until the
     * device is online.
     */
    public void doSelectShoppingMall() {
        if (TextUtils.isEmpty(country_id)) {
            country_id = "1";
        }
        if (isvalid) {
            if (isConnected()) {
                try {
                    // The body holds only the request name and country_id; the reply comes back
                    // under the SHOPPING_MALL tag.
                    RequestBody mBody = new FormBody.Builder().add("name", "shopping_mall").add("country_id", country_id).build();
                    HttpProcessor mHttpProcessor = new HttpProcessor(ShoppingDetails.this, true, "POST", mBody);
                    mHttpProcessor.executeRequest(SHOPPING_MALL);
                    mHttpProcessor.setHttpResponserListener(this);
                } catch (NoClassDefFoundError e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                final AlertDialog alertDialog = new AlertDialog.Builder(ShoppingDetails.this).create();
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
     * Posts name=shop_list with mall_id under the SHOPPING_STORE tag. Unlike the banner and mall
     * requests, offline it shows a short toast and does not retry.
     */
    private void getShoppingDetails() {
        if (isConnected()) {
            try {
                RequestBody mBody = new FormBody.Builder().add("name", "shop_list").add("mall_id", mall_id).build();
                HttpProcessor mHttpProcessor = new HttpProcessor(ShoppingDetails.this, true, "POST", mBody);
                mHttpProcessor.executeRequest(SHOPPING_STORE);
                mHttpProcessor.setHttpResponserListener(this);
            } catch (NoClassDefFoundError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(ShoppingDetails.this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the scanned value with the shop and user ids as name=product_details; onActivityResult
     * calls it right after setting barcodeResult. Offline it shows a toast and the scan is not
     * sent.
     */
    private void getBarcodeValues() {
        if (isConnected()) {
            try {
                RequestBody mBody = new FormBody.Builder()
                        .add("name", "product_details")
                        .add("barcode_value", barcodeResult)
                        .add("shop_id", shop_id)
                        .add("user_id", user_id)
                        .build();
                HttpProcessor mHttpProcessor = new HttpProcessor(ShoppingDetails.this, true, "POST", mBody);
                mHttpProcessor.executeRequest(BARCODE_VALUE);
                mHttpProcessor.setHttpResponserListener(this);
            } catch (NoClassDefFoundError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(ShoppingDetails.this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void responseResult(String result, String TAG, boolean networkConnectivity) {
        Log.d("<>REsultz", result);
        Log.d("<>LOG", TAG);
        String message = "";
        String status = "";
        if (TAG.equals(SHOPPING_MALL)) {
            if (networkConnectivity) {
                // A connected mall reply clears the retry flag and swaps the refresh view for the
                // main content; only status and message are read, and nothing from the reply is
                // stored.
                isretry = "0";
                refresh.setVisibility(View.GONE);
                re_full.setVisibility(View.VISIBLE);
                try {
                    JsonFactory jsonFactory = new JsonFactory();
                    JsonParser jsonParser = jsonFactory.createJsonParser(result);
                    // The loop stops at the first END_OBJECT token at any depth, or at end of
                    // input, where hasCurrentToken turns false.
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
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("ERRORRRRRRRRRRxxx", "" + e);
                }
            } else {
                // No connectivity: allow a retry and show the refresh view in place of the
                // content.
                isretry = "1";
                refresh.setVisibility(View.VISIBLE);
                re_full.setVisibility(View.GONE);
            }
        } else if (TAG.equals(SHOPPING_STORE)) {
            try {
                JsonFactory jsonFactory = new JsonFactory();
                JsonParser jsonParser = jsonFactory.createJsonParser(result);
                while (jsonParser.nextToken() != JsonToken.END_OBJECT && jsonParser.hasCurrentToken()) {
                    String objectName = jsonParser.getCurrentName();
                    // Top-level keys match case-insensitively here, while the item parsers below
                    // match their keys exactly with equals.
                    if ("status".equalsIgnoreCase(objectName)) {
                        jsonParser.nextToken();
                        status = jsonParser.getText();
                    } else if ("status_message".equalsIgnoreCase(objectName)) {
                        jsonParser.nextToken();
                        message = jsonParser.getText();
                    } else if ("data".equalsIgnoreCase(objectName)) {
                        jsonParser.nextToken();
                    } else if ("Store_list".equalsIgnoreCase(objectName)) {
                        // Store_list is parsed before status is checked, so on 400 or 401 the
                        // stores have already been added to mList when the toast shows and the
                        // method returns.
                        jsonParser.nextToken();
                        getStoreDetails(jsonParser);
                        if (status.equals("401")) {
                            Toast.makeText(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
                            return;
                        } else if (status.equals("400")) {
                            Toast.makeText(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("ERRORRRRRRRRRRxxx", "" + e);
            }
        } else if (TAG.equals(BANNER)) {
            try {
                // A banner reply without connectivity shows the refresh view but leaves isretry
                // and re_full as they are, so the try-again tap does nothing for it.
                if (networkConnectivity) {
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
                            // On "400" the slider is hidden and the method returns before data is
                            // read; any other status makes the slider visible.
                            if (status.equals("400")) {
                                mPager.setVisibility(View.GONE);
                                return;
                            } else {
                                mPager.setVisibility(View.VISIBLE);
                            }
                        } else if ("data".equalsIgnoreCase(objectName)) {
                            jsonParser.nextToken();
                            // dataParsing consumes the whole banner array and builds the slider
                            // pages from it.
                            dataParsing(jsonParser);
                        }
                    }
                } else {
                    refresh.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("ERRORRRRRRRRRRxxx", "" + e);
            }
        } else if (TAG.equals(BARCODE_VALUE)) {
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
                        // For "401" or "400" the server message is shown and the method returns
                        // before the data key is reached.
                        if (status.equals("401")) {
                            Toast.makeText(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
                            return;
                        } else if (status.equals("400")) {
                            Toast.makeText(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
                            return;
                        }
                    } else if ("data".equalsIgnoreCase(objectName)) {
                        jsonParser.nextToken();
                        // This fills barList and the product fields, and may replace shop_id,
                        // before the status check that follows.
                        getBarcodeDatas(jsonParser);
                        // The details screen opens only on "200". The product fields, id
                        // included, hold the values from the last item parsed.
                        if (status.equals("200")) {
                            Intent pintent = new Intent(ShoppingDetails.this, BarcodeValueShop.class);
                            pintent.putExtra("title", product_name);
                            pintent.putExtra("id", product_id);
                            pintent.putExtra("shop_id", shop_id);
                            pintent.putExtra("image", product_image);
                            pintent.putExtra("price", product_price);
                            pintent.putExtra("is_cart", product_isCart);
                            pintent.putExtra("cart_quantity", product_cartqty);
                            Toast.makeText(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
                            startActivity(pintent);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("ERRORRRRRRRRRRxxx", "" + e);
            }

        } else {
            // A reply whose tag matches none of the four constants is handled like a failed mall
            // request and allows a retry.
            isretry = "1";
            refresh.setVisibility(View.VISIBLE);
            re_full.setVisibility(View.GONE);
        }
    }

    /**
     * Expects the parser on the data array's opening token; each outer nextToken gives an object
     * start or the closing END_ARRAY, and the inner loop walks one flat object until its
     * END_OBJECT. Each object becomes a BarcodeModel appended to barList, and a new BarcodeAdapter
     * is built over the list after every item. Example: for [{"id":"7","title":"Tea"},{"id":"9"}]
     * barList gains two models, product_id ends as "9" and product_name stays "Tea".
     */
    private void getBarcodeDatas(JsonParser jsonParser) {
        try {
            while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                barcodeModel = new BarcodeModel();
                while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                    String optionName = jsonParser.getCurrentName();
                    if ("title".equals(optionName)) {
                        jsonParser.nextToken();
                        barcodeModel.setTitle(jsonParser.getText());
                        product_name = barcodeModel.getTitle();
                    } else if ("id".equals(optionName)) {
                        jsonParser.nextToken();
                        barcodeModel.setId(jsonParser.getText());
                        product_id = barcodeModel.getId();
                    } else if ("description".equals(optionName)) {
                        jsonParser.nextToken();
                        barcodeModel.setDescribtion(jsonParser.getText());
                    } else if ("price".equals(optionName)) {
                        jsonParser.nextToken();
                        barcodeModel.setPrice(jsonParser.getText());
                        product_price = barcodeModel.getPrice();
                    } else if ("image".equals(optionName)) {
                        jsonParser.nextToken();
                        barcodeModel.setImage(jsonParser.getText());
                        product_image = barcodeModel.getImage();
                    } else if ("rating".equals(optionName)) {
                        jsonParser.nextToken();
                        barcodeModel.setRating(jsonParser.getText());
                    } else if ("is_cart".equals(optionName)) {
                        jsonParser.nextToken();
                        barcodeModel.setIs_cart(jsonParser.getText());
                        product_isCart = barcodeModel.getIs_cart();
                    } else if ("cart_quantity".equals(optionName)) {
                        jsonParser.nextToken();
                        barcodeModel.setCart_quantity(jsonParser.getText());
                        product_cartqty = barcodeModel.getCart_quantity();
                    } else if ("shop_id".equals(optionName)) {
                        jsonParser.nextToken();
                        // The product's shop, as the reply gives it.
                        shop_id = jsonParser.getText();
                    }
                }
                // Appended after the object closes, so an object whose keys all went unmatched
                // still adds an empty model.
                barList.add(barcodeModel);
                barAdapter = new BarcodeAdapter(barList, this);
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
     * Clears bList, then walks the banner array the same way getBarcodeDatas walks products. The
     * value of banner_title is stepped over and not stored on the model.
     */
    private void dataParsing(JsonParser jsonParser) {
        bList.clear();
        try {
            BannerModel bannerModel;
            while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                bannerModel = new BannerModel();
                while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                    String optionName = jsonParser.getCurrentName();
                    if ("banner_id".equals(optionName)) {
                        jsonParser.nextToken();
                        bannerModel.setBanner_id(jsonParser.getText());
                    } else if ("banner_title".equals(optionName)) {
                        jsonParser.nextToken();
                    } else if ("redirect_url".equals(optionName)) {
                        jsonParser.nextToken();
                        bannerModel.setRedirect_url(jsonParser.getText());
                    } else if ("created_date".equals(optionName)) {
                        jsonParser.nextToken();
                        bannerModel.setCreated_date(jsonParser.getText());
                    } else if ("banner_img_path".equals(optionName)) {
                        jsonParser.nextToken();
                        bannerModel.setBanner_img_path(jsonParser.getText());
                    }
                }
                bList.add(bannerModel);
                adapter = new HomepageViewPageAdapter(this, bList);
            }
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Slider is built from whatever banners were parsed, even after a parse error
            if (bList.size() > 1) {
                mPager.startAutoCycle();
            } else
                mPager.stopAutoCycle();
            // Each banner becomes a slider page showing its image fitted to the view, with a
            // bundle holding its redirect URL under "extra"; the pager settings inside the loop
            // are applied again for every banner.
            for (int i = 0; i < bList.size(); i++) {
                final DefaultSliderView textSliderView = new DefaultSliderView(this);
                textSliderView.image(bList.get(i).getBanner_img_path()).setScaleType(BaseSliderView.ScaleType.Fit).setOnSliderClickListener(this);
                textSliderView.bundle(new Bundle());
                textSliderView.getBundle().putString("extra", bList.get(i).getRedirect_url());
                textSliderView.getBundle().putString("extrass", bList.get(i).getBanner_title());
                mPager.addSlider(textSliderView);
                mPager.setPresetTransformer(SliderLayout.Transformer.Accordion);
                mPager.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
                mPager.setCustomAnimation(new DescriptionAnimation());
                mPager.setDuration(15000);
                mPager.setBottom(getColor(R.color.colorPrimary));
                mPager.getPagerIndicator().setDefaultIndicatorColor(getColor(R.color.colorPrimary), getColor(R.color.bgmgray));
                mPager.addOnPageChangeListener(this);
            }
            // The no-argument Handler binds to the looper of the thread running dataParsing. The
            // runnable only resets currentPage to 0 once it equals the banner count; with three
            // banners, a value of 3 becomes 0.
            final android.os.Handler handler = new android.os.Handler();
            final Runnable update = new Runnable() {
                public void run() {
                    if (currentPage == bList.size()) {
                        currentPage = 0;
                    }
                }
            };
            // A new Timer is created on every banner parse and is cancelled in onDestroy. It first
            // fires after 10 s and then every 10 s, and it posts to the main thread through the
            // handler.
            swipeTimer = new Timer();
            swipeTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.post(update);
                }
            }, 10000, 10000);

        }
    }

    /**
     * Parses the store array into mList, one shopListModel for each object.
     */
    private void getStoreDetails(JsonParser jsonParser) {
        try {
            // Uses the same array walk as the other parsers. A store object missing some keys is
            // still appended, and the setters for the missing keys are simply not called.
            while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                shopListModel = new StoreModel();
                while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                    String optionName = jsonParser.getCurrentName();
                    if ("shop_name".equals(optionName)) {
                        jsonParser.nextToken();
                        shopListModel.setShop_name(jsonParser.getText());
                    } else if ("shop_open_time".equals(optionName)) {
                        jsonParser.nextToken();
                        shopListModel.setShop_open_time(jsonParser.getText());

                    } else if ("shop_close_time".equals(optionName)) {
                        jsonParser.nextToken();
                        shopListModel.setShop_close_time(jsonParser.getText());
                    } else if ("shop_information".equals(optionName)) {
                        jsonParser.nextToken();
                        shopListModel.setShop_information(jsonParser.getText());
                    } else if ("shop_latitude".equals(optionName)) {
                        jsonParser.nextToken();
                        shopListModel.setShop_latitude(jsonParser.getText());
                    } else if ("shop_longitude".equals(optionName)) {
                        jsonParser.nextToken();
                        shopListModel.setShop_longitude(jsonParser.getText());
                    } else if ("shop_created_time".equals(optionName)) {
                        jsonParser.nextToken();
                        shopListModel.setShop_created_time(jsonParser.getText());
                    } else if ("shop_category".equals(optionName)) {
                        jsonParser.nextToken();
                        shopListModel.setShop_category(jsonParser.getText());
                    } else if ("shop_id".equals(optionName)) {
                        jsonParser.nextToken();
                        shopListModel.setShop_id(jsonParser.getText());
                    } else if ("shop_image".equals(optionName)) {
                        jsonParser.nextToken();
                        shopListModel.setShop_image(jsonParser.getText());
                    } else if ("shop_rating".equals(optionName)) {
                        jsonParser.nextToken();
                        shopListModel.setShop_rating(jsonParser.getText());
                    } else if ("shop_nearby_location".equals(optionName)) {
                        jsonParser.nextToken();
                        shopListModel.setShop_nearby_location(jsonParser.getText());
                    } else if ("shop_contact_num".equals(optionName)) {
                        jsonParser.nextToken();
                        shopListModel.setShop_contact_num(jsonParser.getText());
                    }
                }
                // mList is filled here but no adapter or view in this class reads it.
                mList.add(shopListModel);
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
     * The slider and pager interfaces require these methods; taps on a slide and page changes have
     * no effect on this screen.
     */
    @Override
    public void onSliderClick(BaseSliderView slider) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
    /**
     * Acts only on request code 0 from the scanner and does not check resultCode, so any returned
     * intent triggers a lookup; its "barcode" extra is read as a vision Barcode, whose
     * displayValue becomes barcodeResult before the product request is sent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0) {
            if (requestCode == 0) {
                if (data != null) {
                    final Barcode barcode = data.getParcelableExtra("barcode");
                    barcodeResult = barcode.displayValue;
                    getBarcodeValues();

                }
            }
        }
        // The superclass call runs for every request code, after the scan handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Cancelling the timer stops its posts to the handler once the screen is destroyed; this
     * happens before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        if (swipeTimer != null) {
            swipeTimer.cancel();
        }
        super.onDestroy();
    }
}
