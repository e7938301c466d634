package Adapter;

import Helper.MyApp;
import Helper.MyAppBold;

import Model.ServiceModel;
import Model.TransportationModel;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mobile.app.wifiApp.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Lists transports with name, an optional joined date and one inflated sub-view per service.
 */
public class BusAdapter extends RecyclerView.Adapter<BusAdapter.MyViewHolder> {

    String transport_status;
    private Context context;

    private List<TransportationModel> nList;
    String newFormat;

    public BusAdapter(Context context,List<TransportationModel> nList) {
        this.context = context;
        this.nList = nList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_bus_adapter, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        final TransportationModel bus_list= nList.get(position);

        holder.bus_name.setText(bus_list.getTransport_name());

        transport_status = bus_list.getTransport_status();
        // When the date is empty the date view is cleared, so a recycled holder does not keep the
        // previous item's date.
        if (!TextUtils.isEmpty(bus_list.getTransport_joined_date()))
        {
            dateConversionMethod(bus_list.getTransport_joined_date());
            // dateConversionMethod passes its result through the newFormat field, so it must run
            // before this read.
            holder.date.setText(newFormat);
        }
        else
        {
            holder.date.setText("");
        }
        creatingViews(position,holder,transport_status);

    }

    @Override
    public int getItemCount() {

        return nList.size();
    }

    private void dateConversionMethod(String date)
    {
        if (date != null) {
            // Expects e.g. "05-03-2020 02:30:00 PM" (English AM/PM) and produces "05 March, Thu" in
            // the default locale; hh with a is the 12-hour clock.
            SimpleDateFormat form = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a", Locale.ENGLISH);
            Date parsedDate = null;
            try {
                parsedDate = form.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            SimpleDateFormat postFormatter = new SimpleDateFormat("dd MMMM, E");

            // If parsing failed parsedDate is still null, and the date is shown empty.
            newFormat = parsedDate != null ? postFormatter.format(parsedDate) : "";
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public MyAppBold bus_name,date;
        public LinearLayout service;

        public MyViewHolder(View view) {
            super(view);

            bus_name = (MyAppBold) view.findViewById(R.id.bus_name);
            date = (MyAppBold)view.findViewById(R.id.date);
             service = (LinearLayout) view.findViewById(R.id.l1);

        }
    }

    /**
     * Appends one include_bus_service_layout per service into holder.service; existing children
     * are removed first, so a recycled holder shows only this transport's rows.
     */
    private void creatingViews(int position, MyViewHolder holder, String status)
    {
        try {
            holder.service.removeAllViews();

            // A null list, or any failure while filling the views, is caught below and leaves the
            // rows added so far.
            final ArrayList<ServiceModel> lis = nList.get(position).getServiceModelArrayList();

            if (lis.size()>0) {
                for (int i = 0; i < lis.size(); i++) {
                    LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Inflating with a null parent drops the layout params from the included root,
                    // so addView uses the container's defaults.
                    View v = vi.inflate(R.layout.include_bus_service_layout, null);

                    final MyApp rate = (MyApp) v.findViewById(R.id.number);
                    final MyApp place = (MyApp) v.findViewById(R.id.place);
                    final MyApp time = (MyApp) v.findViewById(R.id.time);
                    final MyApp title = (MyApp) v.findViewById(R.id.title);

                    rate.setText("$ " + lis.get(i).getTransport_amount());
                    place.setText(lis.get(i).getTransport_from() + " - " + lis.get(i).getTransport_to());
                    // Formats as "start-end-duration", e.g. "09:00-10:30-90".
                    time.setText(lis.get(i).getStart_time() + "-" + lis.get(i).getEnd_time()+ "-" + lis.get(i).getTransport_duration());
                    title.setText(lis.get(i).getTransport_description());

                    holder.service.addView(v);
                }
            }

        }catch (Exception e){e.printStackTrace();}


    }
    }
