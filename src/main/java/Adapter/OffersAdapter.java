/*
 * Binds OfferModel entries to item_offers_adapter rows, the same layout MustBuyAdapter uses. Each
 * bind sets the title and hands the image path to Glide. It fills the description unless the
 * server's "null" placeholder arrived. It then shows or hides a discount badge built from the
 * discount text.
 */
package Adapter;

import Helper.MyApp;
import Helper.MyAppBold;

import Model.OfferModel;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mobile.app.wifiApp.R;

import java.util.List;

public class OffersAdapter extends RecyclerView.Adapter<OffersAdapter.MyViewHolder> {


    Context context;
    private List<OfferModel> nList;
    /**
     * Overwritten on every bind; it only carries the current row's path to Glide.
     */
    private String imagepath;

    public OffersAdapter(Context context, List<OfferModel> nList) {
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
        OfferModel offer_list = nList.get(position);
        holder.title.setText(offer_list.getOffer_name());
        imagepath = offer_list.getOffer_img_path();

        Glide.with(context).load(imagepath)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(holder.imageView);

        // The server sends the literal text "null" when there is no information
        if(!offer_list.getOffer_information().equals("null"))
        {
            holder.description.setText(offer_list.getOffer_information());
        }
        else
        {
            // Clearing is needed because a recycled holder may still show the information of an
            // earlier offer.
            holder.description.setText("");
        }



        // The discount arrives as text and must parse as an int, so "15" shows "15% Discount".
        // Zero or negative values, or an empty text, hide the badge but keep its space.
        // Text such as "10.5" throws NumberFormatException.
        if (!TextUtils.isEmpty(offer_list.getOffer_discount())) {
            if (Integer.parseInt(offer_list.getOffer_discount()) > 0) {
                holder.discount.setVisibility(View.VISIBLE);
                // Setting VISIBLE here undoes an INVISIBLE left on a recycled holder by an earlier
                // row without a discount.
                holder.discount.setText(offer_list.getOffer_discount() + "% Discount");
            } else {
                holder.discount.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.discount.setVisibility(View.INVISIBLE);
        }



    }

    @Override
    public int getItemCount() {
        return nList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public MyAppBold title,discount;
        public MyApp description,location;
        public ImageView imageView,img_loc;


        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            imageView = (ImageView) view.findViewById(R.id.img_image);
            description = view.findViewById(R.id.description);
            location = view.findViewById(R.id.location);
            // The discount badge is the view with id category in the shared layout.
            discount = view.findViewById(R.id.category);
            img_loc = view.findViewById(R.id.img_loc);
        }
    }
}
