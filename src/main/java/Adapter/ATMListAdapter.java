/*
 * Shows a list of FacilityModel entries as rows, each with a name, an image loaded by Glide and a
 * location line. MyViewHolder looks up the views once per inflated item_atmlist_adapter row, and
 * onBindViewHolder fills them from the entry at the given position. Entries whose type is "2" hide
 * the location block, and all other entries show it.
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
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mobile.app.wifiApp.R;

import java.util.List;

public class ATMListAdapter extends RecyclerView.Adapter<ATMListAdapter.MyViewHolder> {

    Context context;
    /**
     * Held by reference, not copied; getItemCount reads its size on each call, so later changes to
     * the list need a notify call on the adapter.
     */
    private List<FacilityModel> nList;

    /**
     * Carries only the image path of the row being bound; each bind overwrites it before Glide
     * reads it.
     */
    private String imagepath;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public MyAppBold bankname,location;
        public ImageView imageView;
        public RelativeLayout re_location;


        public MyViewHolder(View view) {
            super(view);

            imageView = (ImageView)view.findViewById(R.id.bank_img) ;
            bankname = (MyAppBold)view.findViewById(R.id.bankname);
            location = (MyAppBold)view.findViewById(R.id.txt_location);
            re_location = (RelativeLayout)view.findViewById(R.id.re_location);

        }
    }


    public ATMListAdapter(Context context,List<FacilityModel> nList) {
        this.context = context;
        this.nList = nList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_atmlist_adapter, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        final FacilityModel fac_list= nList.get(position);

        holder.bankname.setText(fac_list.getFacility_name());
        imagepath = fac_list.getFacility_image();
        Glide.with(context).load(imagepath).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.imageView);

        // equals is called on getType(), so it must not return null here. The else branch makes
        // the block visible again and sets its text, so a recycled holder that hid it for a type
        // "2" entry is shown correctly.
        if (fac_list.getType().equals("2"))
        {
            holder.re_location.setVisibility(View.GONE);
        }
        else
        {
            holder.re_location.setVisibility(View.VISIBLE);
            holder.location.setText(fac_list.getLocation());
        }

    }

    @Override
    public int getItemCount() {

        return nList.size();
    }

}
