/*
 * Shows store offers as cards, filling and showing only the offers whose store list contains this
 * adapter's shop id; the others keep hidden cards. Each shown card gets the offer's name, image,
 * information text, and a discount label that appears only for a positive whole-number percentage.
 * As in the must-buy adapter, a flag that stays set after the first match controls an outside "no
 * data" image.
 */
package Adapter;

import Helper.MyApp;
import Helper.MyAppBold;

import Model.OfferModel;
import Model.StoreModel;

import android.content.Context;
import android.support.v7.widget.CardView;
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

public class StoreofferAdapter extends RecyclerView.Adapter<StoreofferAdapter.MyViewHolder> {
    private List<OfferModel> nList;
    private Context context;
    private String shop_id, imagepath;
    /**
     * Set true on the first matching bind and never cleared, so after that the no-data image stays
     * hidden for every later bind.
     */
    private boolean isentered = false;
    ImageView no_data;

    public StoreofferAdapter(Context context, List<OfferModel> offerList, String shop_id, ImageView nodata) {
        this.nList = offerList;
        this.context = context;
        this.shop_id = shop_id;
        this.no_data = nodata;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Uses the must-buy card layout, so the discount label is placed in the view with the id
        // category.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_store_mustby_adapter, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final OfferModel offer_list = nList.get(position);

        // Hidden unless the offer is listed for this shop, so a recycled card shows no other offer
        holder.card_view.setVisibility(View.GONE);
        try {
            // Fill the card only when the offer is listed for this shop
            for (int i = 0; i < nList.get(position).getStoreModelArrayListList().size(); i++) {
                if (shop_id.equals(nList.get(position).getStoreModelArrayListList().get(i).getShop_id())) {
                    isentered = true;
                    holder.card_view.setVisibility(View.VISIBLE);
                    holder.title.setText(offer_list.getOffer_name());
                    imagepath = offer_list.getOffer_img_path();
                    Glide.with(context)
                            .load(imagepath)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(holder.imageView);
                    // The literal text "null" from the data is shown as blank; an actual null
                    // information value throws here and skips the discount step.
                    if (!offer_list.getOffer_information().equals("null")) {
                        holder.description.setText(offer_list.getOffer_information());

                    } else {
                        holder.description.setText("");

                    }

                    // A discount of "15" shows "15% Discount". A discount of "0", a negative value
                    // or an empty one hides the label; INVISIBLE keeps its space in the layout. A
                    // value such as "12.5" fails parseInt and leaves the label as it was on the
                    // recycled card.
                    if (!TextUtils.isEmpty(offer_list.getOffer_discount())) {
                        if (Integer.parseInt(offer_list.getOffer_discount()) > 0) {
                            holder.discount.setText(offer_list.getOffer_discount() + "% Discount");
                            holder.discount.setVisibility(View.VISIBLE);
                        } else {
                            holder.discount.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        holder.discount.setVisibility(View.INVISIBLE);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isentered) {
            no_data.setVisibility(View.GONE);
        } else {
            no_data.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return nList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public MyAppBold title, discount;
        public ImageView imageView,img_loc;
        public MyApp description, location;
        public CardView card_view;


        public MyViewHolder(View view) {
            super(view);

            title =  view.findViewById(R.id.title);
            imageView =  view.findViewById(R.id.img_image);
            description =  view.findViewById(R.id.description);
            location =  view.findViewById(R.id.location);
            discount =  view.findViewById(R.id.category);
            img_loc =  view.findViewById(R.id.img_loc);
            card_view = view.findViewById(R.id.card_view);
        }
    }
}
