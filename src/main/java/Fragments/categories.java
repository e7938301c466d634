/*
 * Shows the current mall's shop categories in a two-column grid and links the bottom bar to other
 * screens. onCreateView reads mall_id, calls docategories and attaches a CategoryAdapter over
 * mList. docategories posts the request tagged CATEGORIES, and the reply arrives in
 * responseResult. responseResult checks status, then dataParsing passes the "Category_details"
 * array to categoryparsing, which refills mList and notifies the adapter. Tapping a cell starts
 * CategoryList with that category's id and name.
 */
package Fragments;

import Adapter.CategoryAdapter;

import Helper.MyApp;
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
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.mobile.app.wifiApp.CategoryList;
import com.mobile.app.wifiApp.EatActivity;
import com.mobile.app.wifiApp.HomeMapsActivity;
import com.mobile.app.wifiApp.Homepage;
import com.mobile.app.wifiApp.Navigationmenu;
import com.mobile.app.wifiApp.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * Registered as the HttpProcessor listener in docategories, so the reply to that request comes
 * through responseResult.
 */
public class categories extends Fragment implements HttpProcessor.HttpResponser{

    /**
     * Hold the tapped cell's id and name only long enough to put them into the bundle for
     * CategoryList.
     */
    private String category_id,category_name;
    private String mall_id;
    RelativeLayout r1,r2,r3,r4,r_more,r_try_again;
    RelativeLayout refresh;
    ImageView shop,no_data;
    View view;
    RecyclerView recyclerView;
    CategoryAdapter adapter;
    /**
     * Shared with the adapter made in onCreateView. categoryparsing changes it in place, so the
     * adapter must keep this same list object.
     */
    List<CategoryModel> mList=new ArrayList<CategoryModel>();
    GridLayoutManager recyclerViewLayoutManager;
    MyApp txt_shop;
    /**
     * Shown with the grid and hidden when the reply has status 400.
     */
    MyAppBold text;
    SessionManager sessionManager;


    /**
     * Used as the tag for executeRequest and in the check in responseResult. The request body is
     * the same as in Stores; only this tag differs.
     */
    private static final String CATEGORIES="category";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view=inflater.inflate(R.layout.fragment_categories, container, false);

        sessionManager=new SessionManager(getActivity());
        // Read before docategories, since the request body carries it.
        mall_id=sessionManager.getMallId();
        recyclerView=(RecyclerView) view.findViewById(R.id.recyclerView);
        r_more=(RelativeLayout)view.findViewById(R.id.r_more);
        r1=(RelativeLayout)view.findViewById(R.id.r1);
        r2=(RelativeLayout)view.findViewById(R.id.r2);
        r3=(RelativeLayout)view.findViewById(R.id.r3);
        r4=(RelativeLayout)view.findViewById(R.id.r4);

        txt_shop=(MyApp)view.findViewById(R.id.txt_shop);
        text=(MyAppBold)view.findViewById(R.id.text);

        shop=(ImageView)view.findViewById(R.id.shop);
        no_data=(ImageView)view.findViewById(R.id.no_data);

        refresh=(RelativeLayout)view.findViewById(R.id.refresh);
        r_try_again=(RelativeLayout)view.findViewById(R.id.r_try_again);

        docategories();


        txt_shop.setTextColor(getResources().getColor(R.color.colorPrimary));
        shop.setImageResource(R.drawable.shop);

        // Two columns. The adapter is created once over mList, so later updates only need
        // notifyDataSetChanged.
        recyclerViewLayoutManager=new GridLayoutManager(getActivity(),2);
        recyclerView.setLayoutManager(recyclerViewLayoutManager);
        adapter=new CategoryAdapter(getActivity(),mList);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Looks up mList by the adapter position, so the position must be within the
                // list's current size.
                category_id = mList.get(position).getCategory_id();
                category_name = mList.get(position).getCategory_name();

                Bundle b = new Bundle();
                b.putString("category_id", category_id);
                b.putString("category_name",category_name);

                Intent i=new Intent(getActivity(),CategoryList.class);
                i.putExtras(b);
                startActivity(i);
            }
        }));


        r_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(getActivity(), Navigationmenu.class);
                startActivity(i);
            }
        });


        r3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(getActivity(),EatActivity.class);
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

        // Repeats the request after a failed load; connectivity is checked again inside.
        r_try_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                docategories();
            }
        });
        return view;
    }
    /**
     * False when there is no active network or it is not connected.
     */
    public boolean isConnected(){
        ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected())
            return true;
        else
            return false;
    }

    public void docategories()
    {

        // Offline, only a toast is shown and nothing is requested.
        if(isConnected())
        {
            try
            {
                RequestBody requestBody = new FormBody.Builder()
                        .add("name","mall_category_shop")
                        .add("mall_id",mall_id)
                        .build();
                HttpProcessor httpProcessor = new HttpProcessor(getActivity(), true, "POST", requestBody);
                httpProcessor.executeRequest(CATEGORIES);
                httpProcessor.setHttpResponserListener(this);
            }catch (NoClassDefFoundError e)
            {
                e.printStackTrace();
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            Toast.makeText(getActivity(),"Check Internet Connection",Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void responseResult(String result, String TAG, boolean networkConnectivity) {
        // With no connectivity only the refresh view is shown and the reply is not parsed.
        if (networkConnectivity) {
            refresh.setVisibility(View.GONE);
            Log.d("<>REsultz", result);
            Log.d("<>LOG", TAG);
            // "status" must be read before "status_message" for the 400 check to see it. If
            // "status" came later, status would still be empty there and no_data would be hidden.
            String status="";
        if(TAG.equals(CATEGORIES))
        {
            try {
                JsonFactory jsonFactory = new JsonFactory();
                JsonParser jsonParser = jsonFactory.createJsonParser(result);

                // dataParsing consumes "data" through its closing brace, so the END_OBJECT that
                // stops this loop is the root's.
                while (jsonParser.nextToken() != JsonToken.END_OBJECT && jsonParser.hasCurrentToken())
                {
                    String objectName = jsonParser.getCurrentName();
                    if ("status".equalsIgnoreCase(objectName))
                    {
                        jsonParser.nextToken();
                        status = jsonParser.getText();
                    }
                    else if ("status_message".equalsIgnoreCase(objectName)) {
                        jsonParser.nextToken();
                        jsonParser.getText();
                        // Status 400 hides the grid title, shows no_data and returns before "data"
                        // is reached, leaving mList unchanged.
                        if (status.equals("400")) {
                            no_data.setVisibility(View.VISIBLE);
                            text.setVisibility(View.GONE);
                            return;
                        } else {
                            no_data.setVisibility(View.GONE);
                            text.setVisibility(View.VISIBLE);
                        }

                    } else if ("data".equalsIgnoreCase(objectName)) {
                        // Moves onto the START_OBJECT of "data" so dataParsing reads inside it.
                        jsonParser.nextToken();
                        dataParsing(jsonParser);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.d("ERRORRRRRRRRRRxxx", "" + e);
            }
        }
        }else {
            refresh.setVisibility(View.VISIBLE);
        }
    }
    private void dataParsing(JsonParser jsonParser) {


        try {
            // Runs until the END_OBJECT that closes "data"; scalar values of other keys match no
            // branch and are passed over.
            while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                final String optionName = jsonParser.getCurrentName();
                if ("Category_details".equals(optionName)) {


                    // Moves onto START_ARRAY, so categoryparsing's first nextToken is the first
                    // element or the END_ARRAY of an empty array.
                    jsonParser.nextToken();
                    categoryparsing(jsonParser);


                }

                else if ("Store_details".equals(optionName)) {



                    // Called while the current token is still the field name, where skipChildren
                    // does nothing. The loop's next token is the START_ARRAY, whose current name
                    // is still "Store_details", so this branch runs again and skips the array.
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
     * Rebuilds mList from the "Category_details" array. Clearing first makes each reply replace
     * the grid's items. Each element becomes one CategoryModel, added once its closing brace is
     * reached.
     */
    private void categoryparsing(JsonParser jsonParser) {
        mList.clear();


        try {
            while(jsonParser.nextToken()!= JsonToken.END_ARRAY)
            {
                CategoryModel categoryModel=new CategoryModel();
                // Walks one category's name/value pairs; each of the four known keys advances to
                // its value and stores the text.
                while (jsonParser.nextToken()!= JsonToken.END_OBJECT)
                {
                    final String optionName = jsonParser.getCurrentName();

                    if ("category_id".equals(optionName))
                    {
                        jsonParser.nextToken();
                        categoryModel.setCategory_id(jsonParser.getText());
                    }


                    else if ("category_name".equals(optionName))
                    {
                        jsonParser.nextToken();
                        categoryModel.setCategory_name(jsonParser.getText());
                    }

                    else if ("category_img_path".equals(optionName))
                    {
                        jsonParser.nextToken();
                        categoryModel.setCategory_img_path(jsonParser.getText());
                    }

                    else if ("category_bg_img_path".equals(optionName))
                    {
                        jsonParser.nextToken();
                        // The JSON key category_bg_img_path is stored through
                        // setCategory_img_bg_path.
                        categoryModel.setCategory_img_bg_path(jsonParser.getText());
                    }
                }
                mList.add(categoryModel);
                // Notified once per element, e.g. 6 categories give 6 notifications, each after
                // one more item is in mList.
                adapter.notifyDataSetChanged();
            }

        } catch (JsonParseException e) {
            // A failure partway through keeps the categories completed before it; the one being
            // read is lost, since it is added only after its closing brace.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
