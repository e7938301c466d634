/*
 * Walks the Scan & Shop flow under Robolectric: shop list and banners, search, scanning a barcode
 * to a product, the cart, payment through a gateway page, the confirmation, and the paths that
 * stop early. The TestApp backend outlives each test, so setUp gives every test a new user id and
 * ANDROID_ID and resets the paid flag to false. Static helpers open started activities, wait for
 * list rows, tap rows with touch events, and pass a scanned code back to the shop with
 * receiveResult. The WebView shadow records URLs without fetching them, so gatewayNext fetches the
 * gateway page itself and hands the next address to the WebView's client.
 */
package com.mobile.app.wifiApp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import Utils.SessionManager;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanShopTest {
    /**
     * Static, so it keeps counting across tests in the run: the first test is user "101" on
     * "device-1", the next is "102" on "device-2".
     */
    private static int user;

    @Before
    public void setUp() {
        // The gateway treats orders as unpaid unless a test sets this to true, as payAndConfirm
        // does.
        TestApp.backend().setPaid(false);
        SessionManager s = new SessionManager(RuntimeEnvironment.getApplication());
        s.setCountryId("1");
        s.setMallId("3");
        s.setMallName("Riverside Plaza");
        // The backend lives for the whole run: each test is its own user on its own phone.
        s.setUserId(String.valueOf(100 + ++user));
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-" + user);
    }

    static <T extends Activity> T open(Class<T> type, Intent started) {
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /**
     * Some activities start only after an asynchronous reply, so this waits for the start before
     * taking it from the queue.
     */
    static Intent next(Activity a) {
        TestApp.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    static RecyclerView rows(Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        // Waits until an adapter is set and at least one row is laid out.
        TestApp.idleUntil(() -> rv.getAdapter() != null && rv.getChildCount() > 0);
        return rv;
    }

    static String rowText(RecyclerView rv, int pos, int id) {
        // findViewByPosition returns null for a row that is not laid out, which fails here with a
        // NullPointerException.
        return ((TextView) rv.getLayoutManager().findViewByPosition(pos).findViewById(id)).getText().toString();
    }

    /** A finger's tap on a row, as RecyclerTouchListener sees it. */
    static void tap(RecyclerView rv, int pos) {
        View row = rv.getLayoutManager().findViewByPosition(pos);
        float x = row.getLeft() + 2, y = row.getTop() + 2;
        rv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    static void toast(String text) {
        // Waits until the latest toast has this exact text, so an earlier toast with other text
        // does not satisfy it.
        TestApp.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** Homepage → Scan & Shop → a tap on the first shop (Nova Fashion). */
    ShoppingDetails openShop(ScanShopActivity scan) {
        // With null, the test navigates from Homepage; a given ScanShopActivity is reused, as
        // after "continue shopping".
        if (scan == null) {
            Homepage home = Robolectric.buildActivity(Homepage.class).setup().get();
            home.findViewById(R.id.txt_scan_shop).performClick();
            scan = open(ScanShopActivity.class, shadowOf(home).getNextStartedActivity());
        }
        RecyclerView shops = rows(scan, R.id.recycler_view);
        // Row 1 is checked to confirm the list's order before row 0, Nova Fashion, is tapped.
        assertEquals("Tech Corner", rowText(shops, 1, R.id.os_texts));
        tap(shops, 0);
        return open(ShoppingDetails.class, shadowOf(scan).getNextStartedActivity());
    }

    @Test
    public void shopsSearchAndShopWithBanners() {
        ShoppingDetails shop = openShop(null);
        assertEquals("Nova Fashion", text(shop, R.id.title));
        SliderLayout slider = shop.findViewById(R.id.pager);
        // getCurrentSlider throws ArithmeticException while the slider has no slides, which is
        // read as not loaded yet.
        TestApp.idleUntil(() -> {
            try {
                return slider.getCurrentSlider() != null;
            } catch (ArithmeticException noSlidesYet) {
                return false;
            }
        });
        Set<String> banners = new TreeSet<>();
        // Three steps over two banners wrap around; the TreeSet drops the repeat and sorts the
        // file names taken after the last '/'.
        for (int i = 0; i < 3; i++, slider.moveNextPosition(false))
            banners.add(slider.getCurrentSlider().getUrl().replaceAll(".*/", ""));
        assertEquals("[banner1.png, banner2.png]", banners.toString());

        ScanShopActivity scan = Robolectric.buildActivity(ScanShopActivity.class).setup().get();
        scan.findViewById(R.id.search).performClick();
        HomeSearchActivity search = open(HomeSearchActivity.class, shadowOf(scan).getNextStartedActivity());
        assertEquals("Nova Fashion", rowText(rows(search, R.id.recycler_view), 0, R.id.title));
    }

    /** SCAN on the shop → the scanner (stand-in: the code typed) → its result back to the shop. */
    static void scan(ShoppingDetails shop, String code) {
        shop.findViewById(R.id.shopping).performClick();
        Intent toScanner = shadowOf(shop).getNextStartedActivity();
        // Nova Fashion's shop id, handed on to the scanner.
        assertEquals("11", toScanner.getStringExtra("shop_id"));
        ScanBarcodeActivity scanner = open(ScanBarcodeActivity.class, toScanner);
        ((TextView) scanner.findViewById(R.id.edt_barcode)).setText(code);
        scanner.findViewById(R.id.scan).performClick();
        assertTrue(scanner.isFinishing());
        // The scanner's result code and intent are delivered to the shop by hand, since the two
        // activities were built separately.
        shadowOf(shop).receiveResult(toScanner, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    /** A shop's products scanned one after another on its screen: the last one's details screen. */
    BarcodeValueShop scanProduct(String... codes) {
        // Each scan opens a product screen, and next consumes that start. With the codes ending in
        // 220 then 213, the returned screen is Denim Jacket's.
        ShoppingDetails shop = openShop(null);
        Intent shown = null;
        for (String code : codes) {
            scan(shop, code);
            shown = next(shop);
        }
        return open(BarcodeValueShop.class, shown);
    }

    @Test
    public void scannedProductOpensItsDetails() {
        BarcodeValueShop product = scanProduct("6291041500213");
        assertEquals("Product found", ShadowToast.getTextOfLatestToast());
        assertEquals("Denim Jacket", ((TextView) product.findViewById(R.id.product_title)).getText().toString());
        assertEquals("QAR 199", ((TextView) product.findViewById(R.id.product_price)).getText().toString());
        // The product's id reaches the details screen as the "id" extra.
        assertEquals("501", product.getIntent().getStringExtra("id"));

        // A reply that names the product's shop before the product's other fields.
        ShoppingDetails shop = openShop(null);
        // Letting the shop's own startup requests finish first means the custom reply below goes
        // to the scan.
        settle();
        Intent[] shown = new Intent[1];
        ShopTest.replying("{\"status\":\"200\",\"status_message\":\"Product found\",\"data\":[{\"id\":\"502\",\"shop_id\":\"11\",\"title\":\"Silk Scarf\",\"price\":\"49\"}]}",
                () -> { scan(shop, "6291041500220"); shown[0] = next(shop); });
        // Title, price and shop_id are all taken from the reply, even though shop_id comes before
        // the other fields.
        assertEquals("[Silk Scarf, 49, 11]", java.util.Arrays.asList(shown[0].getStringExtra("title"), shown[0].getStringExtra("price"), shown[0].getStringExtra("shop_id")).toString());
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Picks a quantity and taps "Add to cart" (tv_check_out). */
    static void addToCart(BarcodeValueShop product, int qty) {
        ((Spinner) product.findViewById(R.id.qty_spinner)).setSelection(qty);
        // Idling lets the spinner's selection reach the screen before the tap.
        shadowOf(Looper.getMainLooper()).idle();
        product.findViewById(R.id.tv_check_out).performClick();
        toast("Added to cart");
    }

    @Test
    public void cartAddListAndRemove() {
        BarcodeValueShop product = scanProduct("6291041500220", "6291041500213");
        // Tapping before a quantity is chosen only shows a toast.
        product.findViewById(R.id.tv_check_out).performClick();
        toast("Please select a quantity");
        addToCart(product, 2);
        // Quantity 2 at QAR 199 gives QAR 398 and a count of 2.
        assertEquals("QAR 398", text(product, R.id.tv_cart_total));
        assertEquals("2", text(product, R.id.tv_cart_count));

        product.findViewById(R.id.fab).performClick();
        AddtoCartListActivity cart = open(AddtoCartListActivity.class, shadowOf(product).getNextStartedActivity());
        assertEquals("Denim Jacket", rowText(rows(cart, R.id.recycler_view), 0, R.id.addcart_title));
        assertEquals("QAR 398", text(cart, R.id.add_total_price));
        assertEquals("2", text(cart, R.id.add_total_cart_count));

        // Clearing the cart closes the product screen and confirms with a toast.
        product.findViewById(R.id.tv_clear_cart).performClick();
        assertTrue(product.isFinishing());
        toast("Item removed from cart");
    }

    @Test
    public void brokenRepliesEndTheirParse() {
        // A blank reply to the shop screen. Then each body, blank or with null data, is the reply
        // for both the product and cart screens; the cart list is left with no adapter.
        ShopTest.replying(" ", () -> Robolectric.buildActivity(ShoppingDetails.class).setup());
        for (String body : new String[]{" ", "{\"status\":\"200\",\"status_message\":\"ok\",\"data\":null}"}) {
            AddtoCartListActivity[] cart = new AddtoCartListActivity[1];
            ShopTest.replying(body, () -> {
                Robolectric.buildActivity(BarcodeValueShop.class).setup();
                cart[0] = Robolectric.buildActivity(AddtoCartListActivity.class).setup().get();
            });
            assertNull(((RecyclerView) cart[0].findViewById(R.id.recycler_view)).getAdapter());
        }
    }

    /** "Pay" on the product → Add Payment → its pay button → the gateway's page. */
    static WebviewPaymentActivity payPage(BarcodeValueShop product) {
        product.findViewById(R.id.tv_add_payment).performClick();
        AddPaymentActivity pay = open(AddPaymentActivity.class, shadowOf(product).getNextStartedActivity());
        pay.findViewById(R.id.add_pay).performClick();
        return open(WebviewPaymentActivity.class, next(pay));
    }

    /** What the WebView does with the gateway's page: the address it goes on to (a redirect, or the link the user taps). */
    static String gatewayNext(WebviewPaymentActivity web) throws Exception {
        WebView view = web.findViewById(R.id.webview);
        HttpURLConnection c = (HttpURLConnection) new URL(shadowOf(view).getLastLoadedUrl()).openConnection();
        // Without following redirects, a 302's Location is read directly. Otherwise the greedy
        // pattern takes the body's last href.
        c.setInstanceFollowRedirects(false);
        String to = c.getResponseCode() == 302 ? c.getHeaderField("Location")
                : new String(c.getInputStream().readAllBytes()).replaceAll("(?s).*href=\"([^\"]*)\".*", "$1");
        // The address is passed to the WebView's client, as the WebView itself would do on a
        // redirect or a tapped link.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, to);
        return to;
    }

    @Test
    public void payAndConfirm() throws Exception {
        BarcodeValueShop product = scanProduct("6291041500220");
        addToCart(product, 1);
        WebviewPaymentActivity web = payPage(product);
        // Set before the gateway's next step, so the return address finds the order paid.
        TestApp.backend().setPaid(true);
        gatewayNext(web);
        ConfirmationActivity done = open(ConfirmationActivity.class, next(web));
        String shown = text(done, R.id.title2);
        // The Silk Scarf at quantity 1 gives QAR 49; the order number is TXN followed by digits,
        // and the time begins with "20".
        assertTrue(shown, shown.matches(".*Your order number is: TXN\\d+ Order time is: 20.*Your total amount is: QAR 49"));

        done.findViewById(R.id.continue_shopping).performClick();
        // "Continue shopping" starts ScanShopActivity, which openShop then reuses.
        openShop(open(ScanShopActivity.class, shadowOf(done).getNextStartedActivity()));
    }

    /** Lets a request that changes nothing on screen come and go. */
    static void settle() {
        // Waits 1.5 s of wall-clock time, because such a request leaves nothing on screen to wait
        // for.
        long end = System.currentTimeMillis() + 1500;
        TestApp.idleUntil(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void unknownBarcodeAndEmptyCartGoNoFurther() {
        ShoppingDetails shop = openShop(null);
        // An unknown code gives a toast and starts nothing, even after the wait.
        scan(shop, "0000000000000");
        toast("Product not found");
        settle();
        assertNull(shadowOf(shop).getNextStartedActivity());

        // The shop's logo opens Add Payment; with nothing in the cart the server gives no payment page.
        shop.findViewById(R.id.img_logo).performClick();
        AddPaymentActivity pay = open(AddPaymentActivity.class, shadowOf(shop).getNextStartedActivity());
        pay.findViewById(R.id.add_pay).performClick();
        settle();
        assertNull(shadowOf(pay).getNextStartedActivity());
    }

    @Test
    public void unpaidOrderShowsNoConfirmation() throws Exception {
        BarcodeValueShop product = scanProduct("6291041500213");
        addToCart(product, 1);
        WebviewPaymentActivity web = payPage(product);
        // Unpaid, the gateway returns to /gateway/return, and the screen toasts, finishes and
        // starts nothing.
        assertTrue(gatewayNext(web).contains("/gateway/return?order="));
        toast("Payment not completed");
        assertTrue(web.isFinishing());
        assertNull(shadowOf(web).getNextStartedActivity());

        // Opened without extras, the confirmation shows "null" as its order number.
        ConfirmationActivity noReply = Robolectric.buildActivity(ConfirmationActivity.class).setup().get();
        assertTrue(text(noReply, R.id.title2).contains("Your order number is: null"));
    }
}
