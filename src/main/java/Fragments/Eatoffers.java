/*
 * Shows a mall's eating offers as a list and acts as a bottom navigation bar to other screens.
 * onCreateView reads the mall id from SessionManager, wires the tabs and row taps, and calls
 * doOffers, which posts a form request through HttpProcessor tagged EATOFFERS with this fragment
 * as the listener. responseResult walks the JSON reply with Jackson's streaming parser, switching
 * the no-data and refresh views, and hands the data array to dataParsing. dataParsing builds
 * OfferModel items into offersList, each with a StoreModel list from shop_Method, and installs a
 * new OffersAdapter. The static isUpdated flag makes onResume repeat the request.
 */
package Fragments;

import Adapter.OffersAdapter;

import Helper.MyApp;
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
import com.mobile.app.wifiApp.IndividualEatoffers;
import com.mobile.app.wifiApp.Navigationmenu;
import com.mobile.app.wifiApp.R;
import com.mobile.app.wifiApp.ShopActivity;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class Eatoffers extends Fragment implements HttpProcessor.HttpResponser {
    /**
     * Passed to executeRequest and compared with the TAG in responseResult, so only the reply to
     * this request is parsed.
     */
    private static final String EATOFFERS ="eat_offers";
    RecyclerView recyclerView;
    private String mall_id;
    /**
     * Bottom-bar tabs, wired in onCreateView. Each starts an activity, but r3 gets a listener only
     * when this tab is not the selected one.
     */
    RelativeLayout r1,r2,r3,r4,r_more;
    OffersAdapter mAdapter;
    /**
     * Receives the return value of dataParsing, which is the same object as offersList.
     */
    private ArrayList<OfferModel> list=new ArrayList<>();
    View view;
    /**
     * Filled by dataParsing, backs the OffersAdapter and is sent whole to IndividualEatoffers when
     * a row is tapped.
     */
    private  ArrayList<OfferModel> offersList=new ArrayList<>();
    /**
     * Holds the stores of the offer parsed last; each offer also keeps its own list through
     * setStoreModelArrayListList.
     */
    private  ArrayList<StoreModel> storeList;
    /**
     * shop_Method replaces this with a new list on each call, so no two offers share a store list.
     */
    private ArrayList<StoreModel> storeModelArrayList;
    Context context;
    SessionManager sessionManager;
    /**
     * The value "1" marks the eat tab as the current one.
     */
    private String isclicked;
    /**
     * refresh is shown when the reply reports no network, and r_try_again runs the request again.
     */
    RelativeLayout refresh,r_try_again;
    /**
     * Made visible for a status of 400 or for an empty or null data value.
     */
    ImageView no_data;
    /**
     * Static, so one flag serves every instance: when it is true, onResume reloads once and clears
     * it.
     */
    public static boolean isUpdated = false;

    MyApp txt_eat;
    ImageView eat;

    /**
     * Leaves isclicked null, which onCreateView takes as the cue to read it from the arguments.
     */
    public Eatoffers() {
    }

    /**
     * Context and isclicked come through this constructor; isclicked is kept in the arguments too,
     * so a fragment re-created by the system with no arguments reads it back.
     */
    public Eatoffers(Context context,String isclicked) {
        this.context = context;
        this.isclicked = isclicked;
        Bundle args = new Bundle();
        args.putString("isclicked", isclicked);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view= inflater.inflate(R.layout.activity_stores, container, false);
        // isclicked is null only on the path through the no-arg constructor. The arguments bundle,
        // filled by the other constructor, supplies the value in that case.
        if (isclicked == null) isclicked = getArguments().getString("isclicked");
        sessionManager=new SessionManager(getActivity());
        // Must be read before doOffers, which sends it as the mall_id form field.
        mall_id = sessionManager.getMallId();

        r_more=(RelativeLayout)view.findViewById(R.id.r_more);
        r1=(RelativeLayout)view.findViewById(R.id.r1);
        r2=(RelativeLayout)view.findViewById(R.id.r2);
        r3=(RelativeLayout)view.findViewById(R.id.r3);
        r4=(RelativeLayout)view.findViewById(R.id.r4);

        txt_eat = (MyApp) view.findViewById(R.id.txt_eat);
        eat = (ImageView)view.findViewById(R.id.eat);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        no_data=(ImageView)view.findViewById(R.id.no_data);
        refresh=(RelativeLayout)view.findViewById(R.id.refresh);
        r_try_again =(RelativeLayout)view.findViewById(R.id.r_try_again);

        // The request is fired before the adapter exists, so the setAdapter below sets a null
        // adapter; rows only appear once dataParsing builds one.
        doOffers();

       // For "1" the eat tab is only highlighted, with no listener, so tapping it does not reopen
       // the current screen.
       if(isclicked.equals("1")){
           txt_eat.setTextColor(getResources().getColor(R.color.colorPrimary));
           eat.setImageResource(R.drawable.eat_yellow);
       }else {
           r3.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   Intent i = new Intent(getActivity(),EatActivity.class);
                   startActivity(i);
               }
           });
       }

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        // A row tap sends the whole offersList as a Serializable, with the tapped index as a
        // String under "position", not the single offer.
        recyclerView.addOnItemTouchListener(
                new RecyclerTouchListener(getActivity(), new RecyclerTouchListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Bundle b = new Bundle();
                        Intent i = new Intent(getActivity(), IndividualEatoffers.class);
                        b.putSerializable("Eat_detailes",offersList);
                        b.putString("position",String.valueOf(position));
                        i.putExtras(b);
                        startActivity(i);
                    }
                })
        );


       // Each tab starts its own activity: r_more opens Navigationmenu, r2 ShopActivity, r1
       // Homepage and r4 HomeMapsActivity.
       r_more.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               Intent i = new Intent(getActivity(),Navigationmenu.class);
               startActivity(i);
           }
       });

        r2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent i = new Intent(getActivity(),ShopActivity.class);
                startActivity(i);

            }
        });

        r1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(),Homepage.class);
                startActivity(i);
            }
        });


        r4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(getActivity(),HomeMapsActivity.class);
                startActivity(i);
            }
        });

        // Goes through doOffers, so the connectivity check and the toast apply on every retry.
        r_try_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doOffers();
            }
        });


        return view;

    }

    /**
     * getActiveNetworkInfo returns null when there is no default network, so the null test comes
     * first. getActivity must be non-null, so call this only while the fragment is attached.
     */
    public boolean isConnected(){
        ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(getActivity().CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * Sends the form name=mall_eat_offers and mall_id. When offline, only a toast is shown and no
     * request is made.
     */
    public void doOffers() {
        if (isConnected()) {
            try {
                RequestBody requestBody = new FormBody.Builder()
                        .add("name","mall_eat_offers")
                        .add("mall_id", mall_id)
                        .build();
                HttpProcessor httpProcessor = new HttpProcessor(getActivity(), true, "POST",requestBody);
                httpProcessor.executeRequest(EATOFFERS);
                // Registers this fragment as the callback that receives responseResult for the
                // EATOFFERS tag.
                httpProcessor.setHttpResponserListener(this);
            }catch(NoClassDefFoundError e){
                e.printStackTrace();
            }catch (Exception e){
                e.printStackTrace();
            }
        }else{
            Toast.makeText(getActivity(),"Check Internet Connection",Toast.LENGTH_SHORT).show();

        }

    }

    @Override
    public void responseResult(String result, String TAG,boolean isNetworkConnect) {
        // When isNetworkConnect is false, nothing is parsed and the refresh view is shown instead.
        if (isNetworkConnect) {

            refresh.setVisibility(View.GONE);
            Log.d("<>REsultz", result);
            Log.d("<>LOG", TAG);
            String status="";
            if (TAG.equals(EATOFFERS)) {
                try {
                    JsonFactory jsonFactory = new JsonFactory();
                    JsonParser jsonParser = jsonFactory.createJsonParser(result);
                    // Steps through the root object's fields. dataParsing consumes the data array
                    // up to its END_ARRAY, so the next END_OBJECT seen is the root's.
                    // hasCurrentToken stops the loop if input ends first, when nextToken returns
                    // null.
                    while (jsonParser.nextToken() != JsonToken.END_OBJECT && jsonParser.hasCurrentToken()) {
                        String objectName = jsonParser.getCurrentName();
                        // The status is kept as text. It must come before status_message, because
                        // the 400 check runs only when status_message is reached.
                        if ("status".equalsIgnoreCase(objectName)) {
                            jsonParser.nextToken();
                            status = jsonParser.getText();
                        } else if ("status_message".equalsIgnoreCase(objectName)) {
                            jsonParser.nextToken();
                            jsonParser.getText();
                            // For a 400 status the return ends parsing before data is read, so the
                            // list keeps whatever adapter it already had.
                            if (status.equals("400")) {
                                no_data.setVisibility(View.VISIBLE);
                                return;
                            } else {
                                no_data.setVisibility(View.GONE);

                            }
                        } else if ("data".equalsIgnoreCase(objectName)) {
                            // Moves onto the value, so the test sees it: START_ARRAY, which
                            // dataParsing expects as its starting point, or an empty or null value.
                            jsonParser.nextToken();
                            // Jackson gives "[" as the text of START_ARRAY and "null" for
                            // VALUE_NULL, so each case needs its own test. For example, "data":""
                            // fails the first test, "data":null fails the second, and "data":[]
                            // reaches dataParsing and yields an empty list.
                            if (TextUtils.isEmpty(jsonParser.getText()) || jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) {
                                no_data.setVisibility(View.VISIBLE);
                                jsonParser.skipChildren();
                            } else {
                                no_data.setVisibility(View.GONE);
                                list = dataParsing(jsonParser);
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


    //PARSING

    private ArrayList<OfferModel> dataParsing(JsonParser jsonParser) {
        // Cleared first so a retry or an onResume reload replaces the offers instead of appending
        // duplicates.
        offersList.clear();
        try {
            // The outer loop lands on each offer's START_OBJECT or on the array's END_ARRAY. The
            // inner loop visits field names, and each known field advances to its value and reads
            // it as text, so numbers are stored as Strings too.
            while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                OfferModel offerModel = new OfferModel();
                while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                    String fieldName = jsonParser.getCurrentName();
                    if ("offer_id".equals(fieldName)) {
                        jsonParser.nextToken();
                        offerModel.setOffer_id(jsonParser.getText());
                    } else if ("offer_name".equals(fieldName)) {
                        jsonParser.nextToken();
                        offerModel.setOffer_name(jsonParser.getText());
                    } else if ("offer_img_path".equals(fieldName)) {
                        jsonParser.nextToken();
                        offerModel.setOffer_img_path(jsonParser.getText());
                    }
                    else if ("offer_information".equals(fieldName)) {
                        jsonParser.nextToken();
                        offerModel.setOffer_information(jsonParser.getText());
                    }
                    else if ("validity".equals(fieldName)) {
                        jsonParser.nextToken();
                        offerModel.setValidity(jsonParser.getText());
                    }
                    else if ("offer_discount".equals(fieldName)) {
                        jsonParser.nextToken();
                        offerModel.setOffer_discount(jsonParser.getText());
                    }


                    else if ("Shop_group".equals(fieldName)) {
                        // Moves onto the Shop_group array. shop_Method reads it up to its
                        // END_ARRAY, so this loop resumes at the next field name.
                        jsonParser.nextToken();
                        storeList = shop_Method(jsonParser);
                        offerModel.setStoreModelArrayListList(storeList);
                    }


                    else {
                        // For an unknown field, the first pass lands on the field name, where
                        // skipChildren does nothing. The next pass lands on its value, which
                        // carries the same name, and skipChildren then jumps over it when it is an
                        // object or an array.
                        jsonParser.skipChildren();
                    }

                }

                offersList.add(offerModel);
            }
            // Built once after the whole array is read, so the list refreshes once per reply.
            mAdapter = new OffersAdapter(getActivity(), offersList);
            recyclerView.setAdapter(mAdapter);
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return offersList;
    }



    /**
     * Expects the parser on START_ARRAY and returns with it on the matching END_ARRAY.
     */
    private ArrayList<StoreModel> shop_Method(JsonParser jsonParser) {
        storeModelArrayList = new ArrayList<StoreModel>();

        try {
            while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                StoreModel storeModel = new StoreModel();


                // There is no skip branch here. A field with a scalar value that is not listed is
                // passed over in two steps: first its name, then its value.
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
                    }


                    else if ("shop_created_time".equals(fieldName)) {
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
                    } else if ("shop_nearby_location".equals(fieldName)) {
                        jsonParser.nextToken();
                        storeModel.setShop_nearby_location(jsonParser.getText());
                    } else if ("shop_contact_num".equals(fieldName)) {
                        jsonParser.nextToken();
                        storeModel.setShop_contact_num(jsonParser.getText());
                    }

                }

                // Added only after the store's END_OBJECT, so a store is kept even when some of
                // its fields are missing.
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


    @Override
    public void onResume() {
        super.onResume();
        // Reloads at most once per set of the flag, because the flag is cleared right after the
        // request is started.
        if(isUpdated){
            doOffers();
            isUpdated = false;
        }
    }
}
