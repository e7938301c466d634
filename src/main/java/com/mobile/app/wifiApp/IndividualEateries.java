package com.mobile.app.wifiApp;

import Adapter.ShopViewPagerAdapter;

import Fragments.Eateries_store_info;
import Fragments.eat_store_musttry;
import Fragments.eat_store_offers;

import Model.StoreModel;

import java.util.ArrayList;

/**
 * One eatery, chosen by index from the list passed in the launching Intent under
 * "Eateries_detailes", shown as IndividualStores shows a store, with the eatery's tabs: its
 * details, its offers and its must-try dishes.
 */
public class IndividualEateries extends IndividualStores {

    public IndividualEateries() {
        // Set in the constructor, so the key is already in place before any lifecycle call.
        key = "Eateries_detailes";
    }

    @Override
    void addTabs(ShopViewPagerAdapter adapter) {
        // Tabs appear in the order they are added. INFO gets the whole list and the index, while
        // the others get only shop_id. The list must hold StoreModel items.
        adapter.addFragment(new Eateries_store_info(getApplicationContext(), (ArrayList<StoreModel>) store_detailes, position), "INFO");
        adapter.addFragment(new eat_store_offers(getApplicationContext(), shop_id), "OFFERS");
        adapter.addFragment(new eat_store_musttry(getApplicationContext(), shop_id), "MUST TRY");
    }
}
