/*
 * Tests mall 3's facility screens in Robolectric against the backend from TestApp: ATMs, baby
 * care, restrooms, help desk, WiFi, rest and relax, transport and parking. Before each test,
 * mallChosen sets the mall id and name and keeps the SessionManager in a field, so tests can log
 * in or change the mall partway through. The static helpers build a screen from its intent
 * (screen, open), check which screen was started next (next), wait for a list to fill (loaded) and
 * read texts from rows (row, text). fromMenu reaches screens the way a user does, through
 * Navigationmenu's list. Tests that change the reply or cut the link undo it in finally.
 */
package com.mobile.app.wifiApp;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import Utils.SessionManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Issue 9: facilities, ATMs, baby care, restrooms, help desk, WiFi, rest & relax, transport, parking. */
@RunWith(RobolectricTestRunner.class)
public class FacilitiesTest {
    /**
     * Set up in mallChosen; tests call setSuccessfullyRegistered, setUserId or setMallId on it
     * before opening the screens that read them.
     */
    private SessionManager session;

    @Before
    public void mallChosen() {
        TestApp.backend();
        session = new SessionManager(RuntimeEnvironment.getApplication());
        session.setMallId("3");
        session.setMallName("Riverside Plaza");
    }

    /** Builds the screen an intent names, as Android would start it. */
    static Activity open(Intent intent) {
        try {
            // Needs an intent with an explicit component, whose class must be an Activity;
            // ClassNotFoundException is rethrown unchecked, so helpers and lambdas need no throws
            // clause.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The intent that starts a screen, with extras given as name, value pairs. */
    static Intent screen(Class<?> type, String... extras) {
        // The intent names its class, which open relies on; extras come as name, value pairs, so
        // an odd count throws ArrayIndexOutOfBoundsException.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), type);
        for (int e = 0; e < extras.length; e += 2) i.putExtra(extras[e], extras[e + 1]);
        return i;
    }

    static Intent next(Activity from, Class<?> expected) {
        // Consumes the started intent; if nothing was started, i is null and the next line throws
        // NullPointerException rather than failing the assertion.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    /** The screen's list once its reply has filled it. */
    static RecyclerView loaded(Activity a, int id) {
        RecyclerView list = a.findViewById(id);
        // Waits for an adapter with at least one item, so lists expected to be empty are checked
        // through their no-data views instead.
        TestApp.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Idling the main looper runs queued layout work, so that row can find rows by position.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static View row(RecyclerView list, int position) {
        // findViewByPosition finds only rows that have been laid out, and returns null for any
        // other position.
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static String dialogMessage() {
        // String.valueOf gives a string even when the message is null, so callers can use
        // startsWith on the result.
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    private Activity fromMenu(int item) {
        // Menu positions as these tests use them: 0 is WiFi, 2 transport, 4 facilities and 5 rest
        // and relax.
        Navigationmenu menu = Robolectric.buildActivity(Navigationmenu.class).setup().get();
        TestApp.tapRow(menu.findViewById(R.id.recycler_view), item);
        return open(shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void facilitiesOpenTheirScreens() {
        Activity facilities = fromMenu(4);
        RecyclerView list = loaded(facilities, R.id.recyclerView);
        assertEquals(5, list.getAdapter().getItemCount());
        // The five facility rows in order; the last two both open HelpDesk.
        Class<?>[] opens = {ATMList.class, BabyCare.class, RestRooms.class, HelpDesk.class, HelpDesk.class};
        for (int i = 0; i < opens.length; i++) {
            TestApp.tapRow(list, i);
            Intent screen = next(facilities, opens[i]);
            // Each started intent carries its row's os_texts as facility_name.
            assertEquals(text(row(list, i), R.id.os_texts), screen.getStringExtra("facility_name"));
        }
    }

    @Test
    public void atmsOfABank() {
        Activity banks = open(screen(ATMList.class, "facility_id", "1", "facility_name", "ATM"));
        RecyclerView list = loaded(banks, R.id.recyclerView);
        assertEquals("National Bank", text(row(list, 0), R.id.bankname));
        assertEquals("Level 1, food court", text(row(list, 1), R.id.txt_location)); // an ATM of its own
        TestApp.tapRow(list, 0);
        Activity bank = open(next(banks, IndividualAtmList.class));
        RecyclerView machines = loaded(bank, R.id.recyclerView);
        assertEquals("National Bank ATM 2", text(row(machines, 1), R.id.bankname));
        assertEquals("Level 2, east wing", text(row(machines, 1), R.id.txt_location));
        // On the second ATM row, r2 dials the ATM's number and r3 opens the map at its
        // coordinates.
        row(machines, 1).findViewById(R.id.r2).performClick();
        assertEquals("tel:+97444000002", shadowOf(bank).getNextStartedActivity().getDataString());
        row(machines, 1).findViewById(R.id.r3).performClick();
        assertEquals("25.2856", next(bank, MapsActivity.class).getStringExtra("latitude"));
    }

    @Test
    public void babyCareStrollers() {
        Activity care = open(screen(BabyCare.class, "facility_id", "2", "facility_name", "Baby Care"));
        TestApp.tapRow(loaded(care, R.id.recyclerView), 0);
        Activity strollers = open(next(care, BabyStrollers.class));
        assertEquals("Stroller point A", text(row(loaded(strollers, R.id.recycler_view), 0), R.id.bankname));
    }

    @Test
    public void restroomsAndHelpDesk() {
        session.setSuccessfullyRegistered("true");
        session.setUserId(TestApp.registeredUser()); // AccountActivity's request goes out too
        Activity rooms = open(screen(RestRooms.class, "facility_id", "3", "facility_name", "Rest Room"));
        RecyclerView list = loaded(rooms, R.id.recycler_view);
        assertEquals("Level 2, food court", text(row(list, 1), R.id.txt_location));
        row(list, 1).findViewById(R.id.r3).performClick();
        assertEquals("51.5306", next(rooms, MapsActivity.class).getStringExtra("longitude"));

        Activity desk = open(screen(HelpDesk.class, "facility_id", "4", "facility_name", "Help Desk"));
        RecyclerView desks = loaded(desk, R.id.recyclerView);
        assertEquals("Main Help Desk", text(row(desks, 0), R.id.helpdesk));
        row(desks, 0).findViewById(R.id.r2).performClick();
        assertEquals("tel:+97444000000", shadowOf(desk).getNextStartedActivity().getDataString());
    }

    @Test
    public void helpDeskAndRatingGetThroughRepliesThatEndEarly() {
        session.setUserId(TestApp.registeredUser());
        // The rating screen is built before the reply changes, so its setup sees normal data.
        Activity rate = open(screen(RateUs.class, "shop_id", "41", "shop_type", "3"));
        try {
            // First a blank body, then valid JSON with null data; the help desk screen must stay
            // open through both.
            for (String reply : new String[]{" ", "{\"status\":\"200\",\"status_message\":\"ok\",\"data\":null}"}) {
                TestApp.replyWith(reply);
                Activity desk = open(screen(HelpDesk.class, "facility_id", "4", "facility_name", "Help Desk"));
                settle();
                assertFalse(desk.isFinishing());
            }
            TestApp.replyWith(" ");
            ((RatingBar) rate.findViewById(R.id.star_rating)).setRating(4);
            rate.findViewById(R.id.r_submit).performClick();
            settle();
            // A blank reply to the rating submit shows no thank-you dialog.
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            TestApp.replyWith(null);
        }
    }

    /** Waits until the requests sent so far are answered (their progress dialogs gone). */
    private static void settle() {
        // AlertDialogs are left out because they stay up until the user answers them; only other
        // dialogs still showing count as requests in flight.
        TestApp.idleUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing() && !(d instanceof android.app.AlertDialog)));
    }

    @Test
    public void wifiPoints() {
        Activity wifi = fromMenu(0);
        assertEquals("Free WiFi - Food court", text(row(loaded(wifi, R.id.recyclerView), 1), R.id.shopname));
    }

    @Test
    public void restAndRelaxRating() {
        Activity categories = fromMenu(5);
        TestApp.tapRow(loaded(categories, R.id.recyclerView), 0);
        // The controller is kept so the list can be paused and resumed later to reload its
        // ratings.
        ActivityController<RestandRelaxList> back = Robolectric.buildActivity(RestandRelaxList.class, next(categories, RestandRelaxList.class)).setup();
        Activity spas = back.get();
        RecyclerView shops = loaded(spas, R.id.recyclerView);
        assertEquals("(5.0 Ratings)", text(row(shops, 0), R.id.ratings));
        TestApp.tapRow(shops, 0);
        Intent shop = next(spas, IndividualRestandRelax.class);

        // Opened while not logged in, so rate_us answers with the login dialog.
        Activity asGuest = open(shop);
        RecyclerView services = loaded(asGuest, R.id.recyclerView);
        assertEquals("Facial 45 min", text(row(services, 1), R.id.title));
        assertEquals("$ 220", text(row(services, 1), R.id.number));
        asGuest.findViewById(R.id.rate_us).performClick();
        assertEquals("Please login to give your ratings", dialogMessage());

        session.setSuccessfullyRegistered("true");
        session.setUserId(TestApp.registeredUser());
        // The same shop intent is reopened after logging in, and rate_us now starts RateUs.
        Activity member = open(shop);
        loaded(member, R.id.recyclerView);
        member.findViewById(R.id.rate_us).performClick();
        Activity rate = open(next(member, RateUs.class));
        ((RatingBar) rate.findViewById(R.id.star_rating)).setRating(3);
        rate.findViewById(R.id.txt_service).performClick();
        rate.findViewById(R.id.r_submit).performClick();
        TestApp.idleUntil(() -> dialogMessage().startsWith("Thank"));
        assertEquals("Thank you for your rating", dialogMessage());
        java.util.List<java.util.Map<String, String>> ratings = TestApp.backend().records("ratings");
        // After the txt_service choice, this rest and relax rating is recorded with rating_type
        // "2".
        assertEquals("2", ratings.get(ratings.size() - 1).get("rating_type"));

        // Pausing and resuming the kept list brings it back to the server, and the first shop's
        // rating moves from 5.0 to 4.0 after the 3-star rating.
        back.pause().resume();
        TestApp.idleUntil(() -> text(row(shops, 0), R.id.ratings).equals("(4.0 Ratings)"));
        assertEquals("(4.0 Ratings)", text(row(shops, 0), R.id.ratings));

        // A reload that brings no shops leaves no rows from the earlier load.
        RestandRelaxList.isUpdated = true;
        // After an empty data array, the earlier rows must be gone, not left in place.
        ShopTest.replying("{\"status\":\"200\",\"status_message\":\"ok\",\"data\":[]}", () -> back.pause().resume());
        assertEquals(0, shops.getChildCount());
    }

    @Test
    public void brokenRepliesEndTheirParse() {
        // Indexes 5 (IndividualRestandRelax) and 7 (ParkingInfo) are opened again below with other
        // replies.
        Intent[] screens = {screen(Facilities.class), screen(BabyCare.class, "facility_id", "2"),
                screen(BabyStrollers.class, "facility_id", "2", "main_facility_id", "5"), screen(RestRooms.class, "facility_id", "3"),
                screen(RestandRelax.class), screen(IndividualRestandRelax.class, "shop_id", "41"), screen(MallTransportation.class), screen(ParkingInfo.class)};
        // Every screen is opened under a blank reply; the step passes as long as none of them
        // throws.
        ShopTest.replying(" ", () -> { for (Intent i : screens) open(i); });

        // A shop reply without a shop: its call and map buttons have nothing to open.
        Activity[] spa = new Activity[1];
        // Arrays of one element let the lambda hand back the activity it opened.
        ShopTest.replying("{\"status\":\"200\",\"status_message\":\"ok\",\"data\":[]}", () -> spa[0] = open(screens[5]));
        spa[0].findViewById(R.id.r_call).performClick();
        spa[0].findViewById(R.id.r_map).performClick();
        // With no shop in the reply, neither the call button nor the map button starts anything.
        assertNull(shadowOf(spa[0]).getNextStartedActivity());

        // Parking without price details (null) still shows its information.
        Activity[] parking = new Activity[1];
        ShopTest.replying("{\"status\":\"200\",\"status_message\":\"ok\",\"data\":[{\"parking_info\":\"Basement B1\",\"parking_price_details\":null}]}",
                () -> parking[0] = open(screens[7]));
        assertEquals("Basement B1", text(parking[0].getWindow().getDecorView(), R.id.description));
    }

    @Test
    public void transportTaxiAndBus() {
        Activity transport = fromMenu(2);
        RecyclerView kinds = loaded(transport, R.id.recyclerView);
        TestApp.tapRow(kinds, 1);
        Activity taxi = open(next(transport, Taxi.class));
        RecyclerView companies = loaded(taxi, R.id.recyclerView);
        assertEquals("City Taxi", text(row(companies, 0), R.id.taxi_name));
        row(companies, 0).findViewById(R.id.r3).performClick();
        assertEquals("tel:+97444000032", shadowOf(taxi).getNextStartedActivity().getDataString());

        TestApp.tapRow(kinds, 0);
        Activity bus = open(next(transport, Bus.class));
        View line = row(loaded(bus, R.id.recyclerView), 0);
        assertEquals("Line 76", text(line, R.id.bus_name));
        View airport = ((ViewGroup) line.findViewById(R.id.l1)).getChildAt(0);
        assertEquals("Mall - Airport", text(airport, R.id.place));
        assertEquals("$ 10", text(airport, R.id.number));
    }

    @Test
    public void reusedRowsShowOnlyTheirOwnItem() {
        // A template for one service, taking the service id and its destination.
        String service = "{\"service_id\":\"%s\",\"transport_from\":\"Mall\",\"transport_to\":\"%s\",\"start_time\":\"09:00\",\"end_time\":\"10:30\",\"transport_duration\":\"90\",\"transport_description\":\"Express\",\"transport_amount\":\"10\"}";
        TestApp.replyWith("{\"status\":\"200\",\"status_message\":\"Success\",\"data\":[{\"transport_cat_name\":\"Bus\",\"transport_group\":["
                + "{\"transport_id\":\"1\",\"transport_name\":\"Line 76\",\"transport_joined_date\":\"2018-03-05 14:30\",\"transport_status\":\"1\",\"service_list\":["
                + String.format(service, "1", "Airport") + "," + String.format(service, "2", "Old Souq") + "]},"
                + "{\"transport_id\":\"2\",\"transport_name\":\"Line 12\",\"transport_joined_date\":\"10-03-2018 09:00:00 AM\",\"transport_status\":\"1\",\"service_list\":["
                + String.format(service, "3", "University") + "]}]}]}");
        RecyclerView lines;
        try {
            Activity transport = open(screen(MallTransportation.class));
            TestApp.tapRow(loaded(transport, R.id.recyclerView), 0);
            lines = loaded(open(next(transport, Bus.class)), R.id.recyclerView);
        } finally {
            // The reply is cleared before the assertions, since the rows are already bound.
            TestApp.replyWith(null);
        }
        // Row 1's date is shown as "10 March, Sat", while row 0's other date form gives an empty
        // text.
        assertEquals("", text(row(lines, 0), R.id.date)); // a date of another form
        assertEquals("10 March, Sat", text(row(lines, 1), R.id.date));
        RecyclerView.ViewHolder holder = lines.findViewHolderForAdapterPosition(0);
        // Binding row 0's holder to item 1 and then back to item 0 gives 1 and then 2 children,
        // not 3, so each bind clears l1 before filling it.
        lines.getAdapter().bindViewHolder(holder, 1);
        assertEquals(1, ((ViewGroup) holder.itemView.findViewById(R.id.l1)).getChildCount());
        lines.getAdapter().bindViewHolder(holder, 0);
        assertEquals("", text(holder.itemView, R.id.date));
        assertEquals(2, ((ViewGroup) holder.itemView.findViewById(R.id.l1)).getChildCount());

    }

    @Test
    public void parkingFromHome() {
        Homepage home = Robolectric.buildActivity(Homepage.class).setup().get();
        // The parking link on the home page opens ParkingInfo directly, without the menu.
        home.findViewById(R.id.txt_parking).performClick();
        Activity parking = open(next(home, ParkingInfo.class));
        RecyclerView prices = loaded(parking, R.id.recyclerView);
        assertEquals("Basement B1-B3, 1200 spaces", text(parking.getWindow().getDecorView(), R.id.description));
        assertEquals("Each extra hour", text(row(prices, 1), R.id.title));
        assertEquals("$ 5", text(row(prices, 1), R.id.number));
        parking.findViewById(R.id.contact).performClick();
        assertEquals("tel:+97444000001", shadowOf(parking).getNextStartedActivity().getDataString());
        parking.findViewById(R.id.rel_parking_direction).performClick();
        assertEquals("Parking Info", next(parking, MapsActivity.class).getStringExtra("title"));
    }

    @Test
    public void emptyListsAndRowsThatOpenNothing() {
        Activity banks = open(screen(ATMList.class, "facility_id", "1", "facility_name", "ATM"));
        TestApp.tapRow(loaded(banks, R.id.recyclerView), 1); // a type 1 row, a single ATM
        assertNull(shadowOf(banks).getNextStartedActivity());

        session.setMallId("4"); // Harbour Point Mall has no facilities, transport or parking
        // Mall 4 has no data, so loaded cannot be used; each screen is polled until its
        // nodataavailable view shows.
        for (Activity empty : new Activity[]{fromMenu(4), fromMenu(2), fromMenu(0)}) {
            View nodata = empty.findViewById(R.id.nodataavailable);
            TestApp.idleUntil(() -> nodata.getVisibility() == View.VISIBLE);
            assertEquals(empty.getClass().getSimpleName(), View.VISIBLE, nodata.getVisibility());
        }
        Activity parking = open(screen(ParkingInfo.class));
        TestApp.idleUntil(() -> parking.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, parking.findViewById(R.id.nodata).getVisibility());

        Activity rate = open(screen(RateUs.class, "shop_id", "41", "shop_type", "3"));
        // Submitting with no stars set only shows a toast.
        rate.findViewById(R.id.r_submit).performClick();
        assertEquals("Please give rating", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lostLinkThenNoNetwork() {
        // The link is cut only while the transport screen opens, and it is restored in finally
        // before the retry.
        TestApp.linkDown(true);
        Activity cut;
        try {
            cut = fromMenu(2);
            TestApp.idleUntil(() -> cut.findViewById(R.id.refresh).getVisibility() == View.VISIBLE);
        } finally {
            TestApp.linkDown(false);
        }
        assertEquals(View.VISIBLE, cut.findViewById(R.id.refresh).getVisibility());
        // Try again reloads the two transport kinds and hides the refresh view.
        cut.findViewById(R.id.r_try_again).performClick();
        assertEquals(2, loaded(cut, R.id.recyclerView).getAdapter().getItemCount());
        assertEquals(View.GONE, cut.findViewById(R.id.refresh).getVisibility());

        // With no active network, the rest and relax screen shows a toast, sets no adapter and
        // leaves its refresh view hidden.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Activity offline = fromMenu(5);
        // Idling the main looper lets the toast post before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Check Internet Connection", ShadowToast.getTextOfLatestToast());
        assertNull(((RecyclerView) offline.findViewById(R.id.recyclerView)).getAdapter());
        assertEquals(View.GONE, offline.findViewById(R.id.refresh).getVisibility());
    }
}
