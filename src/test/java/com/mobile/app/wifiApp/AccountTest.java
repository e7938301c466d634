/*
 * Robolectric tests that drive the sign-in, sign-up, password, account, notification and menu
 * screens end to end against TestApp's backend. setUp gives the device an ANDROID_ID, a network
 * location fix and coarse-location permission. Each test opens screens with open, fills fields
 * with type, presses with click or tap, and follows each started intent with next or assertOpens,
 * which wait until the screen has started something. registered creates users by posting straight
 * to API.BASE_URL, so only the flow under test goes through the screens, and nextMobile gives each
 * user a fresh number.
 */
package com.mobile.app.wifiApp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import Utils.API;
import Utils.SessionManager;
import backend.BackendServer;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Shared by every test in the class, and incremented on each use, so no two users created in
     * one run share a number. These numbers have eight digits, and
     * signUpRejectsBadNumberCodeAndPassword uses a seven-digit one as the invalid case.
     */
    private static int nextMobile = 55100000;
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestApp.backend();
        // A phone has an ANDROID_ID, and knows where it is (a network fix); Robolectric's geocoder
        // names no country for it.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(25.28);
        here.setLongitude(51.53);
        ShadowLocationManager location = shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE));
        location.setLocationEnabled(true);
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        location.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        // The PhoneNumber screen's location lookup needs this grant to read the fix set above.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    // ---- the jobs ----

    @Test
    public void logIn() {
        String mobile = registered("secret123");
        LoginActivity login = login(mobile, "secret123");
        assertOpens(login, SelectShoppingMall.class);
        // The profile lands in the session after the next screen has started, so the test waits
        // for the saved mobile number before checking the session fields.
        TestApp.idleUntil(() -> !session().getMy_PROFILE_MOBILE_NO().isEmpty());
        assertEquals(mobile, session().getMy_PROFILE_MOBILE_NO());
        assertEquals("0", session().getMyProfileTotalLoyalityPoints());
        assertFalse(session().getUserId().isEmpty());
        assertEquals("true", session().getSuccessfullyRegistered());
        assertEquals("secret123", session().getRegisteredUserPassword());
    }

    @Test
    public void guest() {
        // The flag is preset so that choosing guest can be seen clearing it to "".
        session().setSuccessfullyRegistered("true");
        LoginActivity login = open(LoginActivity.class, null);
        click(login, R.id.tv_gust_user);
        assertOpens(login, SelectShoppingMall.class);
        assertEquals("", session().getSuccessfullyRegistered());
    }

    @Test
    public void signUp() {
        String mobile = String.valueOf(nextMobile++);
        LoginActivity login = open(LoginActivity.class, null);
        click(login, R.id.signup);
        PhoneNumber phone = next(login, PhoneNumber.class);
        // The country code is filled in asynchronously, so the test waits for it before typing the
        // number.
        TestApp.idleUntil(() -> text(phone, R.id.tv_countryname).equals("+974"));
        assertEquals("+974", text(phone, R.id.tv_countryname));
        type(phone, R.id.edt_phonenumber, mobile);
        click(phone, R.id.next);
        OTP otp = next(phone, OTP.class);
        // The code is read from the backend rather than from a text message, so the test needs no
        // SMS.
        type(otp, R.id.otp, server.lastOtp(mobile));
        click(otp, R.id.next);
        // After the code, sign-up passes through the Locations screen before Password opens.
        Password password = next(next(otp, Locations.class), Password.class);
        type(password, R.id.edt_password, "newuser123");
        type(password, R.id.edt_password_again, "newuser123");
        click(password, R.id.next);
        press(dialog("Registered successfully"), AlertDialog.BUTTON_POSITIVE);
        assertOpens(password, SelectShoppingMall.class);
        assertEquals("true", session().getSuccessfullyRegistered());
        assertEquals(mobile, session().getRegisteredUserPhonenumber());
        assertEquals("1", session().getCountryId());
        assertFalse(session().getUserId().isEmpty());
    }

    @Test
    public void forgotPassword() {
        String mobile = registered("forgotten1");
        LoginActivity login = open(LoginActivity.class, null);
        click(login, R.id.forgotpassword);
        PhoneNumber phone = next(login, PhoneNumber.class);
        // PhoneNumber is reused in forgot-password mode, which its header text shows.
        assertEquals("FORGOT PASSWORD ?", text(phone, R.id.selectmall));
        TestApp.idleUntil(() -> text(phone, R.id.tv_countryname).equals("+974"));
        type(phone, R.id.edt_phonenumber, mobile);
        click(phone, R.id.next);
        OTP otp = next(phone, OTP.class);
        type(otp, R.id.otp, server.lastOtp(mobile));
        click(otp, R.id.next);
        Password password = next(otp, Password.class);
        type(password, R.id.edt_password, "remembered1");
        type(password, R.id.edt_password_again, "remembered1");
        click(password, R.id.next);
        press(dialog("Password reset successfully"), AlertDialog.BUTTON_POSITIVE);
        assertOpens(password, SelectShoppingMall.class);
        // The new password logs in, which shows the reset reached the backend.
        assertOpens(login(mobile, "remembered1"), SelectShoppingMall.class);
    }

    @Test
    public void myAccountAndProfile() {
        String mobile = loggedIn("account12");
        MyAccount account = open(MyAccount.class, null);
        assertEquals(mobile, text(account, R.id.txt_mobile));
        assertEquals("Loyalty points: 0", text(account, R.id.txt_loyalty_points));
        click(account, R.id.txt_my_profile);
        MyProfile profile = next(account, MyProfile.class);
        assertEquals(mobile, text(profile, R.id.txt_mobile));
        assertEquals("Qatar", text(profile, R.id.txt_country));
    }

    @Test
    public void changePassword() {
        String mobile = loggedIn("oldpass12");
        MyAccount account = open(MyAccount.class, null);
        click(account, R.id.txt_change_password);
        ChangePassword change = next(account, ChangePassword.class);
        type(change, R.id.edt_password, "notmine12");
        type(change, R.id.edt_new_password, "newpass12");
        type(change, R.id.edt_password_again, "newpass12");
        click(change, R.id.save);
        // A wrong current password leaves the screen open with an error on that field. The same
        // form is then resubmitted with the right one.
        assertEquals("Current password is wrong", error(change, R.id.edt_password));
        type(change, R.id.edt_password, "oldpass12");
        click(change, R.id.save);
        // A successful change sends the user back to LoginActivity with a toast.
        assertOpens(change, LoginActivity.class);
        assertEquals("Password changed successfully", ShadowToast.getTextOfLatestToast());
        assertOpens(login(mobile, "newpass12"), SelectShoppingMall.class);
    }

    @Test
    public void notificationSettings() {
        loggedIn("notify123");
        MyAccount account = open(MyAccount.class, null);
        click(account, R.id.txt_notification);
        // The intent is kept and reused, so the second screen opens exactly as the first did and
        // shows what the server saved.
        Intent settings = shadowOf(account).getNextStartedActivity();
        Notification first = open(Notification.class, settings);
        ((SwitchCompat) first.findViewById(R.id.checkBox1)).setChecked(true);
        ((SwitchCompat) first.findViewById(R.id.checkBox3)).setChecked(true);
        click(first, R.id.submit);
        press(dialog("Subscription updated"), AlertDialog.BUTTON_POSITIVE);
        assertTrue(first.isFinishing());
        Notification again = open(Notification.class, settings);
        // The second screen reloads its switches from the server, so the test waits for the first
        // switch to come back on.
        TestApp.idleUntil(() -> ((SwitchCompat) again.findViewById(R.id.checkBox1)).isChecked());
        boolean[] shown = new boolean[4];
        int[] ids = {R.id.checkBox1, R.id.checkBox2, R.id.checkBox3, R.id.checkBox4};
        for (int i = 0; i < 4; i++) shown[i] = ((SwitchCompat) again.findViewById(ids[i])).isChecked();
        // Switches 1 and 3 were turned on before saving, so the expected order is on, off, on,
        // off.
        assertEquals("[true, false, true, false]", java.util.Arrays.toString(shown));
    }

    @Test
    public void notificationSettingsAreSentOnlyOnSave() {
        loggedIn("notify456");
        MyAccount account = open(MyAccount.class, null);
        click(account, R.id.txt_notification);
        ActivityController<Notification> settings = Robolectric.buildActivity(Notification.class, shadowOf(account).getNextStartedActivity()).setup();
        Notification screen = settings.get();
        // Settling lets the screen's own initial load finish, so its progress dialog is not
        // counted later by requestsPending.
        settle();
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, submitting only shows the toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        ((SwitchCompat) screen.findViewById(R.id.checkBox1)).setChecked(true);
        click(screen, R.id.submit);
        assertEquals("Check Internet Connection", ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(network);
        // Off to the mall home from the bottom bar and back: nothing is sent until save is pressed.
        click(screen, R.id.r1);
        // Pausing and resuming stands in for leaving through the bottom bar and coming back.
        // Neither may send the unsaved change.
        settings.pause().resume();
        assertFalse("a request went out", requestsPending());
        assertFalse(screen.isFinishing());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void menu() {
        // Marking the user registered lets the Feedback and My Account rows open their screens
        // without the login prompts seen in menuAsksGuestToLogIn.
        session().setSuccessfullyRegistered("true");
        Navigationmenu menu = open(Navigationmenu.class, null);
        RecyclerView list = (RecyclerView) menu.findViewById(R.id.recycler_view);
        String[] titles = {"WiFi", "Deals", "Mall Transportation", "Feedback", "Facilities", "Rest & Relax", "My Account"};
        Class<?>[] screens = {Wifi.class, Deals.class, MallTransportation.class, Feedback.class, Facilities.class,
                RestandRelax.class, MyAccount.class};
        assertEquals(7, list.getAdapter().getItemCount());
        for (int i = 0; i < 7; i++) {
            assertEquals(titles[i], text(list.getChildAt(i), R.id.nav_title));
            // Rows are tapped by child index, so each row must already be laid out on screen.
            tap(list, i);
            assertFalse(next(menu, (Class<? extends Activity>) screens[i]).isFinishing());
        }
    }

    // ---- rules and error paths ----

    @Test
    public void menuAsksGuestToLogIn() {
        Navigationmenu menu = open(Navigationmenu.class, null);
        RecyclerView list = (RecyclerView) menu.findViewById(R.id.recycler_view);
        // Row 3 is Feedback and row 6 is My Account, in the order the menu test lists them. The
        // positive button leads to login, and the negative one starts nothing.
        tap(list, 3);
        press(dialog("Please login to provide feedback"), AlertDialog.BUTTON_POSITIVE);
        assertOpens(menu, LoginActivity.class);
        tap(list, 6);
        press(dialog("Please login to view your account"), AlertDialog.BUTTON_NEGATIVE);
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void loginRejectsEmptyFieldsAndWrongPassword() {
        String mobile = registered("rightpass1");
        LoginActivity login = login("", "rightpass1");
        assertEquals("Please enter Mobile number", error(login, R.id.edt_phonenumber_new));
        type(login, R.id.edt_phonenumber_new, mobile);
        type(login, R.id.edt_password_new, "");
        click(login, R.id.login);
        assertEquals("Please enter password", error(login, R.id.edt_password_new));
        // The condition is never true, so this idles as long as idleUntil allows. That gives any
        // request sent with the empty password time to answer before the check that no dialog
        // appeared.
        TestApp.idleUntil(() -> false);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        type(login, R.id.edt_password_new, "wrongpass1");
        click(login, R.id.login);
        AlertDialog tryAgain = dialog("Invalid mobile number or password");
        assertEquals("Try Again!", shadowOf(tryAgain).getTitle().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
        // A rejected login stores no user id.
        assertEquals("", session().getUserId());
    }

    @Test
    public void loginWithoutNetwork() {
        String mobile = registered("offline12");
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        LoginActivity login = login(mobile, "offline12");
        assertEquals("Check Internet Connection", ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(network);
        // Connected, but no route gets through: the request comes back empty.
        ProxySelector routes = ProxySelector.getDefault();
        // Every connection is sent to a proxy at local port 1, so requests fail even though the
        // device still reports a network.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            click(login, R.id.login);
            TestApp.idleUntil(() -> login.findViewById(R.id.refresh).isShown());
        } finally {
            // The default selector is restored in finally, so later requests route normally even
            // if the wait above fails.
            ProxySelector.setDefault(routes);
        }
        assertEquals(View.GONE, login.findViewById(R.id.re_full).getVisibility());
        // With the route restored, try again repeats the login and succeeds.
        click(login, R.id.r_try_again);
        assertOpens(login, SelectShoppingMall.class);
    }

    @Test
    public void signUpRejectsBadNumberCodeAndPassword() {
        String taken = registered("takenpass1");
        PhoneNumber phone = open(PhoneNumber.class, null);
        TestApp.idleUntil(() -> text(phone, R.id.tv_countryname).equals("+974"));
        // A seven-digit number is rejected with an alert before anything is sent.
        type(phone, R.id.edt_phonenumber, "5510000");
        click(phone, R.id.next);
        assertEquals("Please enter valid Mobile number", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        type(phone, R.id.edt_phonenumber, taken);
        click(phone, R.id.next);
        dialog("Mobile number already registered");
        String mobile = String.valueOf(nextMobile++);
        type(phone, R.id.edt_phonenumber, mobile);
        click(phone, R.id.next);
        OTP otp = next(phone, OTP.class);
        String code = server.lastOtp(mobile);
        // The test types a code sure to differ from the real one: if the real code is "1234", it
        // types "4321", and otherwise it types "1234".
        type(otp, R.id.otp, code.equals("1234") ? "4321" : "1234");
        click(otp, R.id.next);
        dialog("Please enter valid OTP");
        type(otp, R.id.otp, code);
        click(otp, R.id.next);
        Password password = next(next(otp, Locations.class), Password.class);
        // "short" has five characters, under the minimum of 8 named in the toast.
        type(password, R.id.edt_password, "short");
        type(password, R.id.edt_password_again, "short");
        click(password, R.id.next);
        assertEquals("Your password length should be atleast 8", ShadowToast.getTextOfLatestToast());
        // "shorter" is also under 8, yet the mismatch message is expected, so the two fields are
        // compared before the length is checked.
        type(password, R.id.edt_password_again, "shorter");
        click(password, R.id.next);
        assertEquals("Password didn't match", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signUpFindsTheCountryWithoutAFixAndStopsLocationUpdates() {
        ShadowLocationManager location = shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE));
        // With no last-known fix, the country must still be found.
        location.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
        PhoneNumber phone = open(PhoneNumber.class, null);
        TestApp.idleUntil(() -> text(phone, R.id.tv_countryname).equals("+974"));
        assertEquals("+974", text(phone, R.id.tv_countryname));
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // With GPS enabled, a fresh screen registers itself for location updates. Destroying it
        // must remove that listener.
        ActivityController<PhoneNumber> gps = Robolectric.buildActivity(PhoneNumber.class).setup();
        assertTrue(location.getLocationUpdateListeners().contains(gps.get()));
        gps.pause().stop().destroy();
        assertFalse(location.getLocationUpdateListeners().contains(gps.get()));
    }

    @Test
    public void signInScreensGetThroughRepliesThatEndEarly() {
        String mobile = registered("broken123");
        session().setPhoneNo(mobile);
        session().setRegisteredUserPassword("broken123");
        try {
            // replyWith makes the backend give this body to every request until it is reset in
            // finally. Each screen must then cope with status 401 and null data, status 200 and
            // null data, and a blank body.
            TestApp.replyWith("{\"status\":\"401\",\"status_message\":\"Try later\",\"data\":null}");
            LoginActivity login = login(mobile, "broken123");
            settle();
            assertNull(shadowOf(login).getNextStartedActivity());
            TestApp.replyWith("{\"status\":\"200\",\"status_message\":\"Saved\",\"data\":null}");
            Password password = open(Password.class, new Intent().putExtra("forgotpassword", "true"));
            type(password, R.id.edt_password, "remembered1");
            type(password, R.id.edt_password_again, "remembered1");
            click(password, R.id.next);
            dialog("Saved");
            PhoneNumber phone = open(PhoneNumber.class, null);
            settle();
            TestApp.replyWith(" ");
            type(phone, R.id.edt_phonenumber, "55123456");
            click(phone, R.id.next);
            settle();
            assertNull(shadowOf(phone).getNextStartedActivity());
            OTP otp = open(OTP.class, new Intent().putExtra("country_name", "Qatar").putExtra("otp", "1234"));
            click(otp, R.id.r_try_again);
            settle();
            ChangePassword change = open(ChangePassword.class, null);
            type(change, R.id.edt_password, "broken123");
            type(change, R.id.edt_new_password, "newpass12");
            type(change, R.id.edt_password_again, "newpass12");
            click(change, R.id.save);
            settle();
            assertNull(shadowOf(change).getNextStartedActivity());
            Notification settings = open(Notification.class, null);
            ((SwitchCompat) settings.findViewById(R.id.checkBox1)).setChecked(true);
            click(settings, R.id.submit);
            settle();
            assertFalse(settings.isFinishing());
        } finally {
            // Reset here so later tests reach the real backend again.
            TestApp.replyWith(null);
        }
    }

    // ---- helpers ----

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static SessionManager session() {
        // A new SessionManager on each call reads whatever the screens have stored so far.
        return new SessionManager(app());
    }

    /** A user registered with the backend beforehand (OTP, then password), as sign-up leaves one. */
    private static String registered(String password) {
        String mobile = String.valueOf(nextMobile++);
        post("name=register&sub_type=0&country=Qatar&mobile_number=" + mobile);
        post("name=register&sub_type=2&mobile_number=" + mobile + "&password=" + password);
        return mobile;
    }

    private static void post(String form) {
        try {
            // The response is closed unread and its status is not checked. Only an IOException
            // fails the setup.
            new OkHttpClient().newCall(new Request.Builder().url(API.BASE_URL)
                    .post(RequestBody.create(MediaType.get("application/x-www-form-urlencoded"), form)).build()).execute().close();
        } catch (IOException e) {
            // The IOException is rethrown unchecked, so a failed setup call fails the test at
            // once.
            throw new IllegalStateException(e);
        }
    }

    /** A registered user logged in through LoginActivity, with the profile saved. */
    private String loggedIn(String password) {
        String mobile = registered(password);
        assertOpens(login(mobile, password), SelectShoppingMall.class);
        TestApp.idleUntil(() -> !session().getMy_PROFILE_MOBILE_NO().isEmpty());
        return mobile;
    }

    private LoginActivity login(String mobile, String password) {
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.edt_phonenumber_new, mobile);
        type(login, R.id.edt_password_new, password);
        click(login, R.id.login);
        return login;
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume, and makes it visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent started(Activity from) {
        // Peeking waits without consuming; the get below consumes the intent, so the next call
        // sees the following one.
        TestApp.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("nothing started from " + from.getClass().getSimpleName(), next != null);
        return next;
    }

    private static void assertOpens(Activity from, Class<?> type) {
        assertEquals(type.getName(), started(from).getComponent().getClassName());
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent next = started(from);
        assertEquals(type.getName(), next.getComponent().getClassName());
        // The activity is opened with the started intent itself, so its extras carry over.
        return open(type, next);
    }

    /** Whether a request is waiting for its answer (its progress dialog shows). */
    private static boolean requestsPending() {
        // Any showing dialog that is not an AlertDialog counts as a request in flight, so an open
        // alert never counts as pending.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && !(d instanceof AlertDialog));
    }

    /** Waits until the requests sent so far are answered. */
    private static void settle() {
        TestApp.idleUntil(() -> !requestsPending());
    }

    private static AlertDialog dialog(String message) {
        // The test waits for this exact message, because an earlier alert may still be the latest
        // one.
        TestApp.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, String.valueOf(shadowOf(dialog).getMessage()));
        return dialog;
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling the main looper runs whatever the click handler posted before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        // The decor view is used so the lookup goes through the View overload below.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String error(Activity activity, int id) {
        // String.valueOf turns a missing error into "null".
        return String.valueOf(((EditText) activity.findViewById(id)).getError());
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** A finger's tap on a row of the list. */
    private static void tap(RecyclerView list, int position) {
        View row = list.getChildAt(position);
        // The tap lands in the middle of the row, in the list's own coordinates.
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down event and an up event 50 ms later at the same point form the tap the list's touch
        // handling sees.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
