/*
 * Lists navigation menu entries in a RecyclerView, each row showing an icon and a bold title taken
 * from a NavigationmenuModel. No Context is kept because the icon is a local drawable resource,
 * not an image fetched by a loader.
 */
package Adapter;

import Helper.MyAppBold;

import Model.NavigationmenuModel;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mobile.app.wifiApp.R;

import java.util.List;

public class NavigationMenuAdapter extends RecyclerView.Adapter<NavigationMenuAdapter.MyViewHolder> {

    private List<NavigationmenuModel> nList;

    public NavigationMenuAdapter(List<NavigationmenuModel> nList) {
        this.nList = nList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_navigation_menu, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        NavigationmenuModel Nav_list = nList.get(position);
        holder.title.setText(Nav_list.getTitle());
        // getImage() must return a drawable resource id; setImageResource decodes it directly, so
        // no image loader is involved.
        holder.imageView.setImageResource(Nav_list.getImage());

    }

    @Override
    public int getItemCount() {
        return nList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public MyAppBold title;
        public ImageView imageView;

        public MyViewHolder(View view) {
            super(view);
            // The explicit cast throws ClassCastException if nav_title in item_navigation_menu is
            // not a MyAppBold.
            title = (MyAppBold) view.findViewById(R.id.nav_title);
            imageView = (ImageView) view.findViewById(R.id.nav_icon);

        }
    }
}
