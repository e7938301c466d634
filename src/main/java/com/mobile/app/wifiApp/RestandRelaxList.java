/*
 * Shows a list of rest-and-relax shops for the mall stored in the session and the category passed
 * in the launch extras. The list is fetched with a form POST and parsed with Jackson's streaming
 * parser. onCreate reads the mall id and extras, then init wires the views and starts
 * doRestandRelax. HttpProcessor calls back into responseResult with the request tag, which reads
 * the status fields and hands the data array to dataParsing to rebuild mList and the adapter. Row
 * taps read shop id and name from mList by position. onResume refetches only when the static
 * isUpdated flag has been raised.
 */
package com.mobile.app.wifiApp;

import Adapter.RestandRelaxAdapter;

import Helper.MyAppMedium;
import Helper.RecyclerTouchListener;

import Model.SpaModel;

import Utils.HttpProcessor;
import Utils.SessionManager;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class RestandRelaxList extends AppCompatActivity implements HttpProcessor.HttpResponser{


    RecyclerView recyclerView;

    RestandRelaxAdapter mAdapter;
    /**
     * Backing list shared by the adapter and the row-tap handler; dataParsing clears and refills
     * it, so a tap always indexes the most recently parsed response.
     */
    List<SpaModel> mList = new ArrayList<>();

    SessionManager sessionManager;

    /**
     * Tag passed to executeRequest and compared in responseResult to recognise this screen's
     * response.
     */
    private static final String RESTRELAX = "restandrelax";
    /**
     * Static, so another screen can set it to true; onResume then reloads the list once and clears
     * it.
     */
    public static boolean isUpdated = false;

    private ImageView img_search;

    /**
     * Bottom tabs: r1 to r4 each open a fixed screen, and r_more opens the navigation menu.
     */
    RelativeLayout r1,r2, r3,r4,r_more;

    private String category_id;
    private String mall_id;

    private String title;
    private String shop_type;

    MyAppMedium toolbar_title;

    ImageView back_arrow;

    /**
     * nodataavailable is shown for a 400 status, and refresh when the callback reports no
     * connectivity.
     */
    RelativeLayout nodataavailable, refresh, r_try_again;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_transportation);
        overridePendingTransition(R.anim.open_translate, R.anim.close_scale);

        sessionManager = new SessionManager(this);
        // Read before init, because init starts the request that sends the mall id.
        mall_id = sessionManager.getMallId();

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Without extras, title and category_id stay null.
        if (bundle != null) {

            title = bundle.getString("title");
            category_id = bundle.getString("category_id");
        }
        // init runs last because it sets the toolbar from title and starts the request that needs
        // category_id.
        init();
    }

    private void init(){

        r1 = (RelativeLayout) findViewById(R.id.r1);
        r2 = (RelativeLayout) findViewById(R.id.r2);
        r3 = (RelativeLayout) findViewById(R.id.r3);
        r4 = (RelativeLayout) findViewById(R.id.r4);
        r_more = (RelativeLayout) findViewById(R.id.r_more);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        img_search = (ImageView) findViewById(R.id.img_search);
        nodataavailable = (RelativeLayout) findViewById(R.id.nodataavailable);
        refresh = (RelativeLayout) findViewById(R.id.refresh);
        r_try_again = (RelativeLayout) findViewById(R.id.r_try_again);

        img_search.setVisibility(View.VISIBLE);
        toolbar_title = (MyAppMedium) findViewById(R.id.toolbar_title);
        toolbar_title.setText(title);
        toolbar_title.setTextColor(getResources().getColor(R.color.toolbar_text));

        back_arrow = (ImageView) findViewById(R.id.back_arrow);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The fetch starts before the click listeners are attached; its result arrives later
        // through responseResult.
        doRestandRelax();


        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
                // Reverses the transition set in onCreate.
                overridePendingTransition(R.anim.open_scale, R.anim.close_translate);

            }
        });

        r_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(RestandRelaxList.this, Navigationmenu.class);
                startActivity(i);

            }
        });

        r2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(RestandRelaxList.this, ShopActivity.class);
                startActivity(i);

            }
        });
        r1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(RestandRelaxList.this, Homepage.class);
                startActivity(i);

            }
        });

        r3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(RestandRelaxList.this, EatActivity.class);
                startActivity(i);

            }
        });

        r4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(RestandRelaxList.this, MapsActivity.class);
                startActivity(i);

            }
        });

        // The tapped position indexes mList directly, so taps depend on the list matching what the
        // adapter shows.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                Bundle b = new Bundle();
                b.putString("shop_id", mList.get(position).getShop_id());
                b.putString("shop_name", mList.get(position).getShop_name());
                Intent i = new Intent(RestandRelaxList.this, IndividualRestandRelax.class);
                i.putExtras(b);
                startActivity(i);
            }
        }));


        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The literal "3" is sent to SearchActivity under the shop_type key.
                shop_type = "3";

                Bundle b = new Bundle();
                b.putString("shop_type", shop_type);
                Intent i = new Intent(RestandRelaxList.this, SearchActivity.class);
                i.putExtras(b);
                startActivity(i);
            }
        });
    }

    /**
     * Returns true only when an active network exists and reports itself connected; with no active
     * network, getActiveNetworkInfo gives null and this returns false.
     */
    public boolean isConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * Posts the request name, mall id and category id through HttpProcessor, tagged RESTRELAX.
     * When offline it only shows a toast and leaves the current list unchanged.
     */
    public void doRestandRelax(){

        if (isConnected()) {
            try {

                RequestBody params = new FormBody.Builder()
                        .add("name", "rest_relax_shop_list")
                        .add("mall_id", mall_id)
                        .add("category_id", category_id)
                        .build();

                HttpProcessor httpProcessor = new HttpProcessor(this, true, "POST", params);

                httpProcessor.executeRequest(RESTRELAX);
                // The listener is registered right after the request is started; the response is
                // delivered to responseResult.
                httpProcessor.setHttpResponserListener(this);

            } catch (NoClassDefFoundError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void responseResult(String result, String TAG, boolean networkConnectivity) {

        if (networkConnectivity){
            refresh.setVisibility(View.GONE);
            Log.d("<>REsultz", result);
            Log.d("<>LOG", TAG);

            // Holds status until status_message is reached; the check made there sees status only
            // if it came earlier in the object.
            String status = "";

            if (TAG.equals(RESTRELAX)){
                try {

                    JsonFactory f = new JsonFactory();
                    JsonParser jp = f.createJsonParser(result);
                    // Walks only the top-level object; it stops at the first END_OBJECT, which is
                    // safe only because the "data" array is fully consumed by dataParsing before
                    // the loop resumes.
                    while (jp.nextToken() != JsonToken.END_OBJECT && jp.hasCurrentToken()) {
                        String objectName = jp.getCurrentName();

                        if ("status".equalsIgnoreCase(objectName)) {
                            jp.nextToken();
                            status = jp.getText();
                        }
                        else if ("status_message".equalsIgnoreCase(objectName)) {
                            jp.nextToken();
                            // The message text is read only to advance past it.
                            jp.getText();

                            // For example, {"status":"400","status_message":"x","data":[...]}
                            // shows the no-data view and returns before data is read, so the
                            // previous list stays in mList.
                            if (status.equals("400")) {

                                nodataavailable.setVisibility(View.VISIBLE);
                                return;

                            } else {
                                nodataavailable.setVisibility(View.GONE);
                            }
                        }
                        else if ("data".equalsIgnoreCase(objectName)) {
                            // Moves onto START_ARRAY, so the first nextToken in dataParsing lands
                            // on the first element.
                            jp.nextToken();
                            dataParsing(jp);
                        }
                    }
                } catch (Exception e) {
                    // Parse errors are only logged; any shops already added to mList remain.
                    e.printStackTrace();
                    Log.d("ERRORRRRRRRRRRxxx", "" + e);
                }
            }
        } else {

            // Without connectivity the refresh view is shown and the list is left untouched.
            refresh.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Consumes one array of shop objects. The parser must be on START_ARRAY, and it is left on
     * END_ARRAY so the caller's loop resumes at the next top-level field.
     */
    private void dataParsing(JsonParser jp){

        // The list is emptied and the adapter notified before refilling, so an empty array leaves
        // an empty list on screen.
        mList.clear();
        if (mAdapter != null) mAdapter.notifyDataSetChanged();

        try {
            // Each outer nextToken lands on a shop's START_OBJECT, and the inner loop reads fields
            // until END_OBJECT. For [{"shop_id":"7","shop_name":"A"}], the parser reads
            // START_OBJECT, the shop_id name and "7", the shop_name name and "A", then END_OBJECT;
            // the shop is added, and END_ARRAY ends the loop.
            while (jp.nextToken() != JsonToken.END_ARRAY) {

                SpaModel spaModel = new SpaModel();

                while (jp.nextToken() != JsonToken.END_OBJECT) {

                    // Unknown fields with scalar values are stepped over, because neither their
                    // name token nor their value token matches a known name.
                    String optionName = jp.getCurrentName();

                    if ("shop_name".equals(optionName)) {
                        jp.nextToken();
                        spaModel.setShop_name(jp.getText());
                    }
                    else if ("shop_id".equals(optionName)) {
                        jp.nextToken();
                        spaModel.setShop_id(jp.getText());
                    }
                    else if ("shop_image".equals(optionName)) {
                        jp.nextToken();
                        spaModel.setShop_image(jp.getText());
                    }
                    else if ("shop_rating".equals(optionName)) {
                        jp.nextToken();
                        spaModel.setShop_rating(jp.getText());
                    }
                    else if ("total_rating".equals(optionName)) {
                        jp.nextToken();
                        spaModel.setTotal_rating(jp.getText());
                    }
                }
                mList.add(spaModel);

                // A new adapter over mList is built and set on the view after each shop is added;
                // mAdapter keeps the last one created.
                mAdapter = new RestandRelaxAdapter(this, mList);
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

        // Runs on every return to this screen but fetches only when isUpdated was set; the flag is
        // cleared as soon as the request starts, not when it completes.
        if(isUpdated) {

            doRestandRelax();
            isUpdated = false;
        }
    }
}
