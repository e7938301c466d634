/*
 * Shows parking entries as rows of two texts: the parking type and its price prefixed with "$ ".
 * Each bind reads the constructor's list by position; no click handling is set up.
 */
package Adapter;

import Helper.MyApp;

import Model.ParkingModel;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mobile.app.wifiApp.R;

import java.util.List;

public class IndividualRestandRelaxAdapter extends RecyclerView.Adapter<IndividualRestandRelaxAdapter.MyViewHolder> {

    private Context context;
    private List<ParkingModel> nList;



    public class MyViewHolder extends RecyclerView.ViewHolder {

        public MyApp title,rate;


        public MyViewHolder(View view) {
            super(view);

            title=(MyApp) view.findViewById(R.id.title);
            // rate is bound to the view whose id is number.
            rate=(MyApp) view.findViewById(R.id.number);

        }

    }

    public IndividualRestandRelaxAdapter(Context context, List<ParkingModel> nList) {
        this.context = context;
        this.nList = nList;


    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_individual_spa_adapter, parent, false);

        return new MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder( MyViewHolder holder, int position) {

        final ParkingModel parking_list = nList.get(position);


        holder.title.setText(parking_list.getParking_type());
        // Plain concatenation, e.g. a price of "5" shows "$ 5" and a null price shows "$ null".
        holder.rate.setText("$ " + parking_list.getParking_price());
    }

    @Override
    public int getItemCount() {
        // The row count follows the caller's list, which is read directly.
        return nList.size();
    }





}
