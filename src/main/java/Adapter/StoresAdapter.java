/*
 * Lists stores with their name, category, image, star rating and nearby location. It can narrow
 * the list by a case-insensitive match on the store name. The filter rebuilds the shown list from
 * a copy taken in the constructor, then rebinds every row. The shown list is the caller's own list
 * object, so filtering also changes that list.
 */
package Adapter;

import Helper.AppLocationService;
import Helper.MyApp;
import Helper.MyAppBold;

import Model.StoreModel;

import android.content.Context;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mobile.app.wifiApp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class StoresAdapter extends RecyclerView.Adapter<StoresAdapter.MyViewHolder> {
    private List<StoreModel> nList;
    private Context context;
    private String imagepath;
    /**
     * A copy of the stores as they were at construction; each filter starts from this copy. Stores
     * added to the caller's list later are not in it, and the next filter call drops them.
     */
    private ArrayList<StoreModel> arraylist;
    String rateUpdate;
    double latitude, longitude;
    AppLocationService appLocationService;
    public StoresAdapter(Context context, List<StoreModel> storeList) {
        this.nList = storeList;
        this.context = context;

        this.arraylist = new ArrayList<StoreModel>();
        this.arraylist.addAll(nList);

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_accessories_adapter, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final StoreModel store_list = nList.get(position);
        holder.title.setText(store_list.getShop_name());
        holder.description.setText(store_list.getShop_category());
        imagepath = store_list.getShop_image();

        Glide.with(context)
                .load(imagepath)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(holder.imageView);

        // A rating string that is not a number throws NumberFormatException and is not caught.
        // An empty rating shows no stars.
        if(!TextUtils.isEmpty(store_list.getShop_rating())) {

            // Assumes the rating bar's progress drawable is a LayerDrawable with at least three
            // layers. Layers 0 and 1 get the tableview colour and layer 2 gets star_yellow, which
            // for the standard rating bar drawable is the filled-star layer.
            LayerDrawable layerDrawable = (LayerDrawable) holder.ratingBar .getProgressDrawable();
            holder.ratingBar.setRating(Float.parseFloat(store_list.getShop_rating()));
            DrawableCompat.setTint(DrawableCompat.wrap(layerDrawable.getDrawable(0)), ContextCompat.getColor(context.getApplicationContext(), R.color.tableview));
            DrawableCompat.setTint(DrawableCompat.wrap(layerDrawable.getDrawable(1)), ContextCompat.getColor(context.getApplicationContext(), R.color.tableview));
            DrawableCompat.setTint(DrawableCompat.wrap(layerDrawable.getDrawable(2)), ContextCompat.getColor(context.getApplicationContext(), R.color.star_yellow));
        } else {
            // Resets to zero so that a recycled row does not keep the stars of the store it showed
            // before.
            holder.ratingBar.setRating(0);
        }
        holder.location.setText(store_list.getShop_nearby_location());

    }

    @Override
    public int getItemCount() {
        return nList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public MyAppBold title, rating;
        public ImageView imageView,nodata;
        public MyApp description, location;
        public CardView card_view;
        public RatingBar ratingBar;

        public MyViewHolder(View view) {
            super(view);

            title =  view.findViewById(R.id.title);
            imageView =  view.findViewById(R.id.img_image);
            description =  view.findViewById(R.id.description);
            location =  view.findViewById(R.id.location);
            rating = view.findViewById(R.id.ratings);
            ratingBar = view.findViewById(R.id.rating_bar);

        }
    }


    /**
     * Matches on the lowercase name in the default locale. For example, "caf" with stores "Cafe
     * One" and "Book Hub" keeps only "Cafe One". Empty text restores every stored store and leaves
     * the no-data image hidden. Text that matches nothing empties the list and shows the image. A
     * null text or a store with a null name throws.
     */
    public void filter(String charText,ImageView nodata) {
        nodata.setVisibility(View.GONE);
        charText = charText.toLowerCase(Locale.getDefault());
        nList.clear();
        if (charText.length() == 0) {
            nList.addAll(arraylist);
        } else {
            for (StoreModel wp : arraylist) {
                if (wp.getShop_name().toLowerCase(Locale.getDefault()).contains(charText)) {
                    nList.add(wp);
                }
            }

            if (nList.size() == 0) {
                nodata.setVisibility(View.VISIBLE);
            } else {
                nodata.setVisibility(View.GONE);
            }
        }
        // Rebinds every row, because the list was cleared and refilled with no item positions
        // tracked.
        notifyDataSetChanged();
    }
}
