/*
 * Shows a searchable list of mall shops. On creation it posts a search for the session's mall and
 * for the shop type passed in the launching intent. It then parses the JSON reply into StoreModel
 * items and shows them in a RecyclerView. Typing in the SearchView filters the loaded adapter
 * locally instead of sending a new request, and tapping a row opens one of three detail screens,
 * chosen by that row's shop_type. mList is shared by the parser, the adapter and the click
 * handler, so a reply must be parsed before filtering or tapping has any data to work on.
 */
package com.mobile.app.wifiApp;

import Adapter.StoresAdapter;

import Helper.RecyclerTouchListener;

import Model.StoreModel;

import Utils.HttpProcessor;
import Utils.SessionManager;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * Acts as its own HttpProcessor response callback and SearchView query listener, so both request
 * results and typed text are handled in this class.
 */
public class SearchActivity extends AppCompatActivity implements HttpProcessor.HttpResponser,SearchView.OnQueryTextListener{
    private ImageView nodata,closed,back_arrow;
    String shop_type,mall_id;
    StoresAdapter adapter;
    RecyclerView recyclerView;
    SessionManager sessionManager;
    /**
     * Holds the parsed results. It is cleared and refilled on each reply, read by the adapter, and
     * indexed by the tapped position.
     */
    List<StoreModel> mList = new ArrayList<>();
    RecyclerView.LayoutManager recyclerViewLayoutManager ;
    RelativeLayout refresh, r_try_again;
    /**
     * Holds one space, which is what the first load and each retry send as search_key.
     */
    String search_key = " ";
    /**
     * Tag given to executeRequest and checked in responseResult, so that only replies to this
     * request are parsed.
     */
    private static final String SEARCH = "search";
    SearchView searchView;
    EditText searchEditText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        sessionManager = new SessionManager(SearchActivity.this);
        // mall_id comes from the session and shop_type from the intent extras. Without extras,
        // shop_type stays null until a row is tapped.
        mall_id = sessionManager.getMallId();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            shop_type =bundle.getString("shop_type");

        }
        init();
    }


    private void init(){


        closed = (ImageView)findViewById(R.id.closed);
        back_arrow = (ImageView)findViewById(R.id.back_arrow);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerViewLayoutManager = new LinearLayoutManager(SearchActivity.this);
        recyclerView.setLayoutManager(recyclerViewLayoutManager);
        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });




        searchView = (SearchView)findViewById(R.id.searchview);



        // Reaches the SearchView's internal text field by its platform id so that its colours and
        // hint can be set directly.
        searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
        searchEditText.setTextColor(getResources().getColor(R.color.colorblack));
        searchEditText.setHintTextColor(getResources().getColor(R.color.bgmgray));
        searchEditText.setHint("Search");
        searchEditText.getText().toString().trim();

        nodata = (ImageView)findViewById(R.id.nodata);
        refresh = (RelativeLayout) findViewById(R.id.refresh);
        r_try_again = (RelativeLayout) findViewById(R.id.r_try_again);
        searchView.setOnQueryTextListener(this);
        // Loads results as soon as the views are wired, before the user types anything.
        doSearch(search_key);

closed.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        // Setting the text to empty triggers onQueryTextChange, which shows the close icon and
        // refilters with an empty query. The icon is hidden only after that call, otherwise it
        // would stay visible.
        searchEditText.clearComposingText();
        searchEditText.setText("");

closed.setVisibility(View.GONE);
    }
});



        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // Overwrites the shop_type field, so a later retry from r_try_again sends the
                // tapped row's type as search_type.
                shop_type =mList.get(position).getShop_type();

                // Types 1 and 2 hand over the whole result list plus the position as a string,
                // under different keys. Type 3 passes only that row's id and name, and any other
                // value opens nothing. For example, tapping row 4 with type "2" opens
                // IndividualEateries with position "4".
                if(shop_type.equals("1")) {
                    Bundle bundle = new Bundle();
                    Intent intent = new Intent(SearchActivity.this,IndividualStores.class);
                    bundle.putSerializable("store_detailes", (Serializable) mList);
                    bundle.putString("position", String.valueOf(position));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

                else if(shop_type.equals("2")){
                    Bundle bundle = new Bundle();

                    Intent intent = new Intent(SearchActivity.this,IndividualEateries.class);

                    bundle.putSerializable("Eateries_detailes", (Serializable) mList);
                    bundle.putString("position", String.valueOf(position));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

                else if (shop_type.equals("3")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("shop_id",mList.get(position).getShop_id());
                    bundle.putString("shop_name",mList.get(position).getShop_name());

                    Intent intent = new Intent(SearchActivity.this, IndividualRestandRelax.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

            }
        }));

        // Retry resends the search_key field, not any text typed into the search box.
        r_try_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSearch(search_key);
            }
        });
        // Expands the view so its text field shows, then drops focus so the field is not focused
        // when the screen opens.
        searchView.setIconified(false);
        searchView.clearFocus();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submission to the SearchView's default handling. Results are
        // filtered while typing instead.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Filtering runs on the adapter built from the last reply. If no reply has been parsed
        // yet, adapter is null, the call throws, and the catch shows the no-data image instead.
        try {
            closed.setVisibility(View.VISIBLE);
            // Reset before each filter, and the image is then passed into the adapter's filter
            // call.
            nodata.setVisibility(ImageView.GONE);
            adapter.filter(newText,nodata);
        } catch (Exception e){
            e.printStackTrace();
            nodata.setVisibility(ImageView.VISIBLE);
        }
        return false;
    }

    public boolean isConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // True only when an active network exists and reports itself connected. No active network
        // gives false.
        if (networkInfo != null && networkInfo.isConnected())
            return true;
        else
            return false;

    }

    /**
     * Posts a form with the fixed name value, the session mall id, the key and shop_type. When
     * offline it shows a toast and sends nothing, so no reply arrives and the refresh layout is
     * not shown.
     */
    public void doSearch(String search_key){
        if (isConnected()) {
            try {
                RequestBody requestBody = null;

                    requestBody = new FormBody.Builder()
                            .add("name", "shopping_mall_shop")
                            .add("mall_id", mall_id)
                            .add("search_key",String.valueOf(search_key))
                            .add("search_type",shop_type)
                            .build();
                    HttpProcessor httpProcessor = new HttpProcessor(this, true, "POST", requestBody);
                    httpProcessor.executeRequest(SEARCH);
                    httpProcessor.setHttpResponserListener(this);

            } catch (NoClassDefFoundError e){
                e.printStackTrace();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            Toast.makeText(this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void responseResult(String result, String TAG, boolean networkConnectivity) {
        // When networkConnectivity is false, the refresh layout is shown, and its try-again button
        // calls doSearch again.
        if (networkConnectivity) {
            refresh.setVisibility(RelativeLayout.GONE);
            Log.d("<>REsultz", result);
            Log.d("<>LOG",TAG);
            String status = "";
            if (TAG.equals(SEARCH)) {
                try {
                    JsonFactory jsonFactory = new JsonFactory();
                    JsonParser jsonParser = jsonFactory.createJsonParser(result);
                    // Walks the top-level object's fields. The nested objects under data are
                    // consumed by dataParsing, so the END_OBJECT that stops this loop is the outer
                    // one.
                    while (jsonParser.nextToken() != JsonToken.END_OBJECT && jsonParser.hasCurrentToken()) {
                        String objectName = jsonParser.getCurrentName();
                        if ("status".equalsIgnoreCase(objectName)) {
                            jsonParser.nextToken();
                            status = jsonParser.getText();
                        } else if ("status_message".equalsIgnoreCase(objectName)) {
                            jsonParser.nextToken();
                            jsonParser.getText();
                            // Relies on status arriving before status_message. With
                            // {"status":"400","status_message":...,"data":[...]} the list is
                            // hidden and the loop breaks before data is read. If status_message
                            // came first, status would still be empty and the list would be shown.
                            if (status.equals("400")) {
                                nodata.setVisibility(ImageView.VISIBLE);
                                recyclerView.setVisibility(RecyclerView.GONE);
                                break;

                            } else {
                                nodata.setVisibility(ImageView.GONE);
                                recyclerView.setVisibility(RecyclerView.VISIBLE);
                            }
                        } else if ("data".equalsIgnoreCase(objectName)) {
                            // Moves onto the array start so that dataParsing's first nextToken
                            // lands on the first object.
                            jsonParser.nextToken();
                            dataParsing(jsonParser);

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("ERRORRRRRRRRRRxxx",""+e);
                }
            }
        }else {
            refresh.setVisibility(RelativeLayout.VISIBLE);
        }
    }

    private void dataParsing(JsonParser jsonParser) {
        // Cleared first so that each reply replaces the earlier results rather than appending to
        // them.
        mList.clear();
        try {
            // Each outer pass reads one object from START_OBJECT to END_OBJECT, until the array
            // closes.
            while (jsonParser.nextToken() != JsonToken.END_ARRAY) {


                StoreModel storeModel = new StoreModel();
                while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                    // Each known field name advances to its value and stores that value's text.
                    // Other keys with scalar values pass through with no setter call.
                    String options = jsonParser.getCurrentName();

                    if ("shop_name".equals(options)) {
                        jsonParser.nextToken();
                        storeModel.setShop_name(jsonParser.getText());
                    }

                    else if ("shop_open_time".equals(options)) {
                        jsonParser.nextToken();
                        storeModel.setShop_open_time(jsonParser.getText());
                    }
                    else if ("shop_close_time".equals(options)) {
                        jsonParser.nextToken();
                        storeModel.setShop_close_time(jsonParser.getText());
                    }
                    else if ("shop_information".equals(options)) {
                        jsonParser.nextToken();
                        storeModel.setShop_information(jsonParser.getText());
                    }
                    else if ("shop_latitude".equals(options)) {
                        jsonParser.nextToken();
                        storeModel.setShop_latitude(jsonParser.getText());
                    }
                    else if ("shop_longitude".equals(options)) {
                        jsonParser.nextToken();
                        storeModel.setShop_longitude(jsonParser.getText());
                    }
                    else if ("shop_created_time".equals(options)) {
                        jsonParser.nextToken();
                        storeModel.setShop_created_time(jsonParser.getText());
                    }
                    else if ("shop_category".equals(options)) {
                        jsonParser.nextToken();
                        storeModel.setShop_category(jsonParser.getText());
                    }
                    else if ("shop_id".equals(options)) {
                        jsonParser.nextToken();
                        storeModel.setShop_id(jsonParser.getText());
                    }
                    else if ("shop_image".equals(options)) {
                        jsonParser.nextToken();
                        storeModel.setShop_image(jsonParser.getText());
                    }
                    else if ("shop_rating".equals(options)) {
                        jsonParser.nextToken();
                        storeModel.setShop_rating(jsonParser.getText());
                    }
                    else if ("shop_nearby_location".equals(options)) {
                        jsonParser.nextToken();
                        storeModel.setShop_nearby_location(jsonParser.getText());
                    }
                    else if ("shop_contact_num".equals(options)) {
                        jsonParser.nextToken();
                        storeModel.setShop_contact_num(jsonParser.getText());
                    }
                    else if ("shop_type".equals(options)) {
                        jsonParser.nextToken();
                        storeModel.setShop_type(jsonParser.getText());
                    }
                }
                // The adapter is rebuilt and reattached after every object, so it always wraps the
                // list parsed so far. An empty array leaves the previous adapter attached.
                mList.add(storeModel);
                adapter = new StoresAdapter(SearchActivity.this, mList);
                recyclerView.setAdapter(adapter);

            }
        }

        catch (JsonParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
    }


}
