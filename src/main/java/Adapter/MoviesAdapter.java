/*
 * Feeds a RecyclerView with one row per MovieModel, inflating item_movies_adapter for each new
 * holder. onCreateViewHolder builds a MyViewHolder that looks up the row's views once.
 * onBindViewHolder fills those views from the model at the given position, so holders are reused
 * as rows scroll. The list is held by reference, so the item count follows its current size.
 */
package Adapter;

import Helper.MyApp;
import Helper.MyAppBold;

import Model.MovieModel;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mobile.app.wifiApp.R;

import java.util.List;

public class MoviesAdapter extends RecyclerView.Adapter<MoviesAdapter.MyViewHolder> {


    private Context context;
    /**
     * Held by reference, not copied; after changing it, call a notify method on the adapter so the
     * rows redraw.
     */
    private List<MovieModel> nList;

    public MoviesAdapter(Context context, List<MovieModel> nList) {
        this.context = context;
        this.nList = nList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_movies_adapter, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        MovieModel movie_list = nList.get(position);
        holder.movie_name.setText(movie_list.getName());
        holder.movie_description.setText(movie_list.getDescription());
        // Joins type, duration and censor as "type|(duration|censor)", so "Drama", "2h" and "U"
        // show "Drama|(2h|U)".
        holder.txt_location.setText(movie_list.getMovieType()+"|("+movie_list.getDuration()+"|"+movie_list.getCensor()+")");
        // Appends "/10" to the rating text, so "7.8" shows "7.8/10".
        holder.rating.setText(movie_list.getIMDB_rating()+"/10");

        // Glide loads the thumbnail URL asynchronously into the reused image view;
        // DiskCacheStrategy.SOURCE keeps the downloaded source data in the disk cache.
        Glide.with(context).load(movie_list.getThumbURL()) .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(holder.movie_image);
    }

    @Override
    public int getItemCount() {
        return nList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public MyAppBold movie_name;
        public MyApp movie_description, txt_location,rating;
        public ImageView movie_image;
        public MyApp book;

        public MyViewHolder(View view) {
            super(view);
            movie_name = view.findViewById(R.id.title);
            movie_image = (ImageView) view.findViewById(R.id.img_offer);
            movie_description = view.findViewById(R.id.description);
            txt_location = view.findViewById(R.id.txt_location);
            rating = view.findViewById(R.id.score);

        }
    }
}
