/*
 * Shows a mall's must-buy items in a list. Building the view reads the mall id from the session
 * and posts a "mall_mustbuy" form request, and the reply comes back through responseResult()
 * tagged "mustbuy". That method streams the JSON, checks the status and hands the "data" array to
 * dataParsing(). dataParsing() builds one MustbuyModel per element, calls shop_Method() for each
 * nested store array and binds a fresh adapter. The mustbuyList field is shared by that parse and
 * the item click handler, which sends the whole list plus the tapped position to the detail
 * screen.
 */
package Fragments;

import Adapter.MustBuyAdapter;

import Helper.RecyclerTouchListener;

import Model.MustbuyModel;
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
import com.mobile.app.wifiApp.HomeMapsActivity;
import com.mobile.app.wifiApp.Homepage;
import com.mobile.app.wifiApp.IndividualMustBuy;
import com.mobile.app.wifiApp.Navigationmenu;
import com.mobile.app.wifiApp.R;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * A simple {@link Fragment} subclass.
 */
public class MustBuy extends Fragment implements HttpProcessor.HttpResponser
{
    /**
     * Request tag given to HttpProcessor and matched in responseResult(); replies carrying any
     * other tag are not parsed.
     */
    private static final String MUSTBUY = "mustbuy";
    MustBuyAdapter mAdapter;
    private String mall_id;
    ImageView no_data;
    /**
     * Bottom bar and status panels bound in onCreateView(); refresh is shown when the callback
     * reports no connectivity, and r_try_again sends the request again.
     */
    RelativeLayout r1, r2, r3, r4, r_more, r_try_again, refresh;
    TextView txt_shop;
    ImageView shop;
    View view;
    RecyclerView recyclerView;
    SessionManager sessionManager;
    /**
     * dataParsing() returns mustbuyList itself, so after a parse this field and mustbuyList point
     * to the same list.
     */
    private ArrayList<MustbuyModel> list = new ArrayList<>();
    /**
     * Cleared and refilled on each parse. The adapter and the click handler both read this one
     * instance, so a tapped position indexes straight into it.
     */
    private ArrayList<MustbuyModel> mustbuyList = new ArrayList<>();
    /**
     * Holds only the store list of the most recently parsed item; each item keeps its own list
     * through setStoreModelArrayList().
     */
    private ArrayList<StoreModel> storeList;
    private ArrayList<StoreModel> storeModelArrayList;

    public MustBuy()
    {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.activity_stores, container, false);

        sessionManager = new SessionManager(getActivity());


        //Session Manager
        mall_id = sessionManager.getMallId();

        r_more       =   (RelativeLayout)view. findViewById(R.id.r_more);
        r1           =   (RelativeLayout)view. findViewById(R.id.r1);
        r2           =   (RelativeLayout)view. findViewById(R.id.r2);
        r3           =   (RelativeLayout)view. findViewById(R.id.r3);
        r4           =   (RelativeLayout)view. findViewById(R.id.r4);
        txt_shop     =   (TextView)view.       findViewById(R.id.txt_shop);
        shop         =   (ImageView) view.     findViewById(R.id.shop);

        recyclerView = (RecyclerView) view.    findViewById(R.id.recycler_view);
        no_data      = (ImageView) view.       findViewById(R.id.no_data);
        refresh      = (RelativeLayout)view.   findViewById(R.id.refresh);
        r_try_again  = (RelativeLayout)view.   findViewById(R.id.r_try_again);

        // Sent before the RecyclerView is configured. Results only reach the list through
        // responseResult(), which installs the adapter itself, so this order does not lose data.
        doMustbuy();

        // Marks the shop entry of the bottom bar as the current one.
        txt_shop.setTextColor(getResources().getColor(R.color.colorPrimary));
        shop.setImageResource(R.drawable.shop);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());


        // mAdapter is still null on first display; dataParsing() installs the real adapter once
        // the "mustbuy" response has been parsed.
        recyclerView.setAdapter(mAdapter);




        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), new RecyclerTouchListener.OnItemClickListener()
        {
            @Override
            public void onItemClick(View view, int position)
            {
                Bundle b = new Bundle();
                Intent i = new Intent(getActivity(),IndividualMustBuy.class);

                // Sends the whole list plus the index as a string. The position comes from the
                // RecyclerView, and it matches mustbuyList because the adapter was built from that
                // same list.
                b.putSerializable("must_by_detailes", mustbuyList);
                b.putString("position", String.valueOf(position));
                i.putExtras(b);
                startActivity(i);
            }
        }));



        //Menu bar
        r_more.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent i = new Intent(getActivity(), Navigationmenu.class);
                startActivity(i);
            }
        });

//Eat bar
        r3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), EatActivity.class);
                startActivity(i);
            }
        });

//Home bar

        r1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), Homepage.class);
                startActivity(i);
            }
        });

        //MAPS

        r4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), HomeMapsActivity.class);
                startActivity(i);
            }
        });

        // Repeats the connectivity check and the request; the old list stays on screen until a new
        // parse clears it.
        r_try_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doMustbuy();
            }
        });

        return view;

    }

    /**
     * Returns false both when there is no active network and when one exists but is not connected.
     * It calls getActivity(), so the fragment must be attached.
     */
    public boolean isConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    public void doMustbuy() {
        boolean isNetworkAvailable = isConnected();

        if (isNetworkAvailable) {
            try {

                // The form body carries name=mall_mustbuy and mall_id=<session mall id>.
                RequestBody requestBody = new FormBody.Builder()
                        .add("name", "mall_mustbuy")
                        .add("mall_id", mall_id)
                        .build();

                // This fragment registers as the listener, so the reply arrives in
                // responseResult() with MUSTBUY as its TAG.
                HttpProcessor httpProcessor = new HttpProcessor(getActivity(), true, "POST", requestBody);
                httpProcessor.executeRequest(MUSTBUY);
                httpProcessor.setHttpResponserListener(this);


            } catch (NoClassDefFoundError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Offline, no request is sent and the list keeps whatever it showed before.
            Toast.makeText(getActivity(), "Check Internet Connection", Toast.LENGTH_SHORT).show();
        }




    }

    @Override
    public void responseResult(String result, String TAG, boolean networkConnectivity) {

        // When connectivity is false, only the refresh panel is shown and the current list is left
        // untouched.
        if(networkConnectivity) {
            refresh.setVisibility(View.GONE);

            Log.d("<>REsultz",result);
            Log.d("<>LOG", TAG);

            // Starts empty, so a status_message that arrives before any status is treated as
            // success.
            String status = "";


            if (TAG.equals(MUSTBUY)) {
                try {


                JsonFactory jsonFactory = new JsonFactory();
                JsonParser jsonParser = jsonFactory.createJsonParser(result);

                //loop through whole data
                while (jsonParser.nextToken() != JsonToken.END_OBJECT && jsonParser.hasCurrentToken()) {
                    String objectName = jsonParser.getCurrentName();


                    if ("status".equalsIgnoreCase(objectName)) {
                        jsonParser.nextToken();
                        status = jsonParser.getText();

                    } else if ("status_message".equalsIgnoreCase(objectName)) {
                        jsonParser.nextToken();
                        jsonParser.getText();
                        // The check depends on order: status must come before status_message. For
                        // example, {"status":"400","status_message":"x","data":[...]} shows
                        // no_data and returns before "data" is read, so the previous adapter stays
                        // bound. With "200", no_data is hidden and parsing goes on.
                        if (status.equals("400")) {
                            no_data.setVisibility(View.VISIBLE);
                            return;
                        }
                        else
                        {
                            no_data.setVisibility(View.GONE);
                        }
                    } else if ("data".equalsIgnoreCase(objectName)) {
                        // Moves onto the START_ARRAY of "data", which is where dataParsing()
                        // expects to start.
                        jsonParser.nextToken();
                        // dataParsing() has already bound the new adapter to the RecyclerView as a
                        // side effect; list only keeps a reference to the returned mustbuyList.
                        list = dataParsing(jsonParser);

                    }
                }
            }
            catch (Exception e) {
                // Any parse failure ends the loop; whatever dataParsing() already bound stays in
                // place.
                e.printStackTrace();
                Log.d("ERRORRRRRRRRRRxxx", ""+e);
            }

            }
        }
        else
        {
            refresh.setVisibility(View.VISIBLE);
        }
    }


    private ArrayList<MustbuyModel> dataParsing(JsonParser jsonParser)
    {



        // Cleared in place rather than replaced, so the click handler and any earlier adapter keep
        // pointing at this same instance.
        mustbuyList.clear();

        try {
            // Each pass reads one array element. An empty "data" array exits at once and binds an
            // adapter over an empty list.
            while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                MustbuyModel mustbuyModel = new MustbuyModel();

                // Each pass lands on either a field name or, for an unrecognised field, on its
                // value on the following pass.
                while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                    String fieldName = jsonParser.getCurrentName();

                    if ("item_id".equals(fieldName)) {
                        jsonParser.nextToken();
                        mustbuyModel.setItem_id(jsonParser.getText());
                    }
                    else if ("item_name".equals(fieldName)) {
                        jsonParser.nextToken();
                        mustbuyModel.setItem_name(jsonParser.getText());
                    }
                    else if ("mustbuy_img_path".equals(fieldName)) {
                        jsonParser.nextToken();
                        mustbuyModel.setMustbuy_img_path(jsonParser.getText());
                    }
                    else if ("item_description".equals(fieldName)) {
                        jsonParser.nextToken();
                        mustbuyModel.setItem_description(jsonParser.getText());
                    }
                    else if ("item_price".equals(fieldName)) {
                        jsonParser.nextToken();
                        mustbuyModel.setItem_price(jsonParser.getText());
                    }

                    else if ("item_category".equals(fieldName)) {
                        jsonParser.nextToken();
                        mustbuyModel.setItem_category(jsonParser.getText());
                    }

                    else if ("Shop_group".equals(fieldName)) {
                        // Moves onto the START_ARRAY of "Shop_group", the position shop_Method()
                        // expects.
                        jsonParser.nextToken();
                        storeList = shop_Method(jsonParser);
                        mustbuyModel.setStoreModelArrayList(storeList);

                    }
                    else
                        {
                             // On a FIELD_NAME token skipChildren() does nothing. On the next pass
                             // the value token still reports the same name and lands here again,
                             // and then a nested object or array is skipped whole. A scalar value
                             // simply passes.
                             jsonParser.skipChildren();
                        }

                }
                // Added even when no known field was present, so an empty object {} yields a
                // MustbuyModel with nothing set.
                mustbuyList.add(mustbuyModel);
            }
            // A new adapter is built for each successful parse, replacing the null one set in
            // onCreateView().
            mAdapter = new MustBuyAdapter(getActivity(), mustbuyList);
            recyclerView.setAdapter(mAdapter);
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returns the field itself rather than a copy, so responseResult()'s list aliases
        // mustbuyList.
        return mustbuyList;
    }


    /**
     * Expects the parser to sit on the START_ARRAY of "Shop_group" and returns a new list for each
     * item, so items never share store lists. Unlike dataParsing() there is no skipChildren() for
     * unknown fields, so an unknown nested value would throw off the token pairing.
     */
    private ArrayList<StoreModel> shop_Method(JsonParser jsonParser)
    {
        // A new list is made on every call, so earlier items keep the lists they were given.
        storeModelArrayList = new ArrayList<>();
        try {
            while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                StoreModel storeModel = new StoreModel();

                // An unrecognised scalar field takes two passes, one for its name and one for its
                // value, and matches no branch on either.
                while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                    String fieldName = jsonParser.getCurrentName();

                    if ("shop_name".equals(fieldName)) {
                        jsonParser.nextToken();
                        storeModel.setShop_name(jsonParser.getText());
                    }
                    else if ("shop_open_time".equals(fieldName)) {
                        jsonParser.nextToken();

                        storeModel.setShop_open_time(jsonParser.getText());
                    }
                    else if ("shop_close_time".equals(fieldName)) {
                        jsonParser.nextToken();
                        storeModel.setShop_close_time(jsonParser.getText());
                    }
                    else if ("shop_information".equals(fieldName)) {
                        jsonParser.nextToken();

                        storeModel.setShop_information(jsonParser.getText());
                    }

                    else if ("shop_latitude".equals(fieldName)) {
                        jsonParser.nextToken();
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
                    else if ("category_name".equals(fieldName)) {
                        jsonParser.nextToken();
                        storeModel.setCategory_name(jsonParser.getText());
                    }
                    else if ("shop_nearby_location".equals(fieldName)) {
                        jsonParser.nextToken();
                        storeModel.setShop_nearby_location(jsonParser.getText());
                    }
                    else if ("shop_contact_num".equals(fieldName))
                    {
                        jsonParser.nextToken();
                        storeModel.setShop_contact_num(jsonParser.getText());
                    }

                }
                // Added even when the object held no known fields, so {} gives an empty
                // StoreModel.
                storeModelArrayList.add(storeModel);

            }

        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


        // After a parse error this returns the stores read so far, or an empty list if none were
        // read.
        return storeModelArrayList;
    }

}
