/*
 * Shows taxi services as rows, each with a name and a round image loaded by Glide. Tapping the
 * row's call area opens the phone dialer with that service's number.
 */
package Adapter;

import Helper.MyAppBold;

import Model.TransportationModel;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mobile.app.wifiApp.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class TaxiAdapter extends RecyclerView.Adapter<TaxiAdapter.MyViewHolder> {
    private List<TransportationModel> nList;
    private Context context;

    public TaxiAdapter(Context context, List<TransportationModel> transportList) {
        this.context = context;
        this.nList = transportList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_taxi_adapter, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Declared final so the click listener below can read this row's model, and each listener
        // dials the number of the service it was bound with.
        final TransportationModel trans_list = nList.get(position);
        holder.taxi_name.setText(trans_list.getTransport_name());

        holder.call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // Opens the dialer with the number filled in and places no call; a null phone
                // gives "tel:null".
                intent.setData(Uri.parse("tel:"+trans_list.getTransport_phone()));
               context.startActivity(intent);
            }
        });

        Glide.with(context)
                .load(trans_list.getTransport_taxi_img())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(holder.imageView);

    }

    @Override
    public int getItemCount() {
        return nList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public MyAppBold taxi_name;
        public CircleImageView imageView;
        public RelativeLayout call;

        public MyViewHolder(View view) {
            super(view);

            imageView =  view.findViewById(R.id.img_offer);
            taxi_name =  view.findViewById(R.id.taxi_name);
            // The call area is the view with the id r3; the whole layout is what responds to taps
            // for calling.
            call = view.findViewById(R.id.r3);


        }
    }
}
