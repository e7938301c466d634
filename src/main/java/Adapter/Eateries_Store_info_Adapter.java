/*
 * Shows one store's details as a single-row RecyclerView list, built from plain values passed to
 * the constructor rather than a list of models. onCreateViewHolder inflates the row with the
 * adapter's own context. onBindViewHolder fills the text views and wires two taps: the phone text
 * opens the dialer with the stored number, and the map row starts MapsActivity with the
 * coordinates and title as string extras. The constructor sets the fields once, and every bind and
 * click reads them.
 */
package Adapter;

import Helper.MyApp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mobile.app.wifiApp.MapsActivity;
import com.mobile.app.wifiApp.R;

public class Eateries_Store_info_Adapter extends RecyclerView.Adapter<Eateries_Store_info_Adapter.ViewHolder>{

  private Context mContext;
  private String str_description,str_opentime,str_closetime,str_title,str_location,str_call;
  /**
   * Coordinates are kept as doubles and turned into strings only when the map screen is launched.
   */
  private double latitude,longitude;

  public Eateries_Store_info_Adapter(Context context,String str_description,double latitude,double longitude,
                                     String str_opentime,String str_closetime,String str_title,String str_location,String str_call) {

    mContext=context;
    this.str_description=str_description;
    this.latitude=latitude;
    this.longitude=longitude;
    this.str_opentime=str_opentime;
    this.str_description=str_description;
    this.str_closetime=str_closetime;
    this.str_title=str_title;
    this.str_location=str_location;
    this.str_call=str_call;

  }




  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    // Inflates with the constructor's context, not the parent's; false lets the RecyclerView
    // attach the row itself.
    View v = LayoutInflater.from(mContext).inflate(R.layout.item_eateries_store_info, parent, false);
    return new ViewHolder(v);

  }

  @Override
  public void onBindViewHolder(final ViewHolder holder, int position) {


    holder.description.setText(str_description);
    // Joins the two times with a hyphen, e.g. "09:00" and "22:00" show as "09:00-22:00"; a null
    // time shows as the text "null".
    holder.time.setText(str_opentime + "-" + str_closetime);
    holder.txt_location.setText(str_location);
    holder.txt_call.setText(str_call);

    holder.txt_call.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // ACTION_DIAL only fills the dialer with "tel:" plus the number, and the user still places
        // the call.
        intent.setData(Uri.parse("tel:"+str_call));
        mContext.startActivity(intent);

      }
    });
    holder.rel_map.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        Bundle b = new Bundle();
        // MapsActivity gets the coordinates as strings, e.g. 25.28 becomes "25.28", under the same
        // keys the other adapters use.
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
    // The count is fixed at one row because the adapter holds a single store's values.
    return 1;
  }




  // View Holder class which extends RecyclerView.ViewHolder
  public static class ViewHolder extends RecyclerView.ViewHolder {

    MyApp description,time,txt_location;
    RelativeLayout rel_map;
    MyApp txt_call;

    public ViewHolder(View view) {
      super(view);

      // Each cast to MyApp needs the layout to declare that id with a compatible type, or building
      // the holder throws.
      description = (MyApp) view.findViewById(R.id.description);
      time = (MyApp) view.findViewById(R.id.txt_time);
      txt_location = (MyApp) view.findViewById(R.id.txt_location);
      rel_map = (RelativeLayout) view.findViewById(R.id.rel_map);
      txt_call= (MyApp) view.findViewById(R.id.txt_call);
    }

  }
}
