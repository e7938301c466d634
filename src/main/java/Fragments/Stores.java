/*
 * Shows the current mall's stores in a vertical list and links the bottom bar to other screens.
 * onCreateView wires the views and calls doShops. doShops posts a form request tagged STORES
 * through HttpProcessor, and the reply comes back to responseResult. responseResult reads status
 * and status_message, then passes the "data" object to dataParsing, which hands the
 * "Store_details" array to storesParsing to rebuild mList and attach a fresh adapter. Tapping a
 * row starts IndividualStores with the whole list and the tapped index. onResume reloads the list
 * when the static isUpdated flag has been set.
 */
package Fragments;

import Adapter.StoresAdapter;

import Helper.MyApp;
import Helper.RecyclerTouchListener;

import Model.StoreModel;

import Utils.HttpProcessor;
import Utils.SessionManager;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.mobile.app.wifiApp.EatActivity;
import com.mobile.app.wifiApp.HomeMapsActivity;
import com.mobile.app.wifiApp.Homepage;
import com.mobile.app.wifiApp.IndividualStores;
import com.mobile.app.wifiApp.Navigationmenu;
import com.mobile.app.wifiApp.R;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * Implements HttpProcessor.HttpResponser so doShops can register this fragment as the listener and
 * receive the reply in responseResult.
 */
public class Stores extends Fragment implements HttpProcessor.HttpResponser{

    /**
     * Public and static, so any code can set it. onResume reloads the stores when it is true and
     * then clears it, so one set causes at most one reload.
     */
    public static boolean isUpdated=false;
    /**
     * Set from SessionManager in onCreateView before the first doShops call, because the request
     * body carries it.
     */
    private String mall_id;
    View view;
    /**
     * r1, r3, r4 and r_more get navigation listeners in onCreateView, and r_try_again repeats
     * doShops.
     */
    RelativeLayout r1,r2,r3,r4,r_more,r_try_again;
    /**
     * Shown when responseResult reports no connectivity, and hidden again whenever a reply does
     * arrive.
     */
    RelativeLayout refresh;
    ImageView shop,no_data;
    RecyclerView recyclerView;

    /**
     * Points at the StoreModel being filled by storesParsing. After parsing it is the last store
     * added, or null if the array was empty.
     */
    StoreModel storeModel;
    /**
     * Backing list for the adapter. It is rebuilt in place by storesParsing, and the whole list is
     * handed to IndividualStores on item click.
     */
    List<StoreModel> mList=new ArrayList<StoreModel>();
    RecyclerView.LayoutManager recyclerViewLayoutManager;
    StoresAdapter adapter,mAdapter;

    // Stores details
    String rateUpdate;

    /**
     * Used both as the request tag in doShops and as the value responseResult compares TAG with,
     * so the two must stay equal.
     */
    private static final String STORES = "stores";
    MyApp txt_shop;
    //Session
    SessionManager sessionManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view= inflater.inflate(R.layout.activity_stores, container, false);

        recyclerView=(RecyclerView)view.findViewById(R.id.recycler_view);
        sessionManager=new SessionManager(getActivity());
        // mall_id must be read before doShops runs below, since the form body includes it.
        mall_id=sessionManager.getMallId();
        /**
         * View Initialization
         */
        r_more=(RelativeLayout)view.findViewById(R.id.r_more);
        r1=(RelativeLayout)view.findViewById(R.id.r1);
        r2=(RelativeLayout)view.findViewById(R.id.r2);
        r3=(RelativeLayout)view.findViewById(R.id.r3);
        r4=(RelativeLayout)view.findViewById(R.id.r4);
        no_data=(ImageView)view.findViewById(R.id.no_data);
        refresh=(RelativeLayout)view.findViewById(R.id.refresh);
        r_try_again=(RelativeLayout)view.findViewById(R.id.r_try_again);

        txt_shop=(MyApp)view.findViewById(R.id.txt_shop);
        shop=(ImageView)view.findViewById(R.id.shop);

        // A vertical list. No adapter is attached here; storesParsing attaches one once it has
        // read at least one store.
        recyclerViewLayoutManager=new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(recyclerViewLayoutManager);

        txt_shop.setTextColor(getResources().getColor(R.color.colorPrimary));
        shop.setImageResource(R.drawable.shop);

        //Do Stores
        doShops();

        // The receiver gets the full list plus an index, rather than a single store, so it picks
        // the store itself.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Bundle b=new Bundle();
                Intent i=new Intent(getActivity(),IndividualStores.class);
                // mList is an ArrayList, so the cast to Serializable holds. The list is put in
                // whole, not only the tapped store.
                b.putSerializable("store_detailes", (Serializable) mList);
                // Sent as text, e.g. position 3 becomes "3".
                b.putString("position", String.valueOf(position));

                i.putExtras(b);
                startActivity(i);
            }
        }));


        r_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(getActivity(), Navigationmenu.class);
                startActivity(i);
            }
        });


        r3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(getActivity(),EatActivity.class);
                startActivity(i);
            }
        });


        r1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(getActivity(), Homepage.class);
                startActivity(i);
            }
        });



        r4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(getActivity(),HomeMapsActivity.class);
                startActivity(i);
            }
        });
        // Retries the same request after a failed load; doShops checks connectivity again first.
        r_try_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doShops();
            }
        });
        return view;
    }

    /**
     * True only when there is an active network and it reports connected. A null NetworkInfo, as
     * with no network at all, gives false.
     */
    public boolean isConnected(){
        ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected())
            return true;
        else
            return false;
    }

    public void doShops()
    {

        // Without a connection no request is made; only a toast is shown, and the refresh view is
        // left as it is.
        if(isConnected())
        {
            try
            {
                // categories sends the same form body; the two screens differ only in the tag and
                // in which part of "data" they read.
                RequestBody requestBody = new FormBody.Builder()
                        .add("name","mall_category_shop")
                        .add("mall_id",mall_id)
                        .build();
                HttpProcessor httpProcessor = new HttpProcessor(getActivity(), true, "POST", requestBody);
                httpProcessor.executeRequest(STORES);
                // The listener is set after executeRequest is called; responseResult is the
                // callback that receives the reply tagged STORES.
                httpProcessor.setHttpResponserListener(this);
            }catch (NoClassDefFoundError e)
            {
                e.printStackTrace();
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            Toast.makeText(getActivity(),"Check Internet Connection",Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void responseResult(String result, String TAG, boolean networkConnectivity) {
        // networkConnectivity false means there is no reply to parse, so only the refresh view is
        // shown.
        if (networkConnectivity) {
            refresh.setVisibility(View.GONE);
            Log.d("<>REsultz", result);
            Log.d("<>LOG", TAG);
            // Holds the last "status" value read. "status" must come before "status_message" in
            // the reply, because the 400 check runs when status_message is reached; otherwise
            // status is still empty there.
            String status="";
        if(TAG.equals(STORES))
        {
            try {
                JsonFactory jsonFactory = new JsonFactory();
                JsonParser jsonParser = jsonFactory.createJsonParser(result);

                // Stops at the root's END_OBJECT, because dataParsing consumes the whole "data"
                // object including its closing brace. hasCurrentToken ends the loop if the input
                // runs out.
                while (jsonParser.nextToken() != JsonToken.END_OBJECT && jsonParser.hasCurrentToken())
                {
                    String objectName = jsonParser.getCurrentName();
                    if ("status".equalsIgnoreCase(objectName))
                    {
                        jsonParser.nextToken();
                        status = jsonParser.getText();
                    }
                    else if ("status_message".equalsIgnoreCase(objectName)) {
                        jsonParser.nextToken();
                        jsonParser.getText();
                        // Example: {"status":"400","status_message":"...","data":{...}} shows
                        // no_data and returns before "data" is read, so mList keeps whatever it
                        // held before.
                        if (status.equals("400")) {
                            no_data.setVisibility(View.VISIBLE);
                            return;
                        } else {
                            no_data.setVisibility(View.GONE);
                        }

                    } else if ("data".equalsIgnoreCase(objectName)) {
                        // Moves onto the START_OBJECT of "data", so dataParsing starts inside it.
                        jsonParser.nextToken();
                        dataParsing(jsonParser);
                    }
                }

            } catch (Exception e) {
                // Any parse error ends parsing here, with the stores completed before it already
                // in mList.
                e.printStackTrace();
                Log.d("ERRORRRRRRRRRRxxx", "" + e);
            }
        }
        } else {
            refresh.setVisibility(View.VISIBLE);
        }
    }



    /**
     * Reads the "data" object. It skips "Category_details" and hands "Store_details" to
     * storesParsing. It returns at the END_OBJECT that closes "data".
     */
    private void dataParsing(JsonParser jsonParser) {


        try {
            // Each pass sees a field name or, for unlisted scalar fields, their values, which
            // match no branch and are stepped over.
            while (jsonParser.nextToken()!= JsonToken.END_OBJECT)
            {
                final String optionName = jsonParser.getCurrentName();
                // skipChildren needs the parser on the START token of the value, hence the
                // nextToken first.
                if ("Category_details".equals(optionName))
                {
                    jsonParser.nextToken();
                    jsonParser.skipChildren();
                }

                else if ("Store_details".equals(optionName))
                {
                    // Moves onto START_ARRAY, so storesParsing's first nextToken is the first
                    // element's START_OBJECT, or the END_ARRAY of an empty array.
                    jsonParser.nextToken();
                    storesParsing(jsonParser);

                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Reads the "Store_details" array one object at a time into mList. mList is cleared first, so
     * each reply replaces the list rather than appending to it. Each known key advances to its
     * value and stores its text.
     */
    private void storesParsing(JsonParser jsonParser) {

        mList.clear();
        storeModel=null;
        try {
            // Each token here is an element's START_OBJECT, until the END_ARRAY that closes the
            // array.
            while(jsonParser.nextToken()!= JsonToken.END_ARRAY)
            {
                storeModel=new StoreModel();
                // Walks the field-name/value pairs of one store until its closing brace.
                while (jsonParser.nextToken()!= JsonToken.END_OBJECT)
                {
                    final String optionName = jsonParser.getCurrentName();

                    if ("shop_name".equals(optionName))
                    {
                        jsonParser.nextToken();
                        storeModel.setShop_name(jsonParser.getText());
                    }


                    else if ("shop_open_time".equals(optionName))
                    {
                        jsonParser.nextToken();
                        storeModel.setShop_open_time(jsonParser.getText());
                    }

                    else if ("shop_close_time".equals(optionName))
                    {
                        jsonParser.nextToken();
                        storeModel.setShop_close_time(jsonParser.getText());
                    }

                    else if ("shop_information".equals(optionName))
                    {
                        jsonParser.nextToken();
                        storeModel.setShop_information(jsonParser.getText());
                    }

                    else if ("shop_latitude".equals(optionName))
                    {
                        jsonParser.nextToken();
                        storeModel.setShop_latitude(jsonParser.getText());
                    }


                    else if ("shop_longitude".equals(optionName))
                    {
                        jsonParser.nextToken();
                        storeModel.setShop_longitude(jsonParser.getText());
                    }


                    else if ("shop_created_time".equals(optionName))
                    {
                        jsonParser.nextToken();
                        storeModel.setShop_created_time(jsonParser.getText());
                    }

                    else if ("shop_category".equals(optionName))
                    {
                        jsonParser.nextToken();
                        storeModel.setShop_category(jsonParser.getText());


                    }

                    else if ("shop_id".equals(optionName))
                    {
                        jsonParser.nextToken();
                        storeModel.setShop_id(jsonParser.getText());
                    }

                    else if ("shop_image".equals(optionName))
                    {
                        jsonParser.nextToken();
                        storeModel.setShop_image(jsonParser.getText());
                    }

                    else if ("shop_rating".equals(optionName))
                    {
                        jsonParser.nextToken();
                        // rateUpdate is overwritten by every store, so after the loop it holds the
                        // last store's rating.
                        rateUpdate = jsonParser.getText();
                        storeModel.setShop_rating(jsonParser.getText());
                    }

                    else if ("shop_nearby_location".equals(optionName))
                    {
                        jsonParser.nextToken();
                        storeModel.setShop_nearby_location(jsonParser.getText());
                    }

                    else if ("shop_contact_num".equals(optionName))
                    {
                        jsonParser.nextToken();
                        storeModel.setShop_contact_num(jsonParser.getText());
                    }
                }
                // The adapter is rebuilt and reattached after every element. For 3 stores, 3
                // adapters are made and the last one is built from the full list.
                mList.add(storeModel);
                adapter = new StoresAdapter(getActivity(), mList);
                recyclerView.setAdapter(adapter);
            }

        } catch (JsonParseException e) {
            // A failure leaves mList with the stores completed before it; the store being read is
            // lost, since it is added only after its closing brace.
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
        // onResume also runs on first display, when onCreateView has already sent a request, so a
        // flag set then causes a second request.
        if (isUpdated)
        {
            doShops();
        }
        // Cleared on every resume, so a later resume will not reload again unless the flag is set
        // anew.
        isUpdated=false;
    }
}
