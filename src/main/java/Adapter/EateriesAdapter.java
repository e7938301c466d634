/*
 * Shows StoreModel entries as shop rows built from item_eateries_adapter. Each row has a name, a
 * category, a Glide-loaded image, a nearby location, a rating label and a RatingBar.
 * onBindViewHolder fills all of these from the entry at the position and recolors the rating bar's
 * layers on every bind.
 */
package Adapter;

import Helper.MyApp;
import Helper.MyAppBold;

import Model.StoreModel;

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

public class EateriesAdapter extends RecyclerView.Adapter<EateriesAdapter.MyViewHolder> {

    private List<StoreModel> nList;
    private Context context;

    private double latitude, longitude;

    private String imagepath;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public MyAppBold title,rating;
        public ImageView imageView;
        public MyApp description, location;
        public RatingBar rating_bar;
        public ImageView img_loc;

        public MyViewHolder(View view) {
            super(view);

             title = (MyAppBold) view.findViewById(R.id.title);
            imageView = (ImageView)view.findViewById(R.id.img_image);
            description = (MyApp)view.findViewById(R.id.description);
            location = (MyApp)view.findViewById(R.id.location);
            rating = (MyAppBold)view.findViewById(R.id.ratings);
            rating_bar = (RatingBar)view.findViewById(R.id.rating_bar);
            img_loc = (ImageView)view.findViewById(R.id.img_loc);
        }
    }


    public EateriesAdapter(Context context,List<StoreModel> nList) {
        this.nList = nList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_eateries_adapter, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        final StoreModel store_list= nList.get(position);
        // The location text and its icon are made visible on every bind, so a reused holder always
        // shows them whatever state it was left in.
        holder.location.setVisibility(View.VISIBLE);
        holder.img_loc.setVisibility(View.VISIBLE);
        holder.title.setText(store_list.getShop_name());
        holder.description.setText(store_list.getShop_category());
         imagepath = store_list.getShop_image();
        Glide.with(context).load(imagepath).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.imageView);

        // Example: a rating of "4.5" is shown as "(4.5 Ratings)".
        holder.rating.setText("("+store_list.getShop_rating()+" Ratings)");

        // The cast needs the RatingBar's progress drawable to be a LayerDrawable with at least
        // three layers, since indices 0 to 2 are read below.
        LayerDrawable layerDrawable = (LayerDrawable) holder.rating_bar.getProgressDrawable();
        // The rating string must parse as a float. A non-numeric value throws
        // NumberFormatException and a null one throws NullPointerException, so the bind fails.
        holder.rating_bar.setRating(Float.parseFloat(store_list.getShop_rating()));
        // Layers 0 and 1 get the tableview color and layer 2 gets star_yellow. In the standard
        // RatingBar layer order these are the background, the secondary progress and the filled
        // progress.
        DrawableCompat.setTint(DrawableCompat.wrap(layerDrawable.getDrawable(0)), ContextCompat.getColor(context.getApplicationContext(), R.color.tableview));
        DrawableCompat.setTint(DrawableCompat.wrap(layerDrawable.getDrawable(1)), ContextCompat.getColor(context.getApplicationContext(), R.color.tableview));
        DrawableCompat.setTint(DrawableCompat.wrap(layerDrawable.getDrawable(2)), ContextCompat.getColor(context.getApplicationContext(), R.color.star_yellow));

        holder.location.setText(store_list.getShop_nearby_location());
    }

    @Override
    public int getItemCount() {

        return nList.size();
    }




}
