/*
 * Shows the details of one eatery, chosen by index from a list of StoreModel items, through a
 * vertical RecyclerView. The list and index come from the three-argument constructor or, when no
 * context was set, from the fragment arguments. onCreateView copies the chosen shop's description,
 * coordinates, hours, name, location and contact number into fields and hands them all to
 * Eateries_Store_info_Adapter.
 */
package Fragments;

import Adapter.Eateries_Store_info_Adapter;

import Model.StoreModel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.app.wifiApp.R;

import java.util.ArrayList;
import java.util.List;

public class Eateries_store_info extends Fragment {
    View view;
    RelativeLayout r1,r2,r3,r4,r_more;
    List<StoreModel> store_detailes = new ArrayList<>();
    Eateries_Store_info_Adapter adapter;
    RecyclerView recyclerView;
    TextView txt_eat;
    ImageView eat;
    /**
     * Set only by the three-argument constructor; onCreateView treats a null context as the sign
     * to read the list and index from the arguments.
     */
    Context context;
    int position;
    double latitude,longitude;
    String str_description, str_opentime,str_closetime,str_title,str_location,str_call;

    /**
     * Leaves context null, so onCreateView takes the list and index from the arguments bundle.
     */
    public Eateries_store_info() {
    }

    /**
     * Data comes through this constructor; it also goes into the arguments, from which a fragment
     * the system recreates with the no-argument path reads the list and index.
     */
    @SuppressLint("ValidFragment")
    public Eateries_store_info(Context context, ArrayList<StoreModel> store_detailes, int position) {
        this.context=context;
        this.store_detailes=store_detailes;
        this.position=position;
        Bundle args = new Bundle();
        args.putSerializable("store_detailes", store_detailes);
        args.putInt("position", position);
        setArguments(args);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_eateries_store_info, container, false);
        if (context == null) {
            store_detailes = (List<StoreModel>) getArguments().getSerializable("store_detailes");
            position = getArguments().getInt("position");
        }
        eat = (ImageView)view.findViewById(R.id.eat);
        recyclerView=(RecyclerView)view.findViewById(R.id.my_recycler_view);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);

        // Scans for the entry whose index equals position; if position is out of range nothing
        // matches, the strings stay null and the coordinates keep their current values, 0.0 on a
        // fresh instance.
        for (int i = 0; i < store_detailes.size(); i++) {
            if (position == i) {
               // The text null is what the JSON parser yields for a null shop_information, so it
               // is shown as No Data Available instead.
               if(store_detailes.get(i).getShop_information().equalsIgnoreCase("null")) {
                   str_description= "No Data Available";
               }else {
                   str_description= store_detailes.get(i).getShop_information();
               }
                // Coordinates are numeric strings; a shop without them ("null" or blank) keeps
                // 0.0.
                try {
                    // If latitude parses and longitude does not, latitude keeps its new value and
                    // longitude its previous one.
                    latitude = Double.parseDouble(store_detailes.get(i).getShop_latitude());
                    longitude = Double.parseDouble(store_detailes.get(i).getShop_longitude());
                } catch (NumberFormatException e) {
                }
                str_opentime = store_detailes.get(i).getShop_open_time();
                str_closetime = store_detailes.get(i).getShop_close_time();
                str_title = store_detailes.get(i).getShop_name();
                str_location = store_detailes.get(i).getShop_nearby_location();
                str_call = store_detailes.get(i).getShop_contact_num();
            }
        }
        // The adapter gets plain values rather than the StoreModel, copied from the matched entry
        // in the loop above.
        adapter = new Eateries_Store_info_Adapter(getActivity(),str_description,latitude,longitude,str_opentime,str_closetime,str_title,str_location,str_call);
        recyclerView.setAdapter(adapter);
        return view;
    }
}
