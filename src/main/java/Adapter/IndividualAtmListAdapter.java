/*
 * Lists facility entries from FacilityModel, each row showing a name, an image loaded by Glide and
 * a location text taken straight from the model. Two areas of the row take taps: r2 opens the
 * dialer with the entry's phone number, and r3 starts MapsActivity with its latitude, longitude
 * and name as string extras. Each listener captures the final model from its own bind, so a
 * recycled row always acts on the entry it currently displays.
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

public class IndividualAtmListAdapter extends RecyclerView.Adapter<IndividualAtmListAdapter.MyViewHolder> {

    private Context context;
    private List<FacilityModel> nList;
    private String imagepath;
    private double latitude,longitude;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public MyAppBold bankname;
        public MyApp location;
        public RelativeLayout r2,r3;

        public MyViewHolder(View view) {
            super(view);
            // The ids bank_img, bankname and txt_location must exist in
            // item_individualatmlist_adapter with compatible types, or these casts fail.
            imageView=(ImageView)view.findViewById(R.id.bank_img);
            bankname=(MyAppBold)view.findViewById(R.id.bankname);
            location=(MyApp) view.findViewById(R.id.txt_location);
            r2=(RelativeLayout)view.findViewById(R.id.r2);
            r3=(RelativeLayout)view.findViewById(R.id.r3);


        }

    }


    public IndividualAtmListAdapter(Context context, List<FacilityModel> nList) {

        this.nList = nList;
        this.context=context;


    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_individualatmlist_adapter, parent, false);

        return new MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder( MyViewHolder holder, int position) {

        // Declared final so both click listeners can capture this row's entry.
        final FacilityModel fac_list = nList.get(position);

        holder.bankname.setText(fac_list.getFacility_name());
        imagepath = fac_list.getFacility_image();
        Glide.with(context).load(imagepath).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.imageView);
        // Shows the model's location text as given, with no geocoding as in EventAdapter.
        holder.location.setText(fac_list.getLocation());

        holder.r2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL only prefills "tel:" plus the number; the user confirms the call.
                intent.setData(Uri.parse("tel:"+fac_list.getPhone_number()));
                context.startActivity(intent);
            }
        });

        holder.r3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Bundle b = new Bundle();
                // Uses the same latitude, longitude and title keys as the other adapters that
                // start MapsActivity, passing the model's strings unparsed.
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
        // The count reads the constructor's list, so the caller must notify the adapter after
        // changing it.
        return nList.size();
    }





}
