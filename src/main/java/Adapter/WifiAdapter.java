/*
 * Shows Wi-Fi spots as rows, each with a name and an image loaded by Glide. Each row has two tap
 * targets. r2 opens the phone dialer with the spot's number. r3 opens MapsActivity with the spot's
 * latitude and longitude and the fixed title "WIFI", using the same Bundle keys as the store info
 * adapter.
 */
package Adapter;

import Helper.MyAppBold;

import Model.WifiModel;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mobile.app.wifiApp.MapsActivity;
import com.mobile.app.wifiApp.R;

import java.util.List;

public class WifiAdapter extends RecyclerView.Adapter<WifiAdapter.MyViewHolder> {
    private List<WifiModel> nList;
    private Context context;

    public WifiAdapter(Context context, List<WifiModel> wifiList) {
        this.context = context;
        this.nList = wifiList;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_wifi_adapter, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Final so both click listeners read the model this row was bound with; a recycled row
        // gets new listeners on its next bind.
        final WifiModel wifi_list = nList.get(position);
        holder.title.setText(wifi_list.getWifi_name());
        Glide.with(context)
                .load(wifi_list.getWifi_image())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(holder.imageView);


        holder.r2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:"+wifi_list.getPhone_number()));
                context.startActivity(intent);
            }
        });

        holder.r3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle b = new Bundle();
                // The coordinates are passed as the model stores them, as strings, with no
                // conversion or check, so an empty or null value reaches the map screen unchanged.
                b.putString("latitude", wifi_list.getLatitude());
                b.putString("longitude", wifi_list.getLongitude());
                b.putString("title", "WIFI");
                Intent i = new Intent(context, MapsActivity.class);
                i.putExtras(b);
                context.startActivity(i);


            }
        });


    }

    @Override
    public int getItemCount() {
        // One row for each Wi-Fi entry; the list is held by reference, so changes to it show after
        // the caller notifies the adapter.
        return nList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public MyAppBold title;
        public ImageView imageView;
        public RelativeLayout r2,r3;

        public MyViewHolder(View view) {
            super(view);

            title =  view.findViewById(R.id.shopname);
            imageView =  view.findViewById(R.id.img_offer);
            r2 = view.findViewById(R.id.r2);
            r3 = view.findViewById(R.id.r3);
        }
    }
}
