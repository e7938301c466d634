/*
 * Shows BarcodeModel entries as product rows built from item_add_card_adapter, each with a title,
 * a price and a Glide-loaded image. MyViewHolder also looks up cart-total, clear-cart and
 * check-out texts and a quantity spinner. onBindViewHolder writes only the title, price and image.
 */
package Adapter;

import Model.BarcodeModel;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mobile.app.wifiApp.R;

import java.util.ArrayList;
import java.util.List;

public class BarcodeAdapter extends RecyclerView.Adapter<BarcodeAdapter.MyViewHolder> {

    private Context context;
    private String imagepath, title, price, image, id,shop_id;
    /**
     * Set to the entry of the most recent bind. It is shared by all rows and reflects only the
     * last call.
     */
    BarcodeModel dataAdapterOBJ;
    /**
     * The initial empty list is discarded; the constructor replaces it with the caller's list,
     * held by reference.
     */
    private List<BarcodeModel> barList = new ArrayList<>();

    public BarcodeAdapter(List<BarcodeModel> barList, Context context) {
        this.context = context;
        this.barList = barList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_add_card_adapter, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        dataAdapterOBJ = barList.get(position);
        holder.product_title.setText(dataAdapterOBJ.getTitle());
        // The price string is shown exactly as the model gives it, with no currency prefix added.
        holder.product_price.setText(dataAdapterOBJ.getPrice());
        imagepath = dataAdapterOBJ.getImage();
        // Glide loads the image asynchronously into this row's view, and DiskCacheStrategy.SOURCE
        // keeps the downloaded source data in the disk cache.
        Glide.with(context).load(imagepath).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.shopImage);

    }

    @Override
    public int getItemCount() {

        return barList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        Spinner qty_spinner;
        TextView product_title;
        TextView product_price;
        TextView clear_cart;
        TextView check_out;
        ImageView shopImage;
        RelativeLayout add_card;
        TextView cart_total;

        public MyViewHolder(View view) {
            super(view);

            cart_total = (TextView) view.findViewById(R.id.tv_cart_total);
            product_title = (TextView) view.findViewById(R.id.product_title);
            product_price = (TextView) view.findViewById(R.id.product_price);

            clear_cart = (TextView) view.findViewById(R.id.tv_clear_cart);
            check_out = (TextView) view.findViewById(R.id.tv_check_out);
            shopImage = (ImageView) view.findViewById(R.id.img_image);
            qty_spinner = (Spinner) view.findViewById(R.id.qty_spinner);
        }
    }
}
