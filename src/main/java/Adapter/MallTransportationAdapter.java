/*
 * Lists transport categories, each row showing a name and an image that Glide loads from the
 * model's path. The list passed to the constructor replaces the empty default and is read by
 * position on each bind.
 */
package Adapter;

import Helper.MyAppBold;

import Model.MallTransportationmodel;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mobile.app.wifiApp.R;

import java.util.ArrayList;
import java.util.List;

public class MallTransportationAdapter extends RecyclerView.Adapter<MallTransportationAdapter.ViewHolder>{

    private Context mContext;
    /**
     * The constructor replaces this default, so the caller's list is what the count and binds
     * read.
     */
    private List<MallTransportationmodel> mList = new ArrayList<>();
    private String imagepath;

    public MallTransportationAdapter(Context context, List<MallTransportationmodel> list) {
        mContext=context;
        mList=list;

    }

    @Override
    public MallTransportationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflates with the constructor's context; false lets the RecyclerView attach the row.
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_mall_adapter, parent, false);
        return new MallTransportationAdapter.ViewHolder(v);

    }

    @Override
    public void onBindViewHolder(MallTransportationAdapter.ViewHolder holder, int position) {

        MallTransportationmodel mallTransportationmodel=mList.get(position);
        holder.os_texts.setText(mallTransportationmodel.getTransport_cat_name());
        imagepath=mallTransportationmodel.getTp_img_path();
        // Loaded again on every bind so a recycled holder gets the new row's image; SOURCE caches
        // the original on disk.
        Glide.with(mContext).load(imagepath).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.os_images);



    }

    @Override
    public int getItemCount() {

        // Counts the caller's list, so the caller must notify the adapter after changing it.
        return mList.size();
    }

    // View Holder class which extends RecyclerView.ViewHolder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView os_images;
        MyAppBold os_texts;

        public ViewHolder(View view) {
            super(view);
            // itemView is the view handed to super, so these lookups match view.findViewById.
            os_images = (ImageView) itemView.findViewById(R.id.os_images);
            os_texts = (MyAppBold) itemView.findViewById(R.id.os_texts);
        }

    }

}
