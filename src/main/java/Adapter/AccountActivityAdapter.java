/*
 * Lists LoylityModel entries, each as an item_account_activity_adapter row showing merchant name,
 * date and loyalty points. MyViewHolder caches the three text views, and onBindViewHolder copies
 * the three values of the entry at the position into them.
 */
package Adapter;

import Helper.MyApp;

import Model.LoylityModel;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mobile.app.wifiApp.R;

import java.util.List;

public class AccountActivityAdapter extends RecyclerView.Adapter<AccountActivityAdapter.MyViewHolder> {

    private Context context;
    private List<LoylityModel> nList;

public AccountActivityAdapter(Context context, List<LoylityModel> nList) {
        this.context = context;
        this.nList = nList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_account_activity_adapter, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        // Each bind sets all three texts, so nothing from the entry a recycled holder showed
        // before stays visible.
        final LoylityModel loy_list= nList.get(position);

        holder.merchant_name.setText(loy_list.getMerchant_name());
        holder.date.setText(loy_list.getDate());
        holder.points.setText(loy_list.getLoyalty_points());

    }

    @Override
    public int getItemCount() {

        // Read from the caller's list, held by reference, on each call; changes to that list
        // appear only after a notify call.
        return nList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public MyApp merchant_name, date, points;

        public MyViewHolder(View view) {
            super(view);

            merchant_name = (MyApp)view.findViewById(R.id.merchant_name);
            date = (MyApp)view.findViewById(R.id.date);
            points = (MyApp)view.findViewById(R.id.points);

        }
    }
}
