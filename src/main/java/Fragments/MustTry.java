/*
 * Shows the must-try food items of the mall whose id is stored in the session, and links the
 * bottom bar to the other screens. doMustbuy posts a form request through HttpProcessor, and the
 * result comes back through responseResult. That method streams the JSON with Jackson and passes
 * the data array to dataParsing. dataParsing builds MustbuyModel objects, fills each one's shop
 * list through shop_Method, and attaches a new MustBuyAdapter. Tapping a row sends the whole
 * parsed list and the row position to IndividualMustTry. The static isUpdated flag lets onResume
 * fetch the list again.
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
import com.mobile.app.wifiApp.HomeMapsActivity;
import com.mobile.app.wifiApp.Homepage;
import com.mobile.app.wifiApp.IndividualMustTry;
import com.mobile.app.wifiApp.Navigationmenu;
import com.mobile.app.wifiApp.R;
import com.mobile.app.wifiApp.ShopActivity;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * Acts as its own HttpResponser, so each request sent by doMustbuy reports back to responseResult
 * on this same instance.
 */
public class MustTry extends Fragment implements HttpProcessor.HttpResponser {
    View view;
    /**
     * Request tag; responseResult parses a result only when the callback's TAG equals this value.
     */
    private static final String MUSTTRY = "musttry";
    RecyclerView recyclerView;
    MustBuyAdapter mAdapter;
    SessionManager sessionManager;
    RelativeLayout r3,r2,r1,r4,refresh, r_try_again,r_more;
    private String mall_id;
    ImageView eat,no_data;
    TextView txt_eat;
    /**
     * Static, so one flag is shared by every instance; when it is true, the next onResume fetches
     * the list again and resets it to false.
     */
    public static boolean isUpdated = false;

    /**
     * After a parse that reaches the data array, this points to the same object as mustbuyList,
     * because dataParsing returns that field.
     */
    private ArrayList<MustbuyModel> list = new ArrayList<>();
    /**
     * Cleared and refilled on each parse. The adapter and the row click handler both read this one
     * list, so a tap always sends the most recently parsed items.
     */
    private ArrayList<MustbuyModel> mustbuyList = new ArrayList<>();
   /**
    * Holds the shop list of the last item parsed; each item keeps its own list through
    * setStoreModelArrayList.
    */
   private ArrayList<StoreModel>    storeList;
   private ArrayList<StoreModel> storeModelArrayList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mall_id is read from the session only here, so a request reuses the id captured when
        // this view was created.
        view = inflater.inflate(R.layout.activity_stores, container, false);
        sessionManager = new SessionManager(getActivity());
        mall_id = sessionManager.getMallId();
        r_more = (RelativeLayout)view.findViewById(R.id.r_more);
        r1 = (RelativeLayout) view.findViewById(R.id.r1);
        r2 = (RelativeLayout) view.findViewById(R.id.r2);
        r3 = (RelativeLayout) view.findViewById(R.id.r3);
        r4 = (RelativeLayout) view.findViewById(R.id.r4);

        txt_eat = (TextView)view.findViewById(R.id.txt_eat);
        eat = (ImageView)view.findViewById(R.id.eat);
        recyclerView = (RecyclerView)view.findViewById(R.id.recycler_view);
        no_data=(ImageView)view.findViewById(R.id.no_data);
        refresh = (RelativeLayout) view.findViewById(R.id.refresh);
        r_try_again = (RelativeLayout) view.findViewById(R.id.r_try_again);

        // Sends the request before the adapter below is attached, so mAdapter may still be null
        // here; the list appears only when dataParsing builds a new adapter and sets it on the
        // recycler view.
        doMustbuy();


        // Colors the eat label and icon with the selected look, marking this screen's entry in the
        // bottom bar.
        txt_eat.setTextColor(getResources().getColor(R.color.colorPrimary));
        eat.setImageResource(R.drawable.eat_yellow);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // mAdapter can still be null at this point; dataParsing attaches the real adapter once the
        // response has been read.
        recyclerView.setAdapter(mAdapter);

        // The tapped position is sent as a string next to the full serialized list, so the third
        // row sends "2" together with every item.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Bundle b = new Bundle();
              Intent i = new Intent(getActivity(), IndividualMustTry.class);

              b.putSerializable("must_by_detailes", mustbuyList);
            b.putString("position", String.valueOf(position));

            i.putExtras(b);

            startActivity(i);
        }
    }));

        // r_more opens Navigationmenu, r2 opens ShopActivity, r1 opens Homepage and r4 opens
        // HomeMapsActivity; each click starts a new activity.
        r_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), Navigationmenu.class);
                startActivity(i);
            }
        });

        r2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), ShopActivity.class);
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

        // Sends the same request again. The refresh panel that holds this button is hidden as soon
        // as a response arrives with connectivity.
        r_try_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doMustbuy();
            }
        });

        return view;



    }

    /**
     * Returns false when the system reports no active network, because getActiveNetworkInfo then
     * gives null.
     */
    public boolean isConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }


    // Requests the must-try items for the current mall

    public void doMustbuy(){
        // When there is no network, the only feedback is a toast; no request is sent and the
        // refresh panel is not shown.
        if(isConnected()){
            try{
                // The form carries the endpoint selector and the session's mall id.
                RequestBody requestBody = new FormBody.Builder()
                        .add("name","mall_eat_mustbuy")
                        .add("mall_id",mall_id)
                        .build();

                HttpProcessor httpProcessor = new HttpProcessor(getActivity(), true,"POST", requestBody);
                // The response arrives later through responseResult, which is where the refresh
                // panel and the no-data image get updated.
                httpProcessor.executeRequest(MUSTTRY);
                httpProcessor.setHttpResponserListener(this);
            }catch (NoClassDefFoundError e){
                e.printStackTrace();
            }catch (Exception e){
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

        // A response without connectivity shows the refresh panel and leaves the current list in
        // place.
        if (networkConnectivity){
            refresh.setVisibility(View.GONE);
            Log.d("<>REsultz", result);
            Log.d("<>LOG", TAG);

            if (TAG.equals(MUSTTRY)){
                // Starts empty, so the 400 check only matches if "status" comes before
                // "status_message" in the response.
                String status="";
                try{

                    JsonFactory jsonFactory = new JsonFactory();
                    JsonParser jp = jsonFactory.createJsonParser(result);

                    // Walks the top-level object token by token until its closing brace; nested
                    // values are consumed by dataParsing or skipChildren so their END_OBJECT
                    // tokens don't end this loop early.
                    while (jp.nextToken() != JsonToken.END_OBJECT && jp.hasCurrentToken()) {

                        String fieldname = jp.getCurrentName();

                        // Top-level keys are compared case-insensitively, so "Status" or "DATA"
                        // also match.
                        if ("status".equalsIgnoreCase(fieldname)) {
                            jp.nextToken();
                            status = jp.getText();
                        }
                        else if ("status_message".equalsIgnoreCase(fieldname)) {

                            jp.nextToken();
                            jp.getText();
                            // Compares the status as text, so both "400" and the number 400 match.
                            // The break stops parsing, so a data array after the message is never
                            // read.
                            if (status.equals("400")) {
                                no_data.setVisibility(View.VISIBLE);
                                break;
                            } else {
                                no_data.setVisibility(View.GONE);
                            }

                        }
                        else if ("data".equalsIgnoreCase(fieldname)) {
                            // Moves onto the value, which dataParsing expects to be the
                            // opening bracket of an array of objects; null or any other value
                            // shows the no-data image.
                            jp.nextToken();
                            if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
                                no_data.setVisibility(View.GONE);

                                // list receives the same mustbuyList object that the new adapter
                                // displays.
                                list = dataParsing(jp);
                            }
                            else {
                                no_data.setVisibility(View.VISIBLE);
                                jp.skipChildren();
                            }

                        }



                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Log.d("ERRORRRRRRRRRRxxx", e + "");
                }
            }

        }
        else {

            refresh.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Expects the parser to be on the START_ARRAY of data. It reads one object per pass until
     * END_ARRAY. Keys it does not know are passed to skipChildren, which skips a nested value
     * whole. For example, [{"item_id":"7","Shop_group":[{"shop_id":"3"}]}] gives one model with
     * item id "7" and a shop list of one store. An empty array gives an empty list and an adapter
     * with no rows.
     */
    private ArrayList<MustbuyModel> dataParsing(JsonParser jp){
        mustbuyList.clear();
        try {


            while (jp.nextToken() != JsonToken.END_ARRAY) {
                MustbuyModel mustbuyModel = new MustbuyModel();
                while (jp.nextToken()!=JsonToken.END_OBJECT) {
                    String fieldname = jp.getCurrentName();
                    if ("item_id".equals(fieldname)) {
                        jp.nextToken();
                        mustbuyModel.setItem_id(jp.getText());

                    }
                    else if ("item_name".equals(fieldname)) {
                        jp.nextToken();
                        mustbuyModel.setItem_name(jp.getText());

                    }

                    else if ("mustbuy_img_path".equals(fieldname)) {
                        jp.nextToken();
                        mustbuyModel.setMustbuy_img_path(jp.getText());

                    }

                    else if ("item_description".equals(fieldname)) {
                        jp.nextToken();
                        mustbuyModel.setItem_description(jp.getText());

                    }


                    else if ("item_price".equals(fieldname)) {
                        jp.nextToken();
                        mustbuyModel.setItem_price(jp.getText());
                    }

                    else if ("item_category".equals(fieldname)) {
                        jp.nextToken();
                        mustbuyModel.setItem_category(jp.getText());

                    }
                    else if ("Shop_group".equals(fieldname)) {
                        // Moves onto the Shop_group array; shop_Method then reads up to its
                        // END_ARRAY, so the item's object loop continues with the next key.
                        jp.nextToken();
                        storeList = shop_Method(jp);

                        mustbuyModel.setStoreModelArrayList(storeList);
                    }
                    else {
                        jp.skipChildren();
                    }
                }
                // An item is added even if none of its keys matched, and then its fields stay
                // unset.
                mustbuyList.add(mustbuyModel);
            }

            // The adapter is built only after the whole array has been read. If a parse exception
            // occurs first, it is skipped and the partial list is still returned.
            mAdapter = new MustBuyAdapter(getActivity(),mustbuyList);
            recyclerView.setAdapter(mAdapter);

        }catch (JsonParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    return  mustbuyList;
    }

    /**
     * Reads an array of shop objects, starting with the parser on its START_ARRAY and ending on
     * the matching END_ARRAY. Each call makes a new list, so every item gets its own, and the
     * field keeps only the last one. Any exception is logged, and the stores read so far are
     * returned.
     */
    private ArrayList<StoreModel> shop_Method(JsonParser jp){
        storeModelArrayList = new ArrayList<>();
        try {


            while (jp.nextToken() != JsonToken.END_ARRAY) {
                StoreModel storeModel = new StoreModel();
                // Unlike dataParsing, unknown shop fields are not skipped; a nested object or
                // array value under an unknown key would have its closing tokens read as fields
                // and can end this loop early.
                while (jp.nextToken()!=JsonToken.END_OBJECT) {
                    String fieldname = jp.getCurrentName();
                    // Each known key advances to its value and stores that value's text; a scalar
                    // under any other key is read on the next pass and ignored.
                    if ("shop_name".equals(fieldname)) {
                        jp.nextToken();
                        storeModel.setShop_name(jp.getText());
                    }
                    else if ("shop_open_time".equals(fieldname)) {
                        jp.nextToken();
                        storeModel.setShop_open_time(jp.getText());
                    }

                    else if ("shop_close_time".equals(fieldname)) {
                        jp.nextToken();
                        storeModel.setShop_close_time(jp.getText());
                    }

                    else if ("shop_information".equals(fieldname)) {
                        jp.nextToken();
                        storeModel.setShop_information(jp.getText());

                    }

                    else if ("shop_latitude".equals(fieldname)) {
                        jp.nextToken();
                        storeModel.setShop_latitude(jp.getText());
                    }

                    else if ("shop_longitude".equals(fieldname)) {
                        jp.nextToken();
                        storeModel.setShop_longitude(jp.getText());
                    }
                    else if ("shop_created_time".equals(fieldname)) {
                        jp.nextToken();
                        storeModel.setShop_created_time(jp.getText());
                    }

                    else if ("shop_category".equals(fieldname)) {
                        jp.nextToken();
                        storeModel.setShop_category(jp.getText());

                    }

                    else if ("shop_id".equals(fieldname)) {
                        jp.nextToken();
                        storeModel.setShop_id(jp.getText());

                    }
                    else if ("shop_image".equals(fieldname)) {
                        jp.nextToken();
                        storeModel.setShop_image(jp.getText());

                    }
                    else if ("shop_rating".equals(fieldname)) {
                        jp.nextToken();
                        storeModel.setShop_rating(jp.getText());

                    }

                    else if ("category_name".equals(fieldname)) {
                        jp.nextToken();
                        storeModel.setCategory_name(jp.getText());

                    }
                    else if ("shop_nearby_location".equals(fieldname)) {
                        jp.nextToken();
                        storeModel.setShop_nearby_location(jp.getText());

                    }
                    else if ("shop_contact_num".equals(fieldname)) {
                        jp.nextToken();
                        storeModel.setShop_contact_num(jp.getText());

                    }

                }
                // A store is added even when no key matched, and then its fields stay unset.
                storeModelArrayList.add(storeModel);
            }


        }catch (JsonParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return storeModelArrayList;
    }
    @Override
    public void onResume() {
        super.onResume();

        // Fetches again only when the static flag was set while this screen was away, then clears
        // it so the next resume does not fetch again.
        if (isUpdated) {
            doMustbuy();
            isUpdated = false;
        }
    }
}
