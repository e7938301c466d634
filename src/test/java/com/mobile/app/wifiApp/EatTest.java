/*
 * Tests the eat screens of mall 3 in Robolectric, covering cuisines, eateries, eat offers,
 * must-try items, search and rating, against the backend that TestApp provides. Most tests start
 * at EatActivity, page to a tab, wait for its list to fill, tap a row and follow the started
 * intent with the helpers from ShopTest and TestApp. The mall method runs before each test, so
 * every screen asks for mall 3 unless a test sets another mall id. Tests that change the backend's
 * reply with TestApp.replyWith clear it with replyWith(null) in finally, so a failed assertion
 * does not leave an odd reply behind.
 */
package com.mobile.app.wifiApp;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import Adapter.NoDataAdapter;
import Model.StoreModel;
import Utils.SessionManager;

import static com.mobile.app.wifiApp.ShopTest.loaded;
import static com.mobile.app.wifiApp.ShopTest.next;
import static com.mobile.app.wifiApp.ShopTest.noData;
import static com.mobile.app.wifiApp.ShopTest.open;
import static com.mobile.app.wifiApp.ShopTest.page;
import static com.mobile.app.wifiApp.ShopTest.replied;
import static com.mobile.app.wifiApp.ShopTest.shown;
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
        // The mall id picks which mall's data the screens request;
        // mallWithoutEateriesShowsNoDataOnEveryList switches it to "5".
        new SessionManager(RuntimeEnvironment.getApplication()).setMallId("3");
    }

    @Test
    public void cuisineLeadsToItsEateries() {
        EatActivity eat = open(EatActivity.class);
        // Tab 0 keeps its list under R.id.recyclerView and its row text under os_texts, while tabs
        // 1 to 3 use recycler_view and title; the loops below pick ids by the same split.
        RecyclerView grid = tab(eat.adapter, 0, R.id.recyclerView);
        assertEquals(asList("Italian", "Indian"), loaded(grid, R.id.os_texts));
        TestApp.tapRow(grid, 0);
        CusinesList italian = next(eat, CusinesList.class);
        RecyclerView eateries = italian.findViewById(R.id.recycler_view);
        assertEquals(asList("Pasta Bar"), loaded(eateries, R.id.title));
        TestApp.tapRow(eateries, 0);
        assertEquals("Pasta Bar", text(next(italian, IndividualEateries.class), R.id.toolbar_title));
        // Rebuilding the Italian list from the same intent while the reply is a single space
        // checks that setup gets through a body that is not JSON.
        ShopTest.replying(" ", () -> Robolectric.buildActivity(CusinesList.class, italian.getIntent()).setup());
    }

    @Test
    public void eateryShowsItsInfoOffersAndMustTry() {
        EatActivity eat = open(EatActivity.class);
        RecyclerView eateries = tab(eat.adapter, 1, R.id.recycler_view);
        assertEquals(asList("Pasta Bar", "Spice Route"), loaded(eateries, R.id.title));
        TestApp.tapRow(eateries, 1);
        IndividualEateries spice = next(eat, IndividualEateries.class);
        assertEquals(asList("Curries, biryani and tandoor"),
                loaded(tab(spice.adapter, 0, R.id.my_recycler_view), R.id.description));
        assertEquals(asList("Curry Night"), loaded(tab(spice.adapter, 1, R.id.recycler_view), R.id.title));
        // Tab 2 is paged to before it is read, as in every test here, while tabs 0 and 1 are read
        // straight after the screen opens.
        page(spice, 2);
        assertEquals(asList("Butter Chicken"), loaded(tab(spice.adapter, 2, R.id.recycler_view), R.id.title));
    }

    /** What a tap on Spice Route in the eateries tab starts. */
    private static Intent spiceRoute() {
        EatActivity eat = open(EatActivity.class);
        RecyclerView eateries = tab(eat.adapter, 1, R.id.recycler_view);
        // The result is dropped; waiting for the titles makes sure row 1 exists before it is
        // tapped.
        loaded(eateries, R.id.title);
        TestApp.tapRow(eateries, 1);
        // The returned intent carries the eatery list in its extras, which the next test edits
        // before building the eatery screen.
        return shadowOf(eat).getNextStartedActivity();
    }

    @Test
    public void eateryWithoutCoordinatesAndRecreatedTabsStillShowTheirContent() {
        // The intent comes from normal replies, before any test changes what the backend answers.
        Intent spice = spiceRoute();
        ((List<StoreModel>) spice.getSerializableExtra("Eateries_detailes")).get(1).setShop_longitude("null");
        ActivityController<IndividualEateries> eatery = Robolectric.buildActivity(IndividualEateries.class, spice).setup();
        assertEquals(asList("Curries, biryani and tandoor"), loaded(tab(eatery.get().adapter, 0, R.id.my_recycler_view), R.id.description));

        // Paging to tab 2 before recreate means all three tabs exist, so after recreate shown
        // reads each tab from the new activity and checks that the restored tabs fill again.
        page(eatery.get(), 2);
        eatery.recreate();
        assertEquals(asList("Curries, biryani and tandoor"), loaded(shown(eatery.get(), 0).findViewById(R.id.my_recycler_view), R.id.description));
        assertEquals(asList("Curry Night"), loaded(shown(eatery.get(), 1).findViewById(R.id.recycler_view), R.id.title));
        assertEquals(asList("Butter Chicken"), loaded(shown(eatery.get(), 2).findViewById(R.id.recycler_view), R.id.title));

        // The same check for EatActivity's offers tab: paged to, recreated, and then expected to
        // list both offers again.
        ActivityController<EatActivity> again = Robolectric.buildActivity(EatActivity.class).setup();
        page(again.get(), 2);
        again.recreate();
        assertEquals(asList("Lunch Deal", "Curry Night"), loaded(shown(again.get(), 2).findViewById(R.id.recycler_view), R.id.title));
    }

    @Test
    public void oddRepliesEndWithoutRowsInsteadOfHanging() {
        // The eatery intent is built before the blank reply is set, so it still holds normal data.
        Intent spice = spiceRoute();
        try {
            TestApp.replyWith(" ");
            EatActivity blank = open(EatActivity.class);
            for (int i = 0; i < 4; i++) {
                page(blank, i);
                replied();
                // rowTexts reads the list as it stands, and an empty list is the expected result
                // under a blank reply; tab 0 uses recyclerView and os_texts, the others
                // recycler_view and title.
                assertEquals("tab " + i, asList(), TestApp.rowTexts(tab(blank.adapter, i, i == 0 ? R.id.recyclerView : R.id.recycler_view),
                        i == 0 ? R.id.os_texts : R.id.title));
            }
            IndividualEateries eatery = Robolectric.buildActivity(IndividualEateries.class, spice).setup().get();
            page(eatery, 2);
            replied();
            assertEquals(asList(), TestApp.rowTexts(tab(eatery.adapter, 2, R.id.recycler_view), R.id.title));

            // The cuisines array is empty and the eateries field is null, so tab 1 must end with
            // no rows.
            TestApp.replyWith("{\"status\":\"200\",\"status_message\":\"ok\",\"data\":{\"Cuisines_details\":[],\"Eateries_shop_details\":null}}");
            EatActivity noEateries = open(EatActivity.class);
            replied();
            assertEquals(asList(), TestApp.rowTexts(tab(noEateries.adapter, 1, R.id.recycler_view), R.id.title));

            // With data null, tabs 2 and 3 must show their no_data view instead of a list.
            TestApp.replyWith("{\"status\":\"200\",\"status_message\":\"ok\",\"data\":null}");
            EatActivity none = open(EatActivity.class);
            for (int i = 2; i < 4; i++) {
                page(none, i);
                View tab = none.adapter.getItem(i).getView();
                assertEquals("tab " + i, View.VISIBLE, noData(tab.findViewById(R.id.recycler_view), tab.findViewById(R.id.no_data)));
            }
            IndividualEateries noOffers = Robolectric.buildActivity(IndividualEateries.class, spice).setup().get();
            page(noOffers, 2);
            replied();
            // Under the same null-data reply, both the offers and the must-try tabs of the eatery
            // fall back to NoDataAdapter.
            for (int i = 1; i < 3; i++)
                assertEquals("tab " + i, NoDataAdapter.class, tab(noOffers.adapter, i, R.id.recycler_view).getAdapter().getClass());
        } finally {
            // Clears the odd reply even when an assertion above fails, so later tests get the
            // normal data.
            TestApp.replyWith(null);
        }
    }

    @Test
    public void eatOfferOpensWithItsEatery() {
        EatActivity eat = open(EatActivity.class);
        page(eat, 2);
        RecyclerView offers = tab(eat.adapter, 2, R.id.recycler_view);
        assertEquals(asList("Lunch Deal", "Curry Night"), loaded(offers, R.id.title));
        // Row 1 is Curry Night, the second of the two offers listed above.
        TestApp.tapRow(offers, 1);
        IndividualEatoffers curry = next(eat, IndividualEatoffers.class);
        assertEquals("Curry Night", text(curry, R.id.shop_title));
        assertEquals("Valid till 31 Oct 2030", text(curry, R.id.time));
        assertEquals("20% Discount", text(curry, R.id.discount));
        assertEquals(asList("Spice Route"), TestApp.rowTexts(curry.findViewById(R.id.recycler_view), R.id.shopname));
    }

    @Test
    public void mustTryShowsItemAndItsEateries() {
        EatActivity eat = open(EatActivity.class);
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
        EatActivity eat = open(EatActivity.class);
        page(eat, 1);
        // Search is opened from the eateries tab, and it starts with both eateries listed.
        eat.findViewById(R.id.search).performClick();
        SearchActivity search = next(eat, SearchActivity.class);
        RecyclerView found = search.findViewById(R.id.recycler_view);
        assertEquals(asList("Pasta Bar", "Spice Route"), loaded(found, R.id.title));
        ((SearchView) search.findViewById(R.id.searchview)).setQuery("spice", false);
        // After the query "spice" the list holds only Spice Route, so row 0, which was Pasta Bar
        // before, now opens Spice Route.
        TestApp.tapRow(found, 0);
        assertEquals("Spice Route", text(next(search, IndividualEateries.class), R.id.toolbar_title));
    }

    /** A user registered with the backend stand-in, logged in on this device. */
    static void loggedIn(String mobile) throws IOException {
        // Two posts to the same endpoint; only the reply to the second one, with sub_type 2 and a
        // password, is read for the user id.
        post("name", "register", "sub_type", "0", "mobile_number", mobile, "country", "Qatar");
        String reply = post("name", "register", "sub_type", "2", "mobile_number", mobile, "password", "secret123");
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        // The regex keeps only the digits of user_id, so a reply holding "user_id":"12" stores
        // "12". If nothing matches, replaceAll returns the whole reply unchanged.
        session.setUserId(reply.replaceAll("(?s).*\"user_id\"\\s*:\\s*\"(\\d+)\".*", "$1"));
        // Together with the user id, this flag makes the screens below treat the device as logged
        // in.
        session.setSuccessfullyRegistered("true");
    }

    private static String post(String... fields) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        // fields are name, value pairs, so an odd count throws ArrayIndexOutOfBoundsException at
        // the last name.
        for (int i = 0; i < fields.length; i += 2) form.add(fields[i], fields[i + 1]);
        Request request = new Request.Builder().url(TestApp.backend().baseUrl() + "/app/api.php").post(form.build()).build();
        // try-with-resources closes the response once its body has been read into a string.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    /** From the eat offer "Lunch Deal" to its eatery's details, Pasta Bar. */
    private static IndividualDetailes pastaBarDetails() {
        EatActivity eat = open(EatActivity.class);
        page(eat, 2);
        RecyclerView offers = tab(eat.adapter, 2, R.id.recycler_view);
        loaded(offers, R.id.title);
        TestApp.tapRow(offers, 0);
        IndividualEatoffers lunch = next(eat, IndividualEatoffers.class);
        RecyclerView shops = lunch.findViewById(R.id.recycler_view);
        // The result is dropped; the call only comes before the first row is read through
        // getChildAt(0).
        TestApp.rowTexts(shops, R.id.shopname);
        // Clicking the discount view of the first shop row opens that eatery's details.
        shops.getChildAt(0).findViewById(R.id.discount).performClick();
        return next(lunch, IndividualDetailes.class);
    }

    @Test
    public void ratingAnEateryShowsInItsRating() throws IOException {
        loggedIn("77700008");
        IndividualDetailes pasta = pastaBarDetails();
        // The starting rating of Pasta Bar; after this test's 5-star rating, the eateries tab is
        // expected to show 4.7.
        assertEquals("( 4.5 Ratings )", text(pasta, R.id.ratings));
        pasta.findViewById(R.id.rate_us).performClick();
        RateUs_eat rate = next(pasta, RateUs_eat.class);
        assertEquals("Food Quality", text(rate, R.id.txt_foodquality));
        ((RatingBar) rate.findViewById(R.id.star_rating)).setRating(5f);
        ((EditText) rate.findViewById(R.id.feedback)).setText("Great pasta");
        // Picks the rating category; the record checked below expects rating_type "3" after this
        // choice.
        rate.findViewById(R.id.txt_qutlet).performClick();
        rate.findViewById(R.id.r_submit).performClick();
        // Waits for the thank-you dialog, which comes only after the rating request has been
        // answered.
        TestApp.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog thanks = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Thank you for your rating", shadowOf(thanks).getMessage().toString());
        List<Map<String, String>> ratings = TestApp.backend().records("ratings");
        // The newest entry in the ratings records is the one this submit sent; setRating(5f) is
        // recorded as "5.0", and shop_id 31 is Pasta Bar.
        Map<String, String> sent = ratings.get(ratings.size() - 1);
        assertEquals(asList("31", "5.0", "3", "Great pasta"), asList(sent.get("shop_id"), sent.get("rating"), sent.get("rating_type"), sent.get("message")));

        thanks.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idleUntil(() -> shadowOf(rate).peekNextStartedActivity() != null);
        // The dialog's OK button leads back to EatActivity, whose eateries tab then shows the
        // updated rating.
        EatActivity eat = next(rate, EatActivity.class);
        assertEquals("(4.7 Ratings)", loaded(tab(eat.adapter, 1, R.id.recycler_view), R.id.ratings).get(0));
    }

    @Test
    public void mallWithoutEateriesShowsNoDataOnEveryList() {
        new SessionManager(RuntimeEnvironment.getApplication()).setMallId("5");
        EatActivity eat = open(EatActivity.class);
        for (int i = 0; i < 4; i++) {
            page(eat, i);
            View tab = eat.adapter.getItem(i).getView();
            RecyclerView list = tab.findViewById(i == 0 ? R.id.recyclerView : R.id.recycler_view);
            assertEquals("tab " + i, View.VISIBLE, noData(list, tab.findViewById(R.id.no_data)));
            assertEquals(asList(), TestApp.rowTexts(list, i == 0 ? R.id.os_texts : R.id.title));
        }
        // CusinesList is built directly with a category's extras, because mall 5 has no cuisine
        // row to tap.
        CusinesList none = Robolectric.buildActivity(CusinesList.class,
                new Intent().putExtra("category_id", "2").putExtra("category_name", "Italian")).setup().get();
        assertEquals(View.VISIBLE, noData(none.findViewById(R.id.recycler_view), none.findViewById(R.id.img_nodata)));
    }

    @Test
    public void ratingWantsALoginAndStars() {
        // No user is logged in for this test, so rate_us shows the login dialog instead of opening
        // RateUs_eat.
        pastaBarDetails().findViewById(R.id.rate_us).performClick();
        AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please login to give your ratings", shadowOf(login).getMessage().toString());
        login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The login screen is started on the application rather than an activity, so it is looked
        // for on the application's shadow.
        TestApp.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // The count is taken before submitting, so the check below can prove that no rating was
        // sent.
        int sent = TestApp.backend().records("ratings").size();
        RateUs_eat rate = Robolectric.buildActivity(RateUs_eat.class,
                new Intent().putExtra("shop_id", "31").putExtra("shop_type", "2")).setup().get();
        View submit = rate.findViewById(R.id.r_submit);
        // Submit stays invisible until a rating category is chosen.
        assertEquals(View.INVISIBLE, submit.getVisibility());
        RatingBar stars = rate.findViewById(R.id.star_rating);
        stars.setRating(4f);
        // Setting 4 and then 0 stars leaves none, so a submit after choosing txt_service only
        // shows the "Please give rating" toast.
        stars.setRating(0f);
        rate.findViewById(R.id.txt_service).performClick();
        assertEquals(View.VISIBLE, submit.getVisibility());
        submit.performClick();
        assertEquals("Please give rating", ShadowToast.getTextOfLatestToast());
        TestApp.idleUntil(() -> true);
        assertEquals(sent, TestApp.backend().records("ratings").size());

        stars.setRating(4f);
        try {
            TestApp.replyWith(" ");
            submit.performClick();
            // Waits until no non-alert dialog is still showing, which means the blank reply has
            // been handled.
            TestApp.idleUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing() && !(d instanceof AlertDialog)));
        } finally {
            TestApp.replyWith(null);
        }
        // The newest alert dialog is still the login one, so the blank reply led to no thank-you
        // dialog.
        assertEquals(login, ShadowAlertDialog.getLatestAlertDialog());
    }
}
