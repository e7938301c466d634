/*
 * Shows one card per MustbuyModel in a RecyclerView, using the item_offers_adapter row layout that
 * OffersAdapter also inflates. Each bind makes the card visible and sets its name, description and
 * category. It then hands the item's image path to Glide for loading. The list is held by
 * reference and decides both the row count and what each position shows.
 */
package Adapter;

import Helper.MyApp;
import Helper.MyAppBold;

import Model.MustbuyModel;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mobile.app.wifiApp.R;

import java.util.List;

public class MustBuyAdapter extends RecyclerView.Adapter<MustBuyAdapter.MyViewHolder> {


    private Context context;
    private List<MustbuyModel> nList;
    /**
     * Overwritten on every bind, so it holds only the last bound row's path on its way to Glide.
     */
    private String imagepath;

    public MustBuyAdapter(Context context, List<MustbuyModel> nList) {
        this.nList = nList;
        this.context=context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_offers_adapter, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        MustbuyModel must_by_list = nList.get(position);
        // Forces the card visible on every bind, whatever visibility the inflated layout gave it.
        holder.card_view.setVisibility(View.VISIBLE);
        holder.title.setText(must_by_list.getItem_name());
        imagepath = must_by_list.getMustbuy_img_path();

        // Glide loads the path asynchronously into the holder's image view; with SOURCE the
        // fetched source data is cached on disk.
        Glide.with(context).load(imagepath).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(holder.imageView);

        holder.description.setText(must_by_list.getItem_description());
        holder.category.setText(must_by_list.getItem_category());

    }

    @Override
    public int getItemCount() {
        return nList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public MyAppBold title,category;
        public MyApp description;
        public ImageView imageView;
        public CardView card_view;

        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            // The layout is shared with OffersAdapter, so these ids must exist in
            // item_offers_adapter for both adapters.
            imageView = (ImageView) view.findViewById(R.id.img_image);
            description = view.findViewById(R.id.description);
            category = view.findViewById(R.id.category);
            card_view = view.findViewById(R.id.card_view);
        }
    }
}
