/*
 * Lists events from a list of EventModel, one row each, with name, description, thumbnail and an
 * address looked up from the event's coordinates. On bind, the thumbnail URL has "App_Images"
 * replaced by "movie_Images" before Glide loads it. A coordinate pair other than "0","0" is
 * reverse-geocoded on the binding thread into the location text. Tapping the book text launches
 * another installed app by its package name, and does nothing if that app is absent. The fields
 * url, latitude and longitude are scratch values that each bind overwrites.
 */
package Adapter;

import Model.EventModel;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mobile.app.wifiApp.R;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class EventAdapter extends RecyclerView.Adapter<EventAdapter.MyViewHolder> {

  /**
   * Shared by all binds, so it only ever holds the latest row's thumbnail URL.
   */
  private String url;
  private Context context;
  private List<EventModel> nList;
  private double latitude,longitude;

  public class MyViewHolder extends RecyclerView.ViewHolder {

    public TextView event_name,description,txt_location,book;
    public ImageView event_img;

    public MyViewHolder(View view) {
      super(view);
      event_name=(TextView)view.findViewById(R.id.title);
      event_img=(ImageView)view.findViewById(R.id.img_offer);
      description=(TextView)view.findViewById(R.id.description);
      txt_location=(TextView)view.findViewById(R.id.txt_location);
      book=(TextView)view.findViewById(R.id.detailes);
    }

  }

  public EventAdapter(Context context, List<EventModel> nList) {
    this.context = context;
    this.nList = nList;


  }

  @Override
  public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    // Inflates from the parent's context; false leaves attaching to the RecyclerView.
    View itemView = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_event_adapter, parent, false);

    return new MyViewHolder(itemView);

  }

  @Override
  public void onBindViewHolder( MyViewHolder holder, int position) {

    EventModel event_list = nList.get(position);
    holder.event_name.setText(event_list.getEventname());
    holder.description.setText(event_list.getEDescription());
    url=event_list.getThumbURL();
    // A null or empty URL skips Glide, so a recycled holder keeps whatever image it showed before.
    if (!TextUtils.isEmpty(url)) {
      // Replaces every occurrence, e.g. ".../App_Images/a.jpg" becomes ".../movie_Images/a.jpg".
      url=url.replace("App_Images","movie_Images");
      // SOURCE keeps the downloaded original in the disk cache rather than resized copies.
      Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.event_img);
    }

      // The row is hidden only when both strings are exactly "0"; "0.0", or just one zero, still
      // shows it and gets parsed. A non-numeric string makes parseDouble throw outside the try,
      // which fails the bind.
      if(!(event_list.getLatitude().equals("0") && event_list.getLongitude().equals("0")))
      {
        holder.txt_location.setVisibility(View.VISIBLE);
        // Clears text left from a recycled row, so a failed lookup leaves the row blank instead of
        // showing an old address.
        holder.txt_location.setText("");
        latitude = Double.parseDouble(event_list.getLatitude());
        longitude = Double.parseDouble(event_list.getLongitude());

        try {
          Geocoder geocoder = new Geocoder(context, Locale.ENGLISH);
          try {

            // Asks for at most one address, and the call runs synchronously on the thread doing
            // the bind.
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            // A non-null but empty result makes get(0) throw; the outer catch swallows it and the
            // row stays empty.
            if (null != addresses) {
              Address returnedAddress = addresses.get(0);
              StringBuilder strReturnedAddress = new StringBuilder();

              // getMaxAddressLineIndex is inclusive, hence <=; each line gets a trailing space, so
              // two lines "A" and "B" give "A B ".
              for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
                strReturnedAddress.append(returnedAddress.getAddressLine(i)).append(" ");

              }
              holder.txt_location.setText(strReturnedAddress);
            }
          } catch (IOException e) {

            e.printStackTrace();

          }
        } catch (Exception e) {

          e.printStackTrace();

        }



      }
      else
      {
        holder.txt_location.setVisibility(View.GONE);
      }
    holder.book.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        PackageManager packageManager = context.getPackageManager();
        try {
          // Returns null when no launchable app has that package; turning null into
          // NameNotFoundException lets one catch cover both cases.
          Intent i = packageManager.getLaunchIntentForPackage("com.mobile.android.qtickets");
          // throw exception if nothing is there with the name of the package param
          if (i == null) {
            throw new PackageManager.NameNotFoundException();
          }
          i.addCategory(Intent.CATEGORY_LAUNCHER);
          // If the package is missing, the empty catch below ends the click with no feedback.
          context.startActivity(i);
        } catch (PackageManager.NameNotFoundException e) {
        }

      }

    });
  }

  @Override
  public int getItemCount() {
    return nList.size();
  }





}
