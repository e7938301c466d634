/*
 * Binds SpaModel shops to item_spa_adapter rows, each with a Glide-loaded image, the shop name, a
 * star rating and a text copy of that rating. The rating text is parsed once for the RatingBar and
 * shown again, unparsed, inside parentheses. The bar's layered drawable is tinted again on each
 * bind.
 */
package Adapter;

import Helper.MyAppBold;

import Model.SpaModel;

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

public class RestandRelaxAdapter extends RecyclerView.Adapter<RestandRelaxAdapter.MyViewHolder> {

    private List<SpaModel> nList;
    /**
     * Overwritten on every bind; it only carries the current row's path to Glide.
     */
    private String imagepath;
    private  Context  context;


    public RestandRelaxAdapter( Context  context , List<SpaModel> nList ) {

        this.context=context;
        this.nList = nList;
    }

    @Override
    public  MyViewHolder onCreateViewHolder (ViewGroup parent, int viewType) {
        View itemView  = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_spa_adapter, parent, false);

        return new  MyViewHolder (itemView);
    }

    @Override
    public void onBindViewHolder( final MyViewHolder holder, int position) {

        SpaModel spa_list  = nList.get(position);
        imagepath = spa_list.getShop_image();

      Glide.with(context).load(imagepath).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(holder.imageView);

        holder.shop_name.setText(spa_list.getShop_name());
        // The rating text must parse as a float, so "4" sets a rating of 4.0. Null throws
        // NullPointerException and non-numeric text throws NumberFormatException, both before the
        // tint and label below are applied.
        holder.simpleRatingBar.setRating(Float.parseFloat(spa_list.getShop_rating()));

        // Tint the background and secondary star layers grey, the filled stars yellow
        LayerDrawable layerDrawable = (LayerDrawable) holder.simpleRatingBar.getProgressDrawable();
        // The cast needs a LayerDrawable progress drawable with at least three layers, or
        // getDrawable throws. Colours are resolved through the application context.
        DrawableCompat.setTint(DrawableCompat.wrap(layerDrawable.getDrawable(0)), ContextCompat.getColor(context.getApplicationContext(), R.color.tableview));
        DrawableCompat.setTint(DrawableCompat.wrap(layerDrawable.getDrawable(1)), ContextCompat.getColor(context.getApplicationContext(), R.color.tableview));
        DrawableCompat.setTint(DrawableCompat.wrap(layerDrawable.getDrawable(2)), ContextCompat.getColor(context.getApplicationContext(), R.color.star_yellow));

        // Uses the raw rating text, not the parsed float, so "4" gives "(4 Ratings)" and "4.0"
        // gives "(4.0 Ratings)".
        holder.ratings.setText("("+spa_list.getShop_rating() +" Ratings)");

    }

    @Override
    public int getItemCount() {
        return nList.size();
    }

    public class  MyViewHolder  extends RecyclerView.ViewHolder {
        public MyAppBold shop_name,ratings;
        public RatingBar simpleRatingBar;
        public ImageView imageView;

        public  MyViewHolder ( View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.img);
            // The shop name goes into the view whose id is helpdesk.
            shop_name = view.findViewById(R.id.helpdesk);
            simpleRatingBar = view.findViewById(R.id.star_rating);
            ratings = view.findViewById(R.id.ratings);

        }
    }
}
