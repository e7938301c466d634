package Adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import java.util.List;

import Model.BannerModel;

/**
 * Banner pages, one per BannerModel. ShoppingDetails makes one but shows its banners through its
 * slider, so no pager ever draws these pages.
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
        // A null list counts as zero pages, so the adapter can be built before the banners arrive.
        return bList == null ? 0 : bList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches by identity, so the key object for each page has to be that page's view itself.
        return view == object;
    }
}
