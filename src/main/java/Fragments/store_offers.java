/*
 * Shows a mall's offers in a list: when its view is built it posts a mall_offers form request with
 * the mall id from the session, and responseResult parses the JSON reply with Jackson's streaming
 * parser into OfferModel objects, each carrying a list of StoreModel shops. Until offers are
 * parsed, and whenever the server answers with status 400 or 401 or an empty or null data value,
 * the list shows a single no-data image through NoDataAdapter. dataParsing clears and refills the
 * shared offersList and installs a StoreofferAdapter over it, and the item click listener hands
 * that same list and the tapped position to IndividualOffers. The layout's other entries open the
 * home, eat, maps and navigation-menu activities, and a try-again entry reissues the request.
 */
package Fragments;

import Adapter.NoDataAdapter;
import Adapter.StoreofferAdapter;

import Helper.RecyclerTouchListener;

import Model.OfferModel;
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
import android.text.TextUtils;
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
import com.mobile.app.wifiApp.IndividualOffers;
import com.mobile.app.wifiApp.MapsActivity;
import com.mobile.app.wifiApp.Navigationmenu;
import com.mobile.app.wifiApp.R;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * Suppressed because the fragment also takes constructor arguments besides the default
 * constructor Android expects; they are kept in its arguments too.
 */
@SuppressWarnings("ALL")
@SuppressLint("ValidFragment")
public class store_offers extends Fragment implements HttpProcessor.HttpResponser {
    private Context context;
    View view;
    StoreofferAdapter mAdapter;
    RecyclerView recyclerView;
    NoDataAdapter noDataAdapter;
    ImageView no_data,shop;
    /**
     * Tag passed to executeRequest and seen again as TAG in responseResult; replies carrying any
     * other tag are not parsed there.
     */
    private static final String OFFERS="offers";
    /**
     * list only receives what dataParsing returns, which is offersList itself; offersList is
     * cleared and refilled by dataParsing and is what the click listener puts in the extras.
     */
    private ArrayList<OfferModel> list = new ArrayList<>();
    private ArrayList<OfferModel> offersList = new ArrayList<>();
    RelativeLayout r1,r2,r3,r4,r_more,r_try_again,refresh;
    SessionManager sessionManager;
    TextView txt_shop;
    private String mall_id,shop_id;
    /**
     * One-element drawable array given to every NoDataAdapter built here, so the empty state
     * always shows that single image.
     */
    int[] no_data_Image = {R.drawable.no_data_image_new};
    /**
     * Both hold the list most recently built by shop_Method; each call creates a fresh list, so
     * every OfferModel keeps its own shops.
     */
    private ArrayList<StoreModel> storeModelArrayList;
    private ArrayList<StoreModel> storeList;
    public store_offers() {
    }

    /**
     * context is stored but not read in this class; shop_id is handed to StoreofferAdapter once
     * offers are parsed, and kept in the arguments for a fragment the system re-creates.
     */
    public store_offers(Context context, String shop_id){
        this.context=context;
        this.shop_id=shop_id;
        Bundle args = new Bundle();
        args.putString("shop_id", shop_id);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        view= inflater.inflate(R.layout.activity_stores, container, false);
        // A fragment built through the no-argument constructor has a null shop_id, so it is read
        // back from the arguments the two-argument constructor stored.
        if (shop_id == null) shop_id = getArguments().getString("shop_id");
        sessionManager=new SessionManager(getActivity());
        // Read before doOffers because the request form needs the mall id.
        mall_id=sessionManager.getMallId();
        r_more=(RelativeLayout)view.findViewById(R.id.r_more);
        r1=(RelativeLayout)view.findViewById(R.id.r1);
        r2=(RelativeLayout)view.findViewById(R.id.r2);
        r3=(RelativeLayout)view.findViewById(R.id.r3);
        r4=(RelativeLayout)view.findViewById(R.id.r4);
        txt_shop=(TextView)view.findViewById(R.id.txt_shop);
        shop=(ImageView)view.findViewById(R.id.shop);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        no_data=(ImageView)view.findViewById(R.id.no_data);
        refresh=(RelativeLayout)view.findViewById(R.id.refresh);
        r_try_again=(RelativeLayout)view.findViewById(R.id.r_try_again);
        // responseResult writes to recyclerView and refresh, so those lookups must stay above this
        // call.
        doOffers();
        // Colours txt_shop with colorPrimary and sets the shop drawable on the shop image.
        txt_shop.setTextColor(this.getResources().getColor(R.color.colorPrimary));
        shop.setImageResource(R.drawable.shop);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // mAdapter is only created in dataParsing, so it is null here unless a response was
        // already parsed.
        recyclerView.setAdapter(mAdapter);
        // offersList is filled only by dataParsing, reached from responseResult. The click
        // listener is attached when the view is built and opens an offer only once the list
        // holds offers; until the reply comes the no-data image is shown.
            recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), new RecyclerTouchListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The position goes into the bundle as a string, next to the whole list, so
                    // the next screen has to parse it back before indexing the list.
                    if (offersList.size() > 0) {
                    Bundle b = new Bundle();
                    Intent i = new Intent(getActivity(), IndividualOffers.class);
                    b.putSerializable("offer_detailes", offersList);
                    b.putString("position",String.valueOf(position));
                    i.putExtras(b);
                    startActivity(i);
                    }
                }
            }));
            noDataAdapter        =new NoDataAdapter(getActivity(),no_data_Image);
            // Set last, so this adapter replaces mAdapter set above; dataParsing swaps in a
            // StoreofferAdapter when offers are parsed.
            recyclerView.setAdapter(noDataAdapter);
        // Each navigation entry below starts its activity on top of this one without finishing the
        // fragment's activity.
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
        // Retry simply reissues the same mall_offers request. The result replaces offersList
        // because dataParsing clears it first.
        r_try_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doOffers();

            }
        });

        return view;
    }
    /**
     * Returns false when getActiveNetworkInfo gives null, meaning no default network, or when that
     * network exists but is not connected. It calls getActivity, so it needs the fragment to be
     * attached.
     */
    public boolean isConnected() {
        ConnectivityManager connMgr =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
    /**
     * Sends the offers request only when a network is connected. The reply is handled by
     * responseResult, registered here as the listener, and the OFFERS tag is what routes it into
     * the parsing branch.
     */
    public void doOffers(){
        if (isConnected()) {
            try {
                // OkHttp's FormBody.Builder rejects a null value, so a null mall_id from the
                // session throws here and the generic catch below swallows it, leaving the no-data
                // image in place.
                RequestBody requestBody = new FormBody.Builder()
                        .add("name", "mall_offers")
                        .add("mall_id",mall_id)
                        .build();
                HttpProcessor httpProcessor = new HttpProcessor(getActivity(), true, "POST", requestBody);
                httpProcessor.executeRequest(OFFERS);
                httpProcessor.setHttpResponserListener(this);
            }catch (NoClassDefFoundError e) {

                e.printStackTrace();
            } catch (Exception e) {

                e.printStackTrace();
            }

        }else {
            // Without a connection only this toast appears; no request is made and the refresh
            // view is left as it was.
            Toast.makeText(getActivity(), "Check Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void responseResult(String result, String TAG, boolean networkConnectivity) {
        // A false flag shows the refresh view and skips parsing entirely; a true flag hides it
        // again before the body is read.
        if (networkConnectivity) {
            refresh.setVisibility(View.GONE);
            Log.d("<>REsultz",result);
            Log.d("<>LOG",TAG);
            // Starts empty, so a status_message met before any status matches neither 400 nor 401
            // and is ignored.
            String status="";
            // Strip a PHP notice the server emits ahead of the JSON body
            String newresult = result.replace("<br />\n" +
                    "<b>Notice</b>:  Undefined variable: offer_details in <b>/home/mallapp01/public_html/360app/api.php</b> on line <b>396</b><br />", "");
            Log.i("new", "" + newresult);
            if (TAG.equals(OFFERS)) {
                try {
                    JsonFactory jfactory = new JsonFactory();
                    JsonParser jParser = jfactory.createJsonParser(newresult);

                    // Walks the top-level object token by token. Each key is matched on its
                    // field-name token, and the branch then steps onto the value itself, so the
                    // next pass lands on the following key.
                    while (jParser.nextToken() != JsonToken.END_OBJECT && jParser.hasCurrentToken()) {
                        String fieldname = jParser.getCurrentName();
                        if ("status".equalsIgnoreCase(fieldname)) {
                            jParser.nextToken();
                            status=jParser.getText();

                        } else if ("status_message".equalsIgnoreCase(fieldname)) {
                            jParser.nextToken();
                            jParser.getText();
                            // Relies on status appearing before status_message in the reply,
                            // because the code is only checked once the message key is reached.
                            if(status.equals("400")){
                                noDataAdapter        =new NoDataAdapter(getActivity(),no_data_Image);
                                recyclerView.setAdapter(noDataAdapter);
                                // Leaves the loop, so a data field after the message is never
                                // parsed and the no-data image stays.
                                break;
                            }else if(status.equals("401")){
                                noDataAdapter        =new NoDataAdapter(getActivity(),no_data_Image);
                                recyclerView.setAdapter(noDataAdapter);
                                break;
                            }
                        } else if ("data".equalsIgnoreCase(fieldname)) {
                            // This steps onto the value token, which dataParsing expects to be
                            // the START_ARRAY of offers.
                            jParser.nextToken();
                            // An empty text or a JSON null counts as no offers; skipChildren does
                            // nothing on a scalar and simply keeps the parser in step.
                            if (TextUtils.isEmpty(jParser.getText())||jParser.getCurrentToken() == JsonToken.VALUE_NULL){
                                noDataAdapter        =new NoDataAdapter(getActivity(),no_data_Image);
                                recyclerView.setAdapter(noDataAdapter);
                                jParser.skipChildren();
                            }else {
                                // dataParsing consumes the array up to its END_ARRAY, so the outer
                                // loop resumes at the next top-level key.
                                list = dataParsing(jParser);
                            }

                        }
                    }
                } catch (Exception e) {
                    // Any parse or runtime error is only logged; whatever adapter was set last
                    // stays on screen.
                    e.printStackTrace();
                    Log.d("ERRORRRRRRRRRRxxx",""+e);
                }
            }
        }else{
            refresh.setVisibility(View.VISIBLE);

        }

    }
    /**
     * Expects the parser on the START_ARRAY of offers and leaves it on the matching END_ARRAY.
     * Each element becomes one OfferModel, the list is attached to a new StoreofferAdapter, and
     * offersList itself is returned.
     */
    private ArrayList<OfferModel> dataParsing(JsonParser jsonParser){
        OfferModel offerModel;
        // Clearing first makes a retried request replace the earlier offers instead of adding to
        // them.
        offersList.clear();
        try {
            while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                offerModel = new OfferModel();
                // For data [{"offer_id":"7"}], the outer nextToken gives START_OBJECT, this loop
                // meets the field name offer_id, steps to "7" and stores it, then stops at
                // END_OBJECT, and the next outer nextToken returns END_ARRAY, giving one offer. An
                // empty array ends at once and installs an adapter over an empty list.
                while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                    String fieldname = jsonParser.getCurrentName();
                    if("offer_id".equals(fieldname)) {
                        jsonParser.nextToken();
                        offerModel.setOffer_id(jsonParser.getText());
                    }else if("offer_name".equals(fieldname)) {
                        jsonParser.nextToken();
                        offerModel.setOffer_name(jsonParser.getText());
                    }else if("offer_img_path".equals(fieldname)) {
                        jsonParser.nextToken();
                        offerModel.setOffer_img_path(jsonParser.getText());
                    }else if("offer_information".equals(fieldname)){
                        jsonParser.nextToken();
                        offerModel.setOffer_information(jsonParser.getText());
                    }else if("validity".equals(fieldname)){
                        jsonParser.nextToken();
                        offerModel.setValidity(jsonParser.getText());
                    }else if("offer_discount".equals(fieldname)){
                        jsonParser.nextToken();
                        offerModel.setOffer_discount(jsonParser.getText());
                    }else if("Shop_group".equals(fieldname)){
                        // The key match is case-sensitive here, unlike the equalsIgnoreCase checks
                        // in responseResult, so only the exact key Shop_group fills the offer's
                        // shops.
                        jsonParser.nextToken();
                        storeList=shop_Method(jsonParser);
                        offerModel.setStoreModelArrayListList(storeList);
                    }

                    else {
                        // For an unknown key this branch runs twice: first on the field-name
                        // token, where skipChildren does nothing, then on its value, where an
                        // object or array is skipped whole so its inner END_OBJECT cannot end the
                        // offer early.
                        jsonParser.skipChildren();
                    }
                }
                offersList.add(offerModel);
            }
            // The no_data image view is passed along with the list and shop_id; the adapter is
            // built only after every offer has been read.
            mAdapter = new StoreofferAdapter(getActivity(), offersList,shop_id,no_data);
            recyclerView.setAdapter(mAdapter);

        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return offersList;
    }
    /**
     * Expects the parser on the START_ARRAY of a Shop_group value and reads each element into a
     * StoreModel until the matching END_ARRAY.
     */
    private ArrayList<StoreModel> shop_Method(JsonParser jsonParser){
        StoreModel storeModel;
        storeModelArrayList=new ArrayList<>();
        try{
            while (jsonParser.nextToken() != JsonToken.END_ARRAY){

                storeModel=new StoreModel();
                // Only the thirteen listed shop keys are stored; unlike dataParsing there is no
                // skipChildren branch for other keys.
                while (jsonParser.nextToken() != JsonToken.END_OBJECT){
                    String fieldname=jsonParser.getCurrentName();

                    if("shop_name".equals(fieldname)){
                        jsonParser.nextToken();
                        storeModel.setShop_name(jsonParser.getText());
                    }else if("shop_open_time".equals(fieldname)){
                        jsonParser.nextToken();
                        storeModel.setShop_open_time(jsonParser.getText());
                    }else if("shop_close_time".equals(fieldname)){
                        jsonParser.nextToken();
                        storeModel.setShop_close_time(jsonParser.getText());
                    }else if("shop_information".equals(fieldname)){
                        jsonParser.nextToken();
                        storeModel.setShop_information(jsonParser.getText());
                    }else if("shop_latitude".equals(fieldname)){
                        jsonParser.nextToken();
                        storeModel.setShop_latitude(jsonParser.getText());
                    }else if("shop_longitude".equals(fieldname)){
                        jsonParser.nextToken();
                        storeModel.setShop_longitude(jsonParser.getText());
                    }else if("shop_created_time".equals(fieldname)){
                        jsonParser.nextToken();
                        storeModel.setShop_created_time(jsonParser.getText());
                    }else if("shop_category".equals(fieldname)){
                        jsonParser.nextToken();
                        storeModel.setShop_category(jsonParser.getText());
                    }else if("shop_id".equals(fieldname)){
                        jsonParser.nextToken();
                        storeModel.setShop_id(jsonParser.getText());
                    }else if("shop_image".equals(fieldname)){
                        jsonParser.nextToken();
                        storeModel.setShop_image(jsonParser.getText());
                    }else if("shop_rating".equals(fieldname)){
                        jsonParser.nextToken();
                        storeModel.setShop_rating(jsonParser.getText());
                    }else if("shop_nearby_location".equals(fieldname)){
                        jsonParser.nextToken();
                        storeModel.setShop_nearby_location(jsonParser.getText());
                    }else if("shop_contact_num".equals(fieldname)){
                        jsonParser.nextToken();
                        storeModel.setShop_contact_num(jsonParser.getText());
                    }

                }
                storeModelArrayList.add(storeModel);
            }
        }catch (JsonParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
        return storeModelArrayList;
    }
}
