/*
 * Lists FacilityModel entries as item_babystroller_adapter rows showing a name, a Glide-loaded
 * image and a location. Each bind also attaches two click handlers. r2 opens the dialer with the
 * entry's phone number, and r3 starts MapsActivity with the entry's latitude, longitude and name
 * in a Bundle. The handlers capture the entry bound at that moment, so they act on whatever entry
 * the row currently shows.
 */
package Adapter;

import Helper.MyApp;
import Helper.MyAppBold;

import Model.FacilityModel;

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

public class BabyStrollerAdapter extends RecyclerView.Adapter<BabyStrollerAdapter.MyViewHolder> {

    private Context context;
    private List<FacilityModel> nList;

     private String imagepath;

    private double latitude, longitude;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public MyAppBold bankname;
        public MyApp location;
        public ImageView imageView;
        public RelativeLayout r2,r3;

        public MyViewHolder(View view) {
            super(view);

            imageView = (ImageView)view.findViewById(R.id.bank_img) ;
            bankname = (MyAppBold)view.findViewById(R.id.bankname);
            location = (MyApp)view.findViewById(R.id.txt_location);
            r2 = (RelativeLayout)view.findViewById(R.id.r2);
            r3 = (RelativeLayout)view.findViewById(R.id.r3);
        }
    }


    public BabyStrollerAdapter(Context context,List<FacilityModel> nList) {
        this.context = context;
        this.nList = nList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_babystroller_adapter, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        final FacilityModel fac_list= nList.get(position);

        holder.bankname.setText(fac_list.getFacility_name());
         imagepath = fac_list.getFacility_image();
        Glide.with(context).load(imagepath).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.imageView);

        holder.location.setText(fac_list.getLocation());



        // Each bind replaces the previous listener. fac_list is final so the anonymous class can
        // capture it, which ties the click to this bind's entry rather than one from before the
        // holder was recycled.
        holder.r2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL puts the number into the dialer app without placing the call.
                // Example: phone "12345" becomes the URI "tel:12345".
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + fac_list.getPhone_number()));
                context.startActivity(intent);
            }
        });
        holder.r3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MapsActivity must read these exact keys (latitude, longitude, title). The
                // coordinates are passed as the model's strings, without parsing.
                Bundle b = new Bundle();
                b.putString("latitude", fac_list.getLatitude());
                b.putString("longitude", fac_list.getLongitude());
                b.putString("title", fac_list.getFacility_name());

                Intent i = new Intent(context, MapsActivity.class);
                i.putExtras(b);
                context.startActivity(i);
            }
        });

    }

    @Override
    public int getItemCount() {

        return nList.size();
    }




}
