/*
 * Lists the places near the mall whose id is stored in the session, and links the bottom bar to
 * the other screens. doNearby posts a form request through HttpProcessor. responseResult streams
 * the JSON reply with Jackson and hands the data value to dataParsing, which fills mList with
 * NearbyModel objects and attaches NearbyAdapter. Tapping a row sends the whole of mList and the
 * row position to IndividualNearby. A reply without connectivity shows a refresh panel whose
 * try-again button repeats the request.
 */
package Fragments;

import Adapter.NearbyAdapter;

import Helper.RecyclerTouchListener;

import Model.NearbyModel;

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
import com.mobile.app.wifiApp.HomeMapsActivity;
import com.mobile.app.wifiApp.Homepage;
import com.mobile.app.wifiApp.IndividualNearby;
import com.mobile.app.wifiApp.Navigationmenu;
import com.mobile.app.wifiApp.R;
import com.mobile.app.wifiApp.ShopActivity;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * Registers itself as the HttpResponser of each request, so replies reach responseResult on this
 * instance.
 */
public class Nearby extends Fragment implements HttpProcessor.HttpResponser {

    /**
     * Created once and only cleared and refilled, never replaced, so the adapter and the click
     * handler always see the same ArrayList. That is why the Serializable cast in the click
     * handler succeeds.
     */
    List<NearbyModel> mList = new ArrayList<>();
    View view;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager recyclerViewLayoutManager;
    NearbyAdapter mAdapter;
    /**
     * Request tag; replies with any other TAG are logged but not parsed.
     */
    private static final String NEARBY = "NEARBY";
    private String mall_id;
    SessionManager sessionManager;
    ImageView no_data;
    RelativeLayout r1,r2,r3,r4,refresh,r_try_again,r_more;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mall_id is read from the session only when the view is created, and later requests reuse
        // it.
        view = inflater.inflate(R.layout.fragment_categories, container, false);
        sessionManager = new SessionManager(getActivity());
        mall_id = sessionManager.getMallId();

        recyclerView = (RecyclerView)view.findViewById(R.id.recyclerView);
        r_more = (RelativeLayout)view.findViewById(R.id.r_more);
        r1 = (RelativeLayout) view.findViewById(R.id.r1);
        r2 = (RelativeLayout) view.findViewById(R.id.r2);
        r3 = (RelativeLayout) view.findViewById(R.id.r3);
        r4 = (RelativeLayout) view.findViewById(R.id.r4);
        no_data = (ImageView)view.findViewById(R.id.no_data);

        refresh = (RelativeLayout) view.findViewById(R.id.refresh);
        r_try_again = (RelativeLayout) view.findViewById(R.id.r_try_again);

        //recycler view
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        // The layout manager is set before any data exists; no adapter is attached until
        // dataParsing has read the first place.
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());



        // Starts the request right away; the list fills in later through responseResult.
        doNearby();

        r_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), Navigationmenu.class);
                startActivity(i);
            }
        });
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Bundle b = new Bundle();
                Intent i = new Intent(getActivity(), IndividualNearby.class);

                // Sends the full list plus the position as a string, so tapping the first row
                // sends "0" and every place.
                b.putSerializable("near_by_detailes", (Serializable) mList);
                b.putString("position", String.valueOf(position));

                i.putExtras(b);

                startActivity(i);

            }
        }));


        // r2 opens ShopActivity, r1 opens Homepage, r3 opens EatActivity and r4 opens
        // HomeMapsActivity; each click starts a new activity.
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

        r3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), EatActivity.class);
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

        r_try_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the request for the same mall_id.
                doNearby();
            }
        });


        return view;
    }

    public boolean isConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // False when there is no active network, because the system then returns null info.
        return (networkInfo != null && networkInfo.isConnected());
    }

    // Requests the nearby places for the current mall
    public void doNearby() {
        // Offline, this shows only a toast; the refresh panel appears only when a reply reports no
        // connectivity.
        if (isConnected()) {
            try {

                RequestBody requestBody = new FormBody.Builder()
                        .add("name", "mall_nearby_place")
                        .add("mall_id", mall_id)
                        .build();

                HttpProcessor httpProcessor = new HttpProcessor(getActivity(), true, "POST", requestBody);
                // The reply is handled in responseResult, which checks for this NEARBY tag.
                httpProcessor.executeRequest(NEARBY);
                httpProcessor.setHttpResponserListener(this);
            } catch (NoClassDefFoundError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getActivity(), "Check Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void responseResult(String result, String TAG, boolean networkConnectivity) {

        if (networkConnectivity){

            refresh.setVisibility(View.GONE);
            Log.d("<>REsultz", result);
            Log.d("<>LOG", TAG);

            if (TAG.equals(NEARBY)) {
                // Starts empty, so a "status_message" that comes before "status" never matches 400
                // and hides the no-data image.
                String status = "";
                try {

                    JsonFactory jsonFactory = new JsonFactory();
                    JsonParser jp = jsonFactory.createJsonParser(result);

                    // Stops at the first END_OBJECT token at any depth that this loop reads, so
                    // nested objects must be consumed by dataParsing for the top level to be read
                    // fully.
                    while (jp.nextToken() != JsonToken.END_OBJECT && jp.hasCurrentToken()) {

                        String fieldname = jp.getCurrentName();

                        if ("status".equalsIgnoreCase(fieldname)) {
                            jp.nextToken();
                            status = jp.getText();
                        }

                        else if ("status_message".equalsIgnoreCase(fieldname)) {

                            // Moves past the message value without reading it. On status "400" the
                            // break ends parsing before any data array is read.
                            jp.nextToken();
                            if (status.equals("400")) {
                                no_data.setVisibility(View.VISIBLE);
                                break;
                            } else {
                                no_data.setVisibility(View.GONE);
                            }

                        }
                        else if ("data".equalsIgnoreCase(fieldname)) {
                            // Moves onto the data value; dataParsing treats it as the opening
                            // bracket of an array of place objects.
                            jp.nextToken();
                            dataParsing(jp);
                        }
                    }
                } catch (Exception e) {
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
     * Reads place objects until END_ARRAY, clearing mList first so repeat requests don't pile up
     * duplicates. Each known key moves to its value and stores that value's text. A scalar under
     * any other key is read on the next pass and ignored.
     */
    private void dataParsing(JsonParser jp) {
        mList.clear();
        try {
            while (jp.nextToken() != JsonToken.END_ARRAY) {
                NearbyModel nearbyModel = new NearbyModel();
                while (jp.nextToken() != JsonToken.END_OBJECT) {
                    String fieldname = jp.getCurrentName();
                    if ("location_id".equals(fieldname)) {
                        jp.nextToken();
                        nearbyModel.setLocation_id(jp.getText());

                    } else if ("location_name".equals(fieldname)) {
                        jp.nextToken();
                        nearbyModel.setLocation_name(jp.getText());

                    } else if ("location_img_path".equals(fieldname)) {
                        jp.nextToken();
                        nearbyModel.setLocation_img_path(jp.getText());
                    } else if ("location_description".equals(fieldname)) {
                        jp.nextToken();
                        nearbyModel.setLocation_description(jp.getText());

                    } else if ("location_rating".equals(fieldname)) {
                        jp.nextToken();
                        nearbyModel.setLocation_rating(jp.getText());
                    } else if ("location_latitude".equals(fieldname)) {
                        jp.nextToken();
                        nearbyModel.setLocation_latitude(jp.getText());
                    } else if ("location_longitude".equals(fieldname)) {
                        jp.nextToken();
                        nearbyModel.setLocation_longitude(jp.getText());
                    } else if ("location_help_desk".equals(fieldname)) {
                        jp.nextToken();
                        nearbyModel.setLocation_help_desk(jp.getText());
                    } else if ("location_active_time".equals(fieldname)) {
                        jp.nextToken();
                        nearbyModel.setLocation_active_time(jp.getText());
                    }
                }
                // A place is added even when no key matched.
                mList.add(nearbyModel);
                // A new adapter is attached after every place, so three places give three
                // adapters, and the last one shows all three rows. An empty array adds nothing and
                // attaches no adapter.
                mAdapter = new NearbyAdapter(getActivity(), mList);
                recyclerView.setAdapter(mAdapter);

            }
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
