/*
 * Shows one shop's details. It takes a list of StoreModel and an index, copies that entry's fields
 * into strings and two doubles in onCreateView, and gives them to a StoreinfoAdapter on a
 * RecyclerView with a LinearLayoutManager. The list and index come either from the two-argument
 * constructor or, on re-creation, from the fragment's arguments.
 */
package Fragments;

import Adapter.StoreinfoAdapter;

import Helper.MyApp;

import Model.StoreModel;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mobile.app.wifiApp.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StoreInfo extends Fragment{
    View view;
    RecyclerView recyclerView;
    List<StoreModel> store_detailes=new ArrayList<>();
    ImageView shop;
    MyApp txt_shop;
    double latitude,longitude;
    int position;
    String str_description,str_opentime,str_closetime,str_title,str_location,str_call;
    StoreinfoAdapter adapter;
    Context context;


    public StoreInfo() {
    }

    /**
     * position should be a valid index into store_detailes. If it is not, every field stays null
     * or 0 and the adapter gets those values. Both are kept in the arguments too, for a fragment
     * the system re-creates.
     */
    public StoreInfo(Context context, List<StoreModel> store_detailes,int position) {
        this.context=context;
        this.store_detailes=store_detailes;
        this.position=position;
        Bundle args = new Bundle();
        // The cast needs a list that is Serializable, such as ArrayList; any other List type fails
        // here with ClassCastException.
        args.putSerializable("store_detailes", (Serializable) store_detailes);
        args.putInt("position", position);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.activity_storeinfo, container, false);
        // context is set only by the two-argument constructor, so null marks the no-argument path,
        // and the list and index are read back from the arguments.
        if (context == null) {
            store_detailes = (List<StoreModel>) getArguments().getSerializable("store_detailes");
            position = getArguments().getInt("position");
        }
        txt_shop = (MyApp) view.findViewById(R.id.txt_shop);
        shop = (ImageView) view.findViewById(R.id.shop);

        recyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);

        // Only the entry at position is read. Latitude and longitude are stored as text; a shop
        // without them ("null" or blank) keeps 0.0.
        for (int i=0;i<store_detailes.size();i++){
            if(position==i){
                str_description=store_detailes.get(i).getShop_information();
                try {
                    // The two values are parsed one after the other: if latitude parses and
                    // longitude is "null", latitude keeps its value and longitude stays 0.0.
                    latitude=Double.parseDouble(store_detailes.get(i).getShop_latitude());
                    longitude=Double.parseDouble(store_detailes.get(i).getShop_longitude());
                } catch (NumberFormatException e) {
                }
                str_opentime= store_detailes.get(i).getShop_open_time();
                str_closetime=store_detailes.get(i).getShop_close_time();
                str_title=store_detailes.get(i).getShop_name();
                str_location=store_detailes.get(i).getShop_nearby_location();
                str_call=store_detailes.get(i).getShop_contact_num();
            }

        }

        // Receives the selected shop's values, or nulls and 0.0 when no entry matched position.
        adapter=new StoreinfoAdapter(getActivity(),str_description,latitude,longitude,str_opentime,str_closetime,str_title,str_location,str_call);

        recyclerView.setAdapter(adapter);

        return view;
    }


    }
