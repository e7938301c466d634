package com.mobile.app.wifiApp;

import Adapter.BusAdapter;

import Model.TransportationModel;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The bus services of the transport category MallTransportation was tapped on, shown as Taxi shows
 * the taxi services: each with its routes, times and fares.
 */
public class Bus extends Taxi {

    /**
     * Only the row adapter differs from Taxi. The list is still loaded by Taxi.
     */
    @Override
    RecyclerView.Adapter adapter(ArrayList<TransportationModel> list) {
        return new BusAdapter(Bus.this, list);
    }
}
