// Stand-in for Google Maps' SupportMapFragment, a map renderer that is not served here: its view
// is a blank View, and it hands its GoogleMap to the callbacks once its activity is created.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private boolean ready;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A blank View stands in, where Google's fragment returns a drawn map view.
        return new View(inflater.getContext());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ready = true;
        for (OnMapReadyCallback callback : waiting) callback.onMapReady(map);
        waiting.clear();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (ready) callback.onMapReady(map);
        else waiting.add(callback);
    }
}
