/*
 * Shows a mall's must-try food items in a list inside a fragment, loaded from a server.
 * onCreateView reads shop_id and the mall id, wires the bottom navigation, and calls doMustbuy to
 * post a form request. HttpProcessor then calls back responseResult, which walks the JSON with a
 * Jackson streaming parser. dataParsing turns the data array into MustbuyModel objects, each with
 * its own StoreModel list from shop_Method, and installs a StoreMustbyAdapter over mustbuyList.
 * That same mustbuyList is what a tapped row sends to IndividualMustTry.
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
import com.mobile.app.wifiApp.IndividualMustTry;
import com.mobile.app.wifiApp.MapsActivity;
import com.mobile.app.wifiApp.Navigationmenu;
import com.mobile.app.wifiApp.R;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.RequestBody;

@SuppressLint("ValidFragment")
public class eat_store_musttry extends Fragment implements HttpProcessor.HttpResponser {
    /**
     * Request tag passed to executeRequest and compared in responseResult, so only replies to this
     * request are parsed.
     */
    private static  final String MUSTTRY ="musttry";
    RecyclerView recyclerView;
    StoreMustbyAdapter mAdapter;
    private ArrayList<MustbuyModel> list = new ArrayList<>();
    /**
     * Set to the StoreModel list of the most recent Shop_group parsed. Each MustbuyModel keeps its
     * own list, so this field ends up holding only the last item's stores.
     */
    private ArrayList<StoreModel> storeList;
    private ArrayList<StoreModel> storeModelArrayList;
    /**
     * Single list that dataParsing clears and refills, the adapter displays and row taps pass on.
     * It is never reassigned, only emptied and refilled.
     */
    private ArrayList<MustbuyModel> mustbuyList = new ArrayList<>();
    SessionManager sessionManager;
    private String mall_id;
    /**
     * One-element drawable array handed to NoDataAdapter whenever the server reports an error
     * status or a non-array data value.
     */
    int[] no_data_Image = {R.drawable.nodataavailable};
    ImageView no_data;
    /**
     * Set by the two-argument constructor. When the fragment is built through the empty
     * constructor it stays null until onCreateView reads it from the arguments.
     */
    private String  shop_id;
    RelativeLayout refresh;
    NoDataAdapter noDataAdapter;
    RelativeLayout r_more,r1,r2,r3,r4,r_try_again;
    TextView txt_eat;
    ImageView eat;
    View view;
    private Context context;
    public eat_store_musttry() {
    }

    /**
     * shop_id and context are set here, and shop_id is also saved into the fragment arguments, so
     * a copy the framework rebuilds after a process restart reads it back. The ValidFragment lint
     * check is suppressed on the class for this constructor.
     */
    public eat_store_musttry(Context context, String  shop_id) {

        this.shop_id  = shop_id;
        this.context = context;
        Bundle args = new Bundle();
        args.putString("shop_id", shop_id);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.activity_stores, container, false);
        // Precondition: the fragment must carry arguments when shop_id is null, and only the
        // two-argument constructor sets them.
        if (shop_id == null) shop_id = getArguments().getString("shop_id");
        sessionManager = new SessionManager(getActivity());
        // mall_id must be read before doMustbuy below, since the request form includes it.
        mall_id = sessionManager.getMallId();



        r_more = (RelativeLayout)view.findViewById(R.id.r_more);
        r1 = (RelativeLayout)view.findViewById(R.id.r1);
        r2 = (RelativeLayout)view.findViewById(R.id.r2);
        r3 = (RelativeLayout)view.findViewById(R.id.r3);
        r4 = (RelativeLayout)view.findViewById(R.id.r4);
        txt_eat = (TextView) view.findViewById(R.id.txt_eat);
        eat = (ImageView)view.findViewById(R.id.eat);
        recyclerView = (RecyclerView)view.findViewById(R.id.recycler_view);
        no_data = (ImageView) view.findViewById(R.id.no_data);
        refresh = (RelativeLayout)view.findViewById(R.id.refresh);
        r_try_again = (RelativeLayout)view.findViewById(R.id.r_try_again);
        // The request starts before the RecyclerView gets its layout manager. The reply is handled
        // in responseResult, which sets the real adapter.
        doMustbuy();
        txt_eat.setTextColor(getResources().getColor(R.color.colorPrimary));
eat.setImageResource(R.drawable.eat_yellow);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // At this point mAdapter is still null unless a response has already been parsed.
        // dataParsing sets the real adapter once data arrives.
        recyclerView.setAdapter(mAdapter);

        // Taps are detected on the RecyclerView as a whole. The full mustbuyList and the row
        // position, as a String, are sent together, so the detail screen receives every item
        // rather than only the tapped one.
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


        // Bottom bar: r_more, r1, r3 and r4 each start a new activity. r2 gets no listener here.
        r_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent  i = new Intent(getActivity(), Navigationmenu.class);
                startActivity(i);
            }
        });
        r3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent  i = new Intent(getActivity(), EatActivity.class);
                startActivity(i);
            }
        });
        r1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent  i = new Intent(getActivity(), Homepage.class);
                startActivity(i);
            }
        });
        r4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent  i = new Intent(getActivity(), MapsActivity.class);
                startActivity(i);
            }
        });
        // Retry button inside the refresh layout, which is shown when a reply reports no
        // connectivity. It repeats the same request, and dataParsing clears mustbuyList first so
        // items are not doubled.
        r_try_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doMustbuy();
            }
        });
        return view;
    }
    /**
     * True only when an active network exists and reports itself connected. getActiveNetworkInfo
     * returns null when there is no network at all.
     */
    public boolean isConnected(){
        ConnectivityManager connMgr = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected())
            return true;
        else
            return false;
    }
    /**
     * Posts the form fields name=mall_eat_mustbuy and mall_id, tagged MUSTTRY, with this fragment
     * as the response listener. With no connection only a toast is shown and nothing is sent. Any
     * exception or NoClassDefFoundError while building or sending is printed and swallowed, so the
     * screen stays as it was.
     */
    public void doMustbuy(){
        if (isConnected()){
            try{
                RequestBody requestBody = new FormBody.Builder()
                        .add("name","mall_eat_mustbuy")
                        .add("mall_id",mall_id)
                        .build();
                HttpProcessor httpProcessor = new HttpProcessor(getActivity(), true, "POST", requestBody);
                httpProcessor.executeRequest(MUSTTRY);
                httpProcessor.setHttpResponserListener(this);
            }catch (NoClassDefFoundError err){
                err.printStackTrace();
            }catch (Exception e){
                e.printStackTrace();
            }
        }else {
            Toast.makeText(getActivity(), "Check Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void responseResult(String result, String TAG, boolean networkConnectivity) {
        if(networkConnectivity) {
            refresh.setVisibility(View.GONE);
            Log.d("<>REsultz", result);
            Log.d("<>LOG", TAG);
            // status is kept across loop passes because it is checked only when status_message is
            // reached. This depends on the server sending status before status_message; otherwise
            // the check sees an empty string and nothing happens.
            String status = "";

            if (TAG.equals(MUSTTRY)) {
                try {
                    JsonFactory jsonFactory = new JsonFactory();
                    JsonParser jp = jsonFactory.createJsonParser(result);
                    // Nested objects under "data" are consumed by dataParsing or skipChildren, so
                    // the first END_OBJECT this loop sees is the end of the top-level response
                    // object.
                    while (jp.nextToken() != JsonToken.END_OBJECT && jp.hasCurrentToken()) {
                        String fieldName = jp.getCurrentName();
                        if ("status".equalsIgnoreCase(fieldName)) {
                            jp.nextToken();
                            status = jp.getText();
                        } else if ("status_message".equalsIgnoreCase(fieldName)) {
                            jp.nextToken();
                            jp.getText();
                            // check status
                            if (status.equals("400")) {
                                noDataAdapter = new NoDataAdapter(getActivity(), no_data_Image);
                                recyclerView.setAdapter(noDataAdapter);
                                return;
                            } else if (status.equals("401")) {
                                noDataAdapter = new NoDataAdapter(getActivity(), no_data_Image);
                                recyclerView.setAdapter(noDataAdapter);
                                return;
                            }

                        } else if ("data".equalsIgnoreCase(fieldName)) {
                            // This moves onto the value, which dataParsing expects to be the
                            // START_ARRAY token before it starts stepping through the elements.
                            jp.nextToken();
                            if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
                                // Hides the no-data image view before the list is filled.
                                no_data.setVisibility(View.GONE);
                                // dataParsing returns mustbuyList itself, so after this line list
                                // and mustbuyList refer to the same object.
                                list = dataParsing(jp);
                            } else {
                                // When this branch runs (a null or other non-array value),
                                // skipChildren consumes the value, so the outer loop continues
                                // with the next top-level field.
                                noDataAdapter = new NoDataAdapter(getActivity(), no_data_Image);
                                recyclerView.setAdapter(noDataAdapter);
                                jp.skipChildren();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("ERRORRRRRRRRRRxxx", "" + e);
                }
            }
        }else{
            refresh.setVisibility(View.VISIBLE);
        }

    }
    /**
     * Expects the parser on the START_ARRAY of data. Each element object becomes one MustbuyModel,
     * added in server order; known fields are stored as text, and Shop_group goes to shop_Method.
     * When the array ends, the adapter is rebuilt over mustbuyList. On a parse or IO error the
     * adapter is not replaced, and the partly filled list is still returned.
     */
    private ArrayList<MustbuyModel> dataParsing(JsonParser jp) {
        // Clearing first keeps a retry or a second reply from appending to the items already
        // shown.
        mustbuyList.clear();
        try {
            while (jp.nextToken() != JsonToken.END_ARRAY) {
                MustbuyModel mustbuyModel  = new MustbuyModel();

                while (jp.nextToken() != JsonToken.END_OBJECT) {
                    String fieldName = jp.getCurrentName();
                    if ("item_id".equals(fieldName)) {
                        jp.nextToken();
                        mustbuyModel.setItem_id(jp.getText());
                    }else if ("item_name".equals(fieldName)) {
                        jp.nextToken();
                        mustbuyModel.setItem_name(jp.getText());
                    }else if ("mustbuy_img_path".equals(fieldName)) {
                        jp.nextToken();
                        mustbuyModel.setMustbuy_img_path(jp.getText());
                    }else if ("item_description".equals(fieldName)) {
                        jp.nextToken();
                        mustbuyModel.setItem_description(jp.getText());
                    }else if ("item_price".equals(fieldName)) {
                        jp.nextToken();
                        mustbuyModel.setItem_price(jp.getText());
                    }else if ("item_category".equals(fieldName)) {
                        jp.nextToken();
                        mustbuyModel.setItem_category(jp.getText());
                    }else if ("Shop_group".equals(fieldName)) {
                        jp.nextToken();
                        storeList = shop_Method(jp);
                        mustbuyModel.setStoreModelArrayList(storeList);
                    }else {
                        // For an unknown field this first runs on its name token, where
                        // skipChildren does nothing. The next pass lands on the value, whose
                        // current name is still that field, so an object or array value is skipped
                        // there as a whole.
                        jp.skipChildren();
                    }


                }

                // Each element object yields a MustbuyModel, even one with no recognised fields.
                mustbuyList.add(mustbuyModel);

            }

            // The adapter receives shop_id and the no_data image view along with the list. Because
            // it wraps mustbuyList itself, a later clear and refill changes the same list it
            // shows.
            mAdapter = new StoreMustbyAdapter(getActivity(),mustbuyList, shop_id,no_data);
            recyclerView.setAdapter(mAdapter);

        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


        return mustbuyList;
    }
    /**
     * Reads the Shop_group array, on whose START_ARRAY the parser must stand, into a new
     * StoreModel list on each call, one StoreModel per object with its listed fields stored as
     * text. There is no skipChildren call, so each unlisted field is only stepped past one token
     * at a time. Any exception stops reading and returns what was built so far.
     */
    private ArrayList<StoreModel> shop_Method(JsonParser jp) {
        storeModelArrayList= new ArrayList<>();
        try {
            while (jp.nextToken() != JsonToken.END_ARRAY) {
                StoreModel storeModel = new StoreModel();
                while (jp.nextToken() != JsonToken.END_OBJECT) {
                    String fieldName = jp.getCurrentName();
                    if ("shop_name".equals(fieldName)) {
                        jp.nextToken();
                        storeModel.setShop_name(jp.getText());
                    } else if ("shop_open_time".equals(fieldName)) {
                        jp.nextToken();
                        storeModel.setShop_open_time(jp.getText());
                    } else if ("shop_close_time".equals(fieldName)) {
                        jp.nextToken();
                        storeModel.setShop_close_time(jp.getText());
                    } else if ("shop_information".equals(fieldName)) {
                        jp.nextToken();
                        storeModel.setShop_information(jp.getText());
                    } else if ("shop_latitude".equals(fieldName)) {
                        jp.nextToken();
                        storeModel.setShop_latitude(jp.getText());
                    } else if ("shop_longitude".equals(fieldName)) {
                        jp.nextToken();
                        storeModel.setShop_longitude(jp.getText());
                    } else if ("shop_created_time".equals(fieldName)) {
                        jp.nextToken();
                        storeModel.setShop_created_time(jp.getText());
                    } else if ("shop_category".equals(fieldName)) {
                        jp.nextToken();
                        storeModel.setShop_category(jp.getText());
                    } else if ("shop_id".equals(fieldName)) {
                        jp.nextToken();
                        storeModel.setShop_id(jp.getText());
                    } else if ("shop_image".equals(fieldName)) {
                        jp.nextToken();
                        storeModel.setShop_image(jp.getText());
                    } else if ("shop_rating".equals(fieldName)) {
                        jp.nextToken();
                        storeModel.setShop_rating(jp.getText());
                    } else if ("category_name".equals(fieldName)) {
                        jp.nextToken();
                        storeModel.setCategory_name(jp.getText());
                    } else if ("shop_nearby_location".equals(fieldName)) {
                        jp.nextToken();
                        storeModel.setShop_nearby_location(jp.getText());
                    } else if ("shop_contact_num".equals(fieldName)) {
                        jp.nextToken();
                        storeModel.setShop_contact_num(jp.getText());
                    }
                }

                // Added even when no field matched, so an empty object still yields a StoreModel
                // with nothing set.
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
