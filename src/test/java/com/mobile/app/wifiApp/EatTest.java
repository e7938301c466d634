package com.mobile.app.wifiApp;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import Utils.SessionManager;

import static com.mobile.app.wifiApp.ShopTest.loaded;
import static com.mobile.app.wifiApp.ShopTest.next;
import static com.mobile.app.wifiApp.ShopTest.page;
import static com.mobile.app.wifiApp.ShopTest.tab;
import static com.mobile.app.wifiApp.ShopTest.text;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8: the eat jobs, from EatActivity's tabs, against the backend stand-in (mall 3). */
@RunWith(RobolectricTestRunner.class)
public class EatTest {

    @Before
    public void mall() {
        TestApp.backend();
        new SessionManager(RuntimeEnvironment.getApplication()).setMallId("3");
    }

    @Test
    public void cuisineLeadsToItsEateries() {
        EatActivity eat = Robolectric.buildActivity(EatActivity.class).setup().get();
        RecyclerView grid = tab(eat.adapter, 0, R.id.recyclerView);
        assertEquals(asList("Italian", "Indian"), loaded(grid, R.id.os_texts));
        TestApp.tapRow(grid, 0);
        CusinesList italian = next(eat, CusinesList.class);
        RecyclerView eateries = italian.findViewById(R.id.recycler_view);
        assertEquals(asList("Pasta Bar"), loaded(eateries, R.id.title));
        TestApp.tapRow(eateries, 0);
        assertEquals("Pasta Bar", text(next(italian, IndividualEateries.class), R.id.toolbar_title));
    }

    @Test
    public void eateryShowsItsInfoOffersAndMustTry() {
        EatActivity eat = Robolectric.buildActivity(EatActivity.class).setup().get();
        RecyclerView eateries = tab(eat.adapter, 1, R.id.recycler_view);
        assertEquals(asList("Pasta Bar", "Spice Route"), loaded(eateries, R.id.title));
        TestApp.tapRow(eateries, 1);
        IndividualEateries spice = next(eat, IndividualEateries.class);
        assertEquals(asList("Curries, biryani and tandoor"),
                loaded(tab(spice.adapter, 0, R.id.my_recycler_view), R.id.description));
        assertEquals(asList("Curry Night"), loaded(tab(spice.adapter, 1, R.id.recycler_view), R.id.title));
        page(spice, 2);
        assertEquals(asList("Butter Chicken"), loaded(tab(spice.adapter, 2, R.id.recycler_view), R.id.title));
    }

    @Test
    public void eatOfferOpensWithItsEatery() {
        EatActivity eat = Robolectric.buildActivity(EatActivity.class).setup().get();
        page(eat, 2);
        RecyclerView offers = tab(eat.adapter, 2, R.id.recycler_view);
        assertEquals(asList("Lunch Deal", "Curry Night"), loaded(offers, R.id.title));
        TestApp.tapRow(offers, 1);
        IndividualEatoffers curry = next(eat, IndividualEatoffers.class);
        assertEquals("Curry Night", text(curry, R.id.shop_title));
        assertEquals("Valid till 31 Oct 2030", text(curry, R.id.time));
        assertEquals("20% Discount", text(curry, R.id.discount));
        assertEquals(asList("Spice Route"), TestApp.rowTexts(curry.findViewById(R.id.recycler_view), R.id.shopname));
    }

    @Test
    public void mustTryShowsItemAndItsEateries() {
        EatActivity eat = Robolectric.buildActivity(EatActivity.class).setup().get();
        page(eat, 3);
        RecyclerView items = tab(eat.adapter, 3, R.id.recycler_view);
        assertEquals(asList("Tiramisu", "Butter Chicken"), loaded(items, R.id.title));
        TestApp.tapRow(items, 0);
        IndividualMustTry tiramisu = next(eat, IndividualMustTry.class);
        assertEquals("Tiramisu", text(tiramisu, R.id.item_name));
        assertEquals(asList("Pasta Bar"), TestApp.rowTexts(tiramisu.findViewById(R.id.recycler_view), R.id.shopname));
    }

    @Test
    public void searchFindsEateries() {
        EatActivity eat = Robolectric.buildActivity(EatActivity.class).setup().get();
        page(eat, 1);
        eat.findViewById(R.id.search).performClick();
        SearchActivity search = next(eat, SearchActivity.class);
        RecyclerView found = search.findViewById(R.id.recycler_view);
        assertEquals(asList("Pasta Bar", "Spice Route"), loaded(found, R.id.title));
        ((SearchView) search.findViewById(R.id.searchview)).setQuery("spice", false);
        TestApp.tapRow(found, 0);
        assertEquals("Spice Route", text(next(search, IndividualEateries.class), R.id.toolbar_title));
    }
}
