/*
 * Lists all stores of the current mall and filters them as the user types. init binds the views,
 * registers this activity as the SearchView's query listener and calls doSearch, which posts a
 * shop_list request tagged "search" through HttpProcessor. responseResult reads the status fields
 * and passes the data or Store_list array to dataParsing, which fills mList and attaches a
 * StoresAdapter. onQueryTextChange then filters through that adapter, and tapping an item opens a
 * detail screen chosen by that store's shop_type.
 */
package com.mobile.app.wifiApp;

import Adapter.StoresAdapter;

import Helper.RecyclerTouchListener;

import Model.StoreModel;

import Utils.HttpProcessor;
import Utils.SessionManager;

import android.content.Context;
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

public class HomeSearchActivity extends AppCompatActivity  implements HttpProcessor.HttpResponser, SearchView.OnQueryTextListener{

    /**
     * Passed to executeRequest; responseResult parses only responses carrying this tag.
     */
    private static final String SEARCH = "search";
    //variable declaration
    RecyclerView recyclerView;
    EditText searchEditText;
    SearchView searchView;
    RecyclerView.LayoutManager recyclerViewLayoutManager;
    StoresAdapter adapter;
    private ImageView closed;
    private ImageView back_arrow;
    private ImageView nodata;
     /**
      * shop_type is first taken from the intent extras, but every item click overwrites it with
      * the tapped store's type.
      */
     String mall_id,shop_type;
    String search_key = " ";
    RelativeLayout refresh;
    SessionManager sessionManager;
     RelativeLayout r_try_again;

    /**
     * Backing list for StoresAdapter and the source of what is passed to the detail screens;
     * dataParsing clears it before each parse.
     */
    List<StoreModel> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        sessionManager = new SessionManager(this);
        mall_id = sessionManager.getMallId();
        // Only shop_type is read from the extras, and doSearch does not send it.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            shop_type = b.getString("shop_type");

        }
        init();
    }

    private void init() {
        closed = (ImageView) findViewById(R.id.closed);
        back_arrow = (ImageView) findViewById(R.id.back_arrow);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // A layout manager is required before the RecyclerView can show any adapter's items.
        recyclerViewLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(recyclerViewLayoutManager); //setting the layout
        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        searchView = (SearchView) findViewById(R.id.searchview);
        // search_src_text is the id of the SearchView's own text field, so styling it here styles
        // the query text and the hint.
        searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
        searchEditText.setTextColor(getResources().getColor(R.color.colorblack));
        searchEditText.setHintTextColor(getResources().getColor(R.color.bgmgray));
        searchEditText.setHint("Search");
        searchEditText.getText().toString().trim();
        nodata = (ImageView) findViewById(R.id.nodata);
         refresh = (RelativeLayout)findViewById(R.id.refresh);
         r_try_again = (RelativeLayout)findViewById(R.id.r_try_again);
        // From here on, every change to the query text calls onQueryTextChange on this activity.
        searchView.setOnQueryTextListener(this);
        closed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText("") fires onQueryTextChange, which makes closed visible again, so hiding
                // it has to come after this call.
                searchEditText.clearComposingText();
                searchEditText.setText("");
                closed.setVisibility(View.GONE);
            }
        });
        // The request is sent before the touch listener is attached; clicks reach stores only
        // after dataParsing has set an adapter.
        doSearch();
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), new RecyclerTouchListener.OnItemClickListener() {//Individual store item click
            @Override
            public void onItemClick(View view, int position) {
                // The type picks the target screen. "1" opens IndividualStores and "2" opens
                // IndividualEateries, each getting the whole list plus the position as a string
                // (position 4 is sent as "4"). "3" opens IndividualRestandRelax with only the shop
                // id and name, and any other type does nothing.
                shop_type = mList.get(position).getShop_type();
                if (shop_type.equals("1")) {
                    Bundle b = new Bundle();
                    Intent i = new Intent(HomeSearchActivity.this, IndividualStores.class);
                    b.putSerializable("store_detailes", (Serializable) mList);
                    b.putString("position", String.valueOf(position));
                    i.putExtras(b);
                    startActivity(i);
                } else if (shop_type.equals("2")) {
                    Bundle b = new Bundle();
                    Intent i = new Intent(HomeSearchActivity.this, IndividualEateries.class);
                    b.putSerializable("Eateries_detailes", (Serializable) mList);
                    b.putString("position", String.valueOf(position));
                    i.putExtras(b);
                    startActivity(i);
                }else if (shop_type.equals("3")) {
                    Bundle b = new Bundle();
                    b.putString("shop_id", mList.get(position).getShop_id());
                    b.putString("shop_name", mList.get(position).getShop_name());
                    Intent i = new Intent(HomeSearchActivity.this, IndividualRestandRelax.class);
                    i.putExtras(b);
                    startActivity(i);
                }
            }
        }));
        r_try_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the shop_list request; the next parse clears mList before refilling it.
                doSearch();
            }
        });
        // setIconified(false) expands the SearchView to its text field, and clearFocus right after
        // keeps the keyboard from opening when the screen appears.
        searchView.setIconified(false);
        searchView.clearFocus();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves the submit to the SearchView's default handling; filtering
        // already happens on every text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        try {
            // The clear button is shown for every change, including a change to an empty query.
            closed.setVisibility(View.VISIBLE);
            nodata.setVisibility(View.GONE);
            // Before a response has created an adapter, adapter is null and this call throws; the
            // catch then shows the no-data image. The nodata view, just hidden, is passed along
            // with the text.
            adapter.filter(newText, nodata);
        } catch (Exception e) {
            e.printStackTrace();
            nodata.setVisibility(View.VISIBLE);
        }

        // Returning false leaves the SearchView's default handling of the change in place.
        return false;
    }

    public boolean isConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when no network is active, so that case counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    private void doSearch() {
        // When offline, only a toast appears; the refresh layout is shown only when HttpProcessor
        // reports no connectivity in responseResult.
        if (isConnected()) {

            try {
                // No search text is sent. The whole returned list is filtered on the device in
                // onQueryTextChange.
                RequestBody requestBody = new FormBody.Builder()
                        .add("name", "shop_list")
                        .add("mall_id", mall_id)
                        .build();
                HttpProcessor httpProcessor = new HttpProcessor(HomeSearchActivity.this, true, "POST", requestBody);
                httpProcessor.executeRequest(SEARCH);
                httpProcessor.setHttpResponserListener(HomeSearchActivity.this);

            } catch (NoClassDefFoundError e) {
                // An Error needs its own catch because catch Exception does not cover it; both
                // cases are only logged.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(HomeSearchActivity.this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void responseResult(String result, String TAG, boolean networkConnectivity) {
        // False means HttpProcessor could not reach the server, so only the refresh layout is
        // shown and the current list stays.
        if (networkConnectivity) {
            refresh.setVisibility(View.GONE);
            Log.d("<>REsultz", result);
            Log.d("<>LOG", TAG);
            String status = "";
            if (TAG.equals(SEARCH)) {
                try {
                    JsonFactory jsonFactory = new JsonFactory();
                    // Text that is not JSON makes nextToken throw; the catch below only logs it,
                    // leaving the list unchanged.
                    JsonParser jsonParser = jsonFactory.createJsonParser(result);
                    // The loop stops at the first END_OBJECT, so the response must be one flat
                    // top-level object apart from the arrays that dataParsing consumes.
                    while (jsonParser.nextToken() != JsonToken.END_OBJECT && jsonParser.hasCurrentToken()) {
                        String objectName = jsonParser.getCurrentName();
                        if ("status".equalsIgnoreCase(objectName)) {
                            jsonParser.nextToken();
                            status = jsonParser.getText();
                        } else if ("status_message".equalsIgnoreCase(objectName)) {
                            jsonParser.nextToken();
                            jsonParser.getText();
                            // status must come before status_message for this check to see it.
                            // With status "400" the list is hidden, the no-data image is shown,
                            // and returning skips any data that follows.
                            if (status.equals("400")) {
                                nodata.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                                return;
                            } else {
                                nodata.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                        } else if ("data".equalsIgnoreCase(objectName)) {
                            // Only a list is parsed: a null or other value (a mall without
                            // stores) brings no stores.
                            if (jsonParser.nextToken() == JsonToken.START_ARRAY) {
                                dataParsing(jsonParser);
                            }
                        } else if ("Store_list".equalsIgnoreCase(objectName)) {
                            if (jsonParser.nextToken() == JsonToken.START_ARRAY) {
                                dataParsing(jsonParser);
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("ERRORRRRRRRRRRxxx", "" + e);
                }
            }
        } else {
            // Only the refresh layout changes; the list and no-data image keep their state.
            refresh.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Expects the parser on START_ARRAY and builds one StoreModel per object until END_ARRAY. Keys
     * are matched exactly, and unknown keys are passed over one token at a time, so item values
     * must be scalars.
     */
    private void dataParsing(JsonParser jsonParser) {
        mList.clear();
        try {

            while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                StoreModel storeModel = new StoreModel();
                while (jsonParser.nextToken() != JsonToken.END_OBJECT) {

                    // The key is returned on both the FIELD_NAME token and its value token, so an
                    // unmatched pair passes through two iterations without effect.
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
                    } else if ("shop_id".equals(optionName)) {
                        jsonParser.nextToken();
                        storeModel.setShop_id(jsonParser.getText());
                    } else if ("shop_image".equals(optionName)) {
                        jsonParser.nextToken();
                        storeModel.setShop_image(jsonParser.getText());
                    } else if ("shop_rating".equals(optionName)) {
                        jsonParser.nextToken();
                        storeModel.setShop_rating(jsonParser.getText());
                    } else if ("shop_nearby_location".equals(optionName)) {
                        jsonParser.nextToken();
                        storeModel.setShop_nearby_location(jsonParser.getText());
                    } else if ("shop_contact_num".equals(optionName)) {
                        jsonParser.nextToken();
                        storeModel.setShop_contact_num(jsonParser.getText());
                    } else if ("shop_type".equals(optionName)) {
                        jsonParser.nextToken();
                        // The item click reads this value to choose the detail screen for the
                        // store.
                        storeModel.setShop_type(jsonParser.getText());
                    }
                }


                // The adapter set after the last store is the one onQueryTextChange filters. An
                // empty array sets none, so if no adapter existed before, filtering throws and
                // shows the no-data image.
                mList.add(storeModel);
                adapter = new StoresAdapter(HomeSearchActivity.this, mList);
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
