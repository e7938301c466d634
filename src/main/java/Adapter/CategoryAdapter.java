/*
 * Shows CategoryModel entries as tiles, each with a name, an icon and a background image, inflated
 * from item_category_adapter. Each bind starts two Glide loads: the icon path into os_images and
 * the background path into r_image.
 */
package Adapter;

import Helper.MyAppBold;

import Model.CategoryModel;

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

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

    private Context mContext;
    private List<CategoryModel> mList = new ArrayList<>();
    private String bg_url;

    private String imagepath;

    public CategoryAdapter(Context mContext, List<CategoryModel> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing attachToRoot as false lets RecyclerView attach the row itself while still using
        // the parent's layout params.
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_category_adapter, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {

        CategoryModel categoryModel = mList.get(i);
        holder.os_texts.setText(categoryModel.getCategory_name());
        imagepath = categoryModel.getCategory_img_path();
        Glide.with(mContext).load(imagepath).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.os_images);

        // bg_url, like imagepath, only carries the current bind's URL and is overwritten on every
        // call.
        bg_url = categoryModel.getCategory_img_bg_path();
        Glide.with(mContext).load(bg_url).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.r_image);


    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Being static, holders keep no reference to the adapter instance.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        MyAppBold os_texts;
        ImageView os_images,r_image;

        public ViewHolder(View view) {
            super(view);

            // itemView is the view passed to super, so these lookups must come after the super
            // call.
            os_images = (ImageView) itemView.findViewById(R.id.os_images);
            os_texts = (MyAppBold) itemView.findViewById(R.id.os_texts);
            r_image = (ImageView)itemView.findViewById(R.id.r_image);


        }
    }
}
