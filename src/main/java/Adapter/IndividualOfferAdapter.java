/*
 * Lists store offers from StoreModel rows, each showing a name, an image and a nearby location.
 * Tapping the discount text opens IndividualDetailes. It passes the tapped position as a string,
 * the value given to the constructor, the row's rating and the whole list as a Serializable extra,
 * so the detail screen can pick the store by index.
 */
package Adapter;

import Helper.MyAppBold;

import Model.StoreModel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mobile.app.wifiApp.IndividualDetailes;
import com.mobile.app.wifiApp.R;

import java.io.Serializable;
import java.util.List;

public class IndividualOfferAdapter extends RecyclerView.Adapter<IndividualOfferAdapter.MyViewHolder> {

    private Context context;
    private List<StoreModel> nList;
    /**
     * A click sends the rating of the tapped row, read at its bind. rates is never assigned here,
     * so it goes out as null.
     */
    private String imagepath,value,rates,rating;
    private double latitude,longitude;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public MyAppBold shop_name;
        public MyAppBold location;
        public MyAppBold discount;

        public MyViewHolder(View view) {
            super(view);
            imageView=(ImageView)view.findViewById(R.id.img_offer);
            shop_name=(MyAppBold)view.findViewById(R.id.shopname);
            location=(MyAppBold)view.findViewById(R.id.location);
            discount=(MyAppBold) view.findViewById(R.id.discount);


        }

    }


    /**
     * value is stored unchanged and sent on every click under the key "value".
     */
    public IndividualOfferAdapter(Context context, List<StoreModel> nList, String value) {

        this.nList = nList;
        this.context=context;
        this.value=value;


    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_offer_adapter, parent, false);

        return new MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder( MyViewHolder holder, final int position) {

        StoreModel store_list = nList.get(position);

        holder.shop_name.setText(store_list.getShop_name());
        imagepath = store_list.getShop_image();
        Glide.with(context).load(imagepath).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.imageView);
        holder.location.setText(store_list.getShop_nearby_location());
        // This local shadows the field of the same name and is the value the listener captures.
        final String rating=store_list.getShop_rating();


        holder.discount.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Bundle b=new Bundle();
                // Sent as a string, e.g. the third row sends "2".
                b.putString("shop_position", String.valueOf(position));
                b.putString("value",value);
                b.putString("rate",rates);
                Intent i=new Intent(context, IndividualDetailes.class);
                // The cast succeeds only if the caller's list implements Serializable, such as
                // ArrayList; otherwise the click throws ClassCastException.
                b.putSerializable("must_by_detailes",(Serializable)nList);
                b.putString("rating",rating);
                i.putExtras(b);
                context.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the caller's list directly, the same list that is sent whole on each click.
        return nList.size();
    }



}
