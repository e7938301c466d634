/*
 * Shows facilities in a list, each row with a name, an icon and a background image loaded by
 * Glide. The adapter binds CategoryAdapter's ViewHolder, inflated from item_category_adapter, so
 * the ids and field names it reads must exist in that holder and layout.
 */
package Adapter;

import Helper.MyAppBold;

import Model.FacilityModel;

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

public class FacilityAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder>{

    private Context mContext;
    /**
     * The constructor replaces this default, so the caller's list is the one read on every bind
     * and count.
     */
    private List<FacilityModel> mList = new ArrayList<>();
    private String imagepath,bg_url;

    public FacilityAdapter(Context context, List<FacilityModel> list) {
        mContext=context;
        mList=list;

    }

    @Override
    public CategoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(mContext).inflate(R.layout.item_category_adapter, parent, false);
        // Built as CategoryAdapter.ViewHolder because the adapter's generic type declares that
        // holder.
        return new CategoryAdapter.ViewHolder(v);

    }

    @Override
    public void onBindViewHolder(CategoryAdapter.ViewHolder holder, int position) {

        FacilityModel facilityModel=mList.get(position);
        holder.os_texts.setText(facilityModel.getFacility_name());
        imagepath=facilityModel.getFacility_image();
        // The icon and the background are loaded separately on every bind; SOURCE keeps the
        // original download in the disk cache.
        Glide.with(mContext).load(imagepath).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.os_images);

        bg_url=facilityModel.getFacility_bg_image();
        Glide.with(mContext).load(bg_url).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.r_image);



    }

    @Override
    public int getItemCount() {

        // Counts the caller's list directly, so the caller must notify the adapter after changing
        // it.
        return mList.size();
    }

    // View Holder class which extends RecyclerView.ViewHolder
    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView os_images,r_image;
        MyAppBold os_texts;

        public ViewHolder(View view) {
            super(view);
            // itemView is the view passed to super, so this matches view.findViewById.
            os_images = (ImageView) itemView.findViewById(R.id.os_images);
            os_texts = (MyAppBold) itemView.findViewById(R.id.os_texts);
            r_image = (ImageView) itemView.findViewById(R.id.r_image);
        }

    }

}
