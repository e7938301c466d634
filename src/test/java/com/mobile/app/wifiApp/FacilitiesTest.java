package com.mobile.app.wifiApp;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import org.robolectric.shadows.ShadowToast;

import Utils.SessionManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 9: facilities, ATMs, baby care, restrooms, help desk, WiFi, rest & relax, transport, parking. */
@RunWith(RobolectricTestRunner.class)
public class FacilitiesTest {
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
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    static Intent next(Activity from, Class<?> expected) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    /** The screen's list once its reply has filled it. */
    static RecyclerView loaded(Activity a, int id) {
        RecyclerView list = a.findViewById(id);
        TestApp.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return list;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static View row(RecyclerView list, int position) {
        return list.getLayoutManager().findViewByPosition(position);
    }

    private Activity fromMenu(int item) {
        Navigationmenu menu = Robolectric.buildActivity(Navigationmenu.class).setup().get();
        TestApp.tapRow(menu.findViewById(R.id.recycler_view), item);
        return open(shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void facilitiesOpenTheirScreens() {
        Activity facilities = fromMenu(4);
        RecyclerView list = loaded(facilities, R.id.recyclerView);
        assertEquals(5, list.getAdapter().getItemCount());
        Class<?>[] opens = {ATMList.class, BabyCare.class, RestRooms.class, HelpDesk.class, HelpDesk.class};
        for (int i = 0; i < opens.length; i++) {
            TestApp.tapRow(list, i);
            Intent screen = next(facilities, opens[i]);
            assertEquals(text(row(list, i), R.id.os_texts), screen.getStringExtra("facility_name"));
        }
    }

    @Test
    public void atmsOfABank() {
        Intent atms = new Intent(RuntimeEnvironment.getApplication(), ATMList.class).putExtra("facility_id", "1").putExtra("facility_name", "ATM");
        Activity banks = open(atms);
        RecyclerView list = loaded(banks, R.id.recyclerView);
        assertEquals("National Bank", text(row(list, 0), R.id.bankname));
        TestApp.tapRow(list, 0);
        Activity bank = open(next(banks, IndividualAtmList.class));
        RecyclerView machines = loaded(bank, R.id.recyclerView);
        assertEquals(2, machines.getAdapter().getItemCount());
        assertEquals("National Bank ATM 2", text(row(machines, 1), R.id.bankname));
        assertEquals("Level 2, east wing", text(row(machines, 1), R.id.txt_location));
        row(machines, 1).findViewById(R.id.r2).performClick();
        assertEquals("tel:+97444000002", shadowOf(bank).getNextStartedActivity().getDataString());
        row(machines, 1).findViewById(R.id.r3).performClick();
        assertEquals("25.2856", next(bank, MapsActivity.class).getStringExtra("latitude"));
    }

    @Test
    public void babyCareStrollers() {
        Activity care = open(new Intent(RuntimeEnvironment.getApplication(), BabyCare.class).putExtra("facility_id", "2").putExtra("facility_name", "Baby Care"));
        RecyclerView list = loaded(care, R.id.recyclerView);
        TestApp.tapRow(list, 0);
        Activity strollers = open(next(care, BabyStrollers.class));
        RecyclerView points = loaded(strollers, R.id.recycler_view);
        assertEquals("Stroller point A", text(row(points, 0), R.id.bankname));
    }

    @Test
    public void restroomsAndHelpDesk() {
        Activity rooms = open(new Intent(RuntimeEnvironment.getApplication(), RestRooms.class).putExtra("facility_id", "3").putExtra("facility_name", "Rest Room"));
        RecyclerView list = loaded(rooms, R.id.recycler_view);
        assertEquals("Rest Room", ((TextView) rooms.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals("Level 2, food court", text(row(list, 1), R.id.txt_location));
        row(list, 1).findViewById(R.id.r3).performClick();
        assertEquals("51.5306", next(rooms, MapsActivity.class).getStringExtra("longitude"));

        Activity desk = open(new Intent(RuntimeEnvironment.getApplication(), HelpDesk.class).putExtra("facility_id", "4").putExtra("facility_name", "Help Desk"));
        RecyclerView desks = loaded(desk, R.id.recyclerView);
        assertEquals("Main Help Desk", text(row(desks, 0), R.id.helpdesk));
        row(desks, 0).findViewById(R.id.r2).performClick();
        assertEquals("tel:+97444000000", shadowOf(desk).getNextStartedActivity().getDataString());
    }

    @Test
    public void wifiPoints() {
        Activity wifi = fromMenu(0);
        RecyclerView list = loaded(wifi, R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Free WiFi - Food court", text(row(list, 1), R.id.shopname));
    }

    @Test
    public void restAndRelaxRating() {
        Activity categories = fromMenu(5);
        TestApp.tapRow(loaded(categories, R.id.recyclerView), 0);
        ActivityController<RestandRelaxList> back = Robolectric.buildActivity(RestandRelaxList.class, next(categories, RestandRelaxList.class)).setup();
        Activity spas = back.get();
        RecyclerView shops = loaded(spas, R.id.recyclerView);
        assertEquals("(5.0 Ratings)", text(row(shops, 0), R.id.ratings));
        TestApp.tapRow(shops, 0);
        Intent shop = next(spas, IndividualRestandRelax.class);

        Activity asGuest = open(shop);
        TestApp.idleUntil(() -> text(asGuest.getWindow().getDecorView(), R.id.st_title).equals("Zen Spa"));
        asGuest.findViewById(R.id.rate_us).performClick();
        assertEquals("Please login to give your ratings", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        session.setSuccessfullyRegistered("true");
        session.setUserId(TestApp.registeredUser());
        Activity member = open(shop);
        TestApp.idleUntil(() -> text(member.getWindow().getDecorView(), R.id.st_title).equals("Zen Spa"));
        member.findViewById(R.id.rate_us).performClick();
        Activity rate = open(next(member, RateUs.class));
        ((RatingBar) rate.findViewById(R.id.star_rating)).setRating(3);
        rate.findViewById(R.id.r_submit).performClick();
        TestApp.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("Thank you for your rating", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        back.pause().resume();
        TestApp.idleUntil(() -> text(row(shops, 0), R.id.ratings).equals("(4.0 Ratings)"));
        assertEquals("(4.0 Ratings)", text(row(shops, 0), R.id.ratings));
    }

    @Test
    public void transportTaxiAndBus() {
        Activity transport = fromMenu(2);
        RecyclerView kinds = loaded(transport, R.id.recyclerView);
        assertEquals("Taxi", text(row(kinds, 1), R.id.os_texts));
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
        View airport = ((android.view.ViewGroup) line.findViewById(R.id.l1)).getChildAt(0);
        assertEquals("Mall - Airport", text(airport, R.id.place));
        assertEquals("09:00-10:30-90", text(airport, R.id.time));
        assertEquals("$ 10", text(airport, R.id.number));
    }

    @Test
    public void parkingFromHome() {
        Homepage home = Robolectric.buildActivity(Homepage.class).setup().get();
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
}
