/*
 * Walks the app from its launcher entry through each screen it starts on its own, printing the
 * activity name and visible texts of each. main starts a BackendServer on port 0, publishes its
 * base URL in the TestApp.BACKEND_PROPERTY system property, runs this class through JUnit, then
 * stops the server and exits 0 on success and 1 otherwise. In start, each loop turn builds the
 * current intent's activity with open, waits until that activity starts another one, prints its
 * view tree with print, and then follows the started intent.
 */
package com.mobile.app.wifiApp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: the backend stand-in, then the launcher intent as a phone's launcher sends it, in Robolectric.
 * Follows the screens the app opens by itself and prints each one's activity name and the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    public static void main(String[] args) {
        BackendServer server = BackendServer.start(0);
        // Set before runClasses, so the property already holds the server's address when the test
        // runs.
        System.setProperty(TestApp.BACKEND_PROPERTY, server.baseUrl());
        boolean ok = JUnitCore.runClasses(AppStart.class).wasSuccessful();
        // Stopped before System.exit, because exit ends the JVM and nothing after it runs.
        server.stop();
        System.exit(ok ? 0 : 1);
    }

    @Test
    public void start() {
        // Limiting the query to this app's package keeps it to this app's launcher entry;
        // found.get(0) then takes the first match and throws if there is none.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        // setClassName turns the implicit launcher intent into one naming the exact activity,
        // which open needs because it reads getComponent().
        Intent next = launch.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        // The walk ends when a screen starts nothing and getNextStartedActivity returns null, or
        // after 10 screens if screens keep starting one another.
        for (int screens = 0; next != null && screens < 10; screens++) {
            Activity activity = open(next);
            TestApp.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
            System.out.println("== " + activity.getClass().getSimpleName());
            print(activity.getWindow().getDecorView());
            // getNextStartedActivity consumes the started intent, unlike the peek in the wait
            // above.
            next = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup drives the activity through create, start, postCreate, resume and visible, so
            // its views exist before they are printed.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(View view) {
        // isShown is false when the view or any ancestor is not visible, so a hidden view's whole
        // subtree is skipped.
        if (!view.isShown()) return;
        if (view instanceof TextInputLayout && ((TextInputLayout) view).getHint() != null) {
            System.out.println("   [" + ((TextInputLayout) view).getHint() + "]");
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text falls back to the hint in brackets only for an EditText; an empty field
            // with hint "Mobile" prints "[Mobile]", while other empty TextViews print nothing.
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : view instanceof EditText && text.getHint() != null ? "[" + text.getHint() + "]" : "";
            if (!shown.trim().isEmpty()) System.out.println("   " + shown.trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
