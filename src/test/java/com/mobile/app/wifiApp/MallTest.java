/*
 * Exercises the mall-level screens under Robolectric against the test backend. Covered are
 * choosing a mall in SelectShoppingMall, the mall home and its entries, places of interest with
 * their detail and map screens, and the shared bottom bar. Other tests check how lists and the
 * mall choice behave when replies are blank or empty, the network is missing or the link is down.
 * Most tests first put the chosen mall into SessionManager, since the screens read it from there,
 * then open a screen through the FacilitiesTest helpers and check the intents it starts. TestApp's
 * reply and link overrides are undone in finally blocks.
 */
package com.mobile.app.wifiApp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import Adapter.EventAdapter;
import Adapter.ShopViewPagerAdapter;
import Model.EventModel;
import Utils.SessionManager;

import static com.mobile.app.wifiApp.FacilitiesTest.loaded;
import static com.mobile.app.wifiApp.FacilitiesTest.next;
import static com.mobile.app.wifiApp.FacilitiesTest.open;
import static com.mobile.app.wifiApp.FacilitiesTest.row;
import static com.mobile.app.wifiApp.FacilitiesTest.screen;
import static com.mobile.app.wifiApp.FacilitiesTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 6: pick a mall, the mall home, places of interest, maps, the bottom bar. */
@RunWith(RobolectricTestRunner.class)
public class MallTest {
    /**
     * Session of the test application, read by the screens for the chosen mall and user.
     */
    private SessionManager session;

    @Before
    public void start() {
        // Called only for its side effect; the returned backend is not used here.
        TestApp.backend();
        session = new SessionManager(RuntimeEnvironment.getApplication());
    }

    private SelectShoppingMall mallChoice() {
        // SelectShoppingMall loads its malls after setup; the wait requires more than one entry,
        // i.e. real malls beyond the placeholder.
        SelectShoppingMall choice = Robolectric.buildActivity(SelectShoppingMall.class).setup().get();
        Spinner malls = choice.findViewById(R.id.spinner_selectmalll);
        TestApp.idleUntil(() -> malls.getAdapter() != null && malls.getAdapter().getCount() > 1);
        return choice;
    }

    private void mallChosen() {
        // Marks mall 3 as chosen, with its name and coordinates, without going through the picker.
        session.setMallId("3");
        session.setMallName("Riverside Plaza");
        session.setMallLat("25.2854");
        session.setMallLon("51.5310");
    }

    private static Marker marker(MapsActivity map) {
        AtomicReference<GoogleMap> shown = new AtomicReference<>();
        // The marker is read right after getMapAsync, so this works only if the callback runs
        // before the call returns; otherwise shown.get() is null. The first marker on the map is
        // taken.
        map.mapFragment.getMapAsync(shown::set);
        return shown.get().getMarkers().get(0);
    }

    @Test
    public void pickAMall() {
        SelectShoppingMall choice = mallChoice();
        Spinner malls = choice.findViewById(R.id.spinner_selectmalll);
        // Three entries: the "Select Mall" placeholder at 0 and two malls.
        assertEquals(3, malls.getAdapter().getCount());
        assertEquals("Select Mall", malls.getAdapter().getItem(0));
        // Selecting index 2 stores mall 4's id, name and latitude in the session once the main
        // looper has run the selection callback.
        malls.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("4", session.getMallId());
        assertEquals("Harbour Point Mall", session.getMallName());
        assertEquals("25.3210", session.getMallLat());
        choice.findViewById(R.id.next).performClick();
        Intent home = next(choice, Homepage.class);
        // Next passes the chosen mall on as extras as well as through the session.
        assertEquals("4", home.getStringExtra("mall_id"));
        assertEquals("Harbour Point Mall", home.getStringExtra("mall_name"));
    }

    @Test
    public void mallHome() {
        mallChosen();
        Activity home = open(screen(Homepage.class, "mall_id", "3", "mall_name", "Riverside Plaza"));
        assertEquals("Riverside Plaza", ((TextView) home.findViewById(R.id.toolbar_title)).getText().toString());
        assertTrue(home.findViewById(R.id.r_more).isShown());
        home.findViewById(R.id.txt_scan_shop).performClick();
        Intent scan = next(home, ScanShopActivity.class);
        assertEquals("3", scan.getStringExtra("mall_id"));
        assertEquals("Riverside Plaza", scan.getStringExtra("mall_name"));
        // entries and opens are paired by index, so both arrays must keep the same length and
        // order.
        int[] entries = {R.id.txt_loyalty, R.id.txt_parking, R.id.txt_notifications, R.id.txt_about};
        Class<?>[] opens = {Loyalty.class, ParkingInfo.class, NotificationMain.class, About360wifi.class};
        for (int i = 0; i < entries.length; i++) {
            home.findViewById(entries[i]).performClick();
            // Each started screen is opened too, not only checked by class.
            open(next(home, opens[i]));
        }
    }

    @Test
    public void placesOfInterest() {
        SelectShoppingMall choice = mallChoice();
        ((Spinner) choice.findViewById(R.id.spinner_selectmalll)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        choice.findViewById(R.id.selectmall).performClick();
        Activity places = open(next(choice, Placesofinterest.class));
        TabLayout tabs = places.findViewById(R.id.tabs);
        assertEquals("EVENTS", tabs.getTabAt(1).getText().toString());
        ShopViewPagerAdapter pages = (ShopViewPagerAdapter) ((ViewPager) places.findViewById(R.id.viewpager)).getAdapter();
        // The nearby list lives in the view of the first page's fragment.
        RecyclerView list = pages.getItem(0).getView().findViewById(R.id.recyclerView);
        // Waits for the two places of this mall; the extra idle then runs any work still queued on
        // the main looper before rows are read.
        TestApp.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Museum Park", text(row(list, 1), R.id.title));
        TestApp.tapRow(list, 1);
        Activity place = open(next(places, IndividualNearby.class));
        // Opening hours of the tapped place.
        assertEquals("06:00-23:00", text(place.getWindow().getDecorView(), R.id.txt_time));
        place.findViewById(R.id.rel_map).performClick();
        MapsActivity map = (MapsActivity) open(next(place, MapsActivity.class));
        // The map marks the place's own position and title.
        assertEquals(25.2950, marker(map).getPosition().latitude, 1e-9);
        assertEquals("Museum Park", marker(map).getTitle());

        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewPager) places.findViewById(R.id.viewpager)).getCurrentItem());
        // Selecting the EVENTS tab moves the pager to page 1 and attaches that page's fragment.
        assertTrue(pages.getItem(1).isAdded());
    }

    @Test
    public void reusedEventRowShowsOnlyItsOwnLocation() {
        mallChosen();
        Activity places = open(screen(Placesofinterest.class));
        // Two events, the second with "0" coordinates, bound in turn to the same view holder, as a
        // recycled row would be.
        EventModel[] events = {new EventModel(), new EventModel()};
        events[0].setLatitude("25.2854");
        events[0].setLongitude("51.5310");
        events[1].setLatitude("0"); // no place given
        events[1].setLongitude("0");
        EventAdapter adapter = new EventAdapter(places, Arrays.asList(events));
        RecyclerView list = new RecyclerView(places);
        list.setLayoutManager(new LinearLayoutManager(places));
        EventAdapter.MyViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, holder.txt_location.getVisibility());
        adapter.bindViewHolder(holder, 1);
        // Passes only if binding position 1 hides the location that position 0 made visible, i.e.
        // each bind sets the visibility both ways.
        assertEquals(View.GONE, holder.txt_location.getVisibility());
    }

    @Test
    public void mapsMarkThePlaceOrTheMall() {
        mallChosen();
        // With latitude, longitude and title extras, the marker is that place.
        MapsActivity place = (MapsActivity) open(screen(MapsActivity.class, "latitude", "25.3", "longitude", "51.52", "title", "Corniche"));
        assertEquals("Corniche", marker(place).getTitle());
        assertEquals(51.52, marker(place).getPosition().longitude, 1e-9);
        // Without extras, both map screens mark the mall stored in the session.
        for (Class<? extends MapsActivity> type : new Class[]{MapsActivity.class, HomeMapsActivity.class}) {
            Marker mall = marker(Robolectric.buildActivity(type).setup().get());
            assertEquals("Riverside Plaza", mall.getTitle());
            assertEquals(25.2854, mall.getPosition().latitude, 1e-9);
        }
    }

    @Test
    public void bottomBarOfEveryScreen() {
        mallChosen();
        // Screens that carry the bottom bar; each is opened in turn with mall 3 chosen.
        Class<?>[] screens = {Homepage.class, MapsActivity.class, HomeMapsActivity.class, Facilities.class, Wifi.class, MallTransportation.class,
                RestandRelax.class, ParkingInfo.class, NotificationMain.class, Loyalty.class, About360wifi.class, Placesofinterest.class};
        int[] tabs = {R.id.r1, R.id.r2, R.id.r3, R.id.r4, R.id.r_more};
        // Expected short class names as regexes, one per tab; the leading dot matches the
        // package-relative form getShortClassName gives, and (Home)? accepts either map screen.
        String[] opened = {".Homepage", ".ShopActivity", ".EatActivity", ".(Home)?MapsActivity", ".Navigationmenu"};
        for (Class<?> screen : screens) {
            Activity a = open(screen(screen));
            // The bar is found as the parent of r_more, so the tabs are looked up inside it rather
            // than anywhere on the screen.
            View bar = (View) a.findViewById(R.id.r_more).getParent();
            for (int t = 0; t < tabs.length; t++) {
                String tab = screen.getSimpleName() + " tab " + t, opens = opened[t];
                // && binds tighter than ||: Homepage's first tab and the map screens' fourth tab
                // lead to their own screen and must start nothing.
                if (screen == Homepage.class && t == 0 || screen.getSimpleName().contains("Maps") && t == 3) opens = "none"; // its own tab
                // performClick returns false when no listener is set, which counts as starting
                // nothing; reading the next started intent also consumes it, so each tab sees only
                // its own.
                Intent started = bar.findViewById(tabs[t]).performClick() ? shadowOf(a).getNextStartedActivity() : null;
                // The message names the screen and tab index of a failure.
                assertTrue(tab, String.valueOf(started == null ? "none" : started.getComponent().getShortClassName()).matches(opens));
            }
        }
    }

    @Test
    public void blankReplyLeavesNearbyPlacesEmpty() {
        mallChosen();
        try {
            // Requests made in this block get a blank reply.
            TestApp.replyWith(" ");
            Activity places = Robolectric.buildActivity(Placesofinterest.class).setup().get();
            TestApp.idleUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
            View nearby = ((ShopViewPagerAdapter) ((ViewPager) places.findViewById(R.id.viewpager)).getAdapter()).getItem(0).getView();
            // An unparseable reply leaves the list without titles rather than crashing.
            assertTrue(TestApp.rowTexts(nearby.findViewById(R.id.recyclerView), R.id.title).isEmpty());
        } finally {
            TestApp.replyWith(null);
        }
    }

    @Test
    public void placeholderEmptyListAndLostLink() {
        SelectShoppingMall choice = mallChoice();
        choice.findViewById(R.id.next).performClick();
        // Next with only the placeholder selected shows a toast and starts nothing.
        assertEquals("Please select the mall", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(choice).getNextStartedActivity());

        // Mall 4 has no places on the test backend, so the no-data view must become visible.
        session.setMallId("4");
        Activity places = Robolectric.buildActivity(Placesofinterest.class).setup().get();
        View nearby = ((ShopViewPagerAdapter) ((ViewPager) places.findViewById(R.id.viewpager)).getAdapter()).getItem(0).getView();
        TestApp.idleUntil(() -> nearby.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, nearby.findViewById(R.id.no_data).getVisibility());

        // A registered user id is needed for the profile request made by SelectShoppingMall.
        session.setUserId(TestApp.registeredUser());
        // With the link down, requests fail; the finally block brings it back even if building the
        // screen throws.
        TestApp.linkDown(true);
        SelectShoppingMall cut;
        try {
            cut = Robolectric.buildActivity(SelectShoppingMall.class).setup().get();
            // both requests (profile, then malls) fail; each shows its progress dialog until then
            TestApp.idleUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        } finally {
            TestApp.linkDown(false);
        }
        // After the failures the retry panel is shown and the main content stays hidden.
        assertEquals(View.VISIBLE, cut.findViewById(R.id.refresh).getVisibility());
        assertEquals(View.GONE, cut.findViewById(R.id.re_full).getVisibility());
        cut.findViewById(R.id.r_try_again).performClick();
        Spinner malls = cut.findViewById(R.id.spinner_selectmalll);
        // both failed requests are sent again
        TestApp.idleUntil(() -> malls.getAdapter() != null && !session.getMy_PROFILE_MOBILE_NO().isEmpty());
        // The same three entries as an online load, and the profile's mobile number is now filled
        // in.
        assertEquals(3, malls.getAdapter().getCount());
        assertTrue(session.getMy_PROFILE_MOBILE_NO().length() > 0);
        assertEquals(View.VISIBLE, cut.findViewById(R.id.re_full).getVisibility());
    }

    @Test
    public void mallChoiceOfflineOrWithABrokenReply() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // No active network while the screen is built, so it shows the offline alert.
        shadowOf(cm).setActiveNetworkInfo(null);
        SelectShoppingMall offline = Robolectric.buildActivity(SelectShoppingMall.class).setup().get();
        // The network is restored before the alert's positive button is pressed, so the retry
        // triggered by that press can load the malls.
        shadowOf(cm).setActiveNetworkInfo(network);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Check your internet connection", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Spinner malls = offline.findViewById(R.id.spinner_selectmalll);
        TestApp.idleUntil(() -> malls.getAdapter() != null);
        assertEquals(3, malls.getAdapter().getCount());
        try {
            TestApp.replyWith(" ");
            SelectShoppingMall broken = Robolectric.buildActivity(SelectShoppingMall.class).setup().get();
            // The wait ignores alert dialogs and ends when no other dialog is showing.
            TestApp.idleUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing() && !(d instanceof AlertDialog)));
            // A blank reply leaves the spinner without an adapter.
            assertNull(((Spinner) broken.findViewById(R.id.spinner_selectmalll)).getAdapter());
        } finally {
            TestApp.replyWith(null);
        }
    }
}
