/*
 * Shows NotificationModel entries in a RecyclerView, each row a bold message and a bold id line
 * inflated from notification_list_adapter. The list passed to the constructor replaces the empty
 * ArrayList the field starts with. The item count tracks that list's current size.
 */
package Adapter;

import Helper.MyAppBold;

import Model.NotificationModel;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mobile.app.wifiApp.R;

import java.util.ArrayList;
import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {

    /**
     * The empty initial list is always replaced in the constructor; passing null there makes
     * getItemCount throw NullPointerException.
     */
    List<NotificationModel> dataAdapters = new ArrayList<>();
    Context context;
    /**
     * Shared by all binds: it holds the model of the most recently bound row, not one tied to a
     * particular holder.
     */
    NotificationModel dataAdapterOBJ;

    public NotificationAdapter(List<NotificationModel> getDataAdapter, Context context) {

        this.dataAdapters = getDataAdapter;
        this.context = context;
    }

    @Override
    public NotificationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_list_adapter, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        //Getting the item at the position that is to be shown
        dataAdapterOBJ = dataAdapters.get(position);

        //Showing data on the particular row of the RecyclerView
        holder.txt_main.setText(dataAdapterOBJ.getNotification());
        // Prefixes the id with ": ", so an id of 12 shows ": 12".
        holder.txt_id.setText(": " + dataAdapterOBJ.getId());
    }

    @Override
    public int getItemCount() {

        return dataAdapters.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        MyAppBold txt_main, txt_id;
        CardView cardview_notication;

        public ViewHolder(View itemView) {
            super(itemView);

            txt_main = (MyAppBold) itemView.findViewById(R.id.tv_notific_main);
            txt_id = (MyAppBold) itemView.findViewById(R.id.tv_notification_id);
            cardview_notication = (CardView) itemView.findViewById(R.id.cardview_notication);


        }
    }
}
