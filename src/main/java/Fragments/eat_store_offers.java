/*
 * Loads a mall's eat offers from the server and shows them in a list. The offers come as JSON and
 * are read with the Jackson streaming parser. onCreateView binds the views, wires the bottom-bar
 * navigation and calls doOffers, which POSTs the mall id taken from the session. HttpProcessor
 * then calls back responseResult. That method reads status, status_message and data, and either
 * shows a no-data adapter or passes the data array to dataParsing. dataParsing builds OfferModel
 * objects, each with its own store list from shop_Method, and installs StoreofferAdapter.
 * offersList is shared between dataParsing and the item click listener, which hands the whole list
 * and the tapped position to IndividualEatoffers.
 */
package Fragments;

import Adapter.NoDataAdapter;
import Adapter.StoreofferAdapter;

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
import com.mobile.app.wifiApp.Homepage;
import com.mobile.app.wifiApp.IndividualEatoffers;
import com.mobile.app.wifiApp.MapsActivity;
import com.mobile.app.wifiApp.Navigationmenu;
import com.mobile.app.wifiApp.R;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public
class
eat_store_offers
        extends Fragment
        implements HttpProcessor.HttpResponser
{
    /**
     * Root view inflated in onCreateView and returned to the fragment system; every widget below
     * is looked up from it.
     */
    View view;
    SessionManager sessionManager;
    /**
     * Read from SessionManager in onCreateView before the first doOffers call, because doOffers
     * sends it as a form field.
     */
    private String mall_id;
    private Context context;

    /**
     * r1, r3, r4 and r_more are bottom-bar buttons that start other activities. refresh is shown
     * when a callback reports no connectivity, and r_try_again reruns doOffers.
     */
    RelativeLayout
            r_more,
            r1,
            r2,
            r3,
            r4,
            refresh, r_try_again;
    RecyclerView recyclerView;

    StoreofferAdapter mAdapter;
    NoDataAdapter noDataAdapter;
    ImageView eat,no_data;
    /**
     * Passed to executeRequest and compared in responseResult, so a reply is parsed only when its
     * tag matches this request.
     */
    private static final String EATOFFERS = "eat_offers";
    MyApp
            txt_eat;
    private String shop_id;
    /**
     * After a successful parse this points at the same ArrayList object as offersList, because
     * dataParsing returns that field itself.
     */
    private ArrayList<OfferModel> list = new ArrayList<>();
    /**
     * shop_Method makes a new storeModelArrayList on each call, so every offer keeps a separate
     * store list; storeList only refers to the most recent one.
     */
    private ArrayList<StoreModel>
            storeList,
            storeModelArrayList;

    /**
     * Cleared and refilled on each parse, and passed whole to IndividualEatoffers when a row is
     * tapped.
     */
    private ArrayList<OfferModel> offersList = new ArrayList<>();

    //Image shown when no data is available
    int[] no_data_Image = {R.drawable.nodataavailable};


    /**
     * Public no-arg constructor for re-creation by the fragment system; shop_id is then recovered
     * from the arguments in onCreateView.
     */
    public eat_store_offers() {
    }

    /**
     * The Context is stored but only getActivity() is used elsewhere. The fragment must be
     * attached before doOffers() or responseResult() run, since both call getActivity(). shop_id
     * is kept in the arguments too, for a fragment the system re-creates.
     */
    public eat_store_offers(Context context, String shop_id) {
        this.context = context;
        this.shop_id=shop_id;
        Bundle args = new Bundle();
        args.putString("shop_id", shop_id);
        setArguments(args);
    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView (LayoutInflater inflater,  ViewGroup container,Bundle savedInstanceState) {
         view = inflater.inflate(R.layout.activity_stores, container, false);
        // shop_id is null only when the fragment came through the no-arg constructor, so it is
        // taken from the Bundle saved by the two-argument constructor.
        if (shop_id == null) shop_id = getArguments().getString("shop_id");
        sessionManager=new SessionManager(getActivity());
        // Must come before doOffers below, otherwise the request would go out without the mall id.
        mall_id=sessionManager.getMallId();
        //RelativeLayout
        r_more=(RelativeLayout)view.findViewById(R.id.r_more);
        r1=(RelativeLayout)view.findViewById(R.id.r1);
        r2=(RelativeLayout)view.findViewById(R.id.r2);
        r3=(RelativeLayout)view.findViewById(R.id.r3);
        r4=(RelativeLayout)view.findViewById(R.id.r4);
        //Textview
        txt_eat=(MyApp)view.findViewById(R.id.txt_eat);
        //ImageView
        eat=(ImageView)view.findViewById(R.id.eat);
        //Recyclerview
        recyclerView=(RecyclerView)view.findViewById(R.id.recycler_view);
        no_data=(ImageView)view.findViewById(R.id.no_data);
        refresh=(RelativeLayout)view.findViewById(R.id.refresh);
        r_try_again=(RelativeLayout)view.findViewById(R.id.r_try_again);
        doOffers();

        // Colours the eat tab label and icon to mark it as the current section of the bottom bar.
        txt_eat.setTextColor(getResources().getColor(R.color.colorPrimary));
        eat.setImageResource(R.drawable.eat_yellow);



        RecyclerView.LayoutManager mLayoutManager =
                new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());


        // mAdapter is normally still null here. doOffers() only queues the request, and the
        // adapter is attached later from the response through dataParsing.
        recyclerView.setAdapter(mAdapter);



        recyclerView.addOnItemTouchListener(
                new RecyclerTouchListener(getActivity(),
                        new RecyclerTouchListener.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view,final int position) {
                               // Sends the full offer list plus the position as a string, so
                               // tapping the third row sends "2" and the receiving activity picks
                               // the offer by index.
                               Bundle b=new Bundle();
                             Intent i = new Intent(getActivity(), IndividualEatoffers.class);

                                b.putSerializable("Eat_detailes", offersList);
                                b.putString("position", String.valueOf(position));
                                i.putExtras(b);
                                startActivity(i);
                            }
                        })
        );

       // Each bottom-bar handler only starts a new activity; this fragment and its host are not
       // finished.
       r_more.setOnClickListener(new View.OnClickListener() {
           @Override
           public
           void onClick (View v) {
               Intent i = new Intent(getActivity(), Navigationmenu.class);
               startActivity(i);
           }
       });
        r3.setOnClickListener(new View.OnClickListener() {
            @Override
            public
            void onClick (View v) {
                Intent i = new Intent(getActivity(), EatActivity.class);
                startActivity(i);
            }
        });
        r1.setOnClickListener(new View.OnClickListener() {
            @Override
            public
            void onClick (View v) {
                Intent i = new Intent(getActivity(), Homepage.class);
                startActivity(i);
            }
        });

        r4.setOnClickListener(new View.OnClickListener() {
            @Override
            public
            void onClick (View v) {
                Intent i = new Intent(getActivity(), MapsActivity.class);
                startActivity(i);
            }
        });

        // Retries the whole request; refresh is hidden again only once a callback arrives with
        // connectivity.
        r_try_again.setOnClickListener(new
                                          View.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {
                                                  doOffers();
                                              }
                                          }
        );
        return view;
    }

    /**
     * check internet connectivity
     */
    public
    boolean isConnected () {
        // Needs the fragment to be attached, since getActivity() supplies the system service.
        ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // Check if connected to internet, output accordingly
        return networkInfo != null && networkInfo.isConnected();
    }
    public
    void doOffers ()
    {
        // When offline only a toast is shown; the refresh layout is not made visible on this path,
        // because only responseResult changes it.
        if (isConnected())
            {
                try
                {
                    // The server picks the operation from the name field and filters by mall_id.
                    RequestBody requestBody = new FormBody.Builder()
                            .add("name", "mall_eat_offers")
                            .add("mall_id",mall_id)
                            .build();
                    // Passes the hosting activity, a boolean flag, the method and the form body to
                    // the helper; the URL is not chosen here.
                    HttpProcessor httpProcessor = new HttpProcessor(getActivity(), true, "POST", requestBody);
                    httpProcessor.executeRequest(EATOFFERS);
                    // The listener is set after executeRequest, so the reply reaches
                    // responseResult only if HttpProcessor delivers it after this call returns.
                    httpProcessor.setHttpResponserListener(this);

                }
                catch (NoClassDefFoundError e)
                    {
                        e.printStackTrace();
                    }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        else
            {
                Toast.makeText(getActivity(), "Check Internet Connection", Toast.LENGTH_SHORT).show();
            }
    }

    @Override
    public
    void responseResult (String result, String TAG, boolean networkConnectivity) {
        // The flag reported by HttpProcessor decides between hiding and showing the refresh
        // layout.
        if (networkConnectivity) {
            refresh.setVisibility(View.GONE);
            Log.d("<>REsultz", result);
            Log.d("<>LOG", TAG);

            // Stays empty until a status key is read, so status_message must come after status for
            // the 400/401 checks to match.
            String status = "";
            if (TAG.equals(EATOFFERS)) {
                try {

                    JsonFactory jsonFactory = new JsonFactory();
                    JsonParser jsonParser = jsonFactory.createJsonParser(result);
                    // Ends at the first END_OBJECT reached at this level, or at the end of input
                    // when nextToken returns null and hasCurrentToken becomes false. The opening
                    // START_OBJECT has no name and matches no branch.
                    while (jsonParser.nextToken() != JsonToken.END_OBJECT && jsonParser.hasCurrentToken()) {
                        String objectName = jsonParser.getCurrentName();
                        if ("status".equalsIgnoreCase(objectName)) {
                            jsonParser.nextToken();
                            status = jsonParser.getText();
                        }
                        else if ("status_message".equalsIgnoreCase(objectName)) {
                            jsonParser.nextToken();
                            jsonParser.getText();
                            // For a reply such as {"status":"400","status_message":"..."} the
                            // no-data image is shown and the method returns, so no later data key
                            // is read.
                            if (status.equals("400"))
                            {
                                noDataAdapter = new NoDataAdapter( getActivity(), no_data_Image);
                                recyclerView.setAdapter(noDataAdapter);
                                return;
                            }
                            else  if (status.equals("401"))
                            {

                                noDataAdapter = new NoDataAdapter( getActivity(), no_data_Image);
                                recyclerView.setAdapter(noDataAdapter);
                                return;
                            }

                        } else if ("data".equalsIgnoreCase(objectName)) {
                            // Steps from the field name onto the value, so these comparisons read
                            // it; otherwise it is the START_ARRAY token that dataParsing expects.
                            // Its first nextToken() then moves inside the array.
                            jsonParser.nextToken();
                            // For an array the text is "[", so parsing goes on. A JSON null gives
                            // "null" and a number 0 gives "0". skipChildren does nothing on such
                            // scalars and only matters if the value were an object or array.
                            if (jsonParser.getText().equals("null") || jsonParser.getText().equals("0")) {
                                noDataAdapter = new NoDataAdapter( getActivity(), no_data_Image);
                                recyclerView.setAdapter(noDataAdapter);
                                jsonParser.skipChildren();
                            } else {
                                // dataParsing also installs the adapter, so the returned list is
                                // only stored here.
                                list = dataParsing(jsonParser);
                            }


                        }
                    }
                } catch (Exception e) {
                    // Any parse error leaves whatever adapter was already set on the RecyclerView.
                    e.printStackTrace();
                    Log.d("ERRORRRRRRRRRRxxx", "" + e);
                }
            }
        } else {
            // Shown whenever the callback reports no connectivity, whatever the tag.
            refresh.setVisibility(View.VISIBLE);
        }
    }



    /**
     * Expects the parser on the START_ARRAY of data. It walks each offer object, reads the known
     * keys as text, builds the store list for Shop_group, and installs a new StoreofferAdapter
     * over offersList. For an unknown key such as "extra":{...}, the first pass sits on the
     * FIELD_NAME, where skipChildren does nothing. On the next pass the parser is on START_OBJECT,
     * which still carries the name "extra", so skipChildren skips the whole value.
     */
    private ArrayList<OfferModel> dataParsing (JsonParser jsonParser) {
        offersList.clear();
        try {
            // Each outer step moves onto an offer's START_OBJECT; the inner loop then steps
            // through its field names until the matching END_OBJECT.
            while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                OfferModel offerModel = new OfferModel();
                while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                    String fieldName = jsonParser.getCurrentName();
                    if ("offer_id".equals(fieldName)) {
                        jsonParser.nextToken();
                        offerModel.setOffer_id(jsonParser.getText());
                    }
                    else if ("offer_name".equals(fieldName)) {
                        jsonParser.nextToken();
                        offerModel.setOffer_name(jsonParser.getText());
                    }
                    else if ("offer_img_path".equals(fieldName)) {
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
                        // Moves onto the START_ARRAY that shop_Method expects. shop_Method leaves
                        // the parser on that array's END_ARRAY, so this loop continues with the
                        // offer's next field.
                        jsonParser.nextToken();
                        storeList= shop_Method(jsonParser);
                        offerModel.setStoreModelArrayListList(storeList);
                    }
                    else {
                        jsonParser.skipChildren();
                    }
                }
                // An offer is added even if none of its keys matched, so it would have only
                // default field values.
                offersList.add(offerModel);
            }
            // Built only after the whole array is read, so an empty data array still gives an
            // adapter with an empty list. The no_data ImageView is handed to the adapter.
            mAdapter = new StoreofferAdapter(getActivity(), offersList,shop_id,no_data);
            recyclerView.setAdapter(mAdapter);

        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returns the field itself rather than a copy, which is why list and offersList end up as
        // one object.
        return offersList;
    }



    /**
     * Reads one Shop_group array into StoreModel objects and returns the new list. The parser must
     * be on the array's START_ARRAY when this is called.
     */
    private
    ArrayList<StoreModel> shop_Method (JsonParser jsonParser) {
        storeModelArrayList = new ArrayList<>();

        try {
            // Each iteration expects a store's START_OBJECT and stops at the array's END_ARRAY.
            while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                StoreModel store = new StoreModel();
                // Unlike dataParsing, this loop has no skipChildren() for unknown keys. An
                // unrecognised key whose value is an object or array would have its inner tokens
                // read as field names, and its END_OBJECT would end this store early.
                while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                    String fieldName = jsonParser.getCurrentName();
                    if ("shop_name".equals(fieldName)) {
                        jsonParser.nextToken();
                        store.setShop_name(jsonParser.getText());
                    }
                    else if ("shop_open_time".equals(fieldName)) {
                        jsonParser.nextToken();
                        store.setShop_open_time(jsonParser.getText());
                    }
                    else if ("shop_close_time".equals(fieldName)) {
                        jsonParser.nextToken();
                        store.setShop_close_time(jsonParser.getText());
                    }
                    else if ("shop_information".equals(fieldName)) {
                        jsonParser.nextToken();
                        store.setShop_information(jsonParser.getText());
                    }
                    else if ("shop_latitude".equals(fieldName)) {
                        jsonParser.nextToken();
                        store.setShop_latitude(jsonParser.getText());
                    }
                    else if ("shop_longitude".equals(fieldName)) {
                        jsonParser.nextToken();
                        store.setShop_longitude(jsonParser.getText());
                    }
                    else if ("shop_created_time".equals(fieldName)) {
                        jsonParser.nextToken();
                        store.setShop_created_time(jsonParser.getText());
                    }
                    else if ("shop_category".equals(fieldName)) {
                        jsonParser.nextToken();
                        store.setShop_category(jsonParser.getText());
                    }
                    else if ("shop_id".equals(fieldName)) {
                        jsonParser.nextToken();
                        store.setShop_id(jsonParser.getText());
                    }
                    else if ("shop_image".equals(fieldName)) {
                        jsonParser.nextToken();
                        store.setShop_image(jsonParser.getText());
                    }
                    else if ("shop_rating".equals(fieldName)) {
                        jsonParser.nextToken();
                        store.setShop_rating(jsonParser.getText());
                    }
                    else if ("shop_nearby_location".equals(fieldName)) {
                        jsonParser.nextToken();
                        store.setShop_nearby_location(jsonParser.getText());
                    }
                    else if ("shop_contact_num".equals(fieldName)) {
                        jsonParser.nextToken();
                        store.setShop_contact_num(jsonParser.getText());
                    }

                }
                // A store is added even when none of its keys matched.
                storeModelArrayList.add(store);
            }
        }
        catch (JsonParseException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            // Unlike dataParsing, runtime exceptions are also caught here, so a failure part-way
            // returns the stores read so far.
            e.printStackTrace();
        }
        return storeModelArrayList;
    }

}
