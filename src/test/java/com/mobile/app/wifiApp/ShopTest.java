/*
 * Robolectric tests that drive ShopActivity's four tabs (categories, stores, offers, must-buys)
 * and the screens they open, checking the rows, texts and started intents that result from the
 * replies for mall 3. Each test opens a screen with open, or with next from the intent the
 * previous screen started, and reaches tab fragments through tab or shown. It then waits on the
 * main looper with loaded, noData or replied until the replies have landed. Tests that override
 * reply bodies through TestApp.replyWith or replying reset them to null in a finally, so later
 * tests get the normal replies again.
 */
package com.mobile.app.wifiApp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import Adapter.ShopViewPagerAdapter;
import Model.OfferModel;
import Model.StoreModel;
import Utils.SessionManager;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7: the shop jobs, from ShopActivity's tabs, against the backend stand-in (mall 3). */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    /**
     * Runs before each test. Tests that need another mall, such as "5", overwrite the stored mall
     * id after this and before opening their screen.
     */
    @Before
    public void mall() {
        TestApp.backend();
        new SessionManager(RuntimeEnvironment.getApplication()).setMallId("3");
    }

    /**
     * getItem gives the tab's fragment, and its view must already exist. Tabs beside the current
     * one are built through the pager's default offscreen page, while farther tabs need page()
     * first, which is why the tests select tabs 2 and 3 before reading them.
     */
    static RecyclerView tab(ShopViewPagerAdapter pages, int index, int listId) {
        return pages.getItem(index).getView().findViewById(listId);
    }

    /** The list's rows once the reply has filled it. */
    static List<String> loaded(RecyclerView list, int textId) {
        // The wait ends as soon as at least one row text is present; the texts are read again
        // because the lambda's result is not kept.
        TestApp.idleUntil(() -> !TestApp.rowTexts(list, textId).isEmpty());
        return TestApp.rowTexts(list, textId);
    }

    /** Opens the screen the activity started last, checking it is of the given type. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Each call takes the next queued intent from the shadow, so repeated calls walk through
        // the starts in order. The class-name check makes a wrong screen fail with both names
        // rather than with a cast error.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        // setup() runs create, start and resume, so the views and the first requests exist before
        // the screen is returned.
        return Robolectric.buildActivity(type, started).setup().get();
    }

    static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Selects a tab page, as a swipe or a tab tap does. */
    static void page(Activity host, int index) {
        ((ViewPager) host.findViewById(R.id.viewpager)).setCurrentItem(index);
    }

    /** The no-data image's visibility once the reply has come (or a wait's worth of time has passed). */
    static int noData(RecyclerView list, View image) {
        // The condition becomes true only once the image shows. For a list that does get rows, the
        // wait runs its full course and the final visibility is returned so the assertion can
        // report it.
        TestApp.idleUntil(() -> {
            TestApp.rowTexts(list, R.id.title);
            return image.getVisibility() == View.VISIBLE;
        });
        return image.getVisibility();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Runs a step while every reply is {@code body}, and lets its replies come: a parse that never ends hangs here. */
    static void replying(String body, Runnable step) {
        // Every reply now carries this body until the finally resets it, even if the step throws.
        TestApp.replyWith(body);
        try {
            step.run();
            // The wait is a fixed 1500 ms of wall time rather than a condition on the screen, so
            // the replies the step set off get that long to be parsed.
            long end = System.currentTimeMillis() + 1500;
            TestApp.idleUntil(() -> System.currentTimeMillis() > end);
        } finally {
            TestApp.replyWith(null);
        }
    }

    /**
     * Tab 0 row 0 (Fashion) leads through CategoryList to a store screen, while row 2 (Services)
     * leads to the service detail screen instead.
     */
    @Test
    public void categoryLeadsToItsShops() {
        ShopActivity shop = open(ShopActivity.class);
        RecyclerView grid = tab(shop.adapter, 0, R.id.recyclerView);
        assertEquals(asList("Fashion", "Electronics", "Services"), loaded(grid, R.id.os_texts));

        TestApp.tapRow(grid, 0);
        CategoryList fashion = next(shop, CategoryList.class);
        RecyclerView shops = fashion.findViewById(R.id.recycler_view);
        assertEquals(asList("Nova Fashion"), loaded(shops, R.id.title));
        TestApp.tapRow(shops, 0);
        assertEquals("Nova Fashion", text(next(fashion, IndividualStores.class), R.id.toolbar_title));

        TestApp.tapRow(grid, 2);
        CategoryList services = next(shop, CategoryList.class);
        RecyclerView serviceShops = services.findViewById(R.id.recycler_view);
        assertEquals(asList("Quick Fix Services"), loaded(serviceShops, R.id.title));
        TestApp.tapRow(serviceShops, 0);
        IndividualServiceDetailes fix = next(services, IndividualServiceDetailes.class);
        assertEquals("Phone repair, key cutting and alterations", text(fix, R.id.description));
        // The copied intent's store, found by the "position" extra parsed as an int, gets the text
        // "null" as its latitude. The rebuilt screen must still fill its description when there
        // are no usable coordinates.
        Intent noPlace = new Intent(fix.getIntent());
        ((List<StoreModel>) noPlace.getSerializableExtra("store_detailes")).get(Integer.parseInt(noPlace.getStringExtra("position"))).setShop_latitude("null");
        assertEquals("Phone repair, key cutting and alterations", text(Robolectric.buildActivity(IndividualServiceDetailes.class, noPlace).setup().get(), R.id.description));
    }

    /**
     * Stores tab row 1 is Tech Corner, whose three tabs are checked: info card, offers and
     * must-buys. Quick Fix is then checked for an empty offers tab, and again under mall 5.
     */
    @Test
    public void storeShowsItsInfoOffersAndMustBuys() {
        ShopActivity shop = open(ShopActivity.class);
        RecyclerView stores = tab(shop.adapter, 1, R.id.recycler_view);
        assertEquals(asList("Nova Fashion", "Tech Corner", "Quick Fix Services"), loaded(stores, R.id.title));

        TestApp.tapRow(stores, 1);
        IndividualStores tech = next(shop, IndividualStores.class);
        RecyclerView info = tab(tech.adapter, 0, R.id.my_recycler_view);
        assertEquals(asList("Phones, laptops and accessories"), loaded(info, R.id.description));
        // The info list's first card holds the opening time and the call and map buttons.
        View card = info.getChildAt(0);
        assertEquals("10:00-23:00", ((TextView) card.findViewById(R.id.txt_time)).getText().toString());
        card.findViewById(R.id.rel_call).performClick();
        // The call button starts an intent whose data is a tel: URI built from the shop's number.
        assertEquals("tel:+97444000011", shadowOf(tech).getNextStartedActivity().getDataString());
        card.findViewById(R.id.rel_map).performClick();
        assertEquals("Tech Corner", shadowOf(tech).getNextStartedActivity().getStringExtra("title"));
        RecyclerView techOffers = tab(tech.adapter, 1, R.id.recycler_view);
        assertEquals(asList("Gadget Week"), loaded(techOffers, R.id.title));
        // Row 1 is tapped although only Gadget Week is listed. The adapter holds both mall offers
        // and hides Summer Sale's row 0 for this shop, as reusedRowsShowOnlyTheirOwnItem checks.
        TestApp.tapRow(techOffers, 1);
        assertEquals("Gadget Week", text(next(tech, IndividualOffers.class), R.id.shop_title));
        page(tech, 2);
        assertEquals(asList("Smart Watch"), loaded(tab(tech.adapter, 2, R.id.recycler_view), R.id.title));

        TestApp.tapRow(stores, 2);
        IndividualStores fix = next(shop, IndividualStores.class);
        View offers = fix.adapter.getItem(1).getView();
        // Quick Fix has no offers, so the offers tab shows its no-data image.
        assertEquals(View.VISIBLE, noData(offers.findViewById(R.id.recycler_view), offers.findViewById(R.id.no_data)));

        // Under mall 5, rebuilding Quick Fix's screen and tapping offers row 0 must start no
        // activity.
        new SessionManager(RuntimeEnvironment.getApplication()).setMallId("5");
        IndividualStores noOffers = Robolectric.buildActivity(IndividualStores.class, fix.getIntent()).setup().get();
        TestApp.tapRow(tab(noOffers.adapter, 1, R.id.recycler_view), 0);
        assertEquals(null, shadowOf(noOffers).getNextStartedActivity());
    }

    /** The view of tab page index of a pager activity, as its fragment manager holds it (also after a re-creation). */
    static View shown(android.support.v7.app.AppCompatActivity host, int index) {
        // Selecting the page and idling the looper lets the pager attach that page's fragment
        // before it is looked up.
        page(host, index);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The tag follows FragmentPagerAdapter's "android:switcher:<pager id>:<index>" naming.
        // This finds the fragment the restored manager holds, which after recreate() may differ
        // from what the adapter's getItem returns.
        return host.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + index).getView();
    }

    /** Lets the requests made so far get their replies: no progress dialog is left showing. */
    static void replied() {
        // The wait ends when none of the dialogs Robolectric recorded as shown is still showing.
        TestApp.idleUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    /** What a tap on Tech Corner in the stores tab starts. */
    private static Intent techCorner() {
        // Built with the normal replies, so callers can take the intent before overriding replies
        // and still pass a real store list.
        ShopActivity shop = open(ShopActivity.class);
        RecyclerView stores = tab(shop.adapter, 1, R.id.recycler_view);
        loaded(stores, R.id.title);
        TestApp.tapRow(stores, 1);
        return shadowOf(shop).getNextStartedActivity();
    }

    @Test
    public void storeWithoutCoordinatesAndRecreatedTabsStillShowTheirContent() {
        Intent tech = techCorner();
        ((List<StoreModel>) tech.getSerializableExtra("store_detailes")).get(1).setShop_latitude("null");
        ActivityController<IndividualStores> store = Robolectric.buildActivity(IndividualStores.class, tech).setup();
        assertEquals(asList("Phones, laptops and accessories"), loaded(tab(store.get().adapter, 0, R.id.my_recycler_view), R.id.description));

        // Page 2 is selected before recreate() so the restored pager rebuilds from that state. All
        // three tabs are then read through the fragment manager, because the old adapter's
        // fragments no longer belong to the new activity.
        page(store.get(), 2);
        store.recreate();
        assertEquals(asList("Phones, laptops and accessories"), loaded(shown(store.get(), 0).findViewById(R.id.my_recycler_view), R.id.description));
        assertEquals(asList("Gadget Week"), loaded(shown(store.get(), 1).findViewById(R.id.recycler_view), R.id.title));
        assertEquals(asList("Smart Watch"), loaded(shown(store.get(), 2).findViewById(R.id.recycler_view), R.id.title));

        // Same check for ShopActivity: the offers tab must refill after a re-creation made while
        // it was selected.
        ActivityController<ShopActivity> again = Robolectric.buildActivity(ShopActivity.class).setup();
        page(again.get(), 2);
        again.recreate();
        assertEquals(asList("Summer Sale", "Gadget Week"), loaded(shown(again.get(), 2).findViewById(R.id.recycler_view), R.id.title));
    }

    @Test
    public void oddRepliesEndWithoutRowsInsteadOfHanging() {
        // Taken first, while replies are still normal, so the store screens below get a real
        // intent.
        Intent tech = techCorner();
        try {
            // A single space is not JSON, so each parse must end with empty lists.
            TestApp.replyWith(" ");
            ShopActivity blank = open(ShopActivity.class);
            // Tab 0 is a grid with ids recyclerView and os_texts; tabs 1 to 3 use recycler_view
            // and title.
            for (int i = 0; i < 4; i++) {
                page(blank, i);
                replied();
                assertEquals("tab " + i, asList(), TestApp.rowTexts(tab(blank.adapter, i, i == 0 ? R.id.recyclerView : R.id.recycler_view),
                        i == 0 ? R.id.os_texts : R.id.title));
            }
            IndividualStores store = Robolectric.buildActivity(IndividualStores.class, tech).setup().get();
            page(store, 2);
            replied();
            assertEquals(asList(), TestApp.rowTexts(tab(store.adapter, 2, R.id.recycler_view), R.id.title));

            // Valid JSON with empty category and store arrays must give an empty stores tab.
            TestApp.replyWith("{\"status\":\"200\",\"status_message\":\"ok\",\"data\":{\"Category_details\":[],\"Store_details\":[]}}");
            ShopActivity none = open(ShopActivity.class);
            replied();
            assertEquals(asList(), TestApp.rowTexts(tab(none.adapter, 1, R.id.recycler_view), R.id.title));

            // A null data field must give the no-data image on the Deals offers tab and no rows in
            // the store's offers tab.
            TestApp.replyWith("{\"status\":\"200\",\"status_message\":\"ok\",\"data\":null}");
            View offers = open(Deals.class).adapter.getItem(0).getView();
            assertEquals(View.VISIBLE, noData(offers.findViewById(R.id.recycler_view), offers.findViewById(R.id.no_data)));
            IndividualStores noOffers = Robolectric.buildActivity(IndividualStores.class, tech).setup().get();
            replied();
            assertEquals(asList(), TestApp.rowTexts(tab(noOffers.adapter, 1, R.id.recycler_view), R.id.title));
        } finally {
            TestApp.replyWith(null);
        }
    }

    @Test
    public void offerLeadsToItsShopAndRating() {
        new SessionManager(RuntimeEnvironment.getApplication()).setSuccessfullyRegistered("true");
        ShopActivity shop = open(ShopActivity.class);
        page(shop, 2);
        RecyclerView offers = tab(shop.adapter, 2, R.id.recycler_view);
        assertEquals(asList("Summer Sale", "Gadget Week"), loaded(offers, R.id.title));
        // The offer row's category view shows the feed's discount as "50% Discount".
        assertEquals("50% Discount", ((TextView) offers.getChildAt(0).findViewById(R.id.category)).getText().toString());

        TestApp.tapRow(offers, 0);
        IndividualOffers sale = next(shop, IndividualOffers.class);
        assertEquals("Valid till 31 Aug 2030", text(sale, R.id.time));
        // On a French phone the feed's English month still reads; a validity in another form shows as sent.
        Locale phone = Locale.getDefault();
        // The default locale is swapped only for this one build and restored in the finally, so
        // other tests keep the device locale.
        Locale.setDefault(Locale.FRANCE);
        try {
            assertEquals("Valid till 31 août 2030", text(Robolectric.buildActivity(IndividualOffers.class, sale.getIntent()).setup().get(), R.id.time));
        } finally {
            Locale.setDefault(phone);
        }
        Intent other = new Intent(sale.getIntent());
        ArrayList<OfferModel> sent = (ArrayList<OfferModel>) other.getSerializableExtra("offer_detailes");
        // The offer at the "position" extra gets a validity in ISO form, which must be shown
        // unchanged. The list is put back into the copied intent before building the screen.
        sent.get(Integer.parseInt(other.getStringExtra("position"))).setValidity("2030-08-31");
        assertEquals("Valid till 2030-08-31", text(Robolectric.buildActivity(IndividualOffers.class, other.putExtra("offer_detailes", sent)).setup().get(), R.id.time));
        RecyclerView shops = sale.findViewById(R.id.recycler_view);
        assertEquals(asList("Nova Fashion"), TestApp.rowTexts(shops, R.id.shopname));
        // The discount view in a shop row opens that shop's detail screen.
        shops.getChildAt(0).findViewById(R.id.discount).performClick();
        IndividualDetailes nova = next(sale, IndividualDetailes.class);
        TestApp.idleUntil(() -> !nova.mList.isEmpty()); // the mall's eateries, asked for on open
        assertEquals("Pasta Bar", nova.mList.get(0).getShop_name());
        // Rebuilding the detail screen with a non-JSON reply must let the eateries request end
        // rather than hang.
        replying(" ", () -> Robolectric.buildActivity(IndividualDetailes.class, nova.getIntent()).setup());
        Intent noPlace = new Intent(nova.getIntent());
        ((List<StoreModel>) noPlace.getSerializableExtra("must_by_detailes")).get(Integer.parseInt(noPlace.getStringExtra("shop_position"))).setShop_longitude("");
        assertEquals("Clothing and accessories for all ages", text(Robolectric.buildActivity(IndividualDetailes.class, noPlace).setup().get(), R.id.description));
        assertEquals("Clothing and accessories for all ages", text(nova, R.id.description));
        // The shop rating "4.0" is shown inside "( 4.0 Ratings )".
        assertEquals("( 4.0 Ratings )", text(nova, R.id.ratings));
        nova.findViewById(R.id.rate_us).performClick();
        // Rate us starts RateUs_eat and passes the shop id "11" of Nova Fashion.
        Intent rate = shadowOf(nova).getNextStartedActivity();
        assertEquals(RateUs_eat.class.getName(), rate.getComponent().getClassName());
        assertEquals("11", rate.getStringExtra("shop_id"));
    }

    /** Binds row's holder again, to item, as scrolling does when it reuses a row; gives the row's view. */
    static View rebound(RecyclerView list, int row, int item) {
        // The holder must already be laid out at that position, since
        // findViewHolderForAdapterPosition gives null otherwise.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(row);
        list.getAdapter().bindViewHolder(holder, item);
        return holder.itemView;
    }

    /** Two offers of shop 11, one at 50% and one with no discount. */
    static final String OFFER_WITHOUT_DISCOUNT = "{\"status\":\"200\",\"status_message\":\"Success\",\"data\":["
            + "{\"offer_id\":\"7\",\"offer_name\":\"Summer Sale\",\"offer_information\":\"Up to 50% off\",\"offer_discount\":\"50\",\"Shop_group\":[{\"shop_id\":\"11\"}]},"
            + "{\"offer_id\":\"12\",\"offer_name\":\"New Season\",\"offer_information\":\"New arrivals\",\"offer_discount\":\"\",\"Shop_group\":[{\"shop_id\":\"11\"}]}]}";

    @Test
    public void reusedRowsShowOnlyTheirOwnItem() {
        ShopActivity shop = open(ShopActivity.class);
        page(shop, 2);
        RecyclerView offers = tab(shop.adapter, 2, R.id.recycler_view);
        loaded(offers, R.id.title);
        TestApp.tapRow(offers, 1);
        IndividualOffers week = next(shop, IndividualOffers.class);
        RecyclerView shops = week.findViewById(R.id.recycler_view);
        // Gadget Week's shops are listed as Tech Corner then Nova Fashion, and the first one's
        // discount tap passes rating "3.5".
        assertEquals(asList("Tech Corner", "Nova Fashion"), TestApp.rowTexts(shops, R.id.shopname));
        shops.getChildAt(0).findViewById(R.id.discount).performClick();
        assertEquals("3.5", shadowOf(week).getNextStartedActivity().getStringExtra("rating"));

        RecyclerView stores = tab(shop.adapter, 1, R.id.recycler_view);
        loaded(stores, R.id.title);
        TestApp.tapRow(stores, 1);
        IndividualStores tech = next(shop, IndividualStores.class);
        RecyclerView techOffers = tab(tech.adapter, 1, R.id.recycler_view);
        loaded(techOffers, R.id.title);
        page(tech, 2);
        RecyclerView techMustBuys = tab(tech.adapter, 2, R.id.recycler_view);
        loaded(techMustBuys, R.id.title);
        // Binding item 1 and then item 0 into the same holder must turn it from VISIBLE to GONE,
        // so a reused row does not keep the previous item's visibility.
        for (RecyclerView list : asList(techOffers, techMustBuys)) {
            assertEquals(View.VISIBLE, rebound(list, 1, 1).getVisibility());
            assertEquals(View.GONE, rebound(list, 1, 0).getVisibility()); // an item of Nova Fashion's only
        }

        // From here on, every reply is the two-offer body. The stores list was loaded before, so
        // tapping it still uses the earlier rows.
        TestApp.replyWith(OFFER_WITHOUT_DISCOUNT);
        try {
            Navigationmenu menu = open(Navigationmenu.class);
            // Menu row 1 opens Deals, as next() checks.
            TestApp.tapRow(menu.findViewById(R.id.recycler_view), 1);
            Deals deals = next(menu, Deals.class);
            RecyclerView dealOffers = tab(deals.adapter, 0, R.id.recycler_view);
            assertEquals(asList("Summer Sale", "New Season"), loaded(dealOffers, R.id.title));
            TestApp.tapRow(stores, 0);
            IndividualStores nova = next(shop, IndividualStores.class);
            RecyclerView novaOffers = tab(nova.adapter, 1, R.id.recycler_view);
            assertEquals(asList("Summer Sale", "New Season"), loaded(novaOffers, R.id.title));
            // The discount view must be VISIBLE for the 50 offer and INVISIBLE for the empty one,
            // in both Deals and a store's offers tab, when a row is rebound.
            for (RecyclerView list : asList(dealOffers, novaOffers)) {
                assertEquals(View.VISIBLE, rebound(list, 0, 0).findViewById(R.id.category).getVisibility());
                assertEquals(View.INVISIBLE, rebound(list, 0, 1).findViewById(R.id.category).getVisibility());
            }

            // Two shops, one rated "4.0" and one with an empty rating.
            TestApp.replyWith("{\"status\":\"200\",\"status_message\":\"Success\",\"data\":["
                    + "{\"shop_id\":\"11\",\"shop_name\":\"Nova Fashion\",\"shop_rating\":\"4.0\"},{\"shop_id\":\"14\",\"shop_name\":\"Style Hub\",\"shop_rating\":\"\"}]}");
            CategoryList fashion = Robolectric.buildActivity(CategoryList.class,
                    new Intent().putExtra("category_id", "5").putExtra("category_name", "Fashion")).setup().get();
            RecyclerView fashionShops = fashion.findViewById(R.id.recycler_view);
            assertEquals(asList("Nova Fashion", "Style Hub"), loaded(fashionShops, R.id.title));
            // A holder that showed 4.0 and is then bound to the empty rating must show 0.
            assertEquals(4.0f, ((RatingBar) rebound(fashionShops, 0, 0).findViewById(R.id.rating_bar)).getRating(), 0);
            assertEquals(0f, ((RatingBar) rebound(fashionShops, 0, 1).findViewById(R.id.rating_bar)).getRating(), 0);
        } finally {
            TestApp.replyWith(null);
        }
    }

    @Test
    public void mustBuyShowsItemAndItsStores() {
        ShopActivity shop = open(ShopActivity.class);
        page(shop, 3);
        RecyclerView items = tab(shop.adapter, 3, R.id.recycler_view);
        // Tab 3 lists the mall's must-buy items, and row 1 (Smart Watch) opens its detail screen.
        assertEquals(asList("Oud Perfume", "Smart Watch"), loaded(items, R.id.title));
        TestApp.tapRow(items, 1);
        IndividualMustBuy watch = next(shop, IndividualMustBuy.class);
        assertEquals("Smart Watch", text(watch, R.id.item_name));
        // The price is shown with the "QAR " prefix.
        assertEquals("QAR 899", text(watch, R.id.price));
        assertEquals(asList("Tech Corner"), TestApp.rowTexts(watch.findViewById(R.id.recycler_view), R.id.shopname));
    }

    @Test
    public void searchFiltersShopsByTypedText() {
        ShopActivity shop = open(ShopActivity.class);
        page(shop, 1);
        // The search button shows while the stores tab (1) is selected, and a tap opens
        // SearchActivity.
        assertEquals(View.VISIBLE, shop.findViewById(R.id.search).getVisibility());
        shop.findViewById(R.id.search).performClick();
        SearchActivity search = next(shop, SearchActivity.class);
        RecyclerView found = search.findViewById(R.id.recycler_view);
        assertEquals(asList("Nova Fashion", "Tech Corner", "Quick Fix Services"), loaded(found, R.id.title));
        ((SearchView) search.findViewById(R.id.searchview)).setQuery("tech", false);
        assertEquals(asList("Tech Corner"), TestApp.rowTexts(found, R.id.title));
        TestApp.tapRow(found, 0);
        assertEquals("Tech Corner", text(next(search, IndividualStores.class), R.id.toolbar_title));

        // A "shop_type" extra of "3" makes the search list those places, and a tap passes the shop
        // id "41".
        SearchActivity relax = Robolectric.buildActivity(SearchActivity.class,
                new Intent().putExtra("shop_type", "3")).setup().get();
        RecyclerView places = relax.findViewById(R.id.recycler_view);
        assertEquals(asList("Zen Spa", "Jungle Play"), loaded(places, R.id.title));
        TestApp.tapRow(places, 0);
        assertEquals("41", shadowOf(relax).getNextStartedActivity().getStringExtra("shop_id"));
    }

    @Test
    public void brokenRepliesEndTheirParse() {
        replying(" ", () -> {
            // Each of the three screens sends its request while the reply is a single space, so
            // each parse must end.
            Robolectric.buildActivity(CategoryList.class, new Intent().putExtra("category_id", "5").putExtra("category_name", "Fashion")).setup();
            Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("shop_type", "1")).setup();
            Robolectric.buildActivity(HomeSearchActivity.class).setup();
        });
        // A one-slot array lets the lambda hand back the screen it builds.
        HomeSearchActivity[] search = new HomeSearchActivity[1];
        replying("{\"status\":\"200\",\"status_message\":\"ok\",\"data\":null}", () -> search[0] = open(HomeSearchActivity.class));
        assertEquals(asList(), TestApp.rowTexts(search[0].findViewById(R.id.recycler_view), R.id.title));
    }

    @Test
    public void dealsMenuShowsShopAndEatOffers() {
        // Menu row 1 opens Deals, whose two tabs list the shop offers and the eat offers.
        Navigationmenu menu = Robolectric.buildActivity(Navigationmenu.class).setup().get();
        TestApp.tapRow(menu.findViewById(R.id.recycler_view), 1);
        Deals deals = next(menu, Deals.class);
        assertEquals(asList("Summer Sale", "Gadget Week"), loaded(tab(deals.adapter, 0, R.id.recycler_view), R.id.title));
        assertEquals(asList("Lunch Deal", "Curry Night"), loaded(tab(deals.adapter, 1, R.id.recycler_view), R.id.title));
    }

    @Test
    public void mallWithoutShopsShowsNoDataOnEveryList() {
        // Mall 5 has no shops, so every list must end empty and show its no-data view.
        new SessionManager(RuntimeEnvironment.getApplication()).setMallId("5");
        ShopActivity shop = open(ShopActivity.class);
        for (int i = 0; i < 4; i++) {
            page(shop, i);
            // Each tab is selected first so its fragment view exists before it is read.
            View tab = shop.adapter.getItem(i).getView();
            RecyclerView list = tab.findViewById(i == 0 ? R.id.recyclerView : R.id.recycler_view);
            assertEquals("tab " + i, View.VISIBLE, noData(list, tab.findViewById(R.id.no_data)));
            assertEquals(asList(), TestApp.rowTexts(list, i == 0 ? R.id.os_texts : R.id.title));
            // On the categories tab, the text view is hidden along with the empty grid.
            if (i == 0) assertEquals(View.GONE, tab.findViewById(R.id.text).getVisibility());
        }

        CategoryList none = Robolectric.buildActivity(CategoryList.class,
                new Intent().putExtra("category_id", "5").putExtra("category_name", "Fashion")).setup().get();
        assertEquals(View.VISIBLE, noData(none.findViewById(R.id.recycler_view), none.findViewById(R.id.img_nodata)));
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                new Intent().putExtra("shop_type", "1")).setup().get();
        assertEquals(View.VISIBLE, noData(search.findViewById(R.id.recycler_view), search.findViewById(R.id.nodata)));
        // The search screen hides its list as well as showing its no-data image.
        assertEquals(View.GONE, search.findViewById(R.id.recycler_view).getVisibility());
    }

    @Test
    public void noNetworkSendsNothingAndSaysSo() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the connectivity check fail before any request is sent.
        shadowOf(network).setActiveNetworkInfo(null);
        ShopActivity shop = open(ShopActivity.class);
        // The screen says so with a toast, and both loaded tabs stay without rows.
        assertEquals("Check Internet Connection", ShadowToast.getTextOfLatestToast());
        assertEquals(asList(), TestApp.rowTexts(tab(shop.adapter, 0, R.id.recyclerView), R.id.os_texts));
        assertEquals(asList(), TestApp.rowTexts(tab(shop.adapter, 1, R.id.recycler_view), R.id.title));
    }
}
