/*
 * Binds AddCardModel entries to rows inflated from item_add_cart_list, writing title, quantity and
 * a price prefixed with "QAR ". Before creating each AddCard holder, onCreateViewHolder reads the
 * device's ANDROID_ID and logs it under the tag add_to_card. onBindViewHolder records the holder
 * and position of its latest call in mHolder and mposition.
 */
package Adapter;

import Helper.MyAppBold;

import Model.AddCardModel;

import android.content.Context;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.app.wifiApp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over cart entries showing title, quantity and price; most fields are never read.
 */
public class AddCardAdapter extends RecyclerView.Adapter<AddCardAdapter.AddCard> {
    private static final String TAG = "add_to_card";
    private static final String ADD_CARD_UPDATE = "add_card_update";
    private static final String ADD_CARD_REMOVE = "add_card_update";
    String item_Id,item_quantity;
    String shop_Id, item_id, shop_id;
    int item_Quantity = 0;
    Boolean isValid = true;

    TextView total_amount,total_card;
    private Context context;
    private String tot_amount, item_price, tot_card, message;
    private String size_id, remove_size_id;
    private Integer editorcart, cart_quantity, mposition;
    private String token, item_title, imagepath, currency, productid, remove_product_id, device_id, category_id;
    private List<AddCardModel> bList = new ArrayList<>();
    int mPosition;
    AddCard mHolder;

    public AddCardAdapter(List<AddCardModel> bList, Context context) {
        this.context = context;
        this.bList = bList;
        this.cart_quantity = 0;
    }

    @Override
    public AddCard onCreateViewHolder(ViewGroup parent, int viewType) {
        // ANDROID_ID is fetched again for every new holder and stored in device_id, replacing the
        // previous value.
        device_id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        Log.e(TAG, "Firebase device id: " + device_id);
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_add_cart_list, parent, false);

        return new AddCard(view);
    }

    @Override
    public void onBindViewHolder(final AddCard holder, int position) {
        // These fields hold only the most recent bind. RecyclerView binds rows in no fixed order,
        // so they do not mark any particular or selected row.
        mHolder = holder;
        mposition = position;
        AddCardModel dataAdapterOBJ = bList.get(position);
        holder.addcart_title.setText(dataAdapterOBJ.getTitle());
        holder.total_count.setText(dataAdapterOBJ.getQuantity());
        // Example: a price of "25" is shown as "QAR 25".
        holder.addcart_price.setText("QAR " + dataAdapterOBJ.getPrice());
    }

    @Override
    public int getItemCount() {
        return bList.size();
    }

    public class AddCard extends RecyclerView.ViewHolder {
         MyAppBold total_count, addcart_price, addcart_title;
         LinearLayout lin_total;

        public AddCard(View itemView) {
            super(itemView);
            // Views are found once per holder and reused for every entry later bound into it.
            total_count = (MyAppBold) itemView.findViewById(R.id.total_count);
            addcart_price = (MyAppBold) itemView.findViewById(R.id.addcart_price);
            addcart_title = (MyAppBold) itemView.findViewById(R.id.addcart_title);

            lin_total = (LinearLayout) itemView.findViewById(R.id.lin_total);

        }
    }

}
