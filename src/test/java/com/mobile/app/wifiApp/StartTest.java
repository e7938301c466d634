/*
 * Robolectric tests that launch SplashActivity as the launcher would and check which screen it
 * opens next: LoginActivity for a new user, and SelectShoppingMall once the session marks a
 * registration as successful. Before each test the in-process backend is started if it is not
 * already running, and startFromLauncher requires the splash to be finishing.
 */
package com.mobile.app.wifiApp;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import Utils.SessionManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void backend() {
        TestApp.backend();
    }

    private Intent startFromLauncher() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // Runs the main looper in rounds until a start is queued; peek leaves that start in the
        // queue for getNextStartedActivity below.
        TestApp.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void newUserReachesLogin() {
        assertEquals(LoginActivity.class.getName(), startFromLauncher().getComponent().getClassName());
    }

    @Test
    public void registeredUserReachesMallChoice() {
        new SessionManager(RuntimeEnvironment.getApplication()).setSuccessfullyRegistered("true");
        assertEquals(SelectShoppingMall.class.getName(), startFromLauncher().getComponent().getClassName());
    }
}
