/*
 * Shows a mall's offers as a list inside a fragment. onCreateView builds the screen, makes the r1
 * to r4 and r_more layouts start other activities, and calls doOffers, which posts the session's
 * mall id through HttpProcessor. The reply comes back to responseResult under the tag "offers".
 * responseResult streams the JSON with Jackson, reads status, status_message and data, and hands
 * the data array to dataParsing. dataParsing refills offersList, calls shop_Method for each
 * offer's Shop_group array and sets a new OffersAdapter on the RecyclerView, so a tapped row's
 * position and offersList sent to IndividualOffers always describe the same rows.
 */
package Fragments;

import Adapter.OffersAdapter;

import Helper.RecyclerTouchListener;

import Model.OfferModel;
import Model.StoreModel;

import Utils.HttpProcessor;
import Utils.SessionManager;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.mobile.app.wifiApp.EatActivity;
import com.mobile.app.wifiApp.HomeMapsActivity;
import com.mobile.app.wifiApp.Homepage;
import com.mobile.app.wifiApp.IndividualOffers;
import com.mobile.app.wifiApp.Navigationmenu;
import com.mobile.app.wifiApp.R;
import com.mobile.app.wifiApp.ShopActivity;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * Implements HttpProcessor.HttpResponser so that the request started in doOffers reports back
 * through responseResult.
 */
public class Offers  extends Fragment implements HttpProcessor.HttpResponser  {

    /**
     * Passed as the request tag in doOffers and compared in responseResult, so only replies to
     * this request get parsed.
     */
    private static final String OFFERS = "offers";
    View view;
    TextView txt_shop;
    RecyclerView recyclerView;
    /**
     * Set to what dataParsing returns, which is offersList itself, so after the first parse both
     * fields name one list.
     */
    private ArrayList<OfferModel> list=new ArrayList<>();

    /**
     * Filled again by dataParsing on each successful response. The adapter and the item click
     * handler both read this same list, so a clicked position indexes the rows that are on screen.
     */
    private ArrayList<OfferModel> offersList=new ArrayList<>();
    /**
     * Page key: "1" colours the shop tab as current and gives r2 no listener; any other value
     * makes r2 open ShopActivity.
     */
    private String clicked;
    RelativeLayout r1,r2,r3,r4,r_more,refresh,r_try_again;
    OffersAdapter mAdapter;
    ImageView shop,no_data;
    /**
     * shop_Method makes a new list on each call, so each offer keeps its own store list even
     * though these fields are overwritten per offer.
     */
    private ArrayList<StoreModel> storeModelArrayList,storeList;
    Context context;
    SessionManager sessionManager;
    private String mall_id;

    /**
     * Needed when the system re-creates the fragment; clicked is then null and onCreateView reads
     * it from the arguments.
     */
    public Offers() {
    }

    /**
     * The fragment keeps both arguments in fields and puts the page in its arguments too, so a
     * fragment the system recreates through its no-argument path reads it back.
     */
    public Offers(Context context, String page) {
        this.context=context;
        this.clicked=page;
        Bundle args = new Bundle();
        args.putString("page", page);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.activity_stores, container, false);
        // clicked must be non-null after this line, because the equals check below calls a method
        // on it.
        if (clicked == null) clicked = getArguments().getString("page");
        sessionManager=new SessionManager(getActivity());
        // Read before the first doOffers call; a later retry through r_try_again sends the same
        // mall id.
        mall_id=sessionManager.getMallId();
        r_more = (RelativeLayout) view.findViewById(R.id.r_more);
        r1 = (RelativeLayout) view.findViewById(R.id.r1);
        r2 = (RelativeLayout) view.findViewById(R.id.r2);
        r3 = (RelativeLayout) view.findViewById(R.id.r3);
        r4 = (RelativeLayout) view.findViewById(R.id.r4);

        txt_shop = (TextView) view.findViewById(R.id.txt_shop);
        shop = (ImageView) view.findViewById(R.id.shop);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        no_data = (ImageView) view.findViewById(R.id.no_data);
        refresh=(RelativeLayout)view.findViewById(R.id.refresh);
        r_try_again=(RelativeLayout)view.findViewById(R.id.r_try_again);
        // The request starts before the RecyclerView gets its layout manager. mAdapter is still
        // null at this point, and dataParsing later replaces the adapter once data arrives.
        doOffers();

        // A value such as "2" takes the else branch, so only a non-"1" page lets r2 move to the
        // shop screen.
        if (clicked.equals("1")) {
            txt_shop.setTextColor(getResources().getColor(R.color.colorPrimary));
            shop.setImageResource(R.drawable.shop);
        } else {
            r2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent i = new Intent(getActivity(), ShopActivity.class);
                    startActivity(i);
                }
            });
        }

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // mAdapter is normally still null here; the list shows nothing until dataParsing sets its
        // own adapter.
        recyclerView.setAdapter(mAdapter);
        // Sends the whole offersList with the tapped index as text, so tapping the third row
        // passes "2" together with every offer.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Bundle b = new Bundle();
                Intent i = new Intent(getActivity(), IndividualOffers.class);
                b.putSerializable("offer_detailes", offersList);
                b.putString("position",String.valueOf(position));
                i.putExtras(b);
                startActivity(i);
            }
        }));

        r_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(getActivity(), Navigationmenu.class);
                startActivity(i);
            }
        });
        r3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(getActivity(), EatActivity.class);
                startActivity(i);
            }
        });

        r1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(getActivity(), Homepage.class);
                startActivity(i);
            }
        });

        r4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(getActivity(), HomeMapsActivity.class);
                startActivity(i);
            }
        });
        // Sends the request again; responseResult hides the refresh layout once a reply arrives
        // with connectivity.
        r_try_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                doOffers();
            }
        });

        return view;
    }

    /**
     * True only when an active network exists and reports itself connected; no active network
     * gives null and so false.
     */
    public boolean isConnected() {
        ConnectivityManager connMgr = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /******************************************************************************************************
     * <h1>Offers Request</h1>
     ******************************************************************************************************
     */
    public void doOffers() {
        // Offline, only a toast appears: no request goes out and responseResult is not called.
        if (isConnected()) {
            try {
                // Form fields name=mall_offers and mall_id; mall_id comes from the session in
                // onCreateView.
                RequestBody requestBody = new FormBody.Builder()
                        .add("name", "mall_offers")
                        .add("mall_id", mall_id)
                        .build();
                HttpProcessor httpProcessor = new HttpProcessor(getActivity(), true, "POST", requestBody);
                // The tag "offers" equals OFFERS, the only tag responseResult parses.
                httpProcessor.executeRequest("offers");
                httpProcessor.setHttpResponserListener(Offers.this);
            } catch (java.lang.NoClassDefFoundError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getActivity(), "Check Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /******************************************************************************************************
     * <h1>Offers Response</h1>
     ******************************************************************************************************
     */
    @Override
    public void responseResult(String result, String TAG, boolean networkConnectivity) {
        // Without connectivity the refresh layout, which holds r_try_again, is shown and the
        // result is not read.
        if (networkConnectivity) {
            refresh.setVisibility(View.GONE);
            Log.d("<>REsultz", result);
            Log.d("<>LOG", TAG);

            // status starts empty and the status_message branch compares against it, so 400 or 401
            // is only acted on when status appears before status_message in the reply.
            String status = "";
            // Strip the server's PHP notice that precedes the JSON
            String newresult = result.replace("<br />\n" +
                    "<b>Notice</b>:  Undefined variable: offer_details in <b>/home/appuser/public_html/app/api.php</b> on line <b>396</b><br />", "");
            Log.i("new", "" + newresult);
            if (TAG.equals(OFFERS)) {
                try {
                    JsonFactory jsonFactory = new JsonFactory();
                    JsonParser jsonParser = jsonFactory.createJsonParser(newresult);
                    // Ends at the first END_OBJECT token or when the parser runs out of tokens,
                    // where hasCurrentToken turns false.
                    while (jsonParser.nextToken() != JsonToken.END_OBJECT && jsonParser.hasCurrentToken()) {
                        String objectName = jsonParser.getCurrentName();
                        // The value is read as text, so a numeric 400 and a string "400" both give
                        // "400".
                        if ("status".equalsIgnoreCase(objectName)) {
                            jsonParser.nextToken();
                            status = jsonParser.getText();
                        } else if ("status_message".equalsIgnoreCase(objectName)) {
                            jsonParser.nextToken();
                            jsonParser.getText();
                            // A 400 or 401 status shows the placeholder, 400 pixels tall with a
                            // 150-pixel top margin, and returns at once, so data is never read and
                            // the old list stays on screen.
                            if (status.equals("400")) {
                                no_data.setVisibility(View.VISIBLE);
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        400);
                                params.setMargins(0, 150, 0, 0);
                                params.gravity= Gravity.CENTER_VERTICAL;
                                no_data.setLayoutParams(params);
                                return;
                            } else if (status.equals("401")) {
                                no_data.setVisibility(View.VISIBLE);
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        400);
                                params.setMargins(0, 150, 0, 0);
                                params.gravity= Gravity.CENTER_VERTICAL;
                                no_data.setLayoutParams(params);
                                return;
                            } else {
                                // Any other status hides the placeholder and parsing goes on to
                                // data.
                                no_data.setVisibility(View.GONE);
                            }
                        } else if ("data".equalsIgnoreCase(objectName)) {
                            // Moves onto the value, so the check sees it: a null or empty value
                            // shows the placeholder, an array's start token goes to dataParsing,
                            // whose first nextToken lands on the first offer object.
                            jsonParser.nextToken();
                            if (TextUtils.isEmpty(jsonParser.getText()) || jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) {
                                no_data.setVisibility(View.VISIBLE);
                                jsonParser.skipChildren();
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        400);
                                params.setMargins(0, 150, 0, 0);
                                params.gravity= Gravity.CENTER_VERTICAL;
                                no_data.setLayoutParams(params);
                            } else {
                                // An empty array still comes here: dataParsing clears the list and
                                // sets an empty adapter while the placeholder stays hidden.
                                list = dataParsing(jsonParser);
                                no_data.setVisibility(View.GONE);
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("ERRORRRRRRRRRRxxx", "" + e);
                }
            }

        } else {
            refresh.setVisibility(View.VISIBLE);
        }


    }

    /******************************************************************************************************
     * <h1>Offers Data Parsing</h1>
     ******************************************************************************************************
     */
    private ArrayList<OfferModel> dataParsing(JsonParser jsonParser) {
        OfferModel offerModel;
        // Cleared in place, so list, the previous adapter and the click handler all keep pointing
        // at the object being refilled.
        offersList.clear();
        try {
            // Starts with the parser on the array's START_ARRAY; each turn lands on an offer's
            // START_OBJECT or the closing END_ARRAY, so [{...},{...}] gives two OfferModels.
            while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                offerModel = new OfferModel();
                // Each turn lands on a field name; a known name steps once to its value. An
                // unknown field takes two turns: on its name skipChildren does nothing, and on an
                // object or array value it skips the whole value.
                while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                    String fieldName = jsonParser.getCurrentName();
                    // Names here are matched case-sensitively, unlike the top-level keys, and
                    // every value is kept as text, so a number 10 is stored as "10".
                    if ("offer_id".equals(fieldName)) {
                        jsonParser.nextToken();
                        offerModel.setOffer_id(jsonParser.getText());
                    } else if ("offer_name".equals(fieldName)) {
                        jsonParser.nextToken();
                        offerModel.setOffer_name(jsonParser.getText());
                    } else if ("offer_img_path".equals(fieldName)) {
                        jsonParser.nextToken();
                        offerModel.setOffer_img_path(jsonParser.getText());
                    } else if ("offer_information".equals(fieldName)) {
                        jsonParser.nextToken();
                        offerModel.setOffer_information(jsonParser.getText());
                    } else if ("validity".equals(fieldName)) {
                        jsonParser.nextToken();
                        offerModel.setValidity(jsonParser.getText());
                    } else if ("offer_discount".equals(fieldName)) {
                        jsonParser.nextToken();
                        offerModel.setOffer_discount(jsonParser.getText());
                    }
                     else if ("Shop_group".equals(fieldName)) {
                        // Steps onto the Shop_group START_ARRAY; shop_Method leaves the parser on
                        // its END_ARRAY, so this loop goes on with the offer's next field.
                        jsonParser.nextToken();
                        storeList = shop_Method(jsonParser);
                        offerModel.setStoreModelArrayListList(storeList);
                    }
                    else {
                        jsonParser.skipChildren();
                    }
                }
                offersList.add(offerModel);
            }
            // Reached only after the whole array is read; if parsing throws partway, the adapter
            // is not replaced, but offersList keeps the offers read so far and is still returned.
            mAdapter = new OffersAdapter(getActivity(), offersList);
            recyclerView.setAdapter(mAdapter);
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Returns the field itself, not a copy.
        return offersList;
    }
    /**
     * Reads one Shop_group array into a new list, also kept in storeModelArrayList. The parser
     * must be on the array's START_ARRAY and ends on its END_ARRAY.
     */
    private ArrayList<StoreModel> shop_Method(JsonParser jsonParser)
    {
        StoreModel storeModel;
        storeModelArrayList = new ArrayList<>();
        try{
            while(jsonParser.nextToken() != JsonToken.END_ARRAY){
                storeModel = new StoreModel();
                // Unlike dataParsing, unlisted fields get no skipChildren call; a scalar value is
                // stepped over by the loop itself, first the name and then the value.
                while(jsonParser.nextToken() != JsonToken.END_OBJECT){
                    String fieldName = jsonParser.getCurrentName();
                    if ("shop_name".equals(fieldName)) {
                        jsonParser.nextToken();
                        storeModel.setShop_name(jsonParser.getText());
                    } else if ("shop_open_time".equals(fieldName)) {
                        jsonParser.nextToken();
                        storeModel.setShop_open_time(jsonParser.getText());
                    } else if ("shop_close_time".equals(fieldName)) {
                        jsonParser.nextToken();
                        storeModel.setShop_close_time(jsonParser.getText());
                    }
                    else if ("shop_information".equals(fieldName)) {
                        jsonParser.nextToken();
                        storeModel.setShop_information(jsonParser.getText());
                    }
                    else if ("shop_latitude".equals(fieldName)) {
                        jsonParser.nextToken();
                        // Coordinates stay text here; StoreInfo turns them into doubles when it
                        // shows a shop.
                        storeModel.setShop_latitude(jsonParser.getText());
                    }
                    else if ("shop_longitude".equals(fieldName)) {
                        jsonParser.nextToken();
                        storeModel.setShop_longitude(jsonParser.getText());
                    }
                    else if ("shop_created_time".equals(fieldName)) {
                        jsonParser.nextToken();
                        storeModel.setShop_created_time(jsonParser.getText());
                    }
                    else if ("shop_category".equals(fieldName)) {
                        jsonParser.nextToken();
                        storeModel.setShop_category(jsonParser.getText());
                    }
                    else if ("shop_id".equals(fieldName)) {
                        jsonParser.nextToken();
                        storeModel.setShop_id(jsonParser.getText());
                    }
                    else if ("shop_image".equals(fieldName)) {
                        jsonParser.nextToken();
                        storeModel.setShop_image(jsonParser.getText());
                    }
                    else if ("shop_rating".equals(fieldName)) {
                        jsonParser.nextToken();
                        storeModel.setShop_rating(jsonParser.getText());
                    }
                    else if ("shop_nearby_location".equals(fieldName)) {
                        jsonParser.nextToken();
                        storeModel.setShop_nearby_location(jsonParser.getText());
                    }
                    else if ("shop_contact_num".equals(fieldName)) {
                        jsonParser.nextToken();
                        storeModel.setShop_contact_num(jsonParser.getText());
                    }
                }
                storeModelArrayList.add(storeModel);
            }
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
        return storeModelArrayList;
    }
}
