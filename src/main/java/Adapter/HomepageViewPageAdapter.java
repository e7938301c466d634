package Adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

import Model.BannerModel;

/**
 * Banner pages: one image per BannerModel, loaded from its banner_img_path.
 */
public class HomepageViewPageAdapter extends PagerAdapter {
    Context context;
    List<BannerModel> bList;

    public HomepageViewPageAdapter(Context context, List<BannerModel> bList) {
        this.context = context;
        this.bList = bList;
    }

    @Override
    public int getCount() {
        return bList == null ? 0 : bList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(context).load(bList.get(position).getBanner_img_path()).into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
