/*
 * Shows must-buy items as cards, but fills and shows only the items whose store list contains the
 * shop id given to the constructor; every other item keeps a hidden card. During binding the
 * adapter also sets the visibility of an outside "no data" image from a flag that records whether
 * any item has matched so far. The list is held by reference, so changes to it show after the
 * caller notifies the adapter.
 */
package Adapter;

import Helper.MyApp;
import Helper.MyAppBold;

import Model.MustbuyModel;
import Model.StoreModel;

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

public class StoreMustbyAdapter extends RecyclerView.Adapter<StoreMustbyAdapter.MyViewHolder> {
    private List<MustbuyModel> nList;
    private Context context;
    private String shop_id, imagepath;
    /**
     * Set true by the first bind that finds a match and never reset, so after one match the
     * no-data image stays hidden for every later bind, even of items that do not match.
     */
    private boolean isentered = false;
    ImageView no_data;
    public StoreMustbyAdapter(Context context, List<MustbuyModel> mustbuyList, String shop_id,ImageView nodata) {
        this.nList = mustbuyList;
        this.context = context;
        this.shop_id = shop_id;
        this.no_data = nodata;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_store_mustby_adapter, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The card is hidden first and made visible only for an item listed for this shop, so a
        // recycled card shows no other item.
        final MustbuyModel must_by_list = nList.get(position);
        holder.card_view.setVisibility(View.GONE);

        // Any exception in the loop is printed and swallowed. Examples are a null store list, or a
        // null shop_id, which makes equals throw. The card then keeps whatever state it had
        // reached, which is hidden if nothing matched first.
        try {
            // Fill the card only when the item is listed for this shop
            for (int i = 0; i < nList.get(position).getStoreModelArrayList().size(); i++) {
                // Each matching store entry fills the card again with the same values, so a shop
                // id listed twice gives the same result as once.
                if (shop_id.equals(nList.get(position).getStoreModelArrayList().get(i).getShop_id())) {
                    isentered = true;
                    holder.card_view.setVisibility(View.VISIBLE);
                    holder.title.setText(must_by_list.getItem_name());
                    imagepath = must_by_list.getMustbuy_img_path();
                    Glide.with(context)
                            .load(imagepath)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(holder.imageView);
                    holder.description.setText(must_by_list.getItem_description());
                    holder.category.setText(must_by_list.getItem_category());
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
        // Counts every item, matching or not; items that do not match take a position but show a
        // hidden card.
        return nList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public MyAppBold title;
        public ImageView imageView;
        public MyApp description;
        public MyAppBold category;
        public CardView card_view;

        public MyViewHolder(View view) {
            super(view);

            title =  view.findViewById(R.id.title);
            imageView =  view.findViewById(R.id.img_image);
            description =  view.findViewById(R.id.description);
            category =  view.findViewById(R.id.category);
            card_view =  view.findViewById(R.id.card_view);
        }
    }
}
