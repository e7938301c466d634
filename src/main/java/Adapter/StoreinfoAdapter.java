/*
 * Shows one store's details (description, opening hours, location, phone) as a single row built
 * from values passed to the constructor. Tapping the call row opens the phone dialer with the
 * store's number. Tapping the map row opens MapsActivity with the store's coordinates and title in
 * a Bundle.
 */
package Adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.app.wifiApp.MapsActivity;
import com.mobile.app.wifiApp.R;

public class StoreinfoAdapter extends RecyclerView.Adapter<StoreinfoAdapter.ViewHolder> {

    private Context mContext;
    private String str_description,str_opentime,str_title,str_location, str_call, str_closetime;
    private double latitude, longitude;

    public StoreinfoAdapter(Context context, String desc, double lat, double lng, String opentime, String closetime ,String str_title,String location,String call) {
        mContext = context;
        str_description = desc;
        latitude = lat;
        longitude = lng;
        this.str_opentime = opentime;
        this.str_description = desc;
        this.str_closetime = closetime;
        this.str_title = str_title;
        this.str_location = location;
        this.str_call = call;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_store_info_adapter, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int i) {
        holder.description.setText(str_description);
        // Shows the hours as "open-close", for example "09:00" and "21:00" become "09:00-21:00". A
        // null value appears as the text "null" because of string concatenation.
        holder.time.setText(str_opentime+"-"+str_closetime);
        holder.txt_location.setText(str_location);
        holder.txt_call.setText(str_call);

        holder.rel_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL only fills in the number in the dialer and places no call, so no
                // call permission is needed; a null number gives "tel:null".
                intent.setData(Uri.parse("tel:"+str_call));
                mContext.startActivity(intent);
            }
        });

        holder.rel_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The coordinates are sent as strings, so 12.5 becomes "12.5". The receiving
                // activity must read the same three keys: latitude, longitude and title.
                Bundle b = new Bundle();
                b.putString("latitude", String.valueOf(latitude));
                b.putString("longitude", String.valueOf(longitude));
                b.putString("title", str_title);
                Intent i = new Intent(mContext, MapsActivity.class);
                i.putExtras(b);
                mContext.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Always one row, because all the data comes from the constructor; the position argument
        // in the bind method is never read.
        return 1;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView description;
        TextView time;
        TextView txt_location;
        RelativeLayout rel_map;
        TextView txt_call;
        RelativeLayout rel_call;

        public ViewHolder(View itemView) {
            super(itemView);
            description = itemView.findViewById(R.id.description);
            time = itemView.findViewById(R.id.txt_time);
            txt_location = itemView.findViewById(R.id.txt_location);
            rel_map = itemView.findViewById(R.id.rel_map);
            txt_call = itemView.findViewById(R.id.txt_call);
            rel_call = itemView.findViewById(R.id.rel_call);
        }
    }
}
