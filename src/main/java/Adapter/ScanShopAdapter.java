/*
 * Shows StoreModel shops as rows of item_scanshop_adapter, each with a bold name and a Glide image
 * decoded at 99 by 99 pixels. Two constructors take the same arguments in either order. Both keep
 * the given list for display and also build a separate ArrayList holding its elements. Binding and
 * the item count read only the original list, so changes to it change what is shown.
 */
package Adapter;

import Helper.AppLocationService;
import Helper.MyAppBold;

import Model.StoreModel;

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

public class ScanShopAdapter extends RecyclerView.Adapter<ScanShopAdapter.MyViewHolder> {

    private List<StoreModel> mList;
    private String imagepath;
    private Context context;

    AppLocationService appLocationService;

    double latitude;
    double longitude;
    /**
     * Filled once at construction with the list's elements; later additions to or removals from
     * mList do not reach it.
     */
    private ArrayList<StoreModel>  arraylist;

    public ScanShopAdapter(Context context, List<StoreModel> mList) {

        this.mList = mList;
        this.context=context;
        this.arraylist = new ArrayList<StoreModel>();
        // A null list makes addAll throw NullPointerException here.
        this.arraylist.addAll(mList);

    }

    /**
     * Does the same setup as the constructor above, with the parameters swapped.
     */
    public  ScanShopAdapter ( List<StoreModel> mList ,  Context  context) {
        this.mList = mList;
        this.context = context ;
        this.arraylist = new ArrayList<StoreModel> () ;
        this.arraylist.addAll(mList);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_scanshop_adapter, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        StoreModel store_list = mList.get(position);
        holder.title.setText(store_list.getShop_name());
        imagepath = store_list.getShop_image();

        // override(99,99) makes Glide decode the image at 99 by 99 pixels instead of the view's
        // measured size, keeping each row's bitmap small.
        Glide.with(context).load(imagepath)                          .override(99,99)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(holder.imageView);

    }




    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public MyAppBold title;
        ImageView imageView;

        public MyViewHolder(View itemView) {
            super(itemView);

            title = (MyAppBold) itemView.findViewById(R.id.os_texts);
            imageView = (ImageView)itemView.findViewById(R.id.r_image);
        }
    }
}
