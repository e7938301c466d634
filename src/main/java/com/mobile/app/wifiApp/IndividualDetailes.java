/*
 * Shows the details of one store picked from a serialized list of StoreModel entries passed in the
 * launching intent, using the index shop_position, and wires buttons for rating, map, dialing and
 * a bottom navigation bar. The "value" extra chooses which tab is highlighted and which type codes
 * go to the rating screen. While the screen opens, doEateries posts a request for the mall's
 * eateries through HttpProcessor. The reply returns in responseResult, which walks the JSON with a
 * Jackson streaming parser through dataParsing into storesParsing, filling mList. onResume redraws
 * the rating text whenever the static isUpdated flag has been set.
 */
package com.mobile.app.wifiApp;

import Adapter.EateriesAdapter;

import Helper.MyApp;
import Helper.MyAppBold;
import Helper.MyAppMedium;

import Model.OfferModel;
import Model.StoreModel;

import Utils.HttpProcessor;
import Utils.SessionManager;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AppCompatActivity;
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

public class IndividualDetailes extends AppCompatActivity implements HttpProcessor.HttpResponser {

    SessionManager sessionManager;
    ImageView back_arrow, img_image;
    MyAppMedium toolbar_title;
    private MyAppBold st_title;
    private MyAppBold ratings;
    private RatingBar ratingBar;
    private MyApp description;
    private MyApp txt_time, txt_location;
    private double latitude, longitude;
    private RelativeLayout rel_map;
    private RelativeLayout re_call;
    private MyApp txt_call;
    /**
     * Set by storesParsing to the text of each "shop_rating" it reads.
     */
    private String rating;
    /**
     * Index into mustbyList; every view in init reads the entry at this position.
     */
    private int shop_position;
    /**
     * Replaced in onCreate by the list from the extras, so the empty list created here is only
     * kept when there is no bundle.
     */
    private ArrayList<StoreModel> mustbyList = new ArrayList<>();
    /**
     * Either "Shop" or "Eat"; init compares it case-sensitively to pick the highlighted tab and
     * the type codes.
     */
    private String value;
    private MyApp txt_shop, txt_eat;
    ImageView shop, eat;
    /**
     * Defaults to "1", which stays when value is neither "Shop" nor "Eat"; sent to RateUs_eat as
     * "shop_type".
     */
    String shop_type = "1";
    private RelativeLayout r1, r2, r3, r4, rate_us;
    private RelativeLayout r_more;
    private ArrayList<StoreModel> storeList;
    /**
     * Receives the stores parsed from the eateries response; storesParsing clears it before each
     * parse.
     */
    List<StoreModel> mList = new ArrayList<>();
    EateriesAdapter mAdapter;
    private static final String EATOFFERS = "eat_offers";
    private ArrayList<OfferModel> list = new ArrayList<>();
    private ArrayList<OfferModel> offersList = new ArrayList<>();
    private ArrayList<StoreModel> storeModelArrayList;
    private String isclicked;
    /**
     * Static, so one flag is shared by every instance of this screen; onResume reads it and clears
     * it.
     */
    public static boolean isUpdated = false;
    private String mall_id;
    /**
     * Default "1", set alongside shop_type in init and sent to RateUs_eat as "shop_come".
     */
    String shop_come = "1";
    /**
     * Tag passed to executeRequest and matched again in responseResult, so only this request's
     * reply is parsed.
     */
    private static final String EATERIES = "eateries";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_individual_detailes);
        sessionManager = new SessionManager(this);
        // Read before init because doEateries, called from init, posts mall_id in the request
        // form.
        mall_id = sessionManager.getMallId();
        overridePendingTransition(R.anim.open_translate, R.anim.close_scale);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // The position arrives as a string extra; Integer.parseInt throws
            // NumberFormatException when it is absent or not a whole number, for example "2" gives
            // 2 but "2.0" throws.
            shop_position = Integer.parseInt(bundle.getString("shop_position"));
            value = bundle.getString("value");
            mustbyList = (ArrayList<StoreModel>) bundle.getSerializable("must_by_detailes");

        }

        // init needs value to be non-null and mustbyList to hold an entry at shop_position, so it
        // depends on the extras read above.
        init();
    }

    private void init() {
        toolbar_title = (MyAppMedium) findViewById(R.id.toolbar_title);
        toolbar_title.setText(mustbyList.get(shop_position).getShop_name());
        toolbar_title.setTextColor(getResources().getColor(R.color.toolbar_text));
        back_arrow = (ImageView) findViewById(R.id.back_arrow);
        img_image = (ImageView) findViewById(R.id.img_image);
        st_title = (MyAppBold) findViewById(R.id.st_title);
        ratings = (MyAppBold) findViewById(R.id.ratings);
        ratingBar = (RatingBar) findViewById(R.id.star_rating);
        rate_us = (RelativeLayout) findViewById(R.id.rate_us);
        description = (MyApp) findViewById(R.id.description);
        txt_time = (MyApp) findViewById(R.id.txt_time);
        txt_location = (MyApp) findViewById(R.id.txt_location);
        rel_map = (RelativeLayout) findViewById(R.id.rel_map);
        txt_call = (MyApp) findViewById(R.id.txt_call);
        re_call = (RelativeLayout) findViewById(R.id.re_call);
        r1 = (RelativeLayout) findViewById(R.id.r1);
        r2 = (RelativeLayout) findViewById(R.id.r2);
        r3 = (RelativeLayout) findViewById(R.id.r3);
        r4 = (RelativeLayout) findViewById(R.id.r4);
        r_more = (RelativeLayout) findViewById(R.id.r_more);
        txt_shop = (MyApp) findViewById(R.id.txt_shop);
        shop = (ImageView) findViewById(R.id.shop);
        txt_eat = (MyApp) findViewById(R.id.txt_eat);
        eat = (ImageView) findViewById(R.id.eat);

        // "Shop" maps to type codes "1" and "Eat" to "2"; any other text highlights neither tab
        // and keeps the defaults.
        if (value.equals("Shop")) {
            txt_shop.setTextColor(getResources().getColor(R.color.colorPrimary));
            shop.setImageResource(R.drawable.shop);
            shop_type = "1";
            shop_come = "1";
        } else if (value.equals("Eat")) {
            shop_type = "2";
            shop_come = "2";
            txt_eat.setTextColor(getResources().getColor(R.color.colorPrimary));
            eat.setImageResource(R.drawable.eat_yellow);
        }


        // DiskCacheStrategy.SOURCE makes Glide keep the downloaded source data on disk rather than
        // resized copies.
        Glide.with(this).load(mustbyList.get(shop_position).getShop_image()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(img_image);
        st_title.setText(mustbyList.get(shop_position).getShop_name());
        // A stored rating of "4.5" shows as "( 4.5 Ratings )".
        ratings.setText("( " + mustbyList.get(shop_position).getShop_rating() + " Ratings )");

        // The rating bar's progress drawable is treated as a LayerDrawable so its three layers can
        // be tinted one by one below.
        LayerDrawable layerDrawable = (LayerDrawable) ratingBar.getProgressDrawable();

        // Float.parseFloat throws on a rating that is not numeric text, which would stop init
        // before the listeners are set.
        ratingBar.setRating(Float.parseFloat(mustbyList.get(shop_position).getShop_rating()));

        // Layers 0 and 1, the unfilled and secondary stars, get the tableview color, and layer 2,
        // the filled stars, gets star_yellow.
        DrawableCompat.setTint(DrawableCompat.wrap(layerDrawable.getDrawable(0)), ContextCompat.getColor(getApplicationContext(), R.color.tableview));
        DrawableCompat.setTint(DrawableCompat.wrap(layerDrawable.getDrawable(1)), ContextCompat.getColor(getApplicationContext(), R.color.tableview));
        DrawableCompat.setTint(DrawableCompat.wrap(layerDrawable.getDrawable(2)), ContextCompat.getColor(getApplicationContext(), R.color.star_yellow));

        // Only starts the request; its reply comes back later through responseResult.
        doEateries();


        rate_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty registration value from SessionManager counts as not logged in, so a
                // non-cancelable dialog is shown with OK leading to LoginActivity.
                if (sessionManager.getSuccessfullyRegistered().equalsIgnoreCase("")) {
                    new LovelyStandardDialog(IndividualDetailes.this)
                            .setTopColorRes(R.color.colorPrimary)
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
                                    Intent intent = new Intent(IndividualDetailes.this, LoginActivity.class);
                                    startActivity(intent);

                                }
                            })
                            .setNegativeButton("CANCEL", new View.OnClickListener() {
                                // CANCEL has no action of its own.
                                @Override
                                public void onClick(View v) {

                                }
                            })
                            .show();
                } else {
                    // Logged-in path: sends the shop id and both type codes to RateUs_eat and
                    // finishes this screen so it is removed from the back stack.
                    Bundle b = new Bundle();
                    b.putString("shop_id", mustbyList.get(shop_position).getShop_id());
                    b.putString("shop_type", shop_type);
                    b.putString("shop_come", shop_come);
                    Intent i = new Intent(IndividualDetailes.this, RateUs_eat.class);
                    i.putExtras(b);
                    startActivity(i);
                    finish();
                }

            }
        });


        // Only the literal text "null", in any letter case, is shown as "No Data Available"; an
        // empty string is shown as it is.
        if (mustbyList.get(shop_position).getShop_information().equalsIgnoreCase("null")) {
            description.setText("No Data Available");
        } else {
            description.setText(mustbyList.get(shop_position).getShop_information());
        }

        // Open and close times are joined with a hyphen, for example "10:00" and "22:00" give
        // "10:00-22:00".
        txt_time.setText(mustbyList.get(shop_position).getShop_open_time() + "-" + mustbyList.get(shop_position).getShop_close_time());

        txt_location.setText(mustbyList.get(shop_position).getShop_nearby_location());

        // Both coordinates are numeric strings; a shop without them ("null" or blank) keeps 0.0.
        try {
            latitude = Double.parseDouble(mustbyList.get(shop_position).getShop_latitude());

            longitude = Double.parseDouble(mustbyList.get(shop_position).getShop_longitude());
        } catch (NumberFormatException e) {
        }


        // Coordinates travel as strings from String.valueOf, so a shop whose parsing failed sends
        // "0.0" for both.
        rel_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putString("latitude", String.valueOf(latitude));
                b.putString("longitude", String.valueOf(longitude));
                b.putString("title", mustbyList.get(shop_position).getShop_name());
                Intent i = new Intent(IndividualDetailes.this, MapsActivity.class);
                i.putExtras(b);
                startActivity(i);

            }
        });


        txt_call.setText(mustbyList.get(shop_position).getShop_contact_num());

        re_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call itself.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + mustbyList.get(shop_position).getShop_contact_num()));
                startActivity(intent);

            }
        });

        // The bottom bar maps r_more to Navigationmenu, r1 to Homepage, r2 to ShopActivity, r3 to
        // EatActivity and r4 to MapsActivity, each started on top of this screen.
        r_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(IndividualDetailes.this, Navigationmenu.class);
                startActivity(i);

            }
        });

        r2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(IndividualDetailes.this, ShopActivity.class);
                startActivity(i);
            }
        });

        r1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(IndividualDetailes.this, Homepage.class);
                startActivity(i);
            }
        });

        r3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(IndividualDetailes.this, EatActivity.class);
                startActivity(i);
            }
        });

        r4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike rel_map, this opens MapsActivity without any coordinates or title extras.
                Intent i = new Intent(IndividualDetailes.this, MapsActivity.class);
                startActivity(i);
            }
        });

        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                // Plays the reverse of the transition set in onCreate.
                overridePendingTransition(R.anim.open_scale, R.anim.close_translate);
            }
        });
    }

    private void openEatActivity() {

        Intent intent = new Intent(IndividualDetailes.this, EatActivity.class);
        startActivity(intent);
    }

    /**
     * Returns true only when an active network exists and reports itself connected; no active
     * network gives false.
     */
    public boolean isConnected() {
        ConnectivityManager connMgr =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * Posts a form with name "mall_eat_cuisines" and the session's mall_id, tagged EATERIES so
     * responseResult can pick it out.
     */
    public void doEateries() {
        if (isConnected()) {
            try {
                RequestBody body = new FormBody.Builder()
                        .add("name", "mall_eat_cuisines")
                        .add("mall_id", mall_id)
                        .build();

                HttpProcessor httpProcessor = new HttpProcessor(IndividualDetailes.this, true, "POST", body);
                httpProcessor.executeRequest(EATERIES);
                // Registers this activity as the receiver, so the result is delivered to
                // responseResult.
                httpProcessor.setHttpResponserListener(this);
            } catch (NoClassDefFoundError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Offline, no request is sent and mList keeps whatever it already held.
            Toast.makeText(IndividualDetailes.this, "Check Internet Connection", Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public void responseResult(String result, String TAG, boolean networkConnectivity) {
        // When networkConnectivity is false, nothing is logged or parsed.
        if (networkConnectivity) {
            Log.d("<>REsultz", result);
            Log.d("<>LOG", TAG);
            // Replies carrying any other tag are logged above but never parsed.
            if (TAG.equals(EATERIES)) {

                try {
                    JsonFactory factory = new JsonFactory();
                    JsonParser parser = factory.createJsonParser(result);
                    // Stays empty until a "status" field has been read.
                    String status = "";

                    // Jackson streaming parse: reads tokens until the first END_OBJECT, which for
                    // a flat top-level object is its closing brace. A nested object reached here
                    // without being consumed by dataParsing would end this loop early.
                    while (parser.nextToken() != JsonToken.END_OBJECT && parser.hasCurrentToken()) {
                        String objectName = parser.getCurrentName();

                        if ("status".equalsIgnoreCase(objectName)) {
                            // move from the field name to its value
                            parser.nextToken();
                            status = parser.getText();
                        } else if ("status_message".equalsIgnoreCase(objectName)) {
                            parser.nextToken();
                            // The message text is read and dropped; the early return works only if
                            // "status" comes before "status_message" in the reply, since otherwise
                            // status is still empty when compared.
                            parser.getText();

                            if (status.equals("400")) {
                                // A "400" status stops parsing, so mList is left as it was before
                                // this reply.
                                return;
                            }

                        } else if ("data".equalsIgnoreCase(objectName)) {
                            // On the "data" field name the current token is the name itself, so
                            // this text is only empty if no name was read. The next token moves
                            // onto the value, normally START_OBJECT, before dataParsing walks its
                            // fields.
                            if (!TextUtils.isEmpty(parser.getText())) {
                                parser.nextToken();

                                // After this returns, the outer loop resumes from the end of the
                                // data object.
                                dataParsing(parser);
                            }
                        }

                    }


                } catch (Exception e) {
                    // Any parse failure is printed and logged and then dropped, leaving whatever
                    // storesParsing had already added to mList.
                    e.printStackTrace();
                    Log.d("ERRORRRRRRRRRRxxx", "" + e);
                }
            }

        }

    }


    /**
     * Expects the parser on the START_OBJECT of "data" and walks its fields until that object's
     * END_OBJECT.
     */
    private void dataParsing(JsonParser parser) {
        try {
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                String optionName = parser.getCurrentName();
                if ("Cuisines_details".equals(optionName)) {
                    // cuisines are not used here
                    parser.nextToken();
                    // After moving onto the value, skipChildren jumps to the matching end token,
                    // so the nested END_OBJECT of the cuisines does not end this loop early.
                    parser.skipChildren();
                } else if ("Eateries_shop_details".equals(optionName)) {
                    // The current token is the field name, so its text is non-empty; the next
                    // token moves onto the value, which storesParsing expects to be the
                    // START_ARRAY.
                    if (!TextUtils.isEmpty(parser.getText())) {
                        parser.nextToken();
                        storesParsing(parser);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects the parser on a START_ARRAY whose elements are shop objects, and leaves it on the
     * matching END_ARRAY.
     */
    private void storesParsing(JsonParser parser) {
        // Clearing first means each reply replaces the list instead of adding to it.
        mList.clear();
        try {
            // Each step moves onto the START_OBJECT of the next element; an empty array gives
            // END_ARRAY at once and leaves mList empty.
            while (parser.nextToken() != JsonToken.END_ARRAY) {
                StoreModel eShop = new StoreModel();

                // For an unlisted field the next step lands on its value, whose current name is
                // still the unlisted one, so it is skipped; a nested object there would end this
                // inner loop early.
                while (parser.nextToken() != JsonToken.END_OBJECT) {
                    String optionName = parser.getCurrentName();
                    if ("shop_name".equals(optionName)) {
                        parser.nextToken();
                        eShop.setShop_name(parser.getText());
                    } else if ("shop_open_time".equals(optionName)) {
                        parser.nextToken();
                        eShop.setShop_open_time(parser.getText());
                    } else if ("shop_close_time".equals(optionName)) {
                        parser.nextToken();
                        eShop.setShop_close_time(parser.getText());
                    } else if ("shop_information".equals(optionName)) {
                        parser.nextToken();
                        eShop.setShop_information(parser.getText());
                    } else if ("shop_latitude".equals(optionName)) {
                        parser.nextToken();
                        eShop.setShop_latitude(parser.getText());
                    } else if ("shop_longitude".equals(optionName)) {
                        parser.nextToken();
                        eShop.setShop_longitude(parser.getText());
                    } else if ("shop_created_time".equals(optionName)) {
                        parser.nextToken();
                        eShop.setShop_created_time(parser.getText());
                    } else if ("shop_category".equals(optionName)) {
                        parser.nextToken();
                        eShop.setShop_category(parser.getText());
                    } else if ("shop_id".equals(optionName)) {
                        parser.nextToken();
                        eShop.setShop_id(parser.getText());
                    } else if ("shop_image".equals(optionName)) {
                        parser.nextToken();
                        eShop.setShop_image(parser.getText());
                    } else if ("shop_rating".equals(optionName)) {
                        parser.nextToken();
                        // rating keeps only the last shop's rating seen in the array.
                        rating = parser.getText();
                        eShop.setShop_rating(parser.getText());
                    } else if ("shop_nearby_location".equals(optionName)) {
                        parser.nextToken();
                        eShop.setShop_nearby_location(parser.getText());
                    } else if ("shop_contact_num".equals(optionName)) {
                        parser.nextToken();
                        eShop.setShop_contact_num(parser.getText());
                    }
                }
                // Added even when the element held none of the fields above; a failure partway
                // through keeps the shops already added.
                mList.add(eShop);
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
     * Rereads the rating from the mustbyList entry, not from the rating field set by
     * storesParsing.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isUpdated) {
            ratings.setText("( " + mustbyList.get(shop_position).getShop_rating() + " Ratings )");
            // Cleared at once so the text is redrawn only once for each time the flag is set.
            isUpdated = false;
        }
    }
}
