/*
 * Lists help desks from FacilityModel entries, each row showing a name and an icon. Two areas of
 * the row take taps: r2 opens the dialer with the entry's phone number, and r3 starts MapsActivity
 * with its latitude, longitude and name as string extras. Each listener captures the final model
 * from its own bind, so a recycled row dials and maps the entry it currently shows.
 */
package Adapter;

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

public class HelpDeskAdapter extends RecyclerView.Adapter<HelpDeskAdapter.MyViewHolder> {

    private Context context;
    private List<FacilityModel> nList;
    /**
     * Scratch value that each bind overwrites; it is used only to pass the URL to Glide.
     */
    private String imagepath;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public MyAppBold helpdesk;
        public RelativeLayout r2,r3;

        public MyViewHolder(View view) {
            super(view);
            imageView=(ImageView)view.findViewById(R.id.img);
            helpdesk=(MyAppBold)view.findViewById(R.id.helpdesk);
            // r2 and r3 are the tappable areas for dialing and for the map.
            r2=(RelativeLayout)view.findViewById(R.id.r2);
            r3=(RelativeLayout)view.findViewById(R.id.r3);


        }

    }

    public HelpDeskAdapter(Context context, List<FacilityModel> nList) {
        this.context = context;
        this.nList = nList;


    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_helpdesk_adapter, parent, false);

        return new MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder( MyViewHolder holder, int position) {

        // Declared final so the click listeners below can capture this row's entry.
        final FacilityModel facilityModel = nList.get(position);


        holder.helpdesk.setText(facilityModel.getFacility_name());
        imagepath = facilityModel.getFacility_image();
        Glide.with(context).load(imagepath).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.imageView);

        holder.r2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL prefills the number without placing the call; a null number gives
                // "tel:null".
                intent.setData(Uri.parse("tel:"+facilityModel.getPhone_number()));
                context.startActivity(intent);
            }
        });

        holder.r3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Bundle b = new Bundle();
                // The coordinates pass through as the model's strings, with no parsing here.
                b.putString("latitude", facilityModel.getLatitude());
                b.putString("longitude", facilityModel.getLongitude());
                b.putString("title", facilityModel.getFacility_name());
                Intent i = new Intent(context, MapsActivity.class);
                i.putExtras(b);
                context.startActivity(i);
            }
        });


    }

    @Override
    public int getItemCount() {
        // The row count follows the list given to the constructor, which is read directly.
        return nList.size();
    }





}
