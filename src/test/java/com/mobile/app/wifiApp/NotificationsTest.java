/*
 * Drives the app's notification list, feedback, about, mall-choice, geofence-transition and
 * push-receiver code through their real screens and services under Robolectric. Each test checks
 * what the user sees and what the shared TestApp backend recorded. The @Before login puts user 1
 * at mall 3 with ANDROID_ID "device-12", and the recorded requests are checked against those
 * values. Helpers assert the class of a started intent before building it, tap list rows with raw
 * touch events, and wait on asynchronous replies with TestApp.idleUntil. Tests that swap the
 * backend's reply with TestApp.replyWith put back null in a finally block, so later tests get the
 * normal replies.
 */
package com.mobile.app.wifiApp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.location.Geofence;
import com.mobile.app.wifiApp.service.GeofenceTrasitionService;
import com.mobile.app.wifiApp.service.YourService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import Utils.SessionManager;
import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    /**
     * Shared across the whole run, so its record lists keep rows from earlier tests; tests compare
     * against counts taken first or read only the last row.
     */
    private BackendServer backend;
    private Context app;
    private SessionManager session;

    /**
     * Each value here reappears in an assertion: "device-12" as the reported device_id, "3" and
     * "1" as the feedback's mall_id and user_id. feedbackMenuAsksAGuestToLogIn overwrites the
     * "true" flag to act as a guest.
     */
    @Before
    public void loggedInAtMall() {
        backend = TestApp.backend();
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-12");
        session = new SessionManager(app);
        session.setSuccessfullyRegistered("true");
        session.setUserId("1");
        session.setMallId("3");
        session.setMallName("Riverside Plaza");
    }

    /**
     * Checking the component first makes a wrong navigation fail on the class names. An intent
     * without a component, or a null intent when nothing was started, fails here with a
     * NullPointerException.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * getNextStartedActivity removes the intent from the shadow's queue and gives null if the
     * click started nothing, so each start can be taken only once.
     */
    private Intent clickOn(Activity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A finger's tap on a list row, which RecyclerTouchListener turns into onItemClick. */
    private static void tapRow(RecyclerView list, int position) {
        // Idling first lets the RecyclerView lay out its rows; findViewByPosition returns null for
        // a row that is not laid out. The DOWN and UP events land 2 px inside the row's top-left
        // corner, 10 ms apart, at the same point.
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + 2, y = row.getTop() + 2;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void notificationListOpensOneInFull() {
        Homepage home = Robolectric.buildActivity(Homepage.class).setup().get();
        NotificationMain list = open(NotificationMain.class, clickOn(home, R.id.txt_notifications));
        RecyclerView rows = list.findViewById(R.id.notific_recycler);
        // Both rows must be bound before the tap; row index 1 is the notification whose id is "2".
        TestApp.idleUntil(() -> rows.getAdapter() != null && rows.getChildCount() == 2);
        tapRow(rows, 1);
        NotificationDetailsFull full = open(NotificationDetailsFull.class, shadowOf(list).getNextStartedActivity());
        // The details arrive asynchronously, and a non-empty date marks the reply as applied.
        TestApp.idleUntil(() -> text(full, R.id.tv_notific_date).length() > 0);
        assertEquals("2", text(full, R.id.tv_notification_id));
        assertEquals("Summer Sale: up to 50% off at Nova Fashion", text(full, R.id.tv_notific_main));
        assertEquals("2018-06-01 09:00", text(full, R.id.tv_notific_date));
    }

    private Feedback openFeedback() {
        Navigationmenu menu = Robolectric.buildActivity(Navigationmenu.class).setup().get();
        // Row index 3 of the navigation menu leads to Feedback for a registered user. For a guest,
        // the same row shows a login prompt instead.
        tapRow(menu.findViewById(R.id.recycler_view), 3);
        return open(Feedback.class, shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void feedbackIsSentAndThanked() {
        Feedback screen = openFeedback();
        ((EditText) screen.findViewById(R.id.feedback)).setText("Great parking");
        // "Great parking" is 13 characters, so the counter reads 13 of the 300 allowed.
        assertEquals("13/300", text(screen, R.id.number));
        screen.findViewById(R.id.submit).performClick();
        TestApp.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog thanks = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Thank you!", shadowOf(thanks).getTitle().toString());
        // The last row is this submit's, because earlier tests' rows stay in the list.
        Map<String, String> sent = last(backend.records("feedback"));
        assertEquals("Great parking", sent.get("feedback_content"));
        assertEquals("3", sent.get("mall_id"));
        assertEquals("1", sent.get("user_id"));
        // The dialog's positive button is what finishes the Feedback screen.
        press(thanks);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aboutShowsPagesLinksAndTerms() {
        Homepage home = Robolectric.buildActivity(Homepage.class).setup().get();
        About360wifi about = open(About360wifi.class, clickOn(home, R.id.txt_about));
        TestApp.idleUntil(() -> text(about, R.id.desciption).length() > 0);
        assertTrue(text(about, R.id.desciption).startsWith("360 WiFi guides you"));
        // The YouTube link is hidden, while Facebook and the home URL stay usable below.
        assertEquals(View.GONE, about.findViewById(R.id.img_youtube).getVisibility());
        assertEquals("Current Version 1.0", text(about, R.id.current_version));
        WebviewActivity page = open(WebviewActivity.class, clickOn(about, R.id.img_facebook));
        WebView web = page.findViewById(R.id.webview);
        // The Facebook icon loads its page inside WebviewActivity. The url link only hands its
        // address on as the "url" extra.
        assertEquals(backend.baseUrl() + "/page/facebook", shadowOf(web).getLastLoadedUrl());
        assertEquals(backend.baseUrl() + "/page/home", clickOn(about, R.id.url).getStringExtra("url"));
        TermsandCondition terms = open(TermsandCondition.class, clickOn(about, R.id.termsandconditions));
        assertEquals("Terms", text(terms, R.id.toolbar_title));
        assertEquals("Use of this app is subject to the mall's terms and conditions.", text(terms, R.id.terms));
    }

    @Test
    public void aboutFeedbackAndDetailsGetThroughRepliesThatEndEarly() {
        Feedback feedback = openFeedback();
        try {
            // One reply has null data and the other has null data.cms_info. In both, the parse
            // stops early and the description stays empty, with the activity still built.
            for (String reply : List.of("{\"status\":\"200\",\"status_message\":\"ok\",\"data\":null}",
                    "{\"status\":\"200\",\"status_message\":\"ok\",\"data\":{\"cms_info\":null}}")) {
                TestApp.replyWith(reply);
                About360wifi about = Robolectric.buildActivity(About360wifi.class).setup().get();
                settle();
                assertEquals("", text(about, R.id.desciption));
            }
            // A single blank reply is used for the rest of the test: the feedback submit leaves
            // the screen open, and the details screen keeps its main text empty.
            TestApp.replyWith(" ");
            ((EditText) feedback.findViewById(R.id.feedback)).setText("Great parking");
            feedback.findViewById(R.id.submit).performClick();
            settle();
            assertFalse(feedback.isFinishing());
            // Opened directly with the "id" extra, the way the list's tap opens it.
            NotificationDetailsFull full = Robolectric.buildActivity(NotificationDetailsFull.class, new Intent().putExtra("id", "2")).setup().get();
            settle();
            assertEquals("", text(full, R.id.tv_notific_main));
        } finally {
            // Returns the backend to its normal replies even when an assertion above fails.
            TestApp.replyWith(null);
        }
    }

    /** Waits until the requests sent so far are answered (their progress dialogs gone). */
    private static void settle() {
        // AlertDialogs are excluded so that a thank-you or error dialog left on screen does not
        // keep the wait going; only other showing dialogs count as requests still in flight.
        TestApp.idleUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing() && !(d instanceof AlertDialog)));
    }

    @Test
    public void choosingMallStartsGeofenceRegistration() {
        SelectShoppingMall choose = Robolectric.buildActivity(SelectShoppingMall.class).setup().get();
        Spinner malls = choose.findViewById(R.id.spinner_selectmalll);
        TestApp.idleUntil(() -> malls.getAdapter() != null);
        // Selecting index 1 picks a mall. The mall's latitude reaching the session marks its reply
        // as applied.
        malls.setSelection(1);
        TestApp.idleUntil(() -> "25.2854".equals(session.getMallLat()));
        assertEquals(Homepage.class.getName(), clickOn(choose, R.id.next).getComponent().getClassName());
        // The next button starts Homepage and also starts YourService with the chosen mall; the
        // service is then created by hand below.
        Intent start = shadowOf(choose).getNextStartedService();
        assertEquals(YourService.class.getName(), start.getComponent().getClassName());

        // Clearing the log makes the checks below see only what this service start writes.
        ShadowLog.clear();
        Robolectric.buildService(YourService.class, start).create();
        // Transitions 3 is ENTER (1) or EXIT (2), here for the mall with id 3 and a 500 m radius.
        assertTrue(logged("startGeofence: Geofence[CIRCLE id:3 transitions:3 25.285400, 51.531000 500m"));
        Intent transitions = new Intent(app, GeofenceTrasitionService.class);
        // FLAG_NO_CREATE returns null unless a matching PendingIntent already exists, so a
        // non-null result shows that the service made one for GeofenceTrasitionService.
        assertNotNull(PendingIntent.getService(app, 0, transitions, PendingIntent.FLAG_NO_CREATE));
        // Play services is the device's: here the client can't connect, and says so.
        TestApp.idleUntil(() -> logged("Google API not connected"));
        assertTrue(logged("Google API not connected"));
    }

    private static void press(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean logged(String part) {
        // A substring match over every captured message; entries with a null message are skipped.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) if (item.msg != null && item.msg.contains(part)) return true;
        return false;
    }

    private static <T> T last(List<T> l) {
        // Returns null for an empty list.
        return l.isEmpty() ? null : l.get(l.size() - 1);
    }

    /** The intent Play services sends the transition service: the event's extras, geofences parcelled. */
    private Intent geofencingEvent(int transition, int errorCode) {
        // Same id, centre and radius as mall 3, watching both enter and exit.
        Geofence mall = new Geofence.Builder().setRequestId("3").setCircularRegion(25.2854, 51.5310, 500)
                .setExpirationDuration(Geofence.NEVER_EXPIRE).setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT).build();
        // Each geofence is parcelled on its own and marshalled to bytes; a list of these byte
        // arrays is what the geofence_list extra carries.
        Parcel p = Parcel.obtain();
        ((Parcelable) mall).writeToParcel(p, 0);
        ArrayList<byte[]> list = new ArrayList<>();
        list.add(p.marshall());
        p.recycle();
        Intent i = new Intent(app, GeofenceTrasitionService.class)
                .putExtra("com.google.android.location.intent.extra.transition", transition)
                .putExtra("com.google.android.location.intent.extra.geofence_list", list);
        // -1 leaves out gms_error_code, so the event carries no error.
        return errorCode == -1 ? i : i.putExtra("gms_error_code", errorCode);
    }

    private Notification transition(Intent event) {
        // handleIntent runs the intent service's work on the test thread. The notification read
        // back is the latest one posted under GEOFENCE_NOTIFICATION_ID, so a later post replaces
        // the service's start greeting.
        Robolectric.buildIntentService(GeofenceTrasitionService.class, event).create().handleIntent();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(GeofenceTrasitionService.GEOFENCE_NOTIFICATION_ID);
    }

    private Map<String, String> reported(int count) {
        // The transition report is sent asynchronously, so this waits until the list holds at
        // least count rows.
        TestApp.idleUntil(() -> backend.records("tokens").size() >= count);
        return last(backend.records("tokens"));
    }

    @Test
    public void enteringAndLeavingTheMallAreWelcomedThankedAndReported() {
        int before = backend.records("tokens").size();
        Notification in = transition(geofencingEvent(Geofence.GEOFENCE_TRANSITION_ENTER, -1));
        assertEquals("Welcome", in.extras.getString(Notification.EXTRA_TITLE));
        Map<String, String> enter = reported(before + 1);
        // action_type "0" is sent on entering; leaving sends "1" below.
        assertEquals("0", enter.get("action_type"));
        assertEquals("device-12", enter.get("device_id"));
        // The report carries the push token stored as regId in the "ah_firebase" preferences.
        String token = app.getSharedPreferences("ah_firebase", 0).getString("regId", null);
        assertEquals(token, enter.get("device_token"));

        Notification out = transition(geofencingEvent(Geofence.GEOFENCE_TRANSITION_EXIT, -1));
        assertEquals("Thank you", out.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("1", reported(before + 2).get("action_type"));
    }

    private static boolean blankReplyRead() {
        // Looks under the tag exactly as written for a message that is exactly one space, the
        // blank reply read back.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("<>REsultz")) if (" ".equals(item.msg)) return true;
        return false;
    }

    @Test
    public void transitionWithoutPushTokenIsReportedAndABlankReplyIsLeft() {
        // Without a stored regId, the report's device_token is "1".
        app.getSharedPreferences("ah_firebase", 0).edit().remove("regId").commit();
        int before = backend.records("tokens").size();
        transition(geofencingEvent(Geofence.GEOFENCE_TRANSITION_ENTER, -1));
        assertEquals("1", reported(before + 1).get("device_token"));

        // Only the exit report gets the blank reply; the exit notification is posted regardless.
        TestApp.replyWith(" ");
        try {
            Notification out = transition(geofencingEvent(Geofence.GEOFENCE_TRANSITION_EXIT, -1));
            TestApp.idleUntil(() -> blankReplyRead());
            assertTrue(blankReplyRead());
            assertEquals("Thank you", out.extras.getString(Notification.EXTRA_TITLE));
        } finally {
            TestApp.replyWith(null);
        }
    }

    @Test
    public void pushBroadcastDataIsLogged() {
        // Setting the package limits the broadcast to this app's receivers.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("from", "sender-1").putExtra("message", "Flash sale at Nova Fashion");
        // Play services, holding the receiver's permission, sends it; here the test does.
        app.sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver logs the push's data, so the message extra shows up in the log.
        assertTrue(logged("message=Flash sale at Nova Fashion"));
    }

    // ---- the rules and error paths the jobs rest on ----

    @Test
    public void feedbackEmptyOrStartingWithSpaceIsRefusedAndNotSent() {
        Feedback screen = openFeedback();
        EditText text = screen.findViewById(R.id.feedback);
        int before = backend.records("feedback").size();
        // Whitespace alone counts as empty; a leading space is refused with its own message.
        // Neither case sends a request or shows a dialog.
        text.setText("   ");
        screen.findViewById(R.id.submit).performClick();
        assertEquals("Please enter feedback", text.getError().toString());
        text.setText(" Great parking");
        screen.findViewById(R.id.submit).performClick();
        assertEquals("Feedback should not start with space", text.getError().toString());
        TestApp.idleUntil(() -> true);
        assertEquals(before, backend.records("feedback").size());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void feedbackMenuAsksAGuestToLogIn() {
        // An empty registration flag makes the user a guest.
        session.setSuccessfullyRegistered("");
        Navigationmenu menu = Robolectric.buildActivity(Navigationmenu.class).setup().get();
        tapRow(menu.findViewById(R.id.recycler_view), 3);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please login to provide feedback", shadowOf(ask).getMessage().toString());
        // peekNextStartedActivity does not consume, so nothing has started before the dialog is
        // answered.
        assertNull(shadowOf(menu).peekNextStartedActivity());
        press(ask);
        assertEquals(LoginActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void erroredOrOtherGeofenceEventsAreOnlyLogged() {
        int before = backend.records("tokens").size();
        ShadowLog.clear();
        // Error code 1000 is logged as "GeoFence not available"; a DWELL transition is logged as
        // an invalid type.
        Notification shown = transition(geofencingEvent(Geofence.GEOFENCE_TRANSITION_ENTER, 1000));
        assertTrue(logged("GeoFence not available"));
        Notification dwell = transition(geofencingEvent(Geofence.GEOFENCE_TRANSITION_DWELL, -1));
        assertTrue(logged("geofence_transition_invalid_type"));
        // Only the greeting every start of the service posts: no welcome, nothing reported.
        assertEquals("Skyline Connect", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Skyline Connect", dwell.extras.getString(Notification.EXTRA_TITLE));
        TestApp.idleUntil(() -> true);
        assertEquals(before, backend.records("tokens").size());
    }

    @Test
    public void offlineScreensSayCheckInternetAndSendNothing() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, every screen that would call the backend shows a toast instead
        // of sending.
        shadowOf(cm).setActiveNetworkInfo(null);
        int feedback = backend.records("feedback").size(), tokens = backend.records("tokens").size();
        for (Class<? extends Activity> screen : List.of(NotificationMain.class, About360wifi.class)) {
            Robolectric.buildActivity(screen).setup();
            assertEquals("Check Internet Connection", ShadowToast.getTextOfLatestToast());
            // Clearing the toasts makes the next check see only the next screen's toast.
            ShadowToast.reset();
        }
        Feedback screen = openFeedback();
        ((EditText) screen.findViewById(R.id.feedback)).setText("Great parking");
        screen.findViewById(R.id.submit).performClick();
        assertEquals("Check Internet Connection", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // Offline, the welcome notification is still posted, but the report that follows only
        // toasts and records nothing.
        Notification in = transition(geofencingEvent(Geofence.GEOFENCE_TRANSITION_ENTER, -1));
        assertEquals("Welcome", in.extras.getString(Notification.EXTRA_TITLE));
        TestApp.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Check Internet Connection", ShadowToast.getTextOfLatestToast());
        assertEquals(feedback, backend.records("feedback").size());
        assertEquals(tokens, backend.records("tokens").size());
    }
}
