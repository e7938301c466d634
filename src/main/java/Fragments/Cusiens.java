/*
 * Shows the mall's cuisine categories in a two-column grid and opens the cuisine list screen for a
 * tapped cell. onCreateView binds the views, reads the mall id from the session, marks the eat tab
 * as current, wires the bottom tab bar and starts doCusiens. doCusiens posts a form request
 * through HttpProcessor, and its answer comes back to responseResult. responseResult walks the
 * JSON with a Jackson streaming parser, passes the data object to dataParsing and the cuisine
 * array to categoryparsing. mList is shared state: categoryparsing refills it, each adapter is
 * built on it, and the grid's click handler reads from it by position.
 */
package Fragments;

import Adapter.CategoryAdapter;

import Helper.MyAppBold;
import Helper.RecyclerTouchListener;

import Model.CategoryModel;

import Utils.HttpProcessor;
import Utils.SessionManager;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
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
import com.mobile.app.wifiApp.CusinesList;
import com.mobile.app.wifiApp.HomeMapsActivity;
import com.mobile.app.wifiApp.Homepage;
import com.mobile.app.wifiApp.Navigationmenu;
import com.mobile.app.wifiApp.R;
import com.mobile.app.wifiApp.ShopActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * Registered as the HttpProcessor listener in doCusiens, so request results are delivered to
 * responseResult.
 */
public class Cusiens extends Fragment implements HttpProcessor.HttpResponser{
    /**
     * Tag passed to executeRequest and compared in responseResult; a result carrying any other tag
     * is ignored.
     */
    private static final String CUSIENS="cusiens";

    View view;
    RelativeLayout r1,r2,r3,r_more,r4;
    CategoryAdapter adapter;
    /**
     * Backs the grid: categoryparsing clears and refills it, every new CategoryAdapter is built on
     * it, and item clicks index into it by position.
     */
    List<CategoryModel> mList=new ArrayList<>();
    RecyclerView.LayoutManager recyclerViewLayoutManager;
    RecyclerView recyclerView;
    TextView txt_eat;
    ImageView eat,no_data;
    MyAppBold text;
    SessionManager sessionManager;
    private String mall_id;
    RelativeLayout refresh,r_try_again;
    /**
     * Hold the last tapped cuisine; both are set just before the CusinesList activity starts.
     */
    private String cuisine_name;
    private String cuisine_id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_categories, container, false);
        recyclerView=(RecyclerView)view.findViewById(R.id.recyclerView);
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
        text=(MyAppBold)view.findViewById(R.id.text);
        sessionManager=new SessionManager(getActivity());
        // Read once per view creation and sent as mall_id with every request from doCusiens,
        // retries included.
        mall_id=sessionManager.getMallId();

        // Colours the eat tab of the bottom bar as the current one.
        txt_eat.setTextColor(getResources().getColor(R.color.colorPrimary));
        eat.setImageResource(R.drawable.eat_yellow);

        // Two columns, so five cuisines fill rows of 2, 2 and 1.
        recyclerViewLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(recyclerViewLayoutManager) ;

            recyclerView.addOnItemTouchListener(
                    new RecyclerTouchListener(getActivity(), new RecyclerTouchListener.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // position indexes mList directly because the adapter showing the cell
                            // was built on that same list.
                            cuisine_id = mList.get(position).getCategory_id();

                            cuisine_name = mList.get(position).getCategory_name();

                            // CusinesList receives the id and name under the keys category_id and
                            // category_name.
                            Bundle b=new Bundle();
                            b.putString("category_id",cuisine_id);
                            b.putString("category_name",cuisine_name);

                            Intent i=new Intent(getActivity(),CusinesList.class);
                            i.putExtras(b);
                            startActivity(i);
                        }
                    })

            );

        // Loads the cuisines as soon as the view exists; with no network only a toast is shown.
        doCusiens();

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
                doCusiens();
            }
        });
        return view;
    }


    /**
     * getActiveNetworkInfo returns null when no network is active, which counts as offline, as
     * does a network that exists but is not connected.
     */
    public boolean isConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    public void doCusiens(){
        if(isConnected()) {
            try {
                // The name field carries mall_eat_cuisines, the same value the Eateries fragment
                // sends; this fragment reads the cuisine part of the reply.
                RequestBody requestBody = new FormBody.Builder()
                        .add("name", "mall_eat_cuisines")
                        .add("mall_id",mall_id)
                        .build();
                HttpProcessor httpProcessor = new HttpProcessor(getActivity(), true, "POST", requestBody);
                httpProcessor.executeRequest(CUSIENS);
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

    /**
     * Only responses tagged CUSIENS are parsed; when networkConnectivity is false the refresh
     * panel with its retry button is shown instead.
     */
    @Override
    public void responseResult(String result, String TAG, boolean networkConnectivity) {
        if (networkConnectivity) {
            refresh.setVisibility(View.GONE);
            Log.d("<>REsultz", result);
            Log.d("<>LOG", TAG);
            // Starts empty, so a status_message that arrives before any status takes the success
            // branch.
            String status="";
            if(TAG.equals(CUSIENS)){
                try {
                    JsonFactory jsonFactory = new JsonFactory();
                    JsonParser jsonParser = jsonFactory.createJsonParser(result);
                    // Ends at the root's closing brace, since nested objects are consumed by
                    // dataParsing, or at end of input, where nextToken returns null and
                    // hasCurrentToken is false; an empty result parses nothing.
                    while ((jsonParser.nextToken()) != JsonToken.END_OBJECT && jsonParser.hasCurrentToken()) {
                        String objectName = jsonParser.getCurrentName();

                        // On a field name getCurrentName gives the key, and nextToken moves to its
                        // value so getText reads it; for "status":"400" status becomes "400".
                        if ("status".equalsIgnoreCase(objectName)) {
                            jsonParser.nextToken();
                            status = jsonParser.getText();
                        }
                        else if("status_message".equalsIgnoreCase(objectName)){
                            jsonParser.nextToken();
                            jsonParser.getText();
                            // status is compared as text, so a string or number 400 matches; then
                            // the no-data image shows, the text hides and the rest of the reply,
                            // data included, is not parsed.
                            if(status.equals("400")){
                                no_data.setVisibility(View.VISIBLE);
                                text.setVisibility(View.GONE);
                                return;

                            }else {
                                no_data.setVisibility(View.GONE);
                                text.setVisibility(View.VISIBLE);
                            }

                        }
                        else if("data".equalsIgnoreCase(objectName)){
                            // Steps onto the data object's START_OBJECT so that dataParsing begins
                            // with its first field.
                            jsonParser.nextToken();
                            dataParsing(jsonParser);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("ERRORRRRRRRRRRxxx",e+"");
                }
            }
        } else {
            refresh.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the fields of the data object up to its closing brace; only Cuisines_details becomes
     * grid items.
     */
    private void dataParsing(JsonParser jsonParser) {
        try {
            while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                String optionName = jsonParser.getCurrentName();
                if ("Cuisines_details".equals(optionName)) {
                    jsonParser.nextToken();
                    categoryparsing(jsonParser);
                }else if("Eateries_shop_details".equals(optionName)){
                    // skipChildren acts only on a start token, so on the field name it does
                    // nothing; the next pass lands on the array start, which reports the same
                    // field name, and that pass skips the whole array.
                    jsonParser.skipChildren();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects the parser on the array's START_ARRAY; each outer pass reads one cuisine object
     * field by field until END_ARRAY.
     */
    private void categoryparsing(JsonParser jsonParser) {
        // Clearing first makes a reload replace the list instead of appending; an empty array
        // leaves the list empty and sets no new adapter.
        mList.clear();
        try{
            while((jsonParser.nextToken())!=JsonToken.END_ARRAY){
                CategoryModel categoryModel = new CategoryModel();

                // Each known key is followed by nextToken so getText returns its value; other keys
                // are passed over a token at a time.
                while ((jsonParser.nextToken()) != JsonToken.END_OBJECT) {
                    String optionName = jsonParser.getCurrentName();
                    if ("cuisine_id".equals(optionName)) {
                        jsonParser.nextToken();
                        categoryModel.setCategory_id(jsonParser.getText());
                    }
                    else if ("cuisine_name".equals(optionName)) {
                        jsonParser.nextToken();
                        categoryModel.setCategory_name(jsonParser.getText());
                    }
                    else if ("cuisine_img_path".equals(optionName)) {
                        jsonParser.nextToken();
                        categoryModel.setCategory_img_path(jsonParser.getText());
                    }
                    else if ("cuisine_bg_img_path".equals(optionName)) {
                        jsonParser.nextToken();
                        categoryModel.setCategory_img_bg_path(jsonParser.getText());
                    }
                }
                mList.add(categoryModel);
                // A new adapter is set after every item, so three cuisines build three adapters
                // and the last one shows all three.
                adapter = new CategoryAdapter(getActivity(), mList);
                recyclerView.setAdapter(adapter);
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
