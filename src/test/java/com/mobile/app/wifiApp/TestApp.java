package com.mobile.app.wifiApp;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the backend stand-in, started once in-process, and waiting for HttpProcessor's AsyncTasks. */
public final class TestApp {
    public static final String BACKEND_PROPERTY = "wifiApp.backend";
    private static BackendServer server;

    private TestApp() {
    }

    /** The backend stand-in that Utils.API points at; started once for the whole run. */
    public static synchronized BackendServer backend() {
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty(BACKEND_PROPERTY, server.baseUrl());
        }
        return server;
    }

    /** Lets background tasks finish and the main looper run their results, until done() or a timeout. */
    public static void idleUntil(BooleanSupplier done) {
        // The wait gives up quietly after 200 rounds: about 5 s of real sleep (200 × 25 ms) and
        // 100 s of looper time (200 × 500 ms). Callers must check the outcome themselves.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            if (done.getAsBoolean()) return;
            try {
                // Idling the main looper runs no other thread, so background tasks get real time
                // here.
                Thread.sleep(25);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Lays a list out and gives the text of view id in each row shown (rows left gone, or without that view, are skipped). */
    public static List<String> rowTexts(RecyclerView list, int id) {
        layOut(list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView text = row.findViewById(id);
            if (row.getVisibility() == View.VISIBLE && text != null) texts.add(text.getText().toString());
        }
        return texts;
    }

    /** Taps row `position` of a list as a finger would (down, then up at its centre). */
    public static void tapRow(RecyclerView list, int position) {
        // Pending main-looper work runs first, so the list is laid out with its latest data.
        shadowOf(Looper.getMainLooper()).idle();
        layOut(list);
        // This is null if the position is not among the laid-out rows, and then the next line
        // throws.
        View row = list.getLayoutManager().findViewByPosition(position);
        // For example, a row with top 200 and height 100 gives y = 250.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event has the same coordinates 50 ms later, so it reads as a tap rather than a
        // move or a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A new user registered with the backend stand-in (as the sign-up screens do); returns its user_id. */
    public static String registeredUser() {
        // The number falls between 50000000 and 59999998, and is random because the backend keeps
        // its users for the whole run.
        String mobile = String.valueOf(50000000 + new java.util.Random().nextInt(9999999));
        // The create step (sub_type 2) is refused until this OTP step has run for the same number.
        post("name=register&sub_type=0&country=Qatar&mobile_number=" + mobile);
        String reply = post("name=register&sub_type=2&country=Qatar&password=secret123&mobile_number=" + mobile);
        // If the reply holds no user_id, nothing matches and the whole reply comes back unchanged.
        return reply.replaceAll("(?s).*\"user_id\":\"(\\d+)\".*", "$1");
    }

    private static String post(String form) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(backend().baseUrl() + "/app/api.php").openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            return new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Cuts (or mends) the link to the backend while the phone still reports a network, as a Wi-Fi
     * without internet does: requests go through a proxy that nothing answers, so they fail with no reply.
     */
    public static void linkDown(boolean down) {
        String[][] proxy = {{"http.proxyHost", "127.0.0.1"}, {"http.proxyPort", "9"}, {"http.nonProxyHosts", ""}};
        for (String[] p : proxy) {
            // These properties are global to the JVM and also reach post(), so linkDown(false)
            // must follow.
            if (down) System.setProperty(p[0], p[1]);
            else System.clearProperty(p[0]);
        }
    }

    private static com.sun.net.httpserver.HttpServer badServer;
    private static volatile String badBody;

    /**
     * Makes every request, while the phone still reports a network, get the reply {@code body}
     * (HTTP 200), as from a broken server or a portal in between; null puts the backend stand-in back.
     */
    public static synchronized void replyWith(String body) {
        // The handler reads badBody on each request, so a later call changes the reply without a
        // new server.
        badBody = body;
        if (badServer == null) {
            try {
                badServer = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            badServer.createContext("/", ex -> {
                byte[] b = badBody.getBytes(java.nio.charset.StandardCharsets.UTF_8);
                ex.sendResponseHeaders(200, b.length);
                ex.getResponseBody().write(b);
                ex.close();
            });
            badServer.start();
        }
        // The port is the one chosen when the server was created with port 0; nonProxyHosts is
        // emptied as in linkDown.
        String[][] proxy = {{"http.proxyHost", "127.0.0.1"}, {"http.proxyPort", String.valueOf(badServer.getAddress().getPort())}, {"http.nonProxyHosts", ""}};
        for (String[] p : proxy) {
            if (body != null) System.setProperty(p[0], p[1]);
            else System.clearProperty(p[0]);
        }
    }

    /** Room for every row: a small screen would show only the first few. */
    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }
}
