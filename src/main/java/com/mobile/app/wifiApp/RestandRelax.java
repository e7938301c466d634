/*
 * Shows a two-column grid of rest-and-relax categories for the current mall and opens
 * RestandRelaxList for the tapped one. onCreate reads the mall id from SessionManager, and init
 * finds the views, sets up the grid and calls doRestandRelax. doRestandRelax posts a
 * rest_relax_list form through HttpProcessor under the RESTRELAX tag. responseResult checks status
 * and status_message and passes the data array to dataParsing, which fills mList with
 * CategoryModel rows and binds them through CategoryAdapter. The analytics Tracker sends a screen
 * view on each onResume.
 */
package com.mobile.app.wifiApp;

import Adapter.CategoryAdapter;

import Helper.MyAppMedium;
import Helper.RecyclerTouchListener;

import Model.CategoryModel;

import Utils.HttpProcessor;
import Utils.SessionManager;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class RestandRelax extends AppCompatActivity implements HttpProcessor.HttpResponser {

    ImageView back_arrow;
    RelativeLayout r1,r2,r3,r4,r_more,refresh,nodataavailable,r_try_again;
    /**
     * Read by the item-touch listener by position and cleared and refilled by dataParsing, so grid
     * positions and list indexes stay aligned only after parsing finishes.
     */
    List<CategoryModel> mList =new ArrayList<CategoryModel>();
    SessionManager sessionManager;
    /**
     * Tag passed to executeRequest and compared in responseResult to select this screen's reply.
     */
    private static final String RESTRELAX = "restandrelax";
    ArrayList<Integer> alImage;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager recyclerViewLayoutManager;
    CategoryAdapter recyclerView_Adapter;
    MyAppMedium toolbar_title;

    Tracker mTracker;

    private String mall_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_transportation);
        overridePendingTransition(R.anim.open_translate, R.anim.close_scale);

        sessionManager=new SessionManager(this);

        mall_id=sessionManager.getMallId();

        // Runs before the Tracker is fetched; the Tracker is first used in onResume, which comes
        // after onCreate, so it is set by then.
        init();

        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();

    }

    private void init() {
        r1=(RelativeLayout)findViewById(R.id.r1);
        r2=(RelativeLayout)findViewById(R.id.r2);
        r3=(RelativeLayout)findViewById(R.id.r3);
        r4=(RelativeLayout)findViewById(R.id.r4);
        r_more=(RelativeLayout)findViewById(R.id.r_more);
        recyclerView=(RecyclerView)findViewById(R.id.recyclerView);
        nodataavailable=(RelativeLayout)findViewById(R.id.nodataavailable);
        refresh=(RelativeLayout)findViewById(R.id.refresh);
        r_try_again=(RelativeLayout)findViewById(R.id.r_try_again);
        toolbar_title=(MyAppMedium)findViewById(R.id.toolbar_title);

        toolbar_title.setText("Rest & Relax");
        toolbar_title.setTextColor(getResources().getColor(R.color.toolbar_text));
        back_arrow=(ImageView)findViewById(R.id.back_arrow);

        // Two spans, so categories fill the grid two per row in mList order.
        recyclerViewLayoutManager = new GridLayoutManager(RestandRelax.this,2);
        recyclerView.setLayoutManager(recyclerViewLayoutManager);

        doRestandRelax();

        // Positions are indexes into mList, which dataParsing clears and refills; a tap while a
        // reload is being parsed can hit an index the new list doesn't have yet.
        recyclerView.addOnItemTouchListener(
                new RecyclerTouchListener(getApplicationContext(), new RecyclerTouchListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Bundle b=new Bundle();
                        // Title and id of the tapped category go to RestandRelaxList as extras
                        // under the keys title and category_id.
                        b.putString("title",mList.get(position).getCategory_name());
                        b.putString("category_id",mList.get(position).getCategory_id());


                        Intent i=new Intent(getApplicationContext(),RestandRelaxList.class);
                        i.putExtras(b);
                        startActivity(i);
                    }
                })
        );

        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                // Sets the closing transition, paired with the opening one set in onCreate.
                overridePendingTransition(R.anim.open_scale, R.anim.close_translate);

            }
        });

        r_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(RestandRelax.this,Navigationmenu.class);
                startActivity(i);
            }
        });

        r2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(RestandRelax.this,ShopActivity.class);
                startActivity(i);
            }
        });

        r1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(RestandRelax.this,Homepage.class);
                startActivity(i);
            }
        });

        r3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(RestandRelax.this,EatActivity.class);
                startActivity(i);
            }
        });

        r4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other tabs, r4 opens HomeMapsActivity.
                Intent i=new Intent(RestandRelax.this,HomeMapsActivity.class);
                startActivity(i);
            }
        });

        r_try_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resends the same request; a reply with connectivity hides the refresh panel in
                // responseResult.
                doRestandRelax();
            }
        });
    }

    /**
     * Returns true only when an active network exists and reports connected; no active network
     * gives false.
     */
    public boolean isConnected() {
        ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    public void doRestandRelax() {

        // When offline only a toast is shown and the refresh panel stays as it was.
        if (isConnected()) {
            try {
                // name selects the server action and mall_id scopes it to the session's mall.
                RequestBody formBody = new FormBody.Builder()
                        .add("name", "rest_relax_list")
                        .add("mall_id",mall_id)
                        .build();

                HttpProcessor httpProcessor = new HttpProcessor(this, true, "POST", formBody);
                httpProcessor.executeRequest(RESTRELAX);
                httpProcessor.setHttpResponserListener(this);

            } catch (NoClassDefFoundError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            Toast.makeText(this, "Check Internet Connection", Toast.LENGTH_SHORT).show();

        }
    }
    @Override
    public void responseResult(String result, String TAG, boolean networkConnectivity) {

        if (networkConnectivity) {
            refresh.setVisibility(View.GONE);
            Log.d("<>REsultz", result);
            Log.d("<>LOG",TAG);

            // Starts empty, so the 400 check only sees the real status when status precedes
            // status_message in the reply.
            String status="";


            if (TAG.equals(RESTRELAX)) {
                try {

                    JsonFactory jsonFactory = new JsonFactory();
                    JsonParser jsonParser = jsonFactory.createJsonParser(result);

                    // getCurrentName is null on the root START_OBJECT and names the field on
                    // FIELD_NAME and value tokens. dataParsing consumes the whole data array, so
                    // the loop ends at the root's END_OBJECT or, through hasCurrentToken, at end
                    // of input.
                    while (jsonParser.nextToken() != JsonToken.END_OBJECT && jsonParser.hasCurrentToken()) {
                        String objectName = jsonParser.getCurrentName();
                        if ("status".equalsIgnoreCase(objectName)) {
                            jsonParser.nextToken();
                            status = jsonParser.getText();
                        }else if ("status_message".equalsIgnoreCase(objectName)) {
                            jsonParser.nextToken();
                            jsonParser.getText();

                            // For example, {"status":"400","status_message":"..."} shows the
                            // no-data panel and returns before any data field is read.
                            if (status.equals("400")) {

                                nodataavailable.setVisibility(View.VISIBLE);
                                return;

                            }else{

                                // Any other status hides the no-data panel, so a later successful
                                // reload removes an earlier no-data state.
                                nodataavailable.setVisibility(View.GONE);


                            }
                        }
                        else if ("data".equalsIgnoreCase(objectName)) {
                            jsonParser.nextToken();
                            dataParsing(jsonParser);
                        }

                    }
                } catch (Exception e) {
                    // Parse errors are only logged; rows added before the error remain in mList.
                    e.printStackTrace();
                    Log.d("ERRORRRRRRRRRRxxx", "" + e);
                }
            }
        }else{
            refresh.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Called with the parser on the data START_ARRAY. The outer loop takes one START_OBJECT per
     * category, and the inner loop reads its four known keys until END_OBJECT. Unknown keys pass
     * through because neither their name token nor their scalar value matches a branch. The parser
     * is left on END_ARRAY.
     */
    private void dataParsing(JsonParser jsonParser) {

        // Clearing first makes a retry replace the grid contents rather than append to them.
        mList.clear();
        try {

            while (jsonParser.nextToken() != JsonToken.END_ARRAY) {

                CategoryModel categoryModel = new CategoryModel();
                while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                    String optionName = jsonParser.getCurrentName();
                    if ("category_id".equals(optionName)) {
                        jsonParser.nextToken();
                        categoryModel.setCategory_id(jsonParser.getText());
                    } else if ("category_name".equals(optionName)) {
                        jsonParser.nextToken();
                        categoryModel.setCategory_name(jsonParser.getText());
                    } else if ("img_path".equals(optionName)) {
                        jsonParser.nextToken();
                        categoryModel.setCategory_img_path(jsonParser.getText());
                    } else if ("img_bg_path".equals(optionName)) {
                        jsonParser.nextToken();
                        categoryModel.setCategory_img_bg_path(jsonParser.getText());
                    }
                }
                mList.add(categoryModel);
                // The adapter is rebuilt after each category, so the final one covers every row;
                // an empty array attaches no new adapter.
                recyclerView_Adapter = new CategoryAdapter(RestandRelax.this, mList);
                recyclerView.setAdapter(recyclerView_Adapter);
            }

        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one screen view each time the screen comes to the foreground, including the first time
     * after onCreate.
     */
    @Override
    public void onResume() {
        super.onResume();
        mTracker.setScreenName("Restandrelax");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * The back arrow calls this and then sets its own closing transition.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
