/*
 * Lists FacilityModel entries in item_resrroom_adapter rows with a name, a location line and a
 * Glide-loaded image. Tapping a row's r3 layout starts MapsActivity with the facility's latitude,
 * longitude and name in a Bundle. Each bind installs a fresh click listener that captures the
 * facility at that position. A recycled holder therefore opens the map for the row it currently
 * shows.
 */
package Adapter;

import Helper.MyApp;
import Helper.MyAppBold;

import Model.FacilityModel;

import android.content.Context;
import android.content.Intent;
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

public class RestroomAdapter extends RecyclerView.Adapter<RestroomAdapter.MyViewHolder> {

    private Context context;
    private List<FacilityModel> nList;
    /**
     * Overwritten on every bind; it only carries the current row's path to Glide.
     */
    private String imagepath;
    private Double latitude, longitude;

    public RestroomAdapter(Context context, List<FacilityModel> nList) {

        this.context = context;
        this.nList = nList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_resrroom_adapter, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // Declared final so the anonymous click listener below can capture this row's facility.
        final FacilityModel fac_list = nList.get(position);
        holder.bankname.setText(fac_list.getFacility_name());
        imagepath = fac_list.getFacility_image();

        Glide.with(context).load(imagepath).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(holder.imageView);

        holder.location.setText(fac_list.getLocation());

        // Open the map centred on this facility
        holder.r3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b= new Bundle();
                // Coordinates travel as strings under the keys "latitude", "longitude" and
                // "title"; reading them back needs these exact keys and getString.
                b.putString("latitude",fac_list.getLatitude());
                b.putString("longitude",fac_list.getLongitude());
                b.putString("title",fac_list.getFacility_name());

                Intent i=new Intent(context,MapsActivity.class);
                i.putExtras(b);
                // Starts the activity from the adapter's context. A context that is not an
                // Activity would need FLAG_ACTIVITY_NEW_TASK on the intent.
                context.startActivity(i);
            }
        });

    }


    @Override
    public int getItemCount() {
        return nList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public MyAppBold bankname;
        public MyApp location;
        public ImageView imageView;
        public RelativeLayout r3;

        public MyViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.bank_img);
            bankname = view.findViewById(R.id.bankname);
            location = view.findViewById(R.id.txt_location);
            r3 = view.findViewById(R.id.r3);

        }
    }


}
