/*
 * Fills a RecyclerView with one full-width image row per drawable resource id in the given array.
 * onCreateViewHolder builds each row's ImageView in code, onBindViewHolder sets the drawable for
 * that position, and getItemCount reports the array length.
 */
package Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Shows the given "no data" drawable(s), one row each, in place of an empty list.
 */
public class NoDataAdapter extends RecyclerView.Adapter<NoDataAdapter.ViewHolder> {

    Context context;
    int[] no_data_Image;

    public NoDataAdapter(Context context, int[] no_data_Image) {
        this.context = context;
        this.no_data_Image = no_data_Image;
    }

    @Override
    public NoDataAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        // RecyclerView.LayoutParams are used because the row is attached directly to the
        // RecyclerView; width fills the list and height follows the image.
        imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Lets the view's height shrink to keep the drawable's aspect ratio under WRAP_CONTENT.
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new ViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.image.setImageResource(no_data_Image[position]);
    }

    @Override
    public int getItemCount() {
        // A null array gives zero rows, so onBindViewHolder is never called with it.
        return no_data_Image == null ? 0 : no_data_Image.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public ViewHolder(ImageView itemView) {
            super(itemView);
            image = itemView;
        }
    }
}
