/*
 * Lists the mall's eateries in a vertical list and opens a details screen for a tapped row. It
 * sends the same form request as the cuisine grid under its own tag, skips the cuisine array in
 * the reply and turns the Eateries_shop_details array into StoreModel items in mList. A tapped row
 * passes the whole list and the row index to IndividualEateries. The static isUpdated flag makes
 * onResume reload the list once after it has been set to true, and the retry button in the refresh
 * panel reloads it too.
 */
package Fragments;

import Adapter.EateriesAdapter;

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
import com.mobile.app.wifiApp.HomeMapsActivity;
import com.mobile.app.wifiApp.Homepage;
import com.mobile.app.wifiApp.IndividualEateries;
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
 * Registered as the HttpProcessor listener in doEateries, so request results are delivered to
 * responseResult.
 */
public class Eateries extends Fragment implements HttpProcessor.HttpResponser{
    /**
     * Tag sent with the request and checked in responseResult; results with any other tag are not
     * parsed.
     */
    private static final String EATERIES="eateries";

    /**
     * Static, so one flag is shared by every instance; onResume reloads when it is true and then
     * resets it to false.
     */
    public static boolean isUpdated = false;

    View view;
    RelativeLayout r1,r2,r3,r_more,r4;
    EateriesAdapter mAdapter;
    /**
     * Never reassigned in this class, only cleared and refilled by storesParsing, so it stays the
     * ArrayList created here and the click handler's cast to Serializable holds.
     */
    List<StoreModel> mList=new ArrayList<>();
    RecyclerView recyclerView;
    TextView txt_eat;
    ImageView eat,no_data;
    SessionManager sessionManager;
    private String mall_id;
    RelativeLayout refresh,r_try_again;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_stores, container, false);
        recyclerView=(RecyclerView)view.findViewById(R.id.recycler_view);
        sessionManager=new SessionManager(getActivity());
        // Read before the request below, which sends it as mall_id.
        mall_id=sessionManager.getMallId();

        r_more=(RelativeLayout)view.findViewById(R.id.r_more);
        r1=(RelativeLayout)view.findViewById(R.id.r1);
        r2=(RelativeLayout)view.findViewById(R.id.r2);
        r3=(RelativeLayout)view.findViewById(R.id.r3);
        r4=(RelativeLayout)view.findViewById(R.id.r4);
        txt_eat=(TextView)view.findViewById(R.id.txt_eat);
        eat=(ImageView)view.findViewById(R.id.eat);
        no_data=(ImageView)view.findViewById(R.id.no_data);
        refresh = (RelativeLayout)view.findViewById(R.id.refresh);
        r_try_again = (RelativeLayout)view.findViewById(R.id.r_try_again);

        // Colours the eat tab of the bottom bar as the current one.
        txt_eat.setTextColor(getResources().getColor(R.color.colorPrimary));
        eat.setImageResource(R.drawable.eat_yellow);

        doEateries();

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnItemTouchListener(
                new RecyclerTouchListener(getActivity(), new RecyclerTouchListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Bundle b = new Bundle();
                        Intent i = new Intent(getActivity(), IndividualEateries.class);
                        // The whole list travels with the index as a string, for example "2" for
                        // the third row, so the details screen gets every shop and which one was
                        // tapped.
                        b.putSerializable("Eateries_detailes", (Serializable) mList);
                        b.putString("position", String.valueOf(position));
                        i.putExtras(b);
                        startActivity(i);
                    }
                })
        );

        r_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(getActivity(), Navigationmenu.class);
                startActivity(i);
            }
        });
        r2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(getActivity(), ShopActivity.class);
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
        // The retry button inside the refresh panel sends the same request again.
        r_try_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doEateries();
            }
        });

        return view;
    }


    /**
     * A null active network counts as offline, as does a network that exists but is not connected.
     */
    public boolean isConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    public void doEateries(){
        if(isConnected()) {
            try {
                // Same action value as the cuisine grid; only the tag differs, and this fragment
                // reads the eateries part of the reply.
                RequestBody requestBody = new FormBody.Builder()
                        .add("name", "mall_eat_cuisines")
                        .add("mall_id",mall_id)
                        .build();
                HttpProcessor httpProcessor = new HttpProcessor(getActivity(), true, "POST", requestBody);
                httpProcessor.executeRequest(EATERIES);
                httpProcessor.setHttpResponserListener(this);
            } catch (NoClassDefFoundError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            Toast.makeText(getActivity(), "Check Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void responseResult(String result, String TAG, boolean networkConnectivity) {
     // false shows the refresh panel with its retry button; true hides it and goes on to parse
     // results tagged EATERIES.
     if (networkConnectivity) {
         refresh.setVisibility(View.GONE);
         Log.d("<>REsultz", result);
         Log.d("<>LOG", TAG);
         // Starts empty, so a status_message seen before any status counts as success.
         String status = "";
         if (TAG.equals(EATERIES)) {
             try {
                 JsonFactory jsonFactory = new JsonFactory();
                 JsonParser jsonParser = jsonFactory.createJsonParser(result);
                 // Ends at the root's closing brace, since nested objects are consumed by
                 // dataParsing, or at end of input, where nextToken returns null and
                 // hasCurrentToken is false.
                 while ((jsonParser.nextToken()) != JsonToken.END_OBJECT && jsonParser.hasCurrentToken()) {
                     String objectName = jsonParser.getCurrentName();

                     if ("status".equalsIgnoreCase(objectName)) {
                         jsonParser.nextToken();
                         status = jsonParser.getText();
                     } else if ("status_message".equalsIgnoreCase(objectName)) {
                         jsonParser.nextToken();
                         jsonParser.getText();
                         // A status of 400 read before status_message shows the no-data image and
                         // abandons the reply, so its data is never parsed; any other status hides
                         // the image.
                         if (status.equals("400")) {
                             no_data.setVisibility(View.VISIBLE);
                             return;

                         } else {
                             no_data.setVisibility(View.GONE);
                         }

                     } else if ("data".equalsIgnoreCase(objectName)) {
                         if(!TextUtils.isEmpty(jsonParser.getText())){
                             // Moves from the data field name onto the object's START_OBJECT so
                             // dataParsing starts at its first field.
                             jsonParser.nextToken();
                             dataParsing(jsonParser);
                         }
                     }
                 }
             } catch (Exception e) {
                 e.printStackTrace();
                 Log.d("ERRORRRRRRRRRRxxx", e + "");
             }
         }
     }else {
         refresh.setVisibility(View.VISIBLE);
     }
    }

    /**
     * Reads the data object's fields up to its own closing brace; the cuisine array is skipped
     * whole and only the eateries array is parsed.
     */
    private void dataParsing(JsonParser jsonParser) {
        try {
            while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                String optionName = jsonParser.getCurrentName();

                if ("Cuisines_details".equals(optionName)) {
                    jsonParser.nextToken();
                    // After nextToken the parser sits on the array start, so skipChildren jumps to
                    // its matching end.
                    jsonParser.skipChildren();
                }else if ("Eateries_shop_details".equals(optionName)) {
                    jsonParser.nextToken();
                    // A JSON null reads as the text null, which is not empty, so the VALUE_NULL
                    // test is what stops it; the list and current adapter then stay as they were.
                    if(!TextUtils.isEmpty(jsonParser.getText()) && jsonParser.getCurrentToken() != JsonToken.VALUE_NULL){
                        storesParsing(jsonParser);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts on the array's START_ARRAY; each outer pass reads one shop object into a new
     * StoreModel.
     */
    private void storesParsing(JsonParser jsonParser) {
        // Cleared only once the array is known to be present, so a reply without a shop list keeps
        // the previous rows.
        mList.clear();
        try{
            while(jsonParser.nextToken()!=JsonToken.END_ARRAY){
                StoreModel storeModel=new StoreModel();
                // Known keys step to their value before getText; a JSON null value comes back as
                // the text null, which the store info screen checks for shop_information.
                while ((jsonParser.nextToken()) != JsonToken.END_OBJECT) {
                    String optionName = jsonParser.getCurrentName();

                    if ("shop_name".equals(optionName)) {
                        jsonParser.nextToken();
                        storeModel.setShop_name(jsonParser.getText());
                    } else if ("shop_open_time".equals(optionName)) {
                        jsonParser.nextToken();
                        storeModel.setShop_open_time(jsonParser.getText());
                    } else if ("shop_close_time".equals(optionName)) {
                        jsonParser.nextToken();
                        storeModel.setShop_close_time(jsonParser.getText());
                    } else if ("shop_information".equals(optionName)) {
                        jsonParser.nextToken();
                        storeModel.setShop_information(jsonParser.getText());
                    } else if ("shop_latitude".equals(optionName)) {
                        jsonParser.nextToken();
                        storeModel.setShop_latitude(jsonParser.getText());
                    } else if ("shop_longitude".equals(optionName)) {
                        jsonParser.nextToken();
                        storeModel.setShop_longitude(jsonParser.getText());
                    } else if ("shop_created_time".equals(optionName)) {
                        jsonParser.nextToken();
                        storeModel.setShop_created_time(jsonParser.getText());
                    } else if ("shop_category".equals(optionName)) {
                        jsonParser.nextToken();
                        storeModel.setShop_category(jsonParser.getText());
                    }
                    else if ("shop_id".equals(optionName)) {
                        jsonParser.nextToken();
                        storeModel.setShop_id(jsonParser.getText());
                    }
                    else if ("shop_image".equals(optionName)) {
                        jsonParser.nextToken();
                        storeModel.setShop_image(jsonParser.getText());
                    }
                    else if ("shop_rating".equals(optionName)) {
                        jsonParser.nextToken();
                        storeModel.setShop_rating(jsonParser.getText());
                    }
                    else if ("shop_nearby_location".equals(optionName)) {
                        jsonParser.nextToken();
                        storeModel.setShop_nearby_location(jsonParser.getText());
                    }
                    else if ("shop_contact_num".equals(optionName)) {
                        jsonParser.nextToken();
                        storeModel.setShop_contact_num(jsonParser.getText());
                    }
                }
               mList.add(storeModel);
                // A new adapter is set after every shop, so four shops build four adapters and the
                // last one shows all four.
                mAdapter = new EateriesAdapter(getActivity(), mList);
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
    @Override
    public void onResume() {
        super.onResume();
        // Reloads at most once per setting of the flag, because it is reset right after the
        // request is sent.
        if(isUpdated){
            doEateries();
            isUpdated = false;
        }
    }
}
