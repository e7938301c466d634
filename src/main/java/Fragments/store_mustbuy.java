/*
 * Fetches a mall's "must buy" items from the server and shows them in a RecyclerView, with a
 * nested list of shops for each item. onCreateView takes shop_id from the constructor or the
 * arguments and mall_id from the session, wires the tab rows, and calls doMustbuy, which posts the
 * request through HttpProcessor tagged MUSTBUY. The result comes back through responseResult,
 * which walks the top-level JSON with Jackson's streaming parser. A "data" array goes to
 * dataParsing, which fills the shared mustbuyList and installs the adapter; each "Shop_group"
 * array goes to shop_Method. Item clicks send that same mustbuyList and the clicked position to
 * the detail screen.
 */
package Fragments;

import Adapter.NoDataAdapter;
import Adapter.StoreMustbyAdapter;

import Helper.RecyclerTouchListener;

import Model.MustbuyModel;
import Model.StoreModel;

import Utils.HttpProcessor;
import Utils.SessionManager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.mobile.app.wifiApp.EatActivity;
import com.mobile.app.wifiApp.Homepage;
import com.mobile.app.wifiApp.IndividualMustBuy;
import com.mobile.app.wifiApp.MapsActivity;
import com.mobile.app.wifiApp.Navigationmenu;
import com.mobile.app.wifiApp.R;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * The suppression permits the argument constructor. If the system recreates the fragment with the
 * no-arg constructor, shop_id comes back from the arguments.
 */
@SuppressLint("ValidFragment")

public class store_mustbuy extends Fragment implements HttpProcessor.HttpResponser {
    /**
     * Shared item list: dataParsing clears and refills it, the adapter displays it, and the click
     * handler serializes it, so all three see the most recently parsed items.
     */
    private ArrayList<MustbuyModel> mustbuyList = new ArrayList<>();

    private Context context;
    SessionManager sessionManager;
    private String mall_id, shop_id;
    private ArrayList<MustbuyModel> list = new ArrayList<>();
    StoreMustbyAdapter mAdapter;
    RecyclerView recyclerView;
    NoDataAdapter noDataAdapter;
    ImageView no_data;

    /**
     * Set to a new list on every shop_Method call, so each MustbuyModel keeps its own store list
     * even though this field is shared.
     */
    private ArrayList<StoreModel> storeModelArrayList;

    /**
     * Holds the store list from the most recently parsed "Shop_group"; it is attached to the
     * current item right away.
     */
    private ArrayList<StoreModel> storeList;
    /**
     * The request tag is passed to executeRequest and compared in responseResult, which handles
     * only responses carrying this tag.
     */
    private static final String MUSTBUY = "mustbuy";

    /**
     * A single drawable that NoDataAdapter shows when the server answers with status 400 or 401.
     */
    int[] no_data_Image = new int[]{R.drawable.no_data_image_new,};
    /**
     * r1 to r4 and r_more are the tab rows that open other screens. refresh is shown when the
     * callback reports no connectivity. r_try_again sends the request again.
     */
    RelativeLayout r1, r2, r3, r4, r_more, refresh, r_try_again;
    ImageView shop;
    TextView txt_shop;

    View view;

    public store_mustbuy() {
    }

    /**
     * The shop_id given here is later passed to StoreMustbyAdapter. The context field is set only
     * by this constructor, so it stays null on the no-arg path.
     */
    public store_mustbuy(Context context, String shop_id) {

        this.context = context;
        this.shop_id = shop_id;
        Bundle args = new Bundle();
        args.putString("shop_id", shop_id);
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
        // shop_id is null only on the no-arg path, so it is read from the bundle that the
        // two-argument constructor filled.
        if (shop_id == null) shop_id = getArguments().getString("shop_id");
        sessionManager = new SessionManager(getActivity());
        // mall_id must be read before doMustbuy, because it is the only variable form field in the
        // request.
        mall_id = sessionManager.getMallId();
        r_more = (RelativeLayout) view.findViewById(R.id.r_more);
        r1 = (RelativeLayout) view.findViewById(R.id.r1);
        r2 = (RelativeLayout) view.findViewById(R.id.r2);
        r3 = (RelativeLayout) view.findViewById(R.id.r3);
        r4 = (RelativeLayout) view.findViewById(R.id.r4);
        txt_shop = (TextView) view.findViewById(R.id.txt_shop);
        shop = (ImageView) view.findViewById(R.id.shop);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        no_data = (ImageView) view.findViewById(R.id.no_data);
        refresh = view.findViewById(R.id.refresh);
        r_try_again = view.findViewById(R.id.r_try_again);
        // The request goes out before the layout manager is set, but recyclerView is already
        // assigned, which dataParsing and the 400/401 branch need.
        doMustbuy();

        // Colours the shop tab to mark it as the current one.
        txt_shop.setTextColor(getResources().getColor(R.color.colorPrimary));
        shop.setImageResource(R.drawable.shop);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // mAdapter is still null on first creation. The real adapter is set by dataParsing once
        // data arrives.
        recyclerView.setAdapter(mAdapter);
        // The click handler sends the whole list plus the position as a String, so
        // IndividualMustBuy can index the same entries the adapter shows. For example, tapping the
        // third row sends position "2".
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(),


                new RecyclerTouchListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Bundle b = new Bundle();
                        Intent i = new Intent(getActivity(), IndividualMustBuy.class);
                        b.putSerializable("must_by_detailes", mustbuyList);
                        b.putString("position", String.valueOf(position));
                        i.putExtras(b);
                        startActivity(i);
                    }
                }));

        // Each tab row starts its activity without finishing this screen.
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
                Intent i = new Intent(getActivity(), MapsActivity.class);
                startActivity(i);
            }
        });
        // Retrying does not hide the refresh row itself; responseResult hides it when a later
        // callback reports connectivity.
        r_try_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doMustbuy();
            }
        });
        return view;
    }

    /**
     * Returns true only when there is an active network that reports itself connected; with no
     * active network, getActiveNetworkInfo gives null and this returns false.
     */
    public boolean isConnected() {

        ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());

    }

    /**
     * Posts a form with the fixed name "mall_mustbuy" and the session's mall_id; shop_id is not
     * sent.
     */
    public void doMustbuy() {
        if (isConnected()) {
            try {
                RequestBody requestBody = new FormBody.Builder()
                        .add("name", "mall_mustbuy")
                        .add("mall_id", mall_id)
                        .build();
                HttpProcessor httpProcessor = new HttpProcessor(getActivity(), true, "POST", requestBody);
                httpProcessor.executeRequest(MUSTBUY);
                httpProcessor.setHttpResponserListener(this);
            } catch (NoClassDefFoundError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();

            }
        } else {
            // When offline, only a toast is shown and no request is made, so the list keeps
            // whatever it held before.
            Toast.makeText(getActivity(), "Check Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void responseResult(String result, String TAG, boolean networkConnectivity) {
        // With no connectivity the result text is ignored and only the refresh row is shown.
        if (networkConnectivity) {
            refresh.setVisibility(View.GONE);
            Log.d("<>REsultz", result);
            Log.d("<>LOG", TAG);
            String status = "";
            if (TAG.equals(MUSTBUY)) {
                try {
                    JsonFactory jsonFactory = new JsonFactory();
                    JsonParser jsonParser = jsonFactory.createJsonParser(result);
                    // Walks the root object's tokens until its closing brace. The hasCurrentToken
                    // check also stops the loop at end of input, where nextToken returns null,
                    // which is not END_OBJECT.
                    while (jsonParser.nextToken() != JsonToken.END_OBJECT && jsonParser.hasCurrentToken()) {
                        String objectName = jsonParser.getCurrentName();
                        // The 400/401 check runs when "status_message" is read, so it only works
                        // if "status" comes first. With
                        // {"status":"400","status_message":"x","data":[...]} the no-data image is
                        // shown and the method returns before "data" is parsed. With "200",
                        // parsing goes on to "data".
                        if ("status".equalsIgnoreCase(objectName)) {
                            jsonParser.nextToken();
                            status = jsonParser.getText();
                        } else if ("status_message".equalsIgnoreCase(objectName)) {
                            jsonParser.nextToken();
                            // The message text is read only to move past it; it is never used.
                            jsonParser.getText();
                            if (status.equals("400")) {
                                noDataAdapter = new NoDataAdapter(getActivity(), no_data_Image);
                                recyclerView.setAdapter(noDataAdapter);
                                return;
                            } else if (status.equals("401")) {
                                noDataAdapter = new NoDataAdapter(getActivity(), no_data_Image);
                                recyclerView.setAdapter(noDataAdapter);
                                return;
                            }

                        } else if ("data".equalsIgnoreCase(objectName)) {
                            // Moves onto the array's opening bracket, so the first nextToken in
                            // dataParsing lands on the first item object.
                            jsonParser.nextToken();
                            // By this point dataParsing has already installed the adapter. The
                            // returned list is the same object as mustbuyList.
                            list = dataParsing(jsonParser);

                        }

                    }
                } catch (Exception e) {
                    // Exceptions that dataParsing does not catch end the walk here, leaving the
                    // parsed list and the adapter as they were at that point.
                    e.printStackTrace();
                    Log.d("ERRORRRRRRRRRRxxx", e + "");
                }
            }

        } else {
            refresh.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Expects the parser on the START_ARRAY of "data". The list is cleared first so that a retry
     * replaces the items rather than adding duplicates. Each outer pass moves to the next item's
     * START_OBJECT, or to END_ARRAY, which ends the loop.
     */
    private ArrayList<MustbuyModel> dataParsing(JsonParser jsonParser) {
        mustbuyList.clear();
        try {
            while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                MustbuyModel mustbuyModel = new MustbuyModel();
                // Inner pass over one item: for each known field name, nextToken steps onto the
                // value and getText reads it as a string, even for numbers.
                while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                    String fieldName = jsonParser.getCurrentName();
                    if ("item_id".equals(fieldName)) {
                        jsonParser.nextToken();
                        mustbuyModel.setItem_id(jsonParser.getText());

                    } else if ("item_name".equals(fieldName)) {
                        jsonParser.nextToken();
                        mustbuyModel.setItem_name(jsonParser.getText());

                    } else if ("mustbuy_img_path".equals(fieldName)) {
                        jsonParser.nextToken();
                        mustbuyModel.setMustbuy_img_path(jsonParser.getText());

                    } else if ("item_description".equals(fieldName)) {
                        jsonParser.nextToken();
                        mustbuyModel.setItem_description(jsonParser.getText());

                    } else if ("item_price".equals(fieldName)) {
                        jsonParser.nextToken();
                        mustbuyModel.setItem_price(jsonParser.getText());

                    } else if ("item_category".equals(fieldName)) {
                        jsonParser.nextToken();
                        mustbuyModel.setItem_category(jsonParser.getText());

                    } else if ("Shop_group".equals(fieldName)) {
                        jsonParser.nextToken();
                        storeList = shop_Method(jsonParser);
                        mustbuyModel.setStoreModelArrayList(storeList);
                    } else {
                        // On a FIELD_NAME token skipChildren does nothing. The next pass lands on
                        // the value, whose current name is still that field, and skipChildren then
                        // jumps past a nested object or array, so unknown nested values are not
                        // read as item fields.
                        jsonParser.skipChildren();
                    }


                }
                mustbuyList.add(mustbuyModel);
            }
            // The adapter is rebuilt only after the whole array has parsed. A parse exception
            // jumps to the catch and skips this step, so the previous adapter stays in place.
            mAdapter = new StoreMustbyAdapter(getActivity(), mustbuyList, shop_id, no_data);
            recyclerView.setAdapter(mAdapter);

        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returns mustbuyList itself, even when parsing stopped early and it holds only the items
        // read up to that point.
        return mustbuyList;
    }

    /**
     * Expects the parser on the START_ARRAY of "Shop_group" and returns a new list of one
     * StoreModel per shop object. Every exception is caught here, so a failure returns the stores
     * read so far and dataParsing goes on with the next field.
     */
    private ArrayList<StoreModel> shop_Method(JsonParser jsonParser) {
        storeModelArrayList = new ArrayList<StoreModel>();
        try {
            while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                StoreModel storeModel = new StoreModel();
                while (jsonParser.nextToken() != JsonToken.END_OBJECT) {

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

                    } else if ("shop_information".equals(fieldName)) {
                        jsonParser.nextToken();
                        storeModel.setShop_information(jsonParser.getText());

                    } else if ("shop_latitude".equals(fieldName)) {
                        jsonParser.nextToken();
                        storeModel.setShop_latitude(jsonParser.getText());

                    } else if ("shop_longitude".equals(fieldName)) {
                        jsonParser.nextToken();
                        storeModel.setShop_longitude(jsonParser.getText());

                    } else if ("shop_created_time".equals(fieldName)) {
                        jsonParser.nextToken();
                        storeModel.setShop_created_time(jsonParser.getText());

                    } else if ("shop_category".equals(fieldName)) {
                        jsonParser.nextToken();
                        storeModel.setShop_category(jsonParser.getText());

                    } else if ("shop_id".equals(fieldName)) {
                        jsonParser.nextToken();
                        storeModel.setShop_id(jsonParser.getText());

                    } else if ("shop_image".equals(fieldName)) {
                        jsonParser.nextToken();
                        storeModel.setShop_image(jsonParser.getText());

                    } else if ("shop_rating".equals(fieldName)) {
                        jsonParser.nextToken();
                        storeModel.setShop_rating(jsonParser.getText());

                    } else if ("category_name".equals(fieldName)) {
                        jsonParser.nextToken();
                        storeModel.setCategory_name(jsonParser.getText());
                    } else if ("shop_nearby_location".equals(fieldName)) {
                        jsonParser.nextToken();
                        storeModel.setShop_nearby_location(jsonParser.getText());
                    } else if ("shop_contact_num".equals(fieldName)) {
                        jsonParser.nextToken();
                        storeModel.setShop_contact_num(jsonParser.getText());
                    }


                }
                // A store is added only after its closing brace is reached, so the list order
                // follows the array order.
                storeModelArrayList.add(storeModel);
            }
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return storeModelArrayList;
    }
}
