/*
 * Binds NearbyModel entries to rows of item_nearby_adapter, each with a Glide-loaded image, a
 * name, a description and a star rating. The rating arrives as text and is parsed to a float for
 * the RatingBar. The bar's layered progress drawable is then tinted again on every bind. The
 * location name fills both the title and the location line.
 */
package Adapter;

import Helper.MyApp;
import Helper.MyAppBold;

import Model.NearbyModel;

import android.content.Context;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mobile.app.wifiApp.R;

import java.util.List;

public class NearbyAdapter extends RecyclerView.Adapter<NearbyAdapter.MyViewHolder> {

    private Context context;
    private List<NearbyModel> nList;
    private String imagepath;
    private double latitude, longitude;


    public NearbyAdapter(Context context, List<NearbyModel> nList) {

        this.context = context;
        this.nList = nList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_nearby_adapter, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        NearbyModel nearby_list = nList.get(position);
        // Overwritten on every bind; it only carries the current row's path to the Glide call
        // below.
        imagepath = nearby_list.getLocation_img_path();

        Glide.with(context).load(imagepath) .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(holder.near_image);


        holder.near_name.setText(nearby_list.getLocation_name());
        holder.description.setText(nearby_list.getLocation_description());
        // The location line uses the same getter as the title, so both show the location name.
        holder.txt_location.setText(nearby_list.getLocation_name());
        // The rating text must parse as a float, so "4.5" sets a rating of 4.5. A null text makes
        // Float.parseFloat throw NullPointerException, and other non-numeric text throws
        // NumberFormatException before the tinting runs.
        holder.star_rating.setRating(Float.parseFloat(nearby_list.getLocation_rating()));
        // Tint the background and secondary star layers grey, the filled stars yellow
        LayerDrawable layerDrawable = (LayerDrawable) holder.star_rating.getProgressDrawable();
        // The cast needs a LayerDrawable with at least three layers, or getDrawable throws.
        // Colours are resolved through the application context, and DrawableCompat.wrap lets
        // setTint work on older platform levels.
        DrawableCompat.setTint(DrawableCompat.wrap(layerDrawable.getDrawable(0)), ContextCompat.getColor(context.getApplicationContext(), R.color.tableview));
        DrawableCompat.setTint(DrawableCompat.wrap(layerDrawable.getDrawable(1)), ContextCompat.getColor(context.getApplicationContext(), R.color.tableview));
        DrawableCompat.setTint(DrawableCompat.wrap(layerDrawable.getDrawable(2)), ContextCompat.getColor(context.getApplicationContext(), R.color.star_yellow));
    }

    @Override
    public int getItemCount() {
        return nList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public MyAppBold near_name;
        public MyApp description, txt_location;
        public ImageView near_image;
        public RatingBar star_rating;

        public MyViewHolder(View view) {
            super(view);
            near_name = view.findViewById(R.id.title);
            near_image = (ImageView) view.findViewById(R.id.img_offer);
            description = view.findViewById(R.id.description);
            txt_location = view.findViewById(R.id.txt_location);
            star_rating =  view.findViewById(R.id.star_rating);

        }
    }
}
